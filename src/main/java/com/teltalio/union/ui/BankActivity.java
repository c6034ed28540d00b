/*
 * Shows a list of banks fetched for the signed-in user and returns the tapped one to the caller as
 * the "result" extra with RESULT_OK. initView wires the list and starts the request. The
 * completion callback parses the JSON array into datas, and the inner adapter reads that same
 * list. Each row view is tagged with its Bank so the click handler reads the choice back from the
 * view.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;

import java.util.List;

import org.json.JSONArray;

public class BankActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Stays null until a non-empty response parses into a non-empty list, and the adapter is only
	 * attached after that, so getCount never runs against null.
	 */
	private List<Bank> datas = null;
	private Adapter mAdapter = null;
	private ListView list;
	@Override
	protected int getLayoutId() {
		return  R.layout.bank;
	}
	@Override
	protected void initView() {
		setTitle("选择银行");
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(this);
		getDatas();
	}

	private void getDatas(){
		// A current user must exist here; getCurrentUser() is dereferenced without a check.
		String userAccount = UnionApplication.getCurrentUser().getUserAccount();
		getApi().getBank(userAccount, new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在获取银行信息...");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if (o != null) {
					showToastMessage(o.toString());
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onCompelete(Object o) {
				cancelProgress();
				ApiResponse mResponse = (ApiResponse) o;
				// Flag 0 is treated as failure and shows the server's errorMessage; any other flag
				// is taken as success with a JSONArray in data.
				if (mResponse.flag == 0) {
					showToastMessage(mResponse.errorMessage);
				} else {
					JSONArray jsonArray = (JSONArray) mResponse.data;
					
					// An empty array or an empty parse result leaves the list with no adapter, so
					// the screen stays blank with no message.
					if(jsonArray!=null && jsonArray.length()>0){
						datas = Bank.onParseResponse((JSONArray) mResponse.data);
						if (datas != null && datas.size()>0) {
							mAdapter = new Adapter();
							list.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						} 
					} 
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen bank comes from the row's tag set in getView, not from datas by position, so
		// getView must keep setting the tag.
		Bank b = (Bank)view.getTag();
		Intent inent= new Intent();
		// This putExtra overload only accepts Bank if it is Serializable or Parcelable.
		inent.putExtra("result", b);
		setResult(RESULT_OK, inent);
		finish();
	}
	
	
	/**
	 * Reads the outer datas list directly; no copy is held.
	 */
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, e.g. the third bank has id 2.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews styled once when created; recycled rows keep that style and
			// only get new text and tag.
			if(convertView == null){
				convertView = new TextView(BankActivity.this);
				((TextView)convertView).setTextColor(Color.parseColor("#666666"));
				((TextView)convertView).setBackgroundColor(Color.WHITE);
				((TextView)convertView).setPadding(20, 20, 20, 20);
				((TextView)convertView).setTextSize(14);
			}
			Bank b = (Bank) getItem(position);
			((TextView)convertView).setText(b.getName());
			((TextView)convertView).setTag(b);
			return convertView;
		}
		
	}
}
