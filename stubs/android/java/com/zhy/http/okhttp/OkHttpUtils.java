// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves:
// entry point that starts a form POST request sent through OkHttp 3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
