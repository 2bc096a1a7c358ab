/*
 * Puts the stored JVM memory size back into the portal memory field; with nothing stored the field
 * reads 0.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import biz.AppConfig;

/** “初期值”按钮：恢复保存的门户内存数 */
final class OriginMemListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		MemAdminMain.incMemText.setText(String.valueOf(AppConfig.getJvmMemory()));
	}
}
