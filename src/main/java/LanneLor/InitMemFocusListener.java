/*
 * Selects all text of MemAdminMain.incMemText on focus, so typing overwrites the old value.
 */
package LanneLor;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** 新分配内存栏获得焦点时全选，输入即替换 */
final class InitMemFocusListener extends FocusAdapter {
	@Override
	public final void focusGained(FocusEvent e) {
		MemAdminMain.incMemText.selectAll();
	}
}
