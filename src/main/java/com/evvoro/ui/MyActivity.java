/*
 * Screen where the user sees their id and sets their QQ number. init fills the fields from shared
 * preferences. The submit button checks the two entries, posts the number with the device MAC, and
 * stores it locally only when the server accepts it. The stored number is what lets
 * LotteryActivity allow draws.
 */
package com.evvoro.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.db.DB_User;
import com.evvoro.utils.MacUtils;
import com.evvoro.view.DialogLoad;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity implements View.OnClickListener
{
    TextView user_id_tv;
    EditText qq_edit;
    EditText qqok_edit;
    String uids;
    String qq;
    DialogLoad load;

    @Override
    protected int setContentViewId()
    {
        return R.layout.activity_my;
    }

    @Override
    protected void init()
    {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.img_btn).setOnClickListener(this);
        user_id_tv = (TextView) findViewById(R.id.user_id_tv);
        qqok_edit = (EditText) findViewById(R.id.qqok_edit);
        qq_edit = (EditText) findViewById(R.id.qq_edit);

        // Shows "000000" when no id has been stored yet. The QQ field starts with the saved
        // number, or empty.
        uids = app.sp.getString(DB_User.uids, "000000");
        qq = app.sp.getString(DB_User.qq, "");
        user_id_tv.setText(uids);
        qq_edit.setText(qq);
        load = new DialogLoad(this);
    }

    /**
     * Needs at least 5 characters and an identical confirmation before anything is sent. For
     * example, "1234" is refused for length, and "12345" against "12346" is refused as a mismatch.
     */
    private void commit()
    {
        qq = qq_edit.getText().toString();
        String qqConfirm = qqok_edit.getText().toString();
        if (qq.length() < 5)
        {
            Toast.makeText(this, "请输入正确的QQ号码", Toast.LENGTH_SHORT).show();
        } else if (!qqConfirm.equals(qq))
        {
            Toast.makeText(this, "两次输入的QQ不一致", Toast.LENGTH_SHORT).show();
        } else
        {
            load.show();
            String mac = MacUtils.getMachineHardwareAddress(app);
            Map<String, String> map = new HashMap<>();
            map.put(DB_User.usermac, mac);
            map.put(DB_User.qq, qq);
            OkHttpUtils.post()
                    .url("https://www.prize-server.example:8080//update_user_info")
                    .params(map)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            Toast.makeText(app, "请检查网络是否正确", Toast.LENGTH_SHORT).show();
                            load.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id)
                        {
                            try
                            {
                                JSONObject obj = new JSONObject(response);
                                // org.json's getInt also accepts a numeric string, so flag 1 and
                                // "1" both count as success. Only then is the number saved.
                                if(obj.getInt("flag")==1){
                                    SharedPreferences.Editor editor = app.sp.edit();
                                    editor.putString(DB_User.qq, qq);
                                    editor.commit();
                                }

                                // The server's message is shown whether or not the update was
                                // accepted.
                                PayMoneyActivity.dialogPayinfor(MyActivity.this,obj.getString("msg"),0);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(app, "数据有误", Toast.LENGTH_SHORT).show();
                            }
                            // Reached after both success and a parse failure, so the loading
                            // dialog never stays open once a response arrives.
                            load.dismiss();
                        }
                    });

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_btn:
                commit();
                break;
        }
    }
}
