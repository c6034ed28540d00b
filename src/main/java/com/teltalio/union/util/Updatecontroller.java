/*
 * Drives the app-update flow: it reads the cached version record, decides whether an update is
 * needed, and asks the user whether to download over mobile data or starts at once on Wi-Fi. It
 * then shows a progress dialog while a FileDownloaderControl fetches the package and offers a
 * retry or install dialog at the end. The download listener, the progress dialog and the
 * downLoadCancel flag are shared across calls. The cancel handler sets the flag and onComplete
 * reads and clears it. Refusing a forced update exits the whole client.
 */
package com.teltalio.union.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.payplugin.R;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.view.UpdateProgressDialog;
import com.teltalio.util.StringUtil;

import java.io.File;

public class Updatecontroller {

    private Context mContext;

    private UpdateProgressDialog updateProgressDialog;
    private long filesize;

    private FileDownloaderControl fdc = null;

    private Updatecontroller updatecontroller;

    private FileDownloaderControl.FileDownLoadListener mFileDownLoadListener;

    public Updatecontroller(Context context) {
        mContext = context;
    }

    /**
     * Only the updatecontroller field of the instance this is called on is checked and filled, so
     * the first call creates a new controller and later calls on the same object return it.
     */
    public Updatecontroller getInstance(Context context) {
        if (updatecontroller == null) {
            updatecontroller = new Updatecontroller(context);
        }
        return updatecontroller;
    }

    public void stopUpate() {
        Update.cancelLoad();
    }

    public void Upate() {

    }

    /**
     * When today's check has not been done, the version is fetched in the background and
     * loadFilter runs in onPosExcute after that work. Otherwise loadFilter runs at once on the
     * cached record.
     */
    public void CheckNewVersionIsToday() {
        if (!UnionApplication.checkNewVersionIsToday()) {
            CustomerAsyncTask.commit(new CustomerAsyncTask(mContext) {

                @Override
                public void doInBack() {
                    Update.Version version = Update.checkVersion();
                    new Update.UpdateVerion(version);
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
     * Does nothing if no version record is cached. If no update is needed, the record is cleaned.
     * If a download is needed, the download path starts with a prompt text chosen by isForce. If
     * the record reports isOk, the install dialog is shown directly.
     */
    private void loadFilter() {

        Update.UpdateVerion m = Update.UpdateVerion.get();
        if (m != null) {

            // Called before needUpdate, and its return value is not used.
            Update.getInstance(mContext);
            if (Update.needUpdate(m.ver)) {
                if (m.needDownload()) {
                    String message = null;
                    // The forced text warns that the current version is too old for normal use.
                    // The optional text asks whether to download the new version on the current
                    // network.
                    if (m.ver.isForce()) {
                        message = "当前版本过低，已影响正常功能使用";
                    } else {
                        message = "当前网络环境是否下载新的版本？";
                    }

                    downLoad(m.ver.getUrl(), m.ver.getVersion(), m.ver.isForce(), message);
                    Log.i("aasd", " m.ver.getVersion()=" + m.ver.isForce());
                } else if (m.isOk()) {
                    Update updateService = new Update(mContext);
                    updateService.showsDownLoadDialog();
                }
            } else {
                m.clean();
            }
        }
    }

    /**
     * Returns null when external storage is not in the MEDIA_MOUNTED state, and that null is
     * passed on as the download directory.
     */
    public File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir;
    }

    private void downLoad(final String urlStr, final String version, final boolean isForce, String message) {

        // Nothing happens when there is no live network. On Wi-Fi the download starts without a
        // prompt. On other networks the user confirms first.
        if (UnionApplication.NetWorkIsAlive(mContext)) {

            if (NetworkUtils.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                showProgress(urlStr, version);
                startDownLoad(urlStr, version, isForce);
            } else {

                CommomDialog commomDialog = new CommomDialog(mContext, R.style.dialog, message, isForce, new CommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
                        dialog.dismiss();
                        if (confirm) {
                            showProgress(urlStr, version);
                            startDownLoad(urlStr, version, isForce);
                        } else {
                            if (isForces) {
                                forceExit();
                            }
                        }
                    }
                });
                commomDialog.setTitle("提示").show();
                // Non-cancelable plus keylistener means the dialog can only be left through its
                // buttons.
                commomDialog.setCancelable(false);
                commomDialog.setOnKeyListener(keylistener);

            }
        }
    }

    /**
     * Runs the three exit routines in this order. Being static, it needs no controller instance.
     */
    public static void forceExit() {
        ExitClient.exitClient();
        ExitClient.exitClientMianxika();
        UnionApplication.exit();
    }

    private void showProgress(final String urlStr, final String version) {

        // The dialog is built only once, so its cancel handler keeps the urlStr of the first call.
        // Cancelling only cancels that URL and sets downLoadCancel if the downloader already
        // exists.
        if (updateProgressDialog == null) {
            updateProgressDialog = new UpdateProgressDialog(mContext, R.style.dialog, new UpdateProgressDialog.UpdateCancelListener() {

                @Override
                public void onCancel(Dialog dialog) {

                    if (fdc != null) {
                        fdc.cancel(urlStr);
                        downLoadCancel = true;
                    }
                }
            });

        }
        updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK

                    return true;
                }
                return false;
            }
        });
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setOnKeyListener(keylistener);
        updateProgressDialog.show();

    }
    /**
     * Returns true (consumes the event) for the first BACK press, so the dialog stays open.
     * Repeated BACK events and every other key return false and pass through.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下的如果是BACK，同时没有重复
                return true;
            }
            return false;
        }
    };

    private void startDownLoad(final String urlStr, final String version, final boolean isForce) {
        // The downloader and listener are created once and reused. The listener keeps the urlStr,
        // version and isForce of that first call for its retry and exit choices.
        if (fdc == null) {

            mFileDownLoadListener = new FileDownloaderControl.FileDownLoadListener() {

                @Override
                public void onStart(String fileName, long size) {
                    // The total size is stored for the percentage computed in onDownloading.
                    filesize = size;

                }

                @Override
                public void onError(String fileName, String msg) {
                    // Writes state 3 on error. The retry prompt appears only if a progress dialog
                    // was created.
                    Update.UpdateVerion.get().save(3);
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();

                        Log.i("aasd", "test=" + isForce);
                        showReDownLoad(urlStr, version, "下载失败,是否重新下载？", isForce);
                    }

                }

                @Override
                public void onDownloading(String fileName, long downloadProgress) {
                    // Writes state 1 on each progress tick. The percent is progress*100/filesize,
                    // e.g. 512 of 2048 bytes gives 51200/2048 = 25.
                    Update.UpdateVerion.get().save(1);
                    if (updateProgressDialog != null) {
                        updateProgressDialog.updateProgree((int) ((downloadProgress * 100) / filesize));
                    }

                }

                @Override
                public void onComplete(String url) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();
                    }

                    // A cancelled download also ends in onComplete, so the flag separates it from
                    // success. A cancel clears the flag, writes state 3 and offers a retry if
                    // needDownload is still true. Success writes state 2 and shows the install
                    // dialog.
                    if (downLoadCancel) {
                        downLoadCancel = false;
                        Update.UpdateVerion.get().save(3);
                        if (Update.UpdateVerion.get().needDownload()) {
                            showReDownLoad(urlStr, version, "", isForce);
                        }
                    } else {
                        Update.UpdateVerion.get().save(2);
                        if (updateProgressDialog != null) {
                            Update updateService = new Update(mContext);
                            updateService.showsDownLoadDialog();
                        }
                    }
                }
            };
            fdc = new FileDownloaderControl(mContext, mFileDownLoadListener);
        }
        File file = getSDPath();
        File versionFile = Update.UpdateVerion.get().getVersionFile();
        // Any existing file for this version is deleted before queuing, so the download writes a
        // new file under that name.
        if (versionFile.exists()) {
            versionFile.delete();
        }
        fdc.addFileToDownLoadQueue(urlStr, file, versionFile.getName());
    }
    /**
     * Set by the progress dialog's cancel handler and read and cleared in onComplete.
     */
    private boolean downLoadCancel = false;

    private void showReDownLoad(final String urlStr, final String version, String content, final boolean isForce) {

        // A null or empty text falls back to a default prompt asking whether to download the new
        // version again.
        if (StringUtil.isEmpty(content)) {
            content = "是否重新下载新的版本？";
        }
        CommomDialog commomDialog = new CommomDialog(mContext, R.style.dialog, content, isForce, new CommomDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
                // Same choices as the first prompt, but here the dialog is dismissed after the
                // chosen action runs.
                if (confirm) {
                    showProgress(urlStr, version);
                    startDownLoad(urlStr, version, isForce);
                } else if (!confirm && isForces) {
                    forceExit();
                }
                dialog.dismiss();
            }
        });
        commomDialog.setTitle("提示").show();
    }

}
