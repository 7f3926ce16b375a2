/*
 * Loads the lottery list from the server, shows the names, and opens LotteryActivity for the
 * tapped lottery. The names list backs the ArrayAdapter, and datas holds the matching LotteryData
 * at the same index. Both lists are filled together, so a row's position picks its lottery. A
 * loading dialog covers the request and is dismissed when it fails or answers.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.bean.LotteryData;
import com.evvoro.utils.UrlAddress;
import com.evvoro.view.DialogLoad;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖列表
 */
public class LotteryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    DialogLoad load;
    List<LotteryData> datas = new ArrayList<>();
    /**
     * Same length and order as datas; only the names go to the ArrayAdapter.
     */
    List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_lottery_list;
    }

    @Override
    protected void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The ArrayAdapter works on the names list itself, so adding to names and calling
        // notifyDataSetChanged shows the new rows.
        listView.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        load = new DialogLoad(this);
        load.show();
        OkHttpUtils.post().url(UrlAddress.PAY_LOTTERY_LIST_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load.dismiss();
                Toast.makeText(LotteryListActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A flag of "1" means success, with msg an array of lotteries. Any other flag
                    // means msg is error text, shown in a toast before the screen closes.
                    if (object.getString("flag").equals("1")) {
                        JSONArray array = object.getJSONArray("msg");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LotteryData data = new LotteryData();
                            data.setId(obj.getString("id"));
                            data.setName(obj.getString("name"));
                            data.setBulletin(obj.getString("bulletin"));
                            datas.add(data);
                            // Added right after the datas entry, so the two lists stay aligned
                            // index by index.
                            names.add(data.getName());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(LotteryListActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LotteryListActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                }
                // Runs after success, refusal and bad data alike; onError dismisses the dialog on
                // its own.
                load.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button gets this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LotteryActivity.class);
        intent.putExtra("data", datas.get(position));
        startActivity(intent);
    }
}
