/*
 * Handles province-then-city selection for the cash-card flow. A CustomerAsyncTask loads the
 * province list with LoadAssetUtil.loadPC in doInBack, and onPosExcute attaches an adapter that
 * renders each Province as a styled TextView. Tapping a row writes the province name into the
 * static My_Cash_Card_Activity.Cash_Provice. It then opens CityA_Cash_ctivity for a result with
 * that province's cities. On RESULT_OK the chosen province and city are returned to the caller and
 * the screen closes.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.union.gszf.R;
import com.teltalio.util.LoadAssetUtil;

import java.io.Serializable;
import java.util.List;

public class Provice_Cash_Activity extends BaseActivity implements OnItemClickListener {
	/**
	 * This list is assigned on the background thread and read by the adapter. getView casts each
	 * element to Province.
	 */
	private List<Object> pcs;
	private ListView list;
	private Province selectProvince;
	private City selectCity;
	@Override
	protected int getLayoutId() {
		return R.layout.bank;
	}

	@Override
	protected void initView() {
		 list= (ListView) findViewById(R.id.list);
		 list.setOnItemClickListener(this);
		 setTitle("选择地区");
		 getDatas();
	}

	private void getDatas() {
		new CustomerAsyncTask(this) {

			@Override
			public void onPrepare() {
				// The progress message is set before the base onPrepare runs.
				setMessage("正在查询数据...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				pcs= LoadAssetUtil.loadPC(Provice_Cash_Activity.this);
			}
			
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// The adapter is created only after pcs is assigned, since getCount calls
				// pcs.size().
				list.setAdapter(new Adapter());
			}
		}.excute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selected Province is taken from the tag that getView placed on the row view.
		this.selectProvince=(Province) view.getTag();
		// The province name is stored in a static field of My_Cash_Card_Activity as soon as a row
		// is tapped. This happens even if no city is chosen afterwards.
		My_Cash_Card_Activity.Cash_Provice=this.selectProvince.getName();
		Intent intent=new Intent(this,CityA_Cash_ctivity.class);
		// The cast picks the Serializable overload of putExtra. It fails at runtime if getCities
		// returns a list type that is not Serializable.
		intent.putExtra("cities", (Serializable)selectProvince.getCities());
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the city screen completes the selection. Otherwise this screen stays
		// open, although the static province name has already been written.
		if(resultCode==Activity.RESULT_OK){
			selectCity=(City) data.getSerializableExtra("city");
			Intent intent=new Intent();
			intent.putExtra("province", selectProvince);
			intent.putExtra("city", selectCity);
			setResult(Activity.RESULT_OK, intent);
			doBack();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pcs.size();
		}

		@Override
		public Object getItem(int position) {
			return pcs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied once, when a TextView is created. Name and tag are updated on
			// every call so recycled rows show the current province.
			if(convertView==null){
				convertView=new TextView(Provice_Cash_Activity.this);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setBackgroundColor(Color.WHITE);
				((TextView) convertView).setPadding(20, 20, 20, 20);
				((TextView) convertView).setTextSize(17);
				((TextView) convertView).getPaint().setFakeBoldText(true);//设置字体加黑
			}
			Province mProvince= (Province) getItem(position);
			((TextView) convertView).setText(mProvince.getName());
			((TextView) convertView).setTag(mProvince);
			return convertView;
		}
		
	}

	
	
}
