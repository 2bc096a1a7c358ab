/*
 * Shutdown-hook thread that starts the stored script path as a one-element command, logging the
 * message of any failure.
 */
package DeleteTool;

import ui.AppUtil;

final class ExitCommandThread extends Thread {
	private String command;

	ExitCommandThread(String command) {
		super();
		this.command = command;
	}

	@Override
	public final void run() {
		try {
			Runtime.getRuntime().exec(new String[] { command });
		} catch (Exception e) {
			AppUtil.logError(e.getMessage());
		}
	}
}
