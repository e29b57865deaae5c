package com.sollavia.baichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sollavia.baichuan.util.Constant;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Plays the host: a host Activity, a WXSDKInstance made from it on a new AliBC, a callback that keeps its answers. */
@RunWith(RobolectricTestRunner.class)
public class AliBCTest {
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = answers::add;
    private Activity host;
    private AliBC module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AliBC();
        module.mWXSDKInstance = new WXSDKInstance(host);
    }

    private void assertAnswer(String expected) {
        assertEquals(JSON.parseObject(expected), answers.get(answers.size() - 1));
    }

    @Test
    public void getAccessTokenAnswersTheTokenOfTheOAuthRedirect() {
        module.getAccessToken(new JSONObject(), callback);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AliBC.REQUEST_CODE, started.requestCode);
        assertEquals(new ComponentName(host, WebViewActivity.class), started.intent.getComponent());
        String url = "https://oauth.m.taobao.com/authorize?response_type=token&client_id=" + Constant.CLIENT_ID
                + "&redirect_uri=" + Constant.REDIRECT_URI + "&state=1212&view=web";
        assertEquals(url, started.intent.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, Constant.REDIRECT_URI + "#access_token=abc&expires_in=7");
        assertTrue(page.isFinishing());

        module.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertAnswer("{success:true, data:{access_token:'abc'}, msg:''}");
    }
}
