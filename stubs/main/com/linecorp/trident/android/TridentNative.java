/*
 * Stand-in for LINE's Trident SDK (not served by any registry). There are no native modules here,
 * so loadNativeModules loads nothing and reports success; each call is logged under the tag
 * "TridentNative" so that a test can see it arrive.
 */
package com.linecorp.trident.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class TridentNative {
    private static final String TAG = "TridentNative";

    public static void setActivity(Activity activity) {
        Log.d(TAG, "setActivity " + activity);
    }

    public static boolean loadNativeModules() {
        return true;
    }

    public static void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory " + level);
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
