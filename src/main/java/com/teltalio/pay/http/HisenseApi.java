/*
 * Builds signed POST requests for a server-side deal handler and turns the replies into Response
 * objects. A public query method fills a parameter map and passes it, with a plugin name, to
 * doPost. doPost checks connectivity, has dealPostParams wrap the map into a JSON envelope with a
 * flow number and a token, appends the handler path to the base URL once, and sends the request
 * through this instance's own Http. Network loss and exceptions come back as error Responses
 * rather than being thrown. FLOWID is per-instance state that the query call sets and every
 * returned Response carries.
 */
package com.teltalio.pay.http;

import android.content.Context;
import android.os.Parcelable;
import android.util.Base64;

import com.teltalio.model.response.HisenseResponse;
import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HisenseApi {
    private static final String TAG = "Api";
    private final String RequestTag = "Request";
    private static final int TIMEOUT = 20 * 1000;// 超时时间

    private Context mContext;
    private String baseUrl;
    /**
     * doPost appends this path only while baseUrl does not already contain "ashx".
     */
    private String ashx = "Hisense/deal.ashx";
    private String Key;
    /**
     * Empty means generateFlowID makes one from the clock; once set, the value is reused by later
     * calls on this instance.
     */
    private String FLOWID = "";
    private Http http;
    private boolean DEBUG = false;

    /**
     * The key is the secret prepended to the JSON text in generateToken. Each instance builds its
     * own Http, so cancel() only reaches connections opened by this instance.
     */
    public HisenseApi(Context context, String mallUrl, String key) {
        this.mContext = context;
        this.baseUrl = mallUrl;
        this.Key = key;

        http = new Http();
    }

    /**
     * Http also sets the read timeout to this value plus 30 seconds, so 20000 gives a connect
     * timeout of 20000 ms and a read timeout of 50000 ms.
     */
    public void setTimeOut(int TimeOut) {
        if (http != null) {
            http.setTimeOut(TimeOut);
        }
    }

    /**
     * 生成请求token
     */
    private String generateToken(String requestParam) {
        // The token comes from four steps: MD5 of Key followed by the JSON text, Base64 of that
        // digest string's UTF-8 bytes, then MD5 again. The server must repeat the same chain,
        // including the line break that Base64.DEFAULT appends.
        String Token = null;
        try {
            LogUtil.log(TAG, "Token requestParam:" + requestParam);
            Token = EncrptUtil.getMd5String(Key + requestParam);
            LogUtil.log(TAG, "Token MD5:" + Token);
            Token = Base64.encodeToString(Token.getBytes("UTF-8"), Base64.DEFAULT);
            LogUtil.log(TAG, "Token Base64:" + Token);
            Token = EncrptUtil.getMd5String(Token);
            LogUtil.log(TAG, "Token MD5:" + Token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null token is still put into the request map by dealPostParams.
            Token = null;
        }
        return Token;
    }

    /**
     * 生成流水号
     */
    private String generateFlowID() {
        // A non-empty FLOWID is returned unchanged. A null or empty FlowID passed to
        // getOrderByFlowId therefore gets replaced with the current epoch milliseconds as text.
        if (FLOWID != null && FLOWID.length() > 0) {

        } else {
            Date date = new Date();
            FLOWID = date.getTime() + "";
        }
        return FLOWID;
    }

    /**
     * 取消
     */
    public void cancel() {
        // Disconnects the connection Http opened last. If this is called while doPost is reading,
        // the failure comes back as a FAIL response.
        http.close();
    }

    /**
     * 获取订单支付信息
     *
     * @param context
     * @param CustomerID
     * @param OrderFlowID
     * @param DealTime 包含时分秒
     * @param FlowID
     */
    public Response getOrderByFlowId(Context context, String CustomerID,
                                     String OrderFlowID, String DealTime, String FlowID) {
        // The FlowID argument becomes the request flow number and the response flowId. OrderFlowID
        // is what the server sees inside pluginData under the key "FlowID".
        this.FLOWID = FlowID;
        Map<String, Object> params = new HashMap<>();
        params.put("CustomerID", CustomerID);
        params.put("FlowID", OrderFlowID);
        params.put("DealTime", DealTime);
        return doPost("QueryOrderByFlowId", params);
    }

    /**
     * 执行Http请求
     */
    private Response doPost(String urlPlugin, Map<String, Object> params) {
        Response response = null;
        try {
            // When offline, no envelope is built and no request is made, so the response only
            // carries NETWORK_NOTALIVE plus the flow number.
            if (ApplicationUtil.NetWorkIsAlive(mContext)) {

                params = dealPostParams(urlPlugin, params);

                // baseUrl is changed in place on the first call: the base gets a slash, the ashx
                // path and a question mark. Later calls find "ashx" and reuse it.
                if (!baseUrl.contains("ashx")) {
                    baseUrl += "/" + ashx + "?";
                }
                String res = http.doRequest("POST", baseUrl, params);
                response = onParseResponse(res);

            } else {
                response = new HisenseResponse();
                response.errorCode = ResponseCode.NETWORK_NOTALIVE;
            }
        } catch (Exception e) {
            // Any exception lands here, including a PayException from Http. It becomes a FAIL
            // response holding the exception message, of a different response type than the parsed
            // success path.
            e.printStackTrace();
            response = new MallResponse();
            response.flag = Response.FLAG.FAIL;
            response.errorMessage = e.getMessage();
        } finally {
            // Runs on every outcome, so each response, failed or not, carries the flow number.
            response.flowId = this.FLOWID;
        }
        return response;
    }

    /**
     * 将返回的结果转为通用的Response
     */
    private Response onParseResponse(String jsonData) {
        Response response = new HisenseResponse();
        response.onParse(jsonData);
        return response;
    }

    /**
     * 处理请求参数
     */
    private Map<String, Object> dealPostParams(String urlPlugin, Map<String, Object> params) throws Exception {
        // With DEBUG on, the raw parameters are logged unencoded as key=value pairs joined with
        // "&", in HashMap order.
        if (DEBUG) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            Set<String> set;
            if (!params.isEmpty()) {
                set = params.keySet();
                for (String key : set) {
                    if (i == 0) {
                        builder.append(key + "=" + params.get(key));
                    } else {
                        builder.append("&" + key + "=" + params.get(key));
                    }
                    i++;
                }
            }
            LogUtil.log(TAG, builder.toString());
        }

        // A null map gives an empty field map, so the POST carries no fields.
        if (params == null)
            return new HashMap<>();
        // The envelope looks like {"plugin":"QueryOrderByFlowId","pluginData":{...}}. The token is
        // computed over exactly this string, so the same string must be the one sent.
        JSONObject requestParamsJson = new JSONObject();
        requestParamsJson.put("plugin", urlPlugin);
        JSONObject pluginDataJson = mapToJson(params);
        requestParamsJson.put("pluginData", pluginDataJson);
        String requestParams = requestParamsJson.toString();
        String token = generateToken(requestParams);
        // A fresh map replaces the caller's map, so the original fields travel only inside
        // requestParams.
        params = new HashMap<>();
        params.put("requestParams", requestParams);
        params.put("RequestFlow", generateFlowID());
        params.put("token", token);
        return params;
    }

    /**
     * 将map转为json
     */
    private JSONObject mapToJson(Map<String, Object> params) throws Exception {
        // Null values become empty strings. Strings and numbers are copied as they are. Other
        // Serializable or Parcelable objects are handed to JSONObject as objects. A value of any
        // other type is left out of the JSON.
        JSONObject mapToJsonData = new JSONObject();
        Set<String> keys = params.keySet();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            Object value = params.get(key);
            if (value == null) {
                mapToJsonData.put(key, "");
            } else {
                if (value instanceof String) {
                    mapToJsonData.put(key, value.toString());
                } else if (value instanceof Integer) {
                    mapToJsonData.put(key, (Integer) value);
                } else if (value instanceof Float) {
                    mapToJsonData.put(key, (Float) value);
                } else if (value instanceof Double) {
                    mapToJsonData.put(key, (Double) value);
                } else if (value instanceof Serializable) {
                    mapToJsonData.put(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    mapToJsonData.put(key, (Parcelable) value);
                }
            }
        }
        return mapToJsonData;
    }
}
