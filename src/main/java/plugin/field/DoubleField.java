package plugin.field;

import org.json.JSONObject;

/** A floating point number field */
public final class DoubleField extends PluginField<Double> {

	@Override
	protected Double readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Deserialize the double field from JSON object */
	public DoubleField(JSONObject value) {
		super(value);
	}
	
	protected Double parseValue(JSONObject v, String key) {
		return v.optDouble("value", 0d);
	}
}
