package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EpochCustomNotificationServiceTest {
    private LocalServer images;
    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        images = new LocalServer(Path.of("src/main/res/drawable").toAbsolutePath());
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.setStatic(EpochCustomNotificationService.class, "FCMToken", null);
    }

    @After
    public void tearDown() {
        images.close();
    }

    private Notification posted() {
        Host.idleUntil(() -> shadowOf(notificationManager).getNotification(EpochCustomNotificationService.notificationID) != null);
        Notification notification = shadowOf(notificationManager).getNotification(EpochCustomNotificationService.notificationID);
        notificationManager.cancelAll();
        return notification;
    }

    private static EpochCustomNotificationService createdService() {
        return Robolectric.buildService(EpochCustomNotificationService.class).create().get();
    }

    private static void receive(EpochCustomNotificationService service, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private View applied(RemoteViews views) {
        return views.apply(context, new FrameLayout(context));
    }

    /**
     * Android creates the providers of the manifest when the process starts; WorkManager starts in one.
     */
    private static void startWorkManager() {
        Host.setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        Host.setStatic(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.elrezo.winjoy_c.androidx-startup");
    }

    @Test
    public void fcmDataMessagePostsTheNotification() {
        EpochCustomNotificationService service = createdService();
        receive(service, "{\"title\":\"T\",\"message\":\"M\"}");
        Notification notification = posted();
        assertEquals("admin_channel_1.1.1", notification.getChannelId());
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MPoker.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        receive(service, "{\"title\":\"T\",\"message\":\"M\",\"deepLink\":\"app://x\",\"pushid\":5}");
        assertEquals("app://x?pushId=5", shadowOf(posted().contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void picturesArePutIntoTheNotification() {
        EpochCustomNotificationService service = createdService();
        receive(service, "{\"title\":\"T\",\"message\":\"M\",\"mode\":\"bigimage\",\"deepLink\":\"app://x\",\"imageUrl\":\"" + images.url("push_icon.png") + "\"}");
        Notification notification = posted();
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("M", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));

        // A plain push after it keeps nothing of it.
        receive(service, "{\"title\":\"Friend Joined\",\"message\":\"Table 3\"}");
        notification = posted();
        assertEquals("Friend Joined", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(MPoker.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        receive(service, "{\"title\":\"T\",\"message\":\"M\",\"mode\":\"backimage\",\"imageUrl\":\"" + images.url("push_icon.png") + "\",\"style\":{\"titlefontcolor\":\"FF0000\"}}");
        notification = posted();
        View content = applied(notification.contentView);
        TextView title = content.findViewById(R.id.epochpush_title);
        assertEquals("T", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("M", ((TextView) content.findViewById(R.id.epochpush_body)).getText().toString());
        assertNotNull(((ImageView) content.findViewById(R.id.epochpush_background)).getDrawable());
        assertNotNull(((ImageView) applied(notification.bigContentView).findViewById(R.id.epochpush_backgroundbig)).getDrawable());

        // A picture with no mode leaves the text notification.
        receive(service, "{\"title\":\"T3\",\"message\":\"M3\",\"imageUrl\":\"" + images.url("push_icon.png") + "\"}");
        assertEquals("T3", posted().extras.getString(Notification.EXTRA_TITLE));

        // A picture that can't be downloaded leaves the text notification.
        receive(service, "{\"title\":\"T2\",\"message\":\"M2\",\"mode\":\"bigimage\",\"imageUrl\":\"" + images.url("missing.png") + "\"}");
        notification = posted();
        assertEquals("T2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void localPushesPostOrAreScheduledAndRun() throws Exception {
        Host.startGame();
        startWorkManager();
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Now\",\"message\":\"M\"}", 3);
        assertEquals("Now", posted().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Host.messages("EpochPushObject.OnRegisterLocalPush").isEmpty());

        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Later\",\"message\":\"M\",\"mode\":\"bigimage\",\"intervalSec\":60,\"imageUrl\":\"" + images.url("push_icon.png") + "\"}", 3);
        JSONObject registered = new JSONObject(Host.messages("EpochPushObject.OnRegisterLocalPush").get(0));
        assertEquals(3, registered.getInt("CallBackNum"));
        UUID workId = UUID.fromString(registered.getString("OptString"));
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfoById(workId).get().getState());
        WorkSpec workSpec = CompletableFuture.supplyAsync(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(workId.toString())).get();
        assertEquals(TimeUnit.SECONDS.toMillis(60), workSpec.initialDelay);
        assertEquals(TimeUnit.DAYS.toMillis(1), workSpec.intervalDuration);
        assertNull(shadowOf(notificationManager).getNotification(EpochCustomNotificationService.notificationID));

        // Once the delay has passed, JobScheduler starts the work as SystemJobService does, and
        // WorkManager runs ScheduleNotiWorker with the push's data, maybe in a process where
        // neither the game nor the service has started and no push was parsed.
        EpochCustomNotificationService.sContext = null;
        EpochCustomNotificationService._notiInfo = new HashMap<>();
        WorkManagerImpl.getInstance(context).startWork(workId.toString());
        Notification notification = posted();
        assertEquals("Later", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // A negative callback number reports nothing; the game can name the object that is told.
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Later\",\"message\":\"M\",\"intervalSec\":60}", -1);
        assertEquals(1, Host.messages("EpochPushObject.OnRegisterLocalPush").size());
        EpochCorePlayer.SetPushObject("Pushes");
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Later\",\"message\":\"M\",\"intervalSec\":60}", 5);
        assertEquals(1, Host.messages("Pushes.OnRegisterLocalPush").size());
    }

    @Test
    public void scheduledPushIsCancelledById() throws Exception {
        Host.startGame();
        startWorkManager();
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Later\",\"message\":\"M\",\"intervalSec\":60}", 4);
        UUID workId = UUID.fromString(new JSONObject(Host.messages("EpochPushObject.OnRegisterLocalPush").get(0)).getString("OptString"));

        EpochCustomNotificationService.CancelScheduledPushByWorkId("");
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfoById(workId).get().getState());
        EpochCustomNotificationService.CancelScheduledPushByWorkId(workId.toString());
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(workId).get().getState());
    }

    @Test
    public void tokenIsKeptAndGivenToTheGame() {
        Host.startGame();
        EpochCustomNotificationService service = createdService();
        // Without a token the library asks Firebase, which refuses the placeholder settings here.
        EpochCustomNotificationService.GetFCMToken("Obj", "OnToken");
        Host.idleUntil(() -> !Host.messages("Obj.OnToken").isEmpty());
        assertTrue(Host.messages("Obj.OnToken").get(0), Host.messages("Obj.OnToken").get(0).contains("Exception"));

        service.onNewToken("tok");
        assertEquals("tok", context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", null));
        EpochCustomNotificationService.GetFCMToken("Obj", "OnToken");
        assertEquals("tok", Host.messages("Obj.OnToken").get(1));
        assertEquals("tok", EpochCustomNotificationService.GetFCMToken());
    }

    @Test
    public void customBigImageIsDownloadedAndPosted() throws Exception {
        Host.startGame();
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"T\",\"message\":\"M\",\"mode\":\"backimage\",\"imageUrl\":\"" + images.url("push_icon.png") + "\"}", 1);
        posted();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "admin_channel_1.1.1").setSmallIcon(R.drawable.push_icon);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.epochpushbackground);

        EpochCustomNotificationService.LoadCustomBigImage("", notificationManager, builder, views);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager).getNotification(EpochCustomNotificationService.notificationID));

        EpochCustomNotificationService.LoadCustomBigImage(images.url("push_icon.png"), notificationManager, builder, views);
        Notification notification = posted();
        assertNotNull(((ImageView) applied(notification.contentView).findViewById(R.id.epochpush_background)).getDrawable());
        assertNotNull(((ImageView) applied(notification.bigContentView).findViewById(R.id.epochpush_backgroundbig)).getDrawable());
    }

    @Test
    public void payloadsThatAreEmptyOrNotJsonPostNoEarlierPush() {
        Host.startGame();
        EpochCustomNotificationService.BuildNotiWithJSonData("", 1);
        EpochCustomNotificationService.BuildNotiWithJSonData(null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager).getNotification(EpochCustomNotificationService.notificationID));

        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"T\",\"message\":\"M\"}", 1);
        posted();
        EpochCustomNotificationService.BuildNotiWithJSonData("not json", 1);
        assertNull(posted().extras.getString(Notification.EXTRA_TITLE));
    }
}
