package i18n;

import java.util.Locale;
import java.util.ResourceBundle;

import biz.AppConfig;

/**
 * The texts of the programs (i18n/messages*.properties) in the language stored now;
 * English, the base bundle, until one is chosen.
 */
public class Messages {
	private static final Locale[] LOCALES = { Locale.SIMPLIFIED_CHINESE, Locale.JAPANESE, Locale.ROOT,
			Locale.TRADITIONAL_CHINESE };
	private static Messages instance = new Messages();
	private static ResourceBundle bundle;

	public static Messages getInstance() {
		String language = AppConfig.getLanguageSetting();
		Locale locale = "none".equals(language) ? Locale.ROOT : LOCALES[Integer.parseInt(language)];
		bundle = ResourceBundle.getBundle("i18n.messages", locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		return instance;
	}

	public static String getString(String key) {
		return bundle.getString(key);
	}
}
