/*
 * Wraps a notification JSON object, copying its "content" value into MobilePhone.
 */
package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class MianXiQiaNotify implements Serializable{

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    private String MobilePhone;

    public MianXiQiaNotify(JSONObject json){
        Log.i("aasd","json="+json);
        // MobilePhone stays null when "content" is absent; a null json throws NullPointerException
        // here.
        if (json.has("content")) {
            MobilePhone = json.optString("content");
        }
    }
}
