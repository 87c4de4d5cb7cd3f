/*
 * Builds one table row for a required app, showing its name and icon and an install button that
 * opens a store URL for the app's package. The button is disabled when the package is already
 * installed. Rows are created fresh each time BaseItemView rebuilds its table, so the installed
 * state is read again on every rebuild.
 */
package com.lorlara.automateitplugin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorlara.automateitplugin.Ids;
import com.lorlara.automateitplugin.Layouts;
import com.lorlara.automateitplugin.Strings;

import plugin.RequiredApp;

/**
 * A row of the list of required application. For each application
 * we show an install button next to it with the application title/icon
 */
class RequiredAppRow extends TableRow {

    public RequiredAppRow(Context context, RequiredApp requiredApp) {
        super(context);
        inflate(context, Layouts.view_plugin_required_app, this);

        ((TextView) findViewById(Ids.txtRequiredAppNameAndIcon)).setText(requiredApp.getName());
        ((ImageView) findViewById(Ids.imgAppIcon)).setImageResource(requiredApp.getIconResourceId());

        Button btnInstallApp = (Button) findViewById(Ids.btnInstallApp);
        // The package name is stored on the button as its tag, so the listener reads it from the
        // clicked view.
        btnInstallApp.setTag(requiredApp.getPackageName());
        btnInstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = v.getTag().toString();

                /* open google play to install requested application */
                String referrer = getContext().getString(Strings.install_app_referrer, getContext().getPackageName());
                String marketUrl = getContext().getString(Strings.install_app_market_url, pkgName, referrer);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                getContext().startActivity(intent);
            }
        });

        // if already installed - disable the button
        if (RequiredApp.isInstalled(getContext(), requiredApp.getPackageName())) {
            btnInstallApp.setText(Strings.installed_app_button_text);
            btnInstallApp.setEnabled(false);
        }
    }

}
