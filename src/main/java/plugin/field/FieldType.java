package plugin.field;

/** Type of plugin data field */
public enum FieldType {
	String,
	Integer,
	Boolean,
	Double,
	Long,
	List,
	Custom
}
