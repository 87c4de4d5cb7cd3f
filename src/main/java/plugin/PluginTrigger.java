package plugin;

import android.content.Context;

import java.util.List;

/** Base class of a plugin trigger: the host lists it by its metadata and starts and stops listening to it */
public abstract class PluginTrigger {
	
	/** Title shown in the host's list of triggers */
	public abstract String getTitle(Context context);
	
	public abstract String getDescription(Context context);
	
	public abstract int getIconResourceId();
	
	/** Apps that must be installed for the trigger to work, or null */
	public abstract List<RequiredApp> getRequiredApps();
	
	public abstract boolean requiresInitialSetup(Context context);
	
	public abstract void performInitialSetup(Context context);
	
	/** Start listening when the host sent no data */
	public abstract void startListening(Context context, long triggerId);
	
	public abstract void startListening(Context context, long triggerId, ActionFields triggerFields);
	
	public abstract void stopListening(Context context);
}
