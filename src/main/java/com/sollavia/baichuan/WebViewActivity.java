/*
 * Shows a full-screen WebView that opens the URL from its launching intent through the Baichuan
 * trade SDK and waits for a redirect that carries an access_token. onCreate reads the pid, url and
 * client extras, sets up the status bar and the WebView, then hands everything to openByUrl. The
 * WebViewClient built there clicks the page's first submit button each time a page becomes
 * visible. When a URL containing the token loads, it returns the token to the caller as result
 * data and finishes. Downloads started in the page go to the system browser instead of being
 * handled here.
 */
package com.sollavia.baichuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;

public class WebViewActivity extends Activity {

    String TAG = "WebViewActivity";

    /**
     * pid, client and url come straight from the intent extras and may be null; a null client is
     * turned into taobao below.
     */
    private void openByUrl(final String pid, String client, String url, WebView webView) {
        Log.d("way", "******  "  + url);
        AlibcShowParams alibcShowParams = new AlibcShowParams();

        alibcShowParams.setOpenType(OpenType.Native);
        // 非淘宝客户端一律按天猫打开
        if (!StringUtil.isEmpty(client) && !"taobao".equals(client)) {
            client = "tmall";
        } else {
            client = "taobao";
        }
        // client is now only taobao or tmall: null, empty or "taobao" give taobao, and any other
        // value, for example "abc", gives tmall.
        alibcShowParams.setClientType(client);
        alibcShowParams.setBackUrl("");

        // 设置淘客参数
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        // The pid is the caller's extra; AliBC.getAccessToken sends "1".
        alibcTaokeParams.setPid(pid);
        HashMap<String, String> aliPaySchemeMap = new HashMap<>();
        //此处为跳转百川方法
        AlibcTrade.openByUrl(WebViewActivity.this, "", url, webView,
                new WebViewClient() {
                    // Fires on every page commit, so the injected click runs on each page the flow
                    // reaches; on pages with no element of class button-submit there is nothing to
                    // click.
                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        Log.d("way", "" + url);
                        // Works only because JavaScript is enabled on this WebView in onCreate.
                        webView.loadUrl("javascript:document.getElementsByClassName(\"button-submit\")[0].click();");
                        super.onPageCommitVisible(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.d("way", "" + url);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Log.d("way", "" + url);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Log.d("way", "onRenderProcessGone");
                        return super.onRenderProcessGone(view, detail);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // the OAuth redirect carries the token; hand it back to the caller
                        if(url.contains("access_token")){
                            // For a URL such as "...#access_token=abc&token_type=x", the part
                            // after the first "access_token=" is "abc&token_type=x", and the split
                            // below keeps "abc".
                            String res = url.split("access_token=")[1];
                            String[] ress = res.split("&");
                            Intent intent = new Intent();
                            intent.putExtra("access_token", ress[0]);
                            // The result code is AliBC.REQUEST_CODE rather than RESULT_OK; AliBC
                            // only checks the request code and whether data is present.
                            WebViewActivity.this.setResult(AliBC.REQUEST_CODE, intent);
                            WebViewActivity.this.finish();
                        }
                        // Returning false lets the WebView go on loading the URL itself, including
                        // the redirect just handled.
                        return false;
                    }
                },
                new WebChromeClient(), alibcShowParams, alibcTaokeParams, aliPaySchemeMap, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        //打开电商组件，用户操作中成功信息回调
                        AlibcLogger.i(TAG, "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        //打开电商组件，用户操作中错误信息回调。code：错误码；msg：错误信息
                        AlibcLogger.e(TAG, "code=" + code + ", msg=" + msg);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"------ASDASDSADAS");
        setContentView(R.layout.webview_activity);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, content is laid out under transparent status and navigation
            // bars; setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and the translucent flags cleared.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        final Intent intent = getIntent();
        // Without an intent the WebView is left unconfigured and no URL is opened.
        if (intent == null) {
            return;
        }
        String pid = intent.getStringExtra("pid");
        String url = intent.getStringExtra("url");
        String client = intent.getStringExtra("client");
        WebView webView = findViewById(R.id.webview);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // 设置缓存形式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        // 开启database storage API功能
        mWebSettings.setDatabaseEnabled(true);
        // 开启Application Cache功能
        mWebSettings.setAppCacheEnabled(true);

        // Page downloads are not handled in-app: the URL goes to an ACTION_VIEW intent for a
        // browsable app such as the system browser.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                AlibcLogger.i(TAG, "url=" + url);
                //使用系统的方式跳转，跳转到系统浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        });

        // Called last so the settings and download listener are in place before the SDK loads the
        // page.
        openByUrl(pid, client, url, webView);
    }
}
