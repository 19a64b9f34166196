/*
 * Stand-in for Singular's Unity bridge (not served by any registry): it logs each new intent
 * under the tag "SingularUnityBridge" and attributes nothing.
 */
package com.singular.unitybridge;

import android.content.Intent;
import android.util.Log;

public class SingularUnityBridge {
    public static void onNewIntent(Intent intent) {
        Log.d("SingularUnityBridge", "onNewIntent " + intent);
    }
}
