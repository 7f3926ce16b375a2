/*
 * Shows one game's home screen: the game record passed in the intent fills the title, bulletin and
 * avatar, and three server requests fill in the rest. load_props_data and load_treasure_data run
 * as a chain that fills datas and treasures, and only after both does notificationupdateprops draw
 * the selected prop and the three chests' rates. updateUserData runs on its own: it stores the
 * account fields in shared preferences, and updateUserViewData then reads them back into the
 * header. Clicks on props_index, datas and treasures open a lottery dialog, the prop picker or
 * other screens, and some of those screens' result codes trigger a user reload.
 */
package com.evvoro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvoro.BaseActivity;
import com.evvoro.R;
import com.evvoro.bean.GameData;
import com.evvoro.bean.PropsData;
import com.evvoro.bean.TreasureData;
import com.evvoro.db.DB_Props;
import com.evvoro.db.DB_Treasure;
import com.evvoro.db.DB_User;
import com.evvoro.utils.MacUtils;
import com.evvoro.view.DialogLoad;
import com.evvoro.view.DialogLottert;
import com.evvoro.view.DialogProps;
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
 * Glide's RequestListener toggles the avatar's visibility, one OnClickListener serves every button
 * through a switch on view id, and DialogPropsBacktrack reports which prop was picked in the
 * dialog.
 */
public class HomeActivity extends BaseActivity implements RequestListener, View.OnClickListener, DialogProps.DialogPropsBacktrack {
    TextView top_view, props_tv, rate_tv_1, rate_tv_2, rate_tv_3, debris_tv_1, debris_tv_2, debris_tv_3, show_message, members_tv, uids_tv, money_tv;
    View btn_props, btn_back;
    String money, members, uids;
    ImageView figure_iv;
    DialogProps dialogProps;
    SharedPreferences sp;
    GameData data;
    DialogLoad load;
    /**
     * Filled in server order by load_props_data; props_index points into this list, so it must not
     * be read before the list is non-empty.
     */
    List<PropsData> datas=new ArrayList<>();
    /**
     * Chest buttons 1, 2 and 3 use entries 0, 1 and 2 of this list, so the server's order decides
     * which chest gets which ratio and debris count.
     */
    List<TreasureData> treasures=new ArrayList<>();
    /**
     * Starts at 0, so the first prop returned is shown until the user picks another in the dialog.
     */
    int props_index = 0;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        // The dialog is built with the datas list while it is still empty; props are added to that
        // list later, once the server replies.
        dialogProps = new DialogProps(this,datas);
        dialogProps.setViewItemClickListener(this);
        sp = app.sp;
        data = getIntent().getParcelableExtra("game_data");
        // Without the game record, nearly every view and request below would dereference null, so
        // the activity finishes and returns before touching any view.
        if (data == null) {
            Toast.makeText(this, "获取游戏数据失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        btn_props = findViewById(R.id.btn_props);
        show_message = (TextView) findViewById(R.id.show_message);
        top_view = (TextView) findViewById(R.id.top_view);
        money_tv = (TextView) findViewById(R.id.money_tv);
        props_tv = (TextView) findViewById(R.id.props_tv);
        uids_tv = (TextView) findViewById(R.id.uids_tv);
        members_tv = (TextView) findViewById(R.id.members_tv);
        rate_tv_1 = (TextView) findViewById(R.id.rate_tv_1);
        rate_tv_2 = (TextView) findViewById(R.id.rate_tv_2);
        rate_tv_3 = (TextView) findViewById(R.id.rate_tv_3);
        debris_tv_1 = (TextView) findViewById(R.id.debris_tv_1);
        debris_tv_2 = (TextView) findViewById(R.id.debris_tv_2);
        debris_tv_3 = (TextView) findViewById(R.id.debris_tv_3);
        figure_iv = (ImageView) findViewById(R.id.figure_iv);
        btn_back = findViewById(R.id.btn_back);
        load=new DialogLoad(this);
        findViewById(R.id.baoxiang_1).setOnClickListener(this);
        findViewById(R.id.baoxiang_2).setOnClickListener(this);
        findViewById(R.id.baoxiang_3).setOnClickListener(this);
        findViewById(R.id.open_url).setOnClickListener(this);
        findViewById(R.id.pay_money).setOnClickListener(this);
        findViewById(R.id.my_card).setOnClickListener(this);
        findViewById(R.id.pay_vip).setOnClickListener(this);
        findViewById(R.id.figure_iv).setOnClickListener(this);
        findViewById(R.id.config_btn).setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_props.setOnClickListener(this);
        top_view.setText(data.name);

        // An empty bulletin is replaced by a fixed placeholder text, so the message view is never
        // blank.
        show_message.setText(data.bulletin.equals("") ? "暂无通知" : data.bulletin);
        // The network refresh is started first, but updateUserViewData shows the cached preference
        // values right away, so the header is filled before load_user answers.
        updateUserData();
        updateUserViewData();
        load_props_data();
        // The avatar URL is the server base plus the game's figure path; this activity is the
        // listener, so a failed load hides the ImageView.
        Glide.with(this).load("http://www.cdkey-server.example/" + data.figure).listener(this).into(figure_iv);
    }

    /**
     * Shows the loading dialog and posts the game id under the DB_Props.type key; it deliberately
     * leaves the dialog open, because load_treasure_data dismisses it when the chain ends.
     */
    private  void load_props_data(){
        load.show();
        Map<String, String> map = new HashMap<>();
        map.put(DB_Props.type, data.id);
        PostFormBuilder builder = OkHttpUtils.post().url("https://www.cdkey-server.example:8080//load_props");
        builder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load.dismiss();
                Toast.makeText(HomeActivity.this,"获取服务器数据失败",Toast.LENGTH_SHORT).show();
                // A transport failure closes the screen, since chests and props cannot work
                // without this data; a server-side rejection is handled in onResponse instead.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // A flag of "0" sends the server's msg text to ExitDialog and skips parsing,
                    // so datas stays empty in that case.
                    if (jb.getString("flag").equals("0")) {
                        ExitDialog.showDialog(app, jb.getString("msg"));
                    } else {
                        JSONArray array = jb.getJSONArray("msg");
                        for(int i=0;i<array.length();i++){
                            JSONObject object1=array.getJSONObject(i);
                            // This local data shadows the activity's GameData field within the
                            // loop only.
                            PropsData data=new PropsData();
                            data.id=object1.getString(DB_Props.id);
                            data.name=object1.getString(DB_Props.name);
                            data.img=object1.getString(DB_Props.img);
                            data.qing=object1.getString(DB_Props.qing);
                            data.huang=object1.getString(DB_Props.huang);
                            data.bai=object1.getString(DB_Props.bai);
                            // Entries are appended and the list is never cleared, so a second call
                            // would duplicate props.
                            datas.add(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after a "0" flag and after a parse error, so the treasure
                // request and the final dismissal of the loading dialog always follow.
                load_treasure_data();
            }
        });
    }

    /**
     * Posts no parameters, so every game gets the same treasure list; this is the end of the chain
     * started by load_props_data.
     */
    private void load_treasure_data(){
       OkHttpUtils.post().url("https://www.cdkey-server.example:8080//load_treasure").build().execute(new StringCallback() {
           @Override
           public void onError(Call call, Exception e, int id) {
               load.dismiss();
               Toast.makeText(HomeActivity.this,"获取服务器数据失败",Toast.LENGTH_SHORT).show();
               finish();
           }
           @Override
           public void onResponse(String response, int id) {
               try {
                   JSONObject jb = new JSONObject(response);
                   if (jb.getString("flag").equals("0")) {
                       // As with props, a "0" flag leaves treasures empty, and the chest labels
                       // then keep their layout text.
                       ExitDialog.showDialog(app, jb.getString("msg"));
                   } else {
                       JSONArray array = jb.getJSONArray("msg");
                       for(int i=0;i<array.length();i++){
                           JSONObject object1=array.getJSONObject(i);
                           TreasureData data=new TreasureData();
                           data.id=object1.getString(DB_Treasure.id);
                           data.name=object1.getString(DB_Treasure.name);
                           data.ratio=object1.getString(DB_Treasure.ratio);
                           data.debris=object1.getString(DB_Treasure.debris);
                           // Appended in server order; indexes 0 to 2 later map to the three chest
                           // buttons.
                           treasures.add(data);
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               // Drawing happens before the dismissal, so the loader covers the screen until the
               // props and rates are in place.
               notificationupdateprops();
               load.dismiss();
           }
       });
    }

    /**
     * Reads only cached preferences, with defaults; e.g. on a first launch before load_user
     * replies, the balance shows "0" and the uids show "000000".
     */
    private void updateUserViewData() {
        money = sp.getString(DB_User.balance, "0");
        members = sp.getString(DB_User.members, "普通用户");
        uids = sp.getString(DB_User.uids, "000000");

        money_tv.setText(money);
        members_tv.setText(members);
        Drawable drawable = getResources().getDrawable(R.mipmap.img_ruby_huang);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon is added only when the membership text contains that substring; other texts
        // leave the view as it was.
        if (members.contains("黄金")) {
            members_tv.setCompoundDrawables(drawable, null, null, null);
        }
        uids_tv.setText(uids);
    }

    /**
     * Posts to the UI thread so it can be called from network callbacks and from the dialog
     * callback alike; it reads datas at props_index, which must be within range.
     */
    private  void  notificationupdateprops(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(datas.size()!=0) {
                    props_tv.setText(datas.get(props_index).name);
                    // The three rate and debris rows read indexes 0, 1 and 2 directly, so with
                    // fewer than three treasures they are left untouched rather than throwing.
                    if (treasures.size() < 3) return;
                    // The ratio and debris fields are server strings inserted as they are, e.g. a
                    // ratio of "2" gives "2倍几率".
                    rate_tv_1.setText(String.format("%s倍几率", treasures.get(0).ratio));
                    rate_tv_2.setText(String.format("%s倍几率", treasures.get(1).ratio));
                    rate_tv_3.setText(String.format("%s倍几率", treasures.get(2).ratio));
                    debris_tv_1.setText(String.format("获得%s张碎片", treasures.get(0).debris));
                    debris_tv_2.setText(String.format("获得%s张碎片", treasures.get(1).debris));
                    debris_tv_3.setText(String.format("获得%s张碎片", treasures.get(2).debris));
                }else {
                    props_tv.setText("暂无礼包");
                }
            }
        });
    }
    /**
     * Identifies the device by its hardware address plus the tg string resource, and on success
     * stores six account fields that updateUserViewData and other screens read from shared
     * preferences.
     */
    public void updateUserData() {
        String mac = MacUtils.getMachineHardwareAddress(app);
        Map<String, String> map = new HashMap<>();
        map.put(DB_User.usermac, mac);
        map.put("tg", getResources().getString(R.string.tg));
        PostFormBuilder formBuilder = OkHttpUtils.post().url("https://www.cdkey-server.example:8080//load_user");
        formBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure only shows a toast; the cached preference values stay on screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, "服务器失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("flag").equals("0")) {
                        ExitDialog.showDialog(app, jb.getString("msg"));
                    } else {
                        JSONObject object = jb.getJSONObject("msg");
                        SharedPreferences.Editor editor = app.sp.edit();
                        editor.putString(DB_User.id, object.getString(DB_User.id));
                        editor.putString(DB_User.usermac, object.getString(DB_User.usermac));
                        editor.putString(DB_User.uids, object.getString(DB_User.uids));
                        editor.putString(DB_User.balance, object.getString(DB_User.balance));
                        editor.putString(DB_User.members, object.getString(DB_User.members));
                        editor.putString(DB_User.qq, object.getString(DB_User.qq));
                        // commit writes synchronously, so the updateUserViewData call below
                        // already reads the new values.
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a "0" flag or a parse error, and in those cases simply redraws
                // the cached values.
                updateUserViewData();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Hides the avatar when loading fails; returning false leaves Glide's own error handling
        // in place.
        figure_iv.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Shows the view again on success, covering the case where an earlier failure had hidden
        // it.
        figure_iv.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.config_btn:
                Intent intent_my = new Intent(this, MyActivity.class);
                startActivity(intent_my);
                break;
            case R.id.figure_iv:
                Intent intent = new Intent(this, VipActivity.class);
                // VIP, recharge and avatar clicks all use request code 1001, and onActivityResult
                // tells their outcomes apart by result code.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_props:
                // The dialog lists datas; choosing an item comes back through
                // ViewItemClickListener.
                dialogProps.show();
                break;
            case R.id.baoxiang_1:
                // Each chest needs at least one prop (otherwise a toast) and its own treasure
                // entry (otherwise the click does nothing); the dialog gets the currently selected
                // prop and that chest's treasure.
                if(datas.size()==0){
                    Toast.makeText(app,"暂无礼包",Toast.LENGTH_SHORT).show();
                }else if(treasures.size()>0){
                    lottert=new DialogLottert(this, datas.get(props_index), treasures.get(0));
                    lottert.show();
                }
                break;
            case R.id.baoxiang_2:
                if(datas.size()==0){
                    Toast.makeText(app,"暂无礼包",Toast.LENGTH_SHORT).show();
                }else if(treasures.size()>1){
                    lottert=new DialogLottert(this, datas.get(props_index), treasures.get(1));
                    lottert.show();
                }
                break;
            case R.id.baoxiang_3:
                if(datas.size()==0){
                    Toast.makeText(app,"暂无礼包",Toast.LENGTH_SHORT).show();
                }else if(treasures.size()>2){
                    lottert=new DialogLottert(this, datas.get(props_index), treasures.get(2));
                    lottert.show();
                }
                break;
            case R.id.pay_vip:
                startActivityForResult(new Intent(this, VipActivity.class), 1001);
                break;
            case R.id.pay_money:
                startActivityForResult(new Intent(this, PayMoneyActivity.class), 1001);
                break;
            case R.id.my_card:
                Intent intent_card = new Intent(this, MyCardActivity.class);
                // The same GameData record is forwarded, so the card screen sees the game this
                // screen was opened for.
                intent_card.putExtra("game_data", data);
                startActivity(intent_card);
                break;
            case R.id.open_url:
                Intent intent_url = new Intent();
                intent_url.setAction(Intent.ACTION_VIEW);
                // The game's cdkurl is handed to any app that handles ACTION_VIEW for that URI.
                Uri content_url = Uri.parse(data.cdkurl);
                intent_url.setData(content_url);
                startActivity(intent_url);
                break;
            default:
                break;
        }
    }

    @Override
    public void ViewItemClickListener(int position) {
        // Stores the position picked in the prop dialog and redraws, so later chest clicks use the
        // new prop.
        props_index = position;
        notificationupdateprops();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1002 from a 1001 request reloads the account (e.g. after a recharge); 1003 goes
        // straight to the card screen. this.data is needed because the parameter named data
        // shadows the field.
        if (requestCode == 1001 && resultCode == 1002) {
            updateUserData();
        } else if (requestCode == 1001 && resultCode == 1003) {
            Intent intent_card = new Intent(this, MyCardActivity.class);
            intent_card.putExtra("game_data", this.data);
            startActivity(intent_card);
        }
    }

    /**
     * Holds the lottery dialog of the latest chest click; each click replaces it with a new
     * instance.
     */
    private DialogLottert lottert;
}
