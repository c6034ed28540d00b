/*
 * Message kinds with numeric codes; negative codes mark special messages. getMessageType returns
 * the first match in declaration order, so 5 maps to Transfer, and unknown codes map to Default.
 */
package com.teltalio.message;

/**
 * @ClassName: MessageType
 * @Description: 消息类型
 *
 */
public enum MessageType {
    Default(0), Order(1), Promotion(4), Transfer(5), ShareProfit(3), Mianxiqia(5),
    // 特殊消息
    Login(-1), LoginOut(-2), State(-3);

    private int value;

    MessageType(int value) {
        this.value = value;
    }

    public static MessageType getMessageType(int value) {
        MessageType[] values = MessageType.values();
        for (MessageType v : values) {
            if (v.value == value) {
                return v;
            }
        }
        return Default;
    }

    public int toOrignal() {
        return value;
    }
}
