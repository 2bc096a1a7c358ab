package biz;

import java.text.Normalizer;
import java.util.Locale;

/** Brings query text to the form of the terms StandardAnalyzer indexes. */
public class QueryNormalizer {
	// NFKC (full-width space becomes a space), lower case, whitespace runs to one space, trimmed
	public String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT).replaceAll("\\s+", " ")
				.trim();
	}
}
