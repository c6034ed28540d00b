/*
 * Holds one advertising entry read from JSON, and getList turns an array of such entries into a
 * list with one object per position.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAdvertising {
    private String Content;//Content 内容
    private String EntryTime;//EntryTime 进入时间
    private String Photo;//Photo 图片
    private String Titile;//Titile
    private String Logo;//Logo
    private String ADImageUrl;//ADImageUrl广告链接

    /**
     * A null object leaves every field null, while for a present object each absent key yields an
     * empty string. The title is read under the key "Titile", spelled as the field is.
     */
    public HomeAdvertising(JSONObject json) {
        if (json != null) {
            Content = json.optString("Content");
            EntryTime = json.optString("EntryTime");
            Photo = json.optString("Photo");
            Titile = json.optString("Titile");
            Logo = json.optString("Logo");
            ADImageUrl = json.optString("ADImageUrl");
        }
    }

    /**
     * Returns null when the array is null or empty. An entry that is not a JSON object still adds
     * an object, one whose fields are all null.
     */
    public static List<HomeAdvertising> getList(JSONArray jsonArray) {
        List<HomeAdvertising> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<HomeAdvertising>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                list.add(new HomeAdvertising(json));
            }
        }
        return list;
    }


    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getTitile() {
        return Titile;
    }

    public void setTitile(String titile) {
        Titile = titile;
    }


}
