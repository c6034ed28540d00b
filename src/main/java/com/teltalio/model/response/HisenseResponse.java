/*
 * Parses a reply whose success is the boolean "isSucceed", taking message, code and payload from
 * the matching return keys.
 */
package com.teltalio.model.response;

import com.teltalio.util.LogUtil;

import org.json.JSONObject;

public class HisenseResponse extends Response {

    @Override
    public void onParse(String data) {
        try {
            LogUtil.log(HisenseResponse.class.getSimpleName(), "Res " + data);
            JSONObject jsonObject = new JSONObject(data);

            // A missing or non-boolean isSucceed counts as failure.
            flag = jsonObject.optBoolean("isSucceed",false)? FLAG.SUCCESS:FLAG.FAIL;

            errorMessage = jsonObject.optString("returnMessage");

            errorCode = jsonObject.optString("returnCode");

            // opt keeps the raw value, so data may be an object, array, string or number, or null
            // when absent.
            this.data = jsonObject.opt("returnData");

        } catch (Exception e) {
            flag = FLAG.FAIL;
            LogUtil.log(HisenseResponse.class.getSimpleName(), "" + e);
            errorMessage = "服务器返回的数据错误!";
        }
    }
}
