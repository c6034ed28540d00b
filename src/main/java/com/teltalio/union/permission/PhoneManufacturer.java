/*
 * Maps Build.MANUFACTURER to a ManufacturerType by exact, case-sensitive string comparison; any
 * value not matched gives Other.
 */
package com.teltalio.union.permission;

import android.os.Build;

public class PhoneManufacturer {
    /**
     * Compared as written, trailing space included; both this and HW map to Huawei.
     */
    private static final String HNR = "HONOR ";
    private static final String HW = "Huawei";
    private static final String MZ = "Meizu";
    private static final String OPPO = "OPPO";
    private static final String SONY = "Sony";
    private static final String XM = "Xiaomi";
    private static final String LT = "Letv";


    /**
     * Example: "Xiaomi" gives Xiaomi, but "xiaomi" gives Other, because equals is case-sensitive.
     */
    public static ManufacturerType getType() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.equals(HW) ? ManufacturerType.Huawei : (manufacturer.equals(HNR) ? ManufacturerType.Huawei : (manufacturer.equals(MZ) ? ManufacturerType.Meizu : (manufacturer.equals(OPPO) ? ManufacturerType.OPPO : (manufacturer.equals(SONY) ? ManufacturerType.Sony : (manufacturer.equals(XM) ? ManufacturerType.Xiaomi : (manufacturer.equals(LT)? ManufacturerType.Letv:ManufacturerType.Other))))));
    }

    public static enum ManufacturerType {
        Huawei,
        Meizu,
        OPPO,
        Sony,
        Xiaomi,
        Letv,
        Other;
    }
}
