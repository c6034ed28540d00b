/*
 * Lists the member's member cards. initView attaches an empty adapter and sends one
 * getCards_MerCard request. A successful JSONArray reply is parsed into MemberCard objects, kept
 * in list and appended to the adapter. Tapping a row opens BanKCardFastPayActivity with the card
 * at that position. Unlike the card-bag screen, loading happens once in initView rather than on
 * every resume.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Card_Bag;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Card_Bag_HuiYuanActivity extends BaseFragmentRequestPermissionActivity{

	private static String TAG = "UpdateUserinfo";
	private ListViewAdapter adapter;
	private ListView shouyi_listview;
	private User user;
	private List<Card_Bag> tmp;
	private List<MemberCard> list;
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Card_Bag_HuiYuanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	/**
	 * The cast throws ClassCastException right away if the list's class is not Serializable, and
	 * its elements must also be serializable when the bundle is written.
	 */
	public static void lanuch(Context context,List<Card_Bag> cards) {
		Intent intent = new Intent(context, Card_Bag_HuiYuanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tmp", (Serializable)cards);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.card_bag_yinghang_activity;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void initView() {
		super.setTitle("会员卡");
		ExitClient.activityListShopping.add(this);
		user=UnionApplication.getCurrentUser();
		shouyi_listview=(ListView) findViewById(R.id.shouyi_listview);
		adapter=new ListViewAdapter(this);
		shouyi_listview.setAdapter(adapter);
		getData();
		// Clicks read the activity's list field, not the adapter's copy. Rows exist only after a
		// successful response, and by then list has been set.
		shouyi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				BanKCardFastPayActivity.launch(Card_Bag_HuiYuanActivity.this, list.get(position));
			}
		});

	}
	/**
	 * A flag of 0 shows errorMessage. Otherwise data is cast to JSONArray, so any other data type
	 * throws ClassCastException inside the callback.
	 */
	private void getData() {

		getApi().getCards_MerCard(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {

					public void onStart() {
						Card_Bag_HuiYuanActivity.this.showProgress("正在更新数据...");
					}

					@Override
					public void onError(Object obj) {
						Card_Bag_HuiYuanActivity.this.cancelProgress();
						if(obj != null){
							Card_Bag_HuiYuanActivity.this.showToastMessage(obj.toString());
						}
					}

					@Override
					public void onCompelete(Object obj) {
						Card_Bag_HuiYuanActivity.this.cancelProgress();
						ApiResponse mResponse = (ApiResponse) obj;
						if (mResponse.flag == 0) {
							Card_Bag_HuiYuanActivity.this
									.showToastMessage(mResponse.errorMessage);
						} else {
							Log.i("aasd", "data=" + mResponse.data);
							JSONArray jsonArray = (JSONArray) mResponse.data;
							list=MemberCard.onParseResponse(jsonArray);

							Log.i("aasd", "data=" + list);
							// notifyDataSetChanged makes the ListView ask getCount and getView
							// again for the new rows.
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					}

				});

	}


	@Override
	public void onClick(View v) {
		Integer id = v.getId();

		if (id == R.id.header_left) {
			doBack();
		}
	}
	@Override
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dlg, boolean isImpl, boolean isForce) {
		super.onClick(dlg, isImpl, isForce);
		dlg.dismiss();
		if (isImpl) {
			goSetting();
		}
	}
	/**
	 * Keeps its own MemberCard list, which starts empty so getCount is 0 before any data arrives.
	 */
	public class ListViewAdapter extends BaseAdapter {

		Context context;
		private final LayoutInflater mInflater;
		private ImageItemHolder viewHolder;  //布局控件
		private List<MemberCard> cards;


		public ListViewAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			cards=new ArrayList<MemberCard>();
		}

		/**
		 * Appends the given cards after the existing ones and never clears them. Adapter positions
		 * line up with the activity's list only while a single response has been added.
		 */
		public void setList(List<MemberCard> cards){
			this.cards.addAll(cards);
		}

		public int getCount() {

			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		/**
		 * Reuses convertView and its ImageItemHolder tag, so findViewById runs only when a row is
		 * first inflated. viewHolder is a field and is overwritten on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.card_bag_item2, null);
				viewHolder = new ImageItemHolder();
				viewHolder.huiyuanka_kh = (TextView) convertView.findViewById(R.id.huiyuanka_kh);//实例化
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ImageItemHolder) convertView.getTag();
			}

			if(cards!=null &&cards.size()>0){
				// The text comes from getBankNum, unlike the card-bag summary, which uses
				// getCardNumber.
				viewHolder.huiyuanka_kh.setText(StringUtil.formatBankCardNumber4End(cards.get(position).getBankNum()));// 会员卡尾号
			}



			return convertView;
		}

		class ImageItemHolder {
			public TextView huiyuanka_kh;
		}

	}
}
