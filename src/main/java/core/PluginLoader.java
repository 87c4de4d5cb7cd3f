package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Finds the app's plugin classes of a type. The manifest registers them as a <meta-data> of the application
 * named after the base class (for example plugin.PluginAction), its value the class names separated by commas.
 */
public final class PluginLoader {
	
	public static ArrayList<Class<?>> findPluginClasses(Context context, Class<?> type) {
		ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
		Bundle metaData;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch(PackageManager.NameNotFoundException e) {
			Log.e("AutomateItPlugin", "Error reading the plugin registrations", e);
			return classes;
		}
		
		String names = metaData == null ? null : metaData.getString(type.getName());
		if(names != null) {
			for(String name : names.split(",")) {
				try {
					Class<?> pluginClass = Class.forName(name.trim(), false, context.getClassLoader());
					if(type.isAssignableFrom(pluginClass)) {
						classes.add(pluginClass);
					}
				} catch(ClassNotFoundException e) {
					Log.e("AutomateItPlugin", "Plugin class not found (" + name + ")", e);
				}
			}
		}
		return classes;
	}
}
