package core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginAction;

/** What the host needs to list an action and later call it */
public final class ActionMetadata {
	
	public static String getMetadata(Context ctx, PluginAction action) throws JSONException {
		return getMetadata(ctx, action, action.getActionTitle(ctx), action.getActionDescription(ctx), action.getActionIconResourceId())
				.put("small_icon_resource_id", action.getActionSmallIconResourceId())
				.put("fields", PluginDataCodec.encode(action.getActionFields(ctx)))
				.toString();
	}
	
	/** What actions and triggers share: the class to call, its package, title, description and icon */
	static JSONObject getMetadata(Context ctx, Object item, String title, String description, int iconResourceId) throws JSONException {
		return new JSONObject()
				.put("class_name", item.getClass().getName())
				.put("package_name", ctx.getPackageName())
				.put("title", title)
				.put("description", description)
				.put("icon_resource_id", iconResourceId);
	}
}
