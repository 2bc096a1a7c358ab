/*
 * Counts one-second ticks on the UI thread through Display.timerExec, rescheduling itself until
 * the counter reaches 30.
 */
package LanneLor;

import org.eclipse.swt.widgets.Display;

/** 超时计时器：每秒计数一次，30秒无人应答时保持设定不变并启动检索程序 */
final class ReadyCheckTimer implements Runnable {
	private Display display;

	ReadyCheckTimer(Display display) {
		this.display = display;
	}

	@Override
	public final void run() {
		// Ends the chain once deactivated or after the shell is gone.
		if (!MemAdminMain.active || MemAdminMain.shell.isDisposed()) {
			return;
		}
		MemAdminMain.counter++;
		if (MemAdminMain.counter >= 30) {
			MemAdminMain.restartSearch();
		} else {
			display.timerExec(1000, this);
		}
	}
}
