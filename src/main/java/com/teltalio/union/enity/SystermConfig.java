/*
 * Holds three strings from a JSON config: a name, an about text, and the value of the "Android"
 * key stored as url. It also exposes fixed key and id constants, marked in the comments for
 * release and for debug.
 */
package com.teltalio.union.enity;

import org.json.JSONException;
import org.json.JSONObject;

public class SystermConfig {

    //releases
    public final static String APP_KEY ="YOUR_APP_KEY";//key  android
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";

    //调试开发key
    public final static String DebugAPP_KEY = "YOUR_DEBUG_APP_KEY";//key
    public final static String DebugAPP_ID = "YOUR_DEBUG_WECHAT_APP_ID";


    private String url;
    private String applicationName;
    private String about;



    /**
     * Throws JSONException on malformed text, otherwise delegates to the JSONObject constructor.
     */
    public SystermConfig(String result) throws JSONException {
        this(new JSONObject(result));
    }

    /**
     * json must not be null. Missing keys give empty strings.
     */
    public SystermConfig(JSONObject json) {
        this.applicationName = json.optString("Name");
        this.about = json.optString("About");
        url = json.optString("Android");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

}
