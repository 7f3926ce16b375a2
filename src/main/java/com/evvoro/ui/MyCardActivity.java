/*
 * Shows the user's activation codes and fragment items for one game, fetched from the server by
 * two chained POST requests. init reads the game from the "game_data" intent extra and starts
 * load_user_cdk. That request creates the adapter and its counters, and only on success does it
 * call load_debris, which fills the same adapter with fragment rows. The loading dialog stays up
 * across both requests. A bad flag or bad JSON closes the screen, while a network error only shows
 * a toast. Any adapter click re-runs the whole chain.
 */
package com.evvoro.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.adapter.MyCardAdatper;
import com.evvoro.bean.CdkData;
import com.evvoro.bean.CjjgData;
import com.evvoro.bean.GameData;
import com.evvoro.bean.MyCardData;
import com.evvoro.db.DB_Debris;
import com.evvoro.db.DB_Game;
import com.evvoro.db.DB_Props;
import com.evvoro.db.DB_User;
import com.evvoro.view.DialogLoad;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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
 * 显示用户的激活码和碎片
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener, MyCardAdatper.setOnClickListener {

    private RecyclerView recyclerview;
    private MyCardAdatper adatper;
    /**
     * Fragment rows built by load_debris; cleared and refilled on every reload so rows never
     * duplicate.
     */
    private List<MyCardData> list = new ArrayList<>();
    /**
     * The game whose codes and fragments are shown; its id is sent with both requests and its name
     * goes to the adapter.
     */
    GameData data;
    DialogLoad load;
    /**
     * Activation codes from load_user_cdk; cleared before each refill so a reload replaces rather
     * than appends.
     */
    List<CdkData> cdkDatas = new ArrayList<>();

    protected int setContentViewId() {
        return R.layout.activity_mycard;
    }

    @Override
    protected void init() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));


        data = getIntent().getParcelableExtra("game_data");
        findViewById(R.id.btn_back).setOnClickListener(this);
        load = new DialogLoad(this);
        load_user_cdk();
    }

    private void load_user_cdk() {//加载用户的激活码
        // Shown here but dismissed only in load_debris or on an error path, so one dialog covers
        // both requests.
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_Game.id, data.id);
        // The device mac stored in shared preferences identifies the user; an empty string is sent
        // if none was saved.
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_user_cdk")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyCardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("1")) {
                        JSONArray array = object.getJSONArray("msg");
                        // Only reached when flag is "1", so a failed reload keeps the old codes
                        // until the screen is closed.
                        cdkDatas.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // This local shadows the GameData field only inside the loop.
                            CdkData data = new CdkData();

                            data.setCdk(obj.getString("cdk_name"));

                            data.setAddtime(obj.getString("addtime"));

                            cdkDatas.add(data);
                        }

                        // The loop variable is out of scope here, so data is the GameData field
                        // again and its name is passed. A new adapter is built on every reload,
                        // which is what load_debris later writes into.
                        adatper = new MyCardAdatper(cdkDatas, data.name);
                        adatper.setLottery_sum(object.getInt("lottery_sum"));
                        adatper.setPrice(object.getInt("price"));
                        adatper.setTop_num(object.getInt("top_num"));
                        adatper.setOnClickListener(MyCardActivity.this);
                        recyclerview.setAdapter(adatper);
                        adatper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MyCardActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        load.dismiss();
                        finish();
                        // Returning skips load_debris, since the screen is closing and no adapter
                        // was set up.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyCardActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                    load.dismiss();
                    finish();
                    return;
                }
                // Reached only after a successful parse; every other branch returns or ends in
                // onError.
                load_debris();
            }
        });
    }

    private void load_debris() {//加载碎片
        Map<String, String> map = new HashMap<>();
        map.put(DB_Game.id, data.id);
        // Same game id and device mac as load_user_cdk, so both lists describe the same user and
        // game.
        map.put(DB_User.usermac, app.sp.getString(DB_User.usermac, ""));
        OkHttpUtils.post().url("https://www.server.example:8080/" + "/load_debris")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyCardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                load.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("flag").equals("1")) {
                        JSONArray array = object.getJSONArray("msg");
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);
                            MyCardData data = new MyCardData();
                            Map<String, CjjgData> map = new HashMap<>();
                            data.setId(obj.getString(DB_Debris.id));
                            data.setName(obj.getString(DB_Props.name));
                            data.setImg_url(obj.getString(DB_Props.img));
                            // Every fragment item has ten slots, debris1 to debris10, each stored
                            // under its key with the slot number as a string, e.g. "debris3"
                            // paired with "3".
                            for (int j = 1; j <= 10; j++) {
                                map.put("debris" + j, new CjjgData(obj.getString("debris" + j), j + ""));
                            }
                            // isx is true only when no slot's getPrice() equals "0". If debris3
                            // returns "0", the loop stops there and isx is false.
                            boolean flag = true;
                            for (CjjgData cd : map.values()) {
                                if (cd.getPrice().equals("0")) {
                                    flag = false;
                                    break;
                                }
                            }
                            data.setIsx(flag);
                            data.setMap(map);
                            list.add(data);
                        }
                        // The adapter exists here because load_debris is called only after
                        // load_user_cdk has created and attached it.
                        adatper.setDatas(list);
                        adatper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MyCardActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyCardActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Runs on every response path, including after finish, so the dialog never
                // outlives the request chain.
                load.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    public void setOnClickListener(int position) {
        load_user_cdk();
    }
}
