/*
 * Parses a JSON array of game entries into objects holding a name and a code, read from the
 * lowercase keys name and code.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameComps {
    private String compName;//Name 游戏名称
    private String compCode;//Code 游戏编号

    public GameComps() {

    }

    public GameComps(JSONObject json) {
        if (json != null) {
            compName = json.optString("name");
            compCode = json.optString("code");
        }
    }

    /**
     * Returns null for a null or empty array, never an empty list. Each position yields one object
     * even when the entry is not a JSON object, and then both fields stay null; for example,
     * [{"name":"A","code":"1"}, 5] gives two items, the second with null fields.
     */
    public static List<GameComps> getGameComp(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                List<GameComps> list = new ArrayList<GameComps>();
                for (int i = 0; i < length; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    GameComps games = new GameComps(json);
                    list.add(games);
                }
                return list;
            }
        }
        return null;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    /**
     * The text form is the game name, which is null when the entry had no object to read from.
     */
    @Override
    public String toString() {
        return compName;
    }


}
