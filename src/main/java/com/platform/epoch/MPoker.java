/*
 * Hosts the game activity and exposes public methods that open native web screens, answer device
 * queries and relay results to Unity through UnityPlayer.UnitySendMessage. Each ShowMWebview
 * variant starts M_Webview with request code 1004, passing the page in the "url" extra and an
 * integer "type" from 0 to 4. M_Webview uses that type to choose its Unity callback and its close
 * and back behaviour. isEmulator combines build fields, running service and process names, and
 * system properties read through getSystemProp. Permission results for request code 0, the code
 * PermissionManager uses, go to a Unity object named PermissionManager, and the FCM token reaches
 * AndroidController asynchronously.
 */
package com.platform.epoch;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class MPoker extends EpochCorePlayerActivity {
    /**
     * Typed as Object, so callers must cast it. Each onCreate overwrites it with the newest
     * instance, and the shown code never clears it.
     */
    public static Object currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this call must stay
        // ahead of super.onCreate, which may set the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d("val", "MPoker OnCreate Called");
        // Assigned only after super.onCreate returns, so the static reference never points at a
        // half-created activity.
        currentActivity = this;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whatever the superclass returns is discarded, so every touch that reaches the activity
        // itself is reported as not consumed.
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Type 0 gives M_Webview its close button and the jcCallback_ShowM_WebView callback. With no
     * "isPost" extra the page loads as a plain GET, and userToken is carried but only used in POST
     * mode.
     */
    public void ShowMWebview(String pageUrl, String userToken) {
        Intent intent = new Intent();

        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("userToken", userToken);
        intent.putExtra("type", 0);
        Log.d("val", "ShowM_Webview");
        startActivityForResult(intent, 1004);
    }

    /**
     * Same as ShowMWebview, except "isPost" true makes M_Webview send userToken in a POST body
     * rather than loading the URL directly.
     */
    public void ShowMPostWebview(String pageUrl, String userToken)
    {
        Intent intent = new Intent();

        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("userToken", userToken);
        intent.putExtra("isPost", true);
        intent.putExtra("type", 0);
        Log.d("val", "ShowM_Webview");
        startActivityForResult(intent, 1004);
    }

    /**
     * Builds a javascript: URL that, once loaded into a WebView, creates a hidden form, posts pid
     * to baserUrl, submits it and removes it again. Both values are inserted verbatim between
     * single quotes, so for baserUrl "/pay" and pid "42" the script begins "var to = '/pay';var p
     * = {pid:'42'};".
     */
    public String MakePostUrl(String baserUrl, String pid)
    {
        String sb = "javascript:var to = '" + baserUrl + "';" +
                "var p = {pid:'" + pid + "'};" +
                "var sendForm = document.createElement('form');" +
                "sendForm.method='post' ;" +
                "sendForm.action = to;" +
                "for (var k in p) {" +
                "var inputElement = document.createElement('input') ;" +
                "inputElement.setAttribute('type', 'hidden');" +
                "inputElement.setAttribute('name', k) ;" +
                "inputElement.setAttribute('value', p[k]);" +
                "sendForm.appendChild(inputElement) ;" +
                "}" +
                "document.body.appendChild(sendForm) ;" +
                "sendForm.submit() ;" +
                "document.body.removeChild(sendForm) ;";

        return sb;
    }

    /**
     * Type 1 has no close button and reports to jcCallback_ShowM_CouponWebView. No token is
     * passed, so the page always loads by GET.
     */
    public void ShowMWebview_Coupon(String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("type", 1);
        Log.d("val", "ShowMWebview_Coupon");
        startActivityForResult(intent, 1004);
    }

    public void ShowMWebview_Agreement(String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("type", 2);
        Log.d("val", "ShowMWebview_Agreement");
        startActivityForResult(intent, 1004);
    }

    /**
     * Type 3 reports to jcCallback_ShowM_WebView_OtherUniWebview and keeps normal back handling.
     */
    public void ShowMWebview_OtherUniWebview(String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("type", 3);
        Log.d("val", "ShowMWebview_OtherUniWebview");
        startActivityForResult(intent, 1004);
    }

    /**
     * Type 4 reports to jcCallback_ShowMWebview_SetLawLimit and, like type 2, ignores the back
     * button.
     */
    public void ShowMWebview_SetLawLimit(String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(MPoker.this.getBaseContext(), M_Webview.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("type", 4);
        Log.d("val", "ShowMWebview_SetLawLimit");
        startActivityForResult(intent, 1004);
    }



    /**
     * Returns true at once on a model match or on a matching service or process name. The weaker
     * signals only set the flag and let the checks continue, and nothing resets it, so any single
     * hit makes the result true.
     */
    public boolean isEmulator(){

        String strProduct = Build.PRODUCT;
        String strManufacturer = Build.MANUFACTURER;
        String strModel = Build.MODEL;

        String strCheck = " BOARD : " + Build.BOARD + " / "
                + "BOOTLOADER : " + Build.BOOTLOADER + " / "
                + "BRAND : " + Build.BRAND + " / "
                + "DEVICE : " + Build.DEVICE  + " / "
                + "DISPLAY : " + Build.DISPLAY  + " / "
                + "FINGERPRINT : " + Build.FINGERPRINT  + " / "
                + "HARDWARE : " + Build.HARDWARE  + " / "
                + "HOST : " + Build.HOST  + " / "
                + "ID : " + Build.ID + " / "
                + "TYPE : " + Build.TYPE + " / "
                + "USER : " + Build.USER + " / "
                ;
        Build.getRadioVersion();


        boolean emulator = false;
        if (strProduct != null) {
            // These tests are case-sensitive, so a product such as "sdk_gphone_x86" matches
            // through "sdk_", but "SDK_X" does not.
            emulator |= strProduct.equals("sdk")
                    || strProduct.contains("_sdk")
                    || strProduct.contains("sdk_")
                    || strProduct.contains("vbox")
                    || strProduct.contains("nox");
        }
        if (strManufacturer != null) {
            // Lowercasing with Locale.ENGLISH keeps the comparison independent of the device
            // locale; under a Turkish locale, for example, "I" would lowercase to a dotless i.
            strManufacturer = strManufacturer.toLowerCase(Locale.ENGLISH);
            emulator |= strManufacturer.contains("windroy")
                    || strManufacturer.contains("genymotion")
                    || strManufacturer.contains("bignox");
        }

        // An exact "google_sdk" model, or one containing "Emulator" or "Android SDK"
        // (case-sensitive), returns true without the later checks.
        if (!"google_sdk".equals(strModel)
                && !strModel.contains("Emulator")
                && !strModel.contains("Android SDK")
                ) {
        } else {
            return true;
        }

        ActivityManager activityManager = (ActivityManager)this.getSystemService( ACTIVITY_SERVICE );
        List< ActivityManager.RunningAppProcessInfo >    procList = activityManager.getRunningAppProcesses();
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        // The first service whose lowercased process name contains one of the four markers returns
        // true.
        for(int i=0; i<services.size(); i++) {
            String strProcName = services.get(i).process;
            if(strProcName!=null) {
                strProcName = strProcName.toLowerCase(Locale.ENGLISH);
                Log.d("val", "listservice : " + strProcName );

                if(strProcName.contains("bluestacks")
                        || strProcName.contains("windroy")
                        || strProcName.contains("genymotion")
                        || strProcName.contains("bignox")
                        )
                {
                    return true;
                }
            }
        }


        // The app-process scan also accepts "vphone" and "microvirt", which the service scan does
        // not check.
        for(int i=0; i<procList.size(); i++) {
            String strProcName = procList.get(i).processName;

            Log.d("val", "list : " + strProcName );

            if(strProcName!=null) {
                strProcName = strProcName.toLowerCase(Locale.ENGLISH);

                if(strProcName.contains("bluestacks")
                        || strProcName.contains("windroy")
                        || strProcName.contains("genymotion")
                        || strProcName.contains("bignox")
                        || strProcName.contains("vphone")
                        || strProcName.contains("microvirt")
                        )
                {
                    return true;
                }
            }
        }

        String strBaseBand  = Build.getRadioVersion();
        // A device that reports no radio firmware version, as a Wi-Fi-only image might, is flagged
        // here.
        if(strBaseBand== null || "".equals(strBaseBand))
        {
            emulator = true;
        }

        String strBoard  = getSystemProp("ro.product.board");
        String strBoardPlatform  = getSystemProp("ro.board.platform");
        // getSystemProp returns "" when the reflective lookup fails, so a failed lookup counts the
        // same as an empty property and flags the device.
        if (strBoard == null || "".equals(strBoard) ||
                strBoardPlatform == null || "".equals(strBoardPlatform))
        {
            emulator = true;
        }

        String strBaseBand2  = getSystemProp("gsm.version.baseband");
        // Only a non-empty baseband property leaves the flag untouched; null or "" sets it.
        if(strBaseBand2!= null && !"".equals(strBaseBand2))
        {

        }
        else
        {
            emulator = true;
        }


        return emulator;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection with a null receiver,
     * since the method is static. Any exception, such as a missing class, denied access or a
     * failed invocation, is logged and turned into "", so callers cannot tell an unset property
     * from a failed read.
     */
    public static String getSystemProp(String propName) {
        try {
            Class<?> sysClass = Class.forName("android.os.SystemProperties");
            if (sysClass == null) {
                return "";
            }

            Method getMethod = sysClass.getDeclaredMethod("get", String.class);
            if (getMethod == null) {
                return "";
            }

            return (String) getMethod.invoke(null, propName);
        } catch (Exception ex) {
            Log.d("WHOOPS", "Exception during reflection: " + ex.getMessage());
            return "";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are read, which matches PermissionManager asking
        // for one permission at a time under code 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty result arrays
        if (requestCode == 0 && grantResults.length > 0) {
            // A grant sends "true". A denial on API 23 or later sends "false" in both rationale
            // branches, and below API 23 nothing is sent.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("PermissionManager", "OnRequestPermissionsResult", "true");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    UnityPlayer.UnitySendMessage("PermissionManager", "OnRequestPermissionsResult", "false");
                } else {
                    UnityPlayer.UnitySendMessage("PermissionManager", "OnRequestPermissionsResult", "false");
                }
            }
        }
    }

    public int GetOSVersion()
    {
        // Returns the raw API level, for example 33, for the caller to compare.
        return Build.VERSION.SDK_INT;
    }

    public String GetSystemCountry()
    {
        // Takes the primary locale from the current configuration. getCountry gives a code such as
        // "KR", or "" when the locale has no region.
        return getResources().getConfiguration().locale.getCountry();
    }

    public String GetSystemLanguage()
    {
        // getLanguage gives a lowercase code such as "ko".
        return getResources().getConfiguration().locale.getLanguage();
    }

    public void InitializeFirebaseInstanceIdEvent()
    {
        // The token comes back asynchronously, so this method returns before Unity receives
        // anything. On failure, or when the result is null, Unity gets no callback at all and only
        // the log records the failure.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("Firebase", "Fetching FCM registration token failed " + task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                if(token != null)
                    UnityPlayer.UnitySendMessage("AndroidController", "jcCallback_GetFirebaseInstanceId", token);
            }
        });
    }

    public String GetCPU()
    {
        Log.d("JSKIM", "Build.CPU_ABI : " + android.os.Build.CPU_ABI);
        // Reads the deprecated single-ABI field, which gives a value such as "arm64-v8a".
        return android.os.Build.CPU_ABI;
    }

    public String GetCPU2()
    {
        Log.d("JSKIM", "Build.CPU_ABI_2 : " + android.os.Build.CPU_ABI2);
        return android.os.Build.CPU_ABI2;
    }

    public void ShowreCaptcha()
    {

    }

    public void logInAppMessageImpression(String messageJSONString){

    }

    public void logInAppMessageButtonClick(String messageJSONString, int buttonId){

    }
    public void logInAppMessageClick(String messageJSONString){

    }

    public int GetWidth() {
        // The metrics come from application resources and follow the current orientation, so width
        // and height swap when the device rotates.
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        Log.d("JSKIM", "GetWidth : " + displaymetrics.widthPixels);
        return displaymetrics.widthPixels;
    }

    public int GetHeight() {
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        Log.d("JSKIM", "GetWidth : " + displaymetrics.heightPixels);
        return displaymetrics.heightPixels;
    }

    public boolean getInstallPackage(String strPackageName) {
        // The name is trimmed first, so " com.x " is looked up as "com.x". A null name throws
        // NullPointerException at trim before the lookup runs.
        boolean isExist = false;

        //액티비티에서는 android 패키지 메니저를 getPackageManager 라는 액티비티의 메소드에서 구할 수 있습니다.
        Log.d("val", "getInstallPackage");
        android.content.pm.PackageManager pkManager = this.getPackageManager();

        try {
            Log.d("val", "getInstallPackage true");
            //패키지 메니저로 부터 패키지 정보를 받습니다.
            android.content.pm.ApplicationInfo appInfo = pkManager.getPackageInfo(strPackageName.trim(), android.content.pm.PackageManager.GET_META_DATA).applicationInfo;
            // Any PackageInfo returned means the package is present. Only NameNotFoundException is
            // caught to mean "absent", and other exceptions propagate to the caller.
            isExist = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.d("val", "getInstallPackage false");
            isExist = false;
        }
        return isExist;
    }

    public void RemoveApp(String packageName)
    {
        Log.d( "val", "RemoveApp Start");
        Uri uri = Uri.parse("package:" + packageName);
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation. startActivity
        // returns immediately, so the "End" log is written before the user decides.
        startActivity(new Intent(Intent.ACTION_DELETE, uri));
        Log.d( "val", "RemoveApp End");
    }


}
