/*
 * Holds one transaction record as six strings and builds records from JSON in three ways.
 * onParseResponse(JSONObject) reads all six keys through the setters, and the array overload calls
 * it once per element. getCardReply parses raw text, takes its "datalist" array and fills each
 * record inline with the same six keys. The two paths share no code, so a renamed or added key has
 * to be changed in both.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MianXiQia_Income_Info implements Serializable {
    private String transTime;
    private String transUpUser;
    private String transAmount;
    private String backProfitAmount;
    private String transUserMobilePhone;
    /**
     * Both parsers read this value, but toString leaves it out, so logged records do not show it.
     */
    private String consumeScene;

    public void setConsumeScene(String consumeScene) {
        this.consumeScene = consumeScene;
    }

    public String getConsumeScene() {
        return consumeScene;
    }

    public void setTransUserMobilePhone(String transUserMobilePhone) {
        this.transUserMobilePhone = transUserMobilePhone;
    }

    public String getTransUserMobilePhone() {
        return transUserMobilePhone;
    }

    @Override
    public String toString() {
        return "MianXiQia_Income_Info{" +
                "transTime='" + transTime + '\'' +
                ", transUpUser='" + transUpUser + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", backProfitAmount='" + backProfitAmount + '\'' +
                ", transUserMobilePhone='" + transUserMobilePhone + '\'' +
                '}';
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransUpUser(String transUpUser) {
        this.transUpUser = transUpUser;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setBackProfitAmount(String backProfitAmount) {
        this.backProfitAmount = backProfitAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransUpUser() {
        return transUpUser;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getBackProfitAmount() {
        return backProfitAmount;
    }

    /**
     * Null input gives null. optString turns absent keys into "", so no field of a parsed record
     * is null, even for {}.
     */
    public static MianXiQia_Income_Info onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Income_Info info = new MianXiQia_Income_Info();
        info.setTransTime(json.optString("transTime"));
        info.setTransUpUser(json.optString("transUpUser"));
        info.setTransAmount(json.optString("transAmount"));
        info.setBackProfitAmount(json.optString("backProfitAmount"));
        info.setTransUserMobilePhone(json.optString("transUserMobilePhone"));
        info.setConsumeScene(json.optString("consumeScene"));

        return info;
    }

    /**
     * Reads the records under "datalist" from a raw JSON string. Unlike onParseResponse, a bad
     * string yields an empty list instead of null. A missing or non-array "datalist" also yields
     * an empty list.
     */
    public static List<MianXiQia_Income_Info> getCardReply(String jsonStr) {

        // Created before the try so that records added before an exception are still returned.
        List<MianXiQia_Income_Info> mcardlist = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray("datalist");

            // optJSONArray gives null for an absent or non-array "datalist", and the null test in
            // the loop condition then skips the loop.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // Unlike optJSONObject in the array parser, getJSONObject throws on a non-object
                // element. The catch then ends the loop and keeps what was added: a datalist of
                // [{...},{...},7] yields two records.
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                MianXiQia_Income_Info mianXiQia_income_info = new MianXiQia_Income_Info();
                mianXiQia_income_info.setBackProfitAmount(jsonObject1.optString("backProfitAmount"));
                mianXiQia_income_info.setTransUpUser(jsonObject1.optString("transUpUser"));
                mianXiQia_income_info.setTransAmount(jsonObject1.optString("transAmount"));
                mianXiQia_income_info.setTransTime(jsonObject1.optString("transTime"));
                mianXiQia_income_info.setTransUserMobilePhone(jsonObject1.optString("transUserMobilePhone"));
                mianXiQia_income_info.setConsumeScene(jsonObject1.optString("consumeScene"));
                mcardlist.add(mianXiQia_income_info);

            }

        } catch (JSONException e) {
            // The exception is only printed, so callers get a list either way and cannot tell
            // failed text from a reply with no records.
            e.printStackTrace();
        }
        return mcardlist;

    }

    /**
     * A null or empty array gives null, whereas getCardReply gives an empty list for bad input.
     * Non-object elements come back null from optJSONObject and are skipped.
     */
    public static List<MianXiQia_Income_Info> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Income_Info> infos = new ArrayList<MianXiQia_Income_Info>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MianXiQia_Income_Info info = onParseResponse(jsonArray.optJSONObject(i));
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
