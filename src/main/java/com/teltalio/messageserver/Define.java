/*
 * Maps an integer code to a ReceiveType.
 */
package com.teltalio.messageserver;

public class Define {

    public static ReceiveType getReceiveType(int type) {
        ReceiveType ret = null;
        switch (type) {
            case 1:
                ret = ReceiveType.Customer;
                break;
            case 3:
                ret = ReceiveType.Member;
                break;
            // Every code except 3, including 0, falls back to Customer, so All is never returned
            // here.
            default:
                ret = ReceiveType.Customer;
                break;
        }
        return ret;
    }


}
