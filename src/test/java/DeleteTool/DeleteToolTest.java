/*
 * Covers the full uninstall from Start, through the written batch file, to the closing of the
 * window. It also checks that ExitCommandThread runs a script in a folder whose name has a space.
 */
package DeleteTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.ProgramTestSupport.*;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

import ui.AppUtil;

/** Start removes the data, the index and the start-up link and writes the batch file; a second press closes. */
public class DeleteToolTest {
	@Test
	public void uninstalls() throws Exception {
		writeConfig("configFolder", "cfg", "dataFolder", "data", "indexDir", "idx", "indexMode", "2");
		// Points the home folder into the scratch folder before the link path is worked out.
		System.setProperty("user.home", new File("home").getAbsolutePath());
		File link = new File(AppUtil.getSpecialFolder("Startup"), "Searchplusplus.lnk");
		FileUtils.touch(link);
		FileUtils.touch(new File("cfg/data/user.dat"));
		FileUtils.touch(new File("idx/segments_1"));
		start(() -> DeleteTool_2.main(new String[0]));
		shell(Label.class);
		press(DeleteTool_2.startButton);
		assertFalse(new File("cfg/data").exists());
		assertFalse(new File("idx").exists());
		assertFalse(link.exists());
		// Only the data subfolder of configFolder is removed; the folder itself stays.
		assertTrue(new File("cfg").exists());
		assertEquals("The remaining program files are deleted when this window closes.",
				display.syncCall(DeleteTool_2.statusLabel::getText));
		assertEquals("Close", display.syncCall(DeleteTool_2.startButton::getText));
		assertTrue(display.syncCall(DeleteTool_2.startButton::getEnabled));
		String installDir = new File("..").getCanonicalPath();
		// The batch file is read as SJIS, and installDir is the parent of the working folder. The
		// second line changes to installDir, the fourth deletes readme.txt there and the last
		// removes the tool folder.
		List<String> lines = FileUtils.readLines(new File(DeleteTool_2.tempScriptPath), "SJIS");
		assertEquals("cd \"" + installDir + "\"", lines.get(1));
		assertEquals("if exist \"" + installDir + "/readme.txt\" del /Q \"" + installDir + "/readme.txt\"",
				lines.get(3));
		assertEquals("if exist \"" + installDir + "/tool\" rd /Q /S \"" + installDir + "/tool\"",
				lines.get(lines.size() - 1));
		// The second press closes the window, and the close listener registers the exit script and
		// sets hookRegistered before main's thread ends.
		press(DeleteTool_2.startButton);
		program.join(5000);
		assertFalse(program.isAlive());
		assertTrue(DeleteTool_2.hookRegistered);
	}

	@Test
	public void exitScriptRunsFromAFolderWithASpace() throws Exception {
		FileUtils.deleteQuietly(new File("temp dir"));
		File script = new File("temp dir/delfile1.bat");
		FileUtils.write(script, "#!/bin/sh\ntouch \"$0.ran\"\n", "UTF-8");
		script.setExecutable(true);
		// run is called directly, on the test thread; the script touches a file named after
		// itself, which proves it ran from the path with the space.
		new ExitCommandThread(script.getAbsolutePath()).run();
		await(() -> new File("temp dir/delfile1.bat.ran").exists());
	}
}
