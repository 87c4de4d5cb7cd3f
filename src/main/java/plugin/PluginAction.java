package plugin;

import android.content.Context;

import java.util.List;

/** Base class of a plugin action: the host lists it by its metadata, validates its data and runs it */
public abstract class PluginAction {
	
	/** Title shown in the host's list of actions */
	public abstract String getActionTitle(Context context);
	
	/** Description regardless of field values */
	public abstract String getActionDescription(Context context);
	
	/** Description of the action with the given field values */
	public abstract String getActionDescription(Context context, ActionFields actionFields);
	
	public abstract int getActionIconResourceId();
	
	public abstract int getActionSmallIconResourceId();
	
	/** The data fields of the action, with their default values */
	public abstract ActionFields getActionFields(Context context);
	
	public abstract boolean requiresInitialSetup(Context context);
	
	public abstract void performInitialSetup(Context context);
	
	public abstract ValidationResult validateData(Context context, ActionFields actionFields);
	
	/** Apps that must be installed for the action to work, or null */
	public abstract List<RequiredApp> getRequiredApps();
	
	public abstract void doAction(Context context, ActionFields actionFields);
}
