/*
 * Holds one incoming message: its ReceiveType and a JSON content object, in package-private fields
 * that MessageManager reads directly.
 */
package com.teltalio.messageserver;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageModel implements Serializable {


    /**
     * MessageManager drops a message whose type is null.
     */
    ReceiveType type;
    JSONObject Content;

    @Override
    public String toString() {
        return "MessageModel{" +
                "type=" + type +
                ", Content=" + Content +
                '}';
    }

    public void setType(ReceiveType type) {
        this.type = type;
    }

    public void setContent(JSONObject content) {
        Content = content;
    }

    public ReceiveType getType() {
        return type;
    }

    public JSONObject getContent() {
        return Content;
    }
}
