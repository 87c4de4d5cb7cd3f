/*
 * Layout ids as fixed int literals, kept in step by hand.
 */
package com.lorlara.automateitplugin;

/** Layout resource ids. */
public final class Layouts {
	public static final int plugin_main_activity = 2130903040;
	public static final int view_plugin_required_app = 2130903041;
	public static final int view_trigger_action_list_item = 2130903042;
}
