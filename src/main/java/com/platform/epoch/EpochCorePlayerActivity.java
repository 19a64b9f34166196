/*
 * Unity host activity that passes memory trims, pause, resume and activity results to the Trident
 * native layer, new intents to the Singular bridge, and activity results to the EpochWebView
 * singleton. onCreate loads the native modules before the Unity base setup, then publishes this
 * activity and the application context through static fields.
 */
package com.platform.epoch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.linecorp.trident.android.TridentNative;
import com.singular.unitybridge.SingularUnityBridge;
import com.unity3d.player.UnityPlayerActivity;

public class EpochCorePlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "EpochCoreActivity";
    private static final String Version = "Version_1.0.0";
    /**
     * Holds the activity instance set in onCreate; null until then.
     */
    private static Context context;

    public static Context GetContext() {
        return context;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TridentNative.onTrimMemory(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trident gets the activity and loads its modules before super.onCreate; a load failure is
        // only logged, and startup continues.
        TridentNative.setActivity(this);
        try {
            if (!TridentNative.loadNativeModules()) {
                Log.e(TAG, "Failed to load native lib and modules!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // It must be requested before content is set, which happens in super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        // Gives the notification service an application context it can use without this activity.
        EpochCustomNotificationService.sContext = getApplicationContext();
        Log.i(TAG, "EpochCoreActivity Version :: " + Version);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SingularUnityBridge.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TridentNative.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TridentNative.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TridentNative.onActivityResult(requestCode, resultCode, data);
        // Each request code is offered to both Trident and the web view, which must ignore codes
        // that are not theirs.
        EpochWebView.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
