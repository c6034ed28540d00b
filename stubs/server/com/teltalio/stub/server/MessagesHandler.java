/*
 * Stand-in for the part of the app's backend server that serves messages, push, plugins, uploads, downloads:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin store of AndroidDeviceJar.ashx (pay.http.ApiPlugin). Seed collection "plugins": one
 * item per plugin file, {Key (the DeviceModel the app asks with, e.g. "MS"), Type (plugin.Type
 * ordinal: 0 So, 1 Jar), Name, Path, Ver, Lanuch, Content (the file's text)}.
 * config lists a key's plugins as {Type, Name, Path, Ver, Lanuch}; DOWNLOAD sends the file whose
 * Path is the DeviceModel. The other downloads (the APK, the H5 package apk/dist.zip) are plain
 * files under web/.
 */
public class MessagesHandler extends PartHandler {

	public MessagesHandler(Store store) {
		super(store);
		on(StubServer.PLUGIN, "config", new Handler() {
			@Override
			public Object handle(String action, Map<String, String> params) {
				return config(s(params, "DeviceModel"));
			}
		});
		on(StubServer.PLUGIN, "DOWNLOAD", new Handler() {
			@Override
			public Object handle(String action, Map<String, String> params) {
				JSONObject plugin = store.find("plugins", "Path", s(params, "DeviceModel"));
				// null: the server answers 404, so the download fails
				return plugin == null ? null : plugin.optString("Content");
			}
		});
	}

	private Object config(String key) {
		List<JSONObject> plugins = store.findAll("plugins", "Key", key);
		if (plugins.isEmpty()) {
			return Replies.fail("此功能设备不支持");
		}
		JSONArray data = new JSONArray();
		for (JSONObject plugin : plugins) {
			JSONObject o = Store.copy(plugin);
			o.remove("Key");
			o.remove("Content");
			data.put(o);
		}
		return Replies.ok(data);
	}
}
