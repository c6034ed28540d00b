/*
 * Wraps one image path taken from the Content key of a JSON object, and getList maps a JSON array
 * to a list of them.
 */
package com.teltalio.mode.redstripe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedStripe implements Serializable {

    String imgPath;

    /**
     * A null object leaves the path null.
     */
    public RedStripe(JSONObject json) {
        if (json != null) {
            imgPath = json.optString("Content");// 广告图片地址
        }
    }

    /**
     * Returns null for a null or empty array, so callers must check before iterating.
     */
    public static List<RedStripe> getList(JSONArray jsonArray) {
        List<RedStripe> types = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            types = new ArrayList<RedStripe>();
            for (int i = 0; i < jsonArray.length(); i++) {
                types.add(new RedStripe(jsonArray.optJSONObject(i)));
            }
        }
        return types;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
