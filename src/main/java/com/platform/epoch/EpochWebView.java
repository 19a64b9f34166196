/*
 * Shows a full-screen web page dialog over the current activity, and shows it at most once per day
 * for each URL. The public static entry points get the activity from EpochCorePlayer. They skip
 * the dialog when the date stored for that URL in shared preferences equals today's yyyyMMdd
 * string. Otherwise they hand off to the singleton, which builds and shows an EpochWebViewDialog
 * on the main thread and reports onOpen. The singleton keeps the current dialog so that close,
 * dismissal and activity results can reach it, while SaveDate writes the URL-to-date entries that
 * suppress a URL, pruning entries from other days first.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class EpochWebView {

    private static final String TAG = "EpochWebView";
    private static final String Version = "Version_1.0.0";

    /**
     * Holds the dialog most recently created by showDialog or showDialogWithHTML. Each show
     * replaces it, and close, dissmiss and onActivityResult check it for null and isShowing before
     * using it.
     */
    private EpochWebViewDialog webViewDialog;

    /**
     * Public and not final, so a value assigned here applies to later dialogs. The posted
     * runnables read it when the dialog is built, not when the show call is made.
     */
    public static int UIVIEW_DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;

    /**
     * Uses default settings. If the URL's stored date equals today it returns without calling the
     * listener; a missing activity or an empty URL reports onFail to a listener that is not null.
     */
    public static void ShowWebView(String url, final EpochWebViewListener listener) {
        Log.i(TAG, "EpochWebView Enter Show Web View :: " + url);
        // Built with the builder's defaults, since this overload takes no settings from the
        // caller.
        EpochWebViewSettings webViewSettings = new EpochWebViewSettings.EpochWebViewSettingsBuilder().Build();
        Activity activity = EpochCorePlayer.GetCurrentActivity();

        if (activity != null && !TextUtils.isEmpty(url)) {
            // The yyyyMMdd format gives one string per calendar day in the device's default time
            // zone. The stored value must equal it exactly for the skip to happen, so SaveDate
            // callers need to pass a date in this same form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String todayDate = sdf.format(new Date());

            String saveData = LoadDate(activity.getApplicationContext(), url);
            // LoadDate returns "" rather than null once url is non-empty, so equals cannot hit a
            // null here. A URL with no entry gives "" and falls through to the dialog.
            if (saveData.equals(todayDate)) {
                Log.i(TAG, "EpochWebViewNot Open Today");
                return;
            }

            getInstance().showDialog(activity, url, webViewSettings, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * Unlike the two-argument overload, a URL already stored for today reports onClose instead of
     * nothing. The empty url and missing activity cases are checked separately, and each reports
     * onFail when a listener is given. The caller's settings are passed to the dialog unchanged.
     */
    public static void ShowWebView(final String url, EpochWebViewSettings webViewSettings, final EpochWebViewListener listener){
        Activity activity = EpochCorePlayer.GetCurrentActivity();

        if(TextUtils.isEmpty(url)){
            if (listener != null)
                listener.onFail();
            return;
        } else {
            if (activity == null) {
                if (listener != null)
                    listener.onFail();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String todayDate = sdf.format(new Date());

                String saveData = LoadDate(activity.getApplicationContext(), url);
                if (saveData.equals(todayDate)) {
                    if (listener != null)
                        listener.onClose();

                    return;
                }

                final EpochWebViewListener finalListener = listener;
                // This wrapper, kept in the static savedListener, forwards every callback to the
                // caller's listener and drops the call when that listener is null. The dialog
                // below receives the caller's listener directly, not this wrapper.
                savedListener = new EpochWebViewListener() {

                    @Override
                    public void onSuccess(String key, String value) {
                        if (finalListener != null) {
                            finalListener.onSuccess(key, value);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (finalListener != null) {
                            finalListener.onSuccess();
                        }
                    }

                    @Override
                    public void onOpen() {
                        if (finalListener != null) {
                            finalListener.onOpen();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (finalListener != null) {
                            finalListener.onClose();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (finalListener != null) {
                            finalListener.onFail();
                        }
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> resultMap) {
                        if (finalListener != null) {
                            finalListener.onSuccess(resultMap);
                        }
                    }

                    @Override
                    public void onWebPurchaseSuccess() {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseSuccess();
                        }
                    }

                    @Override
                    public void onWebPurchaseSuccess(String key, String value) {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseSuccess(key, value);
                        }
                    }

                    @Override
                    public void onWebPurchaseFail() {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseFail();
                        }
                    }

                    @Override
                    public void onWinJoyLoginSuccess(String idToken, String accessToken) {
                        if (finalListener != null) {
                            finalListener.onWinJoyLoginSuccess(idToken, accessToken);
                        }
                    }

                    @Override
                    public void onPCAppleLoginSuccess(String idToken, String accessToken) {
                        if (finalListener != null) {
                            finalListener.onPCAppleLoginSuccess(idToken, accessToken);
                        }
                    }
                };

                getInstance().showDialog(activity, url, webViewSettings, listener);
            }
        }
    }

    /**
     * Runs the same checks and reports the same callbacks as the settings overload of ShowWebView.
     * htmlData goes to the dialog's HTML constructor together with url, and url is still the key
     * for the daily suppression lookup.
     */
    public static void ShowWebViewWithHTML(final String url, String htmlData, EpochWebViewSettings webViewSettings, final EpochWebViewListener listener){
        Activity activity = EpochCorePlayer.GetCurrentActivity();

        if(TextUtils.isEmpty(url)){
            if (listener != null)
                listener.onFail();
            return;
        } else {
            if (activity == null) {
                if (listener != null)
                    listener.onFail();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String todayDate = sdf.format(new Date());

                String saveData = LoadDate(activity.getApplicationContext(), url);
                if (saveData.equals(todayDate)) {
                    if (listener != null)
                        listener.onClose();

                    return;
                }

                final EpochWebViewListener finalListener = listener;
                // Built the same way as in ShowWebView, forwarding each callback only when the
                // caller's listener is not null.
                savedListener = new EpochWebViewListener() {

                    @Override
                    public void onSuccess(String key, String value) {
                        if (finalListener != null) {
                            finalListener.onSuccess(key, value);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (finalListener != null) {
                            finalListener.onSuccess();
                        }
                    }

                    @Override
                    public void onOpen() {
                        if (finalListener != null) {
                            finalListener.onOpen();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (finalListener != null) {
                            finalListener.onClose();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (finalListener != null) {
                            finalListener.onFail();
                        }
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> resultMap) {
                        if (finalListener != null) {
                            finalListener.onSuccess(resultMap);
                        }
                    }

                    @Override
                    public void onWebPurchaseSuccess() {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseSuccess();
                        }
                    }

                    @Override
                    public void onWebPurchaseSuccess(String key, String value) {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseSuccess(key, value);
                        }
                    }

                    @Override
                    public void onWebPurchaseFail() {
                        if (finalListener != null) {
                            finalListener.onWebPurchaseFail();
                        }
                    }

                    @Override
                    public void onWinJoyLoginSuccess(String idToken, String accessToken) {
                        if (finalListener != null) {
                            finalListener.onWinJoyLoginSuccess(idToken, accessToken);
                        }
                    }

                    @Override
                    public void onPCAppleLoginSuccess(String idToken, String accessToken) {
                        if (finalListener != null) {
                            finalListener.onPCAppleLoginSuccess(idToken, accessToken);
                        }
                    }
                };

                getInstance().showDialogWithHTML(activity, url, htmlData, webViewSettings, listener);
            }
        }
    }

    /**
     * Posts to the main looper because the dialog must be created and shown on the UI thread,
     * while callers may be on any thread. The dialog and the onOpen call therefore happen after
     * this method has returned.
     */
    private void showDialog(final Activity activity, final String url, final EpochWebViewSettings webviewSettings, final EpochWebViewListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                EpochWebView webView = EpochWebView.getInstance();
                // Stored on the singleton so close, dissmiss and onActivityResult can reach the
                // dialog. A second show before the first dialog closes overwrites this reference,
                // leaving only the newest dialog reachable.
                webView.webViewDialog = new EpochWebViewDialog(activity, UIVIEW_DEFAULT_THEME, url, webviewSettings, listener);
                webView.webViewDialog.show();

                if (listener != null) {
                    // onOpen fires on the main thread right after show() returns.
                    listener.onOpen();
                }
            }
        });
    }

    /**
     * Mirrors showDialog but uses the dialog constructor that also takes htmlData.
     */
    private void showDialogWithHTML(final Activity activity, final String url, final String htmlData, final EpochWebViewSettings webviewSettings, final EpochWebViewListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                EpochWebView webView = EpochWebView.getInstance();
                webView.webViewDialog = new EpochWebViewDialog(activity, UIVIEW_DEFAULT_THEME, url, htmlData, webviewSettings, listener);
                webView.webViewDialog.show();

                if (listener != null) {
                    listener.onOpen();
                }
            }
        });
    }

    public static void CloseWebView(){
        getInstance().close();
    }

    /**
     * Does nothing when no dialog has been shown or it is no longer showing; otherwise it
     * delegates to the dialog's own close.
     */
    public void close() {
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.close();
        }
    }

    /**
     * Unlike close, this resets EpochWebViewClient's mode to 0 before dismissing, and it calls the
     * dialog's dismiss directly rather than its close method.
     */
    public void dissmiss() {
        if (webViewDialog != null && webViewDialog.isShowing()) {

            EpochWebViewClient.SetWebMode(0);
            webViewDialog.dismiss();
        }
    }

    /**
     * The instance is created when this nested class is first loaded by getInstance. Class
     * initialization guarantees a single instance even if the first calls are concurrent.
     */
    private static class CommonWebViewHolder {
        static final EpochWebView instance = new EpochWebView();
    }

    public static EpochWebView getInstance() {
        return CommonWebViewHolder.instance;
    }

    /**
     * Cached on first use from whichever context arrives first.
     */
    private static SharedPreferences savedData;
    /**
     * Requires a non-null JSON object with at least one key. Its url field becomes the preference
     * key and its date field the value, and optString reads a missing field as "". Pruning runs
     * before the write, so entries from other days are dropped, while the new entry is kept until
     * the next SaveDate even if its own date is not today.
     */
    public static void SaveDate(Context context, JSONObject json) {
        if (context == null || json == null || json.length() <= 0) {
            return;
        }

        // savedData must be set before DeleteDateData runs, because that method reads it without a
        // null check.
        if (savedData == null)
            savedData = context.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE);

        DeleteDateData();
        String date = json.optString("date");
        String url = json.optString("url");

        SharedPreferences.Editor savedDataEditor = savedData.edit();
        savedDataEditor.putString(url, date);
        // commit writes synchronously, so a LoadDate made right after this sees the new entry.
        savedDataEditor.commit();
    }

    /**
     * Returns null only for an empty url. Otherwise it returns the stored date string, or "" when
     * the URL has no entry. The context is used only on the first call that finds savedData null,
     * to open the preferences file.
     */
    public static String LoadDate(Context context, String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        if (savedData == null) {
            savedData = context.getSharedPreferences("EpochWebView_DateData", Context.MODE_PRIVATE);
        }

        return savedData.getString(url, "");
    }

    // Removes every stored entry whose date is not today
    private static void DeleteDateData() {
        Map<String, ?> allData = savedData.getAll();
        Iterator<String> iter = allData.keySet().iterator();
        Object dateObj = null;
        String dateObjKey = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String todayDate = sdf.format(new Date());

        // Entries whose value is not a String are left in place. Each removal is committed on its
        // own, so n stale entries cause n separate writes.
        while (iter.hasNext()) {
            dateObjKey = iter.next();
            dateObj = allData.get(dateObjKey);

            if (dateObj instanceof String) {
                String dateData = (String)dateObj;

                if(dateData.equals(todayDate)) {
                    continue;
                }

                System.out.println("Delete not use data");
                SharedPreferences.Editor savedDataEditor = savedData.edit();
                savedDataEditor.remove(dateObjKey);
                savedDataEditor.commit();
            }
        }
    }

    /**
     * Static and null until SetLanguage is called; GetLangague returns whatever was last set,
     * without validating it.
     */
    private static String isoLocale;
    public static void SetLanguage(String language){
        isoLocale = language;
    }
    public static String GetLangague(){
        return isoLocale;
    }

    /**
     * Replaced on each call to the settings overloads of ShowWebView and ShowWebViewWithHTML that
     * gets past the empty-url, activity and daily checks.
     */
    private static EpochWebViewListener savedListener;

    /**
     * Within this class only onOpen, onClose and onFail are invoked; the listener is also passed
     * to the dialog.
     */
    public interface EpochWebViewListener {
        void onSuccess(String key, String value);
        void onSuccess();
        void onOpen();
        void onClose();
        void onFail();
        void onSuccess(HashMap<String, String> resultMap);
        void onWebPurchaseSuccess();
        void onWebPurchaseSuccess(String key, String value);
        void onWebPurchaseFail();
        void onWinJoyLoginSuccess(String idToken, String accessToken);
        void onPCAppleLoginSuccess(String idToken, String accessToken);
    }

    /**
     * Forwards a result to the dialog only while it is showing, so results that arrive after it
     * closes are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("deprecation") @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
