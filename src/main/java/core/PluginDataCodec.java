package core;

import org.json.JSONArray;
import org.json.JSONException;

import plugin.ActionFields;
import plugin.field.PluginField;

/** Encodes the data fields of an action or trigger as a JSON array of the fields' own JSON, and back */
public final class PluginDataCodec {
	
	public static String encode(ActionFields fields) {
		JSONArray json = new JSONArray();
		for(PluginField<?> field : fields) {
			json.put(field.toJson());
		}
		return json.toString();
	}
	
	/** Fields of an unknown type are left out */
	public static ActionFields decode(String data) throws JSONException {
		JSONArray json = new JSONArray(data);
		ActionFields fields = new ActionFields();
		for(int i = 0; i < json.length(); i++) {
			PluginField<?> field = PluginField.create(json.getJSONObject(i));
			if(field != null) {
				fields.add(field);
			}
		}
		return fields;
	}
}
