package com.teltalio.union.enity;

/**
 * Holds three strings with setters, getters and a toString that prints all three. It neither
 * parses nor checks the values.
 */
public class Param {
    private String PageUrl;
    private String ReturnUrl;
    private String ClientIP;

    @Override
    public String toString() {
        return "Param{" +
                "PageUrl='" + PageUrl + '\'' +
                ", ReturnUrl='" + ReturnUrl + '\'' +
                ", ClientIP='" + ClientIP + '\'' +
                '}';
    }

    /**
     * No "this." is needed because the lowercase parameter does not hide the capitalized field.
     * The same holds for the other two setters.
     */
    public void setPageUrl(String pageUrl) {
        PageUrl = pageUrl;
    }

    public void setReturnUrl(String returnUrl) {
        ReturnUrl = returnUrl;
    }

    public void setClientIP(String clientIP) {
        ClientIP = clientIP;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public String getReturnUrl() {
        return ReturnUrl;
    }

    public String getClientIP() {
        return ClientIP;
    }
}
