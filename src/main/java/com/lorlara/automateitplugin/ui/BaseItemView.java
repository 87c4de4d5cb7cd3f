/*
 * Shared base for action and trigger list items. It inflates one item layout, fills the icon,
 * title and description once in the constructor, and builds the required-apps table. Subclasses
 * implement refresh, which MainActivity calls to bring the item up to date, and can call
 * showRequiredApps again to rebuild the table.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorlara.automateitplugin.Ids;
import com.lorlara.automateitplugin.Layouts;

import plugin.RequiredApp;

import java.util.List;

/**
 * List item which shows action/trigger and required apps for that action
 */
abstract class BaseItemView extends LinearLayout {

    /**
     * Called by MainActivity on resume and after package changes; implementations re-read their
     * state and update this item's views.
     */
    public abstract void refresh();

    public BaseItemView(Context context, int iconResourceId, String title, String description, List<RequiredApp> requiredApps) {
        super(context);

        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated views to this item, which is why the
        // findViewById calls below find them.
        inflate(context, Layouts.view_trigger_action_list_item, this);

        ((ImageView) findViewById(Ids.imgIcon)).setImageResource(iconResourceId);
        ((TextView) findViewById(Ids.txtTitle)).setText(title);
        ((TextView) findViewById(Ids.txtDescription)).setText(description);

        showRequiredApps(requiredApps);
    }

    /**
     * The table is cleared before rows are added, so repeated calls never duplicate rows; a null
     * or empty list hides the whole section.
     */
    protected void showRequiredApps(List<RequiredApp> requiredApps) {
        final View requiredAppsLayout = findViewById(Ids.layoutRequiredApps);
        if (requiredApps != null && requiredApps.size() > 0) {
            requiredAppsLayout.setVisibility(VISIBLE);
            final TableLayout tblRequiredApps = (TableLayout) findViewById(Ids.listRequiredApps);
            tblRequiredApps.removeAllViews();
            for (RequiredApp requiredApp : requiredApps) {
                tblRequiredApps.addView(new RequiredAppRow(getContext(), requiredApp));
            }
        } else {
            requiredAppsLayout.setVisibility(GONE);
        }
    }

}
