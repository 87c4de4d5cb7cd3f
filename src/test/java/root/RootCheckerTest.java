/*
 * Tests that RootChecker returns a stored answer without probing, and that ProcessWaiter times
 * out.
 */
package root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {

    @Test
    public void aStoredTrueSkipsTheProbe() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A stored true under RootPrefs/CanRunAsRoot is expected to be returned as is. An empty
        // log under the plug-in's tag shows that no probe ran.
        ctx.getSharedPreferences("RootPrefs", Context.MODE_PRIVATE).edit().putBoolean("CanRunAsRoot", true).commit();

        assertTrue(RootChecker.canRunAsRoot(ctx));
        assertTrue(ShadowLog.getLogsForTag("AutomateIt Shell Plugin").isEmpty());
    }

    @Test
    public void aProcessThatOutlivesTheTimeoutGivesMinValue() throws Exception {
        // sleep 5 outlives the 100 ms wait, so waitFor is expected to return Integer.MIN_VALUE
        // instead of an exit code. The finally block kills the process either way.
        Process process = Runtime.getRuntime().exec(new String[] { "sleep", "5" });
        try {
            assertEquals(Integer.MIN_VALUE, new ProcessWaiter(process).waitFor(100));
        } finally {
            process.destroy();
        }
    }
}
