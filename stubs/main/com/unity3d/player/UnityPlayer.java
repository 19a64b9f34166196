/*
 * Stand-in for Unity's player (not served by any registry). It holds the current activity and
 * records each message sent to a game object as one log line under the tag "UnityPlayer", in the
 * form "gameObject.method: message", where tests and the start example read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
