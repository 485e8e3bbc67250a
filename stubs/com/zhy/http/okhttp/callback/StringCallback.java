// Stand-in for the okhttputils library (not served): own code.
package com.zhy.http.okhttp.callback;

/**
 * The answer of a request as text. Both methods are called on the main thread.
 */
public abstract class StringCallback {

    public abstract void onError(Exception e);

    public abstract void onResponse(String response);
}
