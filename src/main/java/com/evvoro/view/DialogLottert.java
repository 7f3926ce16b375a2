/*
 * Shows a chest-opening prompt for a chosen prop and treasure and, once the user confirms, posts a
 * luck-draw request. The constructor picks a chest image, a type key and a price from the treasure
 * id. Tapping dakai shows a CustomDialog quoting that price. That dialog's positive button is
 * routed back to this class's onClick, which closes this dialog, shows DialogLoad and posts the
 * request. A successful response opens CjjgDialog with ten debris entries, and after any parsed
 * response the host HomeActivity refreshes its user data.
 */
package com.evvoro.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvoro.InitApplication;
import com.evvoro.R;
import com.evvoro.bean.CjjgData;
import com.evvoro.bean.PropsData;
import com.evvoro.bean.TreasureData;
import com.evvoro.db.DB_Props;
import com.evvoro.db.DB_Treasure;
import com.evvoro.db.DB_User;
import com.evvoro.ui.CjjgDialog;
import com.evvoro.ui.HomeActivity;
import com.evvoro.utils.UrlAddress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开宝箱后的抽奖提示。
 */

public class DialogLottert extends Dialog implements View.OnClickListener {
    HomeActivity activity;
    TextView wenzi, baoxiang_name;
    ImageView tupian, img_baoxiang;
    PropsData propsData;
    TreasureData treasureData;
    CustomDialog dialog;
    /**
     * treasure_type and price are set from the treasure id in the constructor; price starts empty,
     * so an id outside 1 to 3 leaves it empty in the prompt.
     */
    String treasure_type,price="";

    public DialogLottert(@NonNull Context context, final PropsData propsData, TreasureData treasureData) {
        super(context, R.style.PropseDialog);
        // The context must be a HomeActivity or this cast throws; the activity is used after the
        // response to refresh user data.
        activity = (HomeActivity) context;
        this.propsData = propsData;
        this.treasureData = treasureData;
        setContentView(R.layout.dialog_lottery);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // 显示默认在底下
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle_zoom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.99f; // 透明度
        dialogWindow.setAttributes(lp);
        wenzi = (TextView) findViewById(R.id.wenzi);
        baoxiang_name = (TextView) findViewById(R.id.baoxiang_name);
        tupian = (ImageView) findViewById(R.id.tupian);
        img_baoxiang = (ImageView) findViewById(R.id.img_baoxiang);

        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.dakai).setOnClickListener(this);
        // The confirmation dialog uses this object as its listener, so its button clicks arrive in
        // onClick below alongside this dialog's own buttons.
        dialog = new CustomDialog(getContext());
        dialog.setTitle("消息提示");
        dialog.setOnClickListener(this);
        Glide.with(context).load(UrlAddress.CDK_URL + propsData.img).into(tupian);
        wenzi.setText(propsData.name);
        baoxiang_name.setText(treasureData.name);
        // Ids 1, 2 and 3 select the qing, bai and huang keys and the matching propsData prices.
        // Any other numeric id leaves treasure_type null, and a non-numeric id throws
        // NumberFormatException.
        switch (Integer.parseInt(treasureData.id)) {
            case 1:
                img_baoxiang.setImageResource(R.mipmap.opentong);
                treasure_type = DB_Props.qing;
                price=propsData.qing;
                break;
            case 2:
                img_baoxiang.setImageResource(R.mipmap.openyin);
                treasure_type = DB_Props.bai;
                price=propsData.bai;
                break;
            case 3:
                img_baoxiang.setImageResource(R.mipmap.openjin);
                treasure_type = DB_Props.huang;
                price=propsData.huang;
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                dismiss();
                break;
            case R.id.dakai:

                // The price is formatted into the prompt text, and the same CustomDialog instance
                // is reused on every tap.
                dialog.setMessage(String.format("开启宝箱需要%s金币\r\n是否开启？", price));
                dialog.show();
                break;
            // This click comes from the confirmation CustomDialog, which dismisses itself after
            // this branch runs.
            case R.id.positiveButton:
                final DialogLoad load = new DialogLoad(getContext());
                load.show();
                // This dialog closes before the request is sent; the callback still uses the
                // context, propsData and activity held by this object.
                dismiss();
                // usermac is read from the preferences saved by NetUtil.updateUserData and is
                // empty if that has never succeeded.
                String mac = ((InitApplication) InitApplication.context).sp.getString(DB_User.usermac, "");
                Map<String, String> map = new HashMap<>();
                map.put(DB_User.usermac, mac);
                // Parameter names are built from table names: DB_Treasure.tab plus "_id",
                // DB_Treasure.tab plus "_type", and DB_Props.tab plus "_id".
                map.put(DB_Treasure.tab + "_id", treasureData.id);
                map.put(DB_Treasure.tab + "_type", treasure_type);
                map.put(DB_Props.tab + "_id", propsData.id);
                OkHttpUtils.post().url(UrlAddress.LUCKDRAW_URL).params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                        load.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("flag").equals("1")) {
                                object = object.getJSONObject("msg");
                                Map<String, CjjgData> map = new HashMap<>();
                                // Reads debris1 through debris10 from msg, mapping each key to a
                                // CjjgData of its value and its index as text; for example,
                                // "debris3" maps to its value and "3". Any missing key throws, so
                                // no result dialog is shown.
                                for (int i = 1; i <= 10; i++) {
                                    map.put("debris" + i, new CjjgData(object.getString("debris" + i), i + ""));
                                }
                                CjjgDialog cjjgDialog = new CjjgDialog(getContext(), propsData, map);
                                cjjgDialog.show();
                            } else {
                                Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // Runs for both flag outcomes, but it is skipped when parsing throws,
                            // because it sits inside the try.
                            activity.updateUserData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "数据有误", Toast.LENGTH_SHORT).show();
                        }
                        // The loading dialog is dismissed after every response, parsed or not;
                        // onError dismisses it too.
                        load.dismiss();
                    }
                });
                break;
            // The back button of the confirmation dialog; CustomDialog also dismisses itself after
            // this branch runs.
            case R.id.backButton:
                dialog.dismiss();
                break;
        }
    }
}
