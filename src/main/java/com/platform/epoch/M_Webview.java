package com.platform.epoch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;

public class M_Webview extends Activity{
    /**
     * Created when the activity is constructed on the main thread. Bridge calls arrive on a
     * WebView background thread and post through this handler so that finish, loadUrl and the
     * Unity messages run on the main thread.
     */
    private final Handler handler = new Handler();
    private static String pageUrl;
    private static String userToken;
    /**
     * Unboxed by loadUrl, so it must be set by onCreate before loadUrl or pageLoad runs.
     */
    private static Boolean isPost ;
    public static WebView staticWebView;
    public static int nWebViewType=0;
    /**
     * SetWebViewType leaves this unchanged for a type outside 0 to 4, so it keeps the previous
     * screen's name, or null before any screen has opened.
     */
    public static String CallbackFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WebView view = new WebView(this);
        // The WebView is itself the content view. The close button is added as a child of the
        // WebView, so it sits over the page across the full width.
        super.setContentView(view);

        /**저장*/
        staticWebView = view;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A missing "type" extra defaults to 0, which gives the close-button screen.
        nWebViewType = getIntent().getIntExtra("type", 0);
        SetWebViewType(nWebViewType);

        if (nWebViewType == 0) {
            Button btnWebView = new Button(this);
            btnWebView.setText("닫기");
            btnWebView.setBackgroundColor(Color.LTGRAY);
            view.addView(btnWebView, layoutParams);


            btnWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button sends an empty string, which the callback receives in place
                    // of a uniwebview reason.
                    UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "");
                    finish();
                }
            });
        }

        // Read before loadUrl because loadUrl uses only the static fields. A missing "isPost"
        // becomes false, which selects GET.
        pageUrl = getIntent().getStringExtra("url");
        isPost = getIntent().getBooleanExtra("isPost", false);
        userToken = getIntent().getStringExtra("userToken");

        try {
            loadUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        view.getSettings().setJavaScriptEnabled(true);
        // Exposes AndroidBridge to page scripts as window.android.
        view.addJavascriptInterface(new AndroidBridge(), "android");

        view.setWebViewClient(new WebviewClient());

        final M_Webview myApp = this;
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                //방포시에 알림 필요없음
                if (nWebViewType != 0)
                    new AlertDialog.Builder(myApp)
                            .setTitle("알림")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    }).setCancelable(false).create().show();
                else
                    result.confirm();

                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Types 2 and 4 swallow back presses, so the page has to close these screens itself.
        if( nWebViewType == 2 || nWebViewType == 4 ) {
            return;
        }
        super.onBackPressed();
    }

    public static void loadUrl() throws UnsupportedEncodingException {
        // In POST mode the body is "pid=<token>" Base64-encoded with NO_WRAP. For the token "ab",
        // "pid=ab" is sent as the bytes of "cGlkPWFi".
        if (isPost) {
            String postData = "pid=" + userToken;
            byte[] post = Base64.encodeToString(postData.getBytes(), Base64.NO_WRAP).getBytes();
            staticWebView.postUrl(pageUrl, post);
        } else {
            staticWebView.loadUrl(pageUrl);
        }

    }

    public static void reloadUrl()
    {
        // Forces the current page to reload from within its own JavaScript context instead of
        // reloading pageUrl.
        staticWebView.loadUrl("javascript:window.location.reload(true)");
    }

    public static void SetWebViewType(int type)
    {
        nWebViewType = type;

        // Maps each type to the Unity method that receives the close reason; for example, type 2
        // gives jcCallback_ShowM_WebView_Agreement.
        switch (nWebViewType)
        {
            case 0:
                CallbackFunc = "jcCallback_ShowM_WebView";
                break;
            case 1:
                CallbackFunc = "jcCallback_ShowM_CouponWebView";
                break;
            case 2:
                CallbackFunc = "jcCallback_ShowM_WebView_Agreement";
                break;
            case 3:
                CallbackFunc = "jcCallback_ShowM_WebView_OtherUniWebview";
                break;
            case 4:
                CallbackFunc = "jcCallback_ShowMWebview_SetLawLimit";
                break;

        }
    }

    private class WebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("val", "shouldOverrideUrlLoading");
            Log.d("val", "AndroidBridge.setMessage(" + url + ")");
            UnityPlayer.UnitySendMessage("AndroidController", "ShowLog", url);

            // Three different prefixes all report the same "reqCloseWebView" argument.
            if (url.startsWith("uniwebview://reqCloseWebView") ||
                    url.startsWith("uniwebview://reqHaltUppSurvey")
                || url.startsWith("uniwebview://close")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "reqCloseWebView");
                finish();
                return true;
            } else if (url.startsWith("uniwebview://reqCloseAgreementSuccess")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "true");
                finish();
                return true;
            } else if (url.startsWith("uniwebview://reqCloseAgreementFail")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "false");
                finish();
                return true;
            } else if (url.startsWith("uniwebview://reqCompleteUppSurvey")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "reqCompleteUppSurvey");
                finish();
                return true;
            } else if (url.startsWith("uniwebview://reqHideToday")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "reqHideToday");
                finish();
                return true;

            } else if (url.startsWith("uniwebview://reqShowToday")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "reqShowToday");
                finish();
                return true;

            } else if (url.startsWith("uniwebview://")) {
                UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, "default");
                finish();
                return true;
            }
            // Loading the URL here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);


            return true;
        }
    }


    private class AndroidBridge {
        @JavascriptInterface
        public void setMessage(final String arg) { // must be final
            // Posted to the main thread, where the page's string is passed unchanged as the
            // callback argument and the activity then finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("val", "AndroidBridge.setMessage(" + arg + ")");
                    UnityPlayer.UnitySendMessage("AndroidController", CallbackFunc, arg );
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void pageLoad()
        {
            // Re-runs the original GET or POST with the static parameters, for example to resubmit
            // the token after the page has navigated away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("val", "AndroidBridge.pageLoad()");
                    try
                    {
                        loadUrl();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void pageReload()
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("val", "AndroidBridge.pageReload()");
                    reloadUrl();
                }
            });
        }
    }
}
