/*
 * Turns push payloads into Android notifications and offers static entry points for token lookup,
 * topic subscription and scheduling local pushes. A data message's "data" JSON string goes to
 * BuildNotiWithJSonData, which parses it into the shared _notiInfo map. A positive intervalSec
 * schedules a WorkManager job that carries that map. Otherwise BuildNoti prepares a builder and
 * hands it to LoadImageTask, which downloads the optional image off the main thread and then posts
 * the notification. The static methods use sContext, which onCreate sets, so the service must be
 * created before they are called; results go back to the game through EpochCorePlayer.sendMessage.
 */
package com.platform.epoch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EpochCustomNotificationService extends FirebaseMessagingService {

 private static final String TAG = "MyFirebaseMsgService";

 /**
  * Colors are hex digits without the leading '#', which BuildNoti adds. They are static and change
  * only when a payload with a mode carries a style, so a message without one reuses the colors of
  * the last styled message.
  */
 static String titlefontcolor = "000000";
 static String messagefontcolor ="000000";

 private NotificationManager notificationManager;
 /**
  * A channel's vibration and light settings can't be changed once it exists, so new settings need
  * a new ID; onCreate deletes the earlier IDs.
  */
 private static final String ADMIN_CHANNEL_ID = "admin_channel_1.1.1";
 private static final String ADMIN_CHANNEL_ID_OLD= "admin_channel_1.1.0";
 public static Context sContext;
 /**
  * Holds the fields of the message being handled. BuildNotiWithJSonData replaces it with a new map
  * on each call, and LoadImageHandler reads whichever map is current when it runs.
  */
 static Map<String, Object> _notiInfo = new HashMap<String, Object>();
 /**
  * Each BuildNoti call overwrites this with its own task.
  */
 private static LoadImageTask currentLoadImageTask = null;

 private final static String NOTIFICATION_ID_EXTRA = "notificationId";
 private final static String IMAGE_URL_EXTRA = "imageUrl";

 /**
  * Every notification uses this ID, and so does the PendingIntent request code, so a new
  * notification replaces the one already shown and its tap intent is updated in place.
  */
 public static final int notificationID = 12121;


 @Override
 public void onCreate() {
  // The static methods, the work scheduling and LoadImageTask all depend on this context. The
  // application context is used so the field does not hold on to the service.
  sContext = getApplicationContext();
  FirebaseApp.initializeApp(getApplicationContext());

  if(notificationManager ==null) {
   notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  }

  // delete old notification channels
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
   NotificationManager manager = getSystemService(NotificationManager.class);

   manager.deleteNotificationChannel("admin_channel");
   manager.deleteNotificationChannel(ADMIN_CHANNEL_ID_OLD);
  }
 }

 private void setupChannels(){

 }


 @Override
 public void onMessageReceived(RemoteMessage message)
 {
  super.onMessageReceived(message);

  // Only data messages are handled, and the JSON must be a string under the "data" key. If that
  // key is missing, get returns null, and BuildNotiWithJSonData logs it and returns.
  if(message.getData().size() > 0)
  {
   String pushData = message.getData().get("data");
   Log.d(TAG, "push Data :: " + pushData);
   // A negative callback ID means no OnRegisterLocalPush reply is sent.
   BuildNotiWithJSonData(pushData, -100);
  }
  else
  {
   Log.d(TAG, "Log Received.. no data");
  }
 }


 /**
  * Parses a payload such as
  * {"title":…,"message":…,"mode":"bigimage","imageUrl":…,"intervalSec":60} and either schedules it
  * or shows it at once. "title" and "message" are read with getString, so a missing one throws.
  * The catch then skips the remaining fields and intervalSec stays 0, so whatever was collected so
  * far is shown immediately. Only callers passing nCallBackID ≥ 0 get the work ID of a scheduled
  * push back.
  */
 public static void BuildNotiWithJSonData(String pushData, int nCallBackID)
 {
  if (pushData == null || pushData.equals("")) {
   Log.d(TAG, "Log Received Done :: Data is null");
   return;
  }

  JSONObject data;
  long _intervalSec = 0;
  _notiInfo = new HashMap<String, Object>();

  try
  {
   data = new JSONObject(pushData);
   String strTitle = data.getString("title");
   Log.d(TAG, "push data [title]:: " + strTitle);
   String strMessage = data.getString("message");
   Log.d(TAG, "push data [message]:: " + strMessage);

   _notiInfo.put("title", strTitle);
   _notiInfo.put("message", strMessage);

   String strMode = null;

   // Style colors are read only when "mode" is present.
   if(data.has("mode")) {
    strMode = data.getString("mode");

    if(data.has("style"))
    {
     Log.d(TAG, "=== has style!");
     JSONObject _style = (JSONObject) data.get("style");
     if(_style != null)
     {
      if(_style.has("titlefontcolor")) {
       titlefontcolor = _style.getString("titlefontcolor");
      }
      if(_style.has("messagefontcolor")) {
       messagefontcolor = _style.getString("messagefontcolor");
      }
     }
    }
   }
   // Stored as null when the payload has no mode. String.valueOf later turns that into "null",
   // which matches neither image mode.
   _notiInfo.put("mode", strMode);

   _notiInfo.put("titlefontcolor", titlefontcolor);
   _notiInfo.put("messagefontcolor", messagefontcolor);

   if(data.has("deepLink")) {
    String deepLink = data.getString("deepLink");
    Log.d(TAG, "deepLink exist :: " + deepLink);

    if(data.has("pushid"))
    {
     Long pushId = data.getLong("pushid");
     Log.d(TAG, "pushID exist :: " + pushId);

     if(deepLink.contains("?"))
      deepLink = deepLink + "&pushId=" + pushId;
     else
      deepLink = deepLink + "?pushId=" + pushId;
    }

    _notiInfo.put("deepLink", deepLink);
   }

   // The cast truncates fractions, so 90.7 becomes 90 seconds. Zero or a negative value shows the
   // notification now.
   if(data.has("intervalSec"))
    _intervalSec = (long) data.getDouble("intervalSec");



   // The payload's "imageUrl" is stored under "url", so the worker's input also uses "url".
   if(data.has(IMAGE_URL_EXTRA)) {
    String url = data.getString(IMAGE_URL_EXTRA);
    _notiInfo.put("url", url);
   }
  } catch (JSONException e) {
   Log.d(TAG, "parsing Error  : " + e.getMessage());
  }



  if(_intervalSec > 0) {
   Data inputData = new Data.Builder().putAll(_notiInfo).build();
   Log.d(TAG, "==== will noti after sec  : " + _intervalSec);

   // The request repeats every day after the initial delay, so with intervalSec 3600 the worker
   // first runs an hour after scheduling. It keeps repeating until CancelScheduledPushByWorkId
   // cancels it with this request's ID.
   PeriodicWorkRequest  schedulePeriodicWorkRequest =
           new PeriodicWorkRequest.Builder(ScheduleNotiWorker.class, 1, TimeUnit.DAYS)
                   .setInitialDelay(_intervalSec, TimeUnit.SECONDS)
                   .setInputData(inputData)
                   .build();

   // Register the WorkRequest with WorkManager.
   WorkManager.getInstance(sContext)
           .enqueue(schedulePeriodicWorkRequest);

   if(nCallBackID >= 0) {
    EpochCallBackMessage resultMsg = new EpochCallBackMessage(nCallBackID);
    // This is the work ID that CancelScheduledPushByWorkId takes. The target object falls back to
    // "EpochPushObject" when PushObject is unset.
    resultMsg.AddMessageData("OptString", schedulePeriodicWorkRequest.getId().toString());
    EpochCorePlayer.sendMessage(EpochCorePlayer.PushObject != null ? EpochCorePlayer.PushObject : "EpochPushObject", "OnRegisterLocalPush", resultMsg.toString());
   }
  }
  else
  {
   // Keys missing after a parse error leave these null or "000000" defaults in place.
   String strTitle = null;
   String strMessage = null;
   String strUrl = null;
   String strMode = null;
   String strMessageFontColor = "000000";
   String strTitleFontColor = "000000";
   String strDeepLinkURL = null;

   if(_notiInfo.containsKey("title"))
    strTitle = (String)_notiInfo.get("title");

   if (_notiInfo.containsKey("message"))
    strMessage = (String)_notiInfo.get("message");

   if(_notiInfo.containsKey("url"))
    strUrl = (String)_notiInfo.get("url");

   if(_notiInfo.containsKey("mode"))
    strMode = (String)_notiInfo.get("mode");

   if(_notiInfo.containsKey("messagefontcolor"))
    strMessageFontColor = (String)_notiInfo.get("messagefontcolor");

   if(_notiInfo.containsKey("titlefontcolor"))
    strTitleFontColor = (String)_notiInfo.get("titlefontcolor");

   if(_notiInfo.containsKey("deepLink"))
   {
    strDeepLinkURL = (String)_notiInfo.get("deepLink");
    Log.d(TAG, "deepLink string convert :: " + strDeepLinkURL);
   }


   BuildNoti(sContext, strTitle, strMessage, strUrl, strDeepLinkURL, strMode,  strTitleFontColor, strMessageFontColor);
  }
 }

 /**
  * Does not post anything itself: the notification appears only when LoadImageTask finishes, even
  * when there is no image. Returns early when the context is null.
  */
 public static void BuildNoti(Context context, String title, String body, String imageUrl, String deepLinkUrl, String mode, String titleFontColor, String messageFontColor)
 {
  if (context == null) {
   return;
  }

  final Resources res = context.getResources();

  final String packageName = context.getPackageName();
  // Looks up a "push_icon" drawable by name. getIdentifier returns 0 when none exists, and then
  // the app's own icon is used for the small icon and the large bitmap.
  final String ic_launcher = packageName+":drawable/push_icon";

  int resId = res.getIdentifier(ic_launcher, null, null);
  if(resId == 0) {
   Log.d(TAG, "=== push -- icon is 0");
   ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
   resId = applicationInfo.icon;
   Log.d(TAG, "=== push -- getApplication icon -> " + resId);
  }

  // This bitmap is used only by the backimage layout.
  final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), resId);

  NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

  // 기본 알람음 설정
  Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

  // 알림 클릭시 실행할 인텐트 설정
  Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(packageName));

  // A deep link replaces the launcher intent with an ACTION_VIEW intent for that URI, so a tap
  // opens whatever handles the link. NEW_TASK is needed because the start comes from outside an
  // activity.
  if(deepLinkUrl != null) {
   intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
  }
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);

  // 안드로이드 12 이상이면 , 값에 PendingIntent.FLAG_IMMUTABLE
  PendingIntent pendingIntent = null;

  // From Android 12 a PendingIntent must declare its mutability or creation throws, so
  // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT with the fixed request code refreshes the
  // intent of an earlier pending intent.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
   pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
  }
  else
  {
   pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  // 알림 생성 빌더
  NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ADMIN_CHANNEL_ID)
          .setSmallIcon(resId)
          .setAutoCancel(true)
          .setSound(alarmSound)
          .setDefaults(Notification.DEFAULT_VIBRATE)
          .setContentIntent(pendingIntent);

  // Title and text are set only when the title is non-empty and the mode is not backimage; in
  // backimage mode they go into the custom layout instead.
  boolean bIsTitle = true;
  if(title == null || title.equalsIgnoreCase(""))
   bIsTitle = false;

  // style
  NotificationCompat.BigTextStyle style = null;
  RemoteViews backImage = null;

  // With an image URL, only backimage gets a layout here; bigimage gets its style after the
  // download. Without a URL the body is shown as expandable big text.
  if(imageUrl != null)
  {
   // backimage , big image
   // no image , normal

   if(mode != null && mode.equalsIgnoreCase("backimage"))
   {
    Log.d(TAG, "=== hasUrl 1 BackImage! ");
    bIsTitle = false;

    backImage = new RemoteViews(context.getPackageName(), R.layout.epochpushbackground);
    backImage.setImageViewBitmap(R.id.epochpush_smallicon, largeIcon);
    backImage.setTextViewText(R.id.epochpush_title, title);
    // parseColor needs '#' plus six or eight hex digits: "FF0000" becomes "#FF0000". A malformed
    // color throws IllegalArgumentException before anything is posted.
    backImage.setTextColor(R.id.epochpush_title, Color.parseColor("#" + titleFontColor));

    backImage.setTextViewText(R.id.epochpush_body, body);
    backImage.setTextColor(R.id.epochpush_body, Color.parseColor("#" + messageFontColor));

    builder.setCustomContentView(backImage);
   }
  }
  else
  {
   Log.d(TAG, "=== normal ");
   style = new NotificationCompat.BigTextStyle().bigText(body);
  }

  if(bIsTitle)
  {
   Log.d(TAG, "=== title message apply ");
   builder.setContentTitle(title).setContentText(body);
  }

  if(style != null)
  {
   Log.d(TAG, "=== style apply ");
   builder.setStyle(style);
  }

  // 오레오 버전 후에는 Notification Channel을 만들어야 한다.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
   // Creating a channel whose ID already exists only updates its name and description, so
   // repeating this for each notification doesn't reset the other settings.
   NotificationChannel notificationChannel = new NotificationChannel(ADMIN_CHANNEL_ID, "Game Push Notification", NotificationManager.IMPORTANCE_DEFAULT);
   notificationChannel.setDescription( "Game Push Notification");
   notificationChannel.enableLights(true);
   // Sets the notification light color for notifications posted to this
   // channel
   notificationChannel.setLightColor(Color.RED);
   notificationChannel.enableVibration(true);
   notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
   notificationManager.createNotificationChannel(notificationChannel);
  }

  // The task gets this message's _notiInfo map and the partly filled backImage view. A null
  // imageUrl makes the URL constructor throw inside the task, so the notification is posted
  // without a picture.
  currentLoadImageTask = new LoadImageTask(notificationManager, builder, _notiInfo, backImage);
  currentLoadImageTask.execute(imageUrl);
 }

 @Override
 public void onNewToken(@NonNull String token) {
  super.onNewToken(token);

  Log.d(TAG, "Refreshed token: " + token);

  // Caching the token lets GetFCMToken answer without a Firebase call. It is also saved in private
  // preferences under the key "fb".
  FCMToken = token;
  sendRegistrationToServer(token);

  SharedPreferences push_pref = getSharedPreferences("_", Context.MODE_PRIVATE);
  SharedPreferences.Editor push_editor = push_pref.edit();


  push_editor.putString("fb", token);
  push_editor.apply();
 }

 private static String FCMToken;

 private void sendRegistrationToServer(String token)
 {
  Log.e("Epoch Push Unity", "sendRegistrationToServer: " + token);
 }

 /**
  * Answers from the cached token when there is one, otherwise asks Firebase and caches the result.
  * On failure the exception text goes to the same callback in place of a token.
  */
 public static void GetFCMToken(String gameObjectName, String callbackMethod)
 {
  if(FCMToken != null)
   EpochCorePlayer.sendMessage(gameObjectName, callbackMethod, FCMToken);
  else {
   FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
    if (!task.isSuccessful()) {
     EpochCorePlayer.sendMessage(gameObjectName, callbackMethod, task.getException().toString());
     return;
    }
    FCMToken = task.getResult().toString();
    EpochCorePlayer.sendMessage(gameObjectName, callbackMethod, FCMToken);
   });
  }
 }

 public static String GetFCMToken()
 {
  return FCMToken;
 }

 /**
  * workID is the string reported through OnRegisterLocalPush. UUID.fromString throws
  * IllegalArgumentException for any other format.
  */
 public static void CancelScheduledPushByWorkId(String workID)
 {
  if(workID == null || workID.isEmpty())
   return;

  WorkManager instance = WorkManager.getInstance(sContext);
  instance.cancelWorkById(UUID.fromString(workID));
 }

 public static void SetPushNotificationOn(String gameObjectName, String CallBackFuncName)
 {
  Log.d(TAG, "Enter SetPushNotificationOn");

  // Subscribing to the "EpochPush" topic lets topic pushes reach this device. The callback
  // receives "true" or "false".
  FirebaseMessaging.getInstance().subscribeToTopic("EpochPush")
          .addOnCompleteListener(new OnCompleteListener<Void>() {
           @Override
           public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
             EpochCorePlayer.sendMessage(gameObjectName, CallBackFuncName, "true");
            }
            else
            {
             EpochCorePlayer.sendMessage(gameObjectName, CallBackFuncName, "false");
            }

            Log.d(TAG, "Exit Subscription");
           }
          });
 }

 public static void SetPushNotificationOff(String gameObjectName, String CallBackFuncName)
 {
  Log.d(TAG, "Enter SetPushNotificationOff");

  // Mirrors SetPushNotificationOn, leaving the same topic.
  FirebaseMessaging.getInstance().unsubscribeFromTopic("EpochPush")
          .addOnCompleteListener(new OnCompleteListener<Void>() {
           @Override
           public void onComplete(Task<Void> task) {
            if (!task.isSuccessful()) {
             EpochCorePlayer.sendMessage(gameObjectName, CallBackFuncName, "false");
            }
            else
            {
             EpochCorePlayer.sendMessage(gameObjectName, CallBackFuncName, "true");
            }

            Log.d(TAG, "Exit Subscription");
           }
          });
 }

 /**
  * Downloads the image in the background, then on the main thread finishes styling the builder and
  * posts it.
  */
 static class LoadImageTask extends AsyncTask<String, Void, Bitmap>
 {
  final NotificationManager manager;
  final NotificationCompat.Builder builder;
  final Map<String, Object> _notiInfo;
  final RemoteViews _backImage;
  final RemoteViews _backImageBig;

  public LoadImageTask(NotificationManager manager, NotificationCompat.Builder builder, Map<String, Object> notiInfo, RemoteViews _backImage)
  {
   this.manager = manager;
   this.builder = builder;
   this._notiInfo = notiInfo;
   this._backImage = _backImage;
   // The expanded backimage layout is built in the constructor, which needs sContext to be set.
   this._backImageBig = new RemoteViews(sContext.getPackageName(), R.layout.epochpushbackgroundbig );
  }

  @Override
  protected Bitmap doInBackground(String... strings) {
   if(strings == null || strings.length == 0)
    return null;

   Bitmap bitmap = null;

   try
   {
    URL url = new URL(strings[0]);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setDoInput(true);
    conn.connect();

    InputStream inputStream = conn.getInputStream();
    // decodeStream returns null for data it can't decode; like a network error, this leads to a
    // notification without a picture.
    bitmap = BitmapFactory.decodeStream(inputStream);
   }
   catch (MalformedURLException e) {
    e.printStackTrace();
   } catch (IOException e) {
    e.printStackTrace();
   }

   return bitmap;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {

   // Only bigimage and backimage use the bitmap; other modes post the builder unchanged. notify
   // runs in every case, so a failed download still shows the text notification.
   if(bitmap != null)
   {
    // big image
    if(String.valueOf(_notiInfo.get("mode")).equalsIgnoreCase("bigimage"))
    {
     // When the message is non-empty, it becomes the summary line of the picture style.
     if(!_notiInfo.get("message").toString().equalsIgnoreCase("") && _notiInfo.get("message").toString() != null)
      builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(_notiInfo.get("message").toString()).bigPicture(bitmap));
     else
      builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
    }
    // backimage
    else if(String.valueOf(_notiInfo.get("mode")).equalsIgnoreCase("backimage"))
    {
     // The collapsed view keeps the title, body and icon set in BuildNoti and gains the picture;
     // the expanded view shows the picture.
     _backImage.setImageViewBitmap(R.id.epochpush_background, bitmap);
     _backImageBig.setImageViewBitmap(R.id.epochpush_backgroundbig, bitmap);

     builder.setCustomContentView(_backImage);
     builder.setCustomBigContentView(_backImageBig);
    }
   }
   manager.notify(notificationID, builder.build());
  }
 }

 /**
  * Another path for the download: it runs on a new single-thread executor and passes the bitmap to
  * a LoadImageHandler on the main looper, which does the same styling. An empty URL or a failed
  * connection ends without posting anything.
  */
 public static void LoadCustomBigImage(String imageUrl, NotificationManager manager, NotificationCompat.Builder builder, RemoteViews _backImage) {
  Executors.newSingleThreadExecutor().execute(() -> {
   if (imageUrl == null || imageUrl.isEmpty()) {
    return;
   }

   try {
    HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
    conn.setDoInput(true);
    conn.connect();

    InputStream inputStream = conn.getInputStream();
    Bitmap image = BitmapFactory.decodeStream(inputStream);

    LoadImageHandler handler = new LoadImageHandler(image, manager, builder, _backImage);

    Message msg = handler.obtainMessage();
    // If decodeStream returned null, obj is null and the handler returns without notifying.
    msg.obj = image;

    handler.sendMessage(msg);
    return;
   } catch (MalformedURLException e) {
    e.printStackTrace();
    return;
   } catch (IOException e) {
    e.printStackTrace();
    return;
   }
  });
 }

 /**
  * handleMessage takes the bitmap from the message and reads the static _notiInfo as it is when
  * the message runs.
  */
 static class LoadImageHandler extends Handler
 {
  Bitmap bitmap;
  NotificationManager manager;
  NotificationCompat.Builder builder;
  RemoteViews backImage;

  public LoadImageHandler(Bitmap bitmap, NotificationManager manager, NotificationCompat.Builder builder, RemoteViews backImage)
  {
   super(Looper.getMainLooper());

   this.bitmap = bitmap;
   this.manager = manager;
   this.builder = builder;
   this.backImage = backImage;
  }

  @Override
  public void handleMessage(@NonNull Message msg)
  {
   if (!(msg.obj instanceof Bitmap)) {
    return;
   }

   final Bitmap image = (Bitmap)msg.obj;
   if (image != null) {
    // big image
    if(String.valueOf(_notiInfo.get("mode")).equalsIgnoreCase("bigimage"))
    {
     if(!_notiInfo.get("message").toString().equalsIgnoreCase("") && _notiInfo.get("message").toString() != null)
      builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(_notiInfo.get("message").toString()).bigPicture(image));
     else
      builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
    }
    // backimage
    else if(String.valueOf(_notiInfo.get("mode")).equalsIgnoreCase("backimage"))
    {
     // A new expanded layout is created for each message, while the collapsed backImage passed in
     // is reused.
     RemoteViews view = new RemoteViews(sContext.getPackageName(), R.layout.epochpushbackgroundbig );
     backImage.setImageViewBitmap(R.id.epochpush_background, image);
     view.setImageViewBitmap(R.id.epochpush_backgroundbig, image);

     builder.setCustomContentView(backImage);
     builder.setCustomBigContentView(view);
    }
   }
   manager.notify(notificationID, builder.build());
  }
 }
}
