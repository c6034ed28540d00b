/*
 * Gets the device position from the Baidu location SDK and reports it to a BeanListener as either
 * a result or an error. The constructor sets up the client and its options. startLocation begins a
 * request. Each result goes through mHandler, and the client stops itself after each delivery.
 * doBack stops the client and drops it for good.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.teltalio.bean.BeanListener;
import com.teltalio.util.LogUtil;

public class BaiDuLocation {
    public static String tag = "BaiDuLocation";
    protected BeanListener listener;
    private LocationClient mLocationClient = null;

    private LocationData locData = null;


    /**
     * Field initializers run before this body, so mbBdLocationListener already exists when it is
     * registered here. The options ask for GPS, the full address, bd09ll coordinates and a 1000 ms
     * scan span.
     */
    public BaiDuLocation(Context context, BeanListener listener) {
        this.listener = listener;
        mLocationClient = new LocationClient(context);
        locData = new LocationData();
        mLocationClient.registerLocationListener(mbBdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
    }

    public void startLocation() {
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }

    }

    public void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

    }

    /**
     * The client is set to null after stopping, so startLocation and stopLocation do nothing
     * afterwards because of their null checks.
     */
    public void doBack() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    private BDLocationListener mbBdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            LogUtil.log(tag, "定位返回数据" + location.getLocType());

            // Passing the location through mHandler makes the listener callbacks run on the looper
            // of the thread that built this object, since the no-argument Handler binds to that
            // thread.
            Message message = new Message();
            message.obj = location;

            message.what = location.getLocType();

            mHandler.sendMessage(message);

            // Stopping after every result means each startLocation call yields one delivery rather
            // than one per scan span.
            stopLocation();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only type codes 161 and 61 count as success and hand the BDLocation on. Any other
            // code goes to onError as its decimal string, so 62 arrives as "62".
            if (msg.what == 161 || msg.what == 61)
            {
                if (listener != null) {

                    listener.onCompelete(tag, msg.obj);

                }
            } else {
                if (listener != null) {
                    listener.onError(tag, msg.what + "", "定位失败");
                }
            }
        }
    };

}
