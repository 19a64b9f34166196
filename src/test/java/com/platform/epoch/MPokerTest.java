/*
 * Checks MPoker as the Unity host. It registers itself as UnityPlayer.currentActivity and as the
 * player context, forwards lifecycle events, answers device queries from the configured device,
 * and opens the M_Webview activity, whose close paths report back to the game. Lifecycle
 * forwarding is seen through log lines under the TridentNative tag, and messages to the game
 * through Host.messages.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MPokerTest {
    /**
     * Keeps only the first word of each log line under tag, which is the name of the forwarded
     * call.
     */
    private static List<String> calls(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    @Test
    public void startsAsThePlayerAndForwardsItsLifecycle() {
        ActivityController<MPoker> controller = Robolectric.buildActivity(MPoker.class).setup();
        MPoker game = controller.get();
        assertSame(game, UnityPlayer.currentActivity);
        assertSame(game, EpochCorePlayerActivity.GetContext());

        // One pause and resume cycle, then a new deep-link intent whose URI shows up in the bridge
        // log checked below.
        controller.pause().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://x")));
        game.onTrimMemory(20);
        game.ShowMWebview_Coupon("https://coupon.example/");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), 0, null);

        // setActivity and the first onResume come from setup(). newIntent adds no entry to this
        // list, and the coupon page's activity result is forwarded as onActivityResult.
        assertEquals(List.of("setActivity", "onResume", "onPause", "onResume", "onTrimMemory", "onActivityResult"),
                calls("TridentNative"));
        assertTrue(ShadowLog.getLogsForTag("SingularUnityBridge").get(0).msg.contains("app://x"));
    }

    /**
     * A Korean locale on a 360x640 dp screen at mdpi, so the pixel sizes below equal the dp sizes.
     */
    @Test
    @Config(qualifiers = "ko-rKR-w360dp-h640dp-mdpi")
    public void deviceCallsAnswerFromTheDevice() {
        MPoker game = Host.startGame();
        // The OS version matches the ro.build.version.sdk property read below.
        assertEquals(35, game.GetOSVersion());
        assertEquals("KR", game.GetSystemCountry());
        assertEquals("ko", game.GetSystemLanguage());
        assertEquals(Build.CPU_ABI, game.GetCPU());
        assertEquals(Build.CPU_ABI2, game.GetCPU2());
        assertEquals(360, game.GetWidth());
        assertEquals(640, game.GetHeight());
        // Under the Robolectric runner the device counts as an emulator.
        assertTrue(game.isEmulator());
        assertEquals("35", MPoker.getSystemProp("ro.build.version.sdk"));
        // An unknown property gives an empty string, not null.
        assertEquals("", MPoker.getSystemProp("no.such.prop"));
        assertTrue(game.getInstallPackage(game.getPackageName()));
        assertFalse(game.getInstallPackage("com.unknown.app"));

        game.RemoveApp("com.other.app");
        Intent uninstall = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.other.app", uninstall.getDataString());

        // MakePostUrl builds a javascript: URL that posts pid to the target through a temporary
        // form and then removes the form.
        String post = game.MakePostUrl("https://post.example/form", "P1");
        assertTrue(post, post.startsWith("javascript:var to = 'https://post.example/form';var p = {pid:'P1'};"));
        assertTrue(post.endsWith("sendForm.submit() ;document.body.removeChild(sendForm) ;"));
    }

    @Test
    public void gameWebViewReportsHowItClosed() {
        MPoker game = Host.startGame();
        game.ShowMWebview("https://m.example/page", "tok");
        // The started intent is fed into a real M_Webview, which exposes its WebView as a static
        // field.
        M_Webview page = Robolectric.buildActivity(M_Webview.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("https://m.example/page", shadowOf(M_Webview.staticWebView).getLastLoadedUrl());

        WebView webView = M_Webview.staticWebView;
        List<JsResult> alerts = new ArrayList<>();
        JsResult alert = new JsResult(alerts::add);
        // A JS alert is confirmed automatically and reported as handled.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://m.example/page", "hi", alert));
        assertEquals(List.of(alert), alerts);
        assertTrue(alert.getResult());
        // The reqCloseAgreementSuccess link is intercepted and finishes the page, and the game
        // receives "true" below.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "uniwebview://reqCloseAgreementSuccess"));
        assertTrue(page.isFinishing());

        game.ShowMWebview_Agreement("https://m.example/terms");
        page = Robolectric.buildActivity(M_Webview.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // On the agreement page, back does not finish the page. Another uniwebview link is still
        // intercepted, and the agreement callback receives "default".
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(M_Webview.staticWebView).getWebViewClient().shouldOverrideUrlLoading(M_Webview.staticWebView, "uniwebview://other"));

        assertEquals(List.of("true"), Host.messages("AndroidController.jcCallback_ShowM_WebView"));
        assertEquals(List.of("default"), Host.messages("AndroidController.jcCallback_ShowM_WebView_Agreement"));
    }
}
