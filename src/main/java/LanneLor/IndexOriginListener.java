/*
 * Puts the stored index memory size from AppConfig back into the index field; an unset value shows
 * as 0.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import biz.AppConfig;

/** WinSvc用“初期值”按钮：恢复保存的索引内存数 */
final class IndexOriginListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		MemAdminMain.winSvcIncText.setText(String.valueOf(AppConfig.getIndexMemory()));
	}
}
