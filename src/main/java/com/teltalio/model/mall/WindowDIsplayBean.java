/*
 * Models a display slot entry (ad key, name, PID, image URL and status) parsed from the "list"
 * array of a response. It also carries a selection flag that exists only in memory. onParse builds
 * one bean per array entry.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindowDIsplayBean implements Serializable {
    String ADKey;
    String ADName;
    String PID;
    String ADImageUrl;
    String Status;

    /**
     * A null object yields a bean whose string fields are all null; otherwise missing keys become
     * empty strings.
     */
    public WindowDIsplayBean(JSONObject windowDIsplayBean) {
        if (windowDIsplayBean != null) {
            this.ADKey = windowDIsplayBean.optString("ADKey");
            this.ADName = windowDIsplayBean.optString("ADName");
            this.PID = windowDIsplayBean.optString("PID");
            this.Status=windowDIsplayBean.optString("Status");
            this.ADImageUrl = windowDIsplayBean.optString("ADImageUrl");
        }
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Null covers a null object and a missing or empty "list" alike; otherwise the list has one
     * bean per entry, in array order.
     */
    public static List<WindowDIsplayBean> onParse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        List<WindowDIsplayBean> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            // Any exception while building the list discards the partial results and returns null.
            try {
                list = new ArrayList<WindowDIsplayBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new WindowDIsplayBean(jsonArray.optJSONObject(i)));
                }
            } catch (Exception e) {
                return null;

            }
        }
        return list;
    }

    /**
     * Not read from JSON; it starts false and changes only through setIscheckbox.
     */
    boolean ischeckbox;

    public boolean isIscheckbox() {
        return ischeckbox;
    }

    public void setIscheckbox(boolean ischeckbox) {
        this.ischeckbox = ischeckbox;
    }

    public String getADKey() {
        return ADKey;
    }

    public void setADKey(String aDKey) {
        ADKey = aDKey;
    }

    public String getADName() {
        return ADName;
    }

    public void setADName(String aDName) {
        ADName = aDName;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public String getADImageUrl() {
        return ADImageUrl;
    }

    public void setADImageUrl(String aDImageUrl) {
        ADImageUrl = aDImageUrl;
    }


}
