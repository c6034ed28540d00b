/*
 * Feeds a ListView with one row per Brands entry: getView inflates or recycles a row, caches its
 * child views in a ViewHolder, then fills in the logo, names, intro, type and the two return
 * percentages. The adapter owns its own list: setBrands appends to it and setclear empties it, so
 * a caller that wants to replace the data must clear first. The title's trailing icon comes from
 * getReturnInfoIcon, which picks one of three drawables by whether the cash and credit values are
 * above zero, and caches each one in a static field after its first load.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.enity.Brands;
import com.teltalio.union.gszf.R;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class BrandAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so setBrands can append. getCount still checks for null because the
	 * catch branch of setBrands can store a null argument.
	 */
	private List<Brands> brands;

	public BrandAdapter(Context context) {
		this.context = context;
		brands = new ArrayList<Brands>();
	}
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	/**
	 * Appends rather than replaces: new entries go after the existing ones. If adding throws, for
	 * example because addAll is given a null list, the given list is stored as-is and becomes the
	 * backing list.
	 */
	public void setBrands(List<Brands> brands) {
		try {
			if (this.brands != null) {
				this.brands.addAll(brands);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			this.brands = brands;
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the backing list in place. Callers use this before loading a new first page, because
	 * setBrands only appends.
	 */
	public void setclear() {
		this.brands.clear();
		notifyDataSetChanged();
	}

	public List<Brands> getBrands() {
		return this.brands;
	}

	public Object getItem(int position) {
		return brands.get(position);
	}

	/**
	 * Row ids are just positions, so they are not stable across data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. One is inflated, each child is
		// looked up once, and the holder is kept in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.content_fragment_brand_list_item, null);
			holder.imgico = (ImageView) convertView
					.findViewById(R.id.item_ico);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.title.getPaint().setFakeBoldText(true);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_conten);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_type);
			holder.item_distance = (TextView) convertView
					.findViewById(R.id.item_distance);
			holder.shopBoday = (LinearLayout) convertView
					.findViewById(R.id.shopBoday);
			holder.cashBoday = (LinearLayout) convertView
					.findViewById(R.id.cashBoday);
			holder.cashIntegarl = (TextView) convertView
					.findViewById(R.id.cash);
			holder.shopIntegarl = (TextView) convertView
					.findViewById(R.id.shopping);
			holder.brandName = (TextView) convertView.findViewById(R.id.item_brandName);
			holder.distance = convertView.findViewById(R.id.item_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Brands brand = (Brands) getItem(position);
		holder.distance.setVisibility(View.GONE);

		// The logo address is the base path joined with the file name, and default_brands is
		// passed as the fallback image.
		ImageUtils.getInstace(context).displayWhithDefault(
				holder.imgico,
				brand.getLogoAndFacePhotoPath() + brand.getLogo(),
				R.drawable.default_brands);
		holder.title.setText(brand.getCustomerName());
		holder.brandName.setVisibility(View.VISIBLE);
		holder.brandName.setText(brand.getBrandName());
		if (StringUtil.isEmpty(brand.getIntro())) {
			holder.content.setText("店主很忙，啥都没有留下！");
		} else {
			holder.content.setText(brand.getIntro());
		}

		if (brand.getTypeName() != null) {
			holder.type.setText(brand.getTypeName());
		}

		LogUtil.log("brand", brand.getCustomerName() + ","
				+ brand.getSoloCreditPercent());
		// The shopping-credit panel shows only when the percentage string is non-empty and parses
		// above zero. For example, "5" shows, passed through removeEnd0 with "%" appended, while
		// "0" or "" hides it. Every branch sets visibility explicitly because a recycled row may
		// still carry the previous brand's state.
		if (!StringUtil.isEmpty(brand.getSoloCreditPercent())) {
			if (Double.valueOf(brand.getSoloCreditPercent()) <= 0) {
				holder.shopBoday.setVisibility(View.GONE);
			} else {
				holder.shopBoday.setVisibility(View.VISIBLE);
				holder.shopIntegarl.setText(StringUtil
						.removeEnd0(brand.getSoloCreditPercent()) + "%");
			}

		} else {
			holder.shopBoday.setVisibility(View.GONE);
		}

		// Same rule for the cash-return panel, driven by getReturnCredit.
		if (!StringUtil.isEmpty(brand.getReturnCredit())) {
			if (Double.valueOf(brand.getReturnCredit()) <= 0) {
				holder.cashBoday.setVisibility(View.GONE);
			} else {
				holder.cashBoday.setVisibility(View.VISIBLE);
				holder.cashIntegarl.setText(StringUtil
						.removeEnd0(brand.getReturnCredit()) + "%");
			}

		} else {
			holder.cashBoday.setVisibility(View.GONE);
		}

		// Both values are parsed again as floats so the title icon can depend on which returns are
		// positive; an empty string counts as 0.
		float moneyF=0.0f;
		if(!brand.getReturnCredit().equals("")){
			moneyF=Float.parseFloat(brand.getReturnCredit());
		}

		float intergerF=0.0f;
		if(!brand.getSoloCreditPercent().equals("")){
			intergerF=Float.parseFloat(brand.getSoloCreditPercent());
		}

		// When neither value is positive the drawable is null, which clears any icon left over
		// from a recycled row.
		holder.title.setCompoundDrawables(null,null,getReturnInfoIcon(context, moneyF > 0, intergerF > 0),null);
		return convertView;
	}
	
	/**
	 * Holds the child views of one row; it is stored as that row's tag.
	 */
	class ViewHolder {

		public ImageView imgico;
		public TextView title;
		public TextView brandName;
		public TextView content;
		public TextView type;
		public TextView item_distance;
		public LinearLayout shopBoday;
		public LinearLayout cashBoday;
		public TextView cashIntegarl;
		public TextView shopIntegarl;
		public View distance;

	}


	private static Drawable allDrawable;//both cash and credit returns
	private static Drawable leftDrawable;//cash return only
	private static Drawable rightDrawable;//credit return only

	/**
	 * Returns null when neither flag is set. Otherwise it loads the matching drawable once, sets
	 * its bounds to its minimum size because setCompoundDrawables draws nothing without bounds,
	 * and keeps it in a static field that all rows then share. For example, money true and credit
	 * false selects activity_hui.
	 */
	private static Drawable getReturnInfoIcon(Context mContext,boolean moneyCanReturn, boolean intergerCanReturn) {
		Drawable d = null;
		boolean flag = moneyCanReturn||intergerCanReturn;
		if (flag) {
			if (moneyCanReturn && intergerCanReturn) {
				if(allDrawable == null) {
					Drawable dr = mContext.getResources().getDrawable(R.drawable.customer_returninfo);
					dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
					allDrawable = dr;
					d = allDrawable;
				}else {
					d = allDrawable;
				}
			}else if(moneyCanReturn && !intergerCanReturn) {
				if(leftDrawable == null) {
					Drawable dr =  mContext.getResources().getDrawable(R.drawable.activity_hui);
					dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
					leftDrawable = dr;
					d = leftDrawable;
				}else {
					d = leftDrawable;
				}
				
			}else if(!moneyCanReturn && intergerCanReturn) {
				if(rightDrawable == null) {
					Drawable dr =  mContext.getResources().getDrawable(R.drawable.activity_jifen);
					dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
					rightDrawable = dr;
					d = rightDrawable;
				}else {
					d = rightDrawable;
				}
			}
		}
		return d;
	}

}
