/*
 * Home screen that loads the list of games from the server and shows them in a three-column grid.
 * While the request is in flight, a loading view is shown and hidden through a Handler. Pressing
 * back asks for a second press within two seconds before the process exits. Tapping the guide
 * image opens NewActivity, and the user's data is refreshed in init.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.adapter.MainAdapter;
import com.evvoro.bean.GameData;
import com.evvoro.db.DB_Game;
import com.evvoro.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    private RecyclerView recyclerview;
    private MainAdapter adapter;
    private ImageView xinshou;
    private ArrayList<GameData> datas = new ArrayList<>();
    private View load_view;

    /**
     * Message 1 shows the loading view, and any other value hides it. The Handler is created with
     * the activity on the main thread, so messages sent from init are handled only after init
     * returns, by which time load_view has been assigned.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (msg.what == 1)
                    {
                        load_view.setVisibility(View.VISIBLE);
                    } else
                    {
                        load_view.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    protected int setContentViewId()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void init()
    {
        // Called before the views are looked up. The loading message it sends is queued rather
        // than handled at once, so the ordering still works.
        getData();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        xinshou = (ImageView) findViewById(R.id.xinshou);
        load_view = findViewById(R.id.load_view);
        adapter = new MainAdapter();
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));


        recyclerview.setAdapter(adapter);

        xinshou.setOnClickListener(this);

        NetUtil.updateUserData(this, app);
    }


    @Override
    public void onClick(View v)
    {
        // Only xinshou has this listener, so every click here opens NewActivity.
        startActivity(new Intent(this, NewActivity.class));
    }

    /*
        获取游戏类型
     */
    public void getData()
    {
        mHandler.sendEmptyMessage(1);
        OkHttpUtils.post()
                .url("https://www.prize-server.example:8080//load_welcome")
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(app, "请重新登录", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        try
                        {

                            JSONObject jb = new JSONObject(response);

                            // Flag "0" means the server refused, and its message is shown through
                            // ExitDialog. Any other flag is read as success, with msg holding an
                            // array of games.
                            if (jb.getString("flag").equals("0"))
                            {
                                ExitDialog.showDialog(app, jb.getString("msg"));
                            } else
                            {
                                JSONArray ja = jb.getJSONArray("msg");

                                for (int i = 0; i < ja.length(); i++)
                                {
                                    JSONObject jsonObject = ja.getJSONObject(i);
                                    GameData data = new GameData();
                                    // Each game's fields are read under the key names defined in
                                    // DB_Game. A missing key throws, which skips the rest of the
                                    // list and the adapter update.
                                    data.id = jsonObject.getString(DB_Game.id);
                                    data.img = jsonObject.getString(DB_Game.img);
                                    data.cdkurl = jsonObject.getString(DB_Game.cdkurl);
                                    data.figure = jsonObject.getString(DB_Game.figure);
                                    data.name = jsonObject.getString(DB_Game.name);
                                    data.bulletin = jsonObject.getString(DB_Game.bulletin);
                                    // Games are appended to datas and never cleared, and the whole
                                    // list is then handed to the adapter.
                                    datas.add(data);
                                }
                                adapter.addDatas(datas);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // Reached after success, refusal or a parse failure, so the loading view
                        // is always hidden once a response arrives.
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private long clickTime = 0;

    /**
     * Back needs two presses within 2000 ms. For example, a press at t shows the hint, and a
     * second at t+1500 exits the process. A second at t+2500 only shows the hint again and
     * restarts the window.
     */
    private void exit()
    {
        if ((System.currentTimeMillis() - clickTime) > 2000)
        {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else
        {
            System.exit(0);
        }
    }
}
