// Stand-in for the AutoLayout library's AutoUtils, which no registry serves: scales the
// fixed sizes a view was laid out with from a 720 px wide design to the screen width.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

public final class AutoUtils {

    private static final float DESIGN_WIDTH = 720f;

    private AutoUtils() {
    }

    /** Scales width, height, margins and padding. */
    public static void auto(View view) {
        autoSize(view);
        float scale = scale(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(scaled(margins.leftMargin, scale), scaled(margins.topMargin, scale),
                    scaled(margins.rightMargin, scale), scaled(margins.bottomMargin, scale));
        }
        view.setPadding(scaled(view.getPaddingLeft(), scale), scaled(view.getPaddingTop(), scale),
                scaled(view.getPaddingRight(), scale), scaled(view.getPaddingBottom(), scale));
    }

    /** Scales the width and height that are given as fixed sizes. */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        float scale = scale(view);
        if (params.width > 0) {
            params.width = scaled(params.width, scale);
        }
        if (params.height > 0) {
            params.height = scaled(params.height, scale);
        }
        view.setLayoutParams(params);
    }

    private static float scale(View view) {
        return view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    private static int scaled(int size, float scale) {
        return size > 0 ? Math.max(1, Math.round(size * scale)) : size;
    }
}
