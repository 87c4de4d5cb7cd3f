package core;

import android.content.Context;

import org.json.JSONException;

import plugin.PluginTrigger;

/** What the host needs to list a trigger and later start it */
public final class TriggerMetadata {
	
	public static String getMetadata(Context ctx, PluginTrigger trigger) throws JSONException {
		return ActionMetadata.getMetadata(ctx, trigger, trigger.getTitle(ctx), trigger.getDescription(ctx), trigger.getIconResourceId()).toString();
	}
}
