/*
 * Walks each configured folder and compares each regular file's modification time with the one
 * stored under its path, then adds the document, indexes it again or leaves it. Afterwards it
 * deletes documents whose file is gone. One writer, and a reader opened from it, serve the whole
 * run. A fresh IndexJob is published first so the run can be cancelled between files.
 */
package ui;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.MultiBits;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Bits;

import biz.AppConfig;
import biz.FolderSettings;
import biz.IndexRegistry;
import biz.MonitorRegistry;

/**
 * Brings the Lucene index in AppConfig.getIndexDir() up to date with the files of the folders:
 * new files are added, changed ones indexed again, those gone deleted.
 */
public class IndexUpdater {
	private static IndexUpdater instance = new IndexUpdater();

	public static IndexUpdater getInstance() {
		return instance;
	}

	public void update(FolderSettings fs) throws IOException {
		IndexJob job = new IndexJob();
		// Registered before any work, so that IndexControl.stopIndexing reaches this run; the job
		// of an earlier run is replaced.
		MonitorRegistry.setJob(job);
		// IndexRegistry must hold a listener before update is called, because it is used without a
		// null check.
		IndexEventListener listener = IndexRegistry.getListener();
		AppConfig.getInstance("config.xml");
		String indexPath = AppConfig.getIndexDir();
		// E.g. "C:/a;C:/b" gives two entries and "" gives one empty entry that is skipped below;
		// folders.length counts skipped entries too.
		String[] folders = fs.getFolders().split(";");
		int numFiles = 0;
		// The reader is opened from the writer only once, so the searches and the deletion pass
		// see the index as it stood at the start; documents added in this run stay invisible to
		// them.
		try (IndexWriter writer = new IndexWriter(FSDirectory.open(Paths.get(indexPath)),
				new IndexWriterConfig(new StandardAnalyzer()));
				DirectoryReader reader = DirectoryReader.open(writer)) {
			IndexSearcher searcher = new IndexSearcher(reader);
			listener.onIndexCreating(indexPath, 0, folders.length, true);
			for (String folder : folders) {
				Path dir = Paths.get(folder);
				if (folder.trim().isEmpty() || !Files.isDirectory(dir)) {
					continue;
				}
				List<Path> files = new ArrayList<Path>();
				// a subfolder that cannot be read fails alone; the walk goes on
				Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
						if (Files.isRegularFile(file)) {
							files.add(file);
						}
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult visitFileFailed(Path file, IOException e) {
						listener.onFileFailed(file.toString(), FilenameUtils.getExtension(file.toString()));
						return FileVisitResult.CONTINUE;
					}
				});
				// Counts files that were added, updated or found unchanged; skipped and failed
				// files are left out.
				int count = 0;
				for (Path file : files) {
					if (job.isCancelled()) {
						// Leaving the try block closes writer and reader, and the writer commits
						// on close by default; onIndexCreated is not called.
						return;
					}
					String path = file.toString();
					String ext = FilenameUtils.getExtension(path);
					if (listener.shouldSkip(new IndexItem(path))) {
						listener.onFileSkipped(path, ext);
						continue;
					}
					try {
						// The time is kept as milliseconds text and compared as text with the
						// stored field, so any difference, earlier or later, indexes the file
						// again.
						String modified = String.valueOf(Files.getLastModifiedTime(file).toMillis());
						TopDocs found = searcher.search(new TermQuery(new Term("path", path)), 1);
						if (found.scoreDocs.length == 0) {
							writer.addDocument(document(file, path, modified));
							listener.onFileAdded(path);
						} else if (!modified.equals(searcher.doc(found.scoreDocs[0].doc).get("modified"))) {
							writer.updateDocument(new Term("path", path), document(file, path, modified));
							listener.onFileUpdated(path, false);
						}
						count++;
					} catch (IOException e) {
						// A file whose time or text cannot be read, such as a .txt that is not
						// valid UTF-8, is reported and not counted.
						listener.onFileFailed(path, ext);
					}
				}
				listener.onDirectoryFinished(count);
				numFiles += count;
			}
			// files indexed before that are gone now
			Bits live = MultiBits.getLiveDocs(reader);
			// getLiveDocs returns null when the reader has no deleted documents, and then every
			// slot is checked.
			for (int i = 0; i < reader.maxDoc(); i++) {
				if (live != null && !live.get(i)) {
					continue;
				}
				String path = reader.document(i).get("path");
				// notExists is false when existence cannot be decided, so such a document is kept.
				if (Files.notExists(Paths.get(path))) {
					writer.deleteDocuments(new Term("path", path));
					listener.onFileDeleted(path, false);
				}
			}
		}
		listener.onIndexCreated(indexPath, numFiles, folders.length, true);
	}

	// path is the key; contents only for .txt files, read as UTF-8
	private static Document document(Path file, String path, String modified) throws IOException {
		// path and modified are StringFields, indexed whole, so the TermQuery and Term above match
		// the exact path text; the .txt test is case-sensitive, so a file ending in .TXT gets no
		// contents.
		Document doc = new Document();
		doc.add(new StringField("path", path, Field.Store.YES));
		doc.add(new StringField("modified", modified, Field.Store.YES));
		if (path.endsWith(".txt")) {
			doc.add(new TextField("contents", Files.readString(file), Field.Store.NO));
		}
		return doc;
	}
}
