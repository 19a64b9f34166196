/*
 * Collects device, locale and game identifiers into a caller's map and posts them as one JSON log
 * record to the URL from EpochCorePlayer.GetFOBISURL. SendLogs fills in the fields, nests the
 * map's text under I_LogDes and calls Request. Request picks a blocking or a callback-based client
 * depending on whether the thread has a Looper, and only logs the response. The advertising ID is
 * fetched in the background and kept in a static field for later calls.
 */
package com.platform.epoch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers device and game fields for a log entry, wraps them in a JSON body and posts it to the
 * FOBIS log server.
 */
public class EpochHttpAsync
{
    private static final String TAG = EpochHttpAsync.class.getName();
    private static final String Version = "1.0.0";

    private static String advertisingId = "";
    /**
     * Both clients are shared by all instances; getClient picks one for each request.
     */
    public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public final String POST="Post";
    public final String ENCODING = "utf-8";

    /**
     * Writes its fields into hmRequestData itself, overwriting any entries the caller put under
     * the same keys. I_GameVersion and I_SDKVersion both get the Version constant.
     */
    protected void SendLogs(final Context context, int I_LogID, int I_LogDetailID, HashMap<String, Object> hmRequestData)
    {
        // I_CountryCD gets the country code, such as "KR", and I_LanguageCD the language code, such as "ko".
        hmRequestData.put("I_CountryCD", Locale.getDefault().getCountry());
        hmRequestData.put("I_PID", EpochCorePlayer.GetPID(context));    //PID
        hmRequestData.put("I_GameVersion", Version);
        hmRequestData.put("I_UDID", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) );
        hmRequestData.put("I_PlatformADID", getAdvertisingId(context)); //get adid
        hmRequestData.put("I_OS", "1");//ANDROID CODE 1
        hmRequestData.put("I_DeviceOSVersion",android.os.Build.VERSION.RELEASE);
        // Manufacturer and model are joined with no separator between them.
        hmRequestData.put("I_DeviceModel",android.os.Build.MANUFACTURER + android.os.Build.MODEL);
        hmRequestData.put("I_TimeZone", getTimeZoneOnLog());
        hmRequestData.put("I_LanguageCD", Locale.getDefault().getLanguage());
        hmRequestData.put("I_SDKVersion", Version);
        hmRequestData.put("I_GameCode", EpochCorePlayer.GetTitleID(context));
        // This is the map's toString form, such as {I_OS=1, …}, not JSON, wrapped in literal
        // quotes. Entry order follows hashing rather than insertion, and JSONObject escapes the
        // quotes when it serializes.
        String strData = "\"" + hmRequestData.toString() + "\"";
        Log.d(TAG,"requestBody :: " + strData);

        JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("I_LogID", Integer.toString(I_LogID));
            jsonParams.put("I_LogDetailId", Integer.toString(I_LogDetailID));
            jsonParams.put("I_LogDes", strData);
        }
        catch (JSONException e)
        {
            Log.d(TAG, e.toString());
        }

        StringEntity param = new StringEntity(jsonParams.toString(), ContentType.APPLICATION_JSON);
        Log.d(TAG, param.toString());
        Request(context, param);
    }

    private static AsyncHttpClient getClient()
    {
        // AsyncHttpClient delivers its callbacks through the calling thread's Looper. Threads
        // without one get SyncHttpClient, which blocks until the response arrives and runs the
        // handler on that thread.
        if(Looper.myLooper() == null)
            return syncHttpClient;

        return asyncHttpClient;
    }

    private static void Request(final Context context, StringEntity parame)
    {
        String URLString = EpochCorePlayer.GetFOBISURL(context);
        Log.d(TAG, "Epoch Log Server ID :: " + URLString);

        getClient().post(context, URLString, parame, ContentType.APPLICATION_JSON.getMimeType(), new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                Log.d(TAG, "Epoch Log Response :: " + statusCode + " " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Log.e(TAG, "Epoch Log Fail :: " + statusCode + " " + throwable);
            }
        });
    }


    /**
     * Returns the cached ID at once when there is one. Otherwise it starts a background lookup,
     * since the Play services call can't run on the main thread, and returns the value held right
     * now. So the first calls send the empty ID and later ones the fetched ID. If the lookup
     * stores null, the check fails again and the next call repeats the lookup.
     */
    private String getAdvertisingId(Context context)
    {
        if(advertisingId != null && !advertisingId.isEmpty())
        {
            return advertisingId;
        }

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                AdvertisingIdClient.Info adInfo = null;
                try
                {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = adInfo != null ? adInfo.getId() : null;
                }
                catch(IOException |GooglePlayServicesRepairableException |GooglePlayServicesNotAvailableException e)
                {
                    e.printStackTrace();
                }
            }
        };

        AsyncTask.execute(runnable);

        return advertisingId;

    }

    private String getTimeZoneOnLog()
    {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z Z)");
        // Always formats Seoul time, whatever the device's zone, so the part in parentheses shows
        // that zone with offset +0900.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return simpleDateFormat.format(date);
    }


}
