/*
 * Bundles the home-screen data from one JSON object. Recommended stores come from its "PC" object,
 * and advertisements come from its "AD" object as a map with string keys, using the mall package's
 * HomeAdvertising rather than the one in this package.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeViewShowData implements Serializable {
    private List<HomeRecommendStore> homeRecommendStores;
    private Map<String, com.teltalio.model.mall.HomeAdvertising> advertisings;

    /**
     * Parsing "PC" through getList(JSONObject) also replaces HomeRecommendStore's shared
     * LogoAndFacePhotoPath. A missing PC object gives a null list, and a null argument leaves both
     * fields null.
     */
    public HomeViewShowData(JSONObject jsonObject) {
        if (jsonObject != null) {
            homeRecommendStores=HomeRecommendStore.getList(jsonObject.optJSONObject("PC"));
            advertisings=com.teltalio.model.mall.HomeAdvertising.getList(jsonObject.optJSONObject("AD"));
        }
    }

    public List<HomeRecommendStore> getHomeRecommendStores() {
        return homeRecommendStores;
    }

    public void setHomeRecommendStores(List<HomeRecommendStore> homeRecommendStores) {
        this.homeRecommendStores = homeRecommendStores;
    }

    public Map<String, com.teltalio.model.mall.HomeAdvertising> getAdvertisings() {
        return advertisings;
    }

    public void setAdvertisings(Map<String, com.teltalio.model.mall.HomeAdvertising> advertisings) {
        this.advertisings = advertisings;
    }
}
