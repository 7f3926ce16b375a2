/*
 * Drives the lottery screens through Robolectric against the server that ServerTest starts for
 * each test. openLottery opens the list, waits for its two rows, taps one and launches the
 * LotteryActivity that the tap started, then waits until the wheel shows the expected first prize.
 * The first test sets up a QQ number and one paid draw with direct posts, spins, and checks the
 * win dialog, the highlighted cell, the clipboard and the My prizes list against what the server
 * reports. The second test checks that starting without a QQ number asks for one, and that once
 * one is saved the server still refuses for want of a draw.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvoro.ui.LotteryActivity;
import com.evvoro.ui.LotteryListActivity;
import com.evvoro.ui.MyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends ServerTest {

    /** Opens the lottery at this position of the list, as My cards' lottery row does. */
    private static LotteryActivity openLottery(int position, final String firstItem) throws Exception {
        final LotteryListActivity list = Robolectric.buildActivity(LotteryListActivity.class).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        // The list fills asynchronously, so the click waits until the adapter holds both rows.
        idleUntil(() -> listView.getAdapter().getCount() == 2);
        shadowOf(listView).performItemClick(position);
        final LotteryActivity lottery = next(list);
        // Waiting on the first cell's text makes sure the wheel has been filled from the server
        // before a test reads it or spins it.
        idleUntil(() -> cell(lottery, "item_tv_1").getText().toString().equals(firstItem));
        return lottery;
    }

    /**
     * Wheel cells carry tags such as "item_tv_1" to "item_tv_12" and are found under lottery_view
     * by tag, not by id.
     */
    private static TextView cell(LotteryActivity lottery, String tag) {
        return (TextView) lottery.findViewById(R.id.lottery_view).findViewWithTag(tag);
    }

    @Test
    public void drawStopsOnTheServersItemAndHandsOverItsCode() throws Exception {
        String mac = signIn();
        // The QQ number and a payment are set on the server first, then signIn runs again so the
        // sign-in reads the updated user before the lottery opens.
        post("update_user_info", "usermac", mac, "qq", "1234567");
        server.pay(mac, "gold", "1");
        signIn();
        // Half of this wheel's cells have no prize; a draw still stops on one that has.
        final LotteryActivity lottery = openLottery(0, "10Q币");
        assertEquals("充值幸运大转盘", text(lottery, R.id.top_view));
        assertEquals("剩余抽奖次数：1次", text(lottery, R.id.lottery_sum_tv));
        assertEquals(true, text(lottery, R.id.rule_tv).startsWith("1. 每成功充值一次金币"));

        lottery.findViewById(R.id.start_btn).performClick();
        idleUntil(() -> dialogText(R.id.title).equals("恭喜你中奖啦"));
        // The prize is read back from the server instead of being fixed, since the draw picks it;
        // after one draw the list's first entry is the one just won.
        JSONObject won = post("load_lottery_cdk", "usermac", mac).getJSONArray("msg").getJSONObject(0);
        final String code = won.getString("cdk_name");
        assertEquals("获得" + won.getString("name") + "\r\n" + code, dialogText(R.id.message));
        assertEquals("剩余抽奖次数：0次", text(lottery, R.id.lottery_sum_tv));
        // Each of the twelve cells is checked: a cell whose text equals the won name shows
        // lucky_select, every other cell shows lucky_item_bg.
        for (int n = 1; n <= 12; n++) {
            ImageView select = (ImageView) lottery.findViewById(R.id.lottery_view).findViewWithTag("select_iv_" + n);
            boolean chosen = cell(lottery, "item_tv_" + n).getText().toString().equals(won.getString("name"));
            assertEquals(chosen ? R.mipmap.lucky_select : R.mipmap.lucky_item_bg, shadowOf(select.getDrawable()).getCreatedFromResId());
        }
        ClipboardManager clipboard = (ClipboardManager) lottery.getSystemService(Context.CLIPBOARD_SERVICE);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // A Q币 prize goes to the QQ number, so there is nothing to copy.
        assertEquals(!code.contains("Q币"), clipboard.hasText() && clipboard.getText().toString().equals(code));

        // My prizes lists the code; a tap copies it.
        clipboard.setText("");
        lottery.findViewById(R.id.my_cdk_btn).performClick();
        final ListView prizes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        idleUntil(() -> prizes.getAdapter().getCount() == 1);
        shadowOf(prizes).performItemClick(0);
        assertEquals(code, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startNeedsAQqNumberAndADraw() throws Exception {
        signIn();
        final LotteryActivity lottery = openLottery(0, "10Q币");
        // Without a QQ number the screen asks for one as soon as it opens, and again on each press
        // of start.
        String askQq = lottery.getString(R.string.text_3);
        assertEquals(askQq, dialogText(R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        lottery.findViewById(R.id.start_btn).performClick();
        assertEquals(askQq, dialogText(R.id.message));

        // "前往" leads to the QQ screen; once saved, the server refuses for want of a draw.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The positive button started MyActivity; it is launched so that its save button can be
        // pressed.
        final MyActivity my = next(lottery);
        ((EditText) my.findViewById(R.id.qq_edit)).setText("7654321");
        ((EditText) my.findViewById(R.id.qqok_edit)).setText("7654321");
        my.findViewById(R.id.img_btn).performClick();
        idleUntil(() -> dialogText(R.id.title).equals("提示"));
        // With a QQ number saved, start now reaches the server, which refuses; the count stays at
        // 0 and the start button stays visible.
        lottery.findViewById(R.id.start_btn).performClick();
        idleUntil(() -> dialogText(R.id.message).startsWith("您没有抽奖机会了"));
        assertEquals("剩余抽奖次数：0次", text(lottery, R.id.lottery_sum_tv));
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.start_btn).getVisibility());
    }
}
