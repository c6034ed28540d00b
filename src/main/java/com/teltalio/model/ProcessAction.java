/*
 * Describes one step of a process: a name, a tip, an argument string, a message type and an action
 * type, with both types stored as enum constants from Define. The parsers turn numeric JSON values
 * into those constants by index into each enum's values(), from one object, a JSONArray or array
 * text. toJSONObject writes the ordinals back, so the constant order in Define must stay stable
 * for stored data to keep its meaning.
 */
package com.teltalio.model;

import com.teltalio.systemdefine.Define;
import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessAction implements Serializable{
    public Object ValueObject;
    /**
     * 属性的名称
     *
     */
    private String name;
    /**
     * 属性的捎带文字
     */
    private String tip;
    /**
     * Filled from the JSON key argment.
     */
    private String argement;
    private Object value;
    /**
     * 当前流程的消息类型，包含请求与回应
     */
    private Define.MSG_TYPE msgType;

    public Define.ACTION_TYPE getActionType() {
        return actionType;
    }

    public void setActionType(Define.ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    /**
     * 当前流程的动作
     */
    private Define.ACTION_TYPE actionType;

    /**
     * Reads msgType and action as decimal strings used as ordinals, so msgType "1" selects the
     * second MSG_TYPE constant. A missing key gives an empty string and a NumberFormatException,
     * and a number outside the enum's range gives an ArrayIndexOutOfBoundsException.
     */
    public ProcessAction(JSONObject jsonObject) {
        this.name = jsonObject.optString("name");
        this.tip = jsonObject.optString("tip");
        this.argement = jsonObject.optString("argment");
        int mType = Integer.parseInt(jsonObject.optString("msgType"));
        this.msgType = Define.MSG_TYPE.values()[mType];
        int actionType = Integer.parseInt(jsonObject.optString("action"));
        this.actionType = Define.ACTION_TYPE.values()[actionType];
    }

    public ProcessAction() {
    }

    public Define.MSG_TYPE getMsgType() {
        return msgType;
    }

    public void setMsgType(Define.MSG_TYPE msgType) {
        this.msgType = msgType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getArgement() {
        return argement;
    }

    public void setArgement(String argement) {
        this.argement = argement;
    }

    /**
     * Parses the same way as the JSON constructor but returns null for null input. The same
     * exceptions escape when msgType or action is missing or out of range.
     */
    public static ProcessAction onParse(JSONObject pJsonObject) {
        ProcessAction action = null;
        if (pJsonObject != null) {
            action = new ProcessAction();
            action.name = pJsonObject.optString("name");
            action.tip = pJsonObject.optString("tip");
            action.argement = pJsonObject.optString("argment");
            int mType = Integer.parseInt(pJsonObject.optString("msgType"));
            action.msgType = Define.MSG_TYPE.values()[mType];
            int actionType = Integer.parseInt(pJsonObject.optString("action"));
            action.actionType = Define.ACTION_TYPE.values()[actionType];
            if (action.toString() != null) {
                LogUtil.log("pay", "action:" + action.toString());
            }
        }
        return action;
    }

    public static List<ProcessAction> onParse(JSONArray jsonArray) {
        int len = 0;
        List<ProcessAction> pas = null;
        // The list is created only for a non-empty array; otherwise len stays 0, the loop does not
        // run and the method returns null. Non-object elements are skipped, so an array of only
        // numbers gives an empty list rather than null.
        if (jsonArray != null && (len = jsonArray.length()) > 0) {
            pas = new ArrayList<ProcessAction>();
        }
        for (int i = 0; i < len; i++) {
            ProcessAction action = ProcessAction.onParse(jsonArray.optJSONObject(i));
            if (action != null) {
                pas.add(action);
            }
        }
        return pas;
    }

    public static List<ProcessAction> onParse(String jsonArrayString) {
        List<ProcessAction> pas = null;
        if (jsonArrayString != null && jsonArrayString.length() > 0) {
            JSONArray jsonArray = null;
            try {
                // Malformed text and any exception from parsing an element are swallowed here, so
                // one bad step makes the whole result null.
                jsonArray = new JSONArray(jsonArrayString);
                pas = onParse(jsonArray);
            } catch (Exception e) {
            }
        }
        return pas;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            JSONObject pJsonObject = new JSONObject();

            result = pJsonObject.toString();
        } catch (Exception e) {
            result = super.toString();
        }
        return result;
    }

    /**
     * Writes argment, the msgType and action ordinals, and value, but not name or tip. A null
     * msgType or actionType makes the ordinal call throw; the exception is caught and the method
     * returns null.
     */
    public JSONObject toJSONObject() {
        JSONObject pJsonObject = null;
        try {
            pJsonObject = new JSONObject();
            pJsonObject.put("argment",this.argement);
            pJsonObject.put("msgType",this.msgType.ordinal());
            pJsonObject.put("action",this.actionType.ordinal());
            pJsonObject.put("value",this.value);
        } catch (Exception e) {
            pJsonObject = null;
        }
        return pJsonObject;
    }
}
