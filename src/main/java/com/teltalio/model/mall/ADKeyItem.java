/*
 * ADKeyItem groups the ads of one advertising slot: the slot key read from "ADKey" and the ads
 * nested under the same object's list or List array, parsed through ADKey.onParse. MarketItem
 * reads getADKeyType to decide which layout row a group joins.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADKeyItem implements Serializable{

    ArrayList<ADKey> adkeys;
    String ADKeyType;
    String PhotoPath;

    /**
     * Builds a group from one slot object; adkeys is null when that object has no non-empty ad
     * array, and PhotoPath is not set here, only through setPhotoPath.
     */
    public static ADKeyItem onpuse(JSONObject jsonObject) {
        ADKeyItem data = new ADKeyItem();
        data.ADKeyType = jsonObject.optString("ADKey");

        data.adkeys = (ArrayList<ADKey>) ADKey.onParse(jsonObject);
        return data;
    }


    public static List<ADKeyItem> onParse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray == null) {
            jsonArray = jsonObject.optJSONArray("List");
        }
        return onParse(jsonArray);
    }

    /**
     * Parses each element with onpuse in array order; returns null for a null or empty array.
     */
    public static List<ADKeyItem> onParse(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<ADKeyItem> list = new ArrayList<ADKeyItem>();
                for (int i = 0; i < len; i++) {
                    ADKeyItem p = onpuse(jsonArray.optJSONObject(i));
                    list.add(p);
                }
                return list;
            } else
                return null;
        } else
            return null;
    }

    public ArrayList<ADKey> getAdkeys() {
        return adkeys;
    }

    public String getADKeyType() {
        return ADKeyType;
    }

    public void setAdkeys(ArrayList<ADKey> adkeys) {
        this.adkeys = adkeys;
    }

    public void setADKeyType(String ADKeyType) {
        this.ADKeyType = ADKeyType;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }
}
