/*
 * Drives the EpochWebViewUnity entry points that Unity calls, and checks the EpochWebViewDialog
 * they open on the main looper together with the JSON state messages sent to the game. Each test
 * starts a fresh game and sets the callback object to "Game", so Host.messages("Game.Callback")
 * collects every state message in order. Dialog content is checked by walking the decor view: the
 * visible TextViews, Buttons and ImageButtons show which title bar, control panel and footer
 * options the settings JSON turned on. The tests then call the WebView's client and chrome client
 * directly to simulate page loads, certificate errors, custom-scheme links, file choosers and
 * permission requests.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EpochWebViewTest {
    /**
     * Labels of the footer button that keeps a page from reopening that day and of the close
     * button. texts(dialog) is compared against these to tell which footer is shown.
     */
    private static final String NOT_TODAY = "오늘 하루 보지 않기";
    private static final String CLOSE = "닫기";

    private MPoker game;

    /**
     * Runs before each test and names the callback object, so state messages arrive at
     * "Game.Callback".
     */
    @Before
    public void startGame() {
        game = Host.startGame();
        EpochCorePlayer.SetCallBackObject("Game");
    }

    /**
     * Builds the exact JSON the bridge sends, with its keys in this order. For example, state(5,
     * "0", "Web") gives {"CallBackNum":5,"WebViewState":"0","WebLocation":"Web"}. In these tests
     * state "0" follows an open, "1" a close and "2" a mode with no URL.
     */
    private static String state(int callBackNum, String state, String location) {
        return "{\"CallBackNum\":" + callBackNum + ",\"WebViewState\":\"" + state + "\",\"WebLocation\":\"" + location + "\"}";
    }

    /**
     * Dialogs are shown through a posted task, so the looper is drained first. getLatestDialog
     * then returns the newest dialog, which must still be showing.
     */
    private static EpochWebViewDialog openedDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        EpochWebViewDialog dialog = (EpochWebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search that collects views of type unless they are GONE, so INVISIBLE views
     * still count. It does not descend into a WebView, which keeps the search to the dialog's own
     * controls.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view) && view.getVisibility() != View.GONE) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Takes the first WebView in traversal order.
     */
    private static WebView webView(EpochWebViewDialog dialog) {
        return views(dialog.getWindow().getDecorView(), WebView.class).get(0);
    }

    private static List<String> texts(EpochWebViewDialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Finding a button by its label instead of its position keeps the lookup independent of the
     * footer layout. A missing label fails the test and names the text.
     */
    private static Button button(EpochWebViewDialog dialog, String text) {
        for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void showWebViewOpensTheUrlAndTellsTheGame() {
        // This overload takes only a URL and a callback number, with no settings JSON.
        EpochWebViewUnity.ShowWebView("https://page.example/a", 5);
        EpochWebViewDialog dialog = openedDialog();

        assertEquals("https://page.example/a", shadowOf(webView(dialog)).getLastLoadedUrl());
        assertTrue(webView(dialog).getSettings().getJavaScriptEnabled());
        // With no settings, the only visible text is the close button's label.
        assertEquals(List.of(CLOSE), texts(dialog));
        // One message: opening with callback 5 reports state "0" at location Web.
        assertEquals(List.of(state(5, "0", "Web")), Host.messages("Game.Callback"));

        // Callback number 0 sends no message, as the unchanged count of 1 below shows, yet the
        // page still loads in a new dialog.
        EpochWebViewUnity.ShowWebView("https://page.example/b", 0);
        assertEquals("https://page.example/b", shadowOf(webView(openedDialog())).getLastLoadedUrl());
        assertEquals(1, Host.messages("Game.Callback").size());
    }

    @Test
    public void settingsShapeThePage() {
        EpochWebViewUnity.ShowWebView("https://page.example/c", "{\"SetShowTitleBar\":true,\"SetShowControlPanel\":true,\"SetNotShowToday\":true,\"SetFloatingBack\":true,\"SetShowDim\":true}", 6);
        EpochWebViewDialog dialog = openedDialog();
        // The title bar shows the Epoch_CommonWebView text, and the footer shows the not-today
        // button in place of close.
        assertEquals(List.of("Epoch_CommonWebView", NOT_TODAY), texts(dialog));
        // With both bars on, four ImageButtons are visible. The control panel alone supplies back,
        // forward and reload, as pageControlsFollowThePage shows.
        assertEquals(4, views(dialog.getWindow().getDecorView(), ImageButton.class).size());
        // SetShowDim becomes FLAG_DIM_BEHIND on the dialog window, and the mask tests that bit
        // alone.
        assertTrue((dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);

        // The portal's login page keeps only the close button, whatever the flags say.
        EpochWebViewUnity.ShowWebView("https://portal.example/Login?x=1", "{\"SetShowTitleBar\":true,\"SetShowControlPanel\":true,\"SetNotShowToday\":true}", 6);
        dialog = openedDialog();
        assertEquals(List.of(CLOSE), texts(dialog));
        assertEquals(0, views(dialog.getWindow().getDecorView(), ImageButton.class).size());

        // Settings that are not JSON turn every flag off.
        EpochWebViewUnity.ShowWebView("https://page.example/d", "not json", 6);
        dialog = openedDialog();
        // With every flag off, even the close label disappears, so close is not a default. The URL
        // still loads.
        assertEquals(List.of(), texts(dialog));
        assertEquals("https://page.example/d", shadowOf(webView(dialog)).getLastLoadedUrl());
    }

    @Test
    public void presetPagesOpenByMode() {
        EpochCorePlayer.SetNoticeURL("https://notice.example/");
        EpochCorePlayer.SetTermsURL("https://terms.example/");
        // The four-argument overload picks the page by mode number. Mode 0 loads the URL set with
        // SetNoticeURL, so the passed URL can be null.
        EpochWebViewUnity.ShowWebView(0, "{}", 7, null);
        EpochWebViewDialog dialog = openedDialog();
        assertEquals("https://notice.example/", shadowOf(webView(dialog)).getLastLoadedUrl());
        assertEquals(List.of(CLOSE), texts(dialog));

        // Mode 4 loads the URL passed as the last argument, not a preset.
        EpochWebViewUnity.ShowWebView(4, "{}", 8, "https://promotion.example/");
        assertEquals("https://promotion.example/", shadowOf(webView(openedDialog())).getLastLoadedUrl());

        // The terms page has no close button.
        EpochWebViewUnity.ShowWebView(3, "{}", 9, null);
        dialog = openedDialog();
        // Mode 3 loads the value set with SetTermsURL.
        assertEquals("https://terms.example/", shadowOf(webView(dialog)).getLastLoadedUrl());
        assertEquals(List.of(), texts(dialog));

        // No URL was set for this mode.
        EpochWebViewUnity.ShowWebView(13, "{}", 10, null);
        // No new dialog appears, because the latest is still the terms dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Each WebLocation name comes from the mode. The mode with no URL still reports, with
        // state "2" under callback 10.
        assertEquals(List.of(state(7, "0", "Notice"), state(8, "0", "Promotion"), state(9, "0", "TermsInfo"),
                state(10, "2", "CertificationForReleaseDormancy")), Host.messages("Game.Callback"));
    }

    @Test
    public void withoutACallbackPromotionOpensAndAnEmptyUrlFailsQuietly() {
        // Callback 0 suppresses messages, but mode 4 with a URL still opens.
        EpochWebViewUnity.ShowWebView(4, "{}", 0, "https://promo.example/spring");
        EpochWebViewDialog dialog = openedDialog();
        assertEquals("https://promo.example/spring", shadowOf(webView(dialog)).getLastLoadedUrl());

        // An empty URL and the unknown mode 99 both open nothing and, with callback 0, send
        // nothing.
        EpochWebViewUnity.ShowWebView("", 0);
        EpochWebViewUnity.ShowWebView(99, "{}", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(Host.messages("Game.Callback").isEmpty());
    }

    @Test
    public void htmlIsShownWithTheUrlAsBase() {
        // HTML goes through loadDataWithBaseURL, so relative links in it resolve against the given
        // URL.
        EpochWebViewUnity.ShowWebViewWithHTML("https://page.example/base", "<p>hi</p>", "{}", 12);
        EpochWebViewDialog dialog = openedDialog();

        assertEquals("https://page.example/base", shadowOf(webView(dialog)).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>hi</p>", shadowOf(webView(dialog)).getLastLoadDataWithBaseURL().data);
        // An HTML page is reported as location Web, the same as a URL load.
        assertEquals(List.of(state(12, "0", "Web")), Host.messages("Game.Callback"));
    }

    @Test
    public void closeWebViewClosesTheDialog() {
        EpochWebViewUnity.ShowWebView("https://page.example/e", 13);
        EpochWebViewDialog dialog = openedDialog();

        // CloseWebView dismisses right away, with no looper drain needed, and reports state "1"
        // under the callback number the page opened with.
        EpochWebViewUnity.CloseWebView();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(state(13, "0", "Web"), state(13, "1", "Web")), Host.messages("Game.Callback"));
    }

    @Test
    public void notTodayKeepsThePageClosedUntilTomorrow() {
        String settings = "{\"SetNotShowToday\":true}";
        EpochWebViewUnity.ShowWebView("https://page.example/f", settings, 14);
        EpochWebViewDialog dialog = openedDialog();
        // Clicking the not-today button closes the dialog and also remembers the URL.
        button(dialog, NOT_TODAY).performClick();
        assertFalse(dialog.isShowing());

        // Reopening the same URL with a new callback number opens no dialog and reports state "1"
        // straight away for callback 15.
        EpochWebViewUnity.ShowWebView("https://page.example/f", settings, 15);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A different URL is not blocked, so the block is kept per URL.
        EpochWebViewUnity.ShowWebView("https://page.example/g", settings, 16);
        openedDialog();
        assertEquals(List.of(state(14, "0", "Web"), state(14, "1", "Web"), state(15, "1", "Web"), state(16, "0", "Web")),
                Host.messages("Game.Callback"));
    }

    @Test
    public void pageControlsFollowThePage() {
        // The language is read when the page loads: resetting it to null right after opening does
        // not change the header checked below.
        EpochWebViewUnity.SetLanguage("ko-KR");
        EpochWebViewUnity.ShowWebView("https://page.example/h", "{\"SetShowControlPanel\":true}", 17);
        EpochWebViewDialog dialog = openedDialog();
        EpochWebViewUnity.SetLanguage(null);
        WebView webView = webView(dialog);
        // The language set with SetLanguage is sent as the Accept-Language header on the URL load.
        assertEquals("ko-KR", shadowOf(webView).getLastAdditionalHttpHeaders().get("Accept-Language"));

        List<ImageButton> controls = views(dialog.getWindow().getDecorView(), ImageButton.class);
        // Calling onPageStarted directly simulates a page starting to load: back is disabled and a
        // progress bar becomes visible.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://page.example/h", null);
        assertFalse(controls.get(0).isEnabled());
        assertEquals(View.VISIBLE, views(dialog.getWindow().getDecorView(), ProgressBar.class).get(0).getVisibility());
        // Progress reported to the chrome client is copied into the progress bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, views(dialog.getWindow().getDecorView(), ProgressBar.class).get(0).getProgress());

        // Two history entries make canGoBack true, so onPageFinished enables back again and the
        // progress bar is no longer found.
        shadowOf(webView).pushEntryToHistory("https://page.example/h");
        shadowOf(webView).pushEntryToHistory("https://page.example/i");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.example/i");
        assertTrue(controls.get(0).isEnabled());
        assertTrue(views(dialog.getWindow().getDecorView(), ProgressBar.class).isEmpty());
        // The controls are back, forward and reload, in that order, and each calls its WebView
        // method once.
        controls.get(0).performClick();
        controls.get(1).performClick();
        controls.get(2).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The back key closes the dialog and reports state "1".
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(state(17, "0", "Web"), state(17, "1", "Web")), Host.messages("Game.Callback"));
    }

    @Test
    public void floatingBackShowsWhenThePageCanGoBack() {
        EpochWebViewUnity.ShowWebView("https://page.example/j", "{\"SetFloatingBack\":true}", 18);
        WebView webView = webView(openedDialog());
        // The floating back button is a Button next to the WebView, so it is found by searching
        // from the WebView's parent.
        Button back = views((View) webView.getParent(), Button.class).get(0);
        // It starts INVISIBLE, not GONE, which is why views() still finds it.
        assertEquals(View.INVISIBLE, back.getVisibility());

        shadowOf(webView).pushEntryToHistory("https://page.example/j");
        shadowOf(webView).pushEntryToHistory("https://page.example/k");
        // Once the page can go back, onPageFinished makes the button visible, and clicking it
        // calls goBack.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.example/k");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void untrustedCertificateIsNeverLoaded() {
        EpochWebViewUnity.ShowWebView("https://page.example/m", 21);
        WebView webView = webView(openedDialog());
        List<String> answers = new ArrayList<>();
        // The SslError passed is null. The client answers with an alert dialog instead of deciding
        // at once.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        // Pressing the alert's positive button still ends in cancel, never proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void portalLoginTokensReachTheGame() {
        EpochWebViewUnity.ShowWebView("https://portal.example/Login", "{}", 19);
        EpochWebViewDialog dialog = openedDialog();
        WebView webView = webView(dialog);

        // Returning true means the WebView does not load the custom-scheme link itself. The at
        // query parameter becomes the access token, and the dialog closes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "winjoy://login?at=A1"));
        assertFalse(dialog.isShowing());
        // Index 1 is the message after the open message. It has state "8", IDToken null (the link
        // has no ID token parameter) and AccessToken A1.
        assertEquals("{\"CallBackNum\":19,\"WebViewState\":\"8\",\"WebLocation\":\"WinJoyLogin\",\"IDToken\":null,\"AccessToken\":\"A1\"}",
                Host.messages("Game.Callback").get(1));
    }

    @Test
    public void chosenFileAndPermissionsReachThePage() {
        EpochWebViewUnity.ShowWebView("https://page.example/l", 20);
        WebView webView = webView(openedDialog());
        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();

        List<Uri[]> chosen = new ArrayList<>();
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The page's chooser intent is started from the game activity, and its result is handed to
        // the page's ValueCallback.
        chromeClient.onShowFileChooser(webView, (ValueCallback<Uri[]>) chosen::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return chooser; }
        });
        // assertSame proves the very Intent object the page supplied was started.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertSame(chooser, started);
        // The result's data URI becomes the only element of the array passed to the callback.
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", chosen.get(0)[0].toString());

        List<String[]> granted = new ArrayList<>();
        // The request is granted with the resources it asked for, here video capture.
        chromeClient.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://page.example"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted.add(resources); }
            @Override public void deny() { }
        });
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted.get(0)[0]);
    }
}
