/*
 * Shows a web page in a WebView, starting from the "url" argument, with a progress bar, loading,
 * error and content states, and a back area that walks the WebView history before closing the
 * screen. Every load goes through loadUrlWithCache, which picks the cache mode from the network
 * state. It also calls updateBridge, so the "eventHandler" JavaScript interface is exposed only to
 * pages on the starting url's host. An injected script routes page messages to that interface, and
 * JsBridge handles them on the main thread to restyle the back button or start a share.
 */
package com.alrenor.fragment.base;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.util.StringUtils;
import base.lib.util.ThreadUtils;
import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.common.NetworkUtil;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.view.ToolBar;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends ShareFragment implements View.OnClickListener {

    /**
     * Kept across calls, so the WebView is inflated and configured only once; later
     * createContentView calls only re-read url.
     */
    private View rootView;

    /**
     * Starting address from the arguments; its host is also the reference host in updateBridge.
     */
    private String url;

    private WebView webView;
    /**
     * Package-private so ProgressHideTask can hide and reset it.
     */
    ProgressBar progressBar;

    /**
     * True at the start and after a main-frame error; onPageStarted clears it. onPageFinished
     * shows content only while it is false, so an error that arrives between start and finish
     * keeps the error view up.
     */
    private boolean pageLoading = true;
    private ImageView backImage;

    /**
     * Records whether the bridge script has already been injected once this load passed 25%
     * progress.
     */
    private boolean jsInjected = false;

    @Override
    public int getShareType() {
        return 0;
    }

    @Override
    public String getShareLink() {
        return null;
    }

    @Override
    public void loadData() {
        // Does nothing until createContentView has created the WebView and read a non-empty url.
        if (webView != null && !TextUtils.isEmpty(url)) {
            showLoading();
            loadUrlWithCache(webView, url);
            webView.clearHistory();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_common_web, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            webView = (WebView) view.findViewById(R.id.webView);
            backImage = (ImageView) view.findViewById(R.id.btn_back_img);
            view.findViewById(R.id.btn_back_area).setOnClickListener(this);
            // the page's own back (btn_back_area) replaces the bar's
            ((ToolBar) view.findViewById(R.id.header_bar)).setBackVisible(false);
            WebSettings settings = webView.getSettings();
            settings.setUserAgentString(settings.getUserAgentString() + " leimuliya/1.2.1");
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClientImpl());
            webView.setWebViewClient(new WebClient());
            // "eventHandler" is the name the injected script calls; updateBridge later adds or
            // removes this interface for each page.
            webView.addJavascriptInterface(new JsBridge(), "eventHandler");
            progressBar.setMax(100);
            rootView = view;
        }

        final Bundle bundle = this.getArgumentsBundle();
        if (bundle != null) {
            // Defaults to "", which makes loadData skip loading when no url was passed.
            url = bundle.getString("url", "");
        }

        return rootView;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onMiddleClick() {
    }


    /**
     * 无网络时优先加载本地缓存，否则使用默认缓存策略
     */
    private void loadUrlWithCache(WebView webView, String url) {
        if (NetworkUtil.getNetworkState() != NetworkUtil.NetworkState.UNAVAILABLE) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The bridge is set before loadUrl, so the new page starts with the right interface for
        // its host.
        updateBridge(url);
        webView.loadUrl(url);
    }

    private void updateBridge(String pageUrl) {
        // Compares hosts case-insensitively. A pageUrl on the starting url's host keeps the
        // interface; any other host removes it. A null url or a url without a host always removes
        // it.
        String host = Uri.parse(url == null ? "" : url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            webView.addJavascriptInterface(new JsBridge(), "eventHandler");
        } else {
            webView.removeJavascriptInterface("eventHandler");
        }
    }

    class WebChromeClientImpl extends WebChromeClient {

        /**
         * Gives ProgressHideTask a way to reach the fragment's progress bar.
         */
        final WebFragment fragment = WebFragment.this;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 0) {
                // The script defines window.webkit.messageHandlers.notify.postMessage as a
                // function that passes JSON.stringify of its argument to eventHandler.postMessage.
                view.loadUrl(
                        "javascript:function ej(){window.webkit = function(){};window.webkit.messageHandlers = function(){};window.webkit" +
                                ".messageHandlers.notify = function(){};window.webkit.messageHandlers.notify.postMessage = function(jsonObj)" +
                                " {eventHandler.postMessage(JSON.stringify(jsonObj));};};ej();");
            }

            // Example: at 10% the flag resets, at 40% the script is injected and the flag is set,
            // and at 70% nothing is injected. Each load that passes 25% therefore gets exactly one
            // more injection.
            if (newProgress <= 25) {
                jsInjected = false;
            } else {
                if (!jsInjected) {
                    view.loadUrl(
                            "javascript:function ej(){window.webkit = function(){};window.webkit.messageHandlers = function(){};window.webkit" +
                                    ".messageHandlers.notify = function(){};window.webkit.messageHandlers.notify.postMessage = function(jsonObj)" +
                                    " {eventHandler.postMessage(JSON.stringify(jsonObj));};};ej();");
                    jsInjected = true;
                }
            }
            if (progressBar != null) {
                // At 100 the bar is hidden one second later by ProgressHideTask; below 100 it is
                // made visible again if it was hidden.
                if (newProgress >= 100) {
                    ThreadUtils.runOnMainLater(1000, new ProgressHideTask(this));
                } else if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // From API 11, the bar is animated to the new value over 500 ms; older versions
                // set it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", newProgress);
                    animator.setDuration(500);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (pageLoading) showLoading();

            final String urlLower = url.toLowerCase();
            // http and https links, in any letter case, are loaded through loadUrlWithCache, so
            // the cache mode and bridge are updated; returning true marks the link as handled.
            // Other schemes get the default behaviour.
            if (urlLower.startsWith("http")) {
                loadUrlWithCache(webView, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoading = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageLoading) {
                // Marks that a page has finished loading, which goBackInWebView needs before it
                // will step back.
                pageFinished = true;
                showContent();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("onReceivedError=" + errorCode);
            pageLoading = true;
            showError();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.debug("onReceivedError=" + error.toString());
            // Errors on sub-resources are only logged; just a main-frame failure replaces the page
            // with the error view.
            if (!request.isForMainFrame()) {
                return;
            }
            pageLoading = true;
            showError();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back_area:
                hideHost();
                break;
            default:
        }
    }

    /**
     * False until the first page finishes loading; before that, back always leaves the screen.
     */
    private boolean pageFinished = false;

    private boolean goBackInWebView() {
        boolean canBack = false;
        if (webView != null && pageFinished) {
            canBack = webView.canGoBack();
            if (canBack) {
                WebBackForwardList list = webView.copyBackForwardList();
                // canGoBack guarantees the current index is at least 1. Example: at index 2, the
                // bridge is set for the URL at index 1 before goBack.
                updateBridge(list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
                webView.goBack();
            }
        }
        return canBack;
    }

    @Override
    public void hideHost() {
        // Only when there is no web history left to step back through is the screen itself closed.
        if (goBackInWebView() == false) {
            super.hideHost();
        }
    }

    private void applyBackButtonStyle(String style) {
        // "Light" and "Dark" set the matching icon at full opacity, "Empty" makes the icon fully
        // transparent, and any other value leaves it unchanged.
        if (TextUtils.isEmpty(style) == false && backImage != null) {
            if ("Light".equals(style)) {
                backImage.setImageResource(R.drawable.navigation_button_back_light);
                backImage.setAlpha(255);
            } else if ("Dark".equals(style)) {
                backImage.setImageResource(R.drawable.navigation_button_back_dark);
                backImage.setAlpha(255);
            } else if ("Empty".equals(style)) {
                backImage.setAlpha(0);
            }
        }
    }

    //////分享

    private class JsBridge {

        @JavascriptInterface
        public void postMessage(final String json) {
            // The WebView calls this on a thread of its own; the views and the share dialog belong
            // to the main thread.
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleMessage(json);
                }
            });
        }

        /**
         * A missing "func" yields an empty string from optString, so the message is ignored.
         * Malformed JSON is logged together with the raw text.
         */
        void handleMessage(String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String func = jsonObj.optString("func");
                if (!TextUtils.isEmpty(func)) {
                    if ("setBackBtnStyle".equals(func)) {
                        //切换后退按钮的样式
                        String style = jsonObj.optString("style");
                        applyBackButtonStyle(style);
                    } else if ("setStatusBarStyle".equals(func)) {
                        // 状态栏样式暂不处理
                    } else if ("share".equals(func)) {
                        String type = jsonObj.optString("type");
                        String id = jsonObj.optString("id");
                        String ext = jsonObj.optString("ext");
                        share(type, id, ext);
                    }
                }
            } catch (JSONException e) {
                Logger.error(e);
                Logger.debug(json);
            }
        }
    }

    private void share(String type, String id, String ext) {
        // The id must parse as an int. A non-numeric or empty id throws inside the try block, so a
        // fail toast is shown instead of a share.
        if (!StringUtils.isAllEmpty(new CharSequence[]{type, id})) {
            try {
                ResourceRef ref = new ResourceRef();
                ref.resourceId = Integer.parseInt(id);
                ref.kind = type;
                ref.extension = StringUtils.nullToEmpty(ext);
                doShare(ref);
            } catch (Exception ex) {
                showToast(R.string.common_web_share_fail);
                Logger.error(ex);
            }
        }
    }

    /**
     * Navigates to this fragment with url under "url", the key createContentView reads.
     */
    public static void open(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        NavigationHelper.getInstance().getNavigator()
                .navigate(WebFragment.class.getName(), bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause calls fixWebViewLeak, which pauses the WebView and clears sConfigCallback;
        // onResume undoes only the pause.
        fixWebViewLeak();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // WebView.onResume is invoked by reflection; any failure is logged, and the fragment
            // resumes anyway.
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void fixWebViewLeak() {
        // 通过反射暂停 WebView，并清空静态的 sConfigCallback
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Logger.error(e);
        }

        // API < 16
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // A null target is allowed here because sConfigCallback is static.
                field.set(null, null);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // API >= 16
        else {
            try {
                Class clz = Class.forName("android.webkit.BrowserFrame");
                Field field = clz.getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
