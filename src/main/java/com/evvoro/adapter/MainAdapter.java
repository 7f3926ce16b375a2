/*
 * Shows the game list as a grid of item_game cells, with each icon loaded by Glide from CDK_URL
 * plus the game's img. A tap starts HomeActivity, passing the tapped GameData as the parcelable
 * extra "game_data".
 */
package com.evvoro.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvoro.R;
import com.evvoro.bean.GameData;
import com.evvoro.ui.HomeActivity;
import com.evvoro.utils.UrlAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The game grid: icon and name of each game; a tap opens that game's home.
 */
public class MainAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until the first addDatas.
     */
    private List<GameData> list = new ArrayList<>();

    public void addDatas(List<GameData> list) {
        // Replaces the whole list rather than appending to it, then redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Final so the click listener below can send the game of this bind.
        final GameData data = list.get(position);
        GameViewHolder holder = (GameViewHolder) h;
        holder.name_tv.setText(data.name);
        Glide.with(holder.itemView.getContext()).load(UrlAddress.CDK_URL + data.img).into(holder.img_iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the view's context, the activity holding the grid, so the adapter keeps no
                // context of its own.
                Intent intent = new Intent(view.getContext(), HomeActivity.class);
                intent.putExtra("game_data", data);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView img_iv;
        TextView name_tv;

        public GameViewHolder(View h) {
            super(h);
            img_iv = (ImageView) h.findViewById(R.id.img_iv);
            name_tv = (TextView) h.findViewById(R.id.name_tv);
        }
    }
}
