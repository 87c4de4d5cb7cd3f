package plugin.field;

import org.json.JSONObject;

/** An integer number field */
public final class IntegerField extends PluginField<Integer> {

	@Override
	protected Integer readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}

	protected Integer parseValue(JSONObject v, String key) {
		return v.optInt("value", 0);
	}
	
	/** Deserialize the integer field from JSON object */
	public IntegerField(JSONObject value) {
		super(value);
	}
}
