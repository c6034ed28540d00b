/*
 * Parses a raw response string into a list of promoted-member records, reading the entries from
 * data.List. The single data.Total count is copied into every record. Bad input gives an empty or
 * partial list instead of throwing.
 */
package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//推广人员统计详情
public class PromotionMemberDetail implements Serializable {

    private String EntryTime;
    private String Name;
    private String MobilePhone;
    private int Total;

    /**
     * json must not be null. Total is not read here; the list parser sets it afterwards.
     */
    public PromotionMemberDetail(JSONObject json) {
        this.EntryTime = json.optString("EntryTime");
        this.MobilePhone = json.optString("MobilePhone");
        this.Name = json.optString("Name");
    }

    public static List<PromotionMemberDetail> getPromotionProfitDetailList(String res) {
        // Starts non-null, so callers get an empty list for empty text, a missing data or List
        // key, or a JSON parse error.
        List<PromotionMemberDetail> list = new ArrayList<>();
        if (!StringUtil.isEmpty(res)) {
            try {
                JSONObject jo = new JSONObject(res);
                JSONObject jsonObject = jo.optJSONObject("data");
                if (jsonObject != null) {
                    // The same value goes into each record. For example, Total 37 with three
                    // entries gives three records that each hold 37.
                    int total = jsonObject.optInt("Total");
                    JSONArray jsonArray = jsonObject.optJSONArray("List");
                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws on an element that is not an object, and the
                            // empty catch then ends parsing while keeping the records already
                            // added. For example, [obj, 5, obj] gives one record.
                            JSONObject json = jsonArray.getJSONObject(i);
                            PromotionMemberDetail detail = new PromotionMemberDetail(json);
                            detail.setTotal(total);
                            list.add(detail);
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }
        return list;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String EntryTime) {
        this.EntryTime = EntryTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
