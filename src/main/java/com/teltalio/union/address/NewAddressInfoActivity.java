package com.teltalio.union.address;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * Add or edit one self-run delivery address (NewAddressActivity's list). addressId "-1" makes a new
 * address (addMallsAddrList); any other id is loaded with queryMallsAddrDetail and saved with
 * updateMallsAddrList. The region comes from the pickers NewAddressInfo_addressActivity ->
 * _address_infoActivity (-> _address_info_infoActivity), which leave the choice in
 * NewAddressInfo_addressActivity's static la* fields (laIdxian "-1" = no county).
 */
public class NewAddressInfoActivity extends BaseFragmentRequestPermissionActivity {
	private String addressId;
	private String provinceId = "";
	private String cityId = "";
	private String countyId = "";
	private EditText name;
	private EditText phone;
	private TextView region;
	private EditText detail;
	private CheckBox isDefault;

	/**
	 * Pass "-1" to add a new address, or an address id to edit that address.
	 */
	public static void lanuch(Context context, String addressId) {
		Intent intent = new Intent(context, NewAddressInfoActivity.class);
		intent.putExtra("addressId", "" + addressId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.new_address_info_activity;
	}

	@Override
	protected void initView() {
		ExitClient.activityListShopping.add(this);
		addressId = getIntent().getStringExtra("addressId");
		// A missing or empty extra is treated as a new address.
		if (TextUtils.isEmpty(addressId)) {
			addressId = "-1";
		}
		super.setTitle("-1".equals(addressId) ? "新增收货地址" : "编辑收货地址");
		name = (EditText) findViewById(R.id.address_username);
		phone = (EditText) findViewById(R.id.address_phone);
		region = (TextView) findViewById(R.id.address_region);
		detail = (EditText) findViewById(R.id.address_detail);
		isDefault = (CheckBox) findViewById(R.id.address_default);
		region.setOnClickListener(this);
		findViewById(R.id.address_save).setOnClickListener(this);
		// Drops any region left over from an earlier visit to the pickers, so onResume does not
		// apply a stale choice.
		clearRegionChoice();
		if (!"-1".equals(addressId)) {
			queryMallsAddrDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A region picked on the picker screens is left in their static fields.
		if (!TextUtils.isEmpty(NewAddressInfo_addressActivity.laId) && !TextUtils.isEmpty(NewAddressInfo_addressActivity.laIds)) {
			provinceId = NewAddressInfo_addressActivity.laId;
			cityId = NewAddressInfo_addressActivity.laIds;
			// laIdxian "-1" means the picked city has no county; countyId is then sent as "".
			boolean hasCounty = !"-1".equals(NewAddressInfo_addressActivity.laIdxian);
			countyId = hasCounty ? NewAddressInfo_addressActivity.laIdxian : "";
			region.setText(NewAddressInfo_addressActivity.laName + " " + NewAddressInfo_addressActivity.laNames
					+ (hasCounty ? " " + NewAddressInfo_addressActivity.laNamexian : ""));
			// Cleared once taken, so coming back to this screen again does not reapply the same
			// choice.
			clearRegionChoice();
		}
	}

	private static void clearRegionChoice() {
		NewAddressInfo_addressActivity.laId = null;
		NewAddressInfo_addressActivity.laIds = null;
		NewAddressInfo_addressActivity.laIdxian = null;
		NewAddressInfo_addressActivity.laName = null;
		NewAddressInfo_addressActivity.laNames = null;
		NewAddressInfo_addressActivity.laNamexian = null;
	}

	/**
	 * Fills the form from the saved address. Only code "000000" counts as success; any other code
	 * shows the server's message and leaves the form unchanged.
	 */
	private void queryMallsAddrDetail() {
		getApi().queryMallsAddrDetail(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), addressId, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("");
					}

					@Override
					public void onError(Object e) {
						cancelProgress();
						if (e != null) {
							showToastMessage(e.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						String code = MianXiQia_Request.getcode(o.toString());
						if (!"000000".equals(code)) {
							showToastMessage("" + MianXiQia_Request.getmsg(o.toString()));
							return;
						}
						try {
							JSONObject json = new JSONObject(o.toString());
							name.setText(json.optString("username"));
							phone.setText(json.optString("mobilePhone"));
							detail.setText(json.optString("detailAddress"));
							provinceId = json.optString("provinceId");
							cityId = json.optString("cityId");
							countyId = json.optString("countyId");
							region.setText(json.optString("provinceName") + " " + json.optString("cityName")
									+ (TextUtils.isEmpty(json.optString("countyName")) ? "" : " " + json.optString("countyName")));
							// Uses the same rule as save: isDefault "0" marks the default address.
							isDefault.setChecked("0".equals(json.optString("isDefault")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void save() {
		String username = name.getText().toString().trim();
		String mobilePhone = phone.getText().toString().trim();
		String detailAddress = detail.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToastMessage("请输入收货人");
			return;
		}
		if (!StringUtil.isPhoneNumber(mobilePhone)) {
			showToastMessage("请输入正确的手机号码");
			return;
		}
		// The county may be empty; province and city are required.
		if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
			showToastMessage("请选择所在地区");
			return;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			showToastMessage("请输入详细地址");
			return;
		}
		// The card server marks the default address with isDefault "0" (NewAddress_Adapter ticks it).
		String def = isDefault.isChecked() ? "0" : "1";
		ApiListener listener = new ApiListener() {
			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object e) {
				cancelProgress();
				if (e != null) {
					showToastMessage(e.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				if ("000000".equals(MianXiQia_Request.getcode(o.toString()))) {
					showToastMessage("保存成功");
					// The screen closes only on success; on failure the form stays so the user can
					// try again.
					finish();
				} else {
					showToastMessage("" + MianXiQia_Request.getmsg(o.toString()));
				}
			}
		};
		// "-1" adds a new address; any other id updates that address.
		if ("-1".equals(addressId)) {
			getApi().addMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
					UnionApplication.getBusinessAreaID(), provinceId, cityId, countyId, detailAddress, username, mobilePhone, def, listener);
		} else {
			getApi().updateMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
					UnionApplication.getBusinessAreaID(), addressId, provinceId, cityId, countyId, detailAddress, username, mobilePhone, def, listener);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.header_left) {
			doBack();
		} else if (id == R.id.address_region) {
			NewAddressInfo_addressActivity.lanuch(this);
		} else if (id == R.id.address_save) {
			save();
		}
	}
}
