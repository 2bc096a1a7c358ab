package DeleteTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Start: the first press runs the uninstall; once the batch file is written a press closes the window. */
final class StartSelectionListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (DeleteTool_2.tempScriptPath.isEmpty()) {
			DeleteTool_2.startButton.setEnabled(false);
			DeleteTool_2.runUninstall();
		} else {
			DeleteTool_2.mainShell.close();
		}
	}
}
