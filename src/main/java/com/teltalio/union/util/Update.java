/*
 * Checks for a newer build of the running app, downloads its APK and hands it to the system
 * installer. The static checkVersion fetches version JSON over HTTP into a Version. UpdateVerion
 * stores the known version and a numeric state in SharedPreferences, and from these it decides
 * whether a download or an install is due. Update is used as a shared instance through
 * getInstance: it builds its dialog in code, runs a Handler driven by Status messages, and on
 * confirm either installs a local APK or queues one with the system DownloadManager. The context
 * is kept in a static field that the constructor sets, so an Update must exist before the
 * context-dependent static paths run.
 */
package com.teltalio.union.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.payplugin.R;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Update implements View.OnClickListener {

    private static final int CONNECTION_TIMEOUT = 3000;
    private static final int DOWNLOAD_NEW_APK = 111111;

    /**
     * Installed versionName, filled only by the constructor; until one is built it stays "", so
     * needInstall then treats any stored version as different.
     */
    private static String verName = "";
    /**
     * Messages the handler switches on; DOWNINFOEND posts a follow-up DOWNFILE or NONEEDUPDATE
     * message rather than acting directly.
     */
    enum Status {IDLE, DOWNINFO, DOWNINFOING, DOWNINFOEND, DOWNINFOERROR, NONEEDUPDATE, DOWNFILE, DOWNFILEING, DOWNFILEND, DOWNFILEERROR}
    private static final String TAG = "CheckVersion";
    private static volatile boolean interruptStatic = false;
    /**
     * Evaluated once at class initialisation from the business area ID and the new-version string;
     * it names both the DownloadManager destination and the file update() opens.
     */
    public static String fileName = UnionApplication.getBusinessAreaID()+UnionApplication.getNewVersionStr()+"union.apk";
    /**
     * Read once at class initialisation, so a later change to UnionApplication.upgradeUrl does not
     * reach checkVersion.
     */
    private static String verUrl = UnionApplication.upgradeUrl;

    private AlertDialog dialog;
    /**
     * Static and replaced by every constructor call; UpdateVerion.install, downLoadManager and
     * installAPK all use whichever context was stored last.
     */
    private static Context mContext;
    private UpdatListener listener;
    private Status status = Status.IDLE;
    private ProgressBar progress;
    private LinearLayout progressLly;
    private TextView title;
    private TextView roate;
    private Button btnOk;
    private Button btnCancel;
    private TextView tip;
    private ProgressDialog pBar;
    /**
     * Installed version, filled by initOldVersion and read by needUpdate and noNeedUpdate.
     */
    private static Version oldVerion;
    private static Version newVersion;
    /**
     * Total and downloaded byte counts read by downLoading; while size is still 0 the progress row
     * is set up on the next tick.
     */
    private long fileSize = 0;
    private long size = 0;
    private boolean interrupt = false;
    /**
     * When true, the handler shows the "fetching version info" progress dialog during the info
     * phase and hides it afterwards.
     */
    private boolean isShow = false;
    private static Update update = null;

    /**
     * Set by showsDownLoadDialog; while true, the OK button installs the local APK instead of
     * starting a download.
     */
    public boolean isUpdate = false;
    private boolean isUpdating = false;
    public boolean isDownLoad = false;
    /**
     * Download source used by the OK button when no local install applies.
     */
    public static String url;

    private DownloadManager mDownloadManager;
    /**
     * ID returned by DownloadManager.enqueue; the completion receiver reacts only to broadcasts
     * that carry this ID.
     */
    private long DOWN_ID;
    //取消返回按钮事件
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only the first back-key event (repeat count 0), so back cannot close the
            // dialog; every other key goes on to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }else {
                return false;
            }
        }
    };

    /**
     * Callbacks fired by the handler and by cancel: onStart on IDLE, onError on info or file
     * errors, and onCompelete on no update or on cancel.
     */
    public interface UpdatListener {
        public void onStart();
        public void onError();
        public void onCompelete();
    }

    /**
     * If the package lookup fails, verName keeps its previous value.
     */
    public Update(Context context) {
        mContext = context;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),0);
            verName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a Status in a Message so that all state changes run on the handler's thread, which is
     * the thread that built this Update.
     */
    private void sendHandleMessage(Status status){
        Message message = handler.obtainMessage();
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * Creates the shared instance on first use only; a later call with a different context still
     * returns the first instance and leaves mContext untouched.
     */
    public static Update getInstance(Context context) {
        if(update == null) {
            update = new Update(context);
        }

        return update;
    }

    /**
     * 读取输入流
     *
     * @param is
     * @return 以UTF-8解码的字符串
     * @throws IOException
     */
    private static String readInputStream(InputStream is)
            throws IOException {
        // Reads 4096-byte chunks and decodes each one as UTF-8 as it arrives; reading stops as
        // soon as read returns 0 or -1.
        StringBuilder sb = new StringBuilder();
        byte[] buff = new byte[4096];
        int count = 0;
        while (count > -1) {
            count = is.read(buff);
            if (count > 0) {
                sb.append(new String(buff, 0, count, "UTF8"));
            } else {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Rebuilds oldVerion from the installed versionName; if the package lookup fails, the Version
     * stays with a null version string.
     */
    private static void initOldVersion() {
        oldVerion = new Version();

        try {
            String version = "";

            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = version + pinfo.versionName;

            oldVerion.setVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示更新程序对话框，供主程序调用
     */
    public void showsDownLoadDialog() {
        // Set before the early return, so isUpdate is true even when no dialog is shown.
        isUpdate = true;
        UpdateVerion m = UpdateVerion.get();
        // Returns with no dialog when no stored record exists, or when needInstall reports that
        // the APK is not ready.
        if (m == null || m.needInstall() == false) {
            return;
        }

        // The dialog is built once, and its message is picked by the force flag at that moment;
        // later calls reuse the same dialog and text.
        if (dialog == null) {
            if (m.ver.isForce()) {
                initDialog("当前版本过低，已影响正常功能使用");
            } else {
                initDialog("发现新版本, 是否更新?");
            }
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * getSDPath returns null when storage is not mounted, and a null parent makes File resolve
     * fileName on its own as a relative path.
     */
    public static File getLoadFile(String fileName) {
        return new File(getSDPath(), fileName);
    }

    /**
     * Performs a blocking GET, so it must run off the main thread; it returns null for a non-200
     * reply, any exception, or JSON without a version.
     */
    public static Version checkVersion() {
        LogUtil.log("getVersion", "开始获取版本");
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(verUrl);
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true);

            conn.setRequestMethod("GET");

            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            // Only HTTP 200 counts; a redirect or any other code gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }


            LogUtil.log("getVersion", "连接成功");

            is = conn.getInputStream();

            String response = readInputStream(is);

            // The raw response is passed to UnionApplication before parsing, so it reaches
            // UnionApplication even if it then yields no usable Version.
            UnionApplication.onSaveNewVersion(response, 3);

            Version version = new Version(response);

            if (version == null) {
                return null;
            }

            // optString yields "" for a missing "version" key, and isNull treats that the same as
            // null.
            if (version.isNull()) {
                return null;
            }

            return version;

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.log("getVersion", "连接异常");
            return null;
        }
        finally {
            // Closes the stream and disconnects on every path, including the early null returns.
            if (is != null) {
                try {
                    is.close();
                    LogUtil.log("getVersion", "连接关闭");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
                LogUtil.log("getVersion", "断开连接");
            }
        }
    }

    /**
     * Title: LocalUpdate()
     * Description:本地升级
     */
    public void LocalUpdate() {
        // Installs only when hasNewVersion finds a differing version whose APK is already on
        // storage; otherwise it shows a toast saying this is the latest version.
        boolean result = hasNewVersion();
        if (result) {
            installLocalAPKFile();
        } else {
            showErrorMsg("当前已经是最新版本!");
        }

    }

    /**
     * Title: hasNewVersion()
     * Description:缓存目录中是否有最新的新版本
     *
     * @return boolean
     */
    public boolean hasNewVersion() {

        // True only when the stored new version and the installed version are both known and
        // differ, and the matching APK exists in the external storage root.
        Version newVerion = getNewVersion();
        Version oldVerion = getOldVersion();
        boolean result = false;
        if (oldVerion != null && newVerion != null) {
            if (!newVerion.isEquals(oldVerion)) {
                result = true;
            }
        }
        if(result) {
            // Builds the path as business area ID + version + "union.apk"; for example, area "A1"
            // with version "2.0" looks for A1 2.0 union.apk joined with no separators, i.e.
            // "A12.0union.apk".
            File file = new File(Environment.getExternalStorageDirectory(), UnionApplication.getBusinessAreaID()+newVerion.getVersion()+"union.apk");
            if(file != null && file.exists()) {
                result = true;
            }else {
                result = false;
            }
        }

        return result;
    }

    public Version getNewVersion() {
        // Parses the version JSON saved through UnionApplication; an empty store or a blank
        // version gives null.
        String version = UnionApplication.getNewVersion();
        if (StringUtil.isEmpty(version)) {
            return null;
        } else {
            Version newVersion = new Version(version);
            if (newVersion == null
                    || StringUtil.isEmpty(newVersion.version)) {
                LogUtil.log("Update", "version is null");
                return null;
            }else {
                LogUtil.log("Update", "newVersion'version is "+newVersion.version);
            }

            return newVersion;
        }
    }

    /**
     * Title: getOldVersion()
     * Description:获取当前应用程序的版本号
     *
     * @return Version
     */
    public Version getOldVersion() {
        // Returns a fresh Version on every call, unlike initOldVersion, which updates the shared
        // static field.
        Version oldVerion = new Version();

        try {
            String oldversion = "";
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            oldversion += pinfo.versionName;
            oldVerion.setVersion(oldversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return oldVerion;
    }

    public static File getSDPath() {
        File sdDir = null;
        // Returns null when external storage is not in the MEDIA_MOUNTED state.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir;
    }

    private void installLocalAPKFile() {
        try {
            // Any exception here, such as a missing stored record reached through update(file), is
            // swallowed, so a failed install gives no feedback.
            File file = getLoadFile(UnionApplication.getBusinessAreaID() + UnionApplication.getLoadVersionAPP() + "union.apk");
            update(file);
        } catch (Exception e) {
        }
    }

    public static void cancelLoad() {
        interruptStatic = true;
    }

    /**
     * Version info in the JSON form {"version","url","force"}, where force is sent as 1 or 0.
     */
    public static class Version {
        private String version;
        private String url;
        private boolean force;

        public Version() {

        }

        @Override
        public String toString() {
            try {
                JSONObject json = new JSONObject();
                json.put("version", version);
                json.put("url", url);
                // Writes force as 1 or 0, so the string round-trips through Version(String), which
                // UpdateVerion.get relies on.
                json.put("force", force ? 1 : 0);

                setForce(force);
                return json.toString();
            } catch (Exception error) {
                return super.toString();
            }
        }

        /**
         * A null, empty or unparsable input leaves version and url null and force false.
         */
        public Version(String res) {
            if (res != null && res.length() > 0) {
                try {
                    JSONObject json = new JSONObject(res);
                    version = json.optString("version");
                    url = json.optString("url");
                    // Only the integer 1 sets force; a missing key reads as 0.
                    force = json.optInt("force") == 1 ? true : false;


                    setForce(force);
                } catch (Exception ex) {

                }
            }
        }


        public boolean isNull() {
            // Treats both null and "" as having no version.
            return version == null || version.length() <= 0;
        }

        public  boolean isEquals(Version oldVersion ) {
            // Exact string equality, false whenever either side or this version is null; "2.0" and
            // "2.0.0" therefore count as different.
            return version != null && oldVersion != null ? version.equals(oldVersion.version) : false;
        }

        public  boolean toComper(Version oldVersion ){


            // Plain lexicographic String comparison, e.g. "2.0" against "1.9" gives true because
            // '2' sorts after '1'.
            return version.compareTo(oldVersion.version)>0?true:false;
        }


        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public boolean isForce() {
            return force;
        }
    }

    /**
     * Update record kept in the "UpdateVerion_UNION" preferences under key "content", with a
     * cached in-memory copy held in instance.
     */
    public static class UpdateVerion {
        private static UpdateVerion instance = null;

        /**
         * Numeric state read by needDownload, needInstall, isOk and clean; an APK counts as ready
         * only at state 2 with the file present.
         */
        int state;
        long stateModifyTime;

        public Version ver;

        /**
         * Sets the state and writes the record at once, which also stamps the stored modification
         * time.
         */
        public void save(int state) {
            this.state = state;
            save();
        }

        public UpdateVerion() {

        }

        public UpdateVerion(Version ver) {
            this.ver = ver;
            UpdateVerion last = UpdateVerion.get();
            // Saves and becomes the cached instance only when no record exists or the stored
            // version differs, so the state of an already-known version is kept.
            if (last == null || last.ver == null || last.ver.isEquals(ver) == false) {
                save();
                instance = this;
            }
        }

        public boolean needInstall() {
            boolean result = false;
            // Requires a version that differs from verName, plus state 2 and the APK file present.
            if (ver != null && verName.equals(ver.getVersion()) == false) {
                LogUtil.log("CheckVersion", "File().exists();" + getVersionFile().exists() + ";state:" + state);
                if (getVersionFile().exists() && state == 2) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * The stored stateModifyTime is the current time, but the in-memory field is not changed;
         * it updates only after get() reloads from storage.
         */
        public  void save() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("state", state);
                jsonObject.put("stateModifyTime", new Date().getTime());
                // ver is stored as a nested JSON string; if ver is null the exception is swallowed
                // and nothing is written.
                jsonObject.put("ver", this.ver.toString());

                SharedPreferences s = UnionApplication.instance.getSharedPreferences("UpdateVerion_UNION", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = s.edit();
                e.putString("content", jsonObject.toString());
                e.commit();
            } catch (Exception ex) {

            }
        }

        public static UpdateVerion get() {
            // Loads from preferences once and then returns the cached copy; it returns null when
            // nothing is stored or the stored JSON fails to parse.
            if (instance == null) {
                String value = UnionApplication.instance.getSharedPreferences("UpdateVerion_UNION", Context.MODE_PRIVATE).getString("content", "");
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    UpdateVerion m = new UpdateVerion();

                    m.state = jsonObj.optInt("state");
                    m.stateModifyTime = jsonObj.optLong("stateModifyTime");
                    m.ver = new Version(jsonObj.optString("ver"));
                    instance = m;
                } catch (Exception ex) {

                }
            }

            return instance;
        }

        public  boolean needDownload() {
            LogUtil.log("UpdateInfo","ver:" + ver +"，state:" + state +",nowTime:"+  new Date().getTime() + ",lastTime:" + stateModifyTime + "," + (stateModifyTime < new Date().getTime() - (60 * 1000L)));
            // A download is due at state 0 or 3, at state 1 once more than 30 s have passed since
            // the last save, or at state 2 when the file is gone; e.g. state 1 saved 45 s ago
            // gives true.
            return ver != null && (
                    state == 0 || state == 3 ||
                            (state == 1 && stateModifyTime < (new Date().getTime() - (30 * 1000L))) ||
                            (state == 2 && getVersionFile().exists() == false)
            );
        }

        public  boolean isOk() {
            // Same readiness test as in needInstall, but without the version comparison.
            return state == 2 && getVersionFile().exists();
        }

        public File getVersionFile() {
            // Same naming scheme as hasNewVersion: business area ID + version + "union.apk" under
            // getSDPath; ver must not be null.
            return Update.getLoadFile( UnionApplication.getBusinessAreaID() + ver.version + "union.apk");
        }

        public void install() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext may not be an Activity when it starts the
            // installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    Uri.fromFile(getVersionFile()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }

        public void clean() {
            SharedPreferences s = UnionApplication.instance.getSharedPreferences("UpdateVerion_UNION", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = s.edit();

            // Clears every key in this preferences file, not only "content".
            e.clear();
            e.commit();
            if (state == 2) {

                File file = getVersionFile();
                // deleteOnExit only marks the file for removal when the VM exits; it is not
                // deleted now.
                file.deleteOnExit();
            }
            instance = null;
        }
    }

    /**
     * Built with the no-argument Handler, so it binds to the Looper of the thread that constructs
     * Update.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message mesg) {
            Status status = (Status) mesg.obj;
            switch(status) {
                // IDLE has no break and falls into DOWNINFO, so onStart is followed by marking the
                // update as running and, if isShow, showing the progress dialog.
                case IDLE :
                    if (listener != null) {
                        listener.onStart();
                    }
                case DOWNINFO :
                    isUpdating = true;
                    if (isShow) {
                        getProgressDialog().show();
                    }
                    break;
                // Chooses the next state from needUpdate and posts it before dismissing the
                // progress dialog.
                case DOWNINFOEND :
                    if (needUpdate()) {
                        status = Status.DOWNFILE;
                    } else {
                        status = Status.NONEEDUPDATE;
                    }
                    sendHandleMessage(status);
                    if (isShow) {
                        getProgressDialog().dismiss();
                    }
                    break;
                case DOWNINFOERROR :
                    if (isShow) {
                        getProgressDialog().dismiss();
                    }
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
                case NONEEDUPDATE :
                    isUpdating = false;
                    noNeedUpdate();
                    if (listener != null) {
                        listener.onCompelete();
                    }
                    break;
                case  DOWNFILE :
                    showsDownLoadDialog();
                    break;
                case DOWNFILEING :
                    downLoading();
                    break;
                case  DOWNFILEND:
                    isUpdating = false;
                    update();
                    break;
                case DOWNFILEERROR :
                    isUpdating = false;
                    Toast.makeText(mContext, "对不起，下载异常，请重试！",Toast.LENGTH_LONG).show();
                    downLoadError();
                    if (listener != null) {
                        listener.onError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Custom AlertDialog whose onCreate lays out the code-built view; the title argument carries
     * the message text.
     */
    class Dialog extends AlertDialog {
        private String title;
        private Context mContext;
        public Dialog(Context context, int theme, String title) {
            this(context, theme);
            this.title = title;
            mContext = context;
        }
        public Dialog(Context context, int theme) {
            super(context, theme);
        }
        public Dialog(Context context) {
            super(context);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init(title);
        }

        private void init(String msg) {
            // Writes into the outer dialog field, which initDialog sets to this same object before
            // show() calls onCreate.
            dialog.setContentView(initDialogView(msg));
            Window window = dialog.getWindow();
            // Casts to Activity to get the screen width; the dialog is that width minus 40 px, at
            // 0.8 alpha.
            WindowManager manager = ((Activity)mContext).getWindowManager();
            int width = manager.getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 0.8f;
            params.width = width - 40;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params );
        }
    }

    /**
     * Builds the dialog content in code: a title, a divider, a hidden progress row, a tip line,
     * and OK and cancel buttons that both report to onClick.
     */
    private View initDialogView(String msg) {
        LinearLayout root = new LinearLayout(mContext);
        LinearLayout.LayoutParams paramsroot = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                400);

        root.setLayoutParams(paramsroot);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setGravity(Gravity.CENTER);

        title = new TextView(mContext);
        LinearLayout.LayoutParams paramstitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramstitle.gravity = Gravity.CENTER_VERTICAL;
        paramstitle.bottomMargin = 2;
        paramstitle.topMargin = 10;
        title.setTextSize(20);

        title.setTextColor(Color.rgb(0xf4, 0xf4,0xf4));
        title.setLayoutParams(paramstitle);
        title.setText("版本更新");
        title.setGravity(Gravity.CENTER);


        View line = new View(mContext);
        LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                2);
        paramsline.bottomMargin = 20;
        paramsline.topMargin = 2;
        line.setLayoutParams(paramsline);

        line.setBackgroundColor(Color.rgb(0x66, 0x99, 0xff));

        progressLly = new LinearLayout(mContext);
        progressLly.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsprogressLly = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsprogressLly.bottomMargin = 20;
        paramsprogressLly.topMargin = 10;
        paramsprogressLly.leftMargin = 10;
        paramsprogressLly.rightMargin = 10;
        progressLly.setLayoutParams(paramsprogressLly);


        // Hidden until downLoading first sets the maximum and makes the row visible.
        progressLly.setVisibility(View.GONE);
        progress = new ProgressBar(mContext);
        // Clears ProgressBar's private mOnlyIndeterminate flag through reflection so that
        // setIndeterminate(false) is honoured and the bar can show determinate progress.
        setFieldValue(progress, "mOnlyIndeterminate", new Boolean(false));
        progress.setIndeterminate(false);
        progress.setProgressDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_horizontal));
        progress.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        progress.setMinimumHeight(5);
        LinearLayout.LayoutParams paramsprogress = new LinearLayout.LayoutParams(
                0,
                18);
        paramsprogress.weight = 1;
        progress.setLayoutParams(paramsprogress);



        roate = new TextView(mContext);
        roate.setGravity(Gravity.LEFT);
        roate.setText(msg);
        roate.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams paramsroate = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsroate.leftMargin = 10;
        roate.setLayoutParams(paramsroate);


        progressLly.addView(progress);
        progressLly.addView(roate);

        tip = new TextView(mContext);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setText(msg);
        LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramstip.bottomMargin = 20;
        paramstip.topMargin = 10;
        paramstip.leftMargin = 10;
        paramstip.rightMargin = 10;
        tip.setLayoutParams(paramstip);

        LinearLayout buttonLly = new LinearLayout(mContext);
        buttonLly.setOrientation(LinearLayout.HORIZONTAL);

        btnOk = new Button(mContext);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setTextColor(Color.WHITE);
        btnOk.setText("立即更新");

        btnOk.setBackgroundDrawable(null);
        LinearLayout.LayoutParams paramsOk = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsOk.weight=1;
        btnOk.setLayoutParams(paramsOk);
        btnOk.setOnClickListener(this);

        View lineButton = new View(mContext);
        LinearLayout.LayoutParams paramslineButton = new LinearLayout.LayoutParams(
                2,
                LinearLayout.LayoutParams.FILL_PARENT);
        paramslineButton.bottomMargin = 12;
        paramslineButton.topMargin = 12;
        lineButton.setLayoutParams(paramslineButton);

        lineButton.setBackgroundColor(Color.GRAY);


        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);

        // Requires a stored UpdateVerion with a non-null ver; a forced update labels the cancel
        // button as exiting the app.
        Update.UpdateVerion m = UpdateVerion.get();
        if (m.ver.isForce()) {
            btnCancel.setText("退出应用");
        } else {
            btnCancel.setText("取消");
        }
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setBackgroundDrawable(null);
        LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCancel.weight=1;
        btnCancel.setLayoutParams(paramsCancel);
        btnCancel.setOnClickListener(this);
        buttonLly.addView(btnOk);
        buttonLly.addView(lineButton);
        buttonLly.addView(btnCancel);

        root.addView(title);
        root.addView(line);
        root.addView(progressLly);
        root.addView(tip);
        root.addView(buttonLly);
        return root;
    }


    private void initDialog(String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append(msg);
        msg = sb.toString();
        // Not cancelable by touch or by back, so the dialog closes only through onClick or cancel.
        dialog = new Dialog(mContext, R.style.dialog, msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keylistener);

    }

    /**
     * Refreshes oldVerion and compares it with the static newVersion; result is false when either
     * one is null.
     */
    private boolean needUpdate() {
        initOldVersion();
        boolean result = false;
        if (oldVerion != null && newVersion != null) {
            if (!newVersion.isEquals(oldVerion)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean needUpdate(Version version) {
        boolean result = false;
        // Reads the installed version only once and then reuses the cached oldVerion.
        if(oldVerion == null) {
            initOldVersion();
        }

        if (oldVerion != null  && version != null && version != null ) {
            if (!version.isEquals(oldVerion)) {
                result = true;
            }
        }

        return result;
    }




    private ProgressDialog pd = null;
    /**
     * Created lazily with the "fetching version info" message and reused on later calls.
     */
    private ProgressDialog getProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(mContext);
            pd.setMessage("正在获取版本信息...");
        }
        return pd;
    }

    private void downLoading() {
        {
            //设置进度
            tip.setText("正在下载新版本,请等待");
            // On the first tick the row is shown and the maximum is set to fileSize cast to int.
            if (size == 0) {
                progressLly.setVisibility(View.VISIBLE);
                progress.setMax((int) fileSize);
            }
            progress.setProgress((int)(size));
            int pro = progress.getProgress();
            int max = progress.getMax();
            // Percent is computed in double and then truncated, e.g. 512 of 2048 bytes gives 0.25
            // and then "25%".
            double num = (double) pro / max;
            int result = (int) (num * 100);
            roate.setText(result+"%");
        }
    }

    private void downLoadError() {
        tip.setText("下载出错!");
        btnOk.setText("重新下载");
    }

    private void showErrorMsg(String errorMsg) {
        if(errorMsg != null &&errorMsg.length()>0) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depends on oldVerion being set, as needUpdate does before NONEEDUPDATE is posted.
     */
    private void noNeedUpdate() {
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本");
        sb.append(oldVerion.getVersion());
        sb.append("\n 已经是最新版本!");
        Toast.makeText(mContext, sb, Toast.LENGTH_LONG).show();

    }

    /**
     * Clears the busy flag and hands the install to the stored UpdateVerion record, which get()
     * must return.
     */
    private void update(File file) {
        isUpdating = false;
        UpdateVerion.get().install();
    }

    private void update() {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        update(file);
    }

    /**
     * Sets the interrupt flag only during DOWNFILEING, then closes the dialog and reports
     * completion to the listener.
     */
    private void cancel() {
        if (status == Status.DOWNFILEING) {
            interrupt = true;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(listener != null) {
            listener.onCompelete();
        }
    }

    /**
     * Finds the field on the object's class or a superclass, makes it accessible and sets it;
     * IllegalArgumentException is thrown when no such field exists.
     */
    public static void setFieldValue(final Object object, final String fieldName, final Object value) {
        final Field field = getDeclaredField(object, fieldName);
        if (field == null)
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");

        makeAccessible(field);

        try {
            field.set(object, value);
        } catch (IllegalAccessException ex) {
        }
    }

    protected static Field getDeclaredField(final Object object, final String fieldName) {
        return getDeclaredField(object.getClass(), fieldName);
    }

    /**
     * Returns the declared field names of the named class only, or an empty list if the class
     * cannot be loaded.
     */
    private static List<String> getFieldNames(String className) {
        List<String> fieldList = new ArrayList<String>();
        try {
            Class cls = Class.forName(className);
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                fieldList.add(field.getName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return fieldList;
    }

    /**
     * Walks from clazz up through its superclasses, stopping before Object, and returns the first
     * match, or null if none is found.
     */
    protected static Field getDeclaredField(final Class clazz, final String fieldName) {
        Class searchType = clazz;
        while (Object.class != searchType) {
            try {
                return searchType.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                searchType = searchType.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Starts the installer for the downloaded URI, stops listening for download broadcasts, and
     * then kills this process.
     */
    private void installAPK(Uri apk) {
        Intent intents = new Intent();
        intents.setAction("android.intent.action.VIEW");
        intents.addCategory("android.intent.category.DEFAULT");
        intents.setType("application/vnd.android.package-archive");
        intents.setData(apk);
        intents.setDataAndType(apk, "application/vnd.android.package-archive");
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intents);
        // Unregistering needs the same context that downLoadManager registered the receiver on.
        mContext.unregisterReceiver(receiver);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected static void makeAccessible(Field field) {
        // Calls setAccessible only when the field or its declaring class is not public.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A forced update keeps the dialog open, so the user must update or exit; both buttons
        // need a stored record here.
        if (dialog != null && dialog.isShowing()) {
            UpdateVerion m = UpdateVerion.get();
            if (m.ver.isForce() == false) {
                dialog.dismiss();
            }
        }
        if (v == btnOk) {
            // isUpdate is set by showsDownLoadDialog, so a dialog opened there installs the
            // existing APK; every other case downloads from url.
            if (isUpdate) {
                installLocalAPKFile();
            } else if (isDownLoad) {
                downLoadManager(mContext, url);
            } else {
                downLoadManager(mContext, url);
            }
        } else {
            // Cancel on a forced update calls Updatecontroller.forceExit; otherwise it closes the
            // dialog through cancel.
            UpdateVerion m = UpdateVerion.get();
            if (m.ver.isForce()) {
                isUpdating = false;
                Updatecontroller.forceExit();
            }else {
                cancel();
            }
        }
    }

    /**
     * Keeps a non-empty saveName; otherwise it takes the last path segment of newVersion.url, e.g.
     * ".../v2.apk" gives "v2.apk", and falls back to fileName when that segment is blank.
     */
    private String getFileName(HttpURLConnection conn, String saveName) {
        String newFileName = saveName;
        if (newFileName == null || newFileName.length() <= 0) {
            String fileNam = newVersion.url.substring(newVersion.url.lastIndexOf('/') + 1);
            if (fileNam != null && !"".equals(fileNam.trim())) {
                newFileName = fileNam;
            } else {
                newFileName = fileName;
            }
        }
        return newFileName;
    }

    private static String getFileName(HttpURLConnection conn, String url, String saveName) {
        String newFileName = saveName;
        if (newFileName == null || newFileName.length() <= 0) {
            String fileNam = url.substring(url.lastIndexOf('/') + 1);
            if (fileNam != null && !"".equals(fileNam.trim())) {
                newFileName = fileNam;
            } else {
                newFileName = fileName;
            }
        }
        return newFileName;
    }

    /**
     * Queues the APK with the system DownloadManager, over mobile or Wi-Fi but not when roaming,
     * with the MIME type taken from the URL extension, and saves it to the external public root as
     * fileName.
     */
    @SuppressLint("NewApi")
    public static void downLoadManager(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                resource);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI); // 设置可用网络环境
        request.setAllowedOverRoaming(false); // 禁止在漫游网络下下载
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap
                .getMimeTypeFromExtension(MimeTypeMap
                        .getFileExtensionFromUrl(url));
        request.setMimeType(mimeString); // 文件的类型
        request.setShowRunningNotification(true);

        request.setVisibleInDownloadsUi(true); // 在系统下载列表中显示
        request.setDestinationInExternalPublicDir("/", fileName);
        request.setTitle(context.getString(com.geetest.sdk.R.string.app_name)); // 通知栏显示的文件标题

        // The manager and the download ID are stored on the shared instance, because its receiver
        // compares broadcasts against them.
        Update u = getInstance(context);
        u.mDownloadManager = downloadManager;
        u.DOWN_ID = downloadManager.enqueue(request);
        // Registered on the static mContext; installAPK later unregisters the receiver through the
        // same field.
        mContext.registerReceiver(u.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static String encodeGB(String string) {
        //将路径中除第一段外的各段按GB2312编码
        String[] split = string.split("/");

        for (int j = 1; j < split.length; j++) {
            try {
                split[j] = URLEncoder.encode(split[j], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[j];
        }
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Ignores completions of other downloads; a missing extra reads as -1.
                if (downId == DOWN_ID) {
                    showErrorMsg("下载成功");
                    installAPK(mDownloadManager.getUriForDownloadedFile(downId));
                }
            }

        }
    };

}
