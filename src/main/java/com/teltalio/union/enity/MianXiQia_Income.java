/*
 * Holds two income totals as strings, plus a list of detail records, and builds instances from
 * JSON. The array parser walks the array and hands each element to the single-object parser,
 * keeping the non-null results. The single-object parser fills only the two totals, so the list
 * stays null until setList is called.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MianXiQia_Income implements Serializable {
    private String thisMonthInCome;
    private String totalInCome;
  /**
   * Both parsers leave this null, and only setList fills it; toString prints it as "null" until
   * then.
   */
  private List<MianXiQia_Income_Info> list;

    public void setList(List<MianXiQia_Income_Info> list) {
        this.list = list;
    }

    public List<MianXiQia_Income_Info> getList() {
        return list;
    }

    public void setThisMonthInCome(String thisMonthInCome) {
        this.thisMonthInCome = thisMonthInCome;
    }

    public void setTotalInCome(String totalInCome) {
        this.totalInCome = totalInCome;
    }

    public String getThisMonthInCome() {
        return thisMonthInCome;
    }

    public String getTotalInCome() {
        return totalInCome;
    }

    @Override
    public String toString() {
        return "MianXiQia_Income{" +
                "thisMonthInCome='" + thisMonthInCome + '\'' +
                ", totalInCome='" + totalInCome + '\'' +
                ", list=" + list +
                '}';
    }
    /**
     * Null input gives null. Absent keys become "" through optString, so both totals are non-null
     * on a parsed object.
     */
    public static MianXiQia_Income onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Income income = new MianXiQia_Income();
        income.thisMonthInCome = json.optString("thisMonthInCome");
        income.totalInCome = json.optString("totalInCome");

        return income;
    }
    /**
     * A null or empty array gives null rather than an empty list, so callers must check for null.
     * optJSONObject returns null for a non-object element, which is then skipped: [{...}, 5]
     * yields a one-item list.
     */
    public static List<MianXiQia_Income> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Income> incomes = new ArrayList<MianXiQia_Income>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MianXiQia_Income income = onParseResponse(jsonArray.optJSONObject(i));
            if (income != null) {
                incomes.add(income);
            }
        }
        return incomes;
    }
}
