/*
 * Builds a tree of member business records from JSON. onParseResponse(JSONObject) copies the
 * string fields and the nested PromotionInfo and, only for members whose "IsPromotion" is "1",
 * passes the "Subs" array to onParseResponse(JSONArray), which calls the object overload again for
 * each element. The two overloads thus recurse as deep as the "Subs" nesting goes. Every string
 * comes from optString, so absent keys become empty strings.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberBusinessInfo implements Serializable {

    private String ParentMemberID;
    private String BusinessAreaID;
    private String AccountID;
    private String MemberID;
    private String Credit;
    private String SoloCredit;
    private String SelfPromotionID;
    private String IsShowWealth;
    private String WXName;
    private String HeadWxImg;
    private String NoPayPwd;
    /**
     * Raw "IsPromotion" text; IsPromotion below is derived from it only during parsing, and the
     * setters do not keep the two in step.
     */
    private String promotion;
    private PromotionInfo promotionInfo;
    private boolean IsPromotion;
    /**
     * Child records; null for members that are not promoted, and also when "Subs" is missing or
     * empty.
     */
    private List<MemberBusinessInfo> mSubs;

    public void setNoPayPwd(String noPayPwd) {
        NoPayPwd = noPayPwd;
    }
    public String getNoPayPwd() {
        return NoPayPwd;
    }

    public String getParentMemberID() {
        return ParentMemberID;
    }

    public void setParentMemberID(String parentMemberID) {
        ParentMemberID = parentMemberID;
    }
    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public static MemberBusinessInfo onParseResponse(JSONObject object){
        if(object == null){
            return null;
        }else{
            MemberBusinessInfo memberBusinessInfo = new MemberBusinessInfo();
            memberBusinessInfo.BusinessAreaID = object.optString("BusinessAreaID");
            memberBusinessInfo.AccountID = object.optString("AccountID");
            memberBusinessInfo.MemberID = object.optString("MemberID");
            memberBusinessInfo.Credit = object.optString("Credit");
            memberBusinessInfo.SoloCredit = object.optString("SoloCredit");
            memberBusinessInfo.SelfPromotionID = object.optString("SelfPromotionID");
            memberBusinessInfo.IsShowWealth = object.optString("IsShowWealth");
            memberBusinessInfo.WXName = object.optString("WXName");
            memberBusinessInfo.ParentMemberID = object.optString("ParentMemberID");
            memberBusinessInfo.HeadWxImg = object.optString("HeadWxImg");
            memberBusinessInfo.promotion = object.optString("IsPromotion");
            memberBusinessInfo.NoPayPwd = object.optString("NoPayPwd");
            // Receives whatever optJSONObject returns, which is null when the block is absent or
            // not an object.
            memberBusinessInfo.promotionInfo = PromotionInfo.onParseResponse(object.optJSONObject("PromotionInfo"));
            // Only the exact string "1" counts; "true", "01" or an empty string all make
            // IsPromotion false, and a "Subs" array on such a member is ignored, leaving mSubs
            // null.
            if("1".equals(memberBusinessInfo.promotion)){
                memberBusinessInfo.IsPromotion = true;
                JSONArray array = object.optJSONArray("Subs");
                memberBusinessInfo.mSubs = onParseResponse(array);
            }else{
                memberBusinessInfo.IsPromotion = false;
            }
            return memberBusinessInfo;
        }
    }
    /**
     * Returns null, not an empty list, for a null or empty array.
     */
    public static List<MemberBusinessInfo> onParseResponse(JSONArray array){
        if(array == null||array.length()==0){
            return null;
        }else{
            List<MemberBusinessInfo> memberBusinessInfos = new ArrayList<MemberBusinessInfo>();
            for(int i=0;i<array.length();i++){
                // optJSONObject yields null for an element that is not an object, and the object
                // overload then returns null, which is still added; the list therefore has exactly
                // array.length() entries and may contain nulls.
                MemberBusinessInfo memberBusinessInfo = onParseResponse(array.optJSONObject(i));
                memberBusinessInfos.add(memberBusinessInfo);
            }
            return memberBusinessInfos;
        }
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getSoloCredit() {
        return SoloCredit;
    }

    public void setSoloCredit(String soloCredit) {
        SoloCredit = soloCredit;
    }

    public String getSelfPromotionID() {
        return SelfPromotionID;
    }

    public void setSelfPromotionID(String selfPromotionID) {
        SelfPromotionID = selfPromotionID;
    }

    public String getIsShowWealth() {
        return IsShowWealth;
    }

    public void setIsShowWealth(String isShowWealth) {
        IsShowWealth = isShowWealth;
    }

    public String getWXName() {
        return WXName;
    }

    public void setWXName(String WXName) {
        this.WXName = WXName;
    }

    public String getHeadWxImg() {
        return HeadWxImg;
    }

    public void setHeadWxImg(String headWxImg) {
        HeadWxImg = headWxImg;
    }

    public boolean isIsPromotion() {
        return IsPromotion;
    }

    public void setIsPromotion(boolean isPromotion) {
        IsPromotion = isPromotion;
    }

    public String getBusinessAreaID() {
        return BusinessAreaID;
    }

    public void setBusinessAreaID(String businessAreaID) {
        BusinessAreaID = businessAreaID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public List<MemberBusinessInfo> getmSubs() {
        return mSubs;
    }

    public void setmSubs(List<MemberBusinessInfo> MemberBusinessInfos) {
        this.mSubs = MemberBusinessInfos;
    }
}
