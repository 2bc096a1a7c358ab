package biz;

/** The folders to index, joined by ';'. */
public class FolderSettings {
	private String folders = "";

	public String getFolders() {
		return folders;
	}

	public void setFolders(String folders) {
		this.folders = folders;
	}
}
