/*
 * MarketAll wraps one page of market data: a has-more flag and the rows parsed from the object's
 * List array.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class MarketAll implements Serializable{

    boolean HasMore;
    ArrayList<MarketItem> item;


    public static   MarketAll onpuse(JSONObject jsonObject){

        MarketAll data = new MarketAll();
        // Only HasMore equal to 1 gives true; a missing key reads as 0.
        data.setHasMore(jsonObject.optInt("HasMore") == 1 ? true : false);
        // The cast holds because MarketItem.onParse builds an ArrayList; item is null when List is
        // missing or empty.
        data.setItem((ArrayList<MarketItem>) MarketItem.onParse(jsonObject));
        return data;
    }


    public ArrayList<MarketItem> getItem() {
        return item;
    }

    public boolean isHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean hasMore) {
        HasMore = hasMore;
    }

    public void setItem(ArrayList<MarketItem> item) {
        this.item = item;
    }

}
