/*
 * Holds a String value, built directly or from JSON. Parsing reads the "value" key regardless of
 * the key argument, and yields null rather than empty text when it is absent.
 */
package plugin.field;

import org.json.JSONObject;

/** A string field */
public final class StringField extends PluginField<String> {

	@Override
	protected String readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Create new string field */
	public StringField(int id, String title, String description, String value) {
		super(id, FieldType.String, title, description, value);
	}
	
	/** De-serialize the string field */
	public StringField(JSONObject value) {
		super(value);
	}
	
	protected String parseValue(JSONObject v, String key) {
		return v.optString("value", null);
	}
}
