/*
 * Keeps static lists of activities, one general list and one per screen group, so a whole group
 * can be closed in one call. Callers add activities to a list. Each exit method walks its own list
 * and calls finish on every non-null entry. None of the methods remove entries, so finished
 * activities stay referenced in the lists after an exit.
 */
package com.teltalio.union.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ExitClient {
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static List<Activity> activityListMianxika = new ArrayList<Activity>();
    public static List<Activity> activityListShopping = new ArrayList<Activity>();
    public static List<Activity> activityListShoppinginfo = new ArrayList<Activity>();
    public static List<Activity> activityListCard = new ArrayList<Activity>();
    public static List<Activity> activityListPaw = new ArrayList<Activity>();
    public static List<Activity> activityListTiXian = new ArrayList<Activity>();

    public static void exitClient() {
        // Null entries are skipped, not removed, and the other lists are left untouched.
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i) != null) {
                activityList.get(i).finish();
            }
        }
    }

    public static void exitClientMianxika() {
        for (int i = 0; i < activityListMianxika.size(); i++) {
            if (activityListMianxika.get(i) != null) {
                activityListMianxika.get(i).finish();
            }
        }
    }

    public static void exitClienShopping() {
        for (int i = 0; i < activityListShopping.size(); i++) {
            if (activityListShopping.get(i) != null) {
                activityListShopping.get(i).finish();
            }
        }
    }

    public static void exitClienShoppinginfo() {
        for (int i = 0; i < activityListShoppinginfo.size(); i++) {
            if (activityListShoppinginfo.get(i) != null) {
                activityListShoppinginfo.get(i).finish();
            }
        }
    }

    public static void exitClienCard() {
        for (int i = 0; i < activityListCard.size(); i++) {
            if (activityListCard.get(i) != null) {
                activityListCard.get(i).finish();
            }
        }
    }


    public static void exitClienPaw() {
        for (int i = 0; i < activityListPaw.size(); i++) {
            if (activityListPaw.get(i) != null) {
                activityListPaw.get(i).finish();
            }
        }
    }

    public static void exitClienTiXian() {
        for (int i = 0; i < activityListTiXian.size(); i++) {
            if (activityListTiXian.get(i) != null) {
                activityListTiXian.get(i).finish();
            }
        }
    }
}
