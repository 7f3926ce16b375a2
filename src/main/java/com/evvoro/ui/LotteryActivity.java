/*
 * Runs a twelve-slot prize draw for the lottery passed in the intent. init binds the twelve slot
 * views and loadLottery-style getData fetches the twelve prizes, the rules and the remaining draw
 * count. A draw starts two things at once: a StartLotteryThread that spins a highlight around the
 * slots, and a POST whose callback stores the winning slot in result_id and cdk_name. The callback
 * then clears sub_thread. The spinning thread polls that flag and, after at least three rounds,
 * either walks to the won slot and shows a prize dialog or clears every highlight.
 */
package com.evvoro.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.bean.LotteryData;
import com.evvoro.bean.LotteryItemData;
import com.evvoro.bean.LotteryViewData;
import com.evvoro.db.DB_User;
import com.evvoro.utils.MacUtils;
import com.evvoro.utils.NetUtil;
import com.evvoro.utils.StatusBarUtils;
import com.evvoro.view.CustomDialog;
import com.evvoro.view.DialogLoad;
import com.evvoro.view.DialogLotteryCdkList;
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

public class LotteryActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Lottery passed in the intent; its id goes into both requests, and its name and bulletin fill
     * the header. When it is missing, init finishes at once.
     */
    LotteryData data;
    DialogLoad load;
    DialogLotteryCdkList lotteryCdkList;

    String rule = "";

    TextView rule_tv;
    TextView top_view;
    /**
     * Remaining draw count as last reported by the server; it stays 0 until the first load
     * response arrives.
     */
    int lottery_sum;
    TextView lottery_sum_tv;
    TextView show_message;
    View lottery_view;
    CheckBox start_btn;
    /**
     * viewDatas and itemDatas are parallel by index: slot i shows prize i. Draws run only while
     * both lists have the same size, which after a good load is 12.
     */
    List<LotteryViewData> viewDatas = new ArrayList<>();
    List<LotteryItemData> itemDatas = new ArrayList<>();

    /**
     * Written by the draw callback on success and read by StartLotteryThread when it stops
     * spinning. A non-empty cdk_name is what marks a win; result_id alone cannot, because 0 is
     * also a valid slot.
     */
    private int result_id = 0;
    private String cdk_name = "";

    @Override
    protected int setContentViewId()
    {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.gay);
        return R.layout.activity_lottery;
    }

    @Override
    protected void init()
    {
        data = getIntent().getParcelableExtra("data");
        // Without a lottery there is nothing to load, so the activity closes before any view or
        // dialog is set up.
        if (data == null)
        {
            finish();
        } else
        {
            load = new DialogLoad(this);
            lotteryCdkList = new DialogLotteryCdkList(this);
            findViewById(R.id.my_cdk_btn).setOnClickListener(this);
            findViewById(R.id.btn_back).setOnClickListener(this);

            lottery_view = findViewById(R.id.lottery_view);
            start_btn = (CheckBox) findViewById(R.id.start_btn);
            start_btn.setOnClickListener(this);
            // Slots are found by tag, so the views tagged "_1" to "_12" become list indexes 0 to
            // 11, in that order.
            for (int i = 1; i <= 12; i++)
            {
                LotteryViewData viewData = new LotteryViewData();
                viewData.item_tv = (TextView) lottery_view.findViewWithTag("item_tv_" + i);
                viewData.item_iv = (ImageView) lottery_view.findViewWithTag("item_iv_" + i);
                viewData.select_iv = (ImageView) lottery_view.findViewWithTag("select_iv_" + i);
                viewDatas.add(viewData);
            }


            lottery_sum_tv = (TextView) findViewById(R.id.lottery_sum_tv);
            rule_tv = (TextView) findViewById(R.id.rule_tv);
            top_view = (TextView) findViewById(R.id.top_view);
            show_message  = (TextView) findViewById(R.id.show_message);
            show_message.setText(data.getBulletin());
            top_view.setText(data.getName());
            // Shows the still-zero count until getData replaces it with the server's figure.
            lottery_sum_tv.setText(String.format(getResources().getString(R.string.text_2), "" + lottery_sum));

            getData();
        }
    }

    /**
     * Shows the loading dialog and posts the lottery id and device MAC. On flag "1" it rebuilds
     * itemDatas and reads rule and lottery_sum. Any other flag shows the server message and closes
     * the activity, as does a network error or malformed JSON.
     */
    public void getData()
    {
        load.show();
        String mac = MacUtils.getMachineHardwareAddress(app);
        Map<String, String> map = new HashMap<>();
        map.put("lottery_id", data.getId());
        map.put(DB_User.usermac, mac);
        OkHttpUtils.post()
                .url("https://www.prize-server.example:8080//load_lottery")
                .params(map)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        load.dismiss();
                        Toast.makeText(LotteryActivity.this, "服务器失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("flag").equals("1"))
                            {
                                // Cleared before parsing, so a reload replaces the prizes instead
                                // of appending to them.
                                itemDatas.clear();
                                JSONArray array = object.getJSONObject("msg").getJSONArray("list");
                                // The board has exactly 12 slots. Any other list length is turned
                                // into a JSONException so that it takes the same "bad data" exit
                                // as malformed JSON.
                                if (array.length() != 12)
                                {
                                    throw new JSONException("list size no 12");
                                }
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject obj = array.getJSONObject(i);
                                    // This local data shadows the activity's lottery field inside
                                    // the loop.
                                    LotteryItemData data = new LotteryItemData();
                                    data.setId(obj.getString("id"));
                                    data.setName(obj.getString("name"));
                                    data.setImg(obj.getString("img"));

                                    itemDatas.add(data);
                                }
                                rule = object.getJSONObject("msg").getString("rule");

                                lottery_sum = object.getJSONObject("msg").getInt("lottery_sum");
                                lottery_sum_tv.setText(String.format(getResources().getString(R.string.text_2), "" + lottery_sum));

                                // With no QQ number stored, the user is prompted to fill in their
                                // info. Draws are blocked in onClick until that is done.
                                if (app.sp.getString(DB_User.qq, "").equals(""))
                                {
                                    NetUtil.dialogCheckInfo(LotteryActivity.this, getResources().getString(R.string.text_3));
                                }
                            } else
                            {
                                Toast.makeText(LotteryActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            // Runs on both branches. After a refusal, itemDatas is empty, so
                            // updateViewData sets only the rule text.
                            updateViewData();
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(LotteryActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // Reached whether parsing succeeded or failed, because the catch block
                        // does not return.
                        load.dismiss();
                    }
                });
    }

    /**
     * Copies the rule text and, when both lists match in size, each prize name and image into its
     * slot. Images load through Glide from a server-relative path.
     */
    private void updateViewData()
    {
        rule_tv.setText(rule);
        if (viewDatas.size() == itemDatas.size())
        {
            for (int i = 0; i < 12; i++)
            {
                LotteryViewData viewData = viewDatas.get(i);
                LotteryItemData itemData = itemDatas.get(i);

                viewData.item_tv.setText(itemData.getName());
                Glide.with(this)
                        .load("http://www.prize-server.example/" + itemData.getImg())
                        .into(viewData.item_iv);
            }
        }
    }

    /**
     * Resets every slot to the plain background, then highlights slot index. Callers pass 100 to
     * mean "no slot": it is above the size check, so only the reset happens. It posts to the UI
     * thread because StartLotteryThread calls it from its background loop.
     */
    private void setSelectItem(final int index)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (viewDatas.size() == 12)
                {
                    for (int i = 0; i < 12; i++)
                    {
                        LotteryViewData viewData = viewDatas.get(i);
                        viewData.select_iv.setImageResource(R.mipmap.lucky_item_bg);
                    }
                    if (index <= viewDatas.size())
                    {
                        viewDatas.get(index).select_iv.setImageResource(R.mipmap.lucky_select);
                    }
                }
            }
        });
    }

    /**
     * Back closes the screen, the CDK button opens the list dialog of the user's codes, and the
     * start button runs a draw.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.my_cdk_btn:
                lotteryCdkList.show();
                break;
            case R.id.start_btn:
                // Same stored-QQ requirement as after loading: without it, the info prompt shows
                // instead of a draw.
                if (app.sp.getString(DB_User.qq, "").equals(""))
                {
                    NetUtil.dialogCheckInfo(LotteryActivity.this, getResources().getString(R.string.text_3));
                } else
                {
                    startLottery();
                }
                break;
        }
    }

    /**
     * Only runs when the board is fully loaded. It starts the spinning thread, then posts the draw
     * request. The callback fills result_id and cdk_name on a win, updates the remaining count,
     * and in every outcome clears sub_thread so the spinner can stop.
     */
    private void startLottery()
    {
        if (viewDatas.size() == itemDatas.size())
        {
            load.hideView();
            load.show();
            // Cleared before each draw so that a previous win is not replayed if this draw fails
            // or returns an unknown item.
            result_id = 0;
            cdk_name = "";
            // The task's constructor sets sub_thread to true here, before the request is sent.
            // That way the callback's later write of false is the one the spinner sees.
            new StartLotteryThread().execute();
            String mac = MacUtils.getMachineHardwareAddress(app);
            Map<String, String> map = new HashMap<>();
            map.put(DB_User.usermac, mac);
            map.put("lottery_id", data.getId());
            OkHttpUtils.post()
                    .url("https://www.prize-server.example:8080//load_start_lottery")
                    .params(map)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            Toast.makeText(LotteryActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                            // On failure the spinner still finishes its three minimum rounds. With
                            // cdk_name empty, it then just clears the board.
                            sub_thread = false;
                            setSelectItem(100);
                        }

                        @Override
                        public void onResponse(String response, int id)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("flag").equals("1"))
                                {
                                    JSONObject obj = object.getJSONObject("msg");
                                    String item_id = obj.getString("item_id");
                                    // Maps the server's item_id onto a slot index. If no prize
                                    // matches, cdk_name stays empty and the draw ends with no
                                    // highlight and no dialog.
                                    for (int i = 0; i < itemDatas.size(); i++)
                                    {
                                        String temp_id = itemDatas.get(i).getId();
                                        if (temp_id.equals(item_id))
                                        {
                                            //获得奖励
                                            result_id = i;
                                            cdk_name = obj.getString("cdk_name");
                                        }
                                    }

                                    lottery_sum = obj.getInt("lottery_sum");
                                    lottery_sum_tv.setText(String.format(getResources().getString(R.string.text_2), "" + lottery_sum));
                                } else
                                {
                                    // A refused draw, for example one with no draws left, clears
                                    // the highlight and shows the server's reason in a dialog.
                                    setSelectItem(100);
                                    CustomDialog dialog = new CustomDialog(LotteryActivity.this);
                                    dialog.setTitle("提示");
                                    dialog.setMessage(object.getString("msg"));
                                    dialog.show();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(LotteryActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
                                setSelectItem(100);
                            }
                            // Cleared after both branches and after the catch, which lets the
                            // spinning loop end its current round and stop.
                            sub_thread = false;
                        }
                    });
        } else
        {
            Toast.makeText(this, "数据有误，请重新加载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spin-control flag shared between the UI thread and StartLotteryThread. True keeps the
     * highlight spinning, and false lets it stop once at least three rounds are done.
     */
    boolean sub_thread = true;

    @Override
    public void finish()
    {
        super.finish();
        // Clearing the flag lets a running spinner stop after its current round instead of looping
        // after the screen closes.
        sub_thread = false;
    }

    /**
     * Background highlight animation for one draw. It locks the start button for its whole run and
     * unlocks it in onPostExecute.
     */
    class StartLotteryThread extends AsyncTask<String, Integer, JSONObject>
    {

        /**
         * The constructor runs on the thread that creates the task, which is the UI thread in
         * startLottery, so touching the button here is allowed.
         */
        public StartLotteryThread()
        {
            start_btn.setChecked(true);
            start_btn.setClickable(false);
            sub_thread = true;
        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            // Counts completed full rounds of the board.
            int while_index = 0;
            try
            {
                while (true)
                {
                    for (int i = 0; i < 12; i++)
                    {
                        // One round is 12 steps of 100 ms, or 1.2 s. Each step is shown through
                        // onProgressUpdate on the UI thread.
                        publishProgress(i);
                        Thread.sleep(100);
                    }
                    while_index++;
                    // Stops only after at least three rounds, 3.6 s, and only once the draw
                    // callback has cleared the flag. A reply after 1 s stops the spin at 3.6 s. A
                    // reply after 5 s stops it at the end of round five, at 6.0 s.
                    if (!sub_thread && while_index >= 3)
                    {
                        if (!cdk_name.equals(""))
                        {
                            // Walks the highlight from slot 0 to the won slot. With result_id 4,
                            // that is five steps, 0.5 s, ending on slot 4.
                            for (int i = 0; i <= result_id; i++)
                            {
                                publishProgress(i);
                                Thread.sleep(100);
                            }
                            Thread.sleep(500);
                            // Dialogs must be built on the UI thread, so the prize dialog is
                            // posted there from this background loop.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    CustomDialog dialog = new CustomDialog(LotteryActivity.this);
                                    dialog.setTitle("恭喜你中奖啦");
                                    dialog.setMessage("获得" + itemDatas.get(result_id).getName() + "\r\n" + cdk_name);
                                    dialog.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {

                                            switch (v.getId())
                                            {
                                                case R.id.positiveButton:
                                                    // The code is copied to the clipboard only when it
                                                    // does not contain "Q币".
                                                    if(!cdk_name.contains("Q币")){
                                                        ClipboardManager cm = (ClipboardManager) getSystemService(
                                                                Context.CLIPBOARD_SERVICE);
                                                        cm.setText(cdk_name);
                                                        Toast.makeText(LotteryActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;
                                            }

                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        } else
                        {
                            setSelectItem(100);
                        }
                        // Leaves the endless loop so the task can return and re-enable the start
                        // button.
                        break;
                    }

                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            load.show();
            load.dismiss();

            // The result is unused. onPostExecute only needs to run, and it does so even after an
            // interrupt ends the loop early.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Receives the slot index from publishProgress and moves the highlight there.
            setSelectItem(values[0]);
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            super.onPostExecute(jsonObject);
            // Returns the start button to its idle, clickable state for the next draw.
            start_btn.setChecked(false);
            start_btn.setClickable(true);
        }
    }
}
