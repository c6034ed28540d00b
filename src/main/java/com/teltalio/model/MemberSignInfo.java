/*
 * Holds a member data key and its update time. It reads them from JSON under DataKey and
 * UpdateTime, and toString writes them back under the same keys, so its output can rebuild a
 * matching object.
 */
package com.teltalio.model;

import java.util.Date;

import org.json.JSONObject;

public class MemberSignInfo {
    private String key;
    private long updateTime = 0;

    public MemberSignInfo() {
    }

    public MemberSignInfo(JSONObject data) {
        key = data.optString("DataKey");
        // Without UpdateTime, the current time from Date.getTime is used instead, in epoch
        // milliseconds.
        if (data.has("UpdateTime")) {
            updateTime = data.optLong("UpdateTime");
        } else {
            Date today = new Date();
            updateTime = today.getTime();
        }
    }

    @Override
    public String toString() {
        // Kept as the fallback text in case building the JSON throws.
        String toString = super.toString();
        JSONObject data = new JSONObject();
        try {
            data.put("DataKey", key);
            data.put("UpdateTime", updateTime);
            toString = data.toString();
        } catch (Exception e) {
        }
        return toString;
    }

    public String getKey() {
        return key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
