/*
 * A confirmation dialog with a title, a message and two buttons, which the user cannot cancel.
 * Both buttons are routed through one onClick, which forwards the click to an optional external
 * listener and then dismisses the dialog. Callers tell the buttons apart by view id:
 * R.id.positiveButton or R.id.backButton.
 */
package com.evvoro.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvoro.R;

/**
 * 自定义提示框
 */

public class CustomDialog extends Dialog implements View.OnClickListener {
    View.OnClickListener onClickListener;
    TextView title_tv, message_tv;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.PropseDialog);
        // Neither touches outside the dialog nor the back key close it; only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_normal_layout);
        title_tv = (TextView) findViewById(R.id.title);
        message_tv = (TextView) findViewById(R.id.message);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.positiveButton).setOnClickListener(this);
        Window dialogWindow = getWindow();
        // 显示默认在底下
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle_zoom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window spans the full width and wraps its content in height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.99f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Relabels the positive button, for example "前往" in NetUtil.dialogCheckInfo.
     */
    public void setOkText(String text) {
        ((TextView) findViewById(R.id.positiveButton)).setText(text);
    }

    public void hideBackView() {
        findViewById(R.id.backButton).setVisibility(View.GONE);

    }

    public void setTitle(String title) {
        title_tv.setText(title);
    }

    public void setMessage(String msg) {
        message_tv.setText(msg);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        // The external listener runs before dismiss, so it can open another dialog or start an
        // activity while this one closes.
        if (onClickListener != null)
            onClickListener.onClick(v);
        dismiss();
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
