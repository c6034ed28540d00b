/*
 * Lists product parameters as name/value rows. The arguments carry a serialized list of
 * ProductParam under "params". initView builds the CustomerListViewNew once and attaches the
 * Adapter only when that list is non-empty. Rows are built in code by generateItemView with a
 * ViewHolder tag, and getView fills that holder from the parameter at each position. On later
 * onCreateView calls the same list view is detached from its old parent and returned again.
 */
package com.teltalio.union.Shopping.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.mall.ProductParam;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.view.CustomerListViewNew;

import java.util.List;

/**
 * 商品参数通过 arguments 以 "params" 传入本fragment
 *
 */
public class ProductParametersFragment extends Fragment {
	private Adapter adapter = null;
	private Context mContext;
	private CustomerListViewNew contentView;
	private List<ProductParam> params;
	private int padding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("content")) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A view can have only one parent, so a reused list is removed from its previous one
		// first.
		if (contentView == null) {
			initView();
		} else {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		// Unchecked cast: the serialized value must be a List of ProductParam.
		params = (List<ProductParam>) getArguments().getSerializable("params");
		contentView = new CustomerListViewNew(mContext);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// MyLinearLayout uses this index to tell this list apart from the others.
		contentView.index = 1;
		// Scales 26px on a 720px-wide screen to the current width. Example: 1080 gives 26*1080/720
		// = 39.
		padding = 26*UnionApplication.SCREEN_WIDTH/720;
		contentView.setLayoutParams(param);
		contentView.setCacheColorHint(0);
		contentView.setDividerHeight(0);
		// With no parameters no adapter is set, so the list stays empty.
		if(params!=null && params.size()>0){
			adapter=new Adapter();
			contentView.setAdapter(adapter);
		}
	}
	class ViewHolder{
		TextView name,value;
	}
	private View generateItemView(){
		ViewHolder holder = new ViewHolder();
		// Content width inside both side paddings. Example: screen 1080 with padding 39 gives w =
		// 1002 and tvWidth = 334.
		int w = UnionApplication.SCREEN_WIDTH-padding*2;
		RelativeLayout item = new RelativeLayout(mContext);
		item.setBackgroundColor(0xffffffff);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(UnionApplication.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(param);
		// The ids only need to be distinct within one row, so the bottom line can align to the
		// name view by id.
		int id = 1;
		int tvWidth = w/3;
		holder.value = new TextView(mContext);
		holder.value.setTextSize(14);
		holder.value.setTextColor(Color.rgb(34, 34, 35));
		RelativeLayout.LayoutParams valueParam = new RelativeLayout.LayoutParams(w-tvWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The left margin puts the value to the right of the name column. The 20px top and bottom
		// margins set the row's height around the value text.
		valueParam.setMargins(tvWidth+padding, 20, padding, 20);
		valueParam.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.value.setLayoutParams(valueParam);
		holder.value.setId(id++);
		item.addView(holder.value);

		holder.name = new TextView(mContext);
		holder.name.setTextSize(14);
		holder.name.setTextColor(Color.rgb(135, 135, 135));
		// The name takes the left third of the content width, inset by the side padding.
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(tvWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParam.setMargins(padding, 0, 0, 0);
		holder.name.setLayoutParams(tvParam);
		holder.name.setId(id++);
		item.addView(holder.name);

		View line = new View(mContext);
		// A 2px grey line as wide as the content, starting at the name's left edge.
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(w,2);
		line.setBackgroundColor(Color.rgb(215, 215, 215));
		lineParam.addRule(RelativeLayout.ALIGN_LEFT,holder.name.getId());
		line.setLayoutParams(lineParam);
		// This rule is added after setLayoutParams but still takes effect, because the view holds
		// this same params object until layout.
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		item.addView(line);
		item.setTag(holder);
		return item;
	}
	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return params == null ? 0 : params.size();
		}

		@Override
		public Object getItem(int position) {
			return params.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// New rows are built in code. Recycled rows already carry their ViewHolder tag.
			if(contentView==null){
				contentView = generateItemView();
			}
			ViewHolder holder = (ViewHolder) contentView.getTag();
			ProductParam param = (ProductParam) getItem(position);
			holder.name.setText(param.getName());
			holder.value.setText(param.getValue());
			return contentView;
		}
	}
}
