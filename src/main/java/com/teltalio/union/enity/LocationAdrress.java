/*
 * Holds the latest location fix, a GeoPoint and a BDLocation, with a timestamp used to judge
 * freshness, and stores province and city in SharedPreferences through the application context.
 * The constructor loads both names from the "addr" preference file into fields, while getProvice,
 * setProvice, getCity and setCity read and write the separate "provice" and "city" files directly.
 * UnionApplication.mContext must be set before the constructor or any of these accessors runs.
 */
package com.teltalio.union.enity;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.union.application.UnionApplication;

import java.util.Date;

public class LocationAdrress {

    private GeoPoint geoPoint;
    private BDLocation bdLocation;

    public LocationAdrress(){
        SharedPreferences mPreferences = UnionApplication.mContext.getSharedPreferences("addr", Context.MODE_PRIVATE);
        provice = mPreferences.getString("provice","");
        city = mPreferences.getString("city","");
    }

    private String provice;
    private String city;
    public String getProvice() {
        SharedPreferences mPreferences = UnionApplication.mContext.getSharedPreferences("provice", Context.MODE_PRIVATE);
        return mPreferences.getString("provice","");
    }

    public void setProvice(String provice) {
        SharedPreferences mPreferences = UnionApplication.mContext.getSharedPreferences("provice", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("provice",provice);
        // commit writes synchronously, so a getProvice call right after this returns the new
        // value.
        mEditor.commit();
    }

    public String getCity() {
        SharedPreferences mPreferences = UnionApplication.mContext.getSharedPreferences("city", Context.MODE_PRIVATE);
        return mPreferences.getString("city","");
    }

    public void setCity(String city) {
        SharedPreferences mPreferences = UnionApplication.mContext.getSharedPreferences("city", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("city",city);
        mEditor.commit();
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
    private long updateTime;

    public void UpdateTime(){
        updateTime = new Date().getTime();
    }
    /**
     * Reports the fix as stale unless UpdateTime ran less than two minutes ago. Example: updated
     * at 10000 ms and checked at 100000 ms gives dis 90000, under 120000, so false; a check in the
     * same millisecond (dis 0), or before UpdateTime has ever run, returns true.
     */
    public boolean isLoss(){
        boolean res = true;
        if(updateTime>0){
            long curTime = new Date().getTime();
            long dis = curTime-updateTime;
            if(dis>0&&dis<2*60*1000){
                res = false;
            }
        }
        return res;
    }
}
