package ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Runs a program in the scratch working folder: its main on its own thread, acted on through its Display. */
public class ProgramTestSupport {
	public static Thread program;
	public static Display display;

	// a fresh config.xml (key, value, ...) in the working folder, without the files of an earlier run
	public static void writeConfig(String... keyValues) throws IOException {
		Properties config = new Properties();
		// An odd count throws at the last key, which has no value.
		for (int i = 0; i < keyValues.length; i += 2) {
			config.setProperty(keyValues[i], keyValues[i + 1]);
		}
		try (OutputStream out = new FileOutputStream("config.xml")) {
			// The Properties XML format AppConfig reads.
			config.storeToXML(out, null);
		}
		// So searchStarts and the log checks see only this run.
		FileUtils.deleteQuietly(new File("_search.started"));
		FileUtils.deleteQuietly(new File("searchplusplus.log"));
	}

	public static Properties savedConfig() throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("config.xml")) {
			config.loadFromXML(in);
		}
		return config;
	}

	// lines that stubs/_search.exe wrote, one a start
	public static int searchStarts() throws IOException {
		File file = new File("_search.started");
		// No file yet means no start.
		return file.exists() ? FileUtils.readLines(file, "UTF-8").size() : 0;
	}

	// a condition that throws (say a Display still being made) is not met yet
	public static void await(Callable<Boolean> condition) throws Exception {
		// 400 tries, 100 ms apart: about 40 s before the timeout.
		for (int i = 0; i < 400; i++) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	public static void start(Runnable main) throws Exception {
		program = new Thread(main);
		// Daemon, so a program that never ends cannot keep the test JVM alive.
		program.setDaemon(true);
		program.start();
		// findDisplay gives a Display only after main has made one on that thread.
		await(() -> (display = Display.findDisplay(program)) != null);
	}

	// the first visible window that holds a control of that type
	public static Shell shell(Class<?> type) throws Exception {
		Shell[] found = new Shell[1];
		// Widgets may only be read on the UI thread, hence syncCall.
		await(() -> (found[0] = display.syncCall(() -> Arrays.stream(display.getShells())
				.filter(s -> s.isVisible() && Arrays.stream(s.getChildren()).anyMatch(type::isInstance)).findFirst()
				.orElse(null))) != null);
		return found[0];
	}

	public static List<Button> buttons(Shell shell, String text) {
		return display.syncCall(() -> Arrays.stream(shell.getChildren()).filter(c -> c instanceof Button)
				.map(c -> (Button) c).filter(b -> b.getText().startsWith(text)).collect(Collectors.toList()));
	}

	// a click: a radio button is selected first
	public static void press(Button button) {
		display.syncExec(() -> {
			// notifyListeners alone does not change a radio button's selection.
			if ((button.getStyle() & SWT.RADIO) != 0) {
				button.setSelection(true);
			}
			button.notifyListeners(SWT.Selection, new Event());
		});
	}
}
