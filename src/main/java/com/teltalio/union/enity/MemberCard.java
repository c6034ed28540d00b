/*
 * Models a user's card parsed from JSON and offers static helpers over lists of cards.
 * onParseResponse turns each object into a MemberCard, with the array overload dropping elements
 * that are not objects; getList filters by CardType, getAuthList drops cards with IsAuth -1, and
 * sortIsAuthList moves cards with IsAuth 1 to the front. The card type is held as a CardType enum
 * but exposed to callers as its ordinal.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户银行卡数据模型
 */

public class MemberCard  implements Serializable {

    private String BankName;
    private String BankNum;
    private CardType mCardType;
    private int BankType;
    private String BankID;
    private int IsAuth;

    @Override
    public String toString() {
        return "MemberCard{" +
                "BankName='" + BankName + '\'' +
                ", BankNum='" + BankNum + '\'' +
                ", mCardType=" + mCardType +
                ", BankType=" + BankType +
                ", BankID='" + BankID + '\'' +
                ", IsAuth=" + IsAuth +
                '}';
    }

    public static MemberCard onParseResponse(JSONObject object){
        if(object == null){
            return null;
        }else{
            // A "CardType" value outside 0 to 2 makes the enum lookup below throw
            // ArrayIndexOutOfBoundsException instead of returning null.
            MemberCard memberCard = new MemberCard();
            memberCard.BankName = object.optString("BankName");
            memberCard.BankNum = object.optString("CardNumber");
            // CardType is the enum's ordinal (0 bank card, 2 prepaid card); prepaid when missing.
            // BankCardType goes into BankType only.
            memberCard.mCardType = CardType.values()[object.optInt("CardType", 2)];
            memberCard.BankType = object.optInt("BankCardType");
            memberCard.BankID = object.optString("ID");
            memberCard.IsAuth = object.optInt("IsAuth");
            return memberCard;
        }
    }

    /**
     * Returns null for a null or empty array; otherwise a list that is empty if no element is a
     * JSON object.
     */
    public static List<MemberCard> onParseResponse(JSONArray array){
        if(array == null||array.length()<=0)
        {
            return null;
        }else{
            List<MemberCard> memberCards = new ArrayList<MemberCard>();
            for(int i=0;i<array.length();i++){
                JSONObject jsonObject = array.optJSONObject(i);
                MemberCard memberCard = onParseResponse(jsonObject);
                if(memberCard!=null){
                    memberCards.add(memberCard);
                }
            }
            return memberCards;
        }
    }
    /**
     * Returns null for null or empty input, otherwise a new list, possibly empty. A card whose
     * mCardType was never set, built with new and no setCardType, makes the equals call throw
     * NullPointerException.
     */
    public static List<MemberCard> getList(List<MemberCard> memberCards,CardType cardType){

        if(memberCards==null||memberCards.size()<=0){
            return null;
        }else{
            List<MemberCard> results = new ArrayList<MemberCard>();
            for(MemberCard memberCard:memberCards){
                if(memberCard.mCardType.equals(cardType)){
                    results.add(memberCard);
                }
            }
            return results;
        }
    }
    /**
     * Keeps every card whose IsAuth is not -1; a missing "IsAuth" key parses as 0, so such cards
     * are kept. Example: IsAuth values 1, 0, -1 give a list of the first two.
     */
    public static List<MemberCard> getAuthList(List<MemberCard> memberCards){
        if(memberCards==null||memberCards.size()<=0){
            return null;
        }else{
            List<MemberCard> results = new ArrayList<MemberCard>();
            for(MemberCard memberCard:memberCards){
                if(memberCard.IsAuth!=-1){
                    results.add(memberCard);
                }
            }
            return results;
        }
    }
    /**
     * Sorts the given list in place and returns that same list, so the caller's list is reordered.
     * Example: IsAuth values 0, 1, -1, 1 become 1, 1, 0, -1.
     */
    public static List<MemberCard> sortIsAuthList(List<MemberCard> list) {
        Collections.sort(list, new Comparator<MemberCard>() {
            @Override
            public int compare(MemberCard lhs, MemberCard rhs) {
                // Cards with IsAuth == 1 come first; the sort is stable, so other order is kept.
                return ((lhs.getIsAuth()==1)?0:1) - ((rhs.getIsAuth()==1)?0:1);
            }
        });
        return list;
    }
    public static enum CardType{
        BankCard,SolidCard,PrepaymentCard
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNum() {
        return BankNum;
    }

    public void setBankNum(String bankNum) {
        BankNum = bankNum;
    }

    public int getBankType() {
        return BankType;
    }

    public void setBankType(int bankType) {
        BankType = bankType;
    }

    public int getIsAuth() {
        return IsAuth;
    }

    public void setIsAuth(int isAuth) {
        IsAuth = isAuth;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }
    public int getCardType(){
        return mCardType.ordinal();
    }
    /**
     * Uses the same ordinal lookup as parsing, so values outside 0 to 2 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setCardType(int cardType){
        mCardType = CardType.values()[cardType];
    }
}
