/*
 * Static helpers that check and request runtime permissions on UnityPlayer.currentActivity. Below
 * API 23 permissions count as granted and nothing is requested. Requests use code 0, whose result
 * MPoker.onRequestPermissionsResult forwards to Unity.
 */
package com.platform.epoch;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {
    public static boolean CheckPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("Permission", "SDK level is lower than 23");
            return true;
        } else {
            // checkCallingOrSelfPermission on the application context reports what this app has
            // been granted.
            return UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static void RequestPermission(String permission) {
        if (!CheckPermission(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("Permission", "request permission :: " + permission);
            UnityPlayer.currentActivity.requestPermissions(new String[]{permission}, 0);
        }
    }

    /**
     * Returns without asking when the permission is already granted or when the system says a
     * rationale is due. When no rationale is due, which holds both on a first request and after a
     * permanent denial, the request is sent through RequestPermission.
     */
    public static void RequestPermissionOnce(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("Permission", "SDK level is lower than 23");
            return;
        }

        if (UnityPlayer.currentActivity.getApplicationContext()
                .checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // 이전에 권한을 거절한 기록이 없는 경우
        if (!ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                permission)) {
            RequestPermission(permission);
        }
    }
}
