/*
 * Application hook that, at app start, keeps the Application and its application context in static
 * fields and starts asynchronous initialisation of the Baichuan trade SDK, logging whether it
 * succeeded.
 */
package com.sollavia.baichuan;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import io.dcloud.weex.AppHookProxy;

public class AliBC_AppProxy implements AppHookProxy {
    static Application mApp;
    static Context mCtx;

    String TAG = "AliBC_AppProxy";

    @Override
    public void onCreate(Application application) {
        mApp = application;
        mCtx = mApp.getApplicationContext();


        // Initialisation completes later on this callback, so onCreate returns before the SDK
        // reports ready.
        AlibcTradeSDK.asyncInit(mApp, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG,"onSuccess ========___+++:");
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,"onFailure ========___+++:"+msg);
            }
        });
    }
}
