/*
 * Shows a bottom-anchored dialog that cannot be cancelled, in which the user picks a quantity and,
 * for products sold in several spec combinations, one value per spec. onCreateView reads the
 * product details and the quantity list from the arguments and builds the layout in code once. It
 * then calls notifyDataChanged, which turns the details into a ShowType tree through dealData and
 * onParse and places one wheel per spec level to the left of the quantity wheel. Turning a spec
 * wheel makes onChanged refill every wheel to its right from the chosen node's children. Pressing
 * OK takes the chosen product from the last spec wheel, checks its stock and reports through
 * ShoppingFramentDownListener.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.wheel.widget.OnWheelChangedListener;
import com.teltalio.union.wheel.widget.WheelView;
import com.teltalio.union.wheel.widget.adpter.AbstractWheelAdapter;
import com.teltalio.union.wheel.widget.adpter.ArrayWheelAdapter;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingFramentDown extends DialogFragment implements View.OnClickListener, OnWheelChangedListener {

	private String tag = "ShoppingFramentDown";
	/**
	 * Quantity labels for the quantity wheel; onClick reports position p as quantity p + 1, so the
	 * default list "1".."999" maps each position to its own label.
	 */
	private ArrayList<String> nubs = new ArrayList<String>();
	private List<ProductDetail> datas;
	/**
	 * Distinct spec ids in first-seen order, rebuilt by every dealData call; its size is the
	 * number of spec wheels.
	 */
	private List<String> specs = null;// 规格Id 列表
	/**
	 * Holds the spec wheels; child i has id i + 1, and its tag is the ShowType list it shows,
	 * which onChanged and onClick read back.
	 */
	private ViewGroup views;
	Context context;
	private Context mContext;
	private View contentView;
	WheelView wheel_nubs;
	TextView cancel,
			ok;
	private ShoppingFramentDownListener listener;
	/**
	 * Id of the quantity wheel; it is far above any spec wheel count, so the id < getChildCount()
	 * test in onChanged never treats the quantity wheel as a spec level.
	 */
	private final int numbers = 1048576;
	
	/**
	 * Width available to all wheels, set by generateView and split by notifyDataChanged.
	 */
	private int contentWidth = 0;
	/**
	 * Zero-based position the quantity wheel is moved to each time onCreateView runs.
	 */
	private int currentItemIndex = 0;
	
	public void setListener(ShoppingFramentDownListener listener) {
		this.listener = listener;

	}

	/**
	 * Button callbacks: ok gets the chosen ProductDetail (or null when there is none) and the
	 * quantity, and showError gets the stock amount text when the quantity exceeds it.
	 */
	public interface ShoppingFramentDownListener {
		public void ok(Object datas, int nubms);
		public void cancel();
		public void showError(String stock);
	}

	/**
	 * Read from the "type" argument; "1" replaces the quantity list with one empty entry, and null
	 * takes the list from "nums".
	 */
	String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME with theme 0 leaves the window showing only the layout built in code.
		int style = DialogFragment.STYLE_NO_FRAME;
		int theme = 0;
		setStyle(style, theme);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Touching outside and pressing back do not dismiss the dialog, so closing it is left to
		// the listener callbacks.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mContext = getActivity();

		// The view is built once, and getArguments() must be non-null then; on later calls the
		// cached view is detached from its old parent so it can be returned again.
		if (contentView == null) {
			// The arguments overwrite any datas and type set through setDatas before the first
			// view is made.
			datas = (List<ProductDetail>) getArguments().getSerializable("datas");
			type = getArguments().getString("type");
			if (type != null) {
				if (type.equals("1")) {// 代表积分
					nubs.clear();
					nubs.add(new String());
					
				}
			} else {
				// Only reached when type is null; any type other than "1" keeps the current nubs,
				// such as a list given by setNubs.
				nubs = (ArrayList<String>) getArguments().getSerializable("nums");
			}
			contentView = generateView();
			// A missing or empty quantity list falls back to "1".."999" (999 entries); a type "1"
			// list holds one entry, so it is kept.
			if (nubs == null || nubs.size() <= 0) {
				nubs = new ArrayList<String>();
				for (int i = 1; i < 1000; i++) {
					nubs.add("" + i);
				}

			}
		} else {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}

		wheel_nubs.setViewAdapter(new NumberAdapter(getActivity(), nubs));
		// Runs on every onCreateView, so the wheels follow the current datas.
		notifyDataChanged();
		wheel_nubs.setCurrentItem(currentItemIndex);
		return contentView;
	}

	public int resetIndex(int index){
		// 从1开始的数字转换为从0开始的索引，最小为0
		return (index <= 0 ? 0 : index - 1);
	}
	
	/**
	 * Sizes scale the screen width against a 720-wide layout: for w = 1080, h = 487, titleH = 90,
	 * padding = 37 and choiseW = 1080 - 54 = 1026, leaving the wheels 397 high.
	 */
	private View generateView() {
		int w = UnionApplication.SCREEN_WIDTH;
		int h = w * 325 / 720;
		int titleH = w * 60 / 720;
		int padding = w * 25 / 720;

		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.VERTICAL);
		lly.setGravity(Gravity.CENTER);
		lly.setBackgroundColor(Color.WHITE);

		// * 标题
		RelativeLayout title = new RelativeLayout(mContext);
		title.setLayoutParams(new LinearLayout.LayoutParams(w, titleH));
		title.setBackgroundColor(Color.argb(0x33, 0xde, 0xdb, 0xdb));
		title.setPadding(padding, 0, padding, 0);
		// 取消
		cancel = new TextView(mContext);
		cancel.setText("取消");
		cancel.setTextSize(13);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(Color.parseColor("#cd0000"));
		RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelParam.addRule(RelativeLayout.CENTER_VERTICAL);
		cancel.setLayoutParams(cancelParam);
		title.addView(cancel);
		cancel.setOnClickListener(this);
		// 确定
		ok = new TextView(mContext);
		ok.setText("确定");
		ok.setTextSize(13);
		ok.setGravity(Gravity.CENTER);
		ok.setTextColor(Color.parseColor("#cd0000"));
		RelativeLayout.LayoutParams okParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		okParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ok.setLayoutParams(okParam);
		title.addView(ok);
		ok.setOnClickListener(this);
	
		lly.addView(title);

		int choiseW = w - w / 20;// 对话框 宽度
		contentWidth = choiseW;

		// 中央选择层
		LinearLayout choices = new LinearLayout(mContext);
		choices.setLayoutParams(new LinearLayout.LayoutParams(choiseW, h - titleH));
		choices.setOrientation(LinearLayout.HORIZONTAL);
		choices.setBackgroundColor(Color.WHITE);

		// 规格容器

		views = new LinearLayout(mContext);
		((LinearLayout) views).setOrientation(LinearLayout.HORIZONTAL);
		// Starts at zero width; notifyDataChanged widens it once there are specs.
		views.setLayoutParams(new LinearLayout.LayoutParams(0, h - titleH));
		choices.addView(views);

		// 数量
		wheel_nubs = (WheelView) generateItem(mContext);
		wheel_nubs.getLayoutParams().width = choiseW;
		wheel_nubs.getLayoutParams().height = h - titleH;
		choices.addView(wheel_nubs);
		wheel_nubs.setId(numbers);
		wheel_nubs.setBackgroundColor(Color.WHITE);

		lly.addView(choices);

		return lly;
	}

	/**
	 * Every wheel, spec or quantity, reports its changes to this fragment and shows 7 rows.
	 */
	private View generateItem(Context context) {
		final WheelView wheel = new WheelView(context);
		wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		wheel.setBackgroundColor(Color.WHITE);
		wheel.addChangingListener(this);
		wheel.setSoundEffectsEnabled(true);
		wheel.setVisibleItems(7);

		return wheel;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * After the first onCreateView these values are used when the view is next created; before it,
	 * the arguments replace both.
	 */
	public void setDatas(List<ProductDetail> datas,String type) {
		this.datas = datas;
		this.type = type;

	}
	
	

	public void setCurrentItemIndex(int currentItemIndex){
		this.currentItemIndex = currentItemIndex;
	}

	/**
	 * Takes a 1-based quantity and scrolls with animation to position item - 1; does nothing
	 * before the view exists.
	 */
	public void setCurrentItem(int item){
		if (wheel_nubs != null) 
			wheel_nubs.setCurrentItem(item - 1,true);
	}
	
	/**
	 * The list is cast, so it must be an ArrayList; it is read when onCreateView builds the
	 * adapter.
	 */
	public void setNubs(List<String> nubs){
		this.nubs = (ArrayList<String>) nubs;
	}
	/**
	 * With a spec tree, this adds or removes spec wheels until there is one per spec id, gives the
	 * quantity wheel a tenth of the width and splits the rest evenly: for 1026 and 2 specs, 102
	 * goes to quantity and 462 to each spec wheel. Wheel i starts on the list reached by following
	 * the first child i times, so every level opens on the first branch. Without a tree the spec
	 * wheels are removed and the quantity wheel takes the full width.
	 */
	public void notifyDataChanged() {
		List<ShowType> types = dealData();

		int w = contentWidth;

		if (types != null && specs != null && specs.size() > 0) {

			int specSize = specs.size();
			int size = views.getChildCount();

			while (specSize > size) {
				View view = generateItem(mContext);
				views.addView(view);
				size = views.getChildCount();
			}

			while (specSize < size) {

				views.removeViewAt(size - 1);
				size = views.getChildCount();
			}

			wheel_nubs.getLayoutParams().width = w / 10;
			views.getLayoutParams().width = w - wheel_nubs.getLayoutParams().width;

			int width = views.getLayoutParams().width / specSize;

			for (int i = 0; i < specSize; i++) {
				WheelView v = (WheelView) views.getChildAt(i);
				v.setId(i + 1);
				v.getLayoutParams().width = width;

				SpecAdapter adapter = new SpecAdapter(mContext);
				List<ShowType> ts = types;
				for (int j = i; j > 0; j--) {
					ts = ts.get(0).subs;
				}
				adapter.setDatas(ts);
				v.setTag(ts);
				v.setViewAdapter(adapter);
			}

		} else {

			wheel_nubs.getLayoutParams().width = w;
			views.getLayoutParams().width = 0;
			views.removeAllViews();

		}

	}

	/**
	 * Collects spec ids from every detail and builds the tree with onParse. Returns null, which
	 * leaves the quantity-only layout, when there are no details, when a detail has no specs, or
	 * when details differ in spec count, e.g. one with color and size and one with color only.
	 */
	private List<ShowType> dealData() {
		List<ShowType> list = null;
		specs = new ArrayList<String>();

		List<String> specstemp = new ArrayList<String>();// 取第一项数据的规格 以 规格组合 的
															// 个数为准

		int specNumber = 0;

		if (datas != null && datas.size() > 0) {

			for (ProductDetail mProductDetail : datas) {

				List<ProductSpec> speces = mProductDetail.getSpecs();

				if (speces != null && speces.size() > 0) {
					if(specNumber==0){
						specNumber = speces.size();
					}else if(specNumber != speces.size()){							// 如果两项的规格组合的个数不一
						return list;
					}
					
					for (ProductSpec productSpec : speces) {
						String specid = productSpec.getSpecId();

						// Each id is kept once in first-seen order, which fixes the wheel order:
						// tree level k uses id k.
						if (!specs.contains(productSpec.getSpecId())) {
							specs.add(specid);
							specstemp.add(specid);
						}
					}

				} else {
					// 出错
					return list;
				}
			}
		}

		if (specs != null && specs.size() > 0)
			list = ShowType.onParse(specstemp, datas);
		return list;

	}

	/**
	 * Node of the spec tree: name is a spec value, id the spec id of its level, subs the
	 * next-level values seen with it, and mProductDetail the detail that created the node, which
	 * at the last level is the product matching the whole path.
	 */
	public static class ShowType {
		List<ShowType> subs = new ArrayList<ShowType>();
		String name;
		String id;
		ProductDetail mProductDetail;

		/**
		 * Builds a node from one spec and, recursively, children from each detail that has this
		 * node's id with the same value and also has the next spec id; each such detail adds its
		 * own child.
		 */
		public ShowType(ProductSpec spec, List<String> specIds, int subSpecIdIndex, List<ProductDetail> mProductDetails) {
			// 构建下级细分

			name = spec.getSpecValue();
			id = spec.getSpecId();
			String specId = null;
			if (subSpecIdIndex < specIds.size()) {
				specId = specIds.get(subSpecIdIndex);
				// 构建
				subSpecIdIndex++;

				subs = new ArrayList<ShowType>();
				for (int i = 0; i < mProductDetails.size(); i++) {
					ProductDetail detail = mProductDetails.get(i);
					
					List<ProductSpec> specs = detail.getSpecs();

					ProductSpec selectSpec = null;
					boolean needadd = false;
					for (int j = 0; j < specs.size(); j++) {
						ProductSpec s = specs.get(j);
						if (s.getSpecId().equals(specId)) {// 下级细分的
							selectSpec = s;
						}
					
						if (s.getSpecId().equals(id)) {// 上一级别 描述的
							if (s.getSpecValue().equals(name)) {
								needadd = true;
							}
						}

					}
					if (needadd) {
						if (selectSpec != null) {
							ShowType sub = new ShowType(selectSpec, specIds, subSpecIdIndex, mProductDetails);

							subs.add(sub);
							// 设置商品详细信息
							sub.mProductDetail = detail;
						}
					}

				}

			}

		}

		public ShowType() {

		}

		/**
		 * Adds one detail's path below this node: it finds the detail's value for
		 * specIds[subSpecIdIndex], descends into an existing child with that value or creates one,
		 * and goes on to the next id until the last. For details (red,S), (red,M), (blue,S) with
		 * ids [color,size], the root gets red and blue, red gets S and M, and blue gets S. A
		 * detail lacking the id adds nothing at that level.
		 */
		public void insertSubNode(ProductDetail mProductDetail, List<String> specIds, int subSpecIdIndex) {
			String id = specIds.get(subSpecIdIndex);
			List<ProductSpec> myspecs = mProductDetail.getSpecs();
			
			for (int i = 0; i < myspecs.size(); i++) {
				ProductSpec myProductSpec = myspecs.get(i);
				if (myProductSpec.getSpecId().equals(id)) {
					
					String name = myProductSpec.getSpecValue();
					
					if (subs.size() > 0) {
						for (ShowType mShowType : subs) {
							if (mShowType.name.equals(name)) {
								// 往下级插入节点,是否包含此下级
								mShowType.insertSubNode(mProductDetail, specIds, subSpecIdIndex + 1);
								return;
							}

						}
					}
					
					
					ShowType newShowType = new ShowType();
					newShowType.id = id;
					newShowType.name = name;
					newShowType.mProductDetail = mProductDetail;
					subs.add(newShowType);
					
					// At the last level the new child is a leaf, and the scan of this detail's
					// specs stops.
					if (subSpecIdIndex < specIds.size() - 1) {// 不在最后一层 插入子项
						newShowType.insertSubNode(mProductDetail, specIds, subSpecIdIndex + 1);
					} else {
						break;
					}
				}
			}
			
			
		}

		/**
		 * The nameless root only holds the first-level values, and its children are what is
		 * returned.
		 */
		public static List<ShowType> onParse(List<String> specIds, List<ProductDetail> mProductDetails) {

			int subSpecIdIndex = 0;
			ShowType parentTypes = new ShowType();

			for (ProductDetail productDetail : mProductDetails) {

				parentTypes.insertSubNode(productDetail, specIds, subSpecIdIndex);
				
			}
		
				
			return parentTypes.subs;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * A spec wheel with id i sits at index i - 1, so getChildAt(id) is the wheel to its right; the
	 * last spec wheel and the quantity wheel fail the check, which ends the cascade. The next
	 * wheel gets the chosen node's children, is reset to position 0 and is recursed into, so every
	 * wheel further right is refilled from its left neighbour's first choice.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		wheel.setSoundEffectsEnabled(true);

		int id = wheel.getId();
		if (id < views.getChildCount()) {
			WheelView next = (WheelView) views.getChildAt(id);

			List<ShowType> types = (List<ShowType>) wheel.getTag();

			ShowType t = types.get(newValue);// 选出的type

			SpecAdapter mSpecAdapter = new SpecAdapter(mContext);
			mSpecAdapter.setDatas(t.subs);

			// The tag must be set before the recursive call, which reads it to pick the next
			// level.
			next.setTag(t.subs);
			next.setCurrentItem(0, true);
			onChanged(next, 0, 0);

			next.setViewAdapter(mSpecAdapter);
		}
	}

	/**
	 * Shows the quantity labels, reusing a passed-in TextView and creating and styling one only
	 * when none is given.
	 */
	private class NumberAdapter extends ArrayWheelAdapter<String> {

		public NumberAdapter(Context context, ArrayList<String> list) {
			super(context, list);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = new TextView(ShoppingFramentDown.this.mContext);
				TextView tv = (TextView) convertView;
				tv.setBackgroundColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(13);
				tv.setTextColor(Color.rgb(24, 24, 24));
			}
			((TextView) convertView).setText(getItemText(index));
			return convertView;
		}
	}

	/**
	 * Shows ShowType names on one ellipsized line and stores the ShowType in the row's tag; a null
	 * list counts as zero rows.
	 */
	private class SpecAdapter extends AbstractWheelAdapter {

		List<ShowType> datas = null;
		private Context mContext;

		public SpecAdapter(Context context) {
			mContext = context;
		}

		public void setDatas(List<ShowType> datas) {
			this.datas = datas;
		}

		@Override
		public int getItemsCount() {

			return datas == null ? 0 : datas.size();
		}

		public Object getItemData(int index) {

			return datas.get(index);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(mContext);
				TextView tv = (TextView) convertView;
				tv.setBackgroundColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setMaxLines(1);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setTextSize(13);
				tv.setTextColor(Color.rgb(24, 24, 24));
			}

			ShowType type = (ShowType) getItemData(index);
			((TextView) convertView).setText(type.name);
			((TextView) convertView).setTag(type);

			return convertView;
		}
	}

	/**
	 * The quantity is the quantity wheel position plus one. With no details, ok gets null; with
	 * one detail, its stock is checked directly; otherwise the product is the node selected on the
	 * last spec wheel, or null when there are no spec wheels. A non-empty amount below the
	 * quantity goes to showError instead, e.g. amount "5" with quantity 6; a non-numeric amount
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(cancel)) {
			if (listener != null)
				listener.cancel();
		} else {
			if (listener != null) {
				int nub = wheel_nubs.getCurrentItem() + 1;
				
				if(datas==null || datas.size() == 0){
					listener.ok(null, nub);
					return;
				}else if (datas.size() == 1) {// 只有一项的话
					if(!StringUtil.isEmpty(datas.get(0).getAmount()) && Integer.valueOf(datas.get(0).getAmount()) < nub)
					{
						listener.showError(datas.get(0).getAmount());
					}else{
						listener.ok(datas.get(0), nub);
					}
					return;
				}

				int childNub = views.getChildCount();
				ProductDetail mProductDetail = null;
				if (childNub > 0) {
					WheelView lastWheelView = (WheelView) views.getChildAt(childNub - 1);
					List<ShowType> types = (List<ShowType>) lastWheelView.getTag();
					int selectIndex = lastWheelView.getCurrentItem();
					ShowType type = types.get(selectIndex);

					mProductDetail = type.mProductDetail;
					if(type != null && !StringUtil.isEmpty(type.mProductDetail.getAmount()) && Integer.valueOf(type.mProductDetail.getAmount()) < nub)
					{
						listener.showError(type.mProductDetail.getAmount());
						return;
					}
				}

				listener.ok(mProductDetail, nub);
			}
		}

	}

}
