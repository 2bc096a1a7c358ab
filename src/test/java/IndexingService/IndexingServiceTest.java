package IndexingService;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.ProgramTestSupport.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.spans.SpanTermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import biz.AppConfig;
import biz.FolderSettings;
import biz.IndexControl;
import biz.IndexRegistry;
import biz.QueryNormalizer;
import ui.IndexEventListener;
import ui.IndexUpdater;

/** The index service's passes, the updater's rules, and the public calls of NoOpIndexListener. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IndexingServiceTest {
	private static int port;
	private static FolderSettings fs = new FolderSettings();
	private static List<String> events = new ArrayList<String>();

	@BeforeClass
	public static void setUp() throws Exception {
		// Port 0 picks a free port. The socket is closed so nothing listens until d_ starts the
		// synonym server there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// driveSerial is saved lower case; e_ checks how updateDriveSerial treats it.
		writeConfig("folders", "docsA;docsB", "indexDir", "index", "driveSerial", "7c2d-4e19", "synonymUrl",
				"http://127.0.0.1:" + port + "/Sy/sy/");
		// Removed so the first pass starts from an empty index and fresh files.
		for (String dir : new String[] { "docsA", "docsB", "index" }) {
			FileUtils.deleteQuietly(new File(dir));
		}
		FileUtils.write(new File("docsA/fox.txt"), "the quick brown fox", UTF_8);
		FileUtils.write(new File("docsB/sub/other.txt"), "brown quick fox", UTF_8);
		// Not .txt, so it is indexed with path and time only.
		FileUtils.touch(new File("docsB/image.bin"));
		fs.setFolders("docsA;docsB");
	}

	// the paths of the hits, sorted
	private static List<String> search(Query query) throws IOException {
		// A new reader each call sees the latest commit. At most 100 hits are read.
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get("index")))) {
			IndexSearcher searcher = new IndexSearcher(reader);
			List<String> paths = new ArrayList<String>();
			for (ScoreDoc hit : searcher.search(query, 100).scoreDocs) {
				paths.add(searcher.doc(hit.doc).get("path"));
			}
			Collections.sort(paths);
			return paths;
		}
	}

	private static String log() throws IOException {
		return FileUtils.readFileToString(new File("searchplusplus.log"), UTF_8);
	}

	// records what the updater reports; cancels the pass at the first file added when asked to
	private static void recordEvents(boolean cancel) {
		events.clear();
		IndexRegistry.setListener((IndexEventListener) Proxy.newProxyInstance(IndexEventListener.class.getClassLoader(),
				new Class<?>[] { IndexEventListener.class }, (proxy, method, args) -> {
					// E.g. "onFileAdded docsA/new.txt": the method name and its first argument.
					events.add(method.getName() + " " + args[0]);
					if (cancel && method.getName().equals("onFileAdded")) {
						// c_ then expects exactly one add before the pass stops.
						IndexControl.stopIndexing();
					}
					// A boolean method must get a Boolean back, not null. False also means
					// shouldSkip never skips.
					return method.getReturnType() == boolean.class ? false : null;
				}));
	}

	/**
	 * Runs first by name order; later tests build on the index and files it leaves.
	 */
	@Test
	public void a_serviceIndexesBothFoldersUntilStopped() throws Exception {
		Thread service = new Thread(() -> SearchplusplusIndexSvcLauncher.startService(new String[0]));
		service.start();
		await(() -> log().contains("index for index created"));
		assertTrue(log().contains("monitoring the folder"));
		assertTrue(log().contains("create index for index"));
		// Paths stay relative, as written in the folder setting.
		assertEquals(Arrays.asList("docsA/fox.txt", "docsB/image.bin", "docsB/sub/other.txt"),
				search(new MatchAllDocsQuery()));
		// a phrase in its order only; one word gives a term query
		assertEquals(Arrays.asList("docsA/fox.txt"),
				search(NoOpIndexListener.buildSpanQuery("contents", "Quick  BROWN fox")));
		assertTrue(NoOpIndexListener.buildSpanQuery("contents", " Fox ") instanceof SpanTermQuery);
		// the file deleted now is gone after the next pass, which stopService lets end
		FileUtils.delete(new File("docsB/image.bin"));
		// Deleted before the stop, so the last pass must remove it.
		SearchplusplusIndexSvcLauncher.stopService(new String[0]);
		service.join(30000);
		assertFalse(service.isAlive());
		assertTrue(log().contains("delete file docsB/image.bin"));
		assertTrue(log().contains("end monitoring the folder"));
		assertEquals(Arrays.asList("docsA/fox.txt", "docsB/sub/other.txt"), search(new MatchAllDocsQuery()));
	}

	@Test
	public void b_updaterAddsNewReindexesChangedLeavesUnchanged() throws Exception {
		File other = new File("docsB/sub/other.txt");
		FileUtils.write(other, "brown fox jumps", UTF_8);
		// Moved 5 s ahead so the stored time differs even on a coarse file-system clock.
		other.setLastModified(other.lastModified() + 5000);
		FileUtils.write(new File("docsA/new.txt"), "new", UTF_8);
		recordEvents(false);
		IndexUpdater.getInstance().update(fs);
		assertTrue(events.contains("onFileAdded docsA/new.txt"));
		assertTrue(events.contains("onFileUpdated docsB/sub/other.txt"));
		// Unchanged, so no event names it.
		assertFalse(events.toString().contains("docsA/fox.txt"));
		assertEquals(Arrays.asList("docsB/sub/other.txt"), search(new TermQuery(new Term("contents", "jumps"))));
		// fox, other and the new file.
		assertEquals(3, search(new MatchAllDocsQuery()).size());
	}

	@Test
	public void c_cancelledPassStopsEarly() throws Exception {
		// Two new files, so a stop after the first add can be seen.
		FileUtils.write(new File("docsB/x1.txt"), "x", UTF_8);
		FileUtils.write(new File("docsB/x2.txt"), "x", UTF_8);
		recordEvents(true);
		IndexUpdater.getInstance().update(fs);
		assertEquals(1, events.stream().filter(e -> e.startsWith("onFileAdded")).count());
		// A cancelled pass never reports the index as created.
		assertFalse(events.toString().contains("onIndexCreated"));
	}

	@Test
	public void d_synonymsFromTheService() throws Exception {
		// Nothing listens on the port yet.
		assertNull(NoOpIndexListener.getSynonyms("quick"));
		// Needs the basedir system property set to the project folder.
		String stubs = System.getProperty("basedir") + "/stubs/";
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stubs + "SynonymServer.java",
				String.valueOf(port), stubs + "thesaurus.txt").inheritIO().start();
		try {
			// Waits for the server to come up.
			await(() -> NoOpIndexListener.getSynonyms("quick") != null);
			assertEquals(Arrays.asList("fast", "rapid", "speedy"), NoOpIndexListener.getSynonyms("quick"));
			assertNull(NoOpIndexListener.getSynonyms("zebra"));
		} finally {
			server.destroy();
		}
	}

	@Test
	public void e_driveSerialStoredWhenItDiffers() throws Exception {
		// The saved serial equals this one apart from case, so the lower-case value stays.
		NoOpIndexListener.updateDriveSerial();
		assertEquals("7c2d-4e19", savedConfig().getProperty("driveSerial"));
		// In memory only; the assert below needs updateDriveSerial to save its replacement.
		AppConfig.setDriveSerial("0000-0000");
		NoOpIndexListener.updateDriveSerial();
		assertEquals("7C2D-4E19", savedConfig().getProperty("driveSerial"));
	}

	@Test
	public void f_queryNormalizerRules() {
		assertEquals("quick brown fox", new QueryNormalizer().normalize(" Ｑｕｉｃｋ\u3000 BROWN\tfox "));
	}

	@Test
	public void g_unreadableSubfolderIsPassedOver() throws Exception {
		File locked = new File("docsA/locked");
		FileUtils.write(new File(locked, "kept.txt"), "kept", UTF_8);
		IndexUpdater.getInstance().update(fs);
		FileUtils.write(new File("docsB/later.txt"), "later", UTF_8);
		// Both bits off, so the folder can neither be listed nor entered.
		locked.setReadable(false, false);
		locked.setExecutable(false, false);
		try {
			Assume.assumeFalse(locked.canRead()); // root reads it all the same
			recordEvents(false);
			IndexUpdater.getInstance().update(fs);
			assertTrue(events.contains("onFileAdded docsB/later.txt"));
			// Still indexed: only paths gone from disk are deleted.
			assertTrue(search(new MatchAllDocsQuery()).contains("docsA/locked/kept.txt"));
		} finally {
			// Restored so setUp's delete can remove the folder on the next run.
			locked.setReadable(true, false);
			locked.setExecutable(true, false);
		}
	}
}
