/*
 * Runs the memory-setting program with no argument, in name order. Tests a to c share one
 * config.xml written once, so the start count from searchStarts grows 1, 2, 3. MemAdminMain's
 * static active and counter carry over between them unless a test sets them. Test d checks the
 * size parser alone.
 */
package LanneLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.ProgramTestSupport.*;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biz.AppConfig;

/** The upgrade start (no argument): language choice, keep unchanged, countdown, new memory setting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MemAdminMainTest {
	@BeforeClass
	public static void setUp() throws Exception {
		// Set here because RegionInfo.region is fixed from the default locale when that class
		// loads, so a later change would not count.
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);        // region Taiwan
		writeConfig("language", "none", "osType", "0", "jvmMemory", "0");
	}

	@Test
	public void a_languageChoiceThenKeepUnchanged() throws Exception {
		start(() -> MemAdminMain.main(new String[0]));
		Shell dialog = shell(Combo.class);
		display.syncExec(() -> ((Combo) dialog.getChildren()[0]).select(0));
		press(buttons(dialog, "OK").get(0));
		Shell window = shell(Text.class);
		// Japanese chosen in Taiwan: Traditional Chinese
		assertEquals("3", savedConfig().getProperty("language"));
		assertEquals("Searchplusplus 記憶體設定", display.syncCall(window::getText));
		// The size field stays disabled until the new memory setting is chosen, as c shows.
		assertFalse(display.syncCall(MemAdminMain.incMemText::getEnabled));
		press(buttons(window, "OK").get(0));
		program.join(5000);
		await(() -> searchStarts() == 1);
		// Keeping the settings stores skipFlag 1, while c expects 0 after a new size.
		assertEquals("1", savedConfig().getProperty("skipFlag"));
	}

	@Test
	public void b_countdownKeepsSettings() throws Exception {
		MemAdminMain.active = true;
		// With active set and counter at 27, the program is expected to close by itself within ten
		// seconds, leave counter at 30 and start the search once more.
		MemAdminMain.counter = 27;
		start(() -> MemAdminMain.main(new String[0]));
		program.join(10000);
		assertFalse(program.isAlive());
		assertEquals(30, MemAdminMain.counter);
		await(() -> searchStarts() == 2);
	}

	@Test
	public void c_newMemorySetting() throws Exception {
		MemAdminMain.active = true;
		start(() -> MemAdminMain.main(new String[0]));
		Shell window = shell(Text.class);
		press(buttons(window, "新的記憶體設定").get(0));
		assertTrue(display.syncCall(MemAdminMain.incMemText::getEnabled));
		assertFalse(MemAdminMain.active);
		// a size that is not valid: the NotvalidNum box holds the OK press until ESC closes it
		display.syncExec(() -> MemAdminMain.incMemText.setText("abc"));
		boolean[] returned = new boolean[1];
		// asyncExec rather than press, because the OK handler is expected to block inside the
		// message box and syncExec would wait with it; the flag shows when the handler returns.
		display.asyncExec(() -> {
			buttons(window, "OK").get(0).notifyListeners(SWT.Selection, new Event());
			returned[0] = true;
		});
		Thread.sleep(1000);
		assertFalse(returned[0]);
		Event esc = new Event();
		esc.type = SWT.KeyDown;
		esc.keyCode = SWT.ESC;
		// ESC is posted as key down and then key up, as real input to the box.
		display.post(esc);
		esc.type = SWT.KeyUp;
		display.post(esc);
		await(() -> returned[0]);
		assertTrue(program.isAlive());
		// The rejected size saved nothing and left the window open.
		assertEquals("0", savedConfig().getProperty("jvmMemory"));
		display.syncExec(() -> MemAdminMain.incMemText.setText("512"));
		press(buttons(window, "OK").get(0));
		program.join(5000);
		assertEquals("512", savedConfig().getProperty("jvmMemory"));
		assertEquals("0", savedConfig().getProperty("skipFlag"));
		await(() -> searchStarts() == 3);
	}

	@Test
	public void d_parseMemRules() {
		// 1000 is the largest size accepted; a larger number, an empty text or text with letters
		// gives 0.
		assertEquals(1000, MemAdminMain.parseMem("1000"));
		assertEquals(0, MemAdminMain.parseMem("1001"));
		assertEquals(0, MemAdminMain.parseMem(""));
		assertEquals(0, MemAdminMain.parseMem("12MB"));
	}
}
