/*
 * Shows a full-width dialog anchored at the bottom, with one prop's icon and name above a
 * three-column grid of result entries. The constructor does all the setup: it sets the layout,
 * sizes the window, attaches a CjjgAdapter to the RecyclerView, loads the icon with Glide and
 * hands the map to the adapter. Only the back button is registered for clicks, and onClick just
 * dismisses.
 */
package com.evvoro.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvoro.R;
import com.evvoro.adapter.CjjgAdapter;
import com.evvoro.bean.CjjgData;
import com.evvoro.bean.PropsData;

import java.util.Map;

public class CjjgDialog extends Dialog implements View.OnClickListener {

    PropsData propsData;

    private RecyclerView recyclerview;
    private TextView wenzi;
    private ImageView tupian;

    private CjjgAdapter adapter;

    public CjjgDialog(@NonNull Context context, PropsData propsData, Map<String, CjjgData> list) {
        super(context, R.style.PropseDialog);
        this.propsData = propsData;
        // setContentView has to run before the findViewById calls below, or every lookup would
        // return null.
        setContentView(R.layout.dialog_cjjg);
        // Taps outside the window leave the dialog open, so closing goes through the back_iv
        // button.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        dialogWindow.setWindowAnimations(R.style.dialogstyle_zoom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // setAttributes applies the whole parameter set, so its gravity too is the bottom.
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 0.99f;// 透明度
        dialogWindow.setAttributes(lp);


        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Entries fill the grid three per row, so six entries take two rows.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));

        wenzi = (TextView) findViewById(R.id.wenzi);
        tupian = (ImageView) findViewById(R.id.tupian);
        findViewById(R.id.back_iv).setOnClickListener(this);

        adapter = new CjjgAdapter();
        recyclerview.setAdapter(adapter);

        // The URL is the fixed host prefix followed by propsData.img, and propsData must not be
        // null because this line and the next both read it.
        Glide.with(context).load("http://www.images-host.example/" + propsData.img).into(tupian);
        wenzi.setText(propsData.name);
        adapter.setDatas(list);
        // Makes the attached grid redraw with the entries just handed over.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
