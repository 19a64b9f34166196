/*
 * Checks that EpochHttpAsync.SendLogs posts each log entry as JSON to the URL set with
 * SetFOBISURL, and that it logs the outcome under its own class name. A LocalServer in the target
 * directory receives the posts. Sending finishes off the main thread, so each test waits with
 * Host.idleUntil for a log line or a post count before it checks anything.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EpochHttpAsyncTest {
    /**
     * True when any log line under EpochHttpAsync's full class name starts with text. The tests
     * see success and failure only through these log lines.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(EpochHttpAsync.class.getName()).stream().anyMatch(item -> item.msg.startsWith(text));
    }

    @Test
    public void logEntriesArePostedToTheLogServer() throws Exception {
        MPoker game = Host.startGame();
        try (LocalServer logServer = new LocalServer(Path.of("target"))) {
            EpochCorePlayer.SetPID("P1");
            EpochCorePlayer.SetTitleID("T1");
            EpochCorePlayer.SetFOBISURL(logServer.url("log"));
            HashMap<String, Object> data = new HashMap<>();
            data.put("Stage", "3");

            new EpochHttpAsync().SendLogs(game, 100, 2, data);
            // Waiting for the 200 response line before reading posts() makes sure the first entry
            // has arrived. Reading sooner could find an empty list.
            Host.idleUntil(() -> logged("Epoch Log Response :: 200"));
            JSONObject entry = new JSONObject(logServer.posts().get(0));
            assertEquals("100", entry.getString("I_LogID"));
            assertEquals("2", entry.getString("I_LogDetailId"));
            String description = entry.getString("I_LogDes");
            // The player id, title id, OS code and each extra data pair all end up as key=value
            // text inside I_LogDes, not as separate JSON fields.
            for (String field : new String[]{"I_PID=P1", "I_GameCode=T1", "I_OS=1", "Stage=3"}) {
                assertTrue(description, description.contains(field));
            }

            // A send with empty data still produces a post. posts() keeps arrival order, so this
            // entry is at index 1.
            new EpochHttpAsync().SendLogs(game, 101, 2, new HashMap<>());
            Host.idleUntil(() -> logServer.posts().size() == 2);
            assertEquals("101", new JSONObject(logServer.posts().get(1)).getString("I_LogID"));
        }
    }

    @Test
    public void anUnreachableLogServerIsLogged() throws Exception {
        MPoker game = Host.startGame();
        // Opening and then closing the server gives a URL that refuses connections, which drives
        // the failure log.
        LocalServer closed = new LocalServer(Path.of("target"));
        closed.close();
        EpochCorePlayer.SetFOBISURL(closed.url("log"));

        new EpochHttpAsync().SendLogs(game, 100, 2, new HashMap<>());
        Host.idleUntil(() -> logged("Epoch Log Fail"));
    }
}
