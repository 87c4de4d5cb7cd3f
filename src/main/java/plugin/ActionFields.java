package plugin;

import plugin.field.PluginField;

import java.util.ArrayList;
import java.util.Iterator;

/** The data fields of an action or trigger, looked up by their ids */
public final class ActionFields implements Iterable<PluginField<?>> {
	private final ArrayList<PluginField<?>> fields = new ArrayList<PluginField<?>>();
	
	public void add(PluginField<?> field) {
		fields.add(field);
	}
	
	/** Get the field whose id is the given one (not its position), or null */
	public PluginField<?> get(int id) {
		for(PluginField<?> field : fields) {
			if(field.getId() == id) {
				return field;
			}
		}
		return null;
	}
	
	@Override
	public Iterator<PluginField<?>> iterator() {
		return fields.iterator();
	}
}
