/*
 * Represents one share template: a type, a text body and a source, read from TemplateType,
 * TemplateContent and Source and written back under the same keys. getList turns a JSON array into
 * these models. The source is System whenever it is absent or is not an enum constant name.
 */
package com.teltalio.model;

import com.teltalio.systemdefine.Define;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel {
    private Define.ShareModelType type;
    private Define.ShareModelSource mShareModelSource = Define.ShareModelSource.System;
    private String content;

    public ShareModel(){

    }

    /**
     * Requires a non-null object. Source is matched by exact enum constant name through valueOf;
     * an empty value keeps the System default, and an unknown name falls back to it.
     */
    public  ShareModel(JSONObject jsonObject){
        type = Define.getShareModelType(jsonObject.optString("TemplateType"));
        content = jsonObject.optString("TemplateContent");
        String source = jsonObject.optString("Source");
        if(!StringUtil.isEmpty(source)){
            try{
                mShareModelSource = Define.ShareModelSource.valueOf(jsonObject.optString("Source"));
            }catch (Exception e){
                mShareModelSource = Define.ShareModelSource.System;
            }
        }
    }
    /**
     * Returns null for a null or empty array. A non-object element reaches the constructor as
     * null, and its first optString call throws NullPointerException.
     */
    public static List<ShareModel> getList(JSONArray jsonArray){
        if(jsonArray != null){
            int len = jsonArray.length();
            if(len >0){
                List<ShareModel> list = new ArrayList<>();
                JSONObject jsonObject;
                for(int i = 0;i<len;i++){
                    jsonObject = jsonArray.optJSONObject(i);
                    list.add(new ShareModel(jsonObject));
                }
                return list;
            }
        }
        return null;
    }

    public Define.ShareModelType getType() {
        return type;
    }

    public void setType(Define.ShareModelType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Define.ShareModelSource getmShareModelSource() {
        return mShareModelSource;
    }

    public void setmShareModelSource(Define.ShareModelSource mShareModelSource) {
        this.mShareModelSource = mShareModelSource;
    }

    /**
     * Returns null if put throws. The type goes back through Define.getShareModelType, and the
     * source is written by its enum name, which the constructor's valueOf reads back.
     */
    public JSONObject toJsonObject(){
        JSONObject config = null;
        try {
            config = new JSONObject();
            config.put("TemplateContent", content);
            config.put("TemplateType", Define.getShareModelType(type));
            config.put("Source",mShareModelSource.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }
}
