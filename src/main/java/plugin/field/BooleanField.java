/*
 * Holds a Boolean value, built either directly or from JSON. When parsing, the "value" key is read
 * whatever key name is passed, and a missing or unparseable entry becomes false.
 */
package plugin.field;

import org.json.JSONObject;

/** A boolean field */
public final class BooleanField extends PluginField<Boolean> {
	
	@Override
	protected Boolean readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Create new field */
	public BooleanField(int id, String title, String description, Boolean value) {
		super(id, FieldType.Boolean, title, description, value);
	}
	
	/** Deserialize field from JSON object */
	public BooleanField(JSONObject value) {
		super(value);
	}
	
	protected Boolean parseValue(JSONObject v, String key) {
		return v.optBoolean("value", false);
	}
}
