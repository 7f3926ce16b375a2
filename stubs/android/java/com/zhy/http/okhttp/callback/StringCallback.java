// Stand-in for the okhttputils library, which no registry serves: receives the body of a
// successful answer as a String, or the failure, on the Android main thread (id is always 0).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
