/*
 * Opens a fixed web page in a WebView that fades in over two seconds, and closes itself when the
 * page tries to navigate to a URL containing "index".
 */
package com.evvoro.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvoro.BaseActivity;
import com.evvoro.R;

public class NewActivity extends BaseActivity implements View.OnClickListener{
    private WebView webview;

    @Override
    protected int setContentViewId() {
        return R.layout.newx_layout;
    }

    @Override
    protected void init() {
        webview = (WebView) findViewById(R.id.webview);
        // A cached copy is used whenever one exists, even if stale, and the network is used only
        // without one.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);//设置动画持续时间
        webview.startAnimation(alphaAnimation);
        webview.loadUrl("http://www.server.example" + "//index.php/Jiaocheng/jiaocheng.html");
        // The client is set after loadUrl, so it governs the navigations the page starts
        // afterwards.
        webview.setWebViewClient(new HelloWebViewClient());
    }


    @Override
    public void onClick(View v) {

        // Any view routed to this listener closes the screen.
        finish();
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)   {
            // Returning true for every URL means no link ever opens inside the view. Only URLs
            // containing "index" also close the screen.
            if (url.contains("index")){
                finish();
            }
            return true;    // 拦截所有跳转，不在WebView中加载
        }
    }

}
