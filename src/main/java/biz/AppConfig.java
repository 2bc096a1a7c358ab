/*
 * Keeps every setting in one static Properties map shared by all callers, so the instance from
 * getInstance holds no state of its own. Getters parse the stored text and fall back to a default
 * when a key is absent. Setters only change the map, except setLanguage, which writes the file at
 * once.
 */
package biz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import ui.AppUtil;

/**
 * The settings file (config.xml in the working folder), a Properties XML file.
 * It is read on the first getInstance call; values set stay in memory until save().
 */
public class AppConfig {
	private static AppConfig instance;
	private static String fileName;
	private static Properties settings = new Properties();
	private static final String[] LANGUAGES = { "Chinese Simplified", "Japanese", "English", "Chinese Traditional" };

	/**
	 * Only the first call reads a file and fixes fileName; later calls ignore their argument and
	 * return the same instance.
	 */
	public static AppConfig getInstance(String file) {
		if (instance == null) {
			instance = new AppConfig();
			fileName = file;
			// a missing file means all defaults
			if (new File(file).exists()) {
				try (InputStream in = new FileInputStream(file)) {
					settings.loadFromXML(in);
				} catch (IOException e) {
					// A read failure is logged and the program goes on with the map as it stands.
					AppUtil.logError(e.getMessage());
				}
			}
		}
		return instance;
	}

	/**
	 * getInstance must have run first, since until then fileName is null and no file can be
	 * opened; write errors are logged, not thrown.
	 */
	public static void save() {
		try (OutputStream out = new FileOutputStream(fileName)) {
			settings.storeToXML(out, "Searchplusplus");
		} catch (IOException e) {
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * An absent key counts as 0; a stored value that is not a whole number makes parseInt throw
	 * NumberFormatException.
	 */
	private static int getInt(String key) {
		return Integer.parseInt(settings.getProperty(key, "0"));
	}

	public static boolean isDebugMode() {
		// Only the text true, in any letter case, turns debug on; an absent key gives false.
		return Boolean.parseBoolean(settings.getProperty("debug"));
	}

	public static double getDisplayScale() {
		return Double.parseDouble(settings.getProperty("displayScale", "1.0"));
	}

	public static int getOsType() {
		return getInt("osType");
	}

	public static String getIndexDir() {
		return settings.getProperty("indexDir", "index");
	}

	// 0 and 1: the index is kept on uninstall
	public static String getIndexMode() {
		return settings.getProperty("indexMode", "2");
	}

	public static String getDataFolder() {
		return settings.getProperty("dataFolder", "data");
	}

	public static String getConfigFolder() {
		return settings.getProperty("configFolder", ".");
	}

	public static String getDriveSerial() {
		return settings.getProperty("driveSerial", "");
	}

	public static void setDriveSerial(String serial) {
		settings.setProperty("driveSerial", serial);
	}

	// MB, 0 = the initial value
	public static int getJvmMemory() {
		return getInt("jvmMemory");
	}

	public static void setJvmMemory(int mb) {
		settings.setProperty("jvmMemory", String.valueOf(mb));
	}

	public static int getIndexMemory() {
		return getInt("indexMemory");
	}

	public static void setIndexMemory(int mb) {
		settings.setProperty("indexMemory", String.valueOf(mb));
	}

	public static void setSkipFlag(int flag) {
		settings.setProperty("skipFlag", String.valueOf(flag));
	}

	// none until chosen, else 0 Chinese Simplified, 1 Japanese, 2 English, 3 Chinese Traditional
	public static String getLanguageSetting() {
		return settings.getProperty("language", "none");
	}

	/**
	 * Maps the stored index to a name, e.g. "3" gives Chinese Traditional; LANGUAGES has the same
	 * order as LOCALES in Messages, so the two must change together.
	 */
	public static String getLanguageName() {
		String language = getLanguageSetting();
		return "none".equals(language) ? "English" : LANGUAGES[Integer.parseInt(language)];
	}

	public static void setLanguage(int language) {
		settings.setProperty("language", String.valueOf(language));
		save();
	}

	// folders to index, joined by ';'
	public static void loadFolderSettings(FolderSettings fs) {
		// An unset key gives the empty string, which IndexUpdater splits into one empty entry and
		// then skips.
		fs.setFolders(settings.getProperty("folders", ""));
	}

	public static String getSynonymUrl() {
		return settings.getProperty("synonymUrl", "https://www.synonym-service.example/Sy/sy/");
	}
}
