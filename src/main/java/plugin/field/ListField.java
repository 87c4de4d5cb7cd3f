package plugin.field;

import android.util.Log;

import org.json.JSONObject;

/** A list field whose value is the index of the selected list value */
public final class ListField extends PluginField<Integer> {

	// keep the list values
	private String[] values;

	@Override
	protected Integer readValue(JSONObject json, String valueName) {
		return parseValue(json, valueName);
	}
	
	/** Deserialize the list field from JSON object */
	public ListField(JSONObject value) {
		super(value);
		values = splitValues(value.optString("list_values", null));
	}
	
	protected Integer parseValue(JSONObject v, String key) {
		int index = v.optInt("value", -1);
		return -1 == index ? null : Integer.valueOf(index);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json;
		
		try {
			json = super.toJson();
			json.put("list_values", joinValues(values));
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error serializing list field", e);
			json = null;
		}
		
		return json;
	}
	
	/** Notice that values are joined with '@~@' */
	private String joinValues(String[] values) {
		if(values != null && values.length > 0) {
			StringBuilder sb = new StringBuilder(values[0]);
			
			for(int i=1; i<values.length; i++) {
				sb.append("@~@");
				sb.append(values[i]);
			}
			
			return sb.toString();
		}
		
		return null;
	}
	
	private String[] splitValues(String str) {
		return str != null ? str.split("@~@") : null;
	}
}
