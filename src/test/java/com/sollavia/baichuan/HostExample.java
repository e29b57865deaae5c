/*
 * Drives the plug-in end to end as a host would and prints each answer instead of asserting it.
 * run reads the android registration from package.json, starts the registered hooks class with the
 * Application and creates the registered module on a host Activity. It then calls getUserInfo,
 * getAccessToken, openUrl and logout through their @JSMethod signatures. AliBCTest shares the
 * static helpers. account must run before getUserInfo, and logout comes last because it empties
 * the shared session.
 */
package com.sollavia.baichuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sollavia.baichuan.util.Constant;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the host's part under Robolectric and prints each answer: mvn -q test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The android part of the plug-in's registration in package.json. */
    static JSONObject registration() throws Exception {
        // The path is relative to the working directory, so package.json must sit where the tests
        // run; a missing file throws NoSuchFileException, and a missing key gives null and then a
        // NullPointerException.
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), "UTF-8"))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
    }

    @SuppressWarnings("unchecked")
    static <T> T create(String className) throws Exception {
        // The unchecked cast only fails where the caller assigns the result, as
        // ClassCastException; the class needs an accessible no-argument constructor.
        return (T) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Puts an account in the sign-in stand-in's session, which signs it in. */
    static AlibcLogin.Session account() {
        // Fills the singleton's current session in place and returns that same object, so callers
        // can check later whether it was replaced.
        AlibcLogin.Session account = AlibcLogin.getInstance().getSession();
        account.nick = "example-nick";
        account.avatarUrl = "https://example.com/avatar.png";
        account.openId = "example-open-id";
        account.openSid = "example-open-sid";
        account.topAccessToken = "example-top-token";
        account.topAuthCode = "example-auth-code";
        return account;
    }

    /** Calls a module method as the app's JavaScript does, through its @JSMethod. */
    private static void call(WXModule module, String name, JSONObject options) throws Exception {
        // Finds only public methods taking exactly (JSONObject, JSCallback); any other signature
        // throws NoSuchMethodException.
        Method method = module.getClass().getMethod(name, JSONObject.class, JSCallback.class);
        // This check works only because JSMethod is retained at runtime.
        if (method.getAnnotation(JSMethod.class) == null) {
            throw new IllegalStateException(name + " is not a @JSMethod");
        }
        // Exceptions thrown inside the module method arrive wrapped in InvocationTargetException.
        method.invoke(module, options, (JSCallback) answer -> System.out.println(name + " -> " + answer));
    }

    @Test
    public void run() throws Exception {
        JSONObject android = registration();
        AppHookProxy hooks = create(android.getString("hooksClass"));
        hooks.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WXModule module = create(android.getJSONArray("plugins").getJSONObject(0).getString("class"));
        module.mWXSDKInstance = new WXSDKInstance(host);

        account();
        call(module, "getUserInfo", new JSONObject());

        call(module, "getAccessToken", new JSONObject());
        // The sign-in page started by getAccessToken, taken from the host's record.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, Constant.REDIRECT_URI + "#access_token=example-token&expires_in=7200");
        // The result is handed back by hand, since Robolectric does not deliver it to host.
        module.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        JSONObject item = new JSONObject();
        item.put("url", "https://example.com/item?id=1");
        item.put("pid", "mm_1234_1234_123455");
        call(module, "openUrl", item);
        call(module, "logout", new JSONObject());
    }
}
