/*
 * Holds view ids as int constants in one class. Each value is a fixed literal, so it has to be
 * kept equal by hand to the id of the view it names.
 */
package com.lorlara.automateitplugin;

/** View resource ids. */
public final class Ids {
	public static final int btnInstallAutomateIt = 2131230720;
	public static final int txtNoTriggersAvailable = 2131230721;
	public static final int listTriggers = 2131230722;
	public static final int txtNoActionsAvailable = 2131230723;
	public static final int listActions = 2131230724;
	public static final int imgAppIcon = 2131230725;
	public static final int txtRequiredAppNameAndIcon = 2131230726;
	public static final int btnInstallApp = 2131230727;
	public static final int imgIcon = 2131230728;
	public static final int txtTitle = 2131230729;
	public static final int btnSetup = 2131230730;
	public static final int txtDescription = 2131230731;
	public static final int layoutRequiredApps = 2131230732;
	public static final int listRequiredApps = 2131230733;
}
