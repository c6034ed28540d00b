/*
 * Reads a member's name, photo, member ID and account ID from a JSON string given to the
 * constructor; if the string is empty or not valid JSON, all four fields stay null.
 */
package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class MemberTransferInfo {
    private String Name;
    private String HeadPhoto;
    private String MemberID;
    private String AccountID;

    public MemberTransferInfo(String BodyJson ){
        if(!StringUtil.isEmpty(BodyJson)){
            try{
                JSONObject json = new JSONObject(BodyJson);
                this.Name = json.optString("Name");
                this.HeadPhoto = json.optString("HeadPhoto");
                this.MemberID = json.optString("MemberID");
                this.AccountID = json.optString("AccountID");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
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

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }
}
