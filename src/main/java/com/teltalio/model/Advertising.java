/*
 * Describes an advertisement by id, image url, type and target, built from JSON entries. The first
 * getList overload tags every entry with a type and prefixes its image name to form the url. The
 * second overload keeps the bare image name and leaves the type unset. taget is never read from
 * JSON and only changes through its setter.
 */
package com.teltalio.model;

import com.teltalio.systemdefine.Define;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告实体类
 */
public class Advertising {
    private Define.AdvertisingType type;
    private String url;
    private String taget;
    private String adId;

    public Advertising() {
        super();
    }

    public Advertising(String url) {
        super();
        this.url = url;
    }

    /**
     * Reads fields without a null check, so the object passed in must be non-null. ImageName is
     * stored as the url.
     */
    public Advertising(JSONObject jsonObject) {
        adId = jsonObject.optString("ADID");
        url = jsonObject.optString("ImageName");
    }

    /**
     * Returns null for a null or empty array. Otherwise every entry gets the given type and
     * prefix, e.g. prefix "img/" with ImageName "a.jpg" gives url "img/a.jpg".
     */
    public static List<Advertising> getList(Define.AdvertisingType type, String ImageUrlPre, JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<Advertising> list = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Advertising ad = new Advertising(jsonArray.optJSONObject(i));
                    ad.setType(type);
                    // A missing ImageName leaves the url equal to the prefix alone, since
                    // optString yields empty text.
                    ad.url = ImageUrlPre + ad.url;
                    list.add(ad);
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Unlike the overload above, this one leaves the type null and keeps the url as the raw
     * ImageName.
     */
    public static List<Advertising> getList(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<Advertising> list = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    list.add(new Advertising(jsonArray.optJSONObject(i)));
                }
                return list;
            }
        }
        return null;
    }

    public Define.AdvertisingType getType() {
        return type;
    }

    public void setType(Define.AdvertisingType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTaget() {
        return taget;
    }

    public void setTaget(String taget) {
        this.taget = taget;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

}
