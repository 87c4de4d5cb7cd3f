/*
 * Drives the plug-in's message handling end to end under Robolectric. Each test builds an intent
 * with an extra_msg_type and, where needed, a class name and encoded field data, sends it through
 * PluginHostExample.send, then checks the returned result extras, files on disk, stored root state
 * or the log. Field data crosses in both directions as PluginDataCodec JSON, so these tests also
 * rely on encode and decode agreeing. The recording trigger keeps its last calls in static fields,
 * which lets one test compare what two separate broadcasts reached.
 */
package com.lorlara.automateitplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorlara.automateitshellplugin.actions.ShellAction;

import core.PluginDataCodec;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import plugin.ActionFields;
import plugin.PluginTrigger;
import plugin.RequiredApp;
import plugin.field.BooleanField;
import plugin.field.StringField;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import root.RootChecker;

/** The host's messages, sent to the gateway as ordered broadcasts */
@RunWith(RobolectricTestRunner.class)
public class AutomateItPluginGatewayTest {
    /**
     * A fresh folder for each test, so the files written by shell commands and by the bug report
     * cannot leak from one test into another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Shorthand for messages that need only a type and a class name. Passing null puts a null
     * class-name extra, which the listing and unknown-message tests use.
     */
    private Bundle send(String msgType, String className) {
        return PluginHostExample.send(ctx, new Intent().putExtra("extra_msg_type", msgType).putExtra("extra_class_name", className));
    }

    @Test
    public void getActionsAndTriggersAnswersShellActionsMetadataAndNoTriggers() throws Exception {
        Bundle extras = send("msg_type_get_actions_and_triggers", null);

        // The listing answers with one JSON string per action. Expecting exactly one ties this
        // test to ShellAction being the only registered action.
        ArrayList<String> actions = extras.getStringArrayList("extra_plugins_actions_response");
        assertEquals(1, actions.size());
        JSONObject metadata = new JSONObject(actions.get(0));
        assertEquals(ShellAction.class.getName(), metadata.getString("class_name"));
        assertEquals("Shell command", metadata.getString("title"));
        // The fields value is itself a JSON array string nested inside the metadata JSON, so it is
        // decoded separately. Id 1 holds the commands, empty by default, and id 2 holds the root
        // flag, false by default.
        ActionFields fields = PluginDataCodec.decode(metadata.getString("fields"));
        assertEquals("", fields.get(1).getValue());
        assertEquals(false, fields.get(2).getValue());
        // With no trigger registered, the triggers list is still expected in the reply, present
        // but empty; isEmpty would fail on a missing list.
        assertTrue(extras.getStringArrayList("extra_plugins_triggers_response").isEmpty());
    }

    @Test
    public void doActionRunsEachLineOfTheDecodedCommands() throws Exception {
        // Two files, each made by its own command on a separate line, show that every line runs
        // and not only the first.
        File first = new File(tmp.getRoot(), "first"), second = new File(tmp.getRoot(), "second");
        ActionFields fields = new ActionFields();
        fields.add(new StringField(1, null, null, "touch " + first + "\ntouch " + second));
        // Field 2 set to false keeps the commands off the root path.
        fields.add(new BooleanField(2, null, null, false));

        PluginHostExample.send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_do_action")
                .putExtra("extra_class_name", ShellAction.class.getName())
                .putExtra("extra_action_data", PluginDataCodec.encode(fields)));

        assertTrue(first.exists());
        assertTrue(second.exists());
    }

    @Test
    public void performSetupStoresTheRootProbe() {
        // On a fresh app the root check is pending. The perform_setup message for ShellAction must
        // store a probe result so the check is no longer needed.
        assertTrue(RootChecker.needsRootCheck(ctx));
        send("msg_type_perform_setup", ShellAction.class.getName());
        assertFalse(RootChecker.needsRootCheck(ctx));
    }

    /** The trigger that the test below starts and stops through the gateway */
    public static class RecordingTrigger extends PluginTrigger {
        /**
         * Static so that, whichever instance the gateway works with, the test can read what that
         * instance recorded.
         */
        static long startedId;
        static ActionFields startedFields;
        static RecordingTrigger stopped;
        /**
         * started and stopped hold the instances themselves, so assertSame can tell whether stop
         * reached the very object that start did.
         */
        static RecordingTrigger started;

        @Override public String getTitle(Context context) { return "Recording"; }
        @Override public String getDescription(Context context) { return "Records the calls"; }
        /**
         * A nonzero icon keeps the trigger acceptable to ActionValidator, which rejects an icon id
         * of 0.
         */
        @Override public int getIconResourceId() { return 1; }
        @Override public List<RequiredApp> getRequiredApps() { return null; }
        @Override public boolean requiresInitialSetup(Context context) { return false; }
        @Override public void performInitialSetup(Context context) {}
        /**
         * Only the overload that takes fields records anything. The test always sends trigger
         * data, so only that overload is expected to be called.
         */
        @Override public void startListening(Context context, long triggerId) {}
        @Override public void startListening(Context context, long triggerId, ActionFields triggerFields) {
            started = this;
            startedId = triggerId;
            startedFields = triggerFields;
        }
        @Override public void stopListening(Context context) { stopped = this; }
    }

    @Test
    public void startAndStopListeningReachTheSameTrigger() {
        ActionFields fields = new ActionFields();
        fields.add(new StringField(7, null, null, "data"));
        // Id 42 travels as a long extra and must reach startListening unchanged, together with
        // field 7 decoded from the trigger data.
        PluginHostExample.send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_start_listening").putExtra("extra_trigger_id", 42L)
                .putExtra("extra_class_name", RecordingTrigger.class.getName())
                .putExtra("extra_trigger_data", PluginDataCodec.encode(fields)));
        assertEquals(42L, RecordingTrigger.startedId);
        assertEquals("data", RecordingTrigger.startedFields.get(7).getValue());

        // The stop message carries the trigger id but no class name. For assertSame to pass, the
        // gateway has to reach the trigger it started under id 42 rather than a new instance.
        PluginHostExample.send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_stop_listening").putExtra("extra_trigger_id", 42L));
        assertSame(RecordingTrigger.started, RecordingTrigger.stopped);
    }

    @Test
    public void createBugReportDumpsTheLogWithTheVersionIntoTheFolder() throws Exception {
        File report = new File(tmp.getRoot(), ctx.getPackageName() + ".logcat.txt");
        // The folder is passed with a trailing slash, the same form PluginHostExample uses when it
        // joins folder and file name by concatenation.
        PluginHostExample.send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_create_bug_report")
                .putExtra("extra_output_folder", tmp.getRoot() + "/"));

        String dump = "";
        // The report is written in the background. The loop therefore rereads the file every 100
        // ms, for up to 100 tries (about ten seconds), until the version code line appears.
        for (int i = 0; i < 100 && !dump.contains("App Version Code: 1"); i++, Thread.sleep(100)) {
            dump = new String(Files.readAllBytes(report.toPath()));
        }
        // Passing the dump as the assertion message prints the whole file whenever a version line
        // is missing.
        assertTrue(dump, dump.contains("App Version Name: 1.0"));
        assertTrue(dump, dump.contains("App Version Code: 1"));
    }

    @Test
    public void anUnknownMessageOnlyLogsAWarning() {
        // An unrecognised type must leave the result extras without an actions list. It must also
        // add a warning that names the type, as the last entry under the plug-in's log tag.
        Bundle extras = send("msg_type_unknown", null);

        assertNull(extras.get("extra_plugins_actions_response"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AutomateItPlugin");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.WARN, last.type);
        assertTrue(last.msg.contains("msg_type_unknown"));
    }
}
