/*
 * MarketItem is one row of the market page, tagged with a Type that selects how it is rendered.
 * Raw Type 0 rows carry ad groups and Type 1 rows carry products. onParse(JSONArray) splits each
 * Type 0 entry into layout rows typed 21 to 24 according to the slot key of each ad group, while
 * onpuse parses a single row without splitting. Each row keeps the PhotoPath of the JSON entry it
 * came from.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketItem implements Serializable {
    //轮播
    public static final int MARKET_DATA_TYPE_AD_SLIDE = 21;
    //相对
    public static final int MARKET_DATA_TYPE_AD_RELATIVE = 22;
    /**
     * Layout type given to each 0009 ad group in onParse(JSONArray); types 21, 22 and 24 take 0005
     * groups, 0006 to 0008 groups and 0010 to 0012 groups respectively.
     */
    public static final int MARKET_DATA_TYPE_AD_LINEAR_2 = 23;
    //3个水平
    public static final int MARKET_DATA_TYPE_AD_LINEAR_3 = 24;


    /**
     * 默认 广告
     */
    public static final int MARKET_DATA_TYPE_AD = 0;
    /**
     * 默认 item
     */
    public static final int MARKET_DATA_TYPE_PRODUCT = 1;
    //类型
    int Type = -1;

    /**
     * 图片
     */
    String PhotoPath;
    /**
     * Starts as an empty list so the split rows in onParse can append groups through getAdItem
     * without a null check.
     */
    List<ADKeyItem> AdItem = new ArrayList<ADKeyItem>();


    /**
     * 产品
     */
    List<Product> ProductItem;


    /**
     * Parses one row without splitting: Type 0 takes the groups under list or List, Type 1 takes
     * products from Product.onParse, and any other Type leaves AdItem empty and ProductItem null.
     * AdItem becomes null when Type is 0 and no groups are found.
     */
    public static MarketItem onpuse(JSONObject jsonObject) {
        MarketItem data = new MarketItem();
        data.setType(jsonObject.optInt("Type"));
        data.setPhotoPath(jsonObject.optString("PhotoPath"));
        // optInt yields 0 for a missing Type, so this check only excludes an explicit -1, and an
        // entry without Type is handled as an ad row.
        if (data.getType() != -1) {
            if (data.getType() == 0) {
                data.setAdItem(ADKeyItem.onParse(jsonObject));
            } else if (data.getType() == MARKET_DATA_TYPE_PRODUCT) {
                data.setProductItem(Product.onParse(jsonObject));
            }
        }

        return data;
    }

    public static List<MarketItem> onParse(JSONObject jsonObject) {

        // Only the capitalised "List" key is read here, unlike ADKey and ADKeyItem, which also try
        // "list".
        JSONArray jsonArray = jsonObject.optJSONArray("List");

        return onParse(jsonArray);
    }

    public static List<MarketItem> onParse(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<MarketItem> list = new ArrayList<MarketItem>();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // This row object itself enters the list only for Type 1; a Type 0 entry
                    // contributes only the split rows built from it, and rows of any other Type
                    // are dropped.
                    MarketItem data = new MarketItem();
                    data.setType(jsonObject.optInt("Type"));
                    data.setPhotoPath(jsonObject.optString("PhotoPath"));
                    if (data.getType() != -1) {
                        if (data.getType() == 0) {
                            List<ADKeyItem> itemAdList = ADKeyItem.onParse(jsonObject);
                            // A Type 0 entry with no ad groups contributes no row at all.
                            if (itemAdList == null) {
                                continue;
                            }
                            // 按广告位键值拆分成不同布局的条目
                            MarketItem relative = null;
                            // relative and linear3 are declared inside the entry loop, so grouping
                            // never crosses JSON entries.
                            MarketItem linear3 = null;
                            // Slots 0005 and 0009 give one row per group; 0006 to 0008 share one
                            // relative row and 0010 to 0012 share one linear3 row, each placed
                            // where its first group appears. For keys 0005, 0006, 0010, 0007, 0011
                            // the rows come out as slide, relative holding 0006 and 0007, then
                            // linear3 holding 0010 and 0011. Groups with any other key are
                            // dropped.
                            for (ADKeyItem adKeyItem : itemAdList) {

                                if (adKeyItem.getADKeyType().equals("0005")) {
                                    MarketItem p = new MarketItem();
                                    p.setType(MARKET_DATA_TYPE_AD_SLIDE);
                                    p.setPhotoPath(data.getPhotoPath());
                                    p.getAdItem().add(adKeyItem);
                                    list.add(p);
                                } else if (adKeyItem.getADKeyType().equals("0006")) {
                                    // Created on the first 0006, 0007 or 0008 group of this entry
                                    // and added to the list at once, so later groups of those keys
                                    // join it at that position.
                                    if (relative == null) {
                                        relative = new MarketItem();
                                        relative.setType(MARKET_DATA_TYPE_AD_RELATIVE);
                                        relative.setPhotoPath(data.getPhotoPath());
                                        list.add(relative);
                                    }
                                    relative.getAdItem().add(adKeyItem);
                                } else if (adKeyItem.getADKeyType().equals("0007")) {
                                    if (relative == null) {
                                        relative = new MarketItem();
                                        relative.setType(MARKET_DATA_TYPE_AD_RELATIVE);
                                        relative.setPhotoPath(data.getPhotoPath());
                                        list.add(relative);
                                    }
                                    relative.getAdItem().add(adKeyItem);
                                } else if (adKeyItem.getADKeyType().equals("0008")) {
                                    if (relative == null) {
                                        relative = new MarketItem();
                                        relative.setType(MARKET_DATA_TYPE_AD_RELATIVE);
                                        relative.setPhotoPath(data.getPhotoPath());
                                        list.add(relative);
                                    }
                                    relative.getAdItem().add(adKeyItem);
                                } else if (adKeyItem.getADKeyType().equals("0009")) {
                                    MarketItem p = new MarketItem();
                                    p.setType(MARKET_DATA_TYPE_AD_LINEAR_2);
                                    p.setPhotoPath(data.getPhotoPath());
                                    p.getAdItem().add(adKeyItem);
                                    list.add(p);
                                } else if (adKeyItem.getADKeyType().equals("0010")) {
                                    // Same pattern as relative: the first 0010, 0011 or 0012 group
                                    // of the entry fixes this row's position.
                                    if (linear3 == null) {
                                        linear3 = new MarketItem();
                                        linear3.setType(MARKET_DATA_TYPE_AD_LINEAR_3);
                                        linear3.setPhotoPath(data.getPhotoPath());
                                        list.add(linear3);
                                    }
                                    linear3.getAdItem().add(adKeyItem);
                                } else if (adKeyItem.getADKeyType().equals("0011")) {
                                    if (linear3 == null) {
                                        linear3 = new MarketItem();
                                        linear3.setType(MARKET_DATA_TYPE_AD_LINEAR_3);
                                        linear3.setPhotoPath(data.getPhotoPath());
                                        list.add(linear3);
                                    }
                                    linear3.getAdItem().add(adKeyItem);
                                } else if (adKeyItem.getADKeyType().equals("0012")) {
                                    if (linear3 == null) {
                                        linear3 = new MarketItem();
                                        linear3.setType(MARKET_DATA_TYPE_AD_LINEAR_3);
                                        linear3.setPhotoPath(data.getPhotoPath());
                                        list.add(linear3);
                                    }
                                    linear3.getAdItem().add(adKeyItem);
                                }
                            }
                        } else if (data.getType() == MARKET_DATA_TYPE_PRODUCT) {
                            // Products come from this entry's List array, with the entry's
                            // PhotoPath passed along to Product.onParse.
                            data.setProductItem(Product.onParse(jsonObject.optJSONArray("List"), data.getPhotoPath()));
                            list.add(data);
                        }
                    }
                }
                // Null, not an empty list, for a null or empty array; a non-empty array can still
                // give an empty list when no entry yields a row.
                return list;
            } else
                return null;
        } else
            return null;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }

    public List<ADKeyItem> getAdItem() {
        return AdItem;
    }

    public List<Product> getProductItem() {
        return ProductItem;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setAdItem(List<ADKeyItem> adItem) {
        AdItem = adItem;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public void setProductItem(List<Product> productItem) {
        ProductItem = productItem;
    }

}
