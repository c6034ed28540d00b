/*
 * Shows nearby customers in a plain ListView through CustomerAdapter. The initial list is read
 * from the fragment's arguments, and showCustomer can replace it later. A row click is passed to
 * the listener supplied by setListener, if one has been set.
 */
package com.teltalio.union.ui.nearby;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltalio.model.Customer;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragment;

import java.util.List;

/**
 * 
* @Description: 显示附近商家的列表
 */
public class NearbyListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private List<Customer> customers;
	
	private CustomerAdapter adapter;
	
	private ListView listView;
	
	private NearbyMapFragment.CustomerOverlayClickListener listener;

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_list;
	}

	public void setListener(NearbyMapFragment.CustomerOverlayClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView() {
		listView=(ListView)findViewById(R.id.list);
		
		// Expects the arguments bundle to carry a serialized customer list under "customers". A
		// missing entry gives a null list, which the adapter shows as empty.
		customers=(List<Customer>)getArguments().getSerializable("customers");
		
		adapter=new CustomerAdapter(activity,customers);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	public void showCustomer(List<Customer> customers) {
		this.customers=customers;
		// The adapter shares this list reference, and notifyDataSetChanged redraws the rows from
		// it.
		adapter.setDatas(this.customers);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// This list has no header row, so the click position indexes the adapter directly.
		Customer customer=(Customer)adapter.getItem(position);
		// Clicks are ignored until setListener provides a listener.
		if (listener != null) {
			listener.onClick(customer);
		}
	}
	
}
