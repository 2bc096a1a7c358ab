/*
 * On the shell's close event, its only action is calling MemAdminMain.deactivate(false).
 */
package LanneLor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** 关闭画面时停止超时计时器 */
final class ShellCloseListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
		MemAdminMain.deactivate(false);
	}
}
