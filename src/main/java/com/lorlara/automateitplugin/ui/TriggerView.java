/*
 * Shows one plugin trigger as a list item, built through BaseItemView from the trigger's icon,
 * title, description and required apps. Its refresh rebuilds the required-apps table and shows the
 * setup button only while the trigger still needs initial setup.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.Ids;

import plugin.PluginTrigger;

/**
 * List item which shows a trigger and required apps for that trigger
 */
final class TriggerView extends BaseItemView {

    /**
     * Kept so refresh can query the trigger again after construction.
     */
    PluginTrigger trigger;

    public TriggerView(Context context, PluginTrigger trigger) {
        super(context, trigger.getIconResourceId(), trigger.getTitle(context), trigger.getDescription(context), trigger.getRequiredApps());
        this.trigger = trigger;
    }

    @Override
    public void refresh() {
        showRequiredApps(trigger.getRequiredApps());

        final ImageButton btnSetup = (ImageButton) findViewById(Ids.btnSetup);
        if (trigger != null) {
            if (!trigger.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(GONE);
            } else {
                btnSetup.setVisibility(VISIBLE);
                btnSetup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refreshing after setup hides the button once requiresInitialSetup
                        // returns false.
                        trigger.performInitialSetup(getContext());
                        refresh();
                    }
                });
            }
        } else {
            btnSetup.setVisibility(GONE);
        }
    }

}
