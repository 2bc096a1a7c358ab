package ui;

import java.util.Locale;

/** The machine's region in English (e.g. Taiwan), from the default locale. */
public class RegionInfo {
	/**
	 * Fixed when the class loads; a later Locale.setDefault does not change it.
	 */
	public static final String region = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
}
