/*
 * Hosts a WebView that loads the address passed in the "url" extra and routes payment navigation.
 * Its WebViewClient checks each requested URL. Payment-app schemes go to startPayApp, a qrcode
 * link loads its uuid parameter instead, and a matching code link goes to JbyActivity; anything
 * else loads in this view. The chrome client copies page titles into top_view and confirms alerts
 * carrying a fixed marker, and the back key walks history before closing.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvoro.BaseActivity;
import com.evvoro.R;

public class WebActivity extends BaseActivity implements View.OnClickListener{
    WebView webview;
    String url;
    TextView top_view;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        webview= (WebView) findViewById(R.id.webview);
        top_view= (TextView) findViewById(R.id.top_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        url=getIntent().getStringExtra("url");
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling. Back is always consumed by returning
        // true.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
        return true;
    }

    class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching uses the lowercased URL, so scheme case is ignored. Because true is
            // returned at the end, the WebView never navigates on its own: the final else loads
            // the URL explicitly.
            if(url.toLowerCase().contains("alipays://platformapi/startapp?")){
                startPayApp(url);
            }else if(url.toLowerCase().contains("pay/qrcode")){
                Uri uri=Uri.parse(url);
                webview.loadUrl(uri.getQueryParameter("uuid"));
            }else if(url.toLowerCase().contains("mqqapi://forward/url?")){
                startPayApp(url);
            }else if(url.toLowerCase().contains("weixin://wap/pay?")){
                startPayApp(url);
            }else if(url.toLowerCase().contains("weixin://wxpay/bizpayurl")){
                // The part after the first "?" is split on "&", and each value is taken after its
                // first "=". For "x?a=1&b=2" the values are "1" and "2". Any value that itself
                // contains the code pattern is sent to JbyActivity, and this screen finishes.
                String [] pay=url.substring(url.indexOf("?")+1).split("&");
                for(int i=0;i<pay.length;i++){
                    String par=pay[i].substring(pay[i].indexOf("=")+1);
                    if(par.contains("weixin://wxpay/bizpayurl")){
                        Intent intent=new Intent(WebActivity.this,JbyActivity.class);
                        intent.putExtra("pay_msg",par);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            else{
                webview.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }

    class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            top_view.setText(title);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            boolean returnValue = false;
            // Only alerts containing the marker are confirmed without being shown; all others fall
            // back to default handling.
            if(message.contains("Wiipay appId")){
                result.confirm();
                returnValue = true;
            }
            return returnValue ? returnValue : super.onJsAlert(view, url, message, result);
        }
    }

    //用外部支付应用打开链接
    private void startPayApp(String url) {
        Intent intent;
        try {
            // The URL is parsed as an intent URI. Clearing component and selector and adding
            // BROWSABLE leave it to resolve only through apps whose filters accept browsable
            // links. On success this screen finishes; a parse or launch failure is only logged and
            // the page stays.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
