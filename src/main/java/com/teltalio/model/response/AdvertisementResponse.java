/*
 * Parses an advertisement reply: a "flag" of "0000" marks success, and the "data" object and
 * "errorMessage" are copied onto the response.
 */
package com.teltalio.model.response;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 解析返回自广告数据
 *
 */

public class AdvertisementResponse extends Response {

    @Override
    public void onParse(String data) {
        try{
            JSONObject jsonObject = new JSONObject(data);

            String flagString = jsonObject.optString("flag");
            if(! StringUtil.isEmpty(flagString)){
                if(flagString.equals("0000")){
                    this.flag = FLAG.SUCCESS;
                }
            }

            this.errorMessage = jsonObject.optString("errorMessage");

            this.data = jsonObject.optJSONObject("data");

        }catch (Exception e){
            // A body that is not valid JSON only sets errorMessage; flag keeps whatever value it
            // had, since nothing here sets it to a failure.
            this.errorMessage="数据格式错误!";
            LogUtil.log("AdvertisementResponse", "数据格式错误!"+data);
        }

    }
}
