/*
 * Plays the host app's part against the plug-in inside Robolectric and prints each answer, so one
 * run shows the whole flow. The static send is the path every message takes: it targets the app's
 * own package with the plug-in message action as an ordered broadcast, then drains the main looper
 * so receivers have run before the result is read. The run test lists the actions, then describes,
 * validates and runs ShellAction with commands and a root flag taken from system properties. It
 * then opens the main screen, runs setup, and creates a bug report.
 */
package com.lorlara.automateitplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.ui.MainActivity;
import com.lorlara.automateitshellplugin.actions.ShellAction;

import core.PluginDataCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.ActionFields;
import plugin.ValidationResult;
import plugin.field.BooleanField;
import plugin.field.StringField;

import java.io.File;
import java.nio.file.Files;

import root.RootChecker;

/**
 * Does the host automation app's part, with Robolectric as the Android host, and prints what comes back:
 * mvn -q test -Dtest=PluginHostExample -Dcommands='touch /tmp/done' -Droot=false -Dreport=/tmp/
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Sends one message to the plug-in's package as an ordered broadcast and returns the result extras */
    public static Bundle send(Context ctx, Intent msg) {
        // A one-element array, because the anonymous receiver can only assign through a final
        // reference.
        final Bundle[] result = new Bundle[1];
        msg.setAction("com.lorlara.intent.AUTOMATEIT_PLUGIN_MESSAGE").setPackage(ctx.getPackageName());
        // The final receiver of an ordered broadcast runs after the others, so it reads the extras
        // the plug-in set. getResultExtras(true) gives an empty Bundle rather than null when none
        // were set.
        ctx.sendOrderedBroadcast(msg, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(true);
            }
        }, null, Activity.RESULT_OK, null, null);
        // Robolectric queues the broadcast on the main looper. Without idling, no receiver would
        // have run and result[0] would still be null on return.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private Bundle send(String msgType) {
        return send(ctx, new Intent().putExtra("extra_msg_type", msgType).putExtra("extra_class_name", ShellAction.class.getName()));
    }

    @Test
    public void run() throws Exception {
        Bundle lists = send("msg_type_get_actions_and_triggers");
        System.out.println("actions: " + lists.getStringArrayList("extra_plugins_actions_response"));
        System.out.println("triggers: " + lists.getStringArrayList("extra_plugins_triggers_response"));

        // Boolean.getBoolean reads the system property root and gives false when it is absent or
        // anything but true, so the root path runs only with -Droot=true.
        boolean root = Boolean.getBoolean("root");
        ActionFields fields = new ActionFields();
        // Ids 1 and 2 match the commands and root fields ShellAction lists. Without -Dcommands the
        // commands text is empty.
        fields.add(new StringField(1, null, null, System.getProperty("commands", "")));
        fields.add(new BooleanField(2, null, null, root));
        ShellAction action = new ShellAction();
        System.out.println("description: " + action.getActionDescription(ctx, fields));
        ValidationResult result = action.validateData(ctx, fields);
        if (root && result.isValid()) {
            // the first validation asked the gateway for the root check: let it run, then validate again
            shadowOf(Looper.getMainLooper()).idle();
            result = action.validateData(ctx, fields);
        }
        System.out.println("valid: " + result.isValid() + (result.isValid() ? "" : " (" + result.getMessage() + ")"));
        // Only data that passed validation is sent, as the host would do. The action data is the
        // same codec JSON format the listing returned.
        if (result.isValid()) {
            send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_do_action")
                    .putExtra("extra_class_name", ShellAction.class.getName())
                    .putExtra("extra_action_data", PluginDataCodec.encode(fields)));
            System.out.println("commands run");
        }

        // setup() takes the activity through create, start and resume, so the action and trigger
        // lists are built before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button install = activity.findViewById(Ids.btnInstallAutomateIt);
        System.out.println("install button: " + install.getText() + (install.isEnabled() ? " (enabled)" : " (disabled)"));
        LinearLayout actions = activity.findViewById(Ids.listActions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            printRow(actions.getChildAt(i));
        }
        System.out.println("no triggers available shown: " + (activity.findViewById(Ids.txtNoTriggersAvailable).getVisibility() == View.VISIBLE));
        // Row 0 is ShellAction, the only listed action. Its setup button shows only while setup is
        // still pending.
        View setup = actions.getChildAt(0).findViewById(Ids.btnSetup);
        if (setup.getVisibility() == View.VISIBLE) {
            setup.performClick();
            System.out.print("after setup: ");
            printRow(actions.getChildAt(0));
        }
        install.performClick();
        // Null when the click started no activity, which the print then shows as null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("install opens: " + (started == null ? null : started.getData()));

        // Sends the setup message for ShellAction through the same broadcast path the host uses;
        // the printed flag shows whether the root check is still pending afterwards.
        send("msg_type_perform_setup");
        System.out.println("root check still needed: " + RootChecker.needsRootCheck(ctx));

        // Defaults to target/ with its trailing slash, because the report path below is joined to
        // the folder by plain concatenation.
        String folder = System.getProperty("report", "target/");
        send(ctx, new Intent().putExtra("extra_msg_type", "msg_type_create_bug_report").putExtra("extra_output_folder", folder));
        File report = new File(folder + ctx.getPackageName() + ".logcat.txt");
        String dump = "";
        // Rereads every 100 ms, up to 100 times, until the text createLogcatFile shows up in the
        // dump.
        for (int i = 0; i < 100 && !dump.contains("createLogcatFile"); i++, Thread.sleep(100)) {
            dump = new String(Files.readAllBytes(report.toPath())); // logcat runs on its own
        }
        System.out.println("bug report: " + report + " (" + dump.split("\n").length + " log lines)");
    }

    /**
     * Prints a row's title and description, marked [setup] while its setup button is visible.
     */
    private static void printRow(View row) {
        System.out.println("action: " + ((TextView) row.findViewById(Ids.txtTitle)).getText() + " - "
                + ((TextView) row.findViewById(Ids.txtDescription)).getText()
                + (row.findViewById(Ids.btnSetup).getVisibility() == View.VISIBLE ? " [setup]" : ""));
    }
}
