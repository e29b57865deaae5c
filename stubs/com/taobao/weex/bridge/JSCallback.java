package com.taobao.weex.bridge;

/** Stand-in for the host's Weex callback: hands an answer back to the app's JavaScript. */
public interface JSCallback {
    void invoke(Object data);
}
