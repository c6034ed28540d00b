/*
 * CommodiType is a category tree node read from JSON: parent id, name, PTypeID, product count kept
 * as text, a Bound value and an optional Sub object holding child categories and their total. The
 * constructor recurses through onPuse for children, so nested levels parse the same way. onPuse
 * can put an extra "全部" entry first carrying the summed count, guarded by a static flag shared by
 * every call, while onPuseNoAll parses without that entry. page and isSelected carry paging and
 * selection state.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodiType implements Serializable {

    String ParentID;//上级
    String TypeName;//名称
    String PTypeID;
    List<CommodiType> sub;
    int subTotal;
    /**
     * Paging starts at page 1.
     */
    int page = 1;
    String Border;
    String nubs;
    boolean isSelected;

    public CommodiType(JSONObject object) {
        ParentID = object.optString("ParentID");
        TypeName = object.optString("TypeName");
        PTypeID = object.optString("PTypeID");
        nubs = object.optString("ProductCount");
        Border = object.optString("Bound");
        // Sub is read only when the key exists; subTotal comes from its Total and the children
        // from its List array, which go through onPuse and so also see the shared isAdd flag.
        if (object.has("Sub")) {
            JSONObject sub = object.optJSONObject("Sub");
            subTotal = sub.optInt("Total");
            this.sub = onPuse(sub.optJSONArray("List"));
        }
    }

    public CommodiType() {
    }

    public String getNubs() {
        return nubs;
    }

    public void setNubs(String nubs) {
        this.nubs = nubs;
    }

    /**
     * Static, so it is shared by all instances and calls: once onPuse sets it, later onPuse calls
     * skip the "全部" entry until something sets it back to false.
     */
    public static boolean isAdd = false;

    public static ArrayList<CommodiType> onPuse(JSONArray jarray) {
        ArrayList<CommodiType> commodiTypes = null;
        if (jarray != null && jarray.length() > 0) {
            commodiTypes = new ArrayList<CommodiType>();

            // 首次遇到含 "items" 的数据时，在最前面插入一个"全部"分类
            if (jarray.toString().contains("items") && !isAdd) {
                CommodiType d = new CommodiType();
                d.setNubs("0");
                d.setTypeName("全部");
                d.setPTypeID("");
                d.setParentID("");
                commodiTypes.add(0, d);
                isAdd = true;
            }

            // Each element must carry a numeric ProductCount: a missing one reads as an empty
            // string and Integer.parseInt throws NumberFormatException.
            int falg = 0;
            for (int i = 0; i < jarray.length(); i++) {
                CommodiType commodiType = new CommodiType(jarray.optJSONObject(i));
                falg += Integer.parseInt(commodiType.getNubs());
                commodiTypes.add(commodiType);
            }
            // 第一项的数量设为所有分类商品数量之和
            if (jarray.toString().contains("items")) {
                // Index 0 gets the total whenever the array text contains "items", whether or not
                // this call added "全部"; for two categories with counts 3 and 5 it becomes "8".
                commodiTypes.get(0).setNubs(falg + "");
            }


        }
        return commodiTypes;
    }

    /**
     * Same parsing as onPuse without the extra entry or the shared flag; ProductCount must still
     * parse as an integer, and null comes back for a null or empty array.
     */
    public static ArrayList<CommodiType> onPuseNoAll(JSONArray jarray) {
        ArrayList<CommodiType> commodiTypes = null;
        if (jarray != null && jarray.length() > 0) {
            commodiTypes = new ArrayList<CommodiType>();

            int falg = 0;
            for (int i = 0; i < jarray.length(); i++) {
                CommodiType commodiType = new CommodiType(jarray.optJSONObject(i));
                falg += Integer.parseInt(commodiType.getNubs());
                commodiTypes.add(commodiType);
            }

        }
        return commodiTypes;
    }


    public String getParentID() {
        return ParentID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getPTypeID() {
        return PTypeID;
    }

    public void setPTypeID(String PTypeID) {
        this.PTypeID = PTypeID;
    }

    public List<CommodiType> getSub() {
        return sub;
    }

    public void setSub(List<CommodiType> sub) {
        this.sub = sub;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public String getBorder() {
        return Border;
    }
}
