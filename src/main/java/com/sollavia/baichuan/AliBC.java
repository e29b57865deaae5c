/*
 * Exposes Baichuan login, logout, OAuth token retrieval and URL opening to Weex JavaScript. Each
 * method answers its JS callback through ans with a {success, data, msg} object. Each method first
 * checks that the Weex instance's context is an Activity, because the login UI, the token page and
 * the trade page are all started from one. Without it the method answers with failure, except
 * getUserInfo, which falls back to the session the SDK already holds. getAccessToken and
 * onActivityResult work as a pair: the first stores the callback and starts WebViewActivity, and
 * the second answers through that stored callback when the result returns.
 */
package com.sollavia.baichuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.sollavia.baichuan.util.Constant;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class AliBC extends WXModule {



    /**
     * Used both to start WebViewActivity and to recognise its result in onActivityResult;
     * WebViewActivity also passes it as its result code, which onActivityResult does not read.
     */
    public static int REQUEST_CODE = 1000;

    String TAG = "AliBC";

    /**
     * Holds the callback of the latest getAccessToken call, and onActivityResult answers through
     * it once, then clears it.
     */
    public JSCallback mJSCallback = null;

    private Context getContext(){
        return mWXSDKInstance.getContext();
    }


    @JSMethod(uiThread = true)
    public void getUserInfo(JSONObject options, JSCallback jsCallback){
        // Without an Activity no login UI can be shown, so the else branch reads whatever session
        // the SDK already holds, without prompting.
        if(mWXSDKInstance.getContext() instanceof Activity){
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    // 参数说明 loginResult：成功 openId：阿里百川用户唯一标示 userNick：阿里百川用户昵称
                    Log.i(TAG, "获取淘宝用户信息: "+ AlibcLogin.getInstance().getSession());
                    // The session is read again instead of using openId and userNick from the
                    // callback, so the reply also carries avatar, sid, TOP access token and auth
                    // code.
                    JSONObject data = new JSONObject();
                    //同时 SDK 内部维护了session
                    data.put("nick",AlibcLogin.getInstance().getSession().nick);
                    data.put("avatarUrl", AlibcLogin.getInstance().getSession().avatarUrl);
                    data.put("openId",AlibcLogin.getInstance().getSession().openId);
                    data.put("openSid",AlibcLogin.getInstance().getSession().openSid);
                    data.put("topAccessToken",AlibcLogin.getInstance().getSession().topAccessToken);
                    data.put("topAuthCode",AlibcLogin.getInstance().getSession().topAuthCode);
                    ans(true, data, "", jsCallback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // 参数说明 code：错误码 msg：错误信息
                    JSONObject data = new JSONObject();
                    data.put("code",code);
                    data.put("msg", msg);
                    // The SDK message goes both into data and into the top-level msg of the reply.
                    ans(false, data, msg, jsCallback);
                }
            });
        }else{
            JSONObject data = new JSONObject();
            data.put("nick",AlibcLogin.getInstance().getSession().nick);
            data.put("avatarUrl", AlibcLogin.getInstance().getSession().avatarUrl);
            data.put("openId",AlibcLogin.getInstance().getSession().openId);
            data.put("openSid",AlibcLogin.getInstance().getSession().openSid);
            data.put("topAccessToken",AlibcLogin.getInstance().getSession().topAccessToken);
            data.put("topAuthCode",AlibcLogin.getInstance().getSession().topAuthCode);
            ans(true, data, "", jsCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void logout(JSONObject options, JSCallback jsCallback){
        if(mWXSDKInstance.getContext() instanceof Activity){
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    // 参数说明 loginResult：成功 openId：阿里百川用户唯一标示 userNick：阿里百川用户昵称
                    JSONObject data = new JSONObject();
                    data.put("loginResult",loginResult);
                    data.put("openId",openId);
                    data.put("userNick", userNick);
                    ans(true, data, "", jsCallback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // 参数说明 code：错误码 msg：错误信息
                    JSONObject data = new JSONObject();
                    data.put("code",code);
                    data.put("msg", msg);
                    // Unlike getUserInfo's failure path, the top-level msg stays empty here; the
                    // SDK code and message are only inside data.
                    ans(false, data, "", jsCallback);
                }
            });
        }else{
            ans(false, new JSONObject(), "", jsCallback);
        }
    }

    @JSMethod(uiThread = true)
    public void getAccessToken(JSONObject options, JSCallback jsCallback){

        // Saved because onActivityResult gets no callback of its own and must answer this call
        // later; a second call before the result replaces it.
        this.mJSCallback = jsCallback;
        // The null test comes first, so the || stops before getContext would be called on a null
        // instance.
        if(mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)){
            ans(false, new JSONObject(), "", jsCallback);
        }else{
            Intent intent = new Intent(getContext(),WebViewActivity.class);
            // These extras are read back in WebViewActivity.onCreate; client "taobao" keeps the
            // Taobao client type in its openByUrl.
            intent.putExtra("pid","1");
            // With response_type=token the token comes back inside the redirect URL, which
            // WebViewActivity's shouldOverrideUrlLoading cuts out.
            intent.putExtra("url","https://oauth.m.taobao.com/authorize?response_type=token&client_id="+Constant.CLIENT_ID+"&redirect_uri="+Constant.REDIRECT_URI+"&state=1212&view=web");
            intent.putExtra("client","taobao");
            ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored: success depends only on whether data is present. WebViewActivity
        // finishing with its token intent gives data, while leaving it by the back button gives
        // null data and so a failure with an empty token.
        if(mJSCallback != null && requestCode == REQUEST_CODE){
            JSONObject jsonObject = new JSONObject();
            if(data != null){
                jsonObject.put("access_token",data.getStringExtra("access_token"));
                ans(true, jsonObject, "", mJSCallback);
            }
            else{
                jsonObject.put("access_token","");
                ans(false, jsonObject, "", mJSCallback);
            }
            // Cleared so a later result with the same request code cannot answer this JS callback
            // a second time.
            mJSCallback = null;
        }
    }

    @JSMethod(uiThread = true)
    public void openUrl(JSONObject options, JSCallback jsCallback){
        if(mWXSDKInstance.getContext() instanceof Activity){
            Log.e(TAG, options.toJSONString());
            // options must hold url as a String for this cast; pid is read below with getString.
            String url = (String) options.get("url");

            AlibcShowParams alibcShowParams=new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Auto);
            alibcShowParams.setClientType("taobao");
            alibcShowParams.setBackUrl("");
            // 原生打开失败时跳转下载
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
            // 设置淘客参数
            AlibcTaokeParams alibcTaokeParams=new AlibcTaokeParams("", "", "");

            // 设置PID，如mm_1234_1234_123455
            alibcTaokeParams.setPid(options.getString("pid"));

            // Passed empty; no extra parameters are added.
            HashMap<String, String> exParams = new HashMap<String, String>();
            Log.e(TAG,"-------openUrl-------####"+url);
            //此处为跳转百川方法
            AlibcTrade.openByUrl((Activity) mWXSDKInstance.getContext(), "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                // The trade result itself is not forwarded; JavaScript only gets success true with
                // empty data.
                @Override
                public void onTradeSuccess(AlibcTradeResult result) {
                    Log.e(TAG,"-------onTradeSuccess-------####");
                    JSONObject object = new JSONObject();
                    ans(true, object, "", jsCallback);
                }
                // The SDK code and message are only logged; JavaScript gets a failure with empty
                // data and msg.
                @Override
                public void onFailure(int code, String msg) {
                    Log.e(TAG,"-------onTradeSuccess-------####"+msg);
                    JSONObject data = new JSONObject();
                    ans(false, data, "", jsCallback);
                }
            });
        }else{
            ans(false, new JSONObject(), "", jsCallback);
        }

    }






    /**
     * Wraps every reply in the same envelope and invokes the callback; JSCallback.invoke delivers
     * one message per callback, so each JS call should reach here once.
     */
    private void ans(boolean success, JSONObject data, String msg, JSCallback jsCallback){
        JSONObject ans = new JSONObject();
        if(success){
            ans.put("success", true);
        }else{
            ans.put("success", false);
        }
        ans.put("data", data);
        ans.put("msg", msg);
        // data may carry tokens, so only the outcome is logged
        Log.i(TAG, "success=" + success + ", msg=" + msg);
        jsCallback.invoke(ans);
    }
}
