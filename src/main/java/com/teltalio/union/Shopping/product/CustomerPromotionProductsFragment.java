/*
 * Shows a customer's promotional products as a list with two products per row. On the first view
 * creation, initView builds a CustomerListViewNew and a CustomerBean for the "customerId"
 * argument, with this fragment as the bean's BeanListener, and getData asks the bean for promotion
 * products. When onCompelete receives a result, putData parses it, packs the products into
 * two-slot rows and attaches or refreshes the inner Adapter. Taps on a product cell reach onClick,
 * which passes that cell's Product to the listener given to setmProductItemClickListener. The list
 * view is kept in a field and reused when the view is created again.
 */
package com.teltalio.union.Shopping.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerPromotionProductsFragment extends Fragment implements
		BeanListener, View.OnClickListener {
	/**
	 * Created on the first result that holds products; later results only notify it.
	 */
	private Adapter adapter = null;
	private Context mContext;
	private CustomerListViewNew contentView;
	private CustomerBean mCustomerBean;
	private String customerId;
	private List<Product> products;
	/**
	 * Rows for the adapter, each a Product[2]; the second slot stays null when a row holds one
	 * product.
	 */
	private List<Object> datas;
	private ProductItemClickListener mProductItemClickListener;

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
		// contentView outlives the fragment's view, so a later call reuses it. A view can have
		// only one parent, so the old parent must give it up before it is returned again.
		if (contentView == null) {
			initView();
			// Must come after initView, which creates the mCustomerBean that getData calls.
			getData(true);
		} else {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
		}
		return contentView;
	}

	public void setmProductItemClickListener(
			ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The refrush flag is not read. Results reach this fragment through onCompelete, because
	 * initView registered it as the bean's listener.
	 */
	private void getData(boolean refrush) {
		mCustomerBean.getPromotionProducts("");
	}

	@Override
	public void onClick(View v) {
		// Only views whose tag is a ProductViewHolder count. The product comes from the pname tag
		// that getView sets.
		Object obj = v.getTag();
		if (obj != null && obj instanceof ProductViewHolder) {
			ProductViewHolder holder = (ProductViewHolder) v.getTag();
			Product mProduct = (Product) holder.pname.getTag();
			if(mProductItemClickListener!=null){
				mProductItemClickListener.onItemClick(mProduct);
			}
		}
	}

	/**
	 * Only a non-empty "list" array leads to any change. Otherwise the existing rows and adapter
	 * stay as they were. Product.onParse is given the whole object, not the array.
	 */
	private void putData(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray != null && jsonArray.length() > 0) {
			if(products==null){
				products = new ArrayList<Product>();
			}else{
				products.clear();
			}
			if(datas==null){
				datas = new ArrayList<Object>();
			}else{
				datas.clear();
			}
			products = Product.onParse(jsonObject);
			if (products != null) {
				int datasize = products.size();
				if (datasize > 0) {
					// Example with 5 products: the rows become [p0,p1], [p2,p3], [p4,null]. The
					// loop ends through a break once index reaches the size.
					int index = 0;
					// group the products two per row
					while (index < datasize) {
						Product[] g = new Product[2];
						datas.add(g);
						g[0] = products.get(index++);
						if (index >= datasize) {
							break;
						}
						g[1] = products.get(index++);
						if (index >= datasize) {
							break;
						}
					}
					// The list has no adapter until the first result that holds products.
					if (adapter == null) {
						adapter = new Adapter();
						contentView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}


	private void initView() {
		// Needs arguments that carry "customerId"; the bean is created with it and the mall URL.
		customerId = getArguments().getString("customerId");
		int len = UnionApplication.SCREEN_WIDTH;
		contentView = new CustomerListViewNew(mContext);
		// MyLinearLayout matches this index against its currentIndex to pick which list's scroll
		// state governs touches.
		contentView.index = 2;
		contentView.setBackgroundColor(0);
		contentView.setDivider(new ColorDrawable(Color.RED));
		contentView.setDividerHeight(0);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mCustomerBean = new CustomerBean(mContext, this,
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl, customerId);
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ProductViewHolder[] holders;
			// A new row comes from ShoppingListViewItem with two cells. Click listeners are
			// attached only then, because a recycled row keeps them.
			if (contentView == null) {
				contentView = ShoppingListViewItem.getProductItemView(
						mContext, UnionApplication.SCREEN_WIDTH, 2);
				holders = (ProductViewHolder[]) contentView.getTag();
				for (ProductViewHolder holder : holders) {
					holder.mainreout.setOnClickListener(CustomerPromotionProductsFragment.this);
				}
			} else {
				holders = (ProductViewHolder[]) contentView.getTag();
			}
			Product[] group = (Product[]) getItem(position);
			// Cells are filled left to right. A null product hides its cell and stops the loop, so
			// in a [p4,null] row only the left cell shows. A recycled row has its hidden cell made
			// visible again when it next gets a product.
			for (int i = 0; i < holders.length; i++) {
				ProductViewHolder holder = holders[i];
				Product product = group[i];
				holder.mainreout.setVisibility(product == null ? View.GONE
						: View.VISIBLE);
				if (product == null) {
					break;
				}
				holder.pname.setText(product.getpName());
				holder.saleCount.setText(product.getPayCount() + "人已付款");
				holder.specialInt.setText(product.getSpecialPrice());
				// The original price is hidden when it equals the special price. Otherwise it is
				// shown with a strike-through.
				if (product.getSpecialPrice().equals(product.getPrice())) {
					holder.price.setVisibility(View.GONE);
				} else {
					holder.price.setVisibility(View.VISIBLE);
				}
				holder.price.setText(product.getPrice());
				holder.price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.pname.setTag(product);
				String str = product.getFacePhoto();
				String photoPath=Picture_Address.Get_Format(product.getFacePhotoPath() + str,
						Picture_Address.Shop_Recommendation, product.getFacePhotoPath() + str);

				// The image is loaded only when the photo file name is non-empty. Otherwise a
				// recycled ImageView keeps its earlier picture.
				if(!StringUtil.isEmpty(str)){
					ImageUtils.getInstace(mContext).display(holder.facePhoto,
							photoPath, R.drawable.shopping_default_img,
							R.drawable.shopping_default_img);
				}
				holder.credit.setVisibility(View.GONE);
			}
			return contentView;
		}
	}

	@Override
	public void onStart(String type) {

	}

	@Override
	public void onCompelete(String type, Object result) {
		// Null results are ignored. Any other result must be a JSONObject for the cast to succeed.
		if (result != null) {
			putData((JSONObject) result);
		}
	}

	@Override
	public void onError(String type, String code, String message) {

	}

}
