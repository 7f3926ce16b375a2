// Stand-in for the SwiftPass payment SDK, which no registry serves: no payment can be
// made here, so every request is reported as unpaid (what = -1) to the handler under key 9.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public final class PayPlugin {

    private static final int RESULT_HANDLER_KEY = 9;
    private static final int RESULT_FAILED = -1;
    private static final String NOT_PAID = "未支付";

    private PayPlugin() {
    }

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        PayHandlerManager.notifyMessage(RESULT_HANDLER_KEY, RESULT_FAILED, NOT_PAID);
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        PayHandlerManager.notifyMessage(RESULT_HANDLER_KEY, RESULT_FAILED, NOT_PAID);
    }
}
