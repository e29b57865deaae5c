package com.taobao.weex;

import android.content.Context;

/** Stand-in for the host's Weex instance: it holds the Context that the page runs in. */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
