package com.platform.epoch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches MPoker, and Unity's player is the host. This does the host's part,
 * calls the bridge as a game script does, and prints what came back to the game.
 * Run it with: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void main() {
        Robolectric.buildActivity(MPoker.class).setup();

        EpochCorePlayer.SetCallBackObject("GameManager");
        EpochCorePlayer.SetNoticeURL("https://notice.example/");
        EpochWebViewUnity.ShowWebView(EpochWebViewUnity.WebViewMode.Notice.ordinal(), "{\"SetShowDim\":true}", 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        EpochWebViewUnity.CloseWebView();

        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("to the game: " + message.msg);
        }
    }
}
