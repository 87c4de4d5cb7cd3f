package plugin.field;

import android.util.Log;

import org.json.JSONObject;

/**
 * Base class for all field types {@link BooleanField}, {@link CustomField}, {@link DoubleField}, {@link IntegerField}, {@link ListField}, {@link LongField}, {@link StringField}.
 * <p/>
 * A field has an id, a type, an optional title and description, and a value.
 */
public abstract class PluginField<FIELD_TYPE> {
	// member variables
	private int id;
	private String title;
	private String description;
	private FIELD_TYPE value;
	private FieldType type;
	
	/** Construct a new plugin field */
	protected PluginField(int id, FieldType type, String title, String description, FIELD_TYPE value) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.value = value;
	}
	
	/** De-serialize a plugin field from a JSON object */
	public PluginField(JSONObject v) {
		try {
			this.id = v.getInt("id");
			this.type = FieldType.valueOf(v.getString("type"));
			this.title = readOptionalString(v, "title");
			this.description = readOptionalString(v, "description");
			this.value = readValue(v, "value");
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error intializing plugin data field {" + v.toString() + "}", e);
		}
	}
	
	/** Read value from seralized JSON object */
	protected abstract FIELD_TYPE readValue(JSONObject json, String valueName);
	
	// read string from json object
	private String readOptionalString(JSONObject json, String key) {
		try {
			if(json.has(key)) 
				return json.getString(key);
		} catch(Exception e) {}
		return null;
	}
	
	/** Get the id of the plugin field */
	public int getId() {
		return id;
	}
	
	/** Get value */
	public FIELD_TYPE getValue() {
		return value;
	}
		
	/** Serialize this field into JSON object */
	public JSONObject toJson() {
		JSONObject v;
		
		try {
			v = new JSONObject();
			v.put("id", id);
			v.put("type", type.name());
			v.put("title", title);
			v.put("description", description);
			v.put("value", getValue());
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error serializing field", e);
			v = null;
		}
		
		return v;
	}
	
	/** Instantiate a plugin field from a JSON object
	 *  Do not use this method unless you know what you're doing.
	 *  @return One of the fields, {@link StringField}, {@link BooleanField}, {@link DoubleField}, {@link IntegerField}, {@link LongField}, {@link ListField}, {@link CustomField}, or null.
	 */
	public static PluginField<?> create(JSONObject v) {
		PluginField<?> f = null;
		
		try {
			FieldType type = FieldType.valueOf(v.getString("type"));
			
			if(FieldType.String == type)
				f = new StringField(v);
			else if(FieldType.Boolean == type)
				f = new BooleanField(v);
			else if(FieldType.Double == type)
				f = new DoubleField(v);
			else if(FieldType.Integer == type)
				f = new IntegerField(v);
			else if(FieldType.Long == type)
				f = new LongField(v);
			else if(FieldType.List == type)
				f = new ListField(v);
			else if(FieldType.Custom == type)
				f = new CustomField(v);
			
		} catch(Exception e) {
			Log.e("AutomateItPlugin", "Error creating new plugin field", e);
		}
		
		return f;
	}
}
