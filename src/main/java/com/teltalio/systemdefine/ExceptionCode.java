/*
 * Pairs each error constant with a numeric code; valueOf(int) scans the constants in order and
 * returns null when no code matches, for example 404.
 */
package com.teltalio.systemdefine;

public enum ExceptionCode {
    BankCardNotAuthen(200), BankCardAuthened(201), UNKNOW(-2), SYSTEMERROR(9000);
    private int code = 0;

    ExceptionCode(int code) {
        this.code = code;
    }

    public static ExceptionCode valueOf(int code) {
        for (ExceptionCode exception : ExceptionCode.values()) {
            if (exception.code == code) {
                return exception;
            }
        }

        return null;
    }
}
