// Stand-in for the SwiftPass payment SDK, which no registry serves: the trade type names.
package com.switfpass.pay;

public final class MainApplication {

    public static final String WX_APP_TYPE = "wx.app";
    public static final String PAY_NEW_ZFB_WAP = "zfb.wap";

    private MainApplication() {
    }
}
