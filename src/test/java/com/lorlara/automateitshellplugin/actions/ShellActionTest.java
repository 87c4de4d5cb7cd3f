/*
 * Covers ShellAction's description text, its data validation, the root check it starts through the
 * gateway, and its static execute helper run against a real sh. ShellAction.rootAvailable is
 * static and shared by every test, so it is reset to null before each one, meaning the probe has
 * not run yet. The helper builds the root field before the commands field, which also shows that
 * lookups go by id rather than by position.
 */
package com.lorlara.automateitshellplugin.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorlara.automateitshellplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.ActionFields;
import plugin.ValidationResult;
import plugin.field.BooleanField;
import plugin.field.StringField;

import root.RootChecker;

@RunWith(RobolectricTestRunner.class)
public class ShellActionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShellAction action = new ShellAction();

    @Before
    public void rootNotCheckedYet() {
        ShellAction.rootAvailable = null;
    }

    private static ActionFields fields(String commands, boolean root) {
        ActionFields fields = new ActionFields();
        fields.add(new BooleanField(2, null, null, root));
        fields.add(new StringField(1, null, null, commands));
        return fields;
    }

    @Test
    public void descriptionNamesTheCommandsAndRoot() {
        assertEquals("Run shell commands: ls", action.getActionDescription(ctx, fields("ls", false)));
        assertEquals("Run shell commands as root: ls", action.getActionDescription(ctx, fields("ls", true)));
        // Commands that are only whitespace fall back to the plain description, even with root
        // set.
        assertEquals("Runs shell commands", action.getActionDescription(ctx, fields(" ", true)));
    }

    @Test
    public void noCommandsAreInvalid() {
        // A space and a blank line count as no commands at all.
        ValidationResult result = action.validateData(ctx, fields(" \n", false));
        assertFalse(result.isValid());
        assertEquals(ctx.getString(R.string.validation_error_no_commands_to_execute), result.getMessage());
    }

    @Test
    public void rootIsValidAtFirstAndChecksRootThroughTheGateway() {
        // While rootAvailable is null, root data is accepted and the check is only queued. Idling
        // the main looper runs the check, which stores a result both in the static field and in
        // RootChecker.
        assertTrue(action.validateData(ctx, fields("id", true)).isValid());

        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShellAction.rootAvailable);
        assertFalse(RootChecker.needsRootCheck(ctx));

        // Setting false stands for a device where the probe failed, which turns the same data
        // invalid with the root message.
        ShellAction.rootAvailable = false;
        ValidationResult result = action.validateData(ctx, fields("id", true));
        assertFalse(result.isValid());
        assertEquals(ctx.getString(R.string.validation_error_cant_run_root_commands_on_device), result.getMessage());
    }

    @Test
    public void executeFailsOnlyWithoutCommandsOrWithExitStatus255() {
        // execute is expected to return false only for an empty command array or exit status 255.
        // Any other status, 1 here, still counts as success.
        assertFalse(ShellAction.execute("sh", new String[0]));
        assertFalse(ShellAction.execute("sh", new String[] { "(exit 255)" }));
        assertTrue(ShellAction.execute("sh", new String[] { "(exit 1)" }));
    }

    @Test
    public void aCommandReadingItsInputGetsItsEndAndCompletes() {
        // cat waits for the end of its input, so completing at all shows that execute closes the
        // shell's standard input after writing the commands.
        assertTrue(ShellAction.execute("sh", new String[] { "cat" }));
    }
}
