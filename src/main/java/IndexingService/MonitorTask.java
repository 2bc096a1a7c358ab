/*
 * Background worker that registers each configured index folder with MonitorRegistry and installs
 * a NoOpIndexListener. Every 20 seconds it asks IndexUpdater to update those folders, until stop
 * clears the running flag. AppUtil.indexUpdating is true only while an update call runs.
 */
package IndexingService;

import biz.AppConfig;
import biz.FolderSettings;
import biz.IndexRegistry;
import biz.MonitorRegistry;

import ui.AppUtil;
import ui.IndexUpdater;

public final class MonitorTask implements Runnable {

	private boolean running = false;
	private int intervalMillis = 20000;

	public MonitorTask() {
	}

	@Override
	public final void run() {
		try {
			running = true;
			int id;

			FolderSettings fs = new FolderSettings();
			AppConfig.getInstance("config.xml");
			AppConfig.loadFolderSettings(fs);

			String folders = fs.getFolders();
			String[] indexFolders = folders.split(";");
			for (int i =0; i < indexFolders.length; i++) {
				// Empty segments, such as the middle one in "a;;b", are skipped rather than
				// registered.
				if (indexFolders[i] == null || indexFolders[i].trim().isEmpty()) {
					continue;
				}
				if(AppUtil.debug) System.out.println(indexFolders[i]);
				
				id = MonitorRegistry.register(indexFolders[i]);
				MonitorRegistry.getIds().add(Integer.valueOf(id));
			}
			
			NoOpIndexListener listener = new NoOpIndexListener();
			IndexRegistry.setListener(listener);
			AppUtil.log("monitoring the folder", true);
			// stop takes effect only at the next check here, after the current sleep and update
			// finish.
			while (running) {
				Thread.sleep(intervalMillis);
				AppUtil.indexUpdating = true;
				IndexUpdater.getInstance().update(fs);
				AppUtil.indexUpdating = false;
			}
			AppUtil.log("end monitoring the folder", true);

			MonitorRegistry.setJob(null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final void stop() {
		running = false;
	}

}
