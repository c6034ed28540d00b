/*
 * Shows a customer's products as a list with two products per row, under a strip of three tab
 * buttons, a divider and an image button. The first onCreateView builds the views and the
 * CustomerBean, and every onCreateView then calls getData, so initView must run before the first
 * request. The bean result arrives in onCompelete and goes to putData, which parses the products
 * and pairs them into Product[2] rows in datas. putData then attaches or refreshes the inner
 * Adapter and notifies the CustomerFragmentListener. A tap on a product cell reaches this
 * fragment's onClick, which reads the Product from the cell's holder and passes it to the
 * ProductItemClickListener.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerAllGoodsFragment extends Fragment implements CustomerFragmentInterface, BeanListener, OnClickListener
{
	/**
	 * Root view built once and kept across onCreateView calls, so a recreated view hierarchy
	 * reuses the same widgets and adapter.
	 */
	private LinearLayout contentView;
	private Context mContext;
	private CustomerListViewNew listview = null;
	private Adapter adapter;
    private RadioGroup titles = null;
	private int height;
    private CustomerBean mCustomerBean;
    private String customerId;
    /**
     * page and count are fixed, so each request asks for page 1 with up to 100 products.
     */
    private int page = 1;
    private int count = 100;
    private List<Product> products;
    /**
     * Each entry is a Product[2] row for the adapter; the second slot stays null when the product
     * count is odd.
     */
    private List<Object> datas;
    private ProductItemClickListener mProductItemClickListener;
    /**
     * Read from the saved-state bundle in onCreate and written back under "content" in
     * onSaveInstanceState.
     */
    private Serializable data;
    private CustomerFragmentListener listener;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Restores only when the key exists, so a first creation leaves data null.
    	if(savedInstanceState != null && savedInstanceState.containsKey("content"))
    	{
    		data = savedInstanceState.getSerializable("content");
    	}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        mContext = getActivity();
        if(contentView == null)
        {
        	initView();
        	getData(true);
        }
        else
        {
        	// A view can have only one parent, so the kept root is detached from its old container
        	// before it is returned for reattachment.
        	ViewGroup parent = (ViewGroup) contentView.getParent();
        	if(parent != null)
        		parent.removeView(contentView);
        	getData(true);
        }
        
        return contentView;
    }
    public void setmProductItemClickListener(ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}
    public void setListener(CustomerFragmentListener listener)
    {
    	this.listener = listener;
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable("content", data);
    }
	/**
	 * The refrush flag is ignored; every call sends the same request with an empty first argument,
	 * page and count.
	 */
	@Override
	public void getData(boolean refrush)
	{
		mCustomerBean.getProducts("", page, count);
	}
    private void putData(JSONObject jsonObject)
    {
    	JSONArray jsonArray = jsonObject.optJSONArray("list");
   	 	// A missing or empty "list" returns before the lists are cleared, so the rows already
   	 	// shown stay in place.
   	 	if(jsonArray == null || jsonArray.length() <= 0)
   	 		return;
   	 	if(products == null)
   	 		products = new ArrayList<Product>();
   	 	else
   	 		products.clear();
   	 	if(datas == null)
   	 		datas = new ArrayList<Object>();
   	 	else
   	 		datas.clear();
	    // The parsed list replaces the one just created or cleared above.
	    products = Product.onParse(jsonObject);
		if (products != null) {
			int size = products.size();
			if(size <= 0)
				return;
			// group products into rows of two
			for (int i = 0; i < size;) {
				Product[] row = new Product[2];
				datas.add(row);
				row[0] = products.get(i ++);
				if (i >= size)
					break;
				row[1] = products.get(i ++);
			}
			// The adapter is created and attached on the first non-empty result; later results
			// only call notifyDataSetChanged on the same datas list.
			if(adapter == null)
			{
				adapter = new Adapter();
				listview.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			// The listener is called after the adapter holds the new rows.
			if(listener != null)
				listener.onLoadCompelete(listview);
		}
    }
    private void initView()
    {
    	// The arguments must be present and supply "height" and "customerId"; a null bundle throws
    	// here.
    	Bundle bundle = getArguments();
        height = bundle.getInt("height");
        customerId = bundle.getString("customerId");
        int width = UnionApplication.SCREEN_WIDTH;
    	contentView = new LinearLayout(mContext);
    	contentView.setBackgroundColor(Color.TRANSPARENT);
    	contentView.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout.LayoutParams param = null;
        titles = (RadioGroup)getTitle(width);
        contentView.addView(titles);
        
        listview = new CustomerListViewNew(mContext);
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.index = 1;
        param = new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 1, 0, 0);
        listview.setLayoutParams(param);
        contentView.addView(listview);
        // The divider scales with screen width, e.g. 720 px gives 10 px.
        listview.setDividerHeight(width / 72);
        // Root height comes from the "height" argument, not from the content.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        // Checks the first tab when the view is first built.
        setTitle(0);
        // Passes this fragment as the BeanListener, so results come back through onCompelete and
        // onError.
        mCustomerBean = new CustomerBean(mContext,
				this, UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl, customerId);
    }
    /**
     * Builds the tab strip: cells of 3/8, 2/8 and 2/8 of the width, a 1 px divider and a 1/8-width
     * image, all width*80/720 high (e.g. 120 px on a 1080 px screen). Tags 0–3 tell
     * titleClickListener which control was tapped.
     */
    private View getTitle(int width)
    {
    	RadioGroup titlelly = new RadioGroup(mContext);
        titlelly.setOrientation(RadioGroup.HORIZONTAL);
        int titleH = width * 80 / 720;
        titlelly.setBackgroundColor(Color.WHITE);
        titlelly.setGravity(Gravity.CENTER_VERTICAL);
        titlelly.setLayoutParams(new LinearLayout.LayoutParams(width,titleH));
        LinearLayout sortLLY = new LinearLayout(mContext);
        sortLLY.setGravity(Gravity.CENTER);
        sortLLY.setLayoutParams(new LinearLayout.LayoutParams(width * 3 / 8,titleH));
        RadioButton sort = new RadioButton(mContext);
        ColorStateList colorList = getResources().getColorStateList(R.color.customer_allgoods_title);
        sort.setTextColor(colorList);
        sort.setGravity(Gravity.CENTER);
        sort.setTextSize(14);
        sort.setText("综合排序");
        sort.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        sort.setCompoundDrawablePadding(5);
        sort.setBackgroundColor(Color.TRANSPARENT);
        sort.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,titleH));
        sortLLY.addView(sort);
        sort.setTag(0);
        sort.setOnClickListener(titleClickListener);
        titlelly.addView(sortLLY);
        LinearLayout newGoodsLLY = new LinearLayout(mContext);
        newGoodsLLY.setGravity(Gravity.CENTER);
        newGoodsLLY.setLayoutParams(new LinearLayout.LayoutParams(width * 2 / 8,titleH));
        RadioButton newGoods = new RadioButton(mContext);newGoods.setTextColor(colorList);
        newGoods.setGravity(Gravity.CENTER);
        newGoods.setTextSize(14);
        newGoods.setText("新品");
        newGoods.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        newGoods.setBackgroundColor(Color.TRANSPARENT);
        newGoods.setLayoutParams(new LinearLayout.LayoutParams(width * 2 / 8,titleH));
        newGoods.setTag(1);
        newGoods.setOnClickListener(titleClickListener);
        newGoodsLLY.addView(newGoods);
        titlelly.addView(newGoodsLLY);
        LinearLayout guolvLLY = new LinearLayout(mContext);
        guolvLLY.setGravity(Gravity.CENTER);
        guolvLLY.setLayoutParams(new LinearLayout.LayoutParams(width * 2 / 8,titleH));
        RadioButton guolv = new RadioButton(mContext);guolv.setTextColor(colorList);
        guolv.setGravity(Gravity.CENTER);
        guolv.setTextSize(14);
        guolv.setText("筛选");
        guolv.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        guolv.setCompoundDrawablePadding(5);
        guolv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        guolv.setBackgroundColor(Color.TRANSPARENT);
        guolv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,titleH));
        guolvLLY.addView(guolv);
        guolv.setTag(2);
        guolv.setOnClickListener(titleClickListener);
        titlelly.addView(guolvLLY);
        View line = new View(mContext);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(1, titleH);
		line.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line.setLayoutParams(lineParam);
        titlelly.addView(line);
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width / 8,titleH));
        iv.setBackgroundColor(Color.TRANSPARENT);
        iv.setScaleType(ScaleType.CENTER);
        iv.setImageResource(R.drawable.qrcode);
        iv.setTag(3);
        iv.setOnClickListener(titleClickListener);
        titlelly.addView(iv);
        return titlelly;
    }
	/**
	 * Each RadioButton sits inside its own LinearLayout, and RadioGroup only keeps direct
	 * RadioButton children exclusive, so checking is done here by hand. Tab indices 0–2 match
	 * child positions 0–2; the divider and the image view are neither RadioButton nor ViewGroup
	 * and are skipped.
	 */
	private void setTitle(int index)
	{
		// The strip has five children, so any index from 5 up returns without changing any button.
		if(index >= titles.getChildCount())
			return;
		RadioButton tempBtn;
		View v;
		boolean isSelected = false;
		for(int i = 0 ; i < titles.getChildCount() ; i++)
		{
			v = titles.getChildAt(i);
			isSelected = index == i;
			if(v instanceof RadioButton)
				tempBtn = (RadioButton) v;
			else if(v instanceof ViewGroup)
				tempBtn = (RadioButton) ((ViewGroup)v).getChildAt(0);
			else
				continue;
			tempBtn.setChecked(isSelected);
			if(isSelected)
			{
				LogUtil.log("setTitle ", "title selected " + tempBtn.getText());
			}
		}
	}
    private OnClickListener titleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// Tag 3 belongs to the image view; tags 0–2 are tab indices passed to setTitle.
			int index = (Integer) v.getTag();
			if(index == 3)
				changeShowView();
			else
				setTitle(index);
		}
	};
	private void changeShowView()
	{
		
	}
	@Override
	public void onScrollToBottom()
	{
	}
	@Override
	public void onCompelete(String type, Object result)
	{
		// The type argument is ignored, and a non-null result that is not a JSONObject throws
		// ClassCastException.
		if(result != null)
		{
			putData((JSONObject)result);
		}
	}
	@Override
	public void onError(String code, String message, String detail)
	{
		
	}
	@Override
	public void onStart(String type)
	{
		
	}
	@Override
	public void onClick(View v)
	{
		Object tag = v.getTag();
		// Only cell clicks whose view tag is a ProductViewHolder are handled; any other tag is
		// ignored.
		if(tag == null || !(tag instanceof ProductViewHolder))
			return;
		 ProductViewHolder holder = (ProductViewHolder) v.getTag();
         // The Product comes from the tag that getView stores on pname each time the row is bound.
         Product mProduct = (Product) holder.pname.getTag();
         if(mProductItemClickListener != null)
         {
        	 mProductItemClickListener.onItemClick(mProduct);
         }
	}
	/**
	 * Binds one Product[2] row per list item, using the two-column view from ShoppingListViewItem.
	 */
	private class Adapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null datas means nothing has loaded yet, so the list is empty.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ProductViewHolder[] vhs;
			if(convertView == null)
			{
				// A new row view carries its ProductViewHolder array as its tag; click listeners
				// are set only here, once per created view, and recycled views keep them.
				convertView = ShoppingListViewItem.getProductItemView(mContext, UnionApplication.SCREEN_WIDTH, 2);
				vhs = (ProductViewHolder[]) convertView.getTag();
				for(ProductViewHolder vh : vhs)
				{
					vh.mainreout.setOnClickListener(CustomerAllGoodsFragment.this);
				}
			}
			else
			{
				vhs = (ProductViewHolder[]) convertView.getTag();
			}
			Product[] ps = (Product[]) getItem(position);
			String facePhoto;
			for(int i = 0 ; i < vhs.length ; i++)
			{
				ProductViewHolder vh = vhs[i];
				// vhs and ps are indexed together, so the row view must have at most two holders.
				Product p = ps[i];
				// A null second product hides its cell, and the break leaves the rest of the row
				// untouched.
				vh.mainreout.setVisibility(p == null ? View.GONE : View.VISIBLE);
				if(p == null)
					break;
				vh.pname.setText(p.getpName());
				// The struck-through original price is set only when it differs from the special
				// price; otherwise the text is cleared so a reused row shows none. A null price
				// throws here.
				if(!p.getPrice().equals(p.getSpecialPrice())) 
				{
					vh.price.setText("¥" + p.getPrice());
					vh.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else
				{
					vh.price.setText("");
				}
				vh.specialInt.setText("¥" + p.getSpecialPrice());
				vh.saleCount.setText(p.getPayCount() + "人已买");
				facePhoto = p.getFacePhoto();
				// An image is requested only for a non-empty photo name; otherwise a recycled cell
				// keeps its current image.
				if(!StringUtil.isEmpty(facePhoto))
					ImageManager.getInstace(mContext).display(vh.facePhoto, p.getFacePhotoPath() + UnionApplication.addImgStr() + facePhoto);
				// Stores the product for onClick to read back from the holder.
				vh.pname.setTag(p);
			}
			return convertView;
		}
		
	}
}
