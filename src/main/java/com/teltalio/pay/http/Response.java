/*
 * Holds one call's result and renders it as JSON; if building the JSON throws, toString falls back
 * to Object's default.
 */
package com.teltalio.pay.http;

import org.json.JSONObject;

public class Response {
    public int flag = 0;
    public String flowId;
    public String productVersion;
    public String errorMsg;
    public String errorCode = "9000";
    public Object data;
    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("flag", flag);
            // The key is lowercase flowid, and productVersion is left out.
            obj.put("flowid", flowId);
            obj.put("errorMsg", errorMsg);
            obj.put("errorCode", errorCode);
            obj.put("data", data);
            return obj.toString();
        } catch (Exception e) {
        }
        return super.toString();
    }
}
