/*
 * Checks MainActivity against the server. Creating the activity signs the device in and fills the
 * "USER" preferences; a connection with an empty MAC address ends in a warning alert instead. The
 * game list opens HomeActivity with the tapped game as a Parcelable, the tutorial button opens
 * NewActivity on the tutorial page, and a first back press only shows a toast.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvoro.bean.GameData;
import com.evvoro.db.DB_User;
import com.evvoro.ui.HomeActivity;
import com.evvoro.ui.MainActivity;
import com.evvoro.ui.MyActivity;
import com.evvoro.ui.NewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class MainTest extends ServerTest {

    @Test
    public void signInStoresTheUserAndOffersTheQqScreen() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SharedPreferences sp = main.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Sign-in answers arrive on OkHttp's threads, so the test idles until uids is stored
        // before it reads any key.
        idleUntil(() -> sp.contains(DB_User.uids));
        assertEquals("02:00:00:00:00:00", sp.getString(DB_User.usermac, null));
        // A new user has a six-digit id, a balance of "0", the plain membership and an empty QQ
        // number.
        assertTrue(sp.getString(DB_User.uids, "").matches("\\d{6}"));
        assertEquals("0", sp.getString(DB_User.balance, null));
        assertEquals("普通用户", sp.getString(DB_User.members, null));
        assertEquals("", sp.getString(DB_User.qq, null));

        // No QQ yet: the dialog's "前往" opens MyActivity.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往").performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsTheWarning() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // With the connection's MAC address set to "", sign-in ends in an alert titled "警告" rather
        // than stored user data.
        shadowOf(info).setMacAddress("");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("警告", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void gameListOpensTheGameTutorialAndAsksBeforeLeaving() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid loads from the server, so the test waits for a known game title to appear.
        idleUntil(() -> withText(main.findViewById(R.id.recyclerview), "和平精英") != null);
        // The first row of the grid holds three game cells.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals(3, firstRow.getChildCount());

        ((View) withText(main.findViewById(R.id.recyclerview), "和平精英").getParent()).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        GameData game = home.getParcelableExtra("game_data");
        assertEquals("2", game.id);
        assertEquals("和平精英", game.name);

        main.findViewById(R.id.xinshou).performClick();
        NewActivity tutorial = next(main);
        assertEquals("http://www.server.example//index.php/Jiaocheng/jiaocheng.html",
                shadowOf((WebView) tutorial.findViewById(R.id.webview)).getLastLoadedUrl());

        // A single back press only arms the exit: a toast appears and the activity keeps running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The loading view is hidden once the data has arrived.
        assertEquals(View.GONE, main.findViewById(R.id.load_view).getVisibility());
    }
}
