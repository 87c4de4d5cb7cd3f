/*
 * Checks whether the app can get a root shell by running su and then id, and caches the answer
 * under "CanRunAsRoot" in the private "RootPrefs" preferences. canRunAsRoot returns a cached true
 * at once, but a cached false or a missing entry starts a fresh probe whose result overwrites the
 * cache. needsRootCheck only reports whether any answer is stored. With a null context nothing is
 * read or stored, so every call probes.
 */
package root;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class RootChecker {
	// Persist "can run as root" status in the preferences; a cached positive result skips the su check.
	public static boolean canRunAsRoot(Context context) {
		SharedPreferences prefs;
		boolean canRunAsRoot = (context != null //
				&& (prefs = context.getSharedPreferences("RootPrefs", Context.MODE_PRIVATE)) != null //
		&& prefs.contains("CanRunAsRoot")) //
				? prefs.getBoolean("CanRunAsRoot", false) //
				: false;

		if (!canRunAsRoot) {
			Process process = null;
			try {
				process = Runtime.getRuntime().exec("su");
				DataOutputStream os = new DataOutputStream(process.getOutputStream());
				BufferedReader is = new BufferedReader(new InputStreamReader(process.getInputStream()));
				if (os != null && is != null) {
					os.writeBytes("id\n");
					os.flush();
					// Reading stdout after sending "id" blocks until su answers; a root shell
					// prints a line such as "uid=0(root) ...", and null means the stream ended
					// with no output.
					String currUid = is.readLine();
					boolean exitSu = false;
					if (currUid == null) {
						canRunAsRoot = false;
						exitSu = false;
						Log.d("AutomateIt Shell Plugin", "Can't get root access or denied by user");
					}
					else if (currUid.contains("uid=0")) {
						canRunAsRoot = true;
						exitSu = true;
						Log.d("AutomateIt Shell Plugin", "Root access granted");
					}
					else {
						canRunAsRoot = false;
						exitSu = true;
						Log.d("AutomateIt Shell Plugin", "Root access rejected: " + currUid);
					}

					// "exit" is sent only when su produced a line; after end of stream the shell
					// has nothing left to read it.
					if (exitSu) {
						os.writeBytes("exit\n");
						os.flush();
					}
				}
			}
			catch (Exception e) {
				// Can't get root access or denied by user
				canRunAsRoot = false;
				Log.d("AutomateIt Shell Plugin", "Root access rejected [" + e.getClass().getName() + "] : " + e.getMessage());
			}
			finally {
				// Ends the su shell and releases its pipes once the probe has its answer.
				if (process != null) {
					process.destroy();
				}
			}

			// Stores false as well as true, so after a failed probe needsRootCheck returns false,
			// while canRunAsRoot still probes again next time.
			SharedPreferences prefs2 = context != null ? context.getSharedPreferences("RootPrefs", Context.MODE_PRIVATE) : null;
			if (prefs2 != null) {
				SharedPreferences.Editor edit = prefs2.edit();
				edit.putBoolean("CanRunAsRoot", canRunAsRoot);
				edit.commit();
			}
		}

		return canRunAsRoot;
	}

	public static boolean needsRootCheck(Context context) {
		boolean needsRootCheck = true;
		SharedPreferences prefs;
		if (context != null) {
			prefs = context.getSharedPreferences("RootPrefs", Context.MODE_PRIVATE);
			if (prefs != null && prefs.contains("CanRunAsRoot")) {
				needsRootCheck = false;
			}
		}
		return needsRootCheck;
	}
}
