/*
 * Hands the OK press to MemAdminMain.confirmSettings, which does the checking and saving.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** “确定”按钮：校验并保存设定 */
final class OkListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		MemAdminMain.confirmSettings();
	}
}
