/*
 * Turns a payment string passed as pay_msg into a QR code image, after first checking that it
 * contains both "weixin" and "wxpay". Encoding runs on the LoadZxingImage thread, which posts the
 * bitmap back to the UI thread, dismisses the loader and then asks for storage permission if
 * needed. The bitmap field set by encodeAsBitmap is what the save option writes out, and tapping
 * the image offers either saving that file or copying the raw payment text.
 */
package com.evvoro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.utils.FlieUtils;
import com.evvoro.view.DialogLoad;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class JbyActivity extends BaseActivity implements View.OnClickListener{
    DialogLoad dialogLoad;
    /**
     * Never null after init: a missing extra is replaced with an empty string before the activity
     * finishes.
     */
    String pay_msg;
    ImageView zxing_pay_iv;
    /**
     * Written by encodeAsBitmap and read by the save option, so saving reflects the last
     * successful encode.
     */
    Bitmap bitmap;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_jby_pay;
    }

    @Override
    protected void init() {
        dialogLoad = new DialogLoad(this);
        dialogLoad.show();
        zxing_pay_iv= (ImageView) findViewById(R.id.zxing_pay_iv);
        zxing_pay_iv.setOnClickListener(this);
        pay_msg=getIntent().getStringExtra("pay_msg");
        // Both failure branches dismiss the loader and finish without starting the encoder, so the
        // image stays empty.
        if(pay_msg==null){
            pay_msg="";
            Toast.makeText(this, "支付信息有误，请重新支付", Toast.LENGTH_LONG).show();
            dialogLoad.dismiss();
            finish();
        }else if(!pay_msg.contains("weixin")||!pay_msg.contains("wxpay")) {
            Toast.makeText(this, "支付信息有误，请重新支付", Toast.LENGTH_LONG).show();
            dialogLoad.dismiss();
            finish();
        }else {
            // QR encoding is done off the main thread; the loader stays visible until
            // LoadZxingImage posts its result.
            new LoadZxingImage().start();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zxing_pay_iv:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String[] items = new String[]{"保存二维码图片","复制支付地址"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                try {
                                    // Saves the bitmap field under a fixed file name; an
                                    // IOException is reported with a toast suggesting the copy
                                    // option instead.
                                    FlieUtils.saveFile(bitmap,"pay_image.png",JbyActivity.this);
                                    Toast.makeText(JbyActivity.this, "图片已保存到本地，快去用微信二维码识别支付吧", Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(JbyActivity.this, "保存失败，请尝试复制", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 1:
                                // Uses the android.text ClipboardManager and copies the unencoded
                                // payment string, not the image.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(pay_msg);
                                Toast.makeText(JbyActivity.this, "复制成功，可以发给朋友们了", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Bitmap转byte
     *
     * @param bm
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();

    }

    /**
     * 参数内容转二维码
     */
    private Bitmap encodeAsBitmap(String content) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes at a fixed 320 by 320 size.
            BitMatrix result = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE,320,320);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Also stores the result in the bitmap field as a side effect, which is what lets the
            // save option find it.
            bitmap = barcodeEncoder.createBitmap(result);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException iae) {
            return null;
        }
        return bitmap;
    }

    class LoadZxingImage extends Thread{
        @Override
        public void run() {
            // The local bitmap shadows the field only inside run; encodeAsBitmap has already set
            // the field as well.
            final Bitmap bitmap=encodeAsBitmap(pay_msg);
            JbyActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zxing_pay_iv.setImageBitmap(bitmap);
                    dialogLoad.dismiss();
                    // Storage permission is checked only after the code is shown, so that the save
                    // option can write the file later.
                    int permission = ActivityCompat.checkSelfPermission(JbyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(JbyActivity.this, "你需要打开SD卡权限才能继续往下操作", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(JbyActivity.this, PERMISSIONS_STORAGE,  REQUEST_EXTERNAL_STORAGE);
                    }
                }
            });
        }
    }

    /**
     * Request code passed to requestPermissions for the read and write storage pair below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

}
