/*
 * Shows one plugin action as a list item, built from the action's icon, title, description and
 * required apps through BaseItemView. Its refresh re-reads the required apps and shows a setup
 * button only while the action reports that initial setup is still needed.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.lorlara.automateitplugin.Ids;

import plugin.PluginAction;

/**
 * List item which shows action and required apps for that action
 */
final class ActionView extends BaseItemView {

    /**
     * Kept after construction so refresh can query the action's required apps and setup state
     * again.
     */
    PluginAction action;

    public ActionView(Context context, PluginAction action) {
        super(context, action.getActionIconResourceId(), action.getActionTitle(context), action.getActionDescription(context), action.getRequiredApps());
        this.action = action;
    }

    @Override
    public void refresh() {
        showRequiredApps(action.getRequiredApps());

        final ImageButton btnSetup = (ImageButton) findViewById(Ids.btnSetup);
        if (action != null) {
            if (!action.requiresInitialSetup(getContext())) {
                btnSetup.setVisibility(GONE);
            } else {
                btnSetup.setVisibility(VISIBLE);
                btnSetup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setup runs first, then refresh asks requiresInitialSetup again, so the
                        // button hides once setup is done; each refresh sets a new listener,
                        // replacing the previous one.
                        action.performInitialSetup(getContext());
                        refresh();
                    }
                });
            }
        } else {
            btnSetup.setVisibility(GONE);
        }

    }

}
