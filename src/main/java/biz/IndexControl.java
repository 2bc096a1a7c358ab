package biz;

import ui.IndexJob;

/** Control of the running index update. */
public class IndexControl {
	public static void stopIndexing() {
		IndexJob job = MonitorRegistry.getJob();
		if (job != null) {
			job.cancel();
		}
	}
}
