/*
 * Gold top-up screen. getData fetches the gold packages into a two-column grid and turns on only
 * the payment buttons the server enables. The user picks a package, whose index is kept in
 * gold_index and defaults to the first. Each payment button posts that package id, the device mac
 * and the tg string to a server endpoint. The answer opens a web or Jby payment screen, or a
 * notice dialog built by dialogPayinfor. A PayEvent with flag 1, a 1002 result from VipActivity or
 * a payment plugin handler message closes the screen. The EventBus registration made in
 * setContentViewId is paired with unregistering in onDestroy.
 */
package com.evvoro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.Event.PayEvent;
import com.evvoro.InitApplication;
import com.evvoro.R;
import com.evvoro.adapter.PayMoneyAdapter;
import com.evvoro.bean.GoldData;
import com.evvoro.db.DB_Gold;
import com.evvoro.db.DB_User;
import com.evvoro.view.CustomDialog;
import com.evvoro.view.DialogLoad;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.switfpass.pay.utils.XmlUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMoneyActivity extends BaseActivity implements PayMoneyAdapter.OnItemClickListener, View.OnClickListener {

    private PayMoneyAdapter adapter;
    private RecyclerView recyclerview;
    String TAG = "PayMoneyActivity";
    DialogLoad load;
    /**
     * Gold packages in server order; gold_index points into this list.
     */
    List<GoldData> datas = new ArrayList<>();
    TextView consult, show_message;
    /**
     * Contact account from load_gold; the consult button is shown and acts only when it is
     * non-empty.
     */
    String server_qq;

    @Override
    protected int setContentViewId() {
        // Registering here, when the layout id is requested, makes onMessageEvent live for the
        // screen's lifetime until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.activity_pay_money;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent();
        setResult(1002, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        if (event.getFlag() == 1) {
            Intent intent = new Intent();
            setResult(1002, intent);
            finish();
        }
    }

    @Override
    protected void init() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        load = new DialogLoad(this);
        show_message = (TextView) findViewById(R.id.show_message);
        // Shows the notice cached from the last visit right away, until updatePayNotice replaces
        // it.
        show_message.setText(app.sp.getString("notice_jinbi",""));
        adapter = new PayMoneyAdapter();
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerview.setAdapter(adapter);
        adapter.addDatas(datas);
        adapter.setOnItemClickListener(this);

        consult = (TextView) findViewById(R.id.consult);
        consult.setOnClickListener(this);

        findViewById(R.id.qq_pay).setOnClickListener(this);
        findViewById(R.id.wft_pay).setOnClickListener(this);
        findViewById(R.id.alipay_pay).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.pay_vip).setOnClickListener(this);
        findViewById(R.id.web_pay).setOnClickListener(this);
        getData();
        // The payment plugin reports results under key 9 to the handler below, which turns what
        // codes 0 and -1 into toasts.
        PayHandlerManager.registerHandler(9, handler);
    }

    /**
     * Index of the chosen package in datas. It starts at 0, matching the first item that getData
     * marks selected, and is read by every payment method.
     */
    int gold_index = 0;

    @Override
    public void OnItemClickListener(int position, GoldData data) {
        gold_index = position;
    }

    public void getData() {
        load.show();
        OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_gold")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load.dismiss();
                Toast.makeText(app, "数据获取失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("flag").equals("1")) {
                        JSONArray ja = jb.getJSONArray("msg");
                        // Appends without clearing; getData runs once from init, so the list
                        // starts empty.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            GoldData goldData = new GoldData();
                            goldData.id = jsonObject.getString(DB_Gold.id);
                            goldData.name = jsonObject.getString(DB_Gold.name);
                            goldData.price = jsonObject.getString(DB_Gold.price);
                            datas.add(goldData);
                        }
                        server_qq = jb.getString("server_qq");
                        // Each payment button becomes visible only when its server flag is exactly
                        // "1".
                        if (jb.getString("wxpay").equals("1"))
                            findViewById(R.id.wft_pay).setVisibility(View.VISIBLE);
                        if (jb.getString("alipay").equals("1"))
                            findViewById(R.id.alipay_pay).setVisibility(View.VISIBLE);
                        if (jb.getString("qqpay").equals("1"))
                            findViewById(R.id.qq_pay).setVisibility(View.VISIBLE);
                        if (jb.getString("webpay").equals("1"))
                            findViewById(R.id.web_pay).setVisibility(View.VISIBLE);
                        // The notice is refreshed only after a successful package load.
                        updatePayNotice();
                    } else {
                        Toast.makeText(app, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // A parse error only logs, and the code below still runs with whatever was
                    // parsed before the error.
                    e.printStackTrace();
                }
                // Runs after both branches, even after finish has been called.
                load.dismiss();
                // Marks the first package selected so the highlighted item matches gold_index 0.
                if (datas.size() != 0)
                    datas.get(0).setOpt(true);
                adapter.notifyDataSetChanged();
                if (server_qq != null && !server_qq.equals("")) {
                    consult.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 更新充值公告
     */
    private void updatePayNotice() {
        // The type "jinbi" matches the "notice_jinbi" preference key used as the cache.
        Map<String, String> map = new HashMap<>();
        map.put("type", "jinbi");
        OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_pay_notice")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("flag").equals("1")){
                                show_message.setText(object.getString("msg"));
                                SharedPreferences.Editor editor = app.sp.edit();
                                editor.putString("notice_jinbi",object.getString("msg"));
                                // Saved so the next visit can show this notice before the request
                                // returns.
                                editor.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.pay_vip:
                // VipActivity is started with request code 1001; onActivityResult closes this
                // screen when it returns 1002.
                startActivityForResult(new Intent(this, VipActivity.class), 1001);
                break;
            case R.id.consult:
                if (server_qq != null && !server_qq.equals("")) {
                    // Opens a chat with the server_qq account through whatever app handles the
                    // mqqwpa scheme.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + server_qq;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                break;
            case R.id.wft_pay:
                payJby();
                break;
            case R.id.alipay_pay:
                // Alipay and QQ pay share one endpoint; the empty string or "qqpay" payType tells
                // the server which to use.
                payWapAlipay("");
                break;
            case R.id.qq_pay: {
                payWapAlipay("qqpay");
            }
            break;
            case R.id.web_pay: {
                Intent intent = new Intent(this, WebActivity.class);
                String type = "gold";
                // Web payment sends the same fields as the POST forms, as query parameters: type
                // gold, the tg string, the selected package id and the device mac.
                String url = "https://www.server.example:8080/" + "/web_pay?type=" + type + "&tg=" + getResources().getString(R.string.tg) + "&id=" + datas.get(gold_index).id + "&" + DB_User.usermac + "="
                        + app.sp.getString(DB_User.usermac, "");
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Jby 支付请求
     */
    private void payJby() {
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("type", "gold");
        map.put("tg", getResources().getString(R.string.tg));
        map.put("id", datas.get(gold_index).id);

        OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_pay_jby")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // flag 1 means msg holds payment data for JbyActivity. Otherwise msg is shown
                    // in a dialog, and top_num decides what its confirm button does.
                    if (obj.getInt("flag") == 1) {
                        Intent i = new Intent(PayMoneyActivity.this, JbyActivity.class);
                        i.putExtra("pay_msg", obj.getString("msg"));
                        startActivity(i);
                    } else {
                        dialogPayinfor(PayMoneyActivity.this, obj.getString("msg"), obj.getInt("top_num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load.dismiss();
            }
        });
    }

    /**
     * 支付宝 / QQ 网页支付请求
     */

    private void payWapAlipay(String payType) {
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("payType", payType);
        map.put("type", "gold");
        map.put("tg", getResources().getString(R.string.tg));
        map.put("id", datas.get(gold_index).id);
        OkHttpUtils.post().url("https://www.server.example:8080/" + "/pay/alipay")
                .params(map)
                .build().execute(new StringCallback() {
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
                        Intent intent = new Intent(PayMoneyActivity.this, WebActivity.class);
                        // On success msg is a URL that WebActivity opens.
                        intent.putExtra("url", obj.getString("msg"));
                        startActivity(intent);
                    } else {
                        dialogPayinfor(PayMoneyActivity.this, obj.getString("msg"), obj.getInt("top_num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load.dismiss();
            }
        });
    }

    /**
     * mod picks the plugin call after the gateway answers: 0 starts an in-app WX_APP_TYPE payment,
     * 1 an H5 Alipay payment. Any other value requests a token but starts nothing.
     */
    private void payHandle(final int mod) {//服务器网关支付方式
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        map.put("type", "gold");
        map.put("tg", getResources().getString(R.string.tg));
        map.put("id", datas.get(gold_index).id);

        OkHttpUtils.post().url("https://www.server.example:8080/" + "/pay/gateway")
                .params(map)
                .build().execute(new StringCallback() {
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
                        // msg is an XML document parsed into a map. A status of "0" means the
                        // gateway issued a token_id for the plugin.
                        Map<String, String> result = XmlUtils.parse(obj.getString("msg"));
                        if (result.get("status").equalsIgnoreCase("0")) {
                            RequestMsg msg = new RequestMsg();
                            msg.setTokenId(result.get("token_id"));
                            // The plugin request pairs the gateway token with the app id held by
                            // InitApplication.
                            msg.setAppId(InitApplication.app_id);
                            if (mod == 0) {
                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                PayPlugin.unifiedAppPay(PayMoneyActivity.this, msg);
                            } else if (mod == 1) {
                                msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
                                PayPlugin.unifiedH5Pay(PayMoneyActivity.this, msg);//调用h5支付宝支付
                            }
                        } else
                            Toast.makeText(app, "支付失败", Toast.LENGTH_LONG).show();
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

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is success and -1 is failure. Both append msg.obj to the toast and close the
            // screen, and any other code is ignored.
            switch (msg.what) {
                case 0:
                    Toast.makeText(PayMoneyActivity.this, "支付成功" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -1:
                    Toast.makeText(PayMoneyActivity.this, "支付失败" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a VipActivity return carrying 1002 closes this screen, passing 1002 on to this
        // screen's own caller.
        if (requestCode == 1001 && resultCode == 1002) {
            Intent intent = new Intent();
            setResult(1002, intent);
            finish();
        }
    }

    /**
     * 显示支付信息提示框
     *
     * @param context    上下文
     * @param show_infor 显示的字符串信息
     * @param top_num    为1时确认后删除cdk
     */
    public static void dialogPayinfor(final Context context, final String show_infor, final int top_num) {
        // Static so any screen can show it, but context must be an Activity because a successful
        // delete casts it to set the result and finish. Only the positive button with top_num 1
        // triggers a request; any other case does nothing in this listener.
        final CustomDialog dialog = new CustomDialog(context);

        dialog.setTitle("提示");
        dialog.setMessage(show_infor);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positiveButton:
                        if (top_num == 1) {
                            final DialogLoad load = new DialogLoad(context);
                            load.show();
                            // The mac comes from the application-wide preferences through
                            // InitApplication.context, since a static method has no app field.
                            String mac = ((InitApplication) InitApplication.context).sp.getString(DB_User.usermac, "");
                            Map<String, String> map = new HashMap<>();
                            map.put(DB_User.usermac, mac);
                            OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_delete_cdk")
                                    .params(map)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                                    load.dismiss();
                                }

                                @Override
                                public void onResponse(final String response, int id) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        if (object.getString("flag").equals("1")) {
                                            // Result code 1003 tells the caller of the closing
                                            // screen that the codes were deleted on the server.
                                            Intent intent = new Intent();
                                            ((Activity) context).setResult(1003, intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "数据有误", Toast.LENGTH_SHORT).show();
                                    }
                                    // Dismissed after both success and failure so the dialog never
                                    // stays on screen.
                                    load.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

}
