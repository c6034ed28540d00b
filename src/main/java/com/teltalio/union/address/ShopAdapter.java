/*
 * Adapts a flat list into cart rows, where ShoppingCartCustomer entries become store header rows
 * and Shopping entries become product rows. Three view types let the list recycle each row only
 * into a row of the same kind: the first header, later headers with a spacer layout, and products.
 * getView inflates a row once, caches its widgets in a ViewHolder and then binds text, price, spec
 * summary and check state on every call. Each checkbox, the quantity text and the product row root
 * route their clicks through onClick to the ShopAdapterListener. Call setDatas before the list is
 * shown.
 */
package com.teltalio.union.address;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.model.mall.Shopping;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ShopAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;
    /**
     * Mixed list of ShoppingCartCustomer headers and Shopping products; list order is row order,
     * and null counts as empty.
     */
    private List<Object> datas;

    private ShopAdapterListener listener;


    @SuppressLint("UseSparseArrays")
    public ShopAdapter(Context context,Handler mHandler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Prefix joined to each product's face photo name to build its image address.
     */
    public String facePhotoPath;
    
    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<Object> arrayList,String photoPath) {
        this.datas = arrayList;
        this.facePhotoPath = photoPath;
    }
    
    public void setListener(ShopAdapterListener listener) {
    	this.listener = listener;
	}

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: [customerA, item, customerB, item] gives types 0, 2, 1, 2, so only the very first
     * header uses the title layout without the spacer.
     */
    public int getItemViewType(int position) {
        Object o = getItem(position);
        if (o instanceof ShoppingCartCustomer) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values from getItemViewType, so a recycled view always
        // comes back with the same type and its holder has the fields that type needs.
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	int type = getItemViewType(position);
    	ViewHolder holder = null;
    	
    	// Header holders fill only the store fields and product holders only the shop fields; the
    	// tag keeps the holder with the view for reuse.
    	if(convertView==null){
    		holder=new ViewHolder();
    		switch(type){
    			case 0:                              //首个店铺标题

    				convertView = inflater.inflate(R.layout.shopping_shoppingcart_title, null);
    	            holder.store_check = (CheckBox) convertView.findViewById(R.id.store_check);
    	            holder.store_name  = (TextView) convertView.findViewById(R.id.StoreName);
    	            holder.store_check.setOnClickListener(this);
    				break;
    			case 1:
    				convertView = inflater.inflate(R.layout.shopping_shoppingcart_title_space, null);
    	            holder.store_check = (CheckBox) convertView.findViewById(R.id.store_check);
    	            holder.store_name  = (TextView) convertView.findViewById(R.id.StoreName);
    	            holder.store_check.setOnClickListener(this);
    			    break;               
    		    default:
    				convertView = inflater.inflate(R.layout.shop_item, null);
    	            holder.shop_photo        = (ImageView) convertView.findViewById(R.id.shop_photo);
    	            holder.shop_name         = (TextView) convertView.findViewById(R.id.shop_name);
    	            holder.shop_description  = (TextView) convertView.findViewById(R.id.shop_description);
    	            holder.shop_price        = (TextView) convertView.findViewById(R.id.shop_price);
    	            holder.shop_special      = (TextView) convertView.findViewById(R.id.shop_special);
    	            holder.shop_description  = (TextView) convertView.findViewById(R.id.shop_description);
    	            holder.shop_number       = (TextView) convertView.findViewById(R.id.shop_number);
    	            holder.deductible_integral = (TextView) convertView.findViewById(R.id.deductible_integral);
    	            holder.shop_check 		 = (CheckBox) convertView.findViewById(R.id.shop_check);
    	            holder.shop_check.setOnClickListener(this);
                    // A tap on the row root reaches the ViewGroup branch of onClick and is
                    // reported as a product click.
                    convertView.setOnClickListener(this);
                    holder.shop_number.setOnClickListener(this);
    				break;
    		
    		}
    		convertView.setTag(holder);
    	}else{
    		holder=(ViewHolder)convertView.getTag();
    	}
    	
    	switch(type){
        	case 0:
        	case 1:
        	{
				ShoppingCartCustomer mShoppingCartCustomer = (ShoppingCartCustomer)getItem(position);
				holder.store_name.setText(mShoppingCartCustomer.getCustomerName());
				holder.store_check.setChecked(mShoppingCartCustomer.isChoosed);
				// onClick passes this tag to onItemCheckedChanged, so listeners receive either a
				// customer or a Shopping object.
				holder.store_check.setTag(mShoppingCartCustomer);
			}

				break;
        	default:
				Shopping bean = (Shopping) getItem(position);
				Product p = bean.getmProduct();

				if(p!=null){

					ProductDetail mProductDetail = bean.getmProductDetail();
					if(mProductDetail!=null){
						// Example: special "9.90" and price "12.00" show ￥9.90 plus a
						// struck-through 12.00. When both are equal, the struck-through price is
						// hidden and only ￥ plus the price is shown.
						if(mProductDetail.getSpecial().equals(mProductDetail.getPrcie())){
							holder.shop_price.setVisibility(View.GONE);
							holder.shop_special.setText("￥"+mProductDetail.getPrcie());
						}else{
							holder.shop_price.setVisibility(View.VISIBLE);
							holder.shop_special.setText("￥"+mProductDetail.getSpecial());
						}

						// Only sale type "1" shows the deductible label, with its value as text.
						// Any other type hides it, as does a missing detail.
						if("1".equals(mProductDetail.getSaleTypes().getType())){
							holder.deductible_integral.setVisibility(View.VISIBLE);
							holder.deductible_integral.setText(mProductDetail.getSaleTypes().getValue());
						}else{
							holder.deductible_integral.setVisibility(View.GONE);
						}
						holder.shop_price.setText(mProductDetail.getPrcie());
						holder.shop_check.setChecked(mProductDetail.selected);
					}else{
						holder.deductible_integral.setVisibility(View.GONE);
					}


				    String url = Picture_Address.Get_Format(facePhotoPath+p.getFacePhoto(),Picture_Address.Shopping_Cart,p.getFacePhoto());
				    // Shows the default cart image while loading and on failure.
				    ImageUtils.getInstace(context).display(holder.shop_photo, url,R.drawable.shopping_default_img,R.drawable.shopping_default_img);
				    holder.shop_name.setText(p.getpName());

				    TextPaint tp = holder.shop_name.getPaint();
					// Bold is set on the view's own paint, so it stays with the recycled view.
					tp.setFakeBoldText(true);
				    
				    holder.shop_description.setText("");
				    if(mProductDetail!=null){
				        holder.shop_special.setText("￥"+mProductDetail.getSpecial());
				        holder.shop_price.setText(mProductDetail.getPrcie());
				    }
				    // Marks the original price as crossed out.
				    holder.shop_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				    
				    // Specs are joined as name:value pairs. Example: Color/Red and Size/L build
				    // "Color:Red;Size:L;", and the substring drops the final ";" to give
				    // "Color:Red;Size:L".
				    StringBuilder sb = new StringBuilder();  
					List<ProductSpec> specs = mProductDetail==null ? null : mProductDetail.getSpecs();
					if(specs!=null&&specs.size()>0){
						for(ProductSpec productSpec : specs){
							sb.append(productSpec.getSpecName()+":"+productSpec.getSpecValue()+";");
						}
					}
					// Without specs the description is cleared, so a recycled row shows no stale
					// text.
					String str = "";
					if(sb.length()>0){
						str = sb.toString().substring(0,sb.lastIndexOf(";"));
					}
					holder.shop_description .setText(str);
					
					
					holder.shop_number.setText(""+bean.getAmount());//商品数量
					// The quantity view and the row click both read the Shopping object from this
					// tag.
					holder.shop_number.setTag(bean);
					holder.shop_check.setTag(bean);
					// Final check state: a product with no detail always shows as unchecked.
					holder.shop_check.setChecked(mProductDetail!=null && mProductDetail.selected);
				}
        	
        		break;
        }
        return convertView;
    }

    public  interface ShopAdapterListener{
        /**
         * Fired after every notifyDataSetChanged.
         */
        void onDataCheckedChanged();//数据是否选中
        /**
         * obj is a ShoppingCartCustomer for store boxes and a Shopping for product boxes.
         */
        void onItemCheckedChanged(Object obj,boolean isChecked);
        void onNumberClick(Shopping obj);
  
        void onProductClick(Shopping obj);
    }

    /**
     * One instance per inflated row, stored as the row root's tag.
     */
    private final class ViewHolder{
    	//shopping_shoppingcart_title
        public CheckBox store_check;
        public TextView store_name;
        //shop_item
        public ImageView shop_photo;
        public TextView shop_name;
        public TextView shop_description;
        public TextView shop_price;
        public TextView shop_special;
        public TextView shop_number;
        public TextView deductible_integral;
        public CheckBox shop_check; 
    }
    
	@Override
	public void notifyDataSetChanged() {
		// The listener is told after every refresh, including ones made after check changes.
		super.notifyDataSetChanged();
		if(listener!=null){
			listener.onDataCheckedChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// CheckBox is a TextView subclass, so it must be tested first. Otherwise a checkbox tap
		// would be reported as a quantity click.
		if(v instanceof CheckBox){
			CheckBox cb = (CheckBox)v;
			boolean isChecked = cb.isChecked();
			if(listener!=null){
				listener.onItemCheckedChanged(v.getTag(),isChecked);
			}
		} else if (v instanceof TextView) {
			if(listener!=null){
				listener.onNumberClick((Shopping) v.getTag());
			}
		} else if (v instanceof ViewGroup){
			if(listener!=null){
				ViewHolder holder = (ViewHolder) v.getTag();
				// The row's Shopping is taken from the quantity view's tag, which getView sets on
				// each bind.
				listener.onProductClick((Shopping) holder.shop_number.getTag());
			}
		}
	}

}
