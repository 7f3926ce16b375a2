/*
 * Tests JbyActivity, which draws a pay link as a QR code, and WebActivity, which loads a pay page
 * and routes the links it opens. The QR test fetches a link from the server, decodes the shown
 * bitmap with ZXing to compare it with the link, then copies and saves it through the dialog a tap
 * opens. The web test fetches the page's title over HTTP and feeds it to the chrome client, then
 * calls shouldOverrideUrlLoading with three kinds of link to see which stay in the view, which
 * leave the app and which open the QR screen.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvoro.ui.JbyActivity;
import com.evvoro.ui.WebActivity;
import com.evvoro.utils.FlieUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QrWebTest extends ServerTest {

    /**
     * Starts an activity with one string extra, the way the app passes pay_msg and url.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, String name, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(name, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void payLinkIsDrawnAsAQrCodeToSaveOrCopy() throws Exception {
        String mac = signIn();
        String link = post("load_pay_jby", "usermac", mac, "type", "gold", "tg", "1001", "id", "1").getString("msg");
        final JbyActivity jby = open(JbyActivity.class, "pay_msg", link);
        final ImageView qr = (ImageView) jby.findViewById(R.id.zxing_pay_iv);
        idleUntil(() -> qr.getDrawable() != null);
        // The image is 320 by 320; its ARGB pixels go to ZXing's luminance source so that decoding
        // yields the encoded text.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(320, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        int[] pixels = new int[320 * 320];
        bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 320);
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(320, 320, pixels)));
        assertEquals(link, new QRCodeReader().decode(scanned).getText());

        // A tap on the code opens a list dialog: item 1 copies the link, item 0 saves the image as
        // pay_image.png under FlieUtils.SAVE_REAL_PATH.
        qr.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(link, ((ClipboardManager) jby.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        qr.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(new File(FlieUtils.SAVE_REAL_PATH, "pay_image.png").length() > 0);
    }

    @Test
    public void linkThatIsNoWeixinPayIsRefused() {
        // A weixin link outside the bizpayurl form is refused with a toast and the screen closes
        // at once.
        JbyActivity jby = open(JbyActivity.class, "pay_msg", "weixin://dl/business");
        assertEquals("支付信息有误，请重新支付", ShadowToast.getTextOfLatestToast());
        assertTrue(jby.isFinishing());
    }

    @Test
    public void webPayShowsThePageAndHandsPayLinksOn() throws Exception {
        String mac = signIn();
        // payType is sent empty.
        String url = post("pay/alipay", "usermac", mac, "type", "gold", "tg", "1001", "id", "1", "payType", "").getString("msg");
        WebActivity web = open(WebActivity.class, "url", url);
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page's own title, as the web view would report it.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            // The title is cut between the tags; 7 is the length of "<title>".
            String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
            assertEquals("订单等待支付", ((TextView) web.findViewById(R.id.top_view)).getText().toString());
        }

        // Typing on a keyboard is not a back press.
        web.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(web.isFinishing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link on the server's pay/qrcode path is handled inside the view: no new load is
        // recorded.
        client.shouldOverrideUrlLoading(webView, "https://www.server.example:8080//pay/qrcode?uuid=" + url);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // An alipays link leaves the app through a browsable intent carrying that link, and the
        // screen finishes.
        client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067");
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000067", outside.getDataString());
        assertTrue(outside.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(web.isFinishing());

        // A fresh screen is opened, since the previous one finished.
        web = open(WebActivity.class, "url", url);
        webView = (WebView) web.findViewById(R.id.webview);
        // A jump link whose code parameter holds a weixin pay link opens JbyActivity with that
        // link as pay_msg.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://www.server.example:8080//jump?from=web&code=weixin://wxpay/bizpayurl?pr=EV000009");
        Intent qr = shadowOf(web).getNextStartedActivity();
        assertEquals(JbyActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("weixin://wxpay/bizpayurl?pr=EV000009", qr.getStringExtra("pay_msg"));
    }
}
