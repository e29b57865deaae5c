package io.dcloud.weex;

import android.app.Application;

/** Stand-in for the app host's hooks interface: the host calls onCreate when the application starts. */
public interface AppHookProxy {
    void onCreate(Application application);
}
