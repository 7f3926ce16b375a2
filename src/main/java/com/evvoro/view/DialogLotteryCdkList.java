/*
 * A full-screen list of the lottery CDKs owned by this device. Each time the dialog starts, it
 * shows swap_view and posts the device's hardware address to the lottery CDK endpoint. The
 * callback rebuilds cdkDatas from the response and refreshes ListAdapter, which reads that same
 * list. Tapping a row copies its cdk_name to the clipboard.
 */
package com.evvoro.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvoro.InitApplication;
import com.evvoro.R;
import com.evvoro.bean.LotteryCdkData;
import com.evvoro.db.DB_User;
import com.evvoro.utils.MacUtils;
import com.evvoro.utils.UrlAddress;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖CDK列表
 */

public class DialogLotteryCdkList extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    View swap_view;
    ListView listView;
    ListAdapter adapter;
    /**
     * Filled by the response callback and read by position in both the adapter and onItemClick, so
     * row positions and list indexes always match.
     */
    List<LotteryCdkData> cdkDatas = new ArrayList<>();

    public DialogLotteryCdkList(@NonNull Context context) {
        super(context, R.style.PropseDialog);
        setContentView(R.layout.dialog_lottery_cdk_list);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // 显示默认在底下
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle_zoom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // Unlike the other dialogs, this one fills the whole screen in both directions and is
        // fully opaque.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
        swap_view = findViewById(R.id.swap_view);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter = new ListAdapter());
        listView.setOnItemClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        swap_view.setVisibility(View.VISIBLE);
        // The address is computed afresh through MacUtils rather than read from preferences; the
        // application context must be an InitApplication or the cast throws.
        String mac = MacUtils.getMachineHardwareAddress((InitApplication) getContext().getApplicationContext());
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, mac);
        OkHttpUtils.post().url(UrlAddress.PAY_LOTTERY_CDK_URL).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swap_view.setVisibility(View.GONE);
                Toast.makeText(getContext(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The list is cleared before parsing. After a failed flag it stays empty; if
                // parsing throws partway, only the entries added before the error remain.
                cdkDatas.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("1")) {
                        // Here msg is an array, and each element carries id, img, name and
                        // cdk_name.
                        JSONArray array = object.getJSONArray("msg");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LotteryCdkData cdkData = new LotteryCdkData();
                            cdkData.setId(obj.getInt("id"));
                            cdkData.setImg_url(obj.getString("img"));
                            cdkData.setItem_name(obj.getString("name"));
                            cdkData.setCdk_name(obj.getString("cdk_name"));
                            cdkDatas.add(cdkData);
                        }
                    } else {
                        Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "数据有误", Toast.LENGTH_SHORT).show();
                }
                // The adapter refresh and the hiding of swap_view run after every response, parsed
                // or not; on a network error the list keeps its previous contents.
                adapter.notifyDataSetChanged();
                swap_view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses android.text.ClipboardManager, whose setText puts plain text on the clipboard.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(cdkDatas.get(position).getCdk_name()); // 将内容放入粘贴管理器
        Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }


    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cdkDatas.size();
        }

        @Override
        public LotteryCdkData getItem(int position) {
            return cdkDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row layout is inflated and auto-sized only when no recycled view is passed in;
            // recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottert_cdk, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
                AutoUtils.autoSize(convertView);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The image path from the server is appended to CDK_URL, and Glide loads it into the
            // row's image view.
            Glide.with(parent.getContext()).load(UrlAddress.CDK_URL + getItem(position).getImg_url()).into(vh.img_iv);
            vh.name_tv.setText(getItem(position).getItem_name());
            vh.cdk_name_tv.setText(getItem(position).getCdk_name());
            return convertView;
        }

        /**
         * Caches the row's three child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            View view;
            ImageView img_iv;
            TextView name_tv, cdk_name_tv;

            public ViewHolder(View view) {
                this.view = view;
                img_iv = (ImageView) view.findViewById(R.id.img_iv);
                name_tv = (TextView) view.findViewById(R.id.name_tv);
                cdk_name_tv = (TextView) view.findViewById(R.id.cdk_name_tv);
            }
        }
    }
}
