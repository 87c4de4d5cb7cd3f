package plugin;

import android.content.Context;
import android.content.pm.PackageManager;

/** An app that must be installed for a plugin action or trigger to work */
public final class RequiredApp {
	private final String packageName;
	private final String name;
	private final int iconResourceId;
	
	public RequiredApp(String packageName, String name, int iconResourceId) {
		this.packageName = packageName;
		this.name = name;
		this.iconResourceId = iconResourceId;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIconResourceId() {
		return iconResourceId;
	}
	
	/** Whether the package manager knows the package */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
