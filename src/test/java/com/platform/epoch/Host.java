package com.platform.epoch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Android's and Unity's part for the tests: starts the game as Android starts it, reads the
 * messages the game received, and runs the main thread until something has happened.
 */
final class Host {
    private Host() {
    }

    /**
     * A new process starts with nothing cached, so the caches a test before left are dropped.
     */
    static MPoker startGame() {
        setStatic(EpochCorePlayer.class, "savedData", null);
        setStatic(EpochCorePlayer.class, "PushObject", null);
        setStatic(EpochWebView.class, "savedData", null);
        EpochCustomNotificationService.sContext = null;
        return Robolectric.buildActivity(MPoker.class).setup().get();
    }

    /**
     * The messages that reached target ("gameObject.method") through UnityPlayer.UnitySendMessage.
     */
    static List<String> messages(String target) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(target + ": ")) {
                messages.add(item.msg.substring(target.length() + 2));
            }
        }
        return messages;
    }

    /**
     * Runs the main thread's tasks until condition holds, for work that other threads hand on.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A listener that adds "success " or "error " and the message to results.
     */
    static EpochNativeCallBack recorder(List<String> results) {
        return new EpochNativeCallBack() {
            @Override
            public void OnSuccess(String message) {
                results.add("success " + message);
            }

            @Override
            public void OnError(String message) {
                results.add("error " + message);
            }
        };
    }

    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
