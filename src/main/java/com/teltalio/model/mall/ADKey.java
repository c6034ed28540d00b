/*
 * ADKey describes one advertisement read from JSON: the PID and CID strings, an image, an ad type
 * and the page URL to open. The onParse overloads turn a JSON object or array into a list of ads,
 * and ADKeyItem reuses them to fill its own ad list.
 */
package com.teltalio.model.mall;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADKey implements Serializable {


    private String PID, CID;
    /**
     * 广告的图片
     */
    private String ADImage;
    /**
     * 类型
     */
    private String ADType;
    /**
     * 广告跳转的WebView
     */
    private String webViewUrl;

    /**
     * The Url key is stored as webViewUrl, and each constructed ad is written to the log under the
     * HomeAdvertising tag with the raw Url value.
     */
    public ADKey(JSONObject json) {
        PID = json.optString("PID");
        CID = json.optString("CID");
        ADImage = json.optString("ADImage");
        ADType = json.optString("ADType");
        setWebViewUrl(json.optString("Url"));
        LogUtil.log("HomeAdvertising", "PID" + PID + ";CID" + CID + ";ADImage" + ADImage + ";ADType" + ADType + ";setWebViewUrl" + json.optString("Url") + ";");

    }

    /**
     * Accepts the array under either "list" or "List", trying the lowercase key first, so both
     * casings parse.
     */
    public static List<ADKey> onParse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray == null) {
            jsonArray = jsonObject.optJSONArray("List");
        }
        return onParse(jsonArray);
    }

    /**
     * Returns an ArrayList in element order, or null when the array is null or empty; ADKeyItem
     * casts this result to ArrayList, which relies on that concrete type.
     */
    public static List<ADKey> onParse(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<ADKey> list = new ArrayList<ADKey>();
                for (int i = 0; i < len; i++) {
                    ADKey p = new ADKey(jsonArray.optJSONObject(i));
                    list.add(p);
                }
                return list;
            } else
                return null;
        } else
            return null;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public String getADImage() {
        return ADImage;
    }

    public void setADImage(String aDUrl) {
        ADImage = aDUrl;
    }

    public String getADType() {
        return ADType;
    }

    public void setADType(String aDName) {
        ADType = aDName;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String cID) {
        CID = cID;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
