/*
 * Builds a card list for a RecyclerView with up to three kinds of row: an optional lottery banner
 * at position 0 when price reaches top_num, one row per MyCardData, and a trailing CDK row when
 * cdkDatas is non-empty. Every row inflates the same item_mycard layout, and onBindViewHolder
 * picks which of root_view1, root_view2 or root_view3 to show, so any recycled holder can serve
 * any row. getLotteryRowCount supplies the offset that maps adapter positions to list indexes,
 * both in getItemCount and when binding. Card rows whose data reports isx can post a redeem
 * request and, on success, show a dialog whose buttons report the row position back through
 * setOnClickListener.
 */
package com.evvoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvoro.R;
import com.evvoro.bean.CdkData;
import com.evvoro.bean.MyCardData;
import com.evvoro.db.DB_Debris;
import com.evvoro.db.DB_User;
import com.evvoro.ui.LotteryListActivity;
import com.evvoro.view.CustomDialog;
import com.evvoro.view.DialogLoad;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardAdatper extends RecyclerView.Adapter {
    /**
     * Shown in the trailing row through CdkAdatper; it also decides whether getItemCount adds that
     * row, since an empty list removes it.
     */
    List<CdkData> cdkDatas;
    private Context context;
    /**
     * Owned by the adapter: setDatas copies elements into it rather than keeping the caller's
     * list.
     */
    private List<MyCardData> list = new ArrayList<>();
    private int lottery_sum;
    private int top_num;
    /**
     * Compared with top_num, so when price >= top_num the lottery banner takes position 0 and
     * shifts every card row down by one. Both default to 0, so if neither setter is called the
     * banner is shown.
     */
    private int price;
    private String name;
    /**
     * Created once in onCreateViewHolder and reused by every redeem click to show progress.
     */
    DialogLoad load;
    /**
     * Called with the card row's adapter position after the user presses a button in the success
     * dialog.
     */
    setOnClickListener onClickListener;


    /**
     * The CDK list is held by reference and name becomes the CDK row title; card data arrives
     * later through setDatas.
     */
    public MyCardAdatper(List<CdkData> cdkDatas, String name) {
        this.cdkDatas = cdkDatas;
        this.name = name;
    }

    /**
     * These setters, like setDatas, do not notify the RecyclerView, so a new value shows only
     * after the caller triggers a refresh.
     */
    public void setLottery_sum(int lottery_sum) {
        this.lottery_sum = lottery_sum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTop_num(int top_num) {
        this.top_num = top_num;
    }

    /**
     * Empties the owned list and copies the incoming elements in, so later changes to the caller's
     * list don't reach the adapter.
     */
    public void setDatas(List<MyCardData> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Opened lazily in onCreateViewHolder; the redeem request reads the stored usermac from it,
     * defaulting to an empty string.
     */
    SharedPreferences sp;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context, load and sp are set here because the adapter has no Context until a holder is
        // created; onBindViewHolder relies on them, which works because RecyclerView creates a
        // holder before binding it.
        context = parent.getContext();
        if (load == null) {
            load = new DialogLoad(context);
        }
        if (sp == null) {
            sp = context.getSharedPreferences("USER", Context.MODE_PRIVATE);

        }
        //加载item布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycard, parent, false);
        return new MyViewHodel(view);
    }

    public void setOnClickListener(setOnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    /**
     * The int passed is the adapter position, which includes the banner offset, not the index into
     * the card list.
     */
    public interface setOnClickListener {
        void setOnClickListener(int position);

    }

    /**
     * 达到金额时顶部显示抽奖条目返回1 没有返回0
     */
    private int getLotteryRowCount() {
        // Uses the same test as the banner branch in onBindViewHolder, so the two stay in step;
        // the result is the offset subtracted from a position to get a card list index.
        int num = 0;
        if (price >= top_num) {
            num = 1;
        } else {
            num = 0;
        }
        return num;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        // view_rl is made visible first because a recycled holder may have been hidden by the
        // trailing-row branch. That branch hides the row when the card list is empty, so with no
        // cards the CDK row counted by getItemCount is never shown.
        if (h instanceof MyViewHodel) {
            ((MyViewHodel) h).view_rl.setVisibility(View.VISIBLE);
            // 如果达到一定金额后就显示
            if (price >= top_num && position == 0) {
                ((MyViewHodel) h).root_view1.setVisibility(View.GONE);
                ((MyViewHodel) h).root_view2.setVisibility(View.GONE);
                ((MyViewHodel) h).root_view3.setVisibility(View.VISIBLE);

                ((MyViewHodel) h).price_tv.setText(String.format(context.getResources().getString(R.string.text_1), "" + price));
                ((MyViewHodel) h).lottery_sum_tv.setText(String.format(context.getResources().getString(R.string.text_2), "" + lottery_sum));
                ((MyViewHodel) h).img_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens LotteryListActivity from the Context taken from the parent view.
                        Intent intent = new Intent(context, LotteryListActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else if (position - getLotteryRowCount() == list.size()) {
                //如果为0 
                if ((position - getLotteryRowCount()) == 0 || cdkDatas.size() == 0) {
                    ((MyViewHodel) h).view_rl.setVisibility(View.GONE);
                } else {
                    ((MyViewHodel) h).root_view1.setVisibility(View.GONE);
                    ((MyViewHodel) h).root_view2.setVisibility(View.VISIBLE);
                    ((MyViewHodel) h).root_view3.setVisibility(View.GONE);
                    ((MyViewHodel) h).recyclerview.setFocusable(false);
                    ((MyViewHodel) h).cdk_list.setLayoutManager(new LinearLayoutManager(context));
                    ((MyViewHodel) h).cdk_list.setAdapter(new CdkAdatper(cdkDatas));
                    ((MyViewHodel) h).cdk_list.getAdapter().notifyDataSetChanged();
                    ((MyViewHodel) h).title_tv2.setText(name);
                    ((MyViewHodel) h).cdk_tv2.setText("CDK");
                }

            } else {
                ((MyViewHodel) h).root_view1.setVisibility(View.VISIBLE);
                ((MyViewHodel) h).root_view2.setVisibility(View.GONE);
                ((MyViewHodel) h).root_view3.setVisibility(View.GONE);

                // The index is shifted when the banner occupies position 0; with the banner shown,
                // position 1 reads card 0.
                final MyCardData data = list.get(position - getLotteryRowCount());
                ((MyViewHodel) h).recyclerview.setLayoutManager(new GridLayoutManager(context, 3) {
                    // The 3-column grid cannot scroll vertically, so it lays out all its cells
                    // inside the outer list instead of scrolling on its own.
                    @Override
                    public boolean canScrollVertically() {
                        //禁止纵向滑动
                        return false;
                    }

                });
                // A fresh grid adapter and layout manager are made on every bind, so nothing from
                // a previously bound card carries over.
                CjjgAdapter adapter = new CjjgAdapter();
                ((MyViewHodel) h).recyclerview.setFocusable(false);  //去除焦点
                ((MyViewHodel) h).recyclerview.setAdapter(adapter);

                adapter.setDatas(data.getMap());
                adapter.notifyDataSetChanged();
                // The image path from the data is appended to a fixed host prefix before Glide
                // loads it.
                Glide.with(context).load("http://www.cardhost.example/" + data.getImg_url()).into(((MyViewHodel) h).tupian);
                ((MyViewHodel) h).wenzi.setText("" + data.getName());
                // Only cards with isx true get the redeem image and a click handler; the others
                // just show the alternate image.
                if (data.isx()) {/// 是否领取
                    ((MyViewHodel) h).duihuan_img.setImageResource(R.mipmap.img_122);
                    ((MyViewHodel) h).duihuan_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The progress dialog stays up until the request ends; onError and
                            // onResponse both dismiss it.
                            load.show();
                            Map<String, String> map = new HashMap<>();
                            // The request identifies the user by the usermac stored in the USER
                            // preferences and the card by its id.
                            map.put(DB_User.usermac, sp.getString(DB_User.usermac, ""));//macaddress
                            map.put(DB_Debris.id, data.getId());
                            OkHttpUtils.post().url("https://www.cardhost.example:8080//load_getcdk").params(map).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                                    load.dismiss();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject object = null;
                                    try {
                                        object = new JSONObject(response);
                                        // A flag of "1" means success and its msg goes into a
                                        // dialog; any other flag shows msg as a toast. A body that
                                        // is not JSON or lacks a key only prints the exception.
                                        if (object.getString("flag").equals("1")) {
                                            // Copied into a final local so the dialog's click
                                            // listener can read msg later.
                                            final JSONObject finalObject = object;
                                            CustomDialog dialog = new CustomDialog(context);
                                            dialog.setTitle("兑换成功");
                                            dialog.setMessage(object.getString("msg"));
                                            dialog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Only the positive button copies msg to the
                                                    // clipboard; every button press, that one included,
                                                    // then reports the position to onClickListener.
                                                    switch (view.getId()) {
                                                        case R.id.positiveButton:
                                                            try {
                                                                // This is the older android.text.ClipboardManager,
                                                                // whose setText takes plain text.
                                                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                                cm.setText(finalObject.getString("msg"));
                                                                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    onClickListener.setOnClickListener(position);
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Placed after the try/catch so the progress dialog is
                                    // dismissed whether or not parsing succeeds.
                                    load.dismiss();
                                }
                            });

                        }
                    });
                } else {
                    ((MyViewHodel) h).duihuan_img.setImageResource(R.mipmap.img_123);
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        // One CDK row is added only when cdkDatas is non-empty. Example: price 100, top_num 50,
        // three cards and two CDKs give 3 + 1 + 1 = 5 rows; position 0 is the banner, 1 to 3 are
        // cards 0 to 2, and for position 4 the value 4 − 1 equals list.size(), so it binds as the
        // CDK row.
        int i = (cdkDatas.size() == 0 ? 0 : 1);
        return list.size() + i  + getLotteryRowCount();
    }

    /**
     * Holds every sub-view of item_mycard so that any row kind can be bound onto any recycled
     * holder.
     */
    class MyViewHodel extends RecyclerView.ViewHolder {
        private RecyclerView recyclerview;
        private ImageView duihuan_img;
        private ImageView tupian;
        private Button item_btn;
        private TextView wenzi, title_tv2, cdk_tv2, price_tv, lottery_sum_tv;
        private TextView img_btn;
        private View root_view1, root_view2, root_view3, view_rl;
        RecyclerView cdk_list;

        public MyViewHodel(View h) {
            super(h);
            // Lets the AutoLayout library adapt the inflated view's sizes before the children are
            // looked up.
            AutoUtils.auto(h);
            recyclerview = (RecyclerView) h.findViewById(R.id.recyclerview);
            duihuan_img = (ImageView) h.findViewById(R.id.duihuan_img);
            tupian = (ImageView) h.findViewById(R.id.tupian);
            item_btn = (Button) h.findViewById(R.id.item_btn);
            wenzi = (TextView) h.findViewById(R.id.wenzi);
            price_tv = (TextView) h.findViewById(R.id.price_tv);
            lottery_sum_tv = (TextView) h.findViewById(R.id.lottery_sum_tv);
            title_tv2 = (TextView) h.findViewById(R.id.title_tv2);
            cdk_tv2 = (TextView) h.findViewById(R.id.cdk_tv2);

            img_btn = (TextView) h.findViewById(R.id.img_btn);

            root_view1 = h.findViewById(R.id.root_view1);
            root_view2 = h.findViewById(R.id.root_view2);
            root_view3 = h.findViewById(R.id.root_view3);
            view_rl = h.findViewById(R.id.view_rl);
            // The nested CDK list uses the recyclerview2 id, separate from the card grid.
            cdk_list = (RecyclerView) h.findViewById(R.id.recyclerview2);
        }
    }

}
