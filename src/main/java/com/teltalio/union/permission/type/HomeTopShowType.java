/*
 * Collects the banners the home page should show, each as a one-entry map from kind to value, in a
 * fixed order: a pending install first, then one banner for each permission still to request, then
 * notifications if they are off. An empty list means no banner.
 */
package com.teltalio.union.permission.type;

import android.content.Context;

import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.util.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在首页的头部显示的数据
 */
public class HomeTopShowType {
    public static List<Map<HomeTopType,String>> getTopShowTypes(Context context){
        List<Map<HomeTopType,String>> list = new ArrayList<>();
        if(Update.UpdateVerion.get() != null && Update.UpdateVerion.get().needInstall()){
            Map<HomeTopType,String> map = new HashMap<>();
            map.put(HomeTopType.Update,"");
            list.add(map);
        }
        // Each returned permission name becomes its own banner, in the order the list gives.
        List<String> permissions = RequestPermissionProcess.getInstance(context).getNeedRequestPermissiones(RequestPermissionProcess.HOME_PERMISSION);
        if(permissions.size() > 0){
            for(String str:permissions){
                Map<HomeTopType,String> map = new HashMap<>();
                map.put(HomeTopType.Permission,str);
                list.add(map);
            }
        }
        boolean notificationEnabled = RequestPermissionProcess.getInstance(context).isNotificationEnabled();
        // notificationEnabled holds the result of isNotificationEnabled; the banner is
        // added when that is false.
        if(!notificationEnabled){
            Map<HomeTopType,String> map = new HashMap<>();
            map.put(HomeTopType.Notyfication,"");
            list.add(map);
        }
        return list;
    }

    /**
     * NUll stands for no known kind; TopView.getTopType returns it for text it cannot map back.
     */
    public enum HomeTopType {
        Update,Permission,Notyfication,NUll;
    }
}
