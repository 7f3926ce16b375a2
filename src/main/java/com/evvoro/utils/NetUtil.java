/*
 * Fetches the current user's record from the server, keyed by the device's hardware address, and
 * caches its fields in the application's shared preferences. The request is asynchronous. On a
 * network error, or a response flag of "0", the callback shows an exit dialog. Otherwise it stores
 * six user fields, and if the stored qq value is empty it calls dialogCheckInfo to offer a trip to
 * MyActivity. dialogCheckInfo is public and can also be called on its own with any message.
 */
package com.evvoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evvoro.InitApplication;
import com.evvoro.R;
import com.evvoro.db.DB_User;
import com.evvoro.ui.ExitDialog;
import com.evvoro.ui.MyActivity;
import com.evvoro.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    public static void updateUserData(final Context context, final InitApplication app) {
        // The hardware address serves as the user key and is sent as the usermac parameter.
        final String mac = MacUtils.getMachineHardwareAddress(app);
        System.out.println("mac=" + mac);
        Map<String, String> map = new HashMap<>();
        map.put("usermac", mac);
        // The tg value comes from a string resource, so what is sent depends on the build's
        // resources.
        map.put("tg", context.getResources().getString(R.string.tg));
        OkHttpUtils.post().url(UrlAddress.USER_URL).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ExitDialog.showDialog(context, "服务器失败，请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // A flag of "0" means "msg" is a plain string shown in the exit dialog; for
                    // any other flag "msg" is an object holding the user fields.
                    if (jb.getString("flag").equals("0")) {
                        ExitDialog.showDialog(context, jb.getString("msg"));
                    } else {
                        JSONObject data = jb.getJSONObject("msg");
                        // All six fields are written to one editor and committed synchronously; if
                        // any key is missing, getString throws before commit, so nothing is saved
                        // and the exception is only printed.
                        SharedPreferences.Editor editor = app.sp.edit();
                        editor.putString(DB_User.id, data.getString(DB_User.id));
                        editor.putString(DB_User.usermac, data.getString(DB_User.usermac));
                        editor.putString(DB_User.uids, data.getString(DB_User.uids));
                        editor.putString(DB_User.balance, data.getString(DB_User.balance));
                        editor.putString(DB_User.members, data.getString(DB_User.members));
                        editor.putString(DB_User.qq, data.getString(DB_User.qq));
                        editor.commit();

                        // The prompt appears only when qq is the empty string; a missing qq key
                        // would already have thrown above.
                        if (data.getString(DB_User.qq).equals("")) {
                            dialogCheckInfo(context, context.getResources().getString(R.string.text_3));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void dialogCheckInfo(final Context context, String msg) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setOkText("前往");
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button starts MyActivity; the back button falls through to the
                // dismiss below. CustomDialog.onClick also dismisses after this listener returns.
                switch (v.getId()) {
                    case R.id.positiveButton:
                        context.startActivity(new Intent(context, MyActivity.class));
                        break;

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
