/*
 * Brings the plugins registered under one key up to date. It takes the plugin list from a cached
 * record fetched today, or else from a server config request on a worker thread. It records each
 * plugin in the local database and downloads those that are new, newer or missing on disk into
 * PluginDir, one at a time. run() starts the chain, and each download's completion callback starts
 * the next, so needDownloadPlugins, downloadIndex and downloadPlugin carry progress between calls
 * on whatever thread runs the step. Every step reports through sendState, and events sent before a
 * listener is set are lost.
 */
package com.teltalio.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.ApiPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PluginTask implements Runnable {

    /**
     * Phases as the listener sees them: STARTUPDATINFO only on the network path, then
     * UPDATEINFOCOMPELETE with the list to fetch, then STARTDOWNLOAD, DOWNLOADING and
     * DOWNLOADCOMPELETE per plugin, and COMPELETE once nothing is left; an empty list goes from
     * UPDATEINFOCOMPELETE straight to COMPELETE.
     */
    enum State {
        STARTUPDATINFO,//开始获取插件信息
        UPDATEINFOCOMPELETE,//插件信息获取完成
        UPDATEINFOERROR,//插件信息获取失败

        STARTDOWNLOAD,//开始下载单个插件
        DOWNLOADING,//下载过程中
        DOWNLOADERROR,//下载失败
        DOWNLOADCOMPELETE,//下载完成

        COMPELETE//插件下载完成
    }

    private Context mContext;
    private String url;
    private String key;
    private PluginInfo cachePluginInfo = null;
    private File PluginDir = null;
    private DBOpenHelper db = null;
    private List<Plugin> needDownloadPlugins = null;
    /**
     * Index of the next entry of needDownloadPlugins to fetch; it only grows, so an instance walks
     * its list once.
     */
    private int downloadIndex = 0;
    private OnStateChangeListener onStateChangeListener;
    private boolean force = false;

    private FileDownloaderControl.FileDownLoadListener mFileDownLoadListener;

    private State state = State.STARTUPDATINFO;

    interface OnStateChangeListener {
        void onStateChange(String key, Plugin downloadPlugin,PluginTask.State state, Object message);
    }

    private ApiPlugin mApiPlugin;

    public PluginTask(Context context, String url, String key, boolean force, PluginInfo cachePluginInfo, DBOpenHelper db, File PluginDir) {
        this.mContext = context;
        this.url = url;
        this.key = key;

        this.cachePluginInfo = cachePluginInfo;
        this.db = db;
        this.PluginDir = PluginDir;
        mApiPlugin = getApiPlugin();
    }

    @Override
    public void run() {
        doUpdateInfo();
    }

    /**
     * Returns true whenever force is false; otherwise it returns false only when a cached record
     * exists and none of its plugins need fetching. The check goes through
     * getNeedDlownloadPlugins, so it also writes new or changed plugin rows to the database.
     */
    public boolean needRun(){
        boolean ret = !force;

        if(!ret && cachePluginInfo!=null) {
            List<Plugin> ps_new = cachePluginInfo.getPlugins(db.getDb(false));
            List<Plugin> ps = getNeedDlownloadPlugins(ps_new);
            if (ps == null || ps.size() <= 0) {
                return false;
            }
        }

        return true;
    }

    private List<Plugin> getNeedDlownloadPlugins(List<Plugin> ps) {
        return getNeedDlownloadPlugins(PluginDir,db,ps);
    }

    /**
     * Compares the given list with the rows stored under its key and returns the plugins to fetch,
     * writing the database as it goes. With no stored rows every plugin is inserted and the given
     * list is returned; otherwise known names are updated and unknown ones inserted. A null or
     * empty list returns null.
     */
    public static List<Plugin> getNeedDlownloadPlugins(File dir,DBOpenHelper db,List<Plugin> ps) {
        List<Plugin> needDlownloadPlugins = null;
        if (ps != null && ps.size() > 0) {
            // The first plugin's key is used for the whole list, so all entries are expected to
            // share it.
            List<Plugin> localPlugininfo = Plugin.getList(db.getDb(false), ps.get(0).key);
            if (localPlugininfo == null || localPlugininfo.size() <= 0) {
                Plugin.insert(db.getDb(true), ps);
                needDlownloadPlugins = ps;

            } else {
                Map<String, Plugin> localMp = listToMap(localPlugininfo);
                needDlownloadPlugins = new ArrayList<>();
                for (Plugin plugin : ps) {
                    String name = plugin.name;
                    if (localMp.containsKey(name)) {
                        Plugin lp = localMp.get(name);
                        // A plugin is skipped only when its version is not above the stored one
                        // and its file is on disk. For example, server version 2 against stored 2
                        // is skipped if the file exists but fetched again if it was deleted. A
                        // null version on either side always leads to a fetch.
                        if (plugin.version != null && lp.version != null && plugin.version.compareTo(lp.version) <= 0 && plugin.name.equals(lp.name)) {
                            File file = new File(dir, lp.name);
                            if(file.exists()){
                                continue;
                            }
                        }

                        lp.version = plugin.version;
                        lp.lanuch = plugin.lanuch;
                        lp.path = plugin.path;
                        lp.type = plugin.type;
                        Plugin.update(db.getDb(true),lp);
                        needDlownloadPlugins.add(lp);
                    } else {
                        Plugin.insert(db.getDb(true),plugin);
                        needDlownloadPlugins.add(plugin);
                    }
                }
            }
        }

        return needDlownloadPlugins;
    }

    /**
     * Indexes plugins by name, keeping the first entry for a repeated name and skipping null or
     * empty names; a null or empty list gives null.
     */
    private static Map<String, Plugin> listToMap(List<Plugin> ps) {
        Map<String, Plugin> serMp = null;
        if (ps != null && ps.size() > 0) {
            serMp = new HashMap<>();
            for (Plugin plugin : ps) {
                if (plugin.name != null && plugin.name.length() > 0 && !serMp.containsKey(plugin.name)) {
                    serMp.put(plugin.name, plugin);
                }
            }
        }

        return serMp;
    }

    //检查缓存，如果插件信息为今天获取的，则直接处理插件列表，否则联网获取插件数据
    private boolean checkLocalInfo() {
        boolean needcheck=false;

        // A record fetched earlier today is used without a request and processed on the calling
        // thread; a null record or an older time means a network fetch.
        if(cachePluginInfo != null && DateUtils.isToday(cachePluginInfo.time)){
            List<Plugin> ps_new = cachePluginInfo.getPlugins(db.getDb(false));
            downPlugin(ps_new);
        } else {
            needcheck = true;
        }

        return needcheck;
    }

    /**
     * Creates the API client on first use and wires it to the shared downloader. With a null or
     * empty url it returns null and caches nothing, so each call tries again.
     */
    private ApiPlugin getApiPlugin() {
        if (mApiPlugin == null) {
            if (url == null || url.length() <= 0) {
                return null;
            }

            mApiPlugin = new ApiPlugin(mContext, url);
            FileDownloaderControl mFileDownloaderControl = FileDownloaderControl.getInstance(mContext);
            mApiPlugin.setFileDownloaderControl(mFileDownloaderControl);

            getFileDownLoadListener();
        }

        return mApiPlugin;
    }

    private FileDownloaderControl.FileDownLoadListener getFileDownLoadListener(){
        if(mFileDownLoadListener==null){
            mFileDownLoadListener = new FileDownloaderControl.FileDownLoadListener() {
                @Override
                public void onStart(String url,long totalSize) {
                    sendState(PluginTask.State.STARTDOWNLOAD,totalSize);
                }

                @Override
                public void onDownloading(String url,long progressSize) {
                    sendState(PluginTask.State.DOWNLOADING, progressSize);
                }

                @Override
                public void onComplete(String url) {
                    dealDownloadResult();
                }

                // An error is reported but does not call downPlugin(), so the remaining plugins
                // are not fetched by this task.
                @Override
                public void onError(String url,final String message) {
                    sendState(PluginTask.State.DOWNLOADERROR,message);
                }
            };
        }

        return mFileDownLoadListener;
    }

    /**
     * Runs when a file finishes. Plugins whose type is not Type.So's ordinal move straight to the
     * next download. For Type.So, the file is first passed to copySoZip on a new thread, and
     * DOWNLOADCOMPELETE and the next download follow only after that call returns.
     */
    private void dealDownloadResult(){
        if(downloadPlugin.type != Type.So.ordinal()) {
            sendState(PluginTask.State.DOWNLOADCOMPELETE);
            downPlugin();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(PluginDir, downloadPlugin.name);
                    DLPluginManager.getInstance(mContext).copySoZip(file.getAbsolutePath(),false);

                    sendState(PluginTask.State.DOWNLOADCOMPELETE);
                    downPlugin();
                }
            }).start();
        }
    }

    /**
     * Fetches on a worker thread only when checkLocalInfo found no usable cache. A null or failed
     * response sends UPDATEINFOERROR with a fixed or server message. A good response refreshes the
     * cached record, stores it and starts the downloads; any exception, including one from a null
     * ApiPlugin when url is empty, also ends as UPDATEINFOERROR.
     */
    private void doUpdateInfo() {
        if (checkLocalInfo()) {//缓存无法使用，联网更新
            new Thread(new Runnable() {//开启线程
                @Override
                public void run() {
                    sendState(PluginTask.State.STARTUPDATINFO);

                    Response res = null;
                    try {
                        res = getApiPlugin().config(key);
                        if (res == null) {
                            sendState(PluginTask.State.UPDATEINFOERROR, "服务器未返回数据");
                        } else if (res.flag == Response.FLAG.FAIL) {
                            sendState(PluginTask.State.UPDATEINFOERROR, res.errorMessage);
                        } else {
                            if (cachePluginInfo == null) {
                                cachePluginInfo = new PluginInfo();
                            }

                            cachePluginInfo.key = key;
                            cachePluginInfo.time = new Date().getTime();
                            if (res.data != null) {
                                cachePluginInfo.ps = Plugin.parse(key, (JSONArray) res.data);
                            }

                            //存入数据库
                            if (cachePluginInfo.id == -1) {
                                // An id of -1 marks a record not yet in the database, so it is
                                // inserted instead of updated.
                                PluginInfo.insert(db.getDb(true), cachePluginInfo);
                            } else {
                                PluginInfo.update(db.getDb(true), cachePluginInfo);
                            }

                            downPlugin(cachePluginInfo.ps);
                        }
                    } catch (Exception e) {
                        sendState(PluginTask.State.UPDATEINFOERROR, "请求失败");
                    }
                }
            }).start();
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    private void downPlugin( List<Plugin> plugins) {
        needDownloadPlugins = getNeedDlownloadPlugins(plugins);
        sendState(PluginTask.State.UPDATEINFOCOMPELETE, needDownloadPlugins);

        if(needDownloadPlugins == null || needDownloadPlugins.size() <= 0){
            sendState(PluginTask.State.COMPELETE, "没有需要下载的插件");
            return ;
        }

        downPlugin();
    }

    private Plugin downloadPlugin;

    /**
     * Takes the next plugin and advances the index before starting it; once the index reaches the
     * list size it sends COMPELETE with the count. For example, with three plugins, indexes 0, 1
     * and 2 are fetched and the fourth call reports 3.
     */
    private void downPlugin(){
        if(downloadIndex >= needDownloadPlugins.size()){
            sendState(PluginTask.State.COMPELETE, "已下载所有插件" +downloadIndex);
            return ;
        }

        downPlugin(needDownloadPlugins.get(downloadIndex++));
    }

    /**
     * Starts one download and returns before it finishes. A plugin with an empty name or path, or
     * whose name resolves outside PluginDir, is skipped and the next one is tried at once.
     */
    public void downPlugin(Plugin plugin) {
        downloadPlugin = plugin;
        boolean ret = false;
        if (!TextUtils.isEmpty(downloadPlugin.name) && !TextUtils.isEmpty(downloadPlugin.path)
                && isInsideDir(PluginDir, new File(PluginDir, downloadPlugin.name))) {
            File file = new File(PluginDir, downloadPlugin.name);
            if (file.exists()) {
                file.delete();
            }

            getApiPlugin().download(downloadPlugin.path, PluginDir, downloadPlugin.name, getFileDownLoadListener());
            ret = true;
        }

        if (ret == false) {
            downPlugin();
        }
    }

    /**
     * Records the state and forwards it with the current downloadPlugin, which is null until the
     * first download starts; the listener runs on whichever thread sent the state.
     */
    private void sendState(PluginTask.State state, Object o){
        this.state = state;

        if(onStateChangeListener!=null){
            onStateChangeListener.onStateChange(key,downloadPlugin,state,o);
        }
    }

    private void sendState(PluginTask.State state){
        sendState(state,null);
    }

    /**
     * Resolves both paths canonically and requires a prefix ending in the separator. As a result,
     * a name such as ../x, or a sibling such as plugins2 next to plugins, fails the check. A null
     * dir means the working directory, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir == null ? new File("") : dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
