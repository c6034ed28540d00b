/*
 * Parses the account list found under Data, then Channels, then a key the caller chooses, into
 * AliPay_WX objects that hold a state, a third-party user id, a name and a head image. onPrase
 * fills the fields directly, and the setters and getters only expose them. toString prints all
 * four fields for logging. While parsing, head-image addresses that start with "https" are
 * rewritten to start with "http".
 */
package com.teltalio.union.enity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付宝和微信列表实体类
 */

public class AliPay_WX implements Serializable {
    private String State; // 状态
    private String ThirdUserID;
    private String Name;
    private String HeadImage;
    @Override
    public String toString() {
        return "AliPay_WX{" +
                "State='" + State + '\'' +
                ", ThirdUserID='" + ThirdUserID + '\'' +
                ", Name='" + Name + '\'' +
                ", HeadImage='" + HeadImage + '\'' +
                '}';
    }

    public void setState(String state) {
        State = state;
    }

    public void setThirdUserID(String thirdUserID) {
        ThirdUserID = thirdUserID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getState() {
        return State;
    }

    public String getThirdUserID() {
        return ThirdUserID;
    }

    public String getName() {
        return Name;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    /**
     * The array argument selects which list under Channels is read. A null response returns null,
     * but a missing Data, Channels or named array returns an empty list, so callers see these two
     * cases differently.
     */
    public static List<AliPay_WX> onPrase(JSONObject response,String array){
        if (null == response)return null;
        AliPay_WX aliPay_wx;
        List<AliPay_WX> listOptrate = new ArrayList<AliPay_WX>();

        JSONObject optdata = response.optJSONObject("Data");
        JSONObject channels = optdata == null ? null : optdata.optJSONObject("Channels");
        JSONArray  accounts = channels == null ? null : channels.optJSONArray(""+array);
        if (accounts == null) return listOptrate;
        for(int i=0; i<accounts.length(); i++)
        {
            JSONObject jsonObject = accounts.optJSONObject(i);
            aliPay_wx = new AliPay_WX();

            aliPay_wx.State = jsonObject.optString("State");
            aliPay_wx.ThirdUserID = jsonObject.optString("ThirdUserID");
            aliPay_wx.Name = jsonObject.optString("Name");
            // https 头像地址改为 http
            if(!TextUtils.isEmpty(jsonObject.optString("HeadImage"))){
                if(jsonObject.optString("HeadImage").substring(0,5).toString().equals("https")){
                    aliPay_wx.HeadImage = "http"+jsonObject.optString("HeadImage").substring(5);
                }else{
                    aliPay_wx.HeadImage = jsonObject.optString("HeadImage");
                }
            }else{
                // Reached when the key is absent or empty; optString then yields "", so HeadImage
                // is never null after parsing.
                aliPay_wx.HeadImage =  jsonObject.optString("HeadImage");

            }

            listOptrate.add(aliPay_wx);
        }

        return listOptrate;
    }
}
