/*
 * Reads Type and Msg from a JSON object and builds a MessageModel from that same object, not from
 * a nested one.
 */
package com.teltalio.message;

import org.json.JSONObject;

/**
 * @ClassName: MessageBase
 */
public class MessageBase {
    public String type;
    public String msg;
    public MessageModel model;

    public MessageBase(JSONObject obj) {
        if (obj != null) {
            type = obj.optString("Type");
            msg = obj.optString("Msg");
            model = new MessageModel(obj);
        }
    }
}
