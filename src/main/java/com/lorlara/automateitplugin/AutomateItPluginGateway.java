/*
 * Answers broadcasts from AutomateIt by dispatching on the "extra_msg_type" string extra to one
 * private handler per message type. Discovery replies are appended to the broadcast's result
 * extras, while action, trigger and setup requests instantiate the named plugin class by
 * reflection. Trigger instances are kept in a static map from trigger id, filled by start requests
 * and emptied by stop requests. That map lives only as long as the process, so a stop that arrives
 * in a fresh process finds no instance to stop.
 */
package com.lorlara.automateitplugin;

import core.ActionMetadata;
import core.ActionValidator;
import core.PluginDataCodec;
import core.PluginLoader;
import core.TriggerMetadata;

import plugin.PluginAction;
import plugin.PluginTrigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** Main gateway broadcast receiver for requests coming from AutomateIt */ 
public final class AutomateItPluginGateway extends BroadcastReceiver {
	/**
	 * Static so that entries outlive the receiver object that handled the start request. Only
	 * startListening adds entries and only stopListening removes them.
	 */
	private static HashMap<Long, PluginTrigger> listeners = new HashMap<Long, PluginTrigger>();
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		String msgType = intent.getStringExtra("extra_msg_type");
		Log.d("AutomateItPlugin", "AutomateItPluginGateway.onReceive {Intent=" + intent.getAction() + ", msg=" + msgType + 
				", Package=" + ctx.getPackageName() + "}");
		
		// A single discovery request fills both the action list and the trigger list.
		if("msg_type_get_actions_and_triggers".equals(msgType)) {
			addActionsResponse(ctx);
			addTriggersResponse(ctx);
		} else if("msg_type_do_action".equals(msgType)) {
			// The application context is passed rather than the receiver context, so any plugin
			// code that keeps it past onReceive holds a longer-lived context.
			doAction(ctx.getApplicationContext(), intent.getExtras());
		} else if("msg_type_start_listening".equals(msgType)) {
			startListening(ctx.getApplicationContext(), intent.getExtras());
		} else if("msg_type_stop_listening".equals(msgType)) {
			stopListening(ctx.getApplicationContext(), intent.getExtras());
		} else if("msg_type_perform_setup".equals(msgType)) { 
			performSetup(ctx.getApplicationContext(), intent.getExtras());
		} else if("msg_type_create_bug_report".equals(msgType)) {
			createBugReport(ctx.getApplicationContext(), intent.getExtras());
		} else {
			Log.w("AutomateItPlugin", "Unrecognized message received by plugin (" + msgType + ")");
		}
	}
	
	// Check for actions in this plugin and return them to AutomateIt
	private void addActionsResponse(Context ctx) {
		final ArrayList<Class<?>> actions;
		
		if(null != (actions = PluginLoader.findPluginClasses(ctx, PluginAction.class))) {
			// Result extras only reach the sender on an ordered broadcast. Passing true creates
			// the bundle when there is none yet.
			final Bundle extras = getResultExtras(true);
			// An existing list is reused so that entries already placed in the result are kept and
			// this plugin's entries are appended.
			ArrayList<String> responses = extras.getStringArrayList("extra_plugins_actions_response");
			
			if(null == responses) {
				responses = new ArrayList<String>();
			}
			
			// add the metadata of each valid action to the response list
			for(Class<?> actionClass : actions) {
				// Each class has its own try, so one class that fails to instantiate or describe
				// itself is logged and skipped without dropping the others. newInstance needs an
				// accessible no-argument constructor.
				try {
					PluginAction action = (PluginAction)actionClass.newInstance();
					// Actions that fail validation are left out of the reply without any log line.
					if(ActionValidator.isValid(ctx, action)) {
						responses.add(ActionMetadata.getMetadata(ctx, action));
					}
				} catch(Exception e) {
					Log.e("AutomateItPlugin", "Error getting plugin action metadata", e);
				}
			}
			
			// Written back because the list may be a new one that the bundle does not yet hold.
			extras.putStringArrayList("extra_plugins_actions_response", responses);
		}
	}
	
	// Check for triggers in this plugin and return them to AutomateIt
	private void addTriggersResponse(Context ctx) {
		final ArrayList<Class<?>> triggers;
		
		if(null != (triggers = PluginLoader.findPluginClasses(ctx, PluginTrigger.class))) {
			final Bundle extras = getResultExtras(true);
			ArrayList<String> responses = extras.getStringArrayList("extra_plugins_triggers_response");
			
			if(null == responses) {
				responses = new ArrayList<String>();
			}
			
			// add the metadata of each valid trigger to the response list
			for(Class<?> triggerClass : triggers) {
				try	{
					PluginTrigger trigger = (PluginTrigger)triggerClass.newInstance();
					// Triggers pass through the same validator as actions before their metadata is
					// added.
					if(ActionValidator.isValid(ctx, trigger)) {
						responses.add(TriggerMetadata.getMetadata(ctx, trigger));
					}
				} catch(Exception e) {
					Log.e("AutomateItPlugin", "Error getting plugin trigger metadata", e);
				}
			}
			
			extras.putStringArrayList("extra_plugins_triggers_response", responses);
		}
	}

	// Identify and execute the requested plugin action
	private void doAction(Context context, Bundle extras) {
		try	{
			// A missing class name makes Class.forName throw, which the catch below only logs.
			String className = extras.getString("extra_class_name");
			PluginAction action = (PluginAction)Class.forName(className).newInstance();
			if(action != null) {
				String data = extras.getString("extra_action_data");
				Log.d("AutomateItPlugin", "DoAction {data=" + data + "}");
				// With no data extra, the action gets null instead of a decoded value.
				if(data == null) {
					action.doAction(context, null);
				} else {
					action.doAction(context, PluginDataCodec.decode(data));
				}
			}
		} catch(Exception e) {
			// Any failure is logged only, and nothing is reported back to the sender.
			Log.e("AutomateItPlugin", "Error executing plugin action", e);
		}
	}

	// Stop listening for the trigger of this plugin
	private void stopListening(Context ctx, Bundle extras) {
		try {
			if(listeners != null) {
				// A missing id extra reads as 0, so the entry under id 0 is looked up.
				long id = extras.getLong("extra_trigger_id");
				PluginTrigger trigger = listeners.get(id);
				if(trigger != null) {
					trigger.stopListening(ctx);
				}
				// The entry is removed even when no instance was stored, so a repeated stop is
				// harmless.
				listeners.remove(id);
			}
		} catch(Exception e)	{
			Log.e("AutomateItPlugin", "Error stop listening to trigger {" + e.getMessage() + "}");
		}
	}

	// Start listening to trigger of this plugin
	private void startListening(Context context, Bundle extras) {
		try {
			// As in stopListening, a missing id reads as 0.
			long id = extras.getLong("extra_trigger_id");
			String className = extras.getString("extra_class_name");
			PluginTrigger trigger = (PluginTrigger)Class.forName(className).newInstance();
			if(trigger != null) {
				String data = extras.getString("extra_trigger_data");
				Log.d("AutomateItPlugin", "StartListening {data=" + data + "}");
				if(data == null) {
					trigger.startListening(context, id);
				} else {
					trigger.startListening(context, id, PluginDataCodec.decode(data));
				}
				// Stored only after startListening returns without throwing. Reusing an id
				// replaces the earlier instance without stopping it.
				listeners.put(id, trigger);
			}
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error start listening to trigger {" + e.getMessage() + "}");
		}
	}

	// perform the setup of this plugin
	private void performSetup(Context ctx, Bundle data) {
		try {
			String className = data.getString("extra_class_name");
			// The same message serves actions and triggers. A class that is neither is created and
			// then ignored.
			Object action = Class.forName(className).newInstance();
			if(PluginAction.class.isInstance(action)) {
				PluginAction pluginAction = (PluginAction)action;
				// Setup runs only when the item reports that it still needs it.
				if(pluginAction.requiresInitialSetup(ctx)) {
					pluginAction.performInitialSetup(ctx);
				}
			} else if(PluginTrigger.class.isInstance(action)) {
				PluginTrigger pluginTrigger = (PluginTrigger)action;
				if(pluginTrigger.requiresInitialSetup(ctx)) {
					pluginTrigger.performInitialSetup(ctx);
				}
			}
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error performing setup for item " + data, e);
		}
	}
	
	// Log the package version and dump logcat into the requested output folder
	private void createBugReport(Context ctx, Bundle data) {
		final String outputFolder = data.getString("extra_output_folder");
		
		if(outputFolder != null) {
			Log.i("AutomateItPlugin", "Creating bug report for plugin (" + ctx.getPackageName() + ")");
			try {
				PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				// Logged before the dump below, so these version lines appear in the captured
				// logcat.
				Log.i("AutomateItPlugin", ctx.getPackageName() + " App Version Name: " + pkgInfo.versionName);
				Log.i("AutomateItPlugin", ctx.getPackageName() + " App Version Code: " + pkgInfo.versionCode);
			} catch(Exception e) {
				Log.e("AutomateItPlugin", "Error getting package info for plugin " + ctx.getPackageName(), e);
			}
			
			try {
				// The folder is joined to the name with no separator, so it must end in one. For
				// example, "/reports/" with package "a.b" gives "/reports/a.b.logcat.txt".
				final String logcatFilePath = outputFolder + ctx.getPackageName() + ".logcat.txt";
				new File(logcatFilePath).createNewFile();
				Log.i("AutomateItPlugin", "createLogcatFile: Getting logcat to file " + logcatFilePath);
				// "-d" dumps the current buffer and exits, and "-f" writes it to the file. The
				// process is not waited on, so the file may still be filling when this method
				// returns.
				Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-d", "-f", logcatFilePath });
			} catch(Exception e) {
				Log.e("AutomateItPlugin", "Failed getting plugin logcat", e);
			}
		}
	}
}
