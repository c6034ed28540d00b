/*
 * Builds its model from the object nested under "Msg"; if that key is absent, the model's fields
 * stay null.
 */
package com.teltalio.message;

import org.json.JSONObject;

/**
 * @ClassName: MessageObj
 * @Description: 消息对象
 *
 */
public class MessageObj {

    public MessageModel model;

    public MessageObj(JSONObject jsonObject) {
        if (jsonObject != null) {
            model = new MessageModel(jsonObject.optJSONObject("Msg"));
        }
    }
}
