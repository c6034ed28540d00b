/*
 * Parses brand categories, each with an id, a name and an array of float points, from a response
 * whose "list" array holds the categories. onParse first stores the response's "titleIconPath" in
 * a static field, so every BrandType instance, older ones included, reports the most recently
 * parsed path. The array parser hands each element to the object parser.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌类型
 */
public class BrandType implements Serializable {
    private String TypeID;    //	类型Id
    private String TypeName;    //	名称
    /**
     * Static, so each onParse call overwrites it for all instances, and the instance setter
     * likewise changes it for every object.
     */
    private static String titleIconPath;//标题图片的路径
    private Float[] bound;//点

    public static BrandType onParseResponse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        BrandType brandType = new BrandType();
        brandType.TypeID = jsonObject.optString("TypeID");
        brandType.TypeName = jsonObject.optString("TypeName");
        JSONArray jsonArray = jsonObject.optJSONArray("bound");
        // A missing "bound" array gives a zero-length array rather than null, so getBound never
        // returns null for a parsed object.
        brandType.bound = new Float[jsonArray == null ? 0 : jsonArray.length()];
        for (int i=0;jsonArray != null && i<jsonArray.length();i++){
            // optDouble gives NaN for a missing or non-numeric element, and the value stays NaN
            // after the float cast.
            brandType.bound[i] = (float) jsonArray.optDouble(i);
        }
        return brandType;
    }

    public static List<BrandType> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<BrandType> bandTypes = new ArrayList<BrandType>();
        BrandType brandType;
        for (int i = 0; i < jsonArray.length(); i++) {
            brandType = onParseResponse(jsonArray.optJSONObject(i));
            if (brandType != null)
                bandTypes.add(brandType);
        }
        return bandTypes;
    }

    /**
     * The object must not be null; the method returns null when "list" is absent or empty.
     */
    public static List<BrandType> onParse(JSONObject object) {
        titleIconPath = object.optString("titleIconPath");
        JSONArray jsonArray = object.optJSONArray("list");
        return onParseResponse(jsonArray);
    }

    /**
     * 类型Id
     */
    public String getTypeID() {
        return TypeID;
    }

    /**
     * 类型Id
     */
    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    /**
     * 名称
     */
    public String getTypeName() {
        return TypeName;
    }

    /**
     * 名称
     */
    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getTitleIconPath() {
        return titleIconPath;
    }

    public void setTitleIconPath(String titleIconPath) {
        BrandType.titleIconPath = titleIconPath;
    }

    public Float[] getBound() {
        return bound;
    }

    public void setBound(Float[] bound) {
        this.bound = bound;
    }

}
