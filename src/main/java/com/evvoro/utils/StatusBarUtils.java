/*
 * Holds one window helper, for the status bar colour.
 */
package com.evvoro.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Paints the status bar in the given colour resource.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds itself, or the colour set next is not
        // shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
