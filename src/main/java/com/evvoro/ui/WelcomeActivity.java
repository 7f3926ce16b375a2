/*
 * Full-screen splash that loads a remote image with caching disabled and opens MainActivity three
 * seconds later.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvoro.BaseActivity;
import com.evvoro.R;

public class WelcomeActivity extends BaseActivity {
    ImageView welcome_bg;
    /**
     * Any message opens MainActivity and finishes; init posts only what 123.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
            finish();
        }
    };
    @Override
    protected int setContentViewId() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.welcome_layout;
    }

    @Override
    protected void init() {
        welcome_bg= (ImageView) findViewById(R.id.welcome_bg);
        // Disk and memory caches are both skipped, so the image is fetched again on every launch.
        Glide.with(this).load("http://www.vip-server.example//a/ad/ad.jpg").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(welcome_bg);
        mHandler.sendEmptyMessageDelayed(123,3000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending 123 message keeps a destroyed splash from launching MainActivity
        // afterwards.
        mHandler.removeMessages(123);
        super.onDestroy();
    }
}
