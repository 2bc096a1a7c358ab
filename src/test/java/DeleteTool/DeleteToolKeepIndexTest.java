/*
 * Runs the uninstaller with no language stored and indexMode 1, picks a language, then presses
 * Start. It checks that the data folder goes and the index folder named none stays.
 */
package DeleteTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.ProgramTestSupport.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/** indexDir none: the language is asked first; indexMode 1 keeps the index. */
public class DeleteToolKeepIndexTest {
	@Test
	public void asksLanguageAndKeepsIndex() throws Exception {
		writeConfig("language", "none", "dataFolder", "data", "indexDir", "none", "indexMode", "1");
		FileUtils.touch(new File("data/user.dat"));
		FileUtils.touch(new File("none/segments_1"));
		start(() -> DeleteTool_2.main(new String[0]));
		Shell dialog = shell(Combo.class);
		display.syncExec(() -> ((Combo) dialog.getChildren()[0]).select(2));
		press(buttons(dialog, "OK").get(0));
		shell(Label.class);
		// Choosing the third entry is expected to store language 0, and the window title then
		// shows the Chinese text.
		assertEquals("0", savedConfig().getProperty("language"));
		assertEquals("Searchplusplus 卸载", display.syncCall(DeleteTool_2.mainShell::getText));
		press(DeleteTool_2.startButton);
		assertFalse(new File("data").exists());
		assertTrue(new File("none/segments_1").exists());
	}
}
