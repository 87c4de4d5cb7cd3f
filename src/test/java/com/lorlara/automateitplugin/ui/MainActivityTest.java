/*
 * Checks the plug-in's main screen as Robolectric builds it: the action list with its setup
 * button, the empty trigger list, the install button for the host app, and an action row's
 * required-apps section. Every test gets a newly built activity, so a hidden setup button or a
 * changed install button in one test does not affect the next. The install test drives the button
 * from Install to Installed by adding a package through the shadow package manager and then
 * delivering a package-added broadcast.
 */
package com.lorlara.automateitplugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.Ids;
import com.lorlara.automateitshellplugin.R;
import com.lorlara.automateitshellplugin.actions.ShellAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import plugin.RequiredApp;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A field initializer, so JUnit's fresh instance per test gives every test its own resumed
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShellActionWithItsSetupButtonUntilSetupRan() {
        // ShellAction is expected to be the only row, and the empty-list text stays hidden
        // whenever a row exists.
        LinearLayout actions = activity.findViewById(Ids.listActions);
        assertEquals(1, actions.getChildCount());
        View row = actions.getChildAt(0);
        assertEquals("Shell command", text(row, Ids.txtTitle));
        assertEquals("Runs shell commands", text(row, Ids.txtDescription));
        assertEquals(View.GONE, activity.findViewById(Ids.txtNoActionsAvailable).getVisibility());

        // The button shows while setup is pending and is expected to hide right after the click,
        // with no rebuild of the list.
        View setup = row.findViewById(Ids.btnSetup);
        assertEquals(View.VISIBLE, setup.getVisibility());
        setup.performClick();
        assertEquals(View.GONE, setup.getVisibility());
    }

    @Test
    public void showsThatNoTriggersAreAvailable() {
        assertEquals(0, ((LinearLayout) activity.findViewById(Ids.listTriggers)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(Ids.txtNoTriggersAvailable).getVisibility());
        assertEquals("No triggers available", text(activity.getWindow().getDecorView(), Ids.txtNoTriggersAvailable));
    }

    @Test
    public void installButtonOpensTheMarketUntilTheHostIsInstalled() {
        Button install = activity.findViewById(Ids.btnInstallAutomateIt);
        assertTrue(install.isEnabled());
        assertEquals("Install", install.getText().toString());
        install.performClick();
        // The market link carries the host's package as id and this plug-in's package as the
        // referrer source.
        assertEquals(Uri.parse("market://details?id=AutomateIt.mainPackage&referrer=utm_source=com.lorlara.automateitshellplugin"),
                shadowOf(activity).getNextStartedActivity().getData());

        // The package installed here differs from the one the link names, yet it is expected to
        // count as the host being installed.
        PackageInfo host = new PackageInfo();
        host.packageName = "AutomateItPro.mainPackage";
        shadowOf(activity.getPackageManager()).installPackage(host);
        // The test sends the package-added broadcast itself after the shadow install, then idles
        // the main looper so the receiver runs before the checks.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + host.packageName)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(install.isEnabled());
        assertEquals("Installed", install.getText().toString());
    }

    @Test
    public void requiredAppsShowOneRowEachOrHide() {
        // One required app is enough to check that the table has one row per app. The drawable
        // only supplies a real icon id.
        final List<RequiredApp> apps = Arrays.asList(new RequiredApp("some.app", "Some app", R.drawable.ic_action_plugin_shell));
        // An anonymous ShellAction that differs only in its required apps. This row is built
        // outside the activity's list, so refresh is called by hand.
        ActionView row = new ActionView(activity, new ShellAction() {
            @Override
            public List<RequiredApp> getRequiredApps() {
                return apps;
            }
        });
        row.refresh();

        assertEquals(View.VISIBLE, row.findViewById(Ids.layoutRequiredApps).getVisibility());
        TableLayout list = row.findViewById(Ids.listRequiredApps);
        assertEquals(1, list.getChildCount());
        assertEquals("Some app", text(list, Ids.txtRequiredAppNameAndIcon));
        // The row's install button opens a market link whose id query parameter is the required
        // app's package.
        list.findViewById(Ids.btnInstallApp).performClick();
        assertEquals("some.app", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));

        // The listed row uses the plain ShellAction, whose required-apps section is expected to
        // stay hidden.
        View shellRow = ((LinearLayout) activity.findViewById(Ids.listActions)).getChildAt(0);
        assertEquals(View.GONE, shellRow.findViewById(Ids.layoutRequiredApps).getVisibility());
    }
}
