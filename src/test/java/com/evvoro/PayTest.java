/*
 * Tests the gold and VIP pay screens opened from a game's home screen. Screens started for a
 * result are read through startedForResult and launched by hand with launch; each pay button is
 * pressed and the intent that it starts is checked, so no payment completes. Closing is driven by
 * posting PayEvent on the default EventBus, and the adapter test runs PayMoneyAdapter on its own
 * with a plain FrameLayout as the parent.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvoro.Event.PayEvent;
import com.evvoro.adapter.PayMoneyAdapter;
import com.evvoro.bean.GoldData;
import com.evvoro.db.DB_User;
import com.evvoro.ui.HomeActivity;
import com.evvoro.ui.JbyActivity;
import com.evvoro.ui.MyCardActivity;
import com.evvoro.ui.PayMoneyActivity;
import com.evvoro.ui.VipActivity;
import com.evvoro.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayTest extends ServerTest {

    /** Taps the button and returns the intent that it started. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each tap's intent is read
        // only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity started for a result last; Robolectric lists it among the plain starts too. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        // A start for a result also appears in the plain queue; popping it there first keeps it
        // from being taken for a later tap's intent.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static PayMoneyActivity openPayMoney(HomeActivity home) throws Exception {
        home.findViewById(R.id.pay_money).performClick();
        final PayMoneyActivity pay = launch(startedForResult(home).intent);
        // The message text appears only once the screen has loaded its data from the server.
        idleUntil(() -> text(pay, R.id.show_message).startsWith("充值金币后"));
        return pay;
    }

    @Test
    public void goldPackagesAndPayPaths() throws Exception {
        HomeActivity home = HomeTest.openGame("王者荣耀");
        String mac = home.app.sp.getString(DB_User.usermac, "");
        final PayMoneyActivity pay = openPayMoney(home);
        ViewGroup packages = (ViewGroup) pay.findViewById(R.id.recyclerview);
        // A package's row lies two levels above its label text.
        View first = (View) withText(packages, "60金币").getParent().getParent();
        View second = (View) withText(packages, "300金币").getParent().getParent();
        assertEquals("￥30", ((TextView) second.findViewById(R.id.money_tv2)).getText().toString());
        // The first package starts out selected with shihuang; after the second is tapped, the
        // first shows huangquan and the second shihuang.
        assertEquals(R.mipmap.shihuang, shadowOf(first.findViewById(R.id.radio_bt).getBackground()).getCreatedFromResId());
        for (int id : new int[]{R.id.consult, R.id.wft_pay, R.id.alipay_pay, R.id.qq_pay, R.id.web_pay}) {
            assertEquals(View.VISIBLE, pay.findViewById(id).getVisibility());
        }

        second.findViewById(R.id.layout_ll).performClick();
        // Rows are looked up again after the click, since the list may rebind its views.
        first = (View) withText(packages, "60金币").getParent().getParent();
        second = (View) withText(packages, "300金币").getParent().getParent();
        assertEquals(R.mipmap.huangquan, shadowOf(first.findViewById(R.id.radio_bt).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.shihuang, shadowOf(second.findViewById(R.id.radio_bt).getBackground()).getCreatedFromResId());
        // id=2 in the web pay link shows that the pick moved to the second package.
        assertEquals("https://www.server.example:8080//web_pay?type=gold&tg=1001&id=2&usermac=" + mac,
                tap(pay, R.id.web_pay).getStringExtra("url"));

        pay.findViewById(R.id.wft_pay).performClick();
        // wft_pay asks the server before starting anything, so the test waits with peek, which
        // leaves the intent in the queue.
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent qr = shadowOf(pay).getNextStartedActivity();
        assertEquals(JbyActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getStringExtra("pay_msg").startsWith("weixin://wxpay/bizpayurl?pr="));
        // Alipay and QQ pay both open WebActivity on an order URL from the server.
        for (int id : new int[]{R.id.alipay_pay, R.id.qq_pay}) {
            pay.findViewById(id).performClick();
            idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Intent web = shadowOf(pay).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").startsWith("https://www.server.example:8080//web_pay?order="));
        }
        assertEquals(VipActivity.class.getName(), tap(pay, R.id.pay_vip).getComponent().getClassName());
        // Nothing above paid; a paid event closes the screen with 1002.
        assertEquals("0", post("load_user", "usermac", mac).getJSONObject("msg").getString("balance"));
        EventBus.getDefault().post(new PayEvent(1));
        assertTrue(pay.isFinishing());
        // 1002 is the result code set on a paid close.
        assertEquals(1002, shadowOf(pay).getResultCode());
    }

    @Test
    public void goldListRefilledInPlaceKeepsItsItemsAndForgetsAPickPastItsEnd() {
        // The adapter gets three items and the third is picked; the same list object is then cut
        // to one item and handed over again.
        PayMoneyAdapter adapter = new PayMoneyAdapter();
        List<GoldData> golds = new ArrayList<>(Arrays.asList(new GoldData(), new GoldData(), new GoldData()));
        adapter.addDatas(golds);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.layout_ll).performClick();

        // Clearing through subList changes the list in place, so addDatas receives the very object
        // that was passed before.
        golds.subList(1, 3).clear();
        adapter.addDatas(golds);
        assertEquals(1, adapter.getItemCount());
        // Rebinding position 0 and clicking it must cope with the earlier pick at index 2, now
        // past the end; the click marks item 0 as chosen.
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.layout_ll).performClick();
        assertTrue(golds.get(0).isOpt());
    }

    @Test
    public void refusalWhileDrawsAreLeftClearsWonCodesAndOpensMyCards() throws Exception {
        HomeActivity home = HomeTest.openGame("王者荣耀");
        String mac = home.app.sp.getString(DB_User.usermac, "");
        server.pay(mac, "gold", "1");
        final PayMoneyActivity pay = openPayMoney(home);
        // With one draw left, wft_pay first warns about it instead of paying.
        pay.findViewById(R.id.wft_pay).performClick();
        idleUntil(() -> dialogText(R.id.message).startsWith("您还有1次抽奖机会"));
        // A draw is spent directly on the server, so there is a won code for the confirm to clear.
        post("load_start_lottery", "usermac", mac, "lottery_id", "2");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idleUntil(pay::isFinishing);
        assertEquals(0, post("load_lottery_cdk", "usermac", mac).getJSONArray("msg").length());

        // Robolectric hands no result back on finish: give the home screen the one set before it.
        home.findViewById(R.id.pay_money).performClick();
        // Result code 1003 makes HomeActivity open MyCardActivity.
        shadowOf(home).receiveResult(startedForResult(home).intent, 1003, new Intent());
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), card.getComponent().getClassName());
    }

    @Test
    public void vipOffersBothMembershipsAndClosesWhenPaid() throws Exception {
        HomeActivity home = HomeTest.openGame("王者荣耀");
        home.findViewById(R.id.pay_vip).performClick();
        ShadowActivity.IntentForResult started = startedForResult(home);
        // The VIP screen is started for a result with request code 1001.
        assertEquals(1001, started.requestCode);
        final VipActivity vip = launch(started.intent);
        // The options view becomes visible once the memberships have loaded.
        idleUntil(() -> vip.findViewById(R.id.vip_srcoview).getVisibility() == View.VISIBLE);
        // Silver is checked by default; checking gold swaps the name, price, gold bonus and perk
        // text.
        assertTrue(((RadioButton) vip.findViewById(R.id.baiyin_view)).isChecked());
        assertEquals("白银会员", text(vip, R.id.vip_name));
        assertEquals("价格:30", text(vip, R.id.vip_pay_price));
        assertEquals("送100金币", text(vip, R.id.song_gold));
        assertEquals(R.mipmap.img_ruby_yin, shadowOf(((android.widget.ImageView) vip.findViewById(R.id.vip_img)).getDrawable()).getCreatedFromResId());
        ((RadioButton) vip.findViewById(R.id.huangjin_view)).setChecked(true);
        assertEquals("黄金会员", text(vip, R.id.vip_name));
        assertEquals("价格:68", text(vip, R.id.vip_pay_price));
        assertEquals("送300金币", text(vip, R.id.song_gold));
        assertEquals("开宝箱获得碎片几率提升3倍", text(vip, R.id.song_msg));
        // id=2 in the link is the gold membership picked just above.
        assertTrue(tap(vip, R.id.web_pay).getStringExtra("url").contains("web_pay?type=vip&tg=1001&id=2&usermac="));
        vip.findViewById(R.id.wft_pay).performClick();
        idleUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
        assertEquals(JbyActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        // Only a paid event (flag 1) closes the screen, with 1002.
        EventBus.getDefault().post(new PayEvent(0));
        assertTrue(!vip.isFinishing());
        EventBus.getDefault().post(new PayEvent(1));
        assertTrue(vip.isFinishing());
        assertEquals(1002, shadowOf(vip).getResultCode());
    }
}
