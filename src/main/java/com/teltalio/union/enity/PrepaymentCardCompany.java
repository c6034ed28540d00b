/*
 * Turns JSON company entries holding a name and a code into PrepaymentCardCompany objects. It can
 * parse one object, or a whole array by applying the single-object parser to each element and
 * skipping any element that yields null.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//预付卡支付公司对象
public class PrepaymentCardCompany implements Serializable{
      private String Name;
      private String Code;

    //解析公司单体对象
    public static PrepaymentCardCompany onParseResponse(JSONObject jsonObject){
        // Null input gives null. Absent keys leave Name and Code as empty strings.
        PrepaymentCardCompany prepaymentCardCompany = null;
        if(jsonObject != null){
            prepaymentCardCompany = new PrepaymentCardCompany();

            prepaymentCardCompany.Name = jsonObject.optString("Name");
            prepaymentCardCompany.Code = jsonObject.optString("Code");
        }
        return prepaymentCardCompany;
    }

    //解析多个对象(多个公司)
    public static List<PrepaymentCardCompany> onParseResponse(JSONArray jsonArray){
        // A null or empty array returns null rather than an empty list. Elements that are not JSON
        // objects come back from optJSONObject as null and are skipped below.
        List<PrepaymentCardCompany> prepaymentCardCompanyList = null;
        if(jsonArray != null && jsonArray.length() > 0){
            prepaymentCardCompanyList = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                PrepaymentCardCompany paymentCardCompany = onParseResponse(jsonArray.optJSONObject(i));
                if(paymentCardCompany != null){
                    prepaymentCardCompanyList.add(paymentCardCompany);
                }
            }
        }
        return prepaymentCardCompanyList;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
