/*
 * Wraps a single phone number read from JSON and logs the incoming object.
 */
package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class PromotionNotify implements Serializable {

    /**
     * MobilePhone : string
     */

    private String MobilePhone;

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    /**
     * json must not be null. When the key is absent, MobilePhone stays null rather than becoming
     * an empty string.
     */
    public PromotionNotify(JSONObject json) {
        Log.i("aasd","json="+json);
        if(json.has("MobilePhone")) {
            this.MobilePhone = json.optString("MobilePhone");
        }
    }
}
