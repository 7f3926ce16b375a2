/*
 * Shows a single-choice list of GoldData purchase options in a RecyclerView, drawing each row's
 * radio button background from the item's opt flag. index remembers the selected position. A tap
 * clears opt on the old item, sets it on the tapped one, refreshes both rows and reports the
 * choice to an optional listener. addDatas resets index to 0 without touching any opt flag, so the
 * selection starts from whatever flags the new data carries.
 */
package com.evvoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvoro.R;
import com.evvoro.bean.GoldData;

import java.util.ArrayList;
import java.util.List;

public class PayMoneyAdapter extends RecyclerView.Adapter {
    /**
     * Position of the selected row, whose opt flag the next tap on another row clears.
     */
    private int index = 0;
    private List<GoldData> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps a reference to the given list rather than a copy. When a different list object is
     * passed, the one held before is emptied first, which also empties it for anyone else holding
     * it.
     */
    public void addDatas(List<GoldData>  list) {
        if (this.list != list)
            this.list.clear();
        this.list = list;
        index = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        if (h instanceof PayViewHolder) {

            final GoldData data = list.get(position);
            ((PayViewHolder) h).money_tv.setText(String.format("%s金币", data.name));
            ((PayViewHolder) h).money_tv2.setText("￥" + data.price);
            if (data.isOpt()) {
                ((PayViewHolder) h).radio_bt.setBackgroundResource(R.mipmap.shihuang);
            } else {
                ((PayViewHolder) h).radio_bt.setBackgroundResource(R.mipmap.huangquan);
            }
            ((PayViewHolder) h).layout_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected skips the clear step. Example: with
                    // index 0, tapping position 2 sets item 0's opt to false and item 2's to true,
                    // refreshes rows 0 and 2, and sets index to 2.
                    if (index != position) {
                        list.get(index).setOpt(false);
                        notifyItemChanged(index);

                    }
                    data.setOpt(true);
                    notifyItemChanged(position);
                    index = position;

                    // The listener is optional; when set, it receives both the position and the
                    // tapped item.
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClickListener(position, data);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, GoldData datas);
    }

    class PayViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radio_bt;
        private TextView money_tv, money_tv2;
        private View layout_ll;

        public PayViewHolder(View h) {
            super(h);

            radio_bt = (RadioButton) h.findViewById(R.id.radio_bt);
            money_tv = (TextView) h.findViewById(R.id.money_tv);
            money_tv2 = (TextView) h.findViewById(R.id.money_tv2);
            layout_ll = h.findViewById(R.id.layout_ll);
        }
    }
}
