package com.teltalio.plugin;

/**
 * Progress of a plugin update, reported by PluginManager on its own thread for each key the
 * listener names in getKeys.
 */
public interface UpdateListener {

	/** Plugin keys this listener wants to hear about. */
	String[] getKeys();

	void onStartUpdatInfo(String key);

	/**
	 * count is how many plugins are to be downloaded for key.
	 */
	void onStartDownload(String key, int count);

	void onStartDownloadPlugin(String key, Plugin plugin, long total);

	/**
	 * done is the bytes downloaded so far, out of the total given to onStartDownloadPlugin.
	 */
	void onDownloading(String key, Plugin plugin, long done);

	void onDownloadCompelete(String key, Plugin plugin);

	void onDownloadError(String key, Plugin plugin, String msg);

	void onError(String key, String msg);

	void onAllDownloadCompelete(String key);
}
