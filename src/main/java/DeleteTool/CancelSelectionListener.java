/*
 * Handles the cancel button's selection by closing the shared main shell held in DeleteTool_2.
 */
package DeleteTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Cancel: closes the window. */
final class CancelSelectionListener extends SelectionAdapter {
	@Override
	public final void widgetSelected(SelectionEvent e) {
		DeleteTool_2.mainShell.close();
	}
}
