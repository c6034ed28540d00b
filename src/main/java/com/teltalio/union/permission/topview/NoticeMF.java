/*
 * Builds one banner row for each map in a scrolling marquee. The map's last entry gives the banner
 * kind and its raw value, which TopView.getTopText turns into display text. Tapping the close
 * button hands the whole map back to the listener. Tapping the text maps the shown text back to a
 * kind with TopView.getTopType and asks the listener to open the matching manager.
 */
package com.teltalio.union.permission.topview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.type.HomeTopShowType.HomeTopType;

import java.util.Iterator;
import java.util.Map;

/**
 * 头部通知栏设置
 */
public class NoticeMF extends MarqueeFactory<RelativeLayout,Map<HomeTopType,String>> {

    private LayoutInflater inflater;
    /**
     * Holds the kind of the most recently built row; one field serves every row this factory
     * creates.
     */
    HomeTopType topType = HomeTopType.NUll;
    private TopViewCancelListener listener;
    public NoticeMF(Context mContext,TopViewCancelListener listener) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    @Override
    public RelativeLayout generateMarqueeItemView(final Map<HomeTopType,String> data) {
        RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.home_top_adapter_item, null);

                 // Keeps only the last entry; for a one-entry map such as those HomeTopShowType
                 // builds, that entry is the row's content. An empty map leaves topType as it was
                 // and hintStr empty.
                 Iterator<Map.Entry<HomeTopType,String>> i = data.entrySet().iterator();
                 String hintStr = "";
                 while (i.hasNext()){
                     Map.Entry<HomeTopType,String> entry = i.next();
                     topType = entry.getKey();
                     hintStr = entry.getValue();
                 }
                 final TextView hint = (TextView) mView.findViewById(R.id.topHint);
                 hint.setText(TopView.getTopText(topType, hintStr));
        mView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.topCancel(data);
            }
        });
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind is recovered from the displayed text rather than from topType, so each
                // row reports its own kind; text that matches none of the fixed prompts gives
                // NUll.
                listener.goPermissionManager(TopView.getTopType(hint.getText().toString()));
            }
        });
        return mView;
    }
    public interface TopViewCancelListener{
        void topCancel(Map<HomeTopType,String> type);
        void notifyDataTopView();
        void goPermissionManager(HomeTopType type);
    }
}
