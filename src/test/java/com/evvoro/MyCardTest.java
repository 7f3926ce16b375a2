/*
 * Tests MyCardActivity, which shows the paid total with the remaining draws and, for each gift
 * pack, its collected pieces with an exchange image. Setup pays on the server and opens chests
 * directly until set 1 is complete, then opens the screen from a game's home screen. The test
 * checks the lottery row, the disabled image for an incomplete set, and that exchanging a full set
 * yields a code that is copied and then listed.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvoro.db.DB_User;
import com.evvoro.ui.HomeActivity;
import com.evvoro.ui.LotteryListActivity;
import com.evvoro.ui.MyCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCardTest extends ServerTest {

    /** The row of the set of this gift pack. */
    private static View setRow(MyCardActivity card, String pack) {
        return (View) withText(card.findViewById(R.id.recyclerview), pack).getParent();
    }

    @Test
    public void fullSetIsExchangedForACodeAndTheLotteryRowOpens() throws Exception {
        HomeActivity home = HomeTest.openGame("王者荣耀");
        String mac = home.app.sp.getString(DB_User.usermac, "");
        server.pay(mac, "gold", "3");
        JSONObject set;
        // A chest may give no new piece, so chests are opened until no field of set 1's record
        // equals "0"; the loop runs as long as any piece is missing.
        do {
            post("load_luckdraw", "usermac", mac, "treasure_id", "3", "treasure_type", "huang", "props_id", "1");
            set = post("load_debris", "id", "1", "usermac", mac).getJSONArray("msg").getJSONObject(0);
        } while (set.toString().contains(":\"0\""));

        home.findViewById(R.id.my_card).performClick();
        final MyCardActivity card = next(home);
        idleUntil(() -> withText(card.findViewById(R.id.recyclerview), "王者英雄皮肤礼包") != null);

        // Paid 98 yuan >= top_num 10: the first row shows the amount and the draws, and opens the lottery.
        assertEquals("已充值98元", ((TextView) card.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("剩余抽奖次数：1次", ((TextView) card.findViewById(R.id.lottery_sum_tv)).getText().toString());
        card.findViewById(R.id.img_btn).performClick();
        assertEquals(LotteryListActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        // A set with a piece missing shows the disabled image and exchanges nothing.
        ImageView missing = (ImageView) setRow(card, "王者英雄皮肤礼包").findViewById(R.id.duihuan_img);
        assertEquals(R.mipmap.img_123, shadowOf(missing.getDrawable()).getCreatedFromResId());
        assertFalse(missing.hasOnClickListeners());

        ImageView full = (ImageView) setRow(card, "王者新手礼包").findViewById(R.id.duihuan_img);
        assertEquals(R.mipmap.img_122, shadowOf(full.getDrawable()).getCreatedFromResId());
        // Exchanging asks the server for a code; the test waits for the success dialog, whose
        // message is that code.
        full.performClick();
        idleUntil(() -> dialogText(R.id.title).equals("兑换成功"));
        final String code = dialogText(R.id.message);
        assertEquals("WZRY-XS-7K2M9Q", code);
        // The dialog's positive button copies the code to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
        // The list reloads with the code in it.
        idleUntil(() -> withText(card.findViewById(R.id.recyclerview), code) != null);
    }
}
