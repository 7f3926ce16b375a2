/*
 * Lists the user's codes for one game in a RecyclerView, with one item_text row per CdkData of the
 * list given to the constructor. Each row shows that element's code and the time it was added,
 * matched by position.
 */
package com.evvoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvoro.R;
import com.evvoro.bean.CdkData;

import java.util.List;

/**
 * The user's codes for a game: the code and the time it was added.
 */
public class CdkAdatper extends RecyclerView.Adapter {
    /**
     * Kept by reference, so entries the caller adds to the same list appear once this adapter is
     * notified.
     */
    private List<CdkData> list;

    public CdkAdatper(List<CdkData> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CdkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Row i shows list element i, and getItemCount is list.size(), so every bound position is
        // in range.
        CdkData data = list.get(position);
        ((CdkViewHolder) h).cdk_tv.setText(data.getCdk());
        ((CdkViewHolder) h).time_tv.setText(data.getAddtime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CdkViewHolder extends RecyclerView.ViewHolder {
        TextView cdk_tv, time_tv;

        public CdkViewHolder(View h) {
            super(h);
            // The added time goes into cdk_name_tv, the second text view of item_text, and the
            // code into name_tv.
            cdk_tv = (TextView) h.findViewById(R.id.name_tv);
            time_tv = (TextView) h.findViewById(R.id.cdk_name_tv);
        }
    }
}
