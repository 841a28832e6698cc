/*
 * Shows a web page in a WebView with caching off and JavaScript on, and exposes a small bridge
 * named FingerH5Ctrl to the page. The URL comes from the "html5Url" extra. onPageStarted records
 * whether each new page is on the app's own server, and the bridge answers only for such pages.
 * Back goes through the page history first, and a page opened with TYPE 1 then returns to the
 * category screen. Timers pause and resume with the activity, and onResult clears the caches and
 * reloads.
 */
package com.zalvidex.fingertv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.util.ActivityUtils;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.NumberUtils;

import java.net.URLEncoder;

public class H5Activity extends BaseActivity {
    private WebView webView;
    private String url;
    private String originalUrl;
    private PageFinishedListener pageListener = null;
    private String urlTemplate ;
    private Integer pageType = null;
    /** Whether the page shown is the app's own server's; only such a page gets answers from the bridge. */
    private volatile boolean appPage = false;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.html5);
    }

    @Override
    protected void initViews() {
        // TYPE defaults to 0; only 1 changes the back behaviour.
        pageType = getIntent().getIntExtra("TYPE", 0);
        webView = findViewById(R.id.html5);
        initWebView();
        url = getIntent().getStringExtra("html5Url");
        originalUrl = url;
        // Without "needCheck" (default false), the URL is loaded as given.
        boolean isNeedCheck = getIntent().getBooleanExtra("needCheck", false);
        if (isNeedCheck) {
            url = String.format(urlTemplate, URLEncoder.encode(url));
        }
        webView.loadUrl(url);
    }

    @Override
    protected boolean usesTopNav() {
        return false;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Caches, form data and history are wiped before the first load, and LOAD_NO_CACHE keeps
        // each load from using the cache.
        clearWebCache();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The app's suffix is added to the WebView's default user agent rather than replacing it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + AppUtils.getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setEnableSmoothTransition(true);
        // Downloads are not handled in the WebView; the link is handed to whatever app handles
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The page reaches the bridge as window.FingerH5Ctrl, and its methods check appPage on
        // every call.
        webView.addJavascriptInterface(createJsBridge(), "FingerH5Ctrl");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed on every navigation, so a page that leaves the app's server stops
                // getting bridge answers.
                appPage = isAppPage(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageListener is optional; page loads finish normally without it.
                if (pageListener != null) {
                    pageListener.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; only when that history is empty does TYPE 1
        // reopen the category screen instead of the normal back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (pageType != null && 1 == pageType) {
            startActivity(new Intent(H5Activity.this, CategoryActivity.class));
            H5Activity.this.finish();
        } else {
            super.onBackPressed();
        }
    }

    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public String obtainToken() {
                // Pages that are not on the app's server get an empty string instead of the user
                // id.
                return appPage ? NumberUtils.formatOrEmpty(TuoApplication.instance.getLoginUserId()) : "";
            }

            @JavascriptInterface
            public void bannerLogin() {
                // A login is requested only while no user is logged in, and only from an app page.
                if (appPage && TuoApplication.instance.getLoginUserId() == null) {
                    // The page calls in on the WebView's own thread; fragments change on the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            H5Activity.this.switchFragment(1);
                        }
                    });
                }
            }
        };
    }


    /** A page of the app's own server: same scheme, host and port as serverUrl. */
    private boolean isAppPage(String pageUrl) {
        // Uri.getPort gives -1 when no port is written, so a URL without a port and one that names
        // the default port explicitly count as different servers.
        Uri page = Uri.parse(pageUrl);
        Uri server = Uri.parse(getString(R.string.serverUrl));
        return server.getScheme().equals(page.getScheme()) && server.getHost().equals(page.getHost())
                && server.getPort() == page.getPort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }

    public interface PageFinishedListener {
        /**
         * Called from the WebViewClient after each page finishes loading, if a listener is set.
         */
        public void onPageFinished(WebView view, String url);
    }

    @Override
    public void onResult(Object data) {
        // Any result clears caches and history, then reloads the current page.
        if (webView != null) {
            clearWebCache();
            webView.reload();
        }
    }

    private void clearWebCache() {
        // true also deletes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        // Also prunes the app's cache directory through ActivityUtils.clearDir.
        ActivityUtils.clearDir(getCacheDir(), 7);
    }
}
