/*
 * Checks ActionValidator against ShellAction and three anonymous subclasses, each breaking one
 * requirement: an empty title, a null description, or an icon id of 0.
 */
package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorlara.automateitshellplugin.actions.ShellAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionValidatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void anActionNeedsATitleADescriptionAndAnIcon() {
        // The unmodified ShellAction is the baseline that passes, so each failure below comes from
        // its single override.
        assertTrue(ActionValidator.isValid(ctx, new ShellAction()));
        assertFalse(ActionValidator.isValid(ctx, new ShellAction() {
            @Override
            public String getActionTitle(Context context) {
                return "";
            }
        }));
        assertFalse(ActionValidator.isValid(ctx, new ShellAction() {
            @Override
            public String getActionDescription(Context context) {
                // Null goes through TextUtils.isEmpty, which treats it like an empty string, so it
                // fails the same way.
                return null;
            }
        }));
        assertFalse(ActionValidator.isValid(ctx, new ShellAction() {
            @Override
            public int getActionIconResourceId() {
                return 0;
            }
        }));
    }
}
