/*
 * Builds a small SWT uninstall dialog and holds the removal steps. main loads the configuration
 * and may ask for a language. It then lays out a status label, a detail label and two buttons,
 * centres the shell and runs the event loop until the shell is disposed. runUninstall runs the
 * service stop and remove commands, passes the data folder to CleanupService, removes index data
 * and startup links, and writes a batch script deleting the listed files and folders.
 * registerExitScript adds a JVM shutdown hook for that script, found through tempScriptPath, which
 * runUninstall sets.
 */
package DeleteTool;

import i18n.Messages;
import biz.AppConfig;
import biz.CleanupService;
import biz.IndexControl;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

import ui.AppUtil;
import ui.LanguageDialog;
import ui.RegionInfo;

public class DeleteTool_2 {
	static Shell mainShell;
	private static int designWidth = 1024;
	private static int designHeight = 768;
	static Button startButton;
	static Label statusLabel;
	private static Label spacerLabel;
	static String tempScriptPath = "";
	static String[] targetFileNames = { "searchplusplus.exe", "readme.txt", "ReadmeDataTool.txt", "deletetool.exe",
			"datatool.exe", "LanneLor.exe", "manual.pdf", "IFilterStatus.exe", "*.lnk", "searchplusplus.log.*",
			"社内システム構築図.pdf" };
	static String[] targetFolderNames = { "tool" };
	private static Button cancelButton;
	private static Label detailLabel;
	static boolean hookRegistered = false;

	public static void main(String[] args) {
		Display display = new Display();
		mainShell = new Shell(display, SWT.ON_TOP | SWT.TITLE);
		RowLayout mainShellLayout = new RowLayout(SWT.HORIZONTAL);
		mainShell.setLayout(mainShellLayout);
		AppConfig.getInstance("config.xml");
		AppUtil.debug = AppConfig.isDebugMode();
		// The language dialog appears only when the configured index directory is the literal
		// "none". Names map to codes Japanese 1, English 2, Chinese Simplified 0 and Chinese
		// Traditional 3, and any other answer falls back to 2. With region Taiwan, a Japanese
		// choice becomes 3.
		if ("none".equals(AppConfig.getIndexDir())) {
			String selectedLanguage = AppConfig.getLanguageName();
			LanguageDialog languageDialog = new LanguageDialog(mainShell, selectedLanguage);
			selectedLanguage = languageDialog.open();
			if (selectedLanguage.equalsIgnoreCase("Japanese")) {
				AppConfig.setLanguage(1);
			} else if (selectedLanguage.equalsIgnoreCase("English")) {
				AppConfig.setLanguage(2);
			} else if (selectedLanguage.equalsIgnoreCase("Chinese Simplified")) {
				AppConfig.setLanguage(0);
			} else if (selectedLanguage.equalsIgnoreCase("Chinese Traditional")) {
				AppConfig.setLanguage(3);
			} else {
				AppConfig.setLanguage(2);
			}
			if ("Taiwan".equals(RegionInfo.region) && selectedLanguage.equalsIgnoreCase("Japanese")) {
				AppConfig.setLanguage(3);
			}
		}
		mainShell.setSize(AppUtil.scale(540), AppUtil.scale(146));
		Rectangle displayBounds = mainShell.getDisplay().getBounds();
		Point point = new Point((displayBounds.width - designWidth) / 2, (displayBounds.height - designHeight) / 2);
		mainShell.setLocation(point);
		Messages.getInstance();
		mainShell.setText(Messages.getString("UninstallTitle"));
		spacerLabel = new Label(mainShell, SWT.NONE);
		spacerLabel.setLayoutData(new RowData(AppUtil.scale(2), AppUtil.scale(10)));
		spacerLabel.setText("  ");
		statusLabel = new Label(mainShell, SWT.NONE | SWT.WRAP);
		RowData rowData = new RowData(AppUtil.scale(519), AppUtil.scale(57));
		statusLabel.setLayoutData(rowData);
		Messages.getInstance();
		statusLabel.setText(Messages.getString("InitUninstallText"));
		// This blank label is 525 units wide, too wide to share a row in the 540-unit shell, so
		// RowLayout wraps it onto its own row. The detail label and buttons (239 + 134 + 145 =
		// 518) go on the row below the status text.
		Label label = new Label(mainShell, SWT.NONE);
		label.setLayoutData(new RowData(AppUtil.scale(525), AppUtil.scale(11)));
		detailLabel = new Label(mainShell, SWT.NONE);
		detailLabel.setLayoutData(new RowData(AppUtil.scale(239), -1));
		startButton = new Button(mainShell, SWT.NONE);
		startButton.addSelectionListener(new StartSelectionListener());
		Messages.getInstance();
		startButton.setText(Messages.getString("StartDelete"));
		startButton.setLayoutData(new RowData(AppUtil.scale(134), -1));
		cancelButton = new Button(mainShell, SWT.NONE);
		cancelButton.addSelectionListener(new CancelSelectionListener());
		Messages.getInstance();
		cancelButton.setText(Messages.getString("Cancel"));
		cancelButton.setLayoutData(new RowData(AppUtil.scale(145), -1));
		Monitor primary = Display.getDefault().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rectangle = mainShell.getBounds();
		// Centres on the primary monitor, including its origin offset: a 1920-wide monitor at x 0
		// with a 540-wide shell gives x = (1920 - 540) / 2 = 690.
		int x = bounds.x + (bounds.width - rectangle.width) / 2;
		int y = bounds.y + (bounds.height - rectangle.height) / 2;
		mainShell.setLocation(x, y);
		mainShell.open();
		mainShell.addListener(SWT.Close, new ShellCloseListener());
		while (!mainShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * The shortcut's file name comes from the localized StartUpLink message, so the current
	 * language decides which name is looked for. deleteQuietly does not throw if removal fails.
	 */
	static void deleteStartupLink(String str) {
		Messages.getInstance();
		String startupLnkFilePath = AppUtil.joinPath(str, Messages.getString("StartUpLink"));
		File lnkFile = new File(startupLnkFilePath);
		if (lnkFile.exists()) {
			FileUtils.deleteQuietly(lnkFile);
		}
	}

	/**
	 * Calls IndexControl.stopIndexing first. It adds the hook only when runUninstall has produced
	 * an existing script file and hookRegistered is still false. Any exception is logged by its
	 * message and otherwise swallowed.
	 */
	static void registerExitScript() {
		try {
			IndexControl.stopIndexing();
			// the generated batch file is run once the JVM shuts down
			if (!hookRegistered && !tempScriptPath.isEmpty() && new File(tempScriptPath).exists()) {
				Runtime.getRuntime().addShutdownHook(new ExitCommandThread(tempScriptPath));
			}
		} catch (Exception e) {
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * Steps run in a fixed order: service stop, service removal, a one-second pause, data cleanup,
	 * index and link removal, then script generation. The first exception skips every later step,
	 * including the final status text and button change.
	 */
	static void runUninstall() {
		try {
			if (AppUtil.countProcesses(AppUtil.serviceProcessName) > 0) {
				Process process = Runtime.getRuntime().exec("cmd /c start " + AppUtil.serviceStopCommand);
				process.waitFor();
			}
			if (AppUtil.isServiceRegistered()) {
				// The remove command is started without waiting, so the sleep below is the only
				// delay before cleanup begins.
				Runtime.getRuntime().exec(AppUtil.serviceRemoveCommand);
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			String dataFolder = AppConfig.getDataFolder();
			CleanupService.setBaseFolder(AppConfig.getConfigFolder());
			CleanupService.clean(dataFolder);
			// Index data is removed only for index modes other than "0" and "1". For example, mode
			// "2" passes the configured index directory to AppUtil.deleteIndexData.
			if (!"0".equals(AppConfig.getIndexMode())) {
				if (!"1".equals(AppConfig.getIndexMode())) {
					String indexDir = AppConfig.getIndexDir();
					Messages.getInstance();
					String deletingText = Messages.getString("Deleting");
					Messages.getInstance();
					statusLabel.setText(deletingText + Messages.getString("Indexdata"));
					AppUtil.deleteIndexData(indexDir);
				}
			}
			Messages.getInstance();
			statusLabel.setText(Messages.getString("Deleting") + " link");
			deleteStartupLink(AppUtil.getSpecialFolder("Startup"));
			String commonStartupFolder = AppUtil.getCommonStartupFolder();
			if (!commonStartupFolder.isEmpty()) {
				deleteStartupLink(commonStartupFolder);
			}
			File scriptFile = File.createTempFile("delfile", ".bat");
			// tempScriptPath stays empty until this point, which keeps registerExitScript from
			// adding a hook earlier.
			tempScriptPath = scriptFile.getCanonicalPath();
			// ".." resolves against the working directory, so the install directory is the parent
			// of the folder the tool is started from.
			String installDir = new File("..").getCanonicalPath();
			// The script changes into the install directory, then adds one line per entry F: if
			// exist "<path>" del /Q "<path>", where <path> is what AppUtil.joinPath builds from
			// installDir and F.
			String deleteFileLines = "cd \"" + installDir + "\"" + System.getProperty("line.separator");
			for (int i = 0; i < targetFileNames.length; i++) {
				String filePath = AppUtil.joinPath(installDir, targetFileNames[i]);
				deleteFileLines = deleteFileLines + "if exist \"" + filePath + "\" del /Q \"" + filePath + "\""
						+ System.getProperty("line.separator");
			}
			String deleteFolderLines = "";
			for (int i = 0; i < targetFolderNames.length; i++) {
				String folderPath = AppUtil.joinPath(installDir, targetFolderNames[i]);
				deleteFolderLines = deleteFolderLines + "if exist \"" + folderPath + "\" rd /Q /S \"" + folderPath
						+ "\"" + System.getProperty("line.separator");
			}
			// Written as Shift_JIS, so the non-ASCII file name in targetFileNames is stored in
			// that encoding rather than the JVM default.
			FileUtils.write(scriptFile,
					"@echo off" + System.getProperty("line.separator") + deleteFileLines + deleteFolderLines, "SJIS");
			Messages.getInstance();
			statusLabel.setText(Messages.getString("DeletingOnExit"));
			Messages.getInstance();
			startButton.setText(Messages.getString("DelButton"));
			startButton.setEnabled(true);
		} catch (Exception e) {
			// failures are ignored; the dialog stays as it is
		}
	}

	static boolean markHookRegistered(boolean registered) {
		hookRegistered = true;
		return true;
	}
}
