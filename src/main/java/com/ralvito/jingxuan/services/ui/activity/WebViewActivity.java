/*
 * Shows a web page in a WebView built in code, with a thin progress bar laid over it inside a
 * container from the activity layout. The toolbar shows the intent's title, or is hidden when
 * there is none. When the title equals the invite title, a WeChat API object is created and a
 * JavaScript bridge named "xbxm" lets page scripts share a fixed link to WeChat; for any other
 * title the activity itself is exposed as "mm". The toolbar back button and the hardware back key
 * step back through the WebView history before finishing. onDestroy destroys the WebView and
 * clears the window manager given to ToastUtil.
 */
package com.ralvito.jingxuan.services.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvito.jingxuan.services.R;
import com.ralvito.jingxuan.services.app.App;
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity;
import com.ralvito.jingxuan.services.util.BitmapUtil;
import com.ralvito.jingxuan.services.util.ToastUtil;

import java.lang.ref.WeakReference;

public class WebViewActivity extends ToolBarBaseActivity {

    private WebView webView;
    private String url;
    private String title;
    private String imgUrl, describe;
    private ProgressBar progressBar;
    private boolean toMain;

    /**
     * Created only in invite mode, after initWebView has run; JSHook reads it only when a page
     * script calls it.
     */
    private IWXAPI wxApi;

    /**
     * Compared with the intent title in initData and initWebView to switch on invite mode, which
     * brings the WeChat API and the "xbxm" bridge.
     */
    private String inviteTitle="邀请工友";


    /**
     * Sets only TITLE and URL, so parseIntent reads null for IMG_URL and DESCRIBE and false for
     * to_main.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedBundle) {
        super.initData(savedBundle);
        // Must run first, because the title check and initWebView both read the title and url
        // fields it fills.
        parseIntent(getIntent());
        if (TextUtils.isEmpty(title)) {
            hideToolbar();
        }else {
            setToolbarTitle(title);
        }
        initWebView();
        inflateContent(R.layout.activity_web);
        FrameLayout container = (FrameLayout) findViewById(R.id.web_webview_container);
        // The WebView is added before the progress bar, so the bar is drawn on top of the page in
        // the FrameLayout.
        container.addView(webView);
        container.addView(getProgressBar());

        //如果是邀请工友界面，才用得到微信API
        if(inviteTitle.equals(title)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }

        initBackButton();
    }

    private void initBackButton(){
        View.OnClickListener backClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history and finishes the activity only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        };
        findViewById(R.id.back_button).setOnClickListener(backClick);
    }

    private void parseIntent(Intent intent) {
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        imgUrl = intent.getStringExtra("IMG_URL");
        describe = intent.getStringExtra("DESCRIBE");
        toMain = intent.getBooleanExtra("to_main", false);
    }

    /**
     * Built when the field is initialized, before initData runs, so initWebView can hand it the
     * progress bar.
     */
    private MyWebChromeClient chromeClient = new MyWebChromeClient();


    private class MyWebChromeClient extends WebChromeClient {
        private WeakReference<ProgressBar> mWeakReference;

        public void setProgressBar(ProgressBar progressBar) {
            mWeakReference = new WeakReference<>(progressBar);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value shows it again and sets it, so a new
            // navigation brings it back. For example, 40 leaves the bar visible at 40, and 100
            // hides it.
            if (newProgress >= 100) {
                getProgressBar().setVisibility(View.GONE);
            } else if (getProgressBar() != null) {
                if (getProgressBar().getVisibility() != View.VISIBLE) {
                    getProgressBar().setVisibility(View.VISIBLE);
                }
                getProgressBar().setProgress(newProgress);
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Cleared again in onDestroy.
        ToastUtil.setWindowManager(wm);
        webView = new WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        //拦截网页的跳转
        webView.setWebViewClient(defaultWebViewClient);
        // getProgressBar creates the bar lazily, so this call and the later container.addView use
        // the same instance.
        chromeClient.setProgressBar(getProgressBar());
        webView.setWebChromeClient(chromeClient);
        // Invite pages get only the JSHook bridge; other pages get the activity itself as "mm".
        if(inviteTitle.equals(title)) {
            webView.addJavascriptInterface(new JSHook(), "xbxm");
        }else{
            webView.addJavascriptInterface(this, "mm");
        }
        webView.loadUrl(url);
    }

    private ProgressBar getProgressBar() {
        if (progressBar == null) {
            // Created once and reused; its height of 8 is in pixels, because LayoutParams takes
            // pixel sizes.
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    8);
            progressBar.setLayoutParams(lp);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.web_progress_bar);
            progressBar.setProgressDrawable(drawable);
        }
        return progressBar;
    }

    private static WebViewClient defaultWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    };


    public class JSHook {
        @JavascriptInterface
        public void javaMethod(String message) {
            if(wxApi.isWXAppInstalled()){
                shareToWeChat(message);
            }else{
                ToastUtil.showToast(getApplicationContext(),"请先安装微信");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key pops WebView history first; only when there is none does the normal back
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.setWindowManager(null);
        if (webView != null) {
            // Child views are removed before destroy, and the fields are set to null afterwards.
            webView.removeAllViews();
            webView.destroy();
        }
        progressBar = null;
        webView = null;
    }

    //分享链接到微信
    private void shareToWeChat(String shareType) {
        WXWebpageObject webPage = new WXWebpageObject();
        // The link, title and description are fixed, whatever the page shows; the thumbnail is a
        // drawable resource turned into PNG bytes.
        webPage.webpageUrl = "https://share.example/#/login";
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "小美师傅向你发起一份月薪过万的面试邀请";
        msg.description = "安装、测量、配送，海量订单，入驻即可接单";
        //这里替换一张自己工程里的图片资源
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
        byte[] bitmapBytes = BitmapUtil.toPngBytes(thumb, true);
        msg.thumbData = bitmapBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The argument is never null, so the transaction id is always "webpage"; the timestamp
        // branch is not used here.
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.userOpenId=App.Companion.getWechatOpenid();
        //分享到朋友圈或发送给好友
        if(shareType.equals("share")){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else if(shareType.equals("invitation")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);
    }

    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type;
    }

}
