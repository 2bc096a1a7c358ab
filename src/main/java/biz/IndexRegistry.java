package biz;

import ui.IndexEventListener;

/** The listener that index updates report to. */
public class IndexRegistry {
	private static IndexEventListener listener;

	public static void setListener(IndexEventListener indexListener) {
		listener = indexListener;
	}

	public static IndexEventListener getListener() {
		return listener;
	}
}
