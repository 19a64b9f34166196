package com.platform.epoch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The dialog that shows one web page over the game, laid out by EpochWebViewLayout for its
 * settings, with EpochWebViewClient handling the page's navigation.
 */
public class EpochWebViewDialog extends Dialog {
    /**
     * The request code of the page's file chooser; the activity's result comes back through
     * EpochWebView.onActivityResult.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 2001;

    private final String url;
    private final EpochWebView.EpochWebViewListener listener;
    private final WebView webView;
    private ValueCallback<Uri[]> fileChooserCallback;

    public EpochWebViewDialog(Activity activity, int theme, String url, EpochWebViewSettings webViewSettings, EpochWebView.EpochWebViewListener listener) {
        this(activity, theme, url, null, webViewSettings, listener);
    }

    /**
     * With htmlData the dialog shows that HTML, using url as its base; otherwise it loads url.
     */
    public EpochWebViewDialog(final Activity activity, int theme, String url, String htmlData, EpochWebViewSettings webViewSettings, EpochWebView.EpochWebViewListener listener) {
        super(activity, theme);
        this.url = url;
        this.listener = listener;

        final EpochWebViewLayout layout = new EpochWebViewLayout(activity, webViewSettings);
        setContentView(layout.GetLayout());
        if (webViewSettings.GetShowDim()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.6f);
        }

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        final EpochWebViewClient webViewClient = new EpochWebViewClient(activity, layout, webViewSettings, listener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (layout.GetProgressBar() != null) {
                    layout.GetProgressBar().setProgress(newProgress);
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                webViewClient.onPermissionRequest(request);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;
                activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                return true;
            }
        });
        layout.GetWebFrame().addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SetOnClick(layout.GetControlBackButton(), v -> webView.goBack());
        SetOnClick(layout.GetControlForwardButton(), v -> webView.goForward());
        SetOnClick(layout.GetControlRefreshButton(), v -> webView.reload());
        SetOnClick(layout.GetControlStopButton(), v -> webView.stopLoading());
        SetOnClick(layout.GetFloatBackButton(), v -> webView.goBack());
        SetOnClick(layout.GetCloseButton(), v -> close());
        SetOnClick(layout.GetNotTodayButton(), v -> NotShowToday());

        if (htmlData != null) {
            webView.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
        } else {
            // The page is asked for in the language the game set through SetLanguage, if any.
            Map<String, String> headers = new HashMap<>();
            if (EpochWebView.GetLangague() != null) {
                headers.put("Accept-Language", EpochWebView.GetLangague());
            }
            webView.loadUrl(url, headers);
        }
    }

    private static void SetOnClick(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Remembers today for this URL, so that it does not open again until tomorrow, and closes.
     */
    private void NotShowToday() {
        Map<String, String> saveData = new HashMap<>();
        saveData.put("url", url);
        saveData.put("date", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        EpochWebView.SaveDate(getContext(), new JSONObject(saveData));
        close();
    }

    public void close() {
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Hands the file the page's chooser asked for to the page, or nothing when it was cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && fileChooserCallback != null) {
            Uri chosen = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileChooserCallback.onReceiveValue(chosen != null ? new Uri[]{chosen} : null);
            fileChooserCallback = null;
        }
    }
}
