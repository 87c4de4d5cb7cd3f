package root;

import android.util.Log;

/**
 * Helper class to wait for a process and return its exit code, giving up after a timeout.
 */
public class ProcessWaiter extends Thread {
	/**
	 * The process we are waiting for.
	 */
	private Process _process;
	/**
	 * The exit value of the process.
	 */
	private int _exitValue = Integer.MIN_VALUE;

	public ProcessWaiter(Process process) {
		_process = process;
	}

	/**
	 * Wait for _process to finish or the timeout to expire - whichever occurs first.
	 * 
	 * If exit code is Integer.MIN_VALUE, the process did not finish in time or was interrupted.
	 * 
	 */
	public int waitFor(int timeoutMillis) {
		// A Thread starts only once, so each waiter serves a single waitFor call.
		start();
		try {
			// Returns at the timeout while the process may still run; a timeout of 0 waits without
			// limit.
			this.join(timeoutMillis);
		}
		catch (InterruptedException e) {
			// Stops the blocked waiter thread; _exitValue then stays Integer.MIN_VALUE.
			interrupt();
		}
		return _exitValue;
	}

	@Override
	public void run() {
		try {
			_exitValue = _process.waitFor();
		}
		catch (InterruptedException e) {
			// That's okay - we just expect things to be interrupted sometimes.
		}
		catch (Exception e) {
			Log.w("AutomateIt Shell Plugin", "Unknown exception when waiting for process to finish", e);
		}
	}
}
