// Stand-in for the SwiftPass payment SDK, which no registry serves: the handlers that
// receive payment results, by key.
package com.switfpass.pay.handle;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class PayHandlerManager {

    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    private PayHandlerManager() {
    }

    public static synchronized void registerHandler(int key, Handler handler) {
        HANDLERS.put(key, handler);
    }

    /** Queues a message to the handler registered under the key, if there is one. */
    public static synchronized void notifyMessage(int key, int what, Object obj) {
        Handler handler = HANDLERS.get(key);
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
