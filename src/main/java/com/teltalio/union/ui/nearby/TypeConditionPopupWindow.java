/*
 * Shows a two-level category picker in a popup: the left list holds CustomerType entries and the
 * right list holds the Subs of the chosen entry. setData stores the caller's types and prepends a
 * synthesized "全部" type whose count is the sum of all the others. It then builds the right-hand
 * list for the chosen index and cuts each Subs icon out of one shared bitmap using that Subs'
 * bound string. Clicks on the left list change the shared fields clickTemp and ptag and rebuild
 * the right list in place. Clicks on the right list report indexes and ids through TypeOnClick.
 * The static and overridden drop-down helpers size the popup to the screen space below an anchor
 * on Android 7.
 */
package com.teltalio.union.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.CustomerType;
import com.teltalio.model.Subs;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.FixedPopupWindow;
import com.teltalio.util.BMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型搜索框控制类
 *
 * <p>该控制类主要功能：<br/>
 * <li>控制类型弹框样式的初始化功能。</li><br/>
 * <li>控制类型条件的选中，初始化条件等操作。</li>
 * </p>
 */

public class TypeConditionPopupWindow extends FixedPopupWindow {
    /**
     * 获取商家图标后，剪裁图片大小盒子数据
     */
	private Bitmap secondaryBitmap = null;

	private Context mContext;

    /**
     * ListView的数据对象
     */
	private List<CustomerType> customerTypes = new ArrayList<CustomerType>();

    /**
     * 条件布局图标集合
     */
	private List<Bitmap> maps = new ArrayList<Bitmap>();
    /**
     * Holds the last synthetic "全部" Subs built by getAllTypeSbus; that Subs is always inserted at
     * row 0 of the right list.
     */
    private Subs allTypeSbus;
    /**
     * typeID and typeName keep the id and name of the last right-list row picked beyond row 0.
     */
    private String typeID = "";
    private String typeName = "";

    /**
     * ListView的数据对象
     */
	private List<Subs> subses = new ArrayList<Subs>();

    /**
     * ListView的初始化布局对象
     */
	private LayoutInflater inflater;

	 /**
     * 第一级列表是否显示“全部分类”项标识:false or true
     */
	private boolean isShowFirstAll  = false;

    /**
     * 主容器布局
     */
	private LinearLayout contentView;

    /**
     * 第一级列表控制对象
     */
	private ListView fristView;

    /**
     * 第二级控制对象
     */
	private ListView secondaryView;

   /**
     * 数据初始化数据
     */
	private FirstAdapter firstAdapter;

	private SecondaryAdapter secondaryAdapter;
	private int secondaryIndex = 0;
	/**
	 * Copy of the count drawn in left-list row 0, i.e. the grand total. It is written while the
	 * first adapter draws and read by the second adapter, so it holds whatever that row last
	 * showed.
	 */
	private int count_dierhe =0;
	/**
	 * Index of the selected left row in customerTypes; it counts the prepended "全部" entry as index
	 * 0.
	 */
	private int clickTemp = 0;
    /**
     * Highlighted right-list row; only setData changes it, through SecondaryAdapter.setSeclection,
     * so clicking a right-list row does not move the highlight.
     */
    private int secondaryClick=0;
	/**
	 * 第一级选中项标识，默认为1：1表示选中第一项，0表示选中其他项
	 */
	private int ptag=1;
    /**
     * 页签各级条件框选择效果类
     */
	public interface TypeOnClick {
        /**
         * 条件框数据选择功能，更新目标集合数据
         * @param one 第一级选根据此位置索引
         * @param tow 第二级选根据此位置索引
         * @param b 布尔：是否选中了第二级项，true:是，false:否
         */
		void getTypeIndex(int one, int tow, boolean b);

        /**
         * 回传选中的分类
         * @param firstId 第一级ID
         * @param secondId 第二级别ID
         * @param name 名称
         */
		void onTypeClic(String firstId, String secondId, String name);
	}
	
	/**
	 * Both click handlers call this listener without a null check, so setOnTypeClick has to be
	 * called before the user can tap a row.
	 */
	private TypeOnClick typeOnClick;

	public void setOnTypeClick(TypeOnClick touchInterface) {
		this.typeOnClick = touchInterface;
	}

    /**
     * 实例化本类对象
     *
     * @param context 主布局上下文对象
     * @param anchor 锚点控制对象
     */
	public TypeConditionPopupWindow(Context context, View anchor) {
		super(context);
		 mContext = context;
		 inflater = LayoutInflater.from(mContext);
		 contentView = (LinearLayout) inflater.inflate(
					R.layout.type_pop_conditions, null);

		setContentView(contentView);
		fristView = (ListView) contentView.findViewById(R.id.first_class);
		secondaryView = (ListView) contentView.findViewById(R.id.secondary);
		fristView.setOnItemClickListener(fristViewItem);
		secondaryView.setOnItemClickListener(secondaryItem);

		firstAdapter = new FirstAdapter();
		fristView.setAdapter(firstAdapter);
		secondaryAdapter = new SecondaryAdapter();
		secondaryView.setAdapter(secondaryAdapter);
		// The width is copied from the anchor once, here; an anchor that has not been laid out yet
		// reports 0.
		setWidth(anchor.getWidth());
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The colour has zero alpha, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		setOutsideTouchable(false);
	}
    /**
     * 整合所有类型数据，返回全部类型对象
     * @param subes 商家数据对象
     * @return allTypeSbus 整合所有类型对象
     */
    private Subs getAllTypeSbus(List<Subs> subes){
        // Sums the children's counts into a fresh Subs with an empty id; counts 3 and 5 give 8,
        // and a null list gives 0.
        allTypeSbus = new Subs();
        int count=0;
        if (subes!=null){
            for (int i=0;i<subes.size();i++){
                count+=subes.get(i).getCount();
            }
        }
        allTypeSbus.setCount(count);
        allTypeSbus.setTypeID("");
        allTypeSbus.setTypeName("全部");
        return allTypeSbus;
    }

	/**
     * 第一页签列表控制类
     */
	@SuppressLint("ResourceAsColor")
	private class FirstAdapter extends BaseAdapter {
	    /**
	     * ListView布局单位对象，控制ListView赋值
	     */
		FirstViewPop view_pop = null;

		public void setSeclection(int position) {
			// Only writes the shared clickTemp; rows repaint after the next notifyDataSetChanged.
			clickTemp = position;
		}

		@Override
		public int getCount() {
			return customerTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return customerTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View-holder reuse: a recycled row already carries its FirstViewPop in its tag.
			if (convertView == null) {
				view_pop = new FirstViewPop();
				convertView = inflater.inflate(R.layout.nearby_type_gride_item_pop, null);
				view_pop.tv_name = (TextView) convertView.findViewById(R.id.typeName);
				view_pop.count = (TextView) convertView.findViewById(R.id.typeCount);
                view_pop.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(view_pop);
			} else {
				view_pop = (FirstViewPop) convertView.getTag();
			}
			CustomerType customerType = customerTypes.get(position);

			// The selected row gets a white background and the highlight text colour; every other
			// row gets the default pair.
			if (position == clickTemp) {
				view_pop.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.pop_name_down));


                view_pop.item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {

				view_pop.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.nearby_type));

                view_pop.item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.nearby_firts_type));
			}

			view_pop.tv_name.setText(customerType.getTypeName());
			view_pop.count.setText(""+customerType.getCount());
			// Row 0 is the prepended "全部" type, so its count is cached for the right list's first
			// row.
			if (position==0){
				Log.i("aasd", "customerType.getCount(=" + customerType.getCount());
				count_dierhe = customerType.getCount();
			}
			return convertView;
		}
	}

	private class FirstViewPop {
		TextView tv_name;
		TextView count;
        RelativeLayout item_layout;
	}
	/**
	 * 第二页签数据处理
	 */

	private class SecondaryAdapter extends BaseAdapter {

		public void setSeclection(int position) {
			secondaryClick = position;

		}
		SecondViewPop view_pop = null;
		
		@Override
		public int getCount() {
			return subses.size();
		}

		@Override
		public Object getItem(int position) {

			return subses.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				view_pop = new SecondViewPop();
				convertView = inflater.inflate(R.layout.nearby_type_second_item_pop, null);

				view_pop.tv_name = (TextView) convertView.findViewById(R.id.typeName);
				view_pop.count = (TextView) convertView.findViewById(R.id.typeCount);
				view_pop.icon = (ImageView) convertView.findViewById(R.id.typeIcon);
				convertView.setTag(view_pop);
			} else {
				view_pop = (SecondViewPop) convertView.getTag();
			}

			Subs subs = subses.get(position);
			Bitmap map = null;
			// maps can be shorter than subses, because cut adds bitmaps only for usable bounds, so
			// the index is checked first.
			if (maps.size()>position){
				map = maps.get(position);
			}

			if (map != null) {
				view_pop.icon.setImageBitmap(map);

			} else {
				view_pop.icon.setBackgroundColor(mContext.getResources()
						.getColor(R.color.pop_reout_down));
			}
			
			// Highlight colour for the row set by setData; the rest use black text.
			if (secondaryClick == position) {
				
				if (map == null) {
					view_pop.icon.setBackgroundColor(mContext.getResources()
							.getColor(R.color.pop_reout_down));
				}
				view_pop.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.pop_name_down));

                
			} else {
				view_pop.tv_name.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			}	

			Log.i("aasd", "111=" + count_dierhe);
			Log.i("aasdww", "ptag=" + ptag);
			
			view_pop.tv_name.setText(subs.getTypeName());
			 // When left row 0 ("全部") is chosen, the right list's "全部" row shows the cached grand
			 // total instead of its own summed Subs count.
			 if (position==0&&ptag==1) {
				 view_pop.count.setText(""+count_dierhe);
			}else {
				 view_pop.count.setText(""+subs.getCount());
			}

			view_pop.icon.setBackgroundColor(mContext.getResources().getColor(R.color.pop_reout_down));
			return convertView;
		}
	}

	private class SecondViewPop {
		TextView tv_name;
		TextView count;
		ImageView icon;
	}

    /**
     * 第一页签控制事件并赋值第二页签数据
     */
	private AdapterView.OnItemClickListener fristViewItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			// With isShowFirstAll set, left row 0 is picked immediately: it reports empty ids and
			// indexes (0, 0, false) and leaves the right list unchanged.
			if (isShowFirstAll&&position==0) {
				typeOnClick.onTypeClic("", "", "全部分类");
				typeOnClick.getTypeIndex(0,0, false);
			}else {
				// For any other row, the right list is rebuilt for that type, and ptag records
				// whether it was row 0 so the second adapter knows which count to show.
				clickTemp =position;
				getSubses(position);
				if (position==0) {
					ptag=1;
				}else {
					ptag=0;
				}

				// Both adapters repaint: the left list for the moved highlight, the right list for
				// its new contents.
				firstAdapter.notifyDataSetChanged();

				secondaryAdapter.notifyDataSetChanged();
			}


		}

	};
    /**
     * 第二页签控制事件
     */
	private AdapterView.OnItemClickListener secondaryItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 of the right list is the synthetic "全部" Subs, so it reports the left type's id
			// with an empty second id; other rows report the Subs id and name.
			typeOnClick.getTypeIndex(clickTemp,position, true);
				if (position == 0) {
					typeOnClick.onTypeClic(customerTypes.get(clickTemp).getTypeID(), "", "全部分类");
				}else {
					typeID = subses.get(position).getTypeID();
					typeName = subses.get(position).getTypeName();
					typeOnClick.onTypeClic(customerTypes.get(clickTemp).getTypeID(), typeID, typeName);
				}
		}

	};

    /**
     * @param anchor
     */
	@SuppressWarnings("deprecation")
	@Override
	public void showAsDropDown(View anchor) {
		// Only on API 24 exactly, the height becomes the screen height minus the anchor's visible
		// bottom; for example, 1920 − 300 gives a popup 1620 px tall.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			Rect r = new Rect();
			anchor.getGlobalVisibleRect(r);

			setHeight(anchor.getResources().getDisplayMetrics().heightPixels - r.bottom);
			super.showAsDropDown(anchor);
		}else {
			super.showAsDropDown(anchor);
		}
	}
	public void showAsDropDown(PopupWindow popwindow, View anchor, int offsetX, int offsetY){
		// Works as a toggle: a popup that is already showing is dismissed; otherwise it is shown
		// below the anchor with the given offsets.
		if (popwindow != null && popwindow.isShowing()) {
			popwindow.dismiss();
		} else {
			// From API 24 upward, the height is first limited to the space below the anchor's
			// visible bottom, as in the overload above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Rect rect = new Rect();
				anchor.getGlobalVisibleRect(rect);
				popwindow.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
				popwindow.showAsDropDown(anchor, offsetX, offsetY);
			} else {
				popwindow.showAsDropDown(anchor, offsetX, offsetY);
			}
		}
	}
    /**
     * android7.0 poupwindows适配
     * @param popupWindow
     * @param parent
     * @param l
     * @param height
     */
	public static void showAsDropDownFor_N(PopupWindow popupWindow, View parent, int l, int height) {
		// From API 24 upward, the popup is placed at absolute coordinates just below the anchor
		// plus the height offset instead of using showAsDropDown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// On API 25 the height is also set to the remaining screen space; for a screen of
			// 1920, anchor y 200, anchor height 100 and offset 10, that gives 1610, shown at y
			// 310.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
				WindowManager windowService = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
				int screenHeight = windowService.getDefaultDisplay().getHeight(); //屏幕高度
				// 屏幕可用高度
				popupWindow.setHeight(screenHeight - location[1]-parent.getHeight() - height);
			}
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,l,location[1]+parent.getHeight()+height);
		} else {
			// Below API 24, l and height are passed straight through as drop-down offsets.
			popupWindow.showAsDropDown(parent, l, height);
		}
	}


    /**
     * 剪裁第二页签图标
     */
	public void cut() {
		// maps is rebuilt from scratch; its first entry is always the near_type_all icon, even
		// when there is no shared bitmap or no Subs.
		if (maps==null){
			maps =new ArrayList<Bitmap>();
		}
		maps.clear();
		maps.add(BMapUtil.drawableToBitamp(mContext.getResources().getDrawable(R.drawable.near_type_all)));
		if (secondaryBitmap ==null||subses==null ||subses.size()<=0) {
			return;
		}

		// Each Subs' bound must split into exactly four comma-separated numbers; any other shape
		// is skipped and adds no bitmap.
		for (int i = 0; i < subses.size(); i++) {

			String two_boung = subses.get(i).getBound();
			String[] bounds = subStr(two_boung);
			// 由原图生成新图
			if (bounds == null || bounds.length != 4) {
				continue;
			}
			maps.add(reSetBitmap(bounds,secondaryBitmap));
		}
	}
	private Bitmap reSetBitmap(String[] bounds,Bitmap src){
		
		float srcHeight = src.getHeight();// 原始图片的高度
		float srcWidth = src.getWidth();// 原始图片的宽度

		int height;
		int width;
		// The first pair is used as the crop origin and the second pair only sets the size;
		// "10,20,50,60" gives a 40×40 crop starting at (10,20).
		int toprightx = Integer.valueOf(bounds[0]);
		int toprighty = Integer.valueOf(bounds[1]);
		int bottemleftx = Integer.valueOf(bounds[2]);
		int bottemlefty = Integer.valueOf(bounds[3]);
		// Width and height are absolute differences, so the two pairs can be given in either order
		// for the size.
		if (bottemlefty > toprighty) {
			height = bottemlefty - toprighty;
		} else {
			height = toprighty - bottemlefty;
		}
		if (toprightx > bottemleftx) {
			width = toprightx - bottemleftx;
		} else {
			width = bottemleftx - toprightx;
		}
//		验证边界，防止异常发生，当截取图片大小大于原图片宽高时，截取后为null
		if (toprighty+height>srcHeight||toprightx+width>srcWidth) {
			return  null;
		}
		// Non-numeric parts throw NumberFormatException above; equal coordinates give a zero size,
		// which Bitmap.createBitmap rejects with IllegalArgumentException.
		return Bitmap.createBitmap(src, toprightx, toprighty, width, height, null,false);
	}
	
	private  String[] subStr(String boung){
		String[] bounds=null;
		// A null or empty bound yields null; "1,2,3" yields three parts, which cut then skips.
		if (boung != null && boung.length() > 0) {
			bounds = boung.split(",");
		}
		return bounds;
	}

    /**
     * 并设置第二页签商家集合数据
     *
     * @param position:第一页签点击索引位置
     * @return
     */
	private List<Subs> getSubses(int position) {
		// subses is the same list instance the second adapter reads, so it is cleared and refilled
		// rather than replaced.
		if (subses!=null){
			subses.clear();
		}
		// customerTypes.get(position) runs before the size check below, so position must already
		// be a valid index.
		subses.add(getAllTypeSbus(customerTypes.get(position).getSubs()));
		if (customerTypes != null&&customerTypes.size()>position&&customerTypes.get(position).getSubs()!=null) {
			subses.addAll(customerTypes.get(position).getSubs());
			// Icons are cut only when the type has child Subs.
			cut();
		}

		return subses;
	}

    /**
     * 设置数据，并返回数据结果
     * @param bitmap 图片盒子数据集合
     * @param customerTypeList 商家类别数据集合
     * @param firstSelcte 第一页签被选中项
     * @param secondarySelcte 被选中项第二页签
     * @param isShowFirstAllData 第一级列表是否显示“全部分类”项
     * @return true:赋值成功，false：赋值失败
     */
	public boolean setData(Bitmap bitmap,
			List<CustomerType> customerTypeList,int firstSelcte,int secondarySelcte,boolean isShowFirstAllData){
		// All fields are assigned before the null check, so a false return still replaces the
		// stored index, bitmap and flags.
		secondaryIndex = secondarySelcte;
			secondaryBitmap = bitmap;
		customerTypes = customerTypeList;
		isShowFirstAll = isShowFirstAllData;
		clickTemp = firstSelcte;
		ptag = firstSelcte==0 ? 1 : 0;

		if (customerTypes==null) {
				return false;
			}
		// The "全部" type must be prepended before getSubses, so that firstSelcte is an index into
		// the list that includes it at 0.
		resetCustomerTypeList();
			getSubses(firstSelcte);
		firstAdapter.setSeclection(firstSelcte);
		secondaryAdapter.setSeclection(secondarySelcte);
		firstAdapter.notifyDataSetChanged();
		secondaryAdapter.notifyDataSetChanged();
		
		return true;
	}
    /**
     * 重列商家集合列表
     *
     * @return
     */
	private List<CustomerType> resetCustomerTypeList(){
		// A new list is built, so the caller's list is not changed; counts 4 and 6 become [全部 10,
		// A 4, B 6].
		List<CustomerType> customerTypes1 = new ArrayList<>();
		customerTypes1.add(getCustomerType());
		customerTypes1.addAll(customerTypes);
		customerTypes = customerTypes1;
		return  customerTypes;
	}

    /**
     * 生成汇总所有类型数量的“全部”CustomerType对象
     *
     */
    private CustomerType getCustomerType(){
		// customerTypes is still the caller's list at this point, so the sum covers only the real
		// types.
		CustomerType customerType = new CustomerType();
		customerType.setTypeID("");
		customerType.setTypeName("全部");
        int count=0;
        if (customerTypes!=null){
            for (int i=0;i<customerTypes.size();i++){
                count +=customerTypes.get(i).getCount();
            }
        }
		Log.i("aasd", "customerType.getCount(=" + customerType.getCount());
		customerType.setCount(count);
		return customerType;
	}
}
