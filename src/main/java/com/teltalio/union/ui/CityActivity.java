/*
 * Shows the City objects passed in the "cities" intent extra as bold black-on-white text rows and
 * returns the tapped one to the caller. The adapter stores each row's City as its view tag.
 * onItemClick reads that tag back, places the City in the result intent under "city" with
 * RESULT_OK, and leaves through doBack.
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

import com.teltalio.model.City;
import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * 省市区
 * 
 */
public class CityActivity extends BaseActivity implements OnItemClickListener {

	private ListView list;
	private List<Object> cities;

	protected int getLayoutId() {
		return R.layout.bank;
	}

	protected void initView() {
		cities = (List<Object>) getIntent().getSerializableExtra("cities");
		list = (ListView) findViewById(R.id.list);
		setTitle("选择地区");
		list.setOnItemClickListener(this);

		// With a null or empty extra no adapter is set, so the list stays blank and onItemClick
		// never runs.
		if (cities != null && cities.size() > 0) {
			Adapter mAdapter = new Adapter();
			list.setAdapter(mAdapter);
		}

	}

	private class Adapter extends BaseAdapter {

		public int getCount() {
			return cities.size();
		}

		public Object getItem(int position) {
			return cities.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(CityActivity.this);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setBackgroundColor(Color.WHITE);
				((TextView) convertView).setPadding(20, 20, 20, 20);
				((TextView) convertView).setTextSize(17F);
				((TextView) convertView).getPaint().setFakeBoldText(true);
			}
			// Every item must be a City or this cast fails; tagging the row with it lets
			// onItemClick find the choice without using the position.
			City mCity = (City) getItem(position);
			((TextView) convertView).setText(mCity.getName());
			((TextView) convertView).setTag(mCity);
			return convertView;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City mCity = (City) view.getTag();
		Intent intent=new Intent();
		intent.putExtra("city", mCity);
		setResult(Activity.RESULT_OK, intent);
		doBack();
	}
	

}
