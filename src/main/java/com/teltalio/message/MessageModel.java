/*
 * Message holder that moves between JSON and fields. The JSON constructor and getJSONObject use
 * the same keys, and ObjType goes through MessageType's numeric value; create fills only the type
 * and payload.
 */
package com.teltalio.message;

import org.json.JSONObject;

/**
 * @ClassName: MessageModel
 * @Description: 消息模型
 *
 */
public class MessageModel {
    public String type;
    public String msg;
    public MessageType messageType;
    public Object obj;

    public MessageModel() {

    }

    public MessageModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optString("Type");
            msg = jsonObject.optString("Msg");
            // A missing ObjType gives 0, which maps to Default.
            int msgType = jsonObject.optInt("ObjType");
            messageType = MessageType.getMessageType(msgType);
            obj = jsonObject.opt("Obj");
        }
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Type", type);
            jsonObject.put("Msg", msg);
            // Writes the type's value, which getMessageType reads back. A null messageType throws
            // here and the method returns null.
            jsonObject.put("ObjType", this.messageType.toOrignal());
            jsonObject.put("Obj", obj);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        // Android's JSONObject drops a key put with null, so a model from create() has no Type or
        // Msg key.
        return jsonObject;
    }

    public String toJsonString() {
        JSONObject jsonObject = getJSONObject();
        // An empty string stands for a failed conversion.
        String ret = "";
        if (jsonObject != null) {
            ret = jsonObject.toString();
        }
        return ret;
    }

    public static MessageModel create(MessageType type, Object obj) {
        MessageModel model = new MessageModel();
        model.messageType = type;
        model.obj = obj;
        return model;
    }
}
