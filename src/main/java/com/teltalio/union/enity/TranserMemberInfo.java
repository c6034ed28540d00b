/*
 * Holds the member id, phone, name and head photo of one user from a search result, parsed from a
 * JSON object.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/*
  用户搜索返回的列表
 */
public class TranserMemberInfo implements Serializable {
    private String MemberID;                //用户搜索的时候返回的用户id
    private String MobilePhone;             //用户搜索的时候返回的电话
    private String Name;                    //用户搜索的时候返回的名字
    private String HeadPhoto;               //头像

    public TranserMemberInfo(JSONObject jo){
        // A null object leaves all four fields null. Missing keys give empty strings.
        if(jo != null){
            // The key read is "MemmberID", spelled differently from the field, so only a response
            // that uses that exact key fills MemberID.
            this.MemberID = jo.optString("MemmberID");
            this.MobilePhone = jo.optString("MobilePhone");
            this.Name = jo.optString("Name");
            this.HeadPhoto = jo.optString("HeadPhoto");
        }
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }
}
