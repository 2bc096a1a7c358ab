package LanneLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ui.ProgramTestSupport.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Start with nopara on osType 4: portal started at once, memory of the portal and of the index service. */
public class MemAdminNoparaTest {
	@Test
	public void savesPortalAndIndexMemory() throws Exception {
		writeConfig("language", "2", "osType", "4", "jvmMemory", "300", "indexMemory", "200");
		// nopara starts the portal before the window takes any input.
		start(() -> MemAdminMain.main(new String[] { "nopara" }));
		Shell window = shell(Text.class);
		// Started before any button is pressed.
		await(() -> searchStarts() == 1);
		// This mode has no Keep unchanged button.
		assertTrue(buttons(window, "Keep unchanged").isEmpty());
		// the two Restore buttons put the stored sizes back
		press(buttons(window, "Restore").get(0));
		press(buttons(window, "Restore").get(1));
		assertEquals("300", display.syncCall(MemAdminMain.incMemText::getText));
		assertEquals("200", display.syncCall(MemAdminMain.winSvcIncText::getText));
		display.syncExec(() -> {
			MemAdminMain.incMemText.setText("400");
			MemAdminMain.winSvcIncText.setText("250");
		});
		press(buttons(window, "OK").get(0));
		program.join(5000);
		assertEquals("400", savedConfig().getProperty("jvmMemory"));
		assertEquals("250", savedConfig().getProperty("indexMemory"));
		// A new setting saves skipFlag 0.
		assertEquals("0", savedConfig().getProperty("skipFlag"));
		// the service commands need Windows' cmd: their failure is logged
		assertTrue(FileUtils.readFileToString(new File("searchplusplus.log"), "UTF-8").contains("cmd.exe"));
	}
}
