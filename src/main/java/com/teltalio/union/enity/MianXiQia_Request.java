/*
 * Reads single string values out of JSON reply text, and defines a small object holding a return
 * code and message. Each static helper parses the whole text anew, picks one key at top level or
 * under "Data", and returns "" when the text is not valid JSON. Callers that need two values
 * therefore parse the text twice. onParseResponse fills the two fields from an already parsed
 * object, and the array overload repeats it per element.
 */
package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MianXiQia_Request implements Serializable {
    private String retcode;
    private String retmsg;
    /**
     * Returns retcode as text and logs it under the tag "aasd". A missing key gives "", the same
     * result as malformed text, so "" alone cannot tell the two cases apart.
     */
    public static String getcode(String code) {
        String ret;
        try {
            JSONObject jsonObject = new JSONObject(code);
            ret = jsonObject.optString("retcode");
            String msg = jsonObject.optString("retmsg");
            Log.i("aasd","aa="+ret);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;

    }
    /**
     * Same pattern for replies keyed by "MsgCode": {"MsgCode":"0"} returns "0".
     */
    public static String getshangquancode(String code) {
        String ret;
        try {
            JSONObject jsonObject = new JSONObject(code);
            ret = jsonObject.optString("MsgCode");
            String msg = jsonObject.optString("Data");
            Log.i("aasd","aa="+ret);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;

    }

    /**
     * Reads FailInfo at the top level, whereas getFailInfo reads it inside the Data object. Use
     * whichever matches the shape of the reply.
     */
    public static String getshangquaninfo(String code) {
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(code);
            String ret = jsonObject.optString("MsgCode");
            msg = jsonObject.optString("FailInfo");
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;

    }


    /**
     * Reads Status from the nested Data object: {"Data":{"Status":"1"}} returns "1", and the value
     * is logged.
     */
    public static String getStatus(String code) {
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject status = jsonObject.optJSONObject("Data");
             msg=status.optString("Status");
            Log.i("aasd","aa="+msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;

    }

    /**
     * Reads FailInfo from inside Data, so {"Data":{"FailInfo":"x"}} returns "x".
     */
    public static String getFailInfo(String code) {
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(code);
            JSONObject status = jsonObject.optJSONObject("Data");
            msg=status.optString("FailInfo");
            Log.i("aasd","aa="+msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;

    }

    /**
     * Returns retmsg. Like getcode, it gives "" both for a missing key and for malformed text.
     */
    public static String getmsg(String code) {
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(code);
            String ret = jsonObject.optString("retcode");
            msg = jsonObject.optString("retmsg");
            Log.i("aasd","aa="+msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;

    }

/**
 * Returns itemFee as text, not a number, so callers must convert it and handle "" themselves.
 */
public static String getitemFee(String code) {
    String itemfee;
    try {
        JSONObject jsonObject = new JSONObject(code);
        itemfee = jsonObject.optString("itemFee");
        Log.i("aasd","aa="+itemfee);
    } catch (JSONException e) {
        e.printStackTrace();
        itemfee = "";
    }
    return itemfee;
}

    /**
     * Reads the top-level auditStatus and, unlike most helpers here, writes nothing to the log.
     */
    public static String auditStatus(String code) {
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(code);
            msg = jsonObject.optString("auditStatus");
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;

    }

    /**
     * Null input gives null. optString makes missing keys "", so both fields are non-null on a
     * parsed object.
     */
    public static MianXiQia_Request onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Request request = new MianXiQia_Request();
        request.retcode = json.optString("retcode");
        request.retmsg = json.optString("retmsg");

        return request;
    }

    /**
     * A null or empty array gives null. Non-object elements come back null from optJSONObject and
     * are skipped.
     */
    public static List<MianXiQia_Request> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Request> requests = new ArrayList<MianXiQia_Request>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MianXiQia_Request request = onParseResponse(jsonArray.optJSONObject(i));
            if (request != null) {
                requests.add(request);
            }
        }
        return requests;
    }
}
