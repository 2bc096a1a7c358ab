/*
 * Starts the folder-monitoring worker for a service host. main and startService each create the
 * shared instance and run a MonitorTask on a daemon thread, then join it, so the calling thread
 * blocks until monitoring ends. stopService calls IndexControl.stopIndexing and then stops the
 * worker. The Daemon interface methods are empty.
 */
package IndexingService;

import biz.IndexControl;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;

import ui.AppUtil;

public class SearchplusplusIndexSvcLauncher implements Daemon {
	private static SearchplusplusIndexSvcLauncher instance;
	private MonitorTask worker;

	public static void main(final String[] argv) {
		instance = new SearchplusplusIndexSvcLauncher();
		instance.startWorker();
	}

	private void startWorker() {
		this.worker = new MonitorTask();

		try {
			Thread t = new Thread(this.worker);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void destroy() {
	}

	public void init(DaemonContext context) {
	}

	public void start() {
	}

	public static void startService(String args[]) {
		instance = new SearchplusplusIndexSvcLauncher();
		AppUtil.log("start indexing service", true);
		instance.startWorker();
	}

	public static void stopService(String args[]) {
		if (instance != null) {
			AppUtil.log("stop indexing service", true);
			IndexControl.stopIndexing();

			if (instance.worker != null)
				instance.worker.stop();
		}
	}

	public void stop() {
	}
}
