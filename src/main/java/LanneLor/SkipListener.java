/*
 * Handles the keep-unchanged radio button: acting only for the button being selected, it sets
 * skipSelected and passes it to setInputsEnabled.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/** “保持不变”单选按钮：输入栏目变为不可用 */
final class SkipListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (((Button) e.widget).getSelection()) {        // 失去选择的按钮也收到事件
			MemAdminMain.skipSelected = true;
			MemAdminMain.setInputsEnabled(MemAdminMain.skipSelected);
		}
	}
}
