/*
 * Checks the plug-in module against the stub SDKs under Robolectric by calling its methods as the
 * host would and comparing the JSON answers its callback receives. setUp builds a fresh host
 * Activity and creates the module from the class named in package.json. It gives the module a
 * WXSDKInstance on that Activity and clears the shared sign-in session, so no test inherits an
 * account from another. withoutActivity swaps in an instance whose Context is the Application, and
 * the tests expect the module to treat that as having no Activity. assertAnswer reads only the
 * latest answer, and some tests also count answers to prove that a call gave none.
 */
package com.sollavia.baichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sollavia.baichuan.util.Constant;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.weex.AppHookProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host: the module named in package.json, a WXSDKInstance made from a host Activity, and a
 * callback that keeps its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AliBCTest {
    /**
     * Every value the module hands to callback, in call order; the method reference below makes
     * each invoke append here.
     */
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = answers::add;
    /**
     * Robolectric's Application, used as the Context that is not an Activity and to check that
     * nothing was started from it.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private Activity host;
    private AliBC module;

    @Before
    public void setUp() throws Exception {
        // setup() drives the Activity through create, start and resume, so the module can start
        // activities on it and shadowOf(host) records them.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Takes the first plugin's class name from package.json, so the test fails if the
        // registration names a wrong or missing class.
        module = HostExample.create(HostExample.registration().getJSONArray("plugins").getJSONObject(0).getString("class"));
        module.mWXSDKInstance = new WXSDKInstance(host);
        // AlibcLogin is a singleton whose session outlives each test; clearing openId signs out
        // any account an earlier test left.
        AlibcLogin.getInstance().getSession().openId = null;
    }

    private void withoutActivity() {
        module.mWXSDKInstance = new WXSDKInstance(application);
    }

    private void assertAnswer(String expected) {
        // Compares parsed JSONObjects, so key order and the relaxed quoting in expected don't
        // matter; with no answer at all, get(-1) throws IndexOutOfBoundsException.
        assertEquals(JSON.parseObject(expected), answers.get(answers.size() - 1));
    }

    @Test
    public void getAccessTokenAnswersTheTokenOfTheOAuthRedirect() {
        // No answer is expected yet: the module must start WebViewActivity for a result instead.
        module.getAccessToken(new JSONObject(), callback);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AliBC.REQUEST_CODE, started.requestCode);
        assertEquals(new ComponentName(host, WebViewActivity.class), started.intent.getComponent());
        String url = "https://oauth.m.taobao.com/authorize?response_type=token&client_id=" + Constant.CLIENT_ID
                + "&redirect_uri=" + Constant.REDIRECT_URI + "&state=1212&view=web";
        assertEquals(url, started.intent.getStringExtra("url"));

        // Robolectric does not launch started activities itself, so the page is built here from
        // the very intent the module sent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Plays the OAuth server's redirect, with the token after # in the fragment; the page is
        // expected to pick out abc, set its result and finish.
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, Constant.REDIRECT_URI + "#access_token=abc&expires_in=7");
        assertTrue(page.isFinishing());

        // Robolectric does not route the result back to host, so the test hands the page's result
        // code and intent to the module as the host would.
        module.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Only access_token is expected in data; expires_in=7 from the redirect is dropped.
        assertAnswer("{success:true, data:{access_token:'abc'}, msg:''}");
    }

    @Test
    public void startCreatesTheRegisteredClassesAndKeepsTheApplication() throws Exception {
        JSONObject android = HostExample.registration();
        // The registration's hooksClass must implement AppHookProxy, and the module class must
        // extend WXModule.
        Object hooks = HostExample.create(android.getString("hooksClass"));
        assertTrue(hooks instanceof AppHookProxy);
        assertTrue(module instanceof WXModule);
        ((AppHookProxy) hooks).onCreate(application);
        // onCreate is expected to keep the exact Application in the static mApp field.
        assertSame(application, AliBC_AppProxy.mApp);
    }

    @Test
    public void getUserInfoSignsInWithAnActivityAndReadsTheSessionWithout() {
        // Sets openId, which is what the stub's showLogin takes as signed in.
        HostExample.account();
        module.getUserInfo(new JSONObject(), callback);
        assertAnswer("{success:true, data:{nick:'example-nick', avatarUrl:'https://example.com/avatar.png',"
                + " openId:'example-open-id', openSid:'example-open-sid', topAccessToken:'example-top-token',"
                + " topAuthCode:'example-auth-code'}, msg:''}");

        // Clearing openId alone makes the stub's showLogin fail with NOT_SIGNED_IN; the message is
        // expected both inside data and as msg.
        AlibcLogin.getInstance().getSession().openId = null;
        module.getUserInfo(new JSONObject(), callback);
        assertAnswer("{success:false, data:{code:" + AlibcLogin.NOT_SIGNED_IN + ", msg:'not signed in'}, msg:'not signed in'}");

        // Without an Activity the session is expected to be read directly with no sign-in, so it
        // still succeeds, with openId null and the other fields as set.
        withoutActivity();
        module.getUserInfo(new JSONObject(), callback);
        assertAnswer("{success:true, data:{nick:'example-nick', avatarUrl:'https://example.com/avatar.png',"
                + " openId:null, openSid:'example-open-sid', topAccessToken:'example-top-token',"
                + " topAuthCode:'example-auth-code'}, msg:''}");
    }

    @Test
    public void logoutSignsOutOnlyWithAnActivityAndAnAccount() {
        AlibcLogin.Session session = HostExample.account();
        withoutActivity();
        module.logout(new JSONObject(), callback);
        // No Activity means no sign-out; assertSame proves the stub's logout never ran, since that
        // would have replaced the Session object.
        assertAnswer("{success:false, data:{}, msg:''}");
        assertSame(session, AlibcLogin.getInstance().getSession());

        module.mWXSDKInstance = new WXSDKInstance(host);
        module.logout(new JSONObject(), callback);
        // loginResult 0, openId and nick come from the session that the stub's logout just
        // dropped.
        assertAnswer("{success:true, data:{loginResult:0, openId:'example-open-id', userNick:'example-nick'}, msg:''}");
        // The stub's logout put a fresh Session in place, so openId is null.
        assertNull(AlibcLogin.getInstance().getSession().openId);

        module.logout(new JSONObject(), callback);
        // Unlike getUserInfo's failure, msg stays empty here and the message appears only inside
        // data.
        assertAnswer("{success:false, data:{code:" + AlibcLogin.NOT_SIGNED_IN + ", msg:'not signed in'}, msg:''}");
    }

    @Test
    public void getAccessTokenAnswersFalseWithoutATokenOrAnActivity() {
        withoutActivity();
        module.getAccessToken(new JSONObject(), callback);
        assertAnswer("{success:false, data:{}, msg:''}");
        // Nothing may be started from the Application Context.
        assertNull(shadowOf(application).getNextStartedActivity());

        module.mWXSDKInstance = new WXSDKInstance(host);
        module.getAccessToken(new JSONObject(), callback);
        // A result for another request code must be ignored: answers still holds only the answer
        // from the call without an Activity.
        module.onActivityResult(AliBC.REQUEST_CODE + 1, Activity.RESULT_OK, new Intent());
        assertEquals(1, answers.size());
        // A cancelled result with null data must not throw; it answers false with an empty token.
        module.onActivityResult(AliBC.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertAnswer("{success:false, data:{access_token:''}, msg:''}");
        // A second matching result must not be answered again, so the count stays at 2: the module
        // has to forget its pending callback once it answers.
        module.onActivityResult(AliBC.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
    }

    @Test
    public void openUrlOpensTheItemAndAnswersNothingBought() {
        JSONObject options = JSON.parseObject("{url:'https://example.com/item?id=1', pid:'mm_1_2_3'}");
        module.openUrl(options, callback);
        // The stub's openByUrl uses ACTION_VIEW only when no WebView is given, so this intent
        // shows that the module passes none.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/item?id=1"), opened.getData());
        // False because the stub's openByUrl always reports NOT_PAID.
        assertAnswer("{success:false, data:{}, msg:''}");

        withoutActivity();
        module.openUrl(options, callback);
        assertAnswer("{success:false, data:{}, msg:''}");
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void webViewActivityHandsDownloadsToTheBrowserAndClicksSubmitOnCommit() {
        Intent intent = new Intent(host, WebViewActivity.class).putExtra("url", "https://example.com/page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);

        // The arguments after the url are userAgent, contentDisposition, mimetype and
        // contentLength; the page is expected to hand the file to a browser rather than download
        // it.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/app.apk", "", "", "", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://example.com/app.apk"), download.getData());

        // A committed page that is not the redirect is expected to get a script clicking the first
        // element of class button-submit and to stay open.
        shadowOf(webView).getWebViewClient().onPageCommitVisible(webView, "https://example.com/page");
        assertEquals("javascript:document.getElementsByClassName(\"button-submit\")[0].click();",
                shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
