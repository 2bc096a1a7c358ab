/*
 * Callbacks that an index run reports through. IndexUpdater takes the one held by IndexRegistry
 * and calls onIndexCreating once. For each listed file it calls shouldSkip and then at most one of
 * onFileSkipped, onFileAdded, onFileUpdated or onFileFailed, and it calls onDirectoryFinished per
 * folder. It ends with onFileDeleted for vanished files and onIndexCreated, unless the run is
 * cancelled.
 */
package ui;

import java.util.List;

/** What an index update reports as it goes. */
public interface IndexEventListener {
	void onIndexingStarted();

	void onIndexCreating(String indexPath, int numFiles, int numDirs, boolean addMode);

	void onIndexCreated(String indexPath, int numFiles, int numDirs, boolean lastOne);

	void onIndexOpened(String indexPath);

	boolean handleSearch(String path, List targetWords, long time, boolean exactMatch, String accessToken,
			String approot);

	void onDirectoryFinished(int numFiles);

	void onFileDeleted(String path, boolean includeSubFolder);

	void onFileAdded(String path);

	boolean isCancelled();

	void setIncludeSubDir(boolean includeSubDir);

	void onScanStarted();

	void onFileFailed(String fileName, String ext);

	void onFileSkipped(String path, String ext);

	void onScanFinished();

	void showPopup(String addPopup);

	void onDirectoryAdded(String dirPath, String ext);

	void onFileUpdated(String fileName, boolean addMode);

	void setAddNew(boolean addNew);

	void setEbookMode(boolean ebook);

	void setDeleteMode(boolean deleteMode);

	void onIndexingFinished();

	boolean shouldSkip(IndexItem item);
}
