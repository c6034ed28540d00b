/*
 * Lets the user pick a province and then a city, and returns both to the caller. initView wires
 * the ListView and starts a CustomerAsyncTask. Its doInBack loads the province list through
 * LoadAssetUtil.loadPC, and onPosExcute then attaches the adapter. Tapping a row reads the
 * Province stored as that row's tag and opens CityActivity for a result with the province's
 * cities. When CityActivity reports RESULT_OK, this screen sets its own result and closes.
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

public class ProviceActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * This list is written by the background task and read by the adapter. getView casts every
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
				pcs= LoadAssetUtil.loadPC(ProviceActivity.this);
			}
			
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// The adapter is attached only here, after pcs has been assigned, because getCount
				// dereferences pcs.
				list.setAdapter(new Adapter());
			}
		}.excute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Province comes from the row's tag, which getView sets, not from pcs by position.
		this.selectProvince=(Province) view.getTag();
		Intent intent=new Intent(this,CityActivity.class);
		// The cast selects the Serializable overload of putExtra. It throws ClassCastException if
		// the list returned by getCities is not Serializable.
		intent.putExtra("cities", (Serializable)selectProvince.getCities());
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On any result other than RESULT_OK nothing is returned and this screen stays open, so
		// the user can pick another province.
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
			// A TextView is created and styled only when there is no view to recycle. Text and tag
			// are then set on every call, so recycled views show the right province.
			if(convertView==null){
				convertView=new TextView(ProviceActivity.this);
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
