package com.lorlara.automateitshellplugin.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import plugin.ActionFields;
import plugin.PluginAction;
import plugin.RequiredApp;
import plugin.ValidationResult;

import plugin.field.BooleanField;
import plugin.field.StringField;

import com.lorlara.automateitshellplugin.R;

import root.ProcessWaiter;
import root.RootChecker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Provides ability to execute commands through the shell
 */
public class ShellAction extends PluginAction {

    /** The root access availability (null means not checked yet) */
    static Boolean rootAvailable = null;

    @Override
    public String getActionTitle(Context context) {
        return context.getString(R.string.shell_action_title);
    }

    @Override
    public String getActionDescription(Context context) {
        // return a generic description regardless of actual field values
        // this will be shown in action selection dialog
        return context.getString(R.string.shell_action_default_description);
    }

    /**
     * Field 1 holds the commands and field 2 the root flag, matching the ids in getActionFields.
     * Missing or blank commands fall back to the generic description.
     */
    @Override
    public String getActionDescription(Context context, ActionFields actionFields) {
        // add selected command to description if one exists
        final StringField fldCommands = (StringField) actionFields.get(1);
        if (fldCommands != null && fldCommands.getValue().trim().length() > 0) {
            // is it a root command?
            final BooleanField fldRoot = (BooleanField) actionFields.get(2);

            if (fldRoot != null && fldRoot.getValue())
                return context.getString(R.string.shell_action_description_root, fldCommands.getValue());
            else
                return context.getString(R.string.shell_action_description, fldCommands.getValue());

        } else {
            // Calls the one-argument overload, not this method, so there is no recursion.
            return getActionDescription(context);
        }
    }

    @Override
    public int getActionIconResourceId() {
        return R.drawable.ic_action_plugin_shell;
    }

    @Override
    public int getActionSmallIconResourceId() {
        return R.drawable.ic_action_plugin_shell_small;
    }

    @Override
    public ActionFields getActionFields(Context context) {
        ActionFields fields = new ActionFields();
        // These ids are what every other method reads through actionFields.get: 1 for commands, 2
        // for root. Root defaults to false and commands default to empty.
        fields.add(new BooleanField(2, context.getString(R.string.shell_action_root_field_title), context.getString(R.string.shell_action_root_field_description), false));
        fields.add(new StringField(1, context.getString(R.string.shell_action_commands_field_title), context.getString(R.string.shell_action_commands_field_description), ""));
        return fields;
    }

    @Override
    public boolean requiresInitialSetup(Context context) {
        return RootChecker.needsRootCheck(context);
    }

    @Override
    public void performInitialSetup(Context context) {
        // Requests root only while RootChecker still needs the check, so later calls do nothing.
        if (requiresInitialSetup(context)) {
            // request for root access, so this will appear in SuperSu or equivalent
            Log.d("AutomateIt Shell Plugin", "Requesting root access");
            RootChecker.canRunAsRoot(context);
        }
    }

    @Override
    public ValidationResult validateData(final Context context, ActionFields actionFields) {
        // make sure the user has selected some command for execution
        final StringField fldCommands = (StringField) actionFields.get(1);
        if (fldCommands == null || fldCommands.getValue().trim().length() == 0) {
            return new ValidationResult(false, context.getString(R.string.validation_error_no_commands_to_execute));
        }

        final BooleanField fldRoot = (BooleanField) actionFields.get(2);
        // The first root validation returns valid while the check runs in the background. Only a
        // later validation, after rootAvailable is set to false, fails.
        if (fldRoot.getValue()) {
            // root action requested. If not already done, check if we have root access
            if (rootAvailable == null) {
                // rootAvailable will be set by the delayed call below

                // delegate to the plugin context, in order to test for root access
                Intent msg = new Intent("com.lorlara.intent.AUTOMATEIT_PLUGIN_MESSAGE");
                // Restricts delivery to receivers in this package.
                msg.setPackage(context.getPackageName()); // makes it explicit intent
                msg.putExtra("extra_msg_type", "msg_type_perform_setup");
                msg.putExtra("extra_class_name", ShellAction.this.getClass().getName());

                // The result receiver runs after the ordered broadcast has passed through all
                // receivers. It stores the outcome in the static field shared by every instance.
                context.sendOrderedBroadcast(msg, null, new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            rootAvailable = RootChecker.canRunAsRoot(context);
                        }
                    }, null, 0 /*initial result code*/, null /*initial data*/, null /*initial extras*/);
            } else {
                // did the previous call (delegated to the context) updated the root availability?
                if (!rootAvailable) {
                    return new ValidationResult(false, context.getString(R.string.validation_error_cant_run_root_commands_on_device));
                }
            }
        }

        return ValidationResult.getValidResult();
    }

    @Override
    public List<RequiredApp> getRequiredApps() {
        // Returns null rather than an empty list. BaseItemView treats both as no required apps.
        return null; // no required apps nedded
    }

    @Override
    public void doAction(Context context, ActionFields actionFields) {
        // make sure the user has selected some command for execution
        final StringField fldCommands = (StringField) actionFields.get(1);
        if (fldCommands == null || fldCommands.getValue().trim().length() == 0) {
            return;
        }

        final BooleanField fldRoot = (BooleanField) actionFields.get(2);
        // One command per line, each written to the shell separately. For example, "ls\nid" runs
        // ls and then id. A blank line is sent as an empty command.
        String[] commands = fldCommands.getValue().split("\\n");

        // Root access is probed on every run, even when the root field is off.
        boolean runningAsRoot = RootChecker.canRunAsRoot(context);
        // When root was requested but is unavailable, the user is warned and the commands still
        // run through sh without root.
        if (!runningAsRoot && fldRoot != null && fldRoot.getValue()) {
            showRootToast(context);
        }

        if (fldRoot != null && fldRoot.getValue() && runningAsRoot) {
            execute("su", commands);
        } else {
            execute("sh", commands);
        }
    }


    /**
     * Display a toast on the UI thread notifying the user that the commands will not
     * run as root
     * @param context
     */
    private void showRootToast(final Context context) {
        // Posting to the main looper lets the toast be shown whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, R.string.validation_error_cant_run_root_commands_on_device, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.w("AutomateIt Shell Plugin", "Failed showing toast message. trying to run root command on non-rooted device", e);
                }
            }
        });

    }


    /**
     * Runs all commands in one shell process and reports whether it finished. Null or empty
     * commands return false without starting a process.
     */
    public final static boolean execute(String shell, String[] commands) {
        boolean ok = false;
        Process process = null;
        try {
            Log.d("AutomateIt Shell Plugin", "Executing " + shell + " commands " + Arrays.toString(commands));

            if (commands != null && commands.length > 0) {
                process = Runtime.getRuntime().exec(shell);

                // Do all the callback stuff
                DataOutputStream os = new DataOutputStream(process.getOutputStream());
                for (String s : commands) {
                    // Each command needs a trailing newline for the shell to execute it.
                    String command = String.format("%s\n", s);
                    os.writeBytes(command);
                    os.flush();
                }
                // exit ends the shell after the last command; closing its input also ends a command
                // that reads it, which would otherwise wait until the timeout.
                os.writeBytes("exit\n");
                os.flush();
                os.close();

                try {
                    // Bounds the wait at 10000 ms so a hanging command cannot block the caller
                    // indefinitely.
                    ProcessWaiter processWaiter = new ProcessWaiter(process); // this allows to wait up to <TIMEOUT> (10 sec)

                    // we must wait for the last command to complete (so the user won't have race-conditions if he depends on previous actions)
                    int exitValue = processWaiter.waitFor(10000); // wait 10s for command to complete

                    Log.d("AutomateIt Shell Plugin", shell+" commands completed (" + Arrays.toString(commands) + ", " + exitValue + ")");

                    // Only 255 and Integer.MIN_VALUE count as failure. Any other value, such as 1
                    // from a failing command, returns true. An exception while waiting leaves ok
                    // false.
                    ok = !(255 == exitValue || Integer.MIN_VALUE == exitValue);
                    // A shell still running at the timeout is left to finish its commands.
                    if (Integer.MIN_VALUE == exitValue) {
                        process = null;
                    }
                } catch (Exception ex) {
                    Log.e("AutomateIt Shell Plugin", "Error executing commands (1)", ex);
                }

            }
        } catch (IOException ex) {
            // The numbered messages tell the stages apart: (1) covers waiting for the process, (2)
            // to (4) cover starting it or writing to it.
            Log.w("AutomateIt Shell Plugin", "Error executing commands (2)", ex);
        } catch (SecurityException ex) {
            Log.w("AutomateIt Shell Plugin", "Error executing commands (3)", ex);
        } catch (Exception ex) {
            Log.w("AutomateIt Shell Plugin", "Error executing commands (4)", ex);
        } finally {
            // Releases the pipes of a shell that has ended or failed.
            if (process != null) {
                process.destroy();
            }
        }

        return ok;
    }
}
