package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MPokerTest {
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

        controller.pause().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://x")));
        game.onTrimMemory(20);
        game.ShowMWebview_Coupon("https://coupon.example/");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), 0, null);

        assertEquals(List.of("setActivity", "onResume", "onPause", "onResume", "onTrimMemory", "onActivityResult"),
                calls("TridentNative"));
        assertTrue(ShadowLog.getLogsForTag("SingularUnityBridge").get(0).msg.contains("app://x"));
    }
}
