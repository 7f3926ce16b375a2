/*
 * Shows a gift pack's debris pieces as item_text rows, one per map entry. The map is read by key,
 * not by iteration order, so row i always shows key debris(i+1) however the HashMap stores it.
 */
package com.evvoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoro.R;
import com.evvoro.bean.CjjgData;

import java.util.HashMap;
import java.util.Map;

/**
 * The ten debris cells of a gift pack, "debris1" to "debris10" in order: its number and count.
 */
public class CjjgAdapter extends RecyclerView.Adapter {
    private Map<String, CjjgData> map = new HashMap<>();

    /**
     * Replaces the map without notifying, so callers must notify the adapter before the rows
     * change.
     */
    public void setDatas(Map<String, CjjgData> map) {
        this.map = map;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DebrisViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Position 0 reads "debris1" and position 9 reads "debris10", so the map needs exactly the
        // keys debris1 to debris<size>. The name fills 碎片%s and the price, here the count, fills
        // x%s.
        CjjgData data = map.get("debris" + (position + 1));
        ((DebrisViewHolder) h).name_tv.setText(String.format("碎片%s", data.getName()));
        ((DebrisViewHolder) h).count_tv.setText(String.format("x%s", data.getPrice()));
    }

    @Override
    public int getItemCount() {
        return map.size();
    }

    class DebrisViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, count_tv;

        public DebrisViewHolder(View h) {
            super(h);
            name_tv = (TextView) h.findViewById(R.id.name_tv);
            count_tv = (TextView) h.findViewById(R.id.cdk_name_tv);
        }
    }
}
