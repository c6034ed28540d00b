/*
 * Pairs a raw PD value with a list of ProcessAction steps parsed from the Des array. toString
 * writes both back as JSON text under the same two keys.
 */
package com.teltalio.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Process {
    public Object pd;
    public List<ProcessAction> pas;

    /**
     * 解析流程身份信息
     * @param pJsonObject
     * @return
     */
    public static Process onParse(JSONObject pJsonObject) {
        // Requires a non-null object. A missing PD or Des key leaves that field null.
        Process p = new Process();
        if (pJsonObject.has("PD")) {
            p.pd =  pJsonObject.opt("PD");
        }
        if (pJsonObject.has("Des")) {
            p.pas = ProcessAction.onParse(pJsonObject.optJSONArray("Des"));
        }
        return p;
    }

    public static Process onParseProcess(JSONObject pJsonObject) {
        return null;
    }

    @Override
    public String toString() {
        String result;
        // Any failure while building the JSON falls back to Object.toString instead of throwing.
        // Each action is written through ProcessAction.toJSONObject.
        try {
            JSONObject pJsonObject = new JSONObject();
            if(pd != null){
                pJsonObject.put("PD",pd);
            }
            if(pas != null){
                JSONArray jsonArray = new JSONArray();
                for(ProcessAction mAction:pas){
                    jsonArray.put(mAction.toJSONObject());
                }
                pJsonObject.put("Des",jsonArray);
            }
            result = pJsonObject.toString();
        } catch (Exception e) {
            result = super.toString();
        }
        return result;
    }
}
