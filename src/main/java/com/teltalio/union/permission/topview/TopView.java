/*
 * Draws the home-page banner in one of two ways: a single static row showing the first map of the
 * list, or a MarqueeView that cycles rows made by NoticeMF every 5000 ms. Both paths store the
 * list in maps and send close and navigation taps to the caller's listener; the static row also
 * starts the version update itself. getTopText and getTopType convert between a banner kind plus
 * raw value and the fixed display text, and each undoes the other for the known prompts.
 * getInstance keeps one lazily created shared instance.
 */
package com.teltalio.union.permission.topview;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.NeedCheckPermistionInterface;
import com.teltalio.union.permission.UpdateVersionController;
import com.teltalio.union.permission.type.HomeTopShowType.HomeTopType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**---横幅工具类---*/
public class TopView {
    /**
     * Set by getInstance on its first call; later calls return it even if they pass a different
     * context or listener.
     */
    private static TopView instance;
    /**
     * Last id recorded by a draw method, returned by getViewId.
     */
    private int id;
    private MarqueeFactory<RelativeLayout, Map<HomeTopType,String>> marqueeFactory;
    private TextView textView;
    private List<Map<HomeTopType,String>> maps;
    private Context context;
    private MarqueeView marqueeView;
    /**
     * Read by the static row's click handler at tap time, so a later drawTopTextView call changes
     * what an earlier row does on tap.
     */
    private HomeTopType topType = HomeTopType.NUll;
    private NoticeMF.TopViewCancelListener listener;
    private NeedCheckPermistionInterface checkPermistionInterface;
    public TopView(Context context, NoticeMF.TopViewCancelListener listener){
        this.context = context;
        this.listener = listener;
    }
    /**
     * Also keeps the NeedCheckPermistionInterface that getcheckPermistionReslut returns; the other
     * constructor and getInstance leave it null.
     */
    public TopView(Context context, NoticeMF.TopViewCancelListener listener,NeedCheckPermistionInterface checkPermistionInterface){
        this.context = context;
        this.listener = listener;
        this.checkPermistionInterface = checkPermistionInterface;
    }
    public static TopView getInstance(Context context, NoticeMF.TopViewCancelListener listener){
        if(null == instance){
            instance = new TopView(context,listener);
        }
        return instance;
    }

    public NoticeMF.TopViewCancelListener getTopViewListener(){
        return listener;
    }

    public NeedCheckPermistionInterface getcheckPermistionReslut(){
        return checkPermistionInterface;
    }

    /**
     * Inflates one banner row with the given layout params, adds it to containt and fills it from
     * the first map only; an empty list makes get(0) throw. The id is stored and returned
     * unchanged and is never set on the view.
     */
    public int drawTopTextView(List<Map<HomeTopType,String>> map, int id, ViewGroup containt, RelativeLayout.LayoutParams params) {
        maps = map;
        RelativeLayout mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_top_adapter_item, null);
        mView.setLayoutParams(params);
        TextView textView = (TextView) mView.findViewById(R.id.topHint);
        containt.addView(mView);

        // Last entry wins, as in NoticeMF: a one-entry map of Permission to the camera permission
        // name sets topType to Permission and hintStr to that name.
        Iterator<Map.Entry<HomeTopType,String>> i = maps.get(0).entrySet().iterator();
        String hintStr = "";
        while (i.hasNext()){
            Map.Entry<HomeTopType,String> entry = i.next();
            topType = entry.getKey();
            hintStr = entry.getValue();
        }
        textView.setText(getTopText(topType, hintStr));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update starts the update directly, Permission and Notyfication go to the
                // listener, and NUll does nothing.
                switch (topType){
                    case Update:
                        //版本更新
                        UpdateVersionController.getUpVersionController(context).updateVersion();
                        break;
                    case Permission:
                        listener.goPermissionManager(HomeTopType.Permission);
                        break;
                    case Notyfication:
                        listener.goPermissionManager(HomeTopType.Notyfication);
                        break;
                    default:
                        break;
                }
            }
        });
        mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maps is read at tap time, so after a later draw call this passes the first map
                // of the newer list.
                listener.topCancel(maps.get(0));
            }
        });

        this.id = id;
        return id;
    }
    /**
     * Creates a marquee with the home_top_hint colour, a 5000 ms interval and the passed id as its
     * view id, then stores and returns id + 1 so the caller can use the next id. For example, id
     * 100 gives the marquee id 100 and returns 101. The factory receives no data in this method.
     */
    public int drawTopMarqueeView(List<Map<HomeTopType, String>> map, int id, ViewGroup containt, RelativeLayout.LayoutParams params) {
        maps = map;
        marqueeView = new MarqueeView(context);
        marqueeView.setBackgroundColor(context.getResources().getColor(R.color.home_top_hint));
        marqueeView.setLayoutParams(params);
        marqueeView.setInterval(5000);
        marqueeView.setId(id++);
        containt.addView(marqueeView);
        marqueeFactory = new NoticeMF(context, listener);
        marqueeView.setMarqueeFactory(marqueeFactory);
        this.id = id;
        return id;
    }
    /**
     * Same as the overload above, but sets no view id and leaves the stored id untouched.
     */
    public void drawTopMarqueeView(List<Map<HomeTopType, String>> map,  ViewGroup containt, RelativeLayout.LayoutParams params) {
        maps = map;
        marqueeView = new MarqueeView(context);
        marqueeView.setBackgroundColor(context.getResources().getColor(R.color.home_top_hint));
        marqueeView.setLayoutParams(params);
        marqueeView.setInterval(5000);
        containt.addView(marqueeView);
        marqueeFactory = new NoticeMF(context, listener);
        marqueeView.setMarqueeFactory(marqueeFactory);
    }
    public MarqueeFactory<RelativeLayout, Map<HomeTopType, String>> getMarqueeFactory(){
        return marqueeFactory;
    }
    public MarqueeView getMarqueeView(){
        return marqueeView;
    }

    public int getViewId(){
        return id;
    }

    /**
     * Update and Notyfication always give a fixed prompt. Permission gives a prompt for the
     * camera, coarse-location and either storage permission, and returns any other permission name
     * as passed; NUll returns hintStr unchanged.
     */
    public static String getTopText(HomeTopType topType,String hintStr){
        switch (topType){
            case Update:
                hintStr = "应用存在新版本,点击安装";
                break;
            case Permission:
                if(Manifest.permission.CAMERA.equals(hintStr)){
                    hintStr = "前往授权管理中开启相机权限";
                }
                // The else-if only joins location and storage; the camera name matches neither
                // branch, so its prompt from the line above is kept.
                if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(hintStr)){
                    hintStr = "前往授权管理中开启定位权限";
                }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(hintStr) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(hintStr)){
                    hintStr = "前往授权管理中开启储存权限";
                }

                break;
            case Notyfication:
                hintStr = "前往通知管理中开启通知,否则接收不到推送消息";
                break;
        }
        return hintStr;
    }
    /**
     * Undoes getTopText by exact string comparison; any other text, including an unmatched raw
     * permission name, gives NUll.
     */
    public static HomeTopType getTopType(String hintStr){
        return (hintStr.equals("应用存在新版本,点击安装")) ? HomeTopType.Update: (hintStr.equals("前往通知管理中开启通知,否则接收不到推送消息") ? HomeTopType.Notyfication : (
                hintStr.equals("前往授权管理中开启相机权限") || hintStr.equals("前往授权管理中开启定位权限") || hintStr.equals("前往授权管理中开启储存权限") ? HomeTopType.Permission : HomeTopType.NUll));
    }
}
