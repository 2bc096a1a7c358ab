package ui;

/** One file about to be indexed. */
public class IndexItem {
	public final String path;

	public IndexItem(String path) {
		this.path = path;
	}
}
