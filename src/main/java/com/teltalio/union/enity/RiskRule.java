/*
 * Reads a list of min/max bounds stored as an array under the key "4" of a JSON object. Each array
 * element becomes one RiskRule.
 */
package com.teltalio.union.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风控规则
 * <p>这是一个List泛型，查看规则时先取类型，之后取该类型的规则</p>
 */
public class RiskRule {
    private double Min;
    private double Max;

    /**
     * A null object leaves both bounds at 0.0. A missing key gives NaN from optDouble.
     */
    public RiskRule(JSONObject json) {
        if (json != null) {
            Min = json.optDouble("Min");
            Max = json.optDouble("Max");
        }
    }

    /**
     * Always returns a list, which is empty when json is null or has no "4" key.
     */
    public static List<RiskRule> onParse(JSONObject json) {
        List<RiskRule> rules = new ArrayList<>();
        if (null != json && json.has("4")) {
            // The value under "4" must be a JSON array for this cast to succeed.
            JSONArray array = (JSONArray) json.opt("4");
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element that is not an object throws inside the try, is printed and
                    // skipped, so later elements are still parsed.
                    rules.add(new RiskRule(array.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rules;
    }

    public double getMin() {
        return Min;
    }

    public void setMin(double min) {
        Min = min;
    }

    public double getMax() {
        return Max;
    }

    public void setMax(double max) {
        Max = max;
    }
}
