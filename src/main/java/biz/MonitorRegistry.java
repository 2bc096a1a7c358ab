package biz;

import java.util.ArrayList;
import java.util.List;

import ui.IndexJob;

/** The folders the index service monitors, their ids, and the running index job. */
public class MonitorRegistry {
	private static List<String> folders = new ArrayList<String>();
	private static List<Integer> ids = new ArrayList<Integer>();
	private static volatile IndexJob job;

	public static synchronized int register(String folder) {
		folders.add(folder);
		return folders.size();
	}

	public static List<Integer> getIds() {
		return ids;
	}

	public static void setJob(IndexJob indexJob) {
		job = indexJob;
	}

	public static IndexJob getJob() {
		return job;
	}
}
