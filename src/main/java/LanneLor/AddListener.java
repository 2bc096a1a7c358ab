/*
 * Handles selection of the new-memory radio button: only the newly selected button acts, clearing
 * skipSelected, refreshing the input fields and calling deactivate(false).
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/** “新的内存设置”单选按钮：输入栏目变为可用，停止超时计时器 */
final class AddListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (((Button) e.widget).getSelection()) {        // 失去选择的按钮也收到事件
			MemAdminMain.skipSelected = false;
			MemAdminMain.setInputsEnabled(MemAdminMain.skipSelected);
			MemAdminMain.deactivate(false);
		}
	}
}
