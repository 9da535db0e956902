/*
 * Tests PluginCrashHunter through the crash handler it sets up: parameters set on create, the
 * default uncaught exception handler, and script and message posts. Each report is expected to
 * land as a "report-N" JSON file in the handler's outbox. lastReport picks the highest N, so each
 * check reads the report just produced.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.NTCrashHunterKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import standin.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class PluginCrashHunterTest {
    private final PluginCrashHunter plugin = new PluginCrashHunter();
    private Activity activity;

    @Before
    public void setUp() {
        GameEngine.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity, null);
    }

    private JSONObject lastReport() throws Exception {
        // Sorting by the digits in the name puts report-10 after report-9, which a plain string
        // sort would not.
        File[] reports = AndroidCrashHandler.getInstance().getNetworkUtils().getOutbox().listFiles((d, n) -> n.startsWith("report-"));
        Arrays.sort(reports, Comparator.comparingInt(f -> Integer.parseInt(f.getName().replaceAll("\\D", ""))));
        // With no report the lookup fails with an exception rather than returning null.
        return new JSONObject(new String(Files.readAllBytes(reports[reports.length - 1].toPath())));
    }

    /**
     * Each name is followed by a space so contains checks can match the full ending of a name.
     */
    private static String fileNames(JSONObject report) throws Exception {
        JSONArray files = report.getJSONArray("files");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.length(); i++) {
            names.append(files.getJSONObject(i).getString("name")).append(' ');
        }
        return names.toString();
    }

    @Test
    public void createSetsParamsAndACrashAttachesTheEngineLogsThatExist() throws Exception {
        assertEquals("neox_game", plugin.getParam("project"));
        assertEquals("neox_game_key", plugin.getParam("appkey"));
        assertEquals("0.0.0", plugin.getParam("engine_version"));
        assertEquals("http://localhost/crashhunter/upload", NTCrashHunterKit.sharedKit().getUrl());

        File log = new File(activity.getFilesDir(), "engine.log");
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("frame 42");
        }
        // One log exists and one does not; only the existing one should be attached.
        GameEngine.logFiles.add(log.getPath());
        GameEngine.logFiles.add(new File(activity.getFilesDir(), "gone.log").getPath());
        // Calls the default uncaught handler directly, as a crash would, without ending the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        JSONObject report = lastReport();
        String identity = AndroidCrashHandler.getInstance().getCrashIdentity();
        assertEquals("CRASH", report.getJSONObject("params").getString("error_type"));
        // Attached engine logs are named with the crash identity as prefix and ".other" appended.
        assertTrue(fileNames(report).contains(identity + "_engine.log.other "));
        assertTrue(!fileNames(report).contains("gone.log"));
        assertTrue(report.getJSONArray("files").toString().contains("boom"));
        assertTrue(GameEngine.events.contains("crashhunter.crash"));
    }

    @Test
    public void paramsAndPostsProduceTheDescribedReports() throws Exception {
        plugin.setParam("server", "asia");
        plugin.setGameVersion("1.2.3");
        File script = new File(activity.getFilesDir(), "script.txt");
        try (FileWriter writer = new FileWriter(script)) {
            writer.write("Traceback");
        }
        // A script error carries SCRIPT_ERROR and the params set above, the game version as
        // res_version, and the file named by its id plus ".script".
        plugin.postScriptError("err1", script.getPath());
        JSONObject report = lastReport();
        assertEquals("SCRIPT_ERROR", report.getJSONObject("params").getString("error_type"));
        assertEquals("asia", report.getJSONObject("params").getString("server"));
        assertEquals("1.2.3", report.getJSONObject("params").getString("res_version"));
        assertTrue(fileNames(report).contains("err1.script "));

        // A hunter message is typed OTHER, its id becomes the identify param and the file is named
        // with ".other".
        plugin.postHunterMessage("msg1", script.getPath());
        report = lastReport();
        assertEquals("OTHER", report.getJSONObject("params").getString("error_type"));
        assertEquals("msg1", report.getJSONObject("params").getString("identify"));
        assertTrue(fileNames(report).contains("msg1.other "));
        assertEquals(Build.MODEL, plugin.getDeviceInfo("model"));
        // An unknown key gives null.
        assertEquals(null, plugin.getDeviceInfo("nothing"));
    }
}
