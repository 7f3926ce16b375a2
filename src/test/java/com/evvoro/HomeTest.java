/*
 * Checks HomeActivity against the AppServer data, reaching it through MainActivity's game list as
 * a user does. The helpers idleUntil, withText, text, next and dialogText and the server field
 * come from ServerTest. The four tests cover the game and user fields with the buttons that open
 * other screens, a game with no packs, server data with one chest fewer, and opening a chest for a
 * picked pack before and after gold is added.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoro.bean.GameData;
import com.evvoro.db.DB_User;
import com.evvoro.ui.HomeActivity;
import com.evvoro.ui.MainActivity;
import com.evvoro.ui.MyActivity;
import com.evvoro.ui.MyCardActivity;
import com.evvoro.ui.PayMoneyActivity;
import com.evvoro.ui.VipActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import appserver.AppServer;

public class HomeTest extends ServerTest {

    /** Opens the game's home from the game list, as a tap does, once the user is loaded. */
    static HomeActivity openGame(String name) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid fills only after the server answers, so the cell is looked up once the name is
        // there.
        idleUntil(() -> withText(main.findViewById(R.id.recyclerview), name) != null);
        ((View) withText(main.findViewById(R.id.recyclerview), name).getParent()).performClick();
        final HomeActivity home = next(main);
        // A six-digit uid together with a pack name means both the user and the pack list have
        // arrived.
        idleUntil(() -> text(home, R.id.uids_tv).matches("\\d{6}") && !text(home, R.id.props_tv).isEmpty());
        return home;
    }

    private static String started(Activity from) {
        // Takes the next started intent off the shadow's queue, so each call sees the following
        // start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsGameAndUserAndOpensEachScreen() throws Exception {
        final HomeActivity home = openGame("王者荣耀");
        assertEquals("王者荣耀", text(home, R.id.top_view));
        assertTrue(text(home, R.id.show_message).startsWith("王者荣耀新赛季"));
        assertEquals("0", text(home, R.id.money_tv));
        assertEquals("普通用户", text(home, R.id.members_tv));
        assertEquals("王者新手礼包", text(home, R.id.props_tv));
        assertEquals("2倍几率", text(home, R.id.rate_tv_2));
        assertEquals("获得10张碎片", text(home, R.id.debris_tv_3));

        home.findViewById(R.id.open_url).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.appserver.example/index.php/Cdk/wzry.html", browser.getDataString());
        home.findViewById(R.id.config_btn).performClick();
        assertEquals(MyActivity.class.getName(), started(home));
        home.findViewById(R.id.pay_vip).performClick();
        assertEquals(VipActivity.class.getName(), started(home));
        home.findViewById(R.id.my_card).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), card.getComponent().getClassName());
        // The game's id crosses over in the parcelable extra game_data.
        assertEquals("1", ((GameData) card.getParcelableExtra("game_data")).id);

        // Coming back paid (1002) reloads the user.
        home.findViewById(R.id.pay_money).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PayMoneyActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The server credits the user, keyed by the usermac stored in the USER preferences, before
        // the result comes back. With pay id "1" the balance goes from 0 to 60.
        server.pay(home.app.sp.getString(DB_User.usermac, ""), "gold", "1");
        shadowOf(home).receiveResult(pay.intent, 1002, new Intent());
        idleUntil(() -> text(home, R.id.money_tv).equals("60"));
    }

    @Test
    public void gameWithoutPacksSaysSo() throws Exception {
        HomeActivity home = openGame("梦幻西游");
        assertEquals("暂无通知", text(home, R.id.show_message));
        assertEquals("暂无礼包", text(home, R.id.props_tv));
        // With no pack to open, a chest tap gives the toast checked below.
        home.findViewById(R.id.baoxiang_1).performClick();
        assertEquals("暂无礼包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeWithOnlyTwoChestsShowsThePackAndOpensNoThird() throws Exception {
        server.shutdown();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        // Drops the third treasure, so the server offers only two chests.
        data.getJSONArray("treasures").remove(2);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set only around start and cleared in finally, so the property does not outlast this
        // server.
        System.setProperty("appserver.data", file.getPath());
        try {
            server = AppServer.start();
        } finally {
            System.clearProperty("appserver.data");
        }
        HomeActivity home = openGame("王者荣耀");
        assertEquals("王者新手礼包", text(home, R.id.props_tv));
        Dialog shown = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.baoxiang_3).performClick();
        // The third chest opened no dialog: the latest one is still the one from before the tap.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedPackIsTheOneTheChestsOpen() throws Exception {
        final HomeActivity home = openGame("王者荣耀");
        home.findViewById(R.id.btn_props).performClick();
        Dialog props = ShadowDialog.getLatestDialog();
        // Lets the dialog's list bind its rows before the pack name is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) withText(props.findViewById(R.id.recyclerview), "王者英雄皮肤礼包").getParent()).performClick();
        assertEquals("王者英雄皮肤礼包", text(home, R.id.props_tv));
        // Picking a pack also closes the dialog.
        assertTrue(!props.isShowing());

        // Too little gold: the server's message.
        home.findViewById(R.id.baoxiang_2).performClick();
        Dialog chest = ShadowDialog.getLatestDialog();
        assertEquals("王者英雄皮肤礼包", ((TextView) chest.findViewById(R.id.wenzi)).getText().toString());
        assertEquals("白银宝箱", ((TextView) chest.findViewById(R.id.baoxiang_name)).getText().toString());
        chest.findViewById(R.id.dakai).performClick();
        // The chest costs 40 gold, more than the 0 the user holds.
        assertEquals("开启宝箱需要40金币\r\n是否开启？", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idleUntil(() -> "金币不足，请充值".equals(ShadowToast.getTextOfLatestToast()));

        // With gold: five pieces over the ten cells, and the balance reloads.
        server.pay(home.app.sp.getString(DB_User.usermac, ""), "gold", "1");
        home.findViewById(R.id.baoxiang_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dakai).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Pay id "1" gives 60 gold, as in the first test, and the chest costs 40, so the reloaded
        // balance is 20.
        idleUntil(() -> text(home, R.id.money_tv).equals("20"));
        Dialog result = ShadowDialog.getLatestDialog();
        ViewGroup cells = (ViewGroup) result.findViewById(R.id.recyclerview);
        int pieces = 0;
        for (int i = 1; i <= 10; i++) {
            View cell = (View) withText(cells, "碎片" + i).getParent();
            // Counts appear as "x" plus the number, as CjjgAdapter formats them, so substring(1)
            // leaves the digits; "x2", for example, adds 2.
            pieces += Integer.parseInt(((TextView) cell.findViewById(R.id.cdk_name_tv)).getText().toString().substring(1));
        }
        // The cells are summed, so only the total of five is fixed, not how the pieces spread
        // across the cells.
        assertEquals(5, pieces);
    }
}
