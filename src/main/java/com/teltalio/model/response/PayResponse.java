/*
 * Parses a payment reply: a "msgCode" of "1001" means success, and on failure the code is turned
 * into an ExceptionCode. The flow id, product version, processes and the whole JSON object are
 * kept.
 */
package com.teltalio.model.response;

import com.teltalio.systemdefine.ExceptionCode;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

public class PayResponse extends Response {

    public Object processes;

    @Override
    public void onParse(String data) {

        try {
            JSONObject resultJson = new JSONObject(data);

            // Without msgCode the flag is left as it was.
            if(resultJson.has("msgCode")) {
                flag = "1001".equals(resultJson.getString("msgCode")) ? FLAG.SUCCESS : FLAG.FAIL;
            }

            if(resultJson.has("failInfo")) {
                errorMessage = resultJson.getString("failInfo");
            }

            if(!flag.equals(FLAG.SUCCESS)){
                // getString throws when msgCode is absent, which sends control to the catch block
                // and ends with FAIL and code "9000".
                errorCode = resultJson.getString("msgCode");
                if(errorCode == null || errorCode.length()==0){
                    errorCode = "9000";
                }
                // A non-numeric code keeps 9000; for example "2003" parses to 2003 while "E1"
                // stays 9000.
                int ec = 9000;
                try{
                    ec = Integer.parseInt(errorCode);
                }catch(Exception e){
                    // do nothing
                }
                mExceptionCode = ExceptionCode.valueOf(ec);
            }


            if(resultJson.has("flowid")) {
                flowId = resultJson.getString("flowid");
            }

            if(resultJson.has("ProductVersion")) {
                productVersion = resultJson.getString("ProductVersion");
            }

            if(resultJson.has("processes")) {
                processes = resultJson.opt("processes");
            }


            this.data = resultJson;

        } catch (Exception e) {
            flag = FLAG.FAIL;
            LogUtil.log(PayResponse.class.getSimpleName(), "" + e);
            errorMessage = "服务器返回的数据错误!";
            errorCode = "9000";
        }
    }
}
