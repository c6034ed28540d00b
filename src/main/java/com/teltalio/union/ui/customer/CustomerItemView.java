/*
 * Builds and fills the list rows used for customer stores. getItemView inflates a row, keeps its
 * child views in a ViewHolder stored as the row's tag, and decides at creation whether the
 * distance label is shown. One of the putData overloads then copies a HomeRecommendStore, Customer
 * or CustomerNearby into that holder. Each putData shows the cash-return and shopping-credit
 * percentages only when they parse above zero, and it picks a matching icon for the title's right
 * edge through getReturnInfoIcon. That method keeps the loaded icons in static fields shared by
 * every row.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.Customer;
import com.teltalio.model.HomeRecommendStore;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.CustomerNearby;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

public class CustomerItemView {
	
	/**
	 * Icon caches filled lazily by getReturnInfoIcon: allDrawable for rows with both returns,
	 * rightDrawable for credit only, leftDrawable for cash only. Once set, they are reused for
	 * every later row whatever Context is passed.
	 */
	private static Drawable  allDrawable = null;
	private static Drawable  rightDrawable = null;
	private static Drawable  leftDrawable = null;
	
    /**
     * Holds the row's child views so binding does not repeat findViewById; tag receives the bound
     * model object at the end of each putData.
     */
    public static class ViewHolder {
        public LinearLayout cashBoday;
        public TextView cashIntegarl;
        public LinearLayout shopBoday;
        public TextView shopIntegarl;
        public TextView item_distance;
        public TextView content;
        public TextView title;
        public TextView type;
        public ImageView imgico;
        public ImageView corner_recommend;
        public Object tag;
    }
	
	/**
	 * Inflates without a parent, so the list that receives the view decides its layout params; the
	 * returned view's tag is the ViewHolder that putData expects.
	 */
	public static View getItemView(Context context,boolean isNearby,View.OnClickListener listener) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.content_fragment_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.imgico = (ImageView) convertView.findViewById(R.id.item_ico);
        holder.corner_recommend = (ImageView) convertView.findViewById(R.id.corner_recommend);
        holder.title = (TextView) convertView.findViewById(R.id.item_name);
        holder.content = (TextView) convertView.findViewById(R.id.item_conten);
        holder.type = (TextView) convertView.findViewById(R.id.item_type);

        holder.cashBoday = (LinearLayout) convertView.findViewById(R.id.cashBoday);
        holder.shopBoday = (LinearLayout) convertView.findViewById(R.id.shopBoday);

        holder.cashIntegarl = (TextView) convertView.findViewById(R.id.cash);
        holder.shopIntegarl = (TextView) convertView.findViewById(R.id.shopping);
        holder.item_distance = (TextView) convertView.findViewById(R.id.item_distance);
        // This visibility is the only switch for the distance text: putData writes the distance
        // only when the label is VISIBLE, so it is chosen here and not on each bind.
        holder.item_distance.setVisibility(isNearby ? View.VISIBLE : View.GONE);
        if(isNearby){
        	// Nearby rows add 32dp, converted by UnionApplication.dip2px, to the title's existing
        	// right padding and keep its other paddings.
        	holder.title.setPadding(holder.title.getPaddingLeft(), holder.title.getPaddingTop(),
        			holder.title.getPaddingRight() + UnionApplication.dip2px(context, 32.0F), holder.title.getPaddingBottom());
        }
        convertView.setTag(holder);
        if(listener != null){
        	convertView.setOnClickListener(listener);
        }
        return convertView;
	}

	/**
	 * Defaults to a nearby row, so the distance label is shown.
	 */
	public static View getItemView(Context context,View.OnClickListener listener) {
	    return getItemView(context, true, listener);
	}
	
	public static void putData(Context mContext, ViewHolder holder, String photoPath, HomeRecommendStore m) {
        ImageUtils.getInstace(mContext).display(holder.imgico, Picture_Address.Get_Format(photoPath + m.getLogo(), Picture_Address.Home_Listview,
        		m.getLogo()),
        		R.drawable.default_brands,R.drawable.default_brands);
        // The image is tagged with the store, and holder.tag is set last, so code reading either
        // tag gets the model bound here.
        holder.imgico.setTag(m);
        // The recommend badge shows only when getIsMPC returns exactly "1"; any other value,
        // including null, hides it.
        holder.corner_recommend.setVisibility("1".equals(m.getIsMPC()) ? View.VISIBLE : View.GONE);
        holder.title.setText(m.getCustomerName());
        holder.title.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(m.getIntro())) {
            holder.content.setText("店主很忙，啥都没有留下！");
        } else {
            holder.content.setText(m.getIntro());
        }
        holder.type.setText(m.getTypeName());
        
        // A value that is null or not a number makes parseFloat throw; the catch leaves 0, which
        // hides that block just as a zero or negative value does.
        float rc = 0;
        float rs = 0;
        try {
        	rc = Float.parseFloat(m.getReturnCredit());
        } catch(Exception e) {
        }
        try {
        	rs = Float.parseFloat(m .getSoloCreditPercent());
        } catch(Exception e) {
        }
        
        if (rc > 0) {
        	holder.cashBoday.setVisibility(View.VISIBLE);
        	String str = m.getReturnCredit();
        	int index = str.indexOf(".");
        	// Stripping runs only when a dot exists after the first character; a string such as
        	// ".50", or one with no dot, is shown unchanged.
        	if(index > 0){
        		// strip trailing zeros after the decimal point
        		for (int i = str.length() - 1; i >= 0; i--) {
        			char c = str.charAt(i);
        			if ('0' == c) {
        				if(i > index){
        					// Trailing zeros are dropped one at a time from the end, and when the
        					// next zero sits right after the dot, the dot goes too. Example:
        					// "12.50" becomes "12.5" and stops at '5'; "3.00" becomes "3.0", then
        					// "3".
        					if (i-1 == index) {
        						str = str.substring(0, i-1);
        						break;
        					}
        					str = str.substring(0, i);
        				}
        			} else {
        				break;
        			}
        		}
        	}
            // The text shown is the original string with zeros trimmed, not the parsed float, so
            // "5.0" displays as "5%".
            holder.cashIntegarl.setText(str + "%");
        } else {
        	holder.cashBoday.setVisibility(View.GONE);
        }
        if (rs > 0) {
        	holder.shopBoday.setVisibility(View.VISIBLE);
        	String str = m.getSoloCreditPercent();
        	int index = str.indexOf(".");
        	if(index > 0){
        		// strip trailing zeros after the decimal point
        		for (int i = str.length() - 1; i >= 0; i--) {
        			char c = str.charAt(i);
        			if ('0' == c) {
        				if(i > index){
        					if (i-1 == index) {
        						str = str.substring(0, i-1);
        						break;
        					}
        					str = str.substring(0, i);
        				}
        			} else {
        				break;
        			}
        		}
        	}
            holder.shopIntegarl.setText(str + "%");
        } else {
            holder.shopBoday.setVisibility(View.GONE);
        }
        // Distance is written only for rows built with isNearby true; other rows never touch the
        // label.
        if(holder.item_distance.getVisibility() == View.VISIBLE){
        	 holder.item_distance.setText(m.getDistance());
        }
        // rc and rs are the parsed values, so the icon matches the blocks that were shown; with
        // neither above zero, a null drawable clears any icon left on the title.
        holder.title.setCompoundDrawables(null, null, getReturnInfoIcon(mContext, rc > 0, rs > 0), null);
        holder.tag = m;
	}
	
	/**
	 * Same binding as the HomeRecommendStore overload, except that the badge is always hidden and
	 * zero trimming is handed to StringUtil.removeEnd0.
	 */
	public static void putData(Context mContext, ViewHolder holder, String photoPath, Customer m) {
        ImageUtils.getInstace(mContext).display(holder.imgico, Picture_Address.Get_Format(photoPath + m.getLogo(), Picture_Address.Home_Listview,
        		m.getLogo()),
        		R.drawable.default_brands,R.drawable.default_brands);
        holder.imgico.setTag(m);
        // Set explicitly on each bind so the badge state never depends on the inflated layout or
        // an earlier bind.
        holder.corner_recommend.setVisibility(View.GONE);
        holder.title.setText(m.getCustomerName());
        holder.title.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(m.getIntro())) {
            holder.content.setText("店主很忙，啥都没有留下！");
        } else {
            holder.content.setText(m.getIntro());
        }
        holder.type.setText(m.getTypeName());
        
        float rc = 0;
        float rs = 0;
        try {
        	rc = Float.parseFloat(m.getReturnCredit());
        } catch(Exception e) {
        }
        try {
        	rs = Float.parseFloat(m .getSoloCreditPercent());
        } catch(Exception e) {
        }
        
        if (rc > 0) {
        	holder.cashBoday.setVisibility(View.VISIBLE);
            holder.cashIntegarl.setText(StringUtil.removeEnd0(m.getReturnCredit()) + "%");
        } else {
        	holder.cashBoday.setVisibility(View.GONE);
        }
        if (rs > 0) {
        	holder.shopBoday.setVisibility(View.VISIBLE);
            holder.shopIntegarl.setText(StringUtil.removeEnd0(m.getSoloCreditPercent()) + "%");
        } else {
            holder.shopBoday.setVisibility(View.GONE);
        }
        if(holder.item_distance.getVisibility() == View.VISIBLE){
        	 holder.item_distance.setText(m.getDistance());
        }
        holder.title.setCompoundDrawables(null, null, getReturnInfoIcon(mContext, rc > 0, rs > 0), null);
        holder.tag = m;
	}
	
	/**
	 * Same steps as the Customer overload, applied to a CustomerNearby.
	 */
	public static void putData(Context mContext, ViewHolder holder, String photoPath, CustomerNearby m) {
        ImageUtils.getInstace(mContext).display(holder.imgico, Picture_Address.Get_Format(photoPath + m.getLogo(), Picture_Address.Home_Listview,
        		m.getLogo()),
        		R.drawable.default_brands,R.drawable.default_brands);
        holder.imgico.setTag(m);
        holder.corner_recommend.setVisibility(View.GONE);
        holder.title.setText(m.getCustomerName());
        holder.title.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(m.getIntro())) {
            holder.content.setText("店主很忙，啥都没有留下！");
        } else {
            holder.content.setText(m.getIntro());
        }
        holder.type.setText(m.getTypeName());
        
        float rc = 0;
        float rs = 0;
        try {
        	rc = Float.parseFloat(m.getReturnCredit());
        } catch(Exception e) {
        }
        try {
        	rs = Float.parseFloat(m .getSoloCreditPercent());
        } catch(Exception e) {
        }
        
        if (rc > 0) {
        	holder.cashBoday.setVisibility(View.VISIBLE);
            holder.cashIntegarl.setText(StringUtil.removeEnd0(m.getReturnCredit()) + "%");
        } else {
        	holder.cashBoday.setVisibility(View.GONE);
        }
        if (rs > 0) {
        	holder.shopBoday.setVisibility(View.VISIBLE);
            holder.shopIntegarl.setText(StringUtil.removeEnd0(m.getSoloCreditPercent()) + "%");
        } else {
            holder.shopBoday.setVisibility(View.GONE);
        }
        if(holder.item_distance.getVisibility() == View.VISIBLE){
        	 holder.item_distance.setText(m.getDistance());
        }
        holder.title.setCompoundDrawables(null, null, getReturnInfoIcon(mContext, rc > 0, rs > 0), null);
        holder.tag = m;
	}

	/**
	 * Returns the drawable for the title's right edge: customer_returninfo when both flags are
	 * true, activity_hui for cash only, activity_jifen for credit only, and null when both are
	 * false. Bounds are set to the minimum size because setCompoundDrawables draws with the
	 * drawable's own bounds; without them the icon would not appear.
	 */
	private static Drawable getReturnInfoIcon(Context mContext,boolean cash,boolean cedit){
		Drawable dr = null;
		if(cash || cedit){
			if(cash && cedit && allDrawable != null){
				dr = allDrawable;
			}else if(cash && cedit){
				Drawable allIcon = mContext.getResources().getDrawable(R.drawable.customer_returninfo);
				allIcon.setBounds(0, 0, allIcon.getMinimumWidth(), allIcon.getMinimumHeight());
				allDrawable = allIcon;
				dr = allDrawable;
			} else if (!cash && rightDrawable != null) {
			    dr = rightDrawable;
			} else if (!cedit && leftDrawable !=null) {
			    dr = leftDrawable;
			} else {
		        if(!cash){
		            dr = mContext.getResources().getDrawable(R.drawable.activity_jifen);
		        }else{
		            dr = mContext.getResources().getDrawable(R.drawable.activity_hui);
		        }
		        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		        if(!cash){
		            rightDrawable=dr;
		        }else{
		            leftDrawable=dr;
		        }
			}
		}
		return dr;
	}
}
