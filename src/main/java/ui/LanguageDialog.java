/*
 * Shows a modal combo of four language names and blocks in its own event loop until the window is
 * disposed, returning the chosen name.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Modal window in which the user chooses the language of the programs. */
public class LanguageDialog extends Dialog {
	private String selected;

	public LanguageDialog(Shell parent, String selected) {
		super(parent, SWT.APPLICATION_MODAL);
		this.selected = selected;
	}

	// the chosen name, or the one given when closed without OK
	public String open() {
		Shell shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setText("Language");
		shell.setLayout(new RowLayout(SWT.VERTICAL));
		Combo list = new Combo(shell, SWT.READ_ONLY);
		list.setItems("Japanese", "English", "Chinese Simplified", "Chinese Traditional");
		// A name not in the list gives index -1, which select ignores, leaving nothing selected.
		list.select(list.indexOf(selected));
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.addListener(SWT.Selection, e -> {
			selected = list.getText();
			shell.close();
		});
		shell.pack();
		shell.open();
		Display display = shell.getDisplay();
		// Pumps events until OK or the close box disposes the shell, so open returns only after
		// the window is gone.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return selected;
	}
}
