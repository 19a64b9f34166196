package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EpochCorePlayerTest {
    private final List<String> results = new ArrayList<>();
    private final EpochNativeCallBack listener = Host.recorder(results);
    private MPoker game;

    @Before
    public void startGame() {
        game = Host.startGame();
    }

    @Test
    public void identityIsSavedForTheNextStart() {
        EpochCorePlayer.SetFOBISURL("https://log.example/");
        EpochCorePlayer.SetPID("P1");
        EpochCorePlayer.SetTitleID("T1");

        // A restarted process has no fields set and reads what was saved, whichever it reads first.
        Context context = game.getApplicationContext();
        for (int start = 0; start < 2; start++) {
            Host.setStatic(EpochCorePlayer.class, "PID", null);
            Host.setStatic(EpochCorePlayer.class, "TitleID", null);
            Host.setStatic(EpochCorePlayer.class, "savedData", null);
            if (start == 0) {
                assertEquals("https://log.example/", EpochCorePlayer.GetFOBISURL(context));
            }
            assertEquals("P1", EpochCorePlayer.GetPID(context));
            assertEquals("T1", EpochCorePlayer.GetTitleID(context));
            assertEquals("https://log.example/", EpochCorePlayer.GetFOBISURL(context));
        }
    }

    @Test
    public void messagesReachTheCallbackObject() {
        assertTrue(EpochCorePlayer.SetCallBackObject("Obj"));
        EpochCallBackMessage message = new EpochCallBackMessage(4);
        message.AddMessageData("A", "1");
        message.AddMessageData("A", "2");
        message.AddMessageData("B", null);
        EpochCorePlayer.sendMessage(message);

        assertEquals(List.of("{\"CallBackNum\":4,\"A\":\"2\",\"B\":null}"), Host.messages("Obj.Callback"));
        assertFalse(EpochCorePlayer.SetCallBackObject(null));
    }

    @Test
    public void localTimeZoneIsReported() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        EpochCorePlayer.GetLocalTimeZone(listener);

        JSONObject zone = new JSONObject(results.get(0).substring("success ".length()));
        assertEquals("Asia/Seoul", zone.getString("id"));
        assertEquals(540, zone.getInt("baseUtcOffset"));
        // Android formats the offset as +09:00, the host's Java as +0900.
        assertTrue(zone.getString("displayName").matches("\\+09:?00"));
        assertEquals(TimeZone.getTimeZone("Asia/Seoul").getDisplayName(false, TimeZone.LONG), zone.getString("standardDisplayName"));
    }

    @Test
    public void mapsResourcesAndDeviceId() throws Exception {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("b", 2);
        inner.put("gone", null);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("a", inner);
        outer.put("c", "x");
        assertEquals("{\"a\":{\"b\":2},\"c\":\"x\"}", EpochCorePlayer.GetJsonFromMap(outer).toString());

        assertEquals(R.drawable.push_icon, EpochCorePlayer.getResourceId(game, "drawable", "push_icon"));
        assertEquals(0, EpochCorePlayer.getResourceId(game, "drawable", "no_such_icon"));

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", EpochCorePlayer.GetAndroidID());
    }

    @Test
    public void testPlayerIdsAreStored() {
        EpochCorePlayer.SetTestNMPIDA();
        String generated = game.getSharedPreferences("NetmarbleS.Auth", 0).getString("NetmarbleS.PlayerID", null);
        assertTrue(generated, generated.matches("[0-9A-F]{32}"));

        EpochCorePlayer.SetTestNMPIDB();
        EpochCorePlayer.GetTestNMPID();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EpochCorePlayer");
        assertEquals("Saved Player ID :: ChangePlayerIDByEpoch", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void advertisingIdReportsTheMissingPlayServices() {
        EpochCorePlayer.GetAndroidADIDInternal(listener);

        Host.idleUntil(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("error error  :: "));
    }

    @Test
    public void permissionsAreCheckedAskedAndAnswered() {
        Application application = RuntimeEnvironment.getApplication();
        assertFalse(PermissionManager.CheckPermission(Manifest.permission.CAMERA));
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionManager.CheckPermission(Manifest.permission.CAMERA));

        PermissionManager.RequestPermission(Manifest.permission.RECORD_AUDIO);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        game.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        game.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(List.of("false", "true"), Host.messages("PermissionManager.OnRequestPermissionsResult"));

        // Once refused, RequestPermissionOnce asks no more.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        PermissionManager.RequestPermissionOnce(Manifest.permission.READ_CONTACTS);
        assertNotEquals(Manifest.permission.READ_CONTACTS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        PermissionManager.RequestPermissionOnce(Manifest.permission.READ_SMS);
        assertEquals(Manifest.permission.READ_SMS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }
}
