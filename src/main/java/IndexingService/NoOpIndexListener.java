/*
 * Supplies an index-event listener whose callbacks do no work apart from logging a few events,
 * plus static helpers. The listener reports no cancellation, skips no item and handles no search,
 * so callers never get a cancel or skip request from it. The helpers read a drive's volume serial
 * through a temporary VBScript and store it in the configuration. They also build an ordered,
 * exact-adjacency Lucene span query from a phrase and fetch synonyms from a configured web
 * service.
 */
package IndexingService;

import biz.AppConfig;
import biz.HttpFetcher;
import biz.QueryNormalizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

import ui.AppUtil;
import ui.IndexEventListener;
import ui.IndexItem;

public class NoOpIndexListener implements IndexEventListener {
	@Override
	public final void onIndexingStarted() {
	}

	@Override
	public final void onIndexCreating(final String indexPath, final int numFiles, final int numDirs,
			final boolean addMode) {
		AppUtil.log("create index for " + indexPath, true);
	}

	@Override
	public final void onIndexCreated(final String indexPath, final int numFiles, final int numDirs,
			final boolean lastOne) {
		AppUtil.log("index for " + indexPath + " created", true);
	}

	@Override
	public final void onIndexOpened(final String indexPath) {

	}

	@Override
	public final boolean handleSearch(final String path, final List targetWords, long time, final boolean exactMatch,
			final String accessToken, String approot) {
		return false;
	}

	@Override
	public final void onDirectoryFinished(int numFiles) {
		AppUtil.log("finish creating dir", true);
	}

	@Override
	public final void onFileDeleted(final String path, final boolean includeSubFolder) {
		AppUtil.log("delete file " + path, true);
	}

	@Override
	public final void onFileAdded(final String path) {

	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void setIncludeSubDir(boolean includeSubDir) {
	}

	@Override
	public final void onScanStarted() {
	}

	@Override
	public final void onFileFailed(final String fileName, final String ext) {

	}

	@Override
	public final void onFileSkipped(final String path, final String ext) {

	}

	@Override
	public final void onScanFinished() {
	}

	@Override
	public final void showPopup(String addPopup) {

	}

	@Override
	public final void onDirectoryAdded(String dirPath, String ext) {

	}

	@Override
	public final void onFileUpdated(String fileName, boolean addMode) {

	}

	@Override
	public final void setAddNew(boolean addNew) {

	}

	@Override
	public final void setEbookMode(boolean ebook) {

	}

	@Override
	public final void setDeleteMode(boolean deleteMode) {

	}

	@Override
	public final void onIndexingFinished() {

	}

	@Override
	public final boolean shouldSkip(IndexItem item) {
		return false;
	}

	/**
	 * Returns the trimmed output of cscript, or an empty string when anything fails, since result
	 * starts empty. Output lines are joined with no separator.
	 */
	public static String getDriveSerial(String driveLetter) {
		String result = "";
		try {
			File file = File.createTempFile("realhowto", ".vbs");
			FileWriter fw = new FileWriter(file);

			// The drive letter is inserted into the script as given, e.g. "D" gives
			// colDrives.item("D").
			String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" + "Set colDrives = objFSO.Drives\n"
					+ "Set objDrive = colDrives.item(\"" + driveLetter + "\")\n" + "Wscript.Echo objDrive.SerialNumber";
			fw.write(vbs);
			fw.close();
			Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				result += line;
			}
			input.close();

			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.trim();

	}

	public static void updateDriveSerial() {
		if (AppConfig.getInstance("config.xml") != null) {
			String indexDir = AppConfig.getInstance("config.xml").getIndexDir();
			// Only the first character of the index directory is used, so "D:\index" yields drive
			// "D".
			String driveLetter = indexDir.substring(0, 1);
			String newSerial = getDriveSerial(driveLetter);
			if (null != newSerial) {
				String storedSerial = AppConfig.getDriveSerial();
				// The configuration is saved only when a non-empty serial differs from the stored
				// one, ignoring case.
				if (newSerial.isEmpty() || newSerial.equalsIgnoreCase(storedSerial)) {
				} else {
					AppConfig.getInstance("config.xml").setDriveSerial(newSerial);
					AppConfig.getInstance("config.xml").save();
				}
			}
		}
	}

	/**
	 * Builds a left-nested chain of SpanNearQuery with slop 0 and in-order matching, so the
	 * normalized tokens must appear consecutively: "a b c" becomes near(near(a, b), c). A single
	 * token returns a plain SpanTermQuery.
	 */
	public static SpanQuery buildSpanQuery(final String fieldName, final String phrase) {

		QueryNormalizer normalizer = new QueryNormalizer();
		String result = normalizer.normalize(phrase);
		// Splits on single spaces only, so the tokens depend on exactly what QueryNormalizer
		// returns.
		String[] spanTokens = result.split(" ");
		if (spanTokens.length == 1) {
			return new SpanTermQuery(new Term(fieldName, spanTokens[0]));
		}

		SpanQuery spanQuery = new SpanTermQuery(new Term(fieldName, spanTokens[0]));

		for (int k = 0; k < spanTokens.length; k++) {
			if (k > 0) {
				SpanTermQuery spanQ2 = new SpanTermQuery(new Term(fieldName, spanTokens[k]));
				SpanQuery[] clauses = { spanQuery, spanQ2 };
				spanQuery = new SpanNearQuery(clauses, 0, true);

			}
		}
		return spanQuery;
	}

	/**
	 * Returns null when offline, when the word is blank, when the response is empty or when an
	 * exception occurs. Otherwise it returns a fixed-size list from Arrays.asList, which rejects
	 * add and remove.
	 */
	public static List getSynonyms(String word) {
	    System.out.println("[Synonym API] GetSynonym called for word: " + word);

	    List result = null;

	    try {
	        boolean connected = AppUtil.isInternetConnected();
	        System.out.println("[Synonym API] Internet connected: " + connected);

	        if (connected && !word.trim().isEmpty()) {
		        String encodedWord = URLEncoder.encode(word, StandardCharsets.UTF_8.toString());
		        // The encoded word is appended straight to the configured URL, so that URL must
		        // end where the word belongs, e.g. with a parameter name and "=".
		        String url = AppConfig.getInstance("config.xml").getSynonymUrl() + encodedWord;
		        System.out.println("[Synonym API] Calling URL: " + url);

		        String response = HttpFetcher.fetch(url);
		        System.out.println("[Synonym API] Response: " + response);

		        if (!response.isEmpty()) {
		            // Remove leading '[' and trailing ']'
		            if (response.startsWith("[")) response = response.substring(1);
		            if (response.endsWith("]")) response = response.substring(0, response.length() - 1);

		            // Split into words and trim
		            String[] words = response.split(",");
		            for (int i = 0; i < words.length; i++) {
		                words[i] = words[i].trim();
		            }

		            result = Arrays.asList(words);
		        }
	        }
	    } catch (Exception e) {
	        System.out.println("[Synonym API] Exception: " + e.getMessage());
	        e.printStackTrace();
	    }

	    System.out.println("[Synonym API] Returning: " + (result == null ? "null" : result.toString()));
	    return result;
	}


}
