/*
 * A blocking loading dialog: full width, cannot be cancelled, and shows load_view as soon as it is
 * created. Callers show it before a request and dismiss it in the request's callback. hideView and
 * showView toggle the layout_ll container without closing the dialog.
 */
package com.evvoro.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvoro.R;

/**
 * 加载提示框
 */

public class DialogLoad extends Dialog {
    View view;

    public DialogLoad(@NonNull Context context) {
        super(context, R.style.PropseDialog);
        setContentView(R.layout.dialog_load);
        // With both cancel paths disabled, the dialog stays up until the caller dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window dialogWindow = getWindow();
        // 显示默认在底下
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle_zoom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        view = findViewById(R.id.layout_ll);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.99f; // 透明度
        dialogWindow.setAttributes(lp);
        findViewById(R.id.load_view).setVisibility(View.VISIBLE);
    }

    public void hideView() {
        view.setVisibility(View.GONE);

    }

    public void showView() {
        view.setVisibility(View.VISIBLE);
    }

}
