/*
 * Lists every plugin action and trigger that PluginLoader finds and ActionValidator accepts, and
 * offers a button to install the host app. Lists are fully rebuilt by reloadActions and
 * reloadTriggers, while refreshItems only asks existing items to update themselves. A receiver for
 * package install and removal is registered in onResume and unregistered in onPause, and rebuilds
 * everything when a package changes, since that can change which plugins load, pass validation or
 * need their required apps installed.
 */
package com.lorlara.automateitplugin.ui;

import core.ActionValidator;
import core.PluginLoader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlara.automateitplugin.Ids;
import com.lorlara.automateitplugin.Layouts;
import com.lorlara.automateitplugin.Strings;

import plugin.PluginAction;
import plugin.PluginTrigger;
import plugin.RequiredApp;

import java.util.ArrayList;

/**
 * UI which lists all plugin actions and triggers
 */
public final class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.plugin_main_activity);

        final Button btnInstallAutomateIt = (Button) findViewById(Ids.btnInstallAutomateIt);
        btnInstallAutomateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open google play to install AutomateIt
                String referrer = getString(Strings.install_app_referrer, getPackageName());
                // The format string takes the package-name literal as given and the referrer built
                // above, producing the URL opened with ACTION_VIEW.
                String marketUrl = getString(Strings.install_app_market_url, "AutomateIt.mainPackage", referrer);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
            }
        });


        // The button state and both lists are built once here; onResume then only refreshes the
        // items already present.
        refreshInstallButton();

        reloadTriggers();
        reloadActions();
    }


    /**
     * Disables the install button when either package-name literal is reported installed, and
     * re-enables it otherwise, so it also recovers after an uninstall.
     */
    final void refreshInstallButton() {
        final Button btnInstallAutomateIt = (Button) findViewById(Ids.btnInstallAutomateIt);

        // if AutomateIt or AutomateItPro is installed - disable the install btn
        if (RequiredApp.isInstalled(MainActivity.this, "AutomateIt.mainPackage") ||
                RequiredApp.isInstalled(MainActivity.this, "AutomateItPro.mainPackage"))
        {
            btnInstallAutomateIt.setText(Strings.installed_app_button_text);
            btnInstallAutomateIt.setEnabled(false);
        } else {
            btnInstallAutomateIt.setText(Strings.install_app_button_text);
            btnInstallAutomateIt.setEnabled(true);
        }
    }



    /**
     * Non-null only between onResume and onPause, while the receiver is registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onResume() {
        super.onResume();

        // Items refresh on every resume so setup state and required-app install state changed in
        // other screens show up here.
        refreshItems(Ids.listActions);
        refreshItems(Ids.listTriggers);

        // register to app installed notifications, so we'll display the page as relevant
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Package changes can add or remove plugin classes, so the lists are rebuilt,
                    // not just refreshed, and refreshItems then updates the setup buttons of the
                    // new items.
                    refreshInstallButton();
                    reloadActions();
                    reloadTriggers();
                    refreshItems(Ids.listActions);
                    refreshItems(Ids.listTriggers);
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package-scheme data URI, so without this scheme the
            // filter would not match them.
            filter.addDataScheme("package");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // Any exception from unregistering is ignored, and the field is cleared so the next
            // onResume registers a fresh receiver.
            try { unregisterReceiver(receiver); } catch (Exception e) {}
            receiver = null;
        }
    }

    /**
     * Only children that are BaseItemView get refresh called; any other child in the layout is
     * skipped.
     */
    final void refreshItems(int layoutId) {
        final LinearLayout layout = (LinearLayout) findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); ++i) {
            if (BaseItemView.class.isInstance(layout.getChildAt(i))) {
                ((BaseItemView) layout.getChildAt(i)).refresh();
            }
        }
    }


    final void reloadActions() {
        // list custom actions
        ArrayList<Class<?>> plugins = PluginLoader.findPluginClasses(this, PluginAction.class);

        final LinearLayout layout = (LinearLayout) findViewById(Ids.listActions);
        // The old items are removed first, so repeated reloads never show the same action twice.
        layout.removeAllViews();
        if (plugins != null && plugins.size() > 0) {
            for (Class actionClass : plugins) {
                try {
                    // The instance comes from the no-argument constructor; a class that cannot be
                    // instantiated or cast, or whose validation throws, is skipped by the catch
                    // below.
                    PluginAction action = (PluginAction) actionClass.newInstance();
                    if (ActionValidator.isValid(this, action)) {
                        layout.addView(new ActionView(this, action));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // The empty-state label depends on how many items were actually added, so it still shows
        // when classes were found but none of them loaded or passed validation.
        final View txtNoActions = findViewById(Ids.txtNoActionsAvailable);
        if (layout.getChildCount() > 0) {
            txtNoActions.setVisibility(View.GONE);
        } else {
            txtNoActions.setVisibility(View.VISIBLE);
        }
    }


    final void reloadTriggers() {
        // list custom triggers
        ArrayList<Class<?>> plugins = PluginLoader.findPluginClasses(this, PluginTrigger.class);

        final LinearLayout layout = (LinearLayout) findViewById(Ids.listTriggers);
        layout.removeAllViews();
        if (plugins != null && plugins.size() > 0) {
            // Same flow as reloadActions: each class is instantiated and validated, and any
            // failure skips only that class.
            for (Class triggerClass : plugins) {
                try {
                    PluginTrigger trigger = (PluginTrigger) triggerClass.newInstance();
                    if (ActionValidator.isValid(this, trigger)) {
                        layout.addView(new TriggerView(this, trigger));
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        // Visible only when no trigger item was added to the layout.
        final View txtNoTriggers = findViewById(Ids.txtNoTriggersAvailable);
        if (layout.getChildCount() > 0) {
            txtNoTriggers.setVisibility(View.GONE);
        } else {
            txtNoTriggers.setVisibility(View.VISIBLE);
        }
    }



}
