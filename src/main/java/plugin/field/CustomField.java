package plugin.field;

import android.util.Log;

import org.json.JSONObject;

/** A string field that carries the name of a custom field view */
public final class CustomField extends PluginField<String> {

	private String customView;

	@Override
	protected String readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Deserialize field from JSON object */
	public CustomField(JSONObject value) {
		super(value);
		
		try {
			customView = value.getString("custom_field_view");
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error deserializing custom field", e);
		}
	}
	
	/** Get custom field view */
	public String getCustomView() {
		return customView;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject v;
		
		try	 {
			v = super.toJson();
			v.put("custom_field_view", customView);
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error serializing custom field", e);
			v = null;
		}
		
		return v;
	}
	
	protected String parseValue(JSONObject v, String key) {
		return v.optString("value", null);
	}
}
