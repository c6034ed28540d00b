package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.union.view.FixedPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列条件选择框（距离：1公里、3公里、5公里、100公里）
 *
 * <p>The chosen row's position goes back through onClickConditionItem; the selected row is shown
 * in the highlight colour. The caller dismisses the window.</p>
 */
public class ConditionPopupWindow extends FixedPopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * 条件选中回调
	 */
	public interface onClickConditionItem {
		void conditionItemPosition(int position);
	}

	private final List<Object> datas = new ArrayList<Object>();
	private final onClickConditionItem listener;
	private final ArrayAdapter<Object> adapter;
	private int selected;

	public ConditionPopupWindow(Context context, View anchor, onClickConditionItem listener, int selected) {
		super(context);
		this.listener = listener;
		this.selected = selected;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(position == ConditionPopupWindow.this.selected ? 0xffff6600 : 0xff333333);
				return tv;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(false);
	}

	/**
	 * 设置条件列表及选中项；labels may be null (no list for this condition).
	 */
	public void setData(List<Object> labels, int selected) {
		this.selected = selected;
		datas.clear();
		if (labels != null) {
			datas.addAll(labels);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows popwindow under anchor, or closes it when it is already showing.
	 */
	public void showAsDropDown(PopupWindow popwindow, View anchor, int offsetX, int offsetY) {
		if (popwindow.isShowing()) {
			popwindow.dismiss();
		} else {
			popwindow.showAsDropDown(anchor, offsetX, offsetY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = position;
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.conditionItemPosition(position);
		}
	}
}
