/*
 * Shows a list of PropsData items in a dialog anchored to the bottom of the screen, laid out as a
 * three-column grid through HomeAdapter. Tapping an item passes its position to the registered
 * DialogPropsBacktrack, if there is one, and then closes the dialog. The back button only closes
 * it.
 */
package com.evvoro.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvoro.R;
import com.evvoro.adapter.HomeAdapter;
import com.evvoro.bean.PropsData;

import java.util.List;

public class DialogProps extends Dialog implements View.OnClickListener , HomeAdapter.RecyclerViewItemClickListener {

    View btn_back;
    RecyclerView recyclerview;
    HomeAdapter adapter;
    List<PropsData> datas;

    DialogPropsBacktrack backtrack;

    Context context;


    public DialogProps(@NonNull Context context, List<PropsData> datas) {
        super(context, R.style.PropseDialog);
        setContentView(R.layout.dialog_props);
        // Touches outside the dialog do not close it, so only the back button or an item tap
        // closes it.
        this.setCanceledOnTouchOutside(false);
        this.datas = datas;
        this.context = context;
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        // The attributes are changed to full width, wrapped height and bottom gravity. They take
        // effect only when passed back through setAttributes below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        lp.alpha = 0.99f; // 透明度
        dialogWindow.setAttributes(lp);

        btn_back = findViewById(R.id.btn_back);
        adapter = new HomeAdapter(datas, context);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, so seven items fill three rows (3 + 3 + 1).
        recyclerview.setLayoutManager(new GridLayoutManager(context,3));
        recyclerview.setAdapter(adapter);




        btn_back.setOnClickListener(this);
        adapter.setOnRecyclerViewItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.dismiss();
                break;
        }

    }

    /**
     * Optional, and can be set after construction; it only needs to be set before the user taps an
     * item.
     */
    public void setViewItemClickListener(DialogPropsBacktrack listener){
        backtrack = listener;
    }

    @Override
    public void OnRecyclerViewItemClickListener(int position) {
        // With no listener set, an item tap only closes the dialog.
        if (backtrack != null)
            backtrack.ViewItemClickListener(position);
        this.dismiss();
    }

    public interface  DialogPropsBacktrack{
        void ViewItemClickListener(int position);
    }

}
