/*
 * Shows the account's mall delivery addresses in a pull-to-refresh list and keeps that list in
 * step with the add and edit screens. initView wires up the list and the add button, then asks
 * AddressBean for the list. AddressBean reports back through onStart, onCompelete and onError,
 * which drive the progress indicator and refill arrayList. Tapping a row opens AddressEditActivity
 * with request code 1, and the add button opens NewAddress with code 0; onActivityResult then
 * patches arrayList locally instead of reloading. The adapter reads the arrayList field on every
 * call, so replacing that field and calling notifyDataSetChanged is enough to redraw.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.model.mall.Address;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/***
 * 查看地址列表
 */
public class AddressActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, BeanListener {

	/**
	 * Backing data for AddressAdapte. onCompelete swaps in a new list object, and the adapter
	 * always goes through this field, so it sees the replacement.
	 */
	ArrayList<Address> arrayList = new ArrayList<Address>();

	private AbPullToRefreshView mAbPullToRefreshView;

	private String TAG = "AddressActivity";

	private Button btn;

	/**
	 * Address last sent to the edit screen; it is the entry removed when the edit screen comes
	 * back with no address.
	 */
	private Address editAddress;
	
	/**
	 * List position of the row handed to the edit screen, already shifted past the header;
	 * onActivityResult writes the edited address back into this slot.
	 */
	int index;

	private AddressBean mAddressBean;
	LinearLayout meber;
	/**
	 * Last default address that getView drew. When an edit makes another address the default, this
	 * one's flag is cleared so only the new one shows the tag.
	 */
	Address addresstemp;
	private AddressAdapte adapte;

	private Context context;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address;
	}

	@Override
	protected void initView() {
		context = this;
		setTitle("收件地址管理");

		setListView();

		addaddress();

		String AccountId = UnionApplication.getBusinessAreaAccountID();
		mAddressBean = new AddressBean(this, this, AccountId,
				UnionApplication.mallUrl);
		// An empty argument requests the full list; the reply arrives asynchronously in
		// onCompelete.
		mAddressBean.getList("");
		
	}

	/**
	 * Remembers the tapped address and opens the edit screen with request code 1; any non-zero
	 * code lands in the edit branch of onActivityResult.
	 */
	void sendBean(Address address) {
		Intent intent = new Intent(this, AddressEditActivity.class);
		this.editAddress = address;
		intent.putExtra("address", address);
		startActivityForResult(intent, 1);
	}

	private void setListView() {
		mAbPullToRefreshView = ((AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView));
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// 不需要加载更多
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		ListView list = (ListView) findViewById(R.id.allNotesListList);
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		// Adding this header shifts list positions by one, which is why the click handler
		// subtracts one: tapping position 3 edits arrayList item 2.
		list.addHeaderView(hearderViewLayout);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header, not an address
				if (position < 1) {
					return;
				}
				index = position -1;
				LogUtil.log(TAG, "arg2:"+(position - 1));
				sendBean(arrayList.get(position - 1));
			}
		});
		adapte = new AddressAdapte();
		list.setAdapter(adapte);
		// Empty-state view, shown only when a load returns no addresses.
		meber = (LinearLayout) this.findViewById(R.id.null_member);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		if (v.getId() == R.id.addbtn) {
			Intent intent = new Intent();
			intent.setClass(AddressActivity.this, NewAddress.class);
			// Request code 0 marks a newly created address in onActivityResult.
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		LogUtil.log(TAG, "下拉刷新了");
		// Reloads the whole list; onCompelete or onError then calls onHeaderRefreshFinish to stop
		// the spinner.
		mAddressBean.getList("");

	}

	private void addaddress() {

		btn = (Button) findViewById(R.id.addbtn);

		btn.setOnClickListener(this);

	}

	@Override
	public void onCompelete(String tag, Object result) {
		// Stops the pull-to-refresh spinner whether the load came from a pull or from initView.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		arrayList.clear();
		meber.setVisibility(View.GONE);

		// The result must be a JSONArray or this cast throws; onParse returning null is handled
		// just below, the same way as an empty list.
		arrayList = (ArrayList<Address>) Address.onParse((JSONArray) result);
		if (arrayList == null || arrayList.size() <= 0) {
			// Replaces null with an empty list so that getCount and the later add calls in
			// onActivityResult keep working.
			arrayList = new ArrayList<Address>();
			meber.setVisibility(View.VISIBLE);
			showToastMessage("请添加地址");
			LogUtil.log(TAG, "数据地址为空");
		}
		finish_progress();
		adapte.notifyDataSetChanged();

	}

	@Override
	public void onError(String arg0, String arg1, String arg2) {
		mAbPullToRefreshView.onHeaderRefreshFinish();
		finish_progress();
	}

	@Override
	public void onStart(String arg0) {
		start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A new address is appended at the end without reloading, and the empty-state view
				// is hidden because the list now has an entry.
				Address newAddress = (Address) data.getSerializableExtra("address");
				if(null != newAddress){
					meber.setVisibility(View.GONE);
					arrayList.add(newAddress);
					
					adapte.notifyDataSetChanged();
				}
				break;
			default:
				// A returned address means the edit was saved; no address means the edit screen
				// deleted it, so the remembered editAddress is removed instead.
				Address editedAddress = (Address) data.getSerializableExtra("address");
				if(null != editedAddress){
					arrayList.set(index, editedAddress);
					
					this.editAddress = editedAddress;
					// Only one row should carry the default tag. If the saved address is now the
					// default, the previously drawn default loses its flag before the redraw.
					if(editAddress.isDefault() && addresstemp != null){		
						addresstemp.setDefault(false);
					}
				}else {
					arrayList.remove(this.editAddress);
				}
				
				adapte.notifyDataSetChanged();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	class AddressAdapte extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.address,
					null);

			TextView item_addre_name = (TextView) view
					.findViewById(R.id.item_addre_name);
			TextView item_address_phone = (TextView) view
					.findViewById(R.id.item_address_phone);
			TextView item_address = (TextView) view
					.findViewById(R.id.item_address);
			TextView item_address_tag = (TextView) view
					.findViewById(R.id.item_address_tag);

			Address address = (Address) getItem(position);
			item_addre_name.setText(address.getContactName());
			item_address_phone.setText(address.getContactPhone());
			item_address.setText(address.getArea() + address.getStreet()
					+ address.getAddress());
			// Default addresses show the tag view and are recorded in addresstemp; all other
			// addresses hide the tag.
			if(address.isDefault()==true){
				addresstemp=address;
				item_address.setLeft(1);
				item_address_tag.setVisibility(View.VISIBLE);
			}
			else{
				item_address.setLeft(13);
				item_address_tag.setVisibility(View.GONE);
			}
			return view;
		}
		
	}

	
}
