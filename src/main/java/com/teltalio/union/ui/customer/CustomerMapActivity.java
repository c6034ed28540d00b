/*
 * Shows one customer's location on a map screen. lanuch passes the Customer as a serializable
 * "customer" extra, and initView forwards it unchanged as the "customer" argument of a
 * NearbyMapFragment. The activity registers itself with the "shopping" process controller when its
 * view is built and unregisters in doBack, which also runs when a customer overlay on the map is
 * tapped.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mapapi.BMapManager;
import com.teltalio.model.Customer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.nearby.NearbyMapFragment;

import java.io.Serializable;

public class CustomerMapActivity extends BaseFragmentActivity{
	private BMapManager mBMapManager;
	/**
	 * Any overlay tap closes the screen; the tapped customer is not used.
	 */
	private NearbyMapFragment.CustomerOverlayClickListener listener = new NearbyMapFragment.CustomerOverlayClickListener() {
			
			@Override
			public void onClick(Customer customer) {
				doBack();
			}
		};

	public static void lanuch(Context context,Customer customer){
		Intent intent = new Intent(context, CustomerMapActivity.class);
		intent.putExtra("customer", customer);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The shared map manager is initialised before super.onCreate runs.
		mBMapManager = UnionApplication.getBManager();
		mBMapManager.init(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		ProcessController.createController("shopping").addCache(this);
		setTitle("商户位置信息");
		Serializable seriable = this.getIntent().getSerializableExtra("customer");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		final NearbyMapFragment f = new NearbyMapFragment();
		Bundle args = new Bundle();
		args.putSerializable("customer", seriable);
		f.setListener(listener);
		f.setArguments(args);

		// replace discards any fragment already in customer_content, so a repeated initView leaves
		// a single map fragment.
		ft.replace(R.id.customer_content, f);
		ft.commit();	
	}

	
	@Override
	protected void doBack() {
		super.doBack();
		ProcessController.createController("shopping").removeCache(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_map;
	}

}
