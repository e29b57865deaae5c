package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/** Stand-in for the trade SDK's entry: there is nothing to initialise here, so init succeeds. */
public class AlibcTradeSDK {
    /**
     * Succeeds synchronously; the SDK initialises asynchronously.
     */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }
}
