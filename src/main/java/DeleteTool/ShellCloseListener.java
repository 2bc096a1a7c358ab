package DeleteTool;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Closing the window: the batch file is run once the program exits. */
final class ShellCloseListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
		DeleteTool_2.registerExitScript();
		DeleteTool_2.markHookRegistered(true);
	}
}
