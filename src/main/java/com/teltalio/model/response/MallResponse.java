/*
 * Parses a mall reply in which a "flag" of "0000" marks success, storing the message and either a
 * single object or a list as data.
 */
package com.teltalio.model.response;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class MallResponse extends Response {
    @Override
    public void onParse(String data) {
        try {
            LogUtil.log(MallResponse.class.getSimpleName(), "Res " + data);
            JSONObject jsonObject = new JSONObject(data);

            String flagString = jsonObject.optString("flag");
            if(! StringUtil.isEmpty(flagString)){
                if(flagString.equals("0000")){
                    this.flag = FLAG.SUCCESS;
                }
            }

            this.errorMessage = jsonObject.optString("errorMessage");

            // A reply with a "data" key yields a JSONObject, otherwise the "list" array; if "data"
            // is present but not an object, optJSONObject gives null and "list" is not consulted.
            if(jsonObject.has("data")) {
                this.data = jsonObject.optJSONObject("data");
            } else {
                this.data = jsonObject.optJSONArray("list");
            }
            LogUtil.log(UnionResponse.class.getSimpleName(), "flag " + flag);
        } catch (Exception e) {
            flag = FLAG.FAIL;
            LogUtil.log(UnionResponse.class.getSimpleName(), "" + e);
            errorMessage = "服务器返回的数据错误!";
        }
    }
}
