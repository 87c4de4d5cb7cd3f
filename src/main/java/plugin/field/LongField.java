package plugin.field;

import org.json.JSONObject;

/** A long integer field */
public final class LongField extends PluginField<Long> {

	@Override
	protected Long readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Deserialize the long field from JSON object */
	public LongField(JSONObject value) {
		super(value);
	}
	
	protected Long parseValue(JSONObject v, String key) {
		return v.optLong("value", 0L);
	}
}
