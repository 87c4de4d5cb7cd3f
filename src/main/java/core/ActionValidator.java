package core;

import android.content.Context;
import android.text.TextUtils;

import plugin.PluginAction;
import plugin.PluginTrigger;

/** An action or trigger is valid when it has a title, a description and an icon */
public final class ActionValidator {
	
	public static boolean isValid(Context ctx, PluginAction action) {
		return isValid(action.getActionTitle(ctx), action.getActionDescription(ctx), action.getActionIconResourceId());
	}
	
	public static boolean isValid(Context ctx, PluginTrigger trigger) {
		return isValid(trigger.getTitle(ctx), trigger.getDescription(ctx), trigger.getIconResourceId());
	}
	
	private static boolean isValid(String title, String description, int iconResourceId) {
		return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description) && iconResourceId != 0;
	}
}
