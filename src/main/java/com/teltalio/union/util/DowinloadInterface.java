/*
 * Prepares a plugin package in external storage. into reports whether coarse location permission
 * is granted. ster creates the working folder, then either reports that the unpacked dist folder
 * already exists or downloads the zip from the server and unpacks it there. Every outcome reaches
 * the caller only through the CallBack listener, which is static and shared by all instances. A
 * listener must be set before into or ster, since both call it without a null check.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.util.ZipUtil;

import java.io.File;


public class DowinloadInterface {

    public final static String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    private static DowinloadInterface instance;
    /**
     * Being static, the listener set on one instance is the one getInstance hands to every later
     * instance.
     */
    private static CallBack listener;
    private File sdDir = null;
    private String download = "";
    private Context mContext;

    public void setListener(CallBack listener) {
        this.listener = listener;
    }

    private DowinloadInterface(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new instance on every call rather than returning the previous one.
     */
    public static DowinloadInterface getInstance(Context mContext) {
        instance = new DowinloadInterface(mContext);
        instance.setListener(listener);
        return instance;
    }

    public void into() {
        Log.i("aasd", "------------------");
        boolean granted = RequestPermissionProcess.getInstance(mContext).checkPermission(ACCESS_COARSE_LOCATION);
        listener.authority(granted);
    }

    public void ster() {
        sdDir = Environment.getExternalStorageDirectory();
        // With download string resource X, the folder is <storage>/union/X, the zip is written to
        // <storage>/union/X/test.zip and the expected unpacked folder is <storage>/union/X/dist.
        download = "/union/" + mContext.getString(R.string.download);
        Exist(sdDir + download);
        if (!isExist(sdDir + download + "/dist")) {
            download(sdDir + download + "/test.zip", sdDir + download + "/");
        } else {
            listener.Plugin_exists();
        }
    }

    public void Destroy() {
    }

    private void init() {
    }

    /**
     * mkdir creates only the last path segment, so the folder appears only when its parent already
     * exists.
     */
    public void Exist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public boolean isExist(String path) {
        File file = new File(path);
        boolean b;
        if (file.exists()) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    public interface CallBack {

        abstract void authority(boolean b);

        abstract void Download_Failed();

        abstract void Download_Successful();

        abstract void Plugin_exists();

        abstract void Plugin_Installation_Successful();

        abstract void Plugin_Installation_Failed();

        abstract void Downloading(long total, long current);

        abstract void callback(int code);
    }

    /**
     * anzhuang is the local zip path and dizhi the folder to unpack into. The URL is always
     * serverIP plus /apk/dist.zip, whatever the arguments.
     */
    protected void download(final String anzhuang, final String dizhi) {
        System.out.println("下载开始！！！！！！！！！！");
        HttpUtils httpUtils = new HttpUtils();
        String apkurl = UnionApplication.serverIP + "/apk/dist.zip";

        httpUtils.download(apkurl, anzhuang, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // Download_Successful fires before unpacking, so a listener can receive it and
                // then Plugin_Installation_Failed.
                listener.Download_Successful();


                try {
                    new ZipUtil();
                    if (!ZipUtil.upZipFile(anzhuang, dizhi)) {
                        // A false return is turned into an exception so both kinds of unpacking
                        // failure reach the same Plugin_Installation_Failed call.
                        throw new Exception("解压失败");
                    }
                    listener.Plugin_Installation_Successful();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("aasd", "e=" + e.toString());
                    Log.i("aasd", "解压异常！");
                    listener.Plugin_Installation_Failed();
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.i("aasd", "arg1=" + msg + "  e=" + e.toString());
                listener.Download_Failed();
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Byte counts pass through unchanged: total 2000 and current 500 means a quarter
                // has arrived.
                listener.Downloading(total, current);

            }

        });
    }
}
