/*
 * Runs a render loop that scrolls lines of user-purchase text upward on a SurfaceHolder. The
 * constructor derives the row count from the surface height, then gives each row a starting y
 * position and a random label. Each frame clears the canvas, sleeps, draws every row and moves it
 * up one pixel. A row that leaves the top is moved back below the bottom with a new label.
 * Stopdraw clears a volatile flag that the loop checks.
 */
package com.evvoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.util.Random;

public class DrawTextThread extends Thread{

    private volatile boolean isdraw;
    private SurfaceHolder surfaceHolder;
    private Context context;
    private int width;
    private int height;

    private float y = 0;
    private float x = 0;
    private float[] moveYs;
    private String[] textlefts;
    private String[] textrights;
    private String textleft1 = "用户655543";
    private String textright1 = "购买了白银会员";
    private Paint paintleft;
    private Paint paintright;
    private int number = 10;
    private Random mRandom;
    private float textwidth;
    private float textheight;

    public DrawTextThread(SurfaceHolder surfaceHolder, Context context, int width, int height) {
        this.surfaceHolder = surfaceHolder;
        this.context=context;
        this.width = width;
        this.height = height;

        paintleft = new Paint();
        paintleft.setTextSize(35);
        paintleft.setStyle(Paint.Style.FILL); //设置填满
        paintleft.setColor(Color.WHITE);

        paintright = new Paint();
        paintright.setTextSize(35);
        paintright.setStyle(Paint.Style.FILL); //设置填满
        paintright.setColor(Color.RED);

        mRandom = new Random();

        y = height;
        textwidth = paintleft.measureText(textleft1,0,textleft1.length());
        Rect rect = new Rect();
        paintleft.getTextBounds(textright1,0,textright1.length(),rect);
        textheight = rect.height() + 20;
        // Fills the height with three spare rows. For example, a height of 1000 and a pitch of 50
        // give 23 rows. This must run before init, which sizes the arrays from number.
        number = (int)(height / textheight) + 3;
        init();

        for (int i =0 ; i < moveYs.length; i++){
            // Row 0 starts textheight − 10 below the bottom edge, and each later row sits one
            // pitch higher. With a height of 1000 and a pitch of 50, the rows start at 1040, 990,
            // 940, and so on.
            float moveY = height - textheight  * i + textheight - 10;
            moveYs[i] = moveY;
        }
        //随机生成用户编号和购买的会员类型
        for (int i = 0; i < number;i++){
            // nextInt(8999) gives 0 to 8998, so user numbers run from 61000 to 69998. Even or odd
            // picks one of two fixed suffixes.
            int userNumber = mRandom.nextInt(8999)+1000 + 60000;
            String textright = "";
            String textleft = userNumber + "";
            if (userNumber % 2 == 0) {
                textright = "1分钟前购买了白银会员";
            } else {
                textright = "1分钟前购买了黄金会员";
            }

            textrights[i] = textright;
            textlefts[i] = "用户 [ "+ textleft+" ]";
        }
    }
    private void init(){
        isdraw = true;
        moveYs = new float[number];
        textlefts = new String[number];
        textrights = new String[number];
    }


    @Override
    public void run() {

        while (isdraw) {
            Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface is not available, and the loop then ends.
            if (canvas == null) {
                break;
            }

            // Clears the previous frame so the moving text leaves no trail.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            try {
                // The thread sleeps about 20 ms per frame. An interrupt is only logged and does
                // not stop the loop.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            for (int i =0 ; i < number; i++){
                drawText(canvas, i);
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }



    //停止绘图
    public void Stopdraw(){
        // Because the flag is volatile, run sees the change and stops after the current frame.
        isdraw = false;
    }

    //画文字
    private void drawText(Canvas mCanvas , int index) {
        float moveY = moveYs[index];
        String textleft = textlefts[index];
        String textright = textrights[index];
        mCanvas.drawText(textleft,x + 20, moveY, paintleft);

        //布置文字
        mCanvas.drawText(textright, x + 75 + textwidth , moveY , paintright);

        moveYs[index] -= 1;
        //移出顶部后回到底部并换一个新用户
        if (moveY < (-textheight)){
            // The row is placed below the bottom edge so it scrolls back into view.
            moveYs[index] = height + textheight + 20;
            int userNumber = mRandom.nextInt(8999)+1000 + 60000;

            String textleft1 = userNumber + "";
            String textright1 = "";
            if (userNumber % 2 == 0) {
                textright1 = "1分钟前购买了白银会员";
            } else {
                textright1 = "1分钟前购买了黄金会员";
            }

            textrights[index] = textright1;
            textlefts[index] = "用户 [ "+ textleft1+" ]";
        }

    }
}
