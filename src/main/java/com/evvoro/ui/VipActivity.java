/*
 * Shows two membership tiers and starts payment for whichever one is selected. init binds the
 * views and posts for the tier list. Its callback fills map under "bai" and "huang", shows each
 * payment button the response enables, and checks the first radio button. That check makes
 * onCheckedChanged copy the tier's fields into the labels and set vip_id. Each payment button then
 * sends vip_id, the stored usermac and the tg string resource, and opens WebActivity or
 * JbyActivity with the reply, or shows PayMoneyActivity's dialog when refused. A message to
 * handler or a PayEvent with flag 1 closes the screen.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.Event.PayEvent;
import com.evvoro.InitApplication;
import com.evvoro.R;
import com.evvoro.bean.VipData;
import com.evvoro.db.DB_Members;
import com.evvoro.db.DB_User;
import com.evvoro.view.DialogLoad;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.switfpass.pay.utils.XmlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    View view;
    TextView show_message, vip_pay_price, song_gold, consult, song_msg;
    RadioButton baiying, huangjing;
    ImageView vip_img;
    TextView vip_name;
    String vip_id;
    DialogLoad load;
    private RadioGroup vip_rg;
    /**
     * Filled only by the tier-list response: an entry with id 1 is stored as "bai" and id 2 as
     * "huang". onCheckedChanged reads both keys without checking for null, so selection must come
     * after this map is filled; the first radio button is checked only inside that callback.
     */
    Map<String, VipData> map = new HashMap<>();
    /**
     * Starts empty and is replaced by the response's server_qq. It decides whether the consult
     * view appears and supplies the uin of the chat URI built in onClick.
     */
    String server_qq = "";

    @Override
    protected int setContentViewId() {
        // Registration happens here and is matched by the unregister in onDestroy, so
        // onMessageEvent can receive PayEvent for as long as this screen lives.
        EventBus.getDefault().register(this);

        return R.layout.activity_vip;
    }

    @Override
    protected void init() {
        baiying = (RadioButton) findViewById(R.id.baiyin_view);
        huangjing = (RadioButton) findViewById(R.id.huangjin_view);

        view = findViewById(R.id.vip_srcoview);
        vip_rg = (RadioGroup) findViewById(R.id.vip_rg);
        vip_rg.setOnCheckedChangeListener(this);
        load = new DialogLoad(this);
        // The loading dialog stays up until the tier-list request ends in one of its callbacks.
        load.show();

        vip_img = (ImageView) findViewById(R.id.vip_img);
        vip_name = (TextView) findViewById(R.id.vip_name);
        show_message = (TextView) findViewById(R.id.show_message);
        // Shows the notice that updatePayNotice last saved under "notice_hui", or empty text on
        // first run, until a fresh notice arrives.
        show_message.setText(app.sp.getString("notice_hui", ""));

        vip_pay_price = (TextView) findViewById(R.id.vip_pay_price);
        song_gold = (TextView) findViewById(R.id.song_gold);
        song_msg = (TextView) findViewById(R.id.song_msg);
        consult = (TextView) findViewById(R.id.consult);
        consult.setOnClickListener(this);
        findViewById(R.id.wft_pay).setOnClickListener(this);
        findViewById(R.id.alipay_pay).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.qq_pay).setOnClickListener(this);
        findViewById(R.id.web_pay).setOnClickListener(this);
        // Registers handler under key 9 with the payment library's handler manager, so messages
        // the library sends for that key reach handleMessage.
        PayHandlerManager.registerHandler(9, handler);
        OkHttpUtils.post().url("https://www.vip-server.example:8080//load_members").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure the content view is not made visible and the screen
                        // stays open with no tier selected, so vip_id remains unset.
                        Toast.makeText(VipActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        load.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // flag is compared as a string, so a reply where it equals "1" is
                            // treated as success.
                            if (object.getString("flag").equals("1")) {
                                JSONArray array = object.getJSONArray("msg");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    VipData data = new VipData();
                                    data.setId(obj.getString(DB_Members.id));
                                    data.setName(obj.getString(DB_Members.name));
                                    data.setSend(obj.getString(DB_Members.send));
                                    data.setPrice(obj.getString(DB_Members.price));
                                    data.setRate(obj.getString(DB_Members.rate));
                                    data.setTi(obj.getString(DB_Members.ti));
                                    // Tiers are placed by numeric id. Any id other than 1 or 2
                                    // toasts and finishes at once, leaving the rest of the array
                                    // unread. The return also skips the visibility change and
                                    // load.dismiss at the end of this callback.
                                    if (obj.getInt(DB_Members.id) == 1) {
                                        map.put("bai", data);
                                    } else if (obj.getInt(DB_Members.id) == 2) {
                                        map.put("huang", data);
                                    } else {
                                        Toast.makeText(VipActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    }

                                }
                                // These keys are read with getString, so a reply missing any of
                                // them throws JSONException. The catch then finishes the screen.
                                server_qq=object.getString("server_qq");
                                // A button becomes visible only when its flag is "1"; any other
                                // value leaves the visibility the layout gave it.
                                if(object.getString("wxpay").equals("1"))
                                    findViewById(R.id.wft_pay).setVisibility(View.VISIBLE);
                                if(object.getString("alipay").equals("1"))
                                    findViewById(R.id.alipay_pay).setVisibility(View.VISIBLE);
                                if(object.getString("qqpay").equals("1"))
                                    findViewById(R.id.qq_pay).setVisibility(View.VISIBLE);
                                if(object.getString("webpay").equals("1"))
                                    findViewById(R.id.web_pay).setVisibility(View.VISIBLE);

                                // Checking the button fires onCheckedChanged, which needs the
                                // "bai" entry, so this must come after the loop above.
                                baiying.setChecked(true);
                                updatePayNotice();

                            } else {
                                Toast.makeText(VipActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VipActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // Runs after success and also after the else and catch branches, even
                        // though those already called finish.
                        view.setVisibility(View.VISIBLE);
                        load.dismiss();
                        // The consult entry appears only when the reply supplied a non-empty
                        // server_qq.
                        if(!server_qq.equals(""))
                            consult.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Posts type "hui". On flag "1" it shows the returned notice and stores it under "notice_hui",
     * so init can display it straight away next time. Network and JSON failures leave the cached
     * text in place.
     */
    private void updatePayNotice(){
        Map<String, String> map = new HashMap<>();
        map.put("type", "hui");
        OkHttpUtils.post().url("https://www.vip-server.example:8080//load_pay_notice")
                .params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object=new JSONObject(response);
                    if(object.getString("flag").equals("1")){
                        show_message.setText(object.getString("msg"));
                        SharedPreferences.Editor editor=app.sp.edit();
                        editor.putString("notice_hui",object.getString("msg"));
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The two cases differ only in the map key used. song_msg joins ti, rate and a fixed
        // suffix: ti "A" with rate "2" gives "A2" followed by the suffix. vip_id is assigned only
        // here, so payment requests carry the id of the tier last checked.
        switch (checkedId) {
            case R.id.baiyin_view:
                vip_img.setImageResource(R.mipmap.img_ruby_yin);
                vip_name.setText(map.get("bai").getName());
                vip_pay_price.setText(String.format("价格:%s", map.get("bai").getPrice()));
                song_gold.setText(String.format("送%s金币", map.get("bai").getSend()));
                song_msg.setText(map.get("bai").getTi() + map.get("bai").getRate() + "倍");
                vip_id = map.get("bai").getId();
                break;
            case R.id.huangjin_view:
                vip_img.setImageResource(R.mipmap.img_ruby_huang);
                vip_name.setText(map.get("huang").getName());
                vip_pay_price.setText(String.format("价格:%s", map.get("huang").getPrice()));
                song_gold.setText(String.format("送%s金币", map.get("huang").getSend()));
                song_msg.setText(map.get("huang").getTi() + map.get("huang").getRate() + "倍");
                vip_id = map.get("huang").getId();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.consult:
                // With no server id the tap does nothing. Otherwise an ACTION_VIEW intent opens a
                // chat URI whose uin is server_qq.
                if(server_qq==null||server_qq.equals("")){break;}
                String url="mqqwpa://im/chat?chat_type=wpa&uin="+server_qq;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case R.id.wft_pay:
                payJby();
                break;
            case R.id.alipay_pay:
                // Two buttons share payWapAlipay and differ only in the payType they pass.
                payWapAlipay("");
                break;
            case R.id.qq_pay:
                payWapAlipay("qqpay");
                break;
            case R.id.web_pay:
                Intent intent=new Intent(this,WebActivity.class);
                // Web payment sends the same fields as the POST methods, but as a query string:
                // type vip, tg, the selected id, and usermac from preferences. WebActivity then
                // loads that address.
                String url_web="https://www.vip-server.example:8080//web_pay?type="+"vip"+"&tg="+getResources().getString(R.string.tg)
                        +"&id="+vip_id+"&"+DB_User.usermac+"="+app.sp.getString(DB_User.usermac,"");
                intent.putExtra("url",url_web);
                startActivity(intent);
                break;
        }
    }



    /**
     * On flag 1, msg holds an address that WebActivity loads. Any other flag passes msg and
     * top_num to PayMoneyActivity.dialogPayinfor. A JSON error is only logged, and the dialog is
     * dismissed on every path.
     */
    private void payWapAlipay(String payType){
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("type", "vip");
        map.put("payType", payType);//聚合码 "" 或 qqpay
        map.put("tg", getResources().getString(R.string.tg));
        map.put("id",vip_id);
        OkHttpUtils.post().url("https://www.vip-server.example:8080//pay/alipay")
                .params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("flag") == 1) {
                        Intent intent=new Intent(VipActivity.this,WebActivity.class);
                        intent.putExtra("url",obj.getString("msg"));
                        startActivity(intent);
                    } else {
                        // top_num is read with getInt, so a refusal without it throws and no
                        // dialog is shown, though load is still dismissed below.
                        PayMoneyActivity.dialogPayinfor(VipActivity.this, obj.getString("msg"), obj.getInt("top_num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load.dismiss();
            }
        });
    }


    /**
     * Sends the same fields as payWapAlipay to a different endpoint. On flag 1 the msg string goes
     * to JbyActivity as pay_msg instead of being opened as a page.
     */
    private void payJby(){
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("type", "vip");
        map.put("id",vip_id);
        map.put("tg", getResources().getString(R.string.tg));
        OkHttpUtils.post().url("https://www.vip-server.example:8080//load_pay_jby")
                .params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("flag") == 1) {
                        Intent i=new Intent(VipActivity.this,JbyActivity.class);
                        i.putExtra("pay_msg",obj.getString("msg"));
                        startActivity(i);
                    } else {
                        PayMoneyActivity.dialogPayinfor(VipActivity.this, obj.getString("msg"), obj.getInt("top_num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load.dismiss();
            }
        });
    }

    private void payHandle(final int mod) {
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("type", "vip");
        map.put("id",vip_id);
        map.put("tg", getResources().getString(R.string.tg));
        OkHttpUtils.post().url("https://www.vip-server.example:8080//pay/gateway")
                .params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("flag") == 1) {
                        Map<String, String> result = XmlUtils.parse(obj.getString("msg"));
                        if (result.get("status").equalsIgnoreCase("0")) {//创建订单成功
                            RequestMsg msg = new RequestMsg();
                            msg.setTokenId(result.get("token_id"));
                            msg.setAppId(InitApplication.app_id);
                            if (mod == 0) {
                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                PayPlugin.unifiedAppPay(VipActivity.this, msg);
                            } else if (mod == 1) {
                                msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
                                PayPlugin.unifiedH5Pay(VipActivity.this, msg);
                            }
                        } else {
                            Toast.makeText(app, "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(app, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setContentViewId, so EventBus stops delivering to this
        // instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        setResult(1002, intent);
    }

    /**
     * Acts only on what -1, which shows a failure toast, and what 0, which shows a success toast.
     * Both append msg.obj, so obj must be non-null, and both close the screen; other values are
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(VipActivity.this, "支付失败" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 0:
                    Toast.makeText(VipActivity.this, "支付成功" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread. Only flag 1 closes the screen, setting the same result code
     * that finish also sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        if (event.getFlag() == 1) {
            Intent intent = new Intent();
            setResult(1002, intent);
            finish();
        }
    }



}
