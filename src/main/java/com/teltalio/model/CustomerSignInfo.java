/*
 * Carries a sign-in key, a binding flag, a product version string and the time they were last
 * updated. It reads them from JSON and writes them back under the same keys in toString, so the
 * toString output can be passed back to the JSON constructor.
 */
package com.teltalio.model;

import java.util.Date;

import org.json.JSONObject;

public class CustomerSignInfo {
    private String key;
    private boolean canBindWX;
    private String productVer;
    private long updateTime = 0;

    public CustomerSignInfo() {
    }

    public CustomerSignInfo(JSONObject data) {
        key = data.optString("Key");
        canBindWX = data.optBoolean("CanBindWX");
        productVer = data.optString("ProductVersion");
        // Without UpdateTime, the current time from Date.getTime is used, in epoch milliseconds; a
        // missing CanBindWX reads as false.
        if (data.has("UpdateTime")) {
            updateTime = data.optLong("UpdateTime");
        } else {
            Date today = new Date();
            updateTime = today.getTime();
        }
    }

    @Override
    public String toString() {
        // Starts from Object's default text so that, if building the JSON throws, that text is
        // returned instead of an exception.
        String toString = super.toString();
        JSONObject data = new JSONObject();
        try {
            data.put("Key", key);
            data.put("CanBindWX", canBindWX);
            data.put("ProductVersion", productVer);
            data.put("UpdateTime", updateTime);
            toString = data.toString();
        } catch (Exception e) {
        }
        return toString;
    }

    public String getKey() {
        return key;
    }

    public String getProductVer() {
        return productVer;
    }

    public boolean isCanBindWX() {
        return canBindWX;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductVer(String productVer) {
        this.productVer = productVer;
    }

    public void setCanBindWX(boolean canBindWX) {
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
