/*
 * Stand-in for Unity's player activity (not served by any registry): an Activity that makes
 * itself UnityPlayer.currentActivity when it is created. No engine runs in it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
