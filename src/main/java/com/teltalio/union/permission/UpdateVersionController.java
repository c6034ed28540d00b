/*
 * Singleton that runs the app update flow. A version check runs at most once per day, as decided
 * by UnionApplication. The stored UpdateVerion state then leads to a download, an install dialog,
 * or clearing of the state. Off Wi-Fi a download first asks for confirmation. It then shows a
 * progress dialog while a FileDownloaderControl listener writes state 1 during progress, 2 on
 * completion and 3 on error or cancel.
 */
package com.teltalio.union.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.lshq.file.download.FileDownloaderControl.FileDownLoadListener;
import com.teltalio.payplugin.R;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.NetworkUtils;
import com.teltalio.union.util.Update;
import com.teltalio.union.util.Update.UpdateVerion;
import com.teltalio.union.util.Updatecontroller;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.view.UpdateProgressDialog;
import com.teltalio.util.StringUtil;

import java.io.File;

public class UpdateVersionController {
    /**
     * The first context passed is kept for the life of the singleton; later contexts are ignored.
     */
    public static UpdateVersionController getUpVersionController(Context context) {
        if (null == instance) {
            instance = new UpdateVersionController(context);
        }
        return instance;
    }

    public UpdateVersionController(Context context) {
        this.mContext = context;
    }

    /**
     * When no check has run today, it fetches the version in the background and runs loadFilter
     * when that finishes. Otherwise loadFilter runs at once on the stored state, which it reads
     * back through UpdateVerion.get().
     */
    public void updateVersion() {
        boolean checkVersionIsToday = UnionApplication.checkNewVersionIsToday();
        if (!checkVersionIsToday) {
            CustomerAsyncTask.commit(new CustomerAsyncTask(mContext) {
                @Override
                public void doInBack() {
                    Update.Version ver = Update.checkVersion();
                    Update.UpdateVerion m = new Update.UpdateVerion(ver);
                }

                @Override
                public void onPosExcute() {
                    loadFilter();
                }
            });
        } else {
            loadFilter();
        }
    }

    /**
     * Does nothing when no state is stored. If an update is needed, it downloads when needDownload
     * is true (the message depends on the force flag), or shows the install dialog when isOk is
     * true. If no update is needed, the stored state is cleaned.
     */
    private void loadFilter() {
        Update.UpdateVerion m = Update.UpdateVerion.get();
        if (null != m) {
            Update component = Update.getInstance(mContext);
            if (Update.needUpdate(m.ver)) {
                if (m.needDownload()) {
                    String str = "";
                    if (m.ver.isForce()) {
                        str = "当前版本过低，已影响正常功能使用";
                    } else {
                        str = "当前网络环境是否下载新的版本？";
                    }
                    downLoad(m.ver.getUrl(), m.ver.getVersion(), m.ver.isForce(), str);
                    Log.i("aasd", " m.ver.getVersion()=" + m.ver.isForce());
                } else if (m.isOk()) {
                    update = new Update(mContext);
                    update.showsDownLoadDialog();
                }
            } else {
                m.clean();
            }
        }
    }

    /**
     * Does nothing when the network is not alive. On Wi-Fi the download starts at once. On any
     * other network it starts only after the user confirms a dialog, which receives the force
     * flag.
     */
    private void downLoad(final String urlStr, final String version, final boolean isForce, String message) {
        if (UnionApplication.NetWorkIsAlive(mContext)) {
            int type = NetworkUtils.getNetworkType(mContext);
            if (type != ConnectivityManager.TYPE_WIFI) {
                new CommomDialog(mContext, R.style.dialog, message, isForce, new CommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm, boolean cancel) {
                        if (confirm) {
                            showProgress(urlStr, version);
                            startDownLoad(urlStr, version, isForce);
                        }
                        dialog.dismiss();
                    }
                }).setTitle("提示").show();

            } else {
                showProgress(urlStr, version);
                startDownLoad(urlStr, version, isForce);
            }

        }
    }

    /**
     * The progress dialog is built once and reused. Its cancel callback stops the download and
     * sets downLoadCancel, so that onComplete treats the finish as a cancel.
     */
    private void showProgress(final String urlStr, String version) {
        if (updateProgressDialog == null) {
            updateProgressDialog = new UpdateProgressDialog(mContext, R.style.dialog
                    , new UpdateProgressDialog.UpdateCancelListener() {

                @Override
                public void onCancel(Dialog dialog) {
                    if (null != fdc) {
                        fdc.cancel(urlStr);
                        downLoadCancel = true;
                    }
                }
            });
        }
        // Returning true for the back key consumes it, so back cannot close the dialog; cancelling
        // goes through the cancel callback instead.
        updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        updateProgressDialog.show();
    }

    /**
     * The listener and downloader are created once and reused on later calls. Any existing version
     * file is deleted before queuing, so the download does not land on top of an old file.
     */
    private void startDownLoad(final String urlStr, final String version, final boolean isForce) {
        if (fdc == null) {
            mFileDownLoadListener = new FileDownLoadListener() {

                @Override
                public void onStart(String message, long fileSize) {
                    // Kept for the percentage calculation in onDownloading.
                    filesize = fileSize;
                }

                @Override
                public void onError(String message, String error) {
                    // Records state 3. A retry is offered only when a progress dialog exists.
                    UpdateVerion.get().save(3);
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();
                        Log.i("aasd", "test=" + isForce);
                        showReDownLoad(urlStr, version, "下载失败,是否重新下载？", isForce);
                    }
                }

                @Override
                public void onDownloading(String message, long downloadSize) {
                    UpdateVerion.get().save(1);
                    if (updateProgressDialog != null) {
                        // Multiplying before dividing keeps integer precision. Example: 2,500,000
                        // of 10,000,000 bytes gives 25.
                        updateProgressDialog.updateProgree((int) (100 * downloadSize / filesize));
                    }
                }

                @Override
                public void onComplete(String message) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();
                    }
                    // A user cancel also ends here. The flag is reset and state 3 recorded, and a
                    // retry is offered only if needDownload still reports true.
                    if (downLoadCancel) {
                        downLoadCancel = false;
                        UpdateVerion.get().save(3);
                        if (UpdateVerion.get().needDownload()) {
                            showReDownLoad(urlStr, version, "", isForce);
                        }
                    } else {
                        // A normal finish records state 2 and shows the install dialog.
                        UpdateVerion.get().save(2);
                        if (null != updateProgressDialog) {
                            Update update = new Update(mContext);
                            update.showsDownLoadDialog();
                        }
                    }
                }
            };
            fdc = new FileDownloaderControl(mContext, mFileDownLoadListener);
        }
        final File dirctory = getSDPath();
        File f = UpdateVerion.get().getVersionFile();
        if (f.exists()) {
            f.delete();
        }
        fdc.addFileToDownLoadQueue(urlStr,
                dirctory, f.getName());
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir;
    }

    private FileDownLoadListener mFileDownLoadListener;

    /**
     * An empty message falls back to a default prompt. Confirming restarts the download. Declining
     * with the cancel flag set forces the app to exit. The dialog is dismissed in every case.
     */
    private void showReDownLoad(final String urlStr, final String version, String message, final boolean isForce) {
        if (StringUtil.isEmpty(message)) {
            message = "是否重新下载新的版本？";
        }
        new CommomDialog(mContext, R.style.dialog, message, isForce, new CommomDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm, boolean cancel) {
                if (confirm) {
                    showProgress(urlStr, version);
                    startDownLoad(urlStr, version, isForce);
                } else if (!confirm && cancel) {
                    Updatecontroller.forceExit();
                }

                dialog.dismiss();
            }
        }).setTitle("提示").show();
    }

    /**
     * Created lazily on the first download and then reused.
     */
    private FileDownloaderControl fdc = null;
    private Update update;
    private long filesize;
    private boolean downLoadCancel = false;//下载进度取消
    private Context mContext;
    private UpdateProgressDialog updateProgressDialog;
    public static UpdateVersionController instance = null;
}
