/*
 * Shows a customer's newest products, grouped under date headers, in a list built once per
 * fragment instance. initView reads the height and customerId arguments and creates the
 * CustomerBean, which getData then asks for products. onCompelete receives the JSON reply, and
 * putData flattens it into rows, where a String is a date header and a Product[2] is one line of
 * up to two products. The inner Adapter renders those two kinds of row, and product taps reach the
 * fragment's onClick, which passes the Product to the ProductItemClickListener.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerNewGoodsFragment extends Fragment implements CustomerFragmentInterface,BeanListener,View.OnClickListener{
	private Serializable data = null;
	private CustomerListViewNew listview = null;
	private Map<String,List<Product>> datas = null;
	private Context mContext;
	private RadioGroup titles = null;
	/**
	 * Flattened rows: each date key is followed by its products in pairs. For example, a key with
	 * 3 products gives key, [p0, p1], [p2, null].
	 */
	private List<Object> rows = null;
	private Adapter adapter = null;
	private int page = 1;
	/**
	 * getData always requests page 1 with up to 100 items; page and count are not changed
	 * elsewhere here.
	 */
	private int count = 100;
	private int height;
	private CustomerFragmentListener listener;
	private ProductItemClickListener mProductItemClickListener;
	private CustomerBean mCustomerBean;
	private String customerId;
	private String facePhotoPath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			if(savedInstanceState.containsKey("content")){
				data = savedInstanceState.getSerializable("content");
			}
		}
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = this.getActivity();
		// The list is built and loaded only on the first call. Later calls detach the kept list
		// from its old parent, since a View that still has a parent cannot be added to a new one.
		if(listview == null){
			initView();
			getData(true);
		}else{
			ViewGroup group = (ViewGroup)listview.getParent();
			if(group != null){
				group.removeView(listview);
			}
		}
		return listview;
	}

    public void setmProductItemClickListener(ProductItemClickListener mProductItemClickListener) {
        this.mProductItemClickListener = mProductItemClickListener;
    }

    public void setListener(CustomerFragmentListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("content", data);
	}
	
	@Override
	public void getData(boolean refrush) {
		// mCustomerBean is created in initView, so this must not run before it; the refrush flag
		// is ignored.
		mCustomerBean.getNewProducts("", page, count);//关联商品列表
	}
	
	@Override
	public void onScrollToBottom() {
		
	}
	
	private void initView() {
		Bundle bundle = this.getArguments();
		// Arguments are required, since a missing Bundle throws here; the height becomes the
		// list's fixed height.
		height = bundle.getInt("height");
		customerId = bundle.getString("customerId");
		int width = UnionApplication.SCREEN_WIDTH;
		//配置商品列表信息控件
		listview = new CustomerListViewNew(mContext);
		listview.index = 2;
		listview.setCacheColorHint(Color.TRANSPARENT);
		LinearLayout.LayoutParams listviewParam = new LinearLayout.LayoutParams(width, height);
		// Top padding and divider height are both a seventy-second of the screen width, e.g. 10px
		// on a 720px-wide screen.
		listview.setPadding(0, width/72, 0, 0);
		listview.setLayoutParams(listviewParam);
		listview.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listview.setDividerHeight(width/72);
		
		//获取商户商品信息列表
		mCustomerBean = new CustomerBean(mContext,CustomerNewGoodsFragment.this, UnionApplication
           .getBusinessAreaAccountID(), UnionApplication
           .mallUrl, customerId);//关联商品列表
	}
	
	@Override
	public void onCompelete(String type, Object result) {
		// The reply is expected to be a JSONObject whose "list" holds the grouped products and
		// whose "FacePhotoPath" prefixes every product image URL built in getView.
		JSONObject json = (JSONObject) result;
		if(json != null){
			JSONArray array = json.optJSONArray("list");
			
			facePhotoPath=json.optString("FacePhotoPath");
			putData(array);
		}
	}
	
	//关联商品列表
	private void putData(JSONArray array) {	
		// A null or empty list keeps the previous rows and adapter untouched and does not notify
		// the listener.
		if(array != null && array.length() > 0){
			rows = new ArrayList<Object>();
			for(int j=0;j<array.length();j++){
				org.json.JSONObject json = array.optJSONObject(j);
				// Each element's keys are date strings, each mapping to an array of products; a
				// key whose parse yields no products adds no header.
				Iterator<String> keys = json.keys();
				while(keys.hasNext()){
					String key =keys.next();//获取到key：时间
					JSONArray jsonArray = json.optJSONArray(key);//array：数组（再去获取数据）
					List<Product> ps = Product.onParse(jsonArray, null);
					if(ps!=null){
						int pSize =ps.size();
						if(pSize>0){
							rows.add(key);
							// two products per row
							for(int i=0;i<pSize;){
								Product[] row = new Product[2];
								rows.add(row);
								row[0] =ps.get(i++);
								if(i<pSize){
									row[1] =ps.get(i++);
								}
								
							}
							
						}
				
					}
					
				}
				
			}
			
			// The adapter is created once, after rows exists, because getCount reads rows
			// directly.
			if(adapter == null){
				adapter = new Adapter();
				listview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			
			// The listener hears about the list only after a non-empty load.
			if(listener != null){
				listener.onLoadCompelete(listview);
			}
		}
		
	}


	@Override
	public void onError(String type, String code, String message) {
		
	}

	@Override
	public void onStart(String type) {
		
	}

	private class Adapter extends BaseAdapter{
		/**
		 * sf parses the yyyyMMdd header keys and sf1 formats them again for display.
		 */
		private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		private SimpleDateFormat sf1 = new SimpleDateFormat("MM月dd日");
		
		@Override
		public int getCount() {
			return rows.size();
		}

		
		@Override
		public Object getItem(int position) {
			Object o = rows.get(position);
			if(!(o instanceof String)){
				Product[] ps = (Product[]) o;
				o = ps;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			Object o = rows.get(position);
			log("position:"+position+",o:"+o.toString());
			if(o instanceof String){
				return 0;
			}else{
				return 1;
			}
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ProductViewHolder[] productViewHolders = null;
			if(convertView == null){
				if(type == 0){
					convertView = new TextView(mContext);
					convertView.setBackgroundResource(R.drawable.bg_mall_customernewgood_title);
					((TextView)convertView).setTextColor(Color.BLACK);
					((TextView)convertView).setTextSize(14);
					// Headers are a third of the screen wide and a quarter of that tall, e.g. 240
					// by 60px on a 720px screen.
					convertView.setLayoutParams(new AbsListView.LayoutParams(UnionApplication.SCREEN_WIDTH/3,
							UnionApplication.SCREEN_WIDTH/3/4));
					((TextView)convertView).setGravity(Gravity.CENTER);
				}else{
					// The product row's tag is an array of ProductViewHolder, one per cell, and
					// every cell's mainreout sends clicks to this fragment.
					convertView = ShoppingListViewItem.getProductItemView(mContext, UnionApplication.SCREEN_WIDTH,2);
					productViewHolders = (ProductViewHolder[]) convertView.getTag();
					int length = productViewHolders.length;
					for(int i = 0;i < length;i ++){
						productViewHolders[i].mainreout.setOnClickListener(CustomerNewGoodsFragment.this);
					}
				}
			}else{
				// Recycled product rows take their holders back from the tag; header rows need
				// none, since the TextView itself is updated.
				if(type == 1){
					productViewHolders = (ProductViewHolder[]) convertView.getTag();
				}
			}
			
			//数据装配
			Object o = getItem(position);
			if(o instanceof String){
				LogUtil.log("Shop",(String)o);
				String time = " 新品";
				try {
					// If the key is not a valid yyyyMMdd date, the header shows only the suffix
					// text.
					time = sf1.format(sf.parse(o.toString()))+time;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				((TextView)convertView).setText(time);
			}else{
				Product[] ps =(Product[])o;
				if (productViewHolders != null) {
					for (int i = 0; i < productViewHolders.length; i++) {
						ProductViewHolder viewHolder = productViewHolders[i];
						Product p = ps[i];
						viewHolder.mainreout
								.setVisibility(p == null ? View.GONE
										: View.VISIBLE);

						// In rows built by putData the second slot is null when a group has an odd
						// count; that cell is hidden and binding stops there.
						if (p == null) {
							return convertView;
						}
						
						viewHolder.pname.setText(p.getpName());
						viewHolder.pname.setTag(p);
						// The struck-through original price appears only when it differs from the
						// special price; otherwise its text is cleared, but the view keeps its
						// visibility.
						if (!p.getPrice().equals(p.getSpecialPrice())) {
							viewHolder.price.setVisibility(View.VISIBLE);
							viewHolder.price.setText("¥" + p.getPrice());
							viewHolder.price.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							viewHolder.price.setText("");
						}
						viewHolder.specialInt.setText("¥" + p.getSpecialPrice());

						viewHolder.saleCount
								.setText(p.getPayCount() + "人已买");
                        String facePhoto=p.getFacePhoto();
                        // With no face photo name, no image load starts, so the cell keeps
                        // whatever image it already shows.
                        if (!StringUtil.isEmpty(facePhoto)) {

                            ImageUtils.getInstace(mContext)
                                    .display(viewHolder.facePhoto,facePhotoPath + UnionApplication.addImgStr()+ facePhoto,
                                            R.drawable.shopping_default_img,
                                            R.drawable.shopping_default_img);
                        }
					}
				}
			}
			return convertView;
		}
	}

	private void log(String msg){
		LogUtil.log("CustomerNewGoodsFragment", msg);
	}

	@Override
	public void onClick(View v) {
		// Acts only when the clicked view's tag is a ProductViewHolder; the product comes from
		// that holder's pname tag, which getView sets on each bind.
		Object tag=v.getTag();
		if(tag!=null) {
			if(tag instanceof ProductViewHolder){
				ProductViewHolder holder= (ProductViewHolder) v.getTag();
				Product mProduct= (Product) holder.pname.getTag();
				if(mProductItemClickListener!=null){
					mProductItemClickListener.onItemClick(mProduct);
				}
				
			}

		}
	}
}
