/*
 * Collects static state and helpers used across the programs: pixel scaling by displayScale, path
 * joining, a shared timestamped log file, process counting by executable name, and
 * Windows-specific checks of the index service and start-menu folders. The command strings are
 * public fields, so callers can change them before they are used.
 */
package ui;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/** Helpers shared by the programs: scaling, paths, the log, processes and the index service. */
public class AppUtil {
	public static boolean debug = false;
	public static boolean indexUpdating = false;
	public static double displayScale = 1.0;

	// the search program, and the index service under Windows' procrun
	public static String portalCommand = "_search.exe";
	public static String serviceProcessName = "SearchplusplusIndexSvc.exe";
	public static String serviceStopCommand = "SearchplusplusIndexSvc.exe //SS//SearchplusplusIndexSvc";
	public static String serviceRemoveCommand = "SearchplusplusIndexSvc.exe //DS//SearchplusplusIndexSvc";
	public static String serviceCommand = "SearchplusplusIndexSvc.exe //ES//SearchplusplusIndexSvc";
	// the size in MB follows as the last argument
	public static String indexMemCommand = "SearchplusplusIndexSvc.exe //US//SearchplusplusIndexSvc --JvmMx";

	/**
	 * Multiplies by displayScale and rounds half up; with a scale of 1.5, 10 gives 15 and 3 gives
	 * 5 (4.5 rounded).
	 */
	public static int scale(int value) {
		return (int) Math.round(value * displayScale);
	}

	public static String joinPath(String folder, String name) {
		return new File(folder, name).getPath();
	}

	// a dated line in searchplusplus.log in the working folder
	public static synchronized void log(String message, boolean info) {
		// The method is synchronized so lines from concurrent calls to it are not interleaved;
		// each call appends one line and falls back to stderr if the file write fails.
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + (info ? " INFO " : " ERROR ")
				+ message;
		if (debug) {
			System.out.println(line);
		}
		try {
			FileUtils.writeStringToFile(new File("searchplusplus.log"), line + System.lineSeparator(),
					StandardCharsets.UTF_8, true);
		} catch (IOException e) {
			System.err.println(line);
		}
	}

	public static void log(String message) {
		log(message, true);
	}

	public static void logError(String message) {
		log(message, false);
	}

	// running processes with that executable name
	public static int countProcesses(String name) {
		// Matches only the file name of each process's command, ignoring case; processes whose
		// command is not visible count as non-matching.
		return (int) ProcessHandle.allProcesses()
				.filter(p -> p.info().command().map(c -> new File(c).getName().equalsIgnoreCase(name)).orElse(false))
				.count();
	}

	public static boolean isServiceRegistered() {
		try {
			// Exit code 0 from sc query means the service exists; any other code or an exception
			// gives false.
			return Runtime.getRuntime().exec("sc query SearchplusplusIndexSvc").waitFor() == 0;
		} catch (Exception e) {
			// sc is Windows only
			return false;
		}
	}

	public static void deleteIndexData(String dir) {
		FileUtils.deleteQuietly(new File(dir));
	}

	public static String getSpecialFolder(String name) {
		return joinPath(System.getProperty("user.home"), "AppData/Roaming/Microsoft/Windows/Start Menu/Programs/" + name);
	}

	public static String getCommonStartupFolder() {
		String programData = System.getenv("ProgramData");
		// Empty string when ProgramData is not set.
		return programData == null ? "" : joinPath(programData, "Microsoft/Windows/Start Menu/Programs/Startup");
	}

	// a network interface other than loopback is up
	public static boolean isInternetConnected() throws IOException {
		// Only checks that some non-loopback interface is up, not that a remote host is reachable.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (ni.isUp() && !ni.isLoopback()) {
				return true;
			}
		}
		return false;
	}

	public static boolean shouldStartPortal() {
		// True only when no process named portalCommand is running.
		return countProcesses(portalCommand) == 0;
	}
}
