/*
 * Groups Activities into named flows so that a whole flow can be finished at once. A static map
 * keyed by a classify string holds one ProcessController per flow, and createController or
 * getController fetch it or create it on first use. addCache and removeCache track a flow's
 * Activities in insertion order, while clearController and clearControllerHome finish them and
 * drop the flow from the map.
 */
package com.teltalio.union.control;

import android.app.Activity;

import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessController {


    String TAG="ProcessController";

    /**
     * 存储整个流程的Activity
     */
    private List<Activity> ProcessCache = new ArrayList<Activity>();

    /**
     * 已流程集合作为标记
     */
    private static Map<String, ProcessController> mProcessControllerCache = null;

    public void addCache(Activity activity) {
        ProcessCache.add(activity);
        LogUtil.log(TAG, "addCache: "+activity);
    }

    public void removeCache(Activity activity) {
        ProcessCache.remove(activity);
        // Removing an Activity also finishes it, so callers need not finish it themselves.
        activity.finish();
        LogUtil.log(TAG, "removeCache: "+activity);
    }

    public void exitProcess() {
        // Walks from the newest entry back to the oldest, so Activities close in reverse of the
        // order they were opened.
        for (int i = ProcessCache.size()-1; i >=0; i--) {
            Activity activity = ProcessCache.get(i);
            activity.finish();
        }
        ProcessCache.clear();
    }

    public void exitProcessHome() {
        // Stops at index 1, leaving the first Activity running; unlike exitProcess, it does not
        // clear the list, so the list keeps its entries.
        for (int i = ProcessCache.size()-1; i >=1;i--) {
            Activity activity = ProcessCache.get(i);
            activity.finish();
        }
    }

    public static ProcessController createController(String Classify) {
        ProcessController controller = null;
        if (mProcessControllerCache == null) {
            mProcessControllerCache = new HashMap<String, ProcessController>();
        }
        if (mProcessControllerCache.containsKey(Classify)) {
            controller = mProcessControllerCache.get(Classify);
        } else {
            controller = new ProcessController();
            mProcessControllerCache.put(Classify, controller);
        }
        return controller;
    }

    public static void clearController(String Classify) {
        // getController registers a new empty controller for an unknown key, so the key is removed
        // from the map afterwards in every case.
        ProcessController controller = getController(Classify);
        if (controller != null) {
            controller.exitProcess();
            mProcessControllerCache.remove(Classify);
        }
    }

    public static void clearControllerHome(String Classify) {
        ProcessController controller = getController(Classify);
        if (controller != null) {
            controller.exitProcessHome();
            mProcessControllerCache.remove(Classify);
        }
    }

    public static ProcessController getController(String Classify) {
        return mProcessControllerCache == null ? createController(Classify)
                : mProcessControllerCache
                .containsKey(Classify)
                ? mProcessControllerCache.get(Classify)
                : createController(Classify);
    }
}
