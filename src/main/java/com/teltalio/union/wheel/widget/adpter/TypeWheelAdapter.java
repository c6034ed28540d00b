/*
 * Backs a wheel widget with a string list: the item count is the list size, and each item's text
 * is its string.
 */
package com.teltalio.union.wheel.widget.adpter;

import android.content.Context;

import java.util.ArrayList;

public class TypeWheelAdapter<T> extends AbstractWheelTextAdapter{
    //自定义的参数
	private ArrayList<String> list;
	
    /**
     * Constructor
     * @param context the current context
     * @param list the items
     */
    public TypeWheelAdapter(Context context, ArrayList<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null instead of throwing. For a two-item list, index 2 returns
        // null.
        if (index>=0 && index<list.size()) {
            String s = list.get(index);
            if (s instanceof CharSequence) {
                return s;
            }
            return s.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
