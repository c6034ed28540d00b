/*
 * HomeAdvertising collects the ads filed under one slot key of a JSON object. getList(JSONObject)
 * stores ADImagePath in a static field shared by every instance, then getList(JSONArray) tries
 * five fixed slot keys against each array element and maps each key to the ads found under it.
 */
package com.teltalio.model.mall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAdvertising {

    /**
     * 广告的图片路径
     */
    private static String ADImagePath;
    /**
     * 具体的图片
     */
    private List<ADKey> keys = new ArrayList<ADKey>();


    /**
     * A null object or an absent key leaves keys empty rather than null, so getListAdKey returns
     * null only if setListAdKey put null there.
     */
    public HomeAdvertising(JSONObject json, String opt) {
        if (json != null) {
            JSONArray jsonADKeys = json.optJSONArray(opt);
            if (jsonADKeys != null) {
                for (int j = 0; j < jsonADKeys.length(); j++) {
                    keys.add(new ADKey(jsonADKeys.optJSONObject(j)));
                }
            }
        }
    }


    public static Map<String, HomeAdvertising> getList(JSONObject jsonObject) {
        ADImagePath = jsonObject.optString("ADImagePath");
        return getList(jsonObject.optJSONArray("list"));
    }

    /**
     * 按广告位键值归类广告，没有广告的键值不放入结果
     */
    public static Map<String, HomeAdvertising> getList(JSONArray jsonArray) {
        Map<String, HomeAdvertising> types = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            types = new HashMap<String, HomeAdvertising>();
            String[] strs = {"0000", "0001", "0002", "0003", "0004"};
            // Slot keys can repeat across elements and HashMap.put keeps the last one: if elements
            // 0 and 2 both hold ads under "0001", the map keeps element 2's ads. The map is null
            // when the array is null or empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                for (int j = 0; j < strs.length; j++) {
                    if (optJSONObject != null) {
                        HomeAdvertising homeAdvertising = new HomeAdvertising(optJSONObject, strs[j]);
                        if (homeAdvertising != null && homeAdvertising.getListAdKey().size() > 0) {
                            types.put(strs[j], homeAdvertising);
                        }
                    }

                }
            }

        }
        return types;
    }


    public static String getADImagePath() {
        return ADImagePath;
    }


    public static void setADImagePath(String aDImagePath) {
        ADImagePath = aDImagePath;
    }

    public List<ADKey> getListAdKey() {
        return keys;
    }

    public void setListAdKey(List<ADKey> listAdKey) {
        keys = listAdKey;
    }
}
