/*
 * Holds string resource ids as fixed int constants, separate from the view and layout ids. Because
 * each is a literal, the values must match the app's string resources for lookups to return the
 * intended text.
 */
package com.lorlara.automateitplugin;

/** String resource ids. */
public final class Strings {
	public static final int app_name = 2131099648;
	public static final int install_app_market_url = 2131099649;
	public static final int install_app_referrer = 2131099650;
	public static final int install_app_button_text = 2131099651;
	public static final int installed_app_button_text = 2131099652;
	public static final int section_header_triggers = 2131099653;
	public static final int section_header_actions = 2131099654;
	public static final int section_header_required_apps = 2131099655;
	public static final int no_triggers_available = 2131099656;
	public static final int no_actions_available = 2131099657;
	public static final int automateit_is_required_for_this_plugin = 2131099658;
	public static final int play_store_app_not_found = 2131099659;
}
