/*
 * Shows the account's saved shipping addresses and hands the tapped one back to the calling
 * screen. initView reads an optional preselected Address from the intent, attaches the inner
 * adapter to the ListView, then asks AddressBean to fetch the list. The listener's completion
 * callback replaces arrayListAddress, the same list the adapter reads, and refreshes the view.
 * Tapping a row returns that Address with RESULT_OK and finishes, while the header's right text
 * opens the address management screen.
 */
package com.teltalio.union.redstripe;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.model.mall.Address;
import com.teltalio.union.address.AddressActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/** 
* @desc 红牌收货地址
**/
public class RedStripeAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
    private Context context;
    
    /**
     * Starts empty so getCount returns 0 until the fetch completes; the callback later replaces
     * this reference instead of filling it.
     */
    private ArrayList<Address> arrayListAddress = new ArrayList<Address>();
    
    
    private AddressBean mAddressBean;
    
	ListView list;
	
	Address address;
    
    MyAdapter adapter;
    
    /**
     * Stays null when the caller passed no address, in which case no row shows the tag.
     */
    String address_id = null;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_red_stripe_address;
	}

	@Override
	protected void initView() {
        context = this;

        address = (Address) getIntent().getSerializableExtra("address");
        if(address != null){
        	address_id = address.getId();
        }
        setCenter("选择收货地址");
        setRight("地址管理");
        
        list = (ListView) findViewById(R.id.list);
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        String AccountId = UnionApplication.getBusinessAreaAccountID();
        mAddressBean = new AddressBean(this, new BeanListener(){
            @Override
            public void onStart(String action) {
            }

            @Override
            public void onError(String action, String code, String message) {
                cancelProgress();
                showToastMessage("收货地址获取失败");
            }

            @Override
            public void onCompelete(String action, Object result) {
                cancelProgress();
                // The result is cast to JSONArray and the parsed list replaces the adapter's data,
                // so notifyDataSetChanged must follow for rows to appear.
                arrayListAddress = (ArrayList<Address>) Address.onParse((JSONArray) result);
                if (arrayListAddress != null && arrayListAddress.size() > 0) {
                	adapter.notifyDataSetChanged();
                } else {
                	// Swaps a null or empty parse result for a fresh empty list so getCount and
                	// onItemClick never see null.
                	arrayListAddress = new ArrayList<Address>();
                	showToastMessage("请添加地址");
                }
            }
        }, AccountId, UnionApplication.mallUrl);
        
        // Runs only after the adapter and listener exist, since the callback touches both.
        mAddressBean.getList("");
	}

	@Override
	protected void doRight() {
		
	}
	
	@Override
	public void onClick(View v){
		// Only the header's right text opens the management screen; every other click is left to
		// the base class.
		if(v.getId() == R.id.header_right_tv){
	        Intent intent = new Intent(this, AddressActivity.class);
	        startActivity(intent);
		}else{
			super.onClick(v);
		}
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent();
        // The position indexes arrayListAddress directly, so tapping row 2 returns element 2;
        // getItem and getItemId are not used here.
        intent.putExtra("address", arrayListAddress.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
	
    class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayListAddress.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodeView hodeView;
            // The row is inflated once, and its TextViews are cached in the view's tag so recycled
            // rows skip findViewById.
            if (convertView == null) {
            	convertView = LayoutInflater.from(context).inflate(R.layout.address, null);
            	hodeView = new HodeView();
            	hodeView.item_addre_name = (TextView)convertView.findViewById(R.id.item_addre_name);
            	hodeView.item_address_phone = (TextView)convertView.findViewById(R.id.item_address_phone);
            	hodeView.item_address_province = (TextView)convertView.findViewById(R.id.item_address_province);
            	hodeView.item_address = (TextView)convertView.findViewById(R.id.item_address);
            	hodeView.item_address_tag = (TextView)convertView.findViewById(R.id.item_address_tag);
                // Hides the right-side image on every row.
                convertView.findViewById(R.id.img_right).setVisibility(View.INVISIBLE);
            	convertView.setTag(hodeView);
            } else {
            	hodeView = (HodeView) convertView.getTag();
            }
            
            Address address = arrayListAddress.get(position);
            hodeView.item_addre_name.setText(address.getContactName());
            hodeView.item_address_phone.setText(address.getContactPhone());
            // Area, street and address are joined with no separator into one line, and
            // item_address is cleared.
            hodeView.item_address_province.setText(address.getArea() + address.getStreet() + address.getAddress());
            hodeView.item_address.setText("");
            // The tag is reset to GONE first because a recycled view may still show VISIBLE from
            // an earlier row; it is shown again only when the row's id equals address_id.
            hodeView.item_address_tag.setVisibility(View.GONE);
            if(address_id != null){
            	if(address.getId().equals(address_id)){
            		hodeView.item_address_tag.setVisibility(View.VISIBLE);
            	}
            }
            else{
    			hodeView.item_address_tag.setVisibility(View.GONE);
            }
            return convertView;
        }
        
	}
	
    /**
     * Holds one row's TextViews, stored as the row view's tag by getView.
     */
    class HodeView{
        TextView item_addre_name;
        TextView item_address_phone;
        TextView item_address_province;
        TextView item_address;
        TextView item_address_tag;
    }
	
	
}
