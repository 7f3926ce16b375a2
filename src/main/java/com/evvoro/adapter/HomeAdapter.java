/*
 * Shows a game's gift packs as a grid of item_game cells, loading each icon with Glide from
 * CDK_URL plus the pack's img. Taps go back to the owner through an optional listener, set after
 * construction.
 */
package com.evvoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvoro.R;
import com.evvoro.bean.PropsData;
import com.evvoro.utils.UrlAddress;

import java.util.List;

/**
 * The gift-pack grid: icon and name of each pack; a tap reports its position.
 */
public class HomeAdapter extends RecyclerView.Adapter {
    private List<PropsData> list;
    private Context context;
    /**
     * Null until setOnRecyclerViewItemClickListener is called, and taps before then do nothing.
     */
    private RecyclerViewItemClickListener listener;

    public HomeAdapter(List<PropsData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        PropsData data = list.get(position);
        PropsViewHolder holder = (PropsViewHolder) h;
        holder.name_tv.setText(data.name);
        // Glide.with(context) ties the load to the context passed in, so loads follow its
        // lifecycle.
        Glide.with(context).load(UrlAddress.CDK_URL + data.img).into(holder.img_iv);
        // Each bind sets a new listener, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.OnRecyclerViewItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reports the tapped pack's position, not the pack itself.
     */
    public interface RecyclerViewItemClickListener {
        void OnRecyclerViewItemClickListener(int position);
    }

    class PropsViewHolder extends RecyclerView.ViewHolder {
        ImageView img_iv;
        TextView name_tv;

        public PropsViewHolder(View h) {
            super(h);
            img_iv = (ImageView) h.findViewById(R.id.img_iv);
            name_tv = (TextView) h.findViewById(R.id.name_tv);
        }
    }
}
