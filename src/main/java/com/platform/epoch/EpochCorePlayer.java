/*
 * Static bridge between a Unity game and Android services. It keeps web-view URLs, identifiers and
 * Unity callback target names in static fields, sends messages back to Unity through
 * UnityPlayer.UnitySendMessage, and answers asynchronous requests (advertising ID, time zone,
 * profile gallery) through EpochNativeCallBack listeners. PID, title ID and FOBIS URL are also
 * written to private SharedPreferences files, and their getters read those files when the
 * in-memory field is null. Most methods reach Android through UnityPlayer.currentActivity, so they
 * need a running Unity activity. The shared savedData field is reassigned by every load and save.
 */
package com.platform.epoch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EpochCorePlayer {
    private static String CallBackObject;
    private static String ClientID;
    private static String Log_FOBISURL;
    private static String PID;
    static String PushObject;
    private static String TAG = "EpochCorePlayer";
    private static String TitleID;
    /**
     * Only ever appended to; nothing shown clears it, so repeated SetBrowseList calls accumulate
     * entries, duplicates included.
     */
    private static ArrayList<String> BrowseWebList = new ArrayList<>();
    private static String WebView_CouponURL;
    private static String WebView_CustomerInquiry;
    private static String WebView_CustomerService;
    private static String WebView_GameGuide;
    private static String WebView_LimitLose;
    private static String WebView_NoticeUrl;
    private static String WebView_SelfAuthForReleaseDormancy;
    private static String WebView_SelfAuthUrl;
    private static String WebView_SetLimitLose;
    private static String WebView_TermsInfoUrl;
    private static String WebView_UPPInfo;
    private static String WebView_UPPTest;
    /**
     * Points at whichever preferences file was loaded or saved most recently; DeletePID relies on
     * that.
     */
    private static SharedPreferences savedData;
    static SharedPreferences testPreference;

    public static void SetSelfAuth(String Address) {
        WebView_SelfAuthUrl = Address;
    }

    public static void SetSelfAuthForReleaseDormancy(String Address) {
        WebView_SelfAuthForReleaseDormancy = Address;
    }

    public static void SetCouponURL(String Address) {
        WebView_CouponURL = Address;
    }

    public static void SetTermsURL(String Address) {
        WebView_TermsInfoUrl = Address;
    }

    public static void SetNoticeURL(String Address) {
        WebView_NoticeUrl = Address;
    }

    /**
     * A null array throws before the loop; duplicates are kept.
     */
    public static void SetBrowseList(String[] List) {
        // Logs the first element; an empty array adds nothing.
        Log.d(TAG, "browseList :: " + (List.length > 0 ? List[0] : ""));
        for (String add : List) {
            BrowseWebList.add(add);
        }
    }

    public static void SetSetLimitLose(String Address) {
        WebView_SetLimitLose = Address;
    }

    public static void SetLimitLose(String Address) {
        WebView_LimitLose = Address;
    }

    public static void SetCustomerService(String Address) {
        WebView_CustomerService = Address;
    }

    public static void SetUPPTest(String Address) {
        WebView_UPPTest = Address;
    }

    public static void SetUPPInfo(String Address) {
        WebView_UPPInfo = Address;
    }

    public static void SetCustomerInquiry(String Address) {
        WebView_CustomerInquiry = Address;
    }

    public static void SetGameGuide(String Address) {
        WebView_GameGuide = Address;
    }

    public static String GetSelfAuthURL() {
        return WebView_SelfAuthUrl;
    }

    public static String GetSelfAuthForReleaseDormancyURL() {
        return WebView_SelfAuthForReleaseDormancy;
    }

    public static String GetCouponURL() {
        return WebView_CouponURL;
    }

    public static String GetTermsURL() {
        return WebView_TermsInfoUrl;
    }

    public static String GetNoticeURL() {
        return WebView_NoticeUrl;
    }

    public static String GetSetLimitLoseURL() {
        return WebView_SetLimitLose;
    }

    public static String GetLimitLoseURL() {
        return WebView_LimitLose;
    }

    public static String GetCustomerServiceURL() {
        return WebView_CustomerService;
    }

    public static String GetUPPTestURL() {
        return WebView_UPPTest;
    }

    public static String GetUPPInfoURL() {
        return WebView_UPPInfo;
    }

    public static String GetCustomerInquiry() {
        return WebView_CustomerInquiry;
    }

    public static String GetGameGuide() {
        return WebView_GameGuide;
    }

    /**
     * Returns the live list itself, so callers that modify it change the stored entries.
     */
    public static ArrayList<String> GetBrowseList() {
        return BrowseWebList;
    }

    public static void SetClientID(String Info) {
        ClientID = Info;
    }

    public static String GetClientID() {
        return ClientID;
    }

    /**
     * When the field is null the stored value is read, which is "" if nothing has been saved.
     */
    public static String GetFOBISURL(Context ctx) {
        return Log_FOBISURL != null ? Log_FOBISURL : LoadFOBISURL(ctx);
    }

    /**
     * Requires a current Unity activity. SaveFOBISURL ignores null or empty values, so those never
     * overwrite a stored URL.
     */
    public static void SetFOBISURL(String Info) {
        Context context = GetCurrentActivity().getApplicationContext();
        if (LoadFOBISURL(context) != Info) {
            SaveFOBISURL(context, Info);
        }
    }

    private static void SaveFOBISURL(Context context, String Info) {
        if (context == null) {
            return;
        }
        if (Info == null) {
            return;
        }
        if (Info.length() <= 0) {
            return;
        }
        savedData = context.getSharedPreferences("Epoch_FobisUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedData.edit();
        editor.putString("FobisUrl", Info);
        editor.commit();
    }

    private static String LoadFOBISURL(Context context) {
        savedData = context.getSharedPreferences("Epoch_FobisUrl", Context.MODE_PRIVATE);
        return savedData.getString("FobisUrl", "");
    }

    /**
     * The field is set first, so GetPID returns the new value even when the save step skips a null
     * or empty input.
     */
    public static void SetPID(String Info) {
        PID = Info;
        Context context = GetCurrentActivity().getApplicationContext();
        // LoadPID must run before DeletePID because it points savedData at the Epoch_PID file that
        // DeletePID edits.
        if (LoadPID(context) != Info) {
            DeletePID();
            SavePID(context, PID);
        }
    }

    /**
     * Returns "" when the field is null and nothing is stored.
     */
    public static String GetPID(Context context) {
        return PID != null ? PID : LoadPID(context);
    }

    /**
     * Only the first non-empty title ID is persisted: getString returns its "" default when the
     * key is absent, and later calls update just the in-memory field.
     */
    public static void SetTitleID(String Info) {
        TitleID = Info;
        Context context = GetCurrentActivity().getApplicationContext();
        if (LoadTitleID(context) == null || LoadTitleID(context) == "") {
            SaveTitleID(context, Info);
        }
    }

    public static String GetTitleID(Context context) {
        return TitleID != null ? TitleID : LoadTitleID(context);
    }

    /**
     * The field is assigned even for null, so a failed call also clears the previous target.
     */
    public static boolean SetCallBackObject(String objectName) {
        CallBackObject = objectName;
        if (objectName != null) {
            Log.i(TAG, TAG + " Set CallBack Object :: " + objectName);
            return true;
        }
        Log.e(TAG, TAG + "Set CallBack Object Fail");
        return false;
    }

    public static void SetPushObject(String objectName) {
        PushObject = objectName;
        if (objectName != null) {
            Log.i(TAG, TAG + " Set PushObject :: " + objectName);
            return;
        }
        Log.e(TAG, TAG + "Set PushObject Fail");
    }

    /**
     * Routes to the method named Callback on the object set by SetCallBackObject, passing the
     * message's string form.
     */
    public static void sendMessage(EpochCallBackMessage msg) {
        if (msg == null) {
            return;
        }
        UnityPlayer.UnitySendMessage(CallBackObject, "Callback", msg.toString());
    }

    public static void sendMessage(String functionName, String msg) {
        UnityPlayer.UnitySendMessage(CallBackObject, functionName, msg);
    }

    public static void sendMessage(String objectName, String functionName, String msg) {
        UnityPlayer.UnitySendMessage(objectName, functionName, msg);
    }

    public static Activity GetCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Resource lookup by name in the app's own package; getIdentifier returns 0 when no such
     * resource exists.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    private static void SavePID(Context context, String Info) {
        if (context == null) {
            return;
        }
        if (Info == null) {
            return;
        }
        if (Info.length() <= 0) {
            return;
        }
        savedData = context.getSharedPreferences("Epoch_PID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedData.edit();
        editor.putString("UserPID", Info);
        editor.commit();
    }

    private static String LoadPID(Context context) {
        savedData = context.getSharedPreferences("Epoch_PID", Context.MODE_PRIVATE);
        return savedData.getString("UserPID", "");
    }

    /**
     * Works on the current savedData, so it must follow a LoadPID or SavePID call.
     */
    private static void DeletePID() {
        SharedPreferences.Editor editor = savedData.edit();
        editor.remove("UserPID");
        editor.commit();
    }

    private static void SaveTitleID(Context context, String Info) {
        if (context == null) {
            return;
        }
        if (Info == null) {
            return;
        }
        if (Info.length() <= 0) {
            return;
        }
        savedData = context.getSharedPreferences("Epoch_TitlID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedData.edit();
        editor.putString("TitleID", Info);
        editor.commit();
    }

    private static String LoadTitleID(Context context) {
        savedData = context.getSharedPreferences("Epoch_TitlID", Context.MODE_PRIVATE);
        return savedData.getString("TitleID", "");
    }

    /**
     * Recursively converts nested Map values to JSONObjects; other values, lists included, are put
     * unchanged. Example: {"a": {"b": 1}} becomes a JSONObject whose key a holds another
     * JSONObject {"b": 1}. A null map throws.
     */
    public static JSONObject GetJsonFromMap(Map<String, Object> map) throws JSONException {
        JSONObject jsonData = new JSONObject();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map) {
                value = GetJsonFromMap((Map) value);
            }
            jsonData.put(key, value);
        }
        return jsonData;
    }

    public static String GetAndroidID() {
        Context context = GetCurrentActivity().getApplicationContext();
        if (context == null) {
            Log.e(TAG, "getAndroidID. context is null");
            return null;
        }
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Writes a random 32-character uppercase hex ID (a UUID with dashes removed) under the
     * PlayerID key.
     */
    public static void SetTestNMPIDA() {
        testPreference = GetCurrentActivity().getApplicationContext().getSharedPreferences("NetmarbleS.Auth", Context.MODE_PRIVATE);
        String playerID = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
        SharedPreferences.Editor prefsPlayeridEditor = testPreference.edit();
        prefsPlayeridEditor.putString("NetmarbleS.PlayerID", playerID);
        Log.d(TAG, "generate new PlayerID : " + playerID);
        prefsPlayeridEditor.commit();
    }

    public static void SetTestNMPIDB() {
        testPreference = GetCurrentActivity().getApplicationContext().getSharedPreferences("NetmarbleS.Auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPlayeridEditor = testPreference.edit();
        String playerID = "ChangePlayerIDByEpoch";
        prefsPlayeridEditor.putString("NetmarbleS.PlayerID", playerID);
        Log.d(TAG, "generate new PlayerID : " + playerID);
        prefsPlayeridEditor.commit();
    }

    /**
     * testPreference is assigned only by SetTestNMPIDA or SetTestNMPIDB, so one of them must run
     * first; logging happens only if the key exists.
     */
    public static void GetTestNMPID() {
        if (testPreference.contains("NetmarbleS.PlayerID")) {
            String TestID = testPreference.getString("NetmarbleS.PlayerID", null);
            Log.d(TAG, "Saved Player ID :: " + TestID);
        }
    }

    /**
     * The lookup runs off the main thread because getAdvertisingIdInfo blocks; the result is
     * delivered on the main thread in onPostExecute.
     */
    public static void GetAndroidADIDInternal(final EpochNativeCallBack listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(EpochCorePlayer.GetCurrentActivity().getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    return "error  :: " + e.getMessage();
                } catch (GooglePlayServicesRepairableException e) {
                    return "error  :: " + e.getMessage();
                } catch (IOException e) {
                    return "error  :: " + e.getMessage();
                }
                // A null idInfo is turned into an error string here instead of propagating.
                try {
                    return idInfo.getId();
                } catch (NullPointerException e) {
                    return "error  :: " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                // Failures are encoded as strings starting with "error  :: ", so any result
                // containing "error" goes to OnError.
                if (msg.contains("error")) {
                    listener.OnError(msg);
                } else {
                    listener.OnSuccess(msg);
                }
            }
        }.execute();
    }

    /**
     * The listener is stored statically on ProfileActivity before the activity starts, so it is in
     * place when ProfileActivity needs it.
     */
    public static void OpenProfileGallery(EpochNativeCallBack listener) {
        Activity activity = GetCurrentActivity();
        ProfileActivity.SetEpochNativeCallBack(listener);
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("isPermissionCheck", true);
        activity.startActivity(intent);
    }

    public static void GetLocalTimeZone(EpochNativeCallBack listener) {
        TimeZone devTimeZone = TimeZone.getDefault();
        // The UTC calendar only supplies the current instant; the formatter below uses the default
        // zone, so displayName shows the current offset including daylight saving.
        Date now = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault()).getTime();
        // Raw offset in minutes, excluding daylight saving; for example 32400000 ms gives 540.
        int baseUtcOffset = devTimeZone.getRawOffset() / 60000;
        String displayName = new SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(now);
        JSONObject returnObject = new JSONObject();
        try {
            returnObject.put("id", devTimeZone.getID());
            returnObject.put("baseUtcOffset", baseUtcOffset);
            returnObject.put("displayName", displayName);
            // false requests the standard-time name in the default locale.
            returnObject.put("standardDisplayName", devTimeZone.getDisplayName(false, TimeZone.LONG));
            listener.OnSuccess(returnObject.toString());
        } catch (Exception e) {
            listener.OnError("TimeZone Exception");
        }
    }
}
