/*
 * Handles cancel by closing MemAdminMain's shared shell; nothing is saved on this path.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** “取消”按钮：不保存，关闭画面 */
final class CancelListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		MemAdminMain.shell.close();
	}
}
