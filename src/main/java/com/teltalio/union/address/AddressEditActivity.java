/*
 * Edits or deletes one delivery address passed in the launching Intent under "address", then
 * reports the outcome back to the caller. initView fills the form from that address and creates an
 * AddressBean. The edit and delete buttons call edit() or del(), which send requests tagged "Add"
 * and "Del". AddressBean calls onStart and then either onCompelete or onError; on completion the
 * screen sets RESULT_OK and closes. A completed edit returns the updated address, while a
 * completed delete returns none, and that is how the caller tells the two apart.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.model.mall.Address;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

/****
 * 修改地址信息
 */
public class AddressEditActivity extends BaseActivity implements
        BeanListener {

	Context context;
	private EditText etAddress;
	private EditText eName;
	private EditText ephone;
	private EditText earea;
	private EditText goodsAddress;
	private CheckBox Isdefault;
	private Address address;
	private EditText postcode,street;

	AddressBean mAddressBean;

	/**
	 * The context must be an Activity, because the cast below needs startActivityForResult; the
	 * request code is passed through unchanged.
	 */
	public static void lanuch(Context context, Address address, int request) {
		Intent intent = new Intent(context, AddressEditActivity.class);
		intent.putExtra("address", address);
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, request);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.address_edit;
	}

	@Override
	protected void initView() {
		findViewById(R.id.edit).setOnClickListener(this);
		findViewById(R.id.del).setOnClickListener(this);
		// The caller must supply a non-null address, since every form field below is filled from
		// it.
		address = (Address) getIntent().getSerializableExtra("address");
		context = this;
		setTitle("修改收件地址");
		etAddress = (EditText) this.findViewById(R.id.addressName1);
		eName = (EditText) this.findViewById(R.id.Name1);
		ephone = (EditText) this.findViewById(R.id.Phone1);
		earea = (EditText) this.findViewById(R.id.area1);
		goodsAddress = (EditText) this.findViewById(R.id.goodsAddress1);
		Isdefault = (CheckBox) this.findViewById(R.id.isdefault1);
		postcode = (EditText)this.findViewById(R.id.postcode1);
		street = (EditText)this.findViewById(R.id.street1);
		
		etAddress.setText(address.getName());
		eName.setText(address.getContactName());
		ephone.setText(address.getContactPhone());
		earea.setText(address.getArea());
		goodsAddress.setText(address.getAddress());
		postcode.setText(address.getPostCode());
		street.setText(address.getStreet());
		
		if (address.isDefault()) {

			Isdefault.setChecked(true);
		} else {

			Isdefault.setChecked(false);
		}

		mAddressBean = new AddressBean(this, this,
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del: {
			del();
		}
			break;
		case R.id.edit: {
			edit();
		}
			break;
		}

		// Runs after the buttons' own handling, so BaseActivity also sees every click.
		super.onClick(v);
	}

	// 删除
	private void del() {
		// The "Del" tag matters only because it is not "Add": onCompelete then returns a result
		// with no address.
		mAddressBean.del("Del", address.getId());
	}

	// 修改地址
	private void edit() {
		String addressName = etAddress.getText().toString();
		String name = eName.getText().toString();
		String phone = ephone.getText().toString().trim();
		String Earea = earea.getText().toString();
		String GoodAddress = goodsAddress.getText().toString();
		String Postcode = postcode.getText().toString();
		String Street = street.getText().toString();
		boolean isChecked = Isdefault.isChecked();
		// Checks run in order, and only the first failure is shown as a toast; nothing is sent
		// until every check passes.
		if (StringUtil.isEmpty(addressName)) {
			showToastMessage("收货地址名称不能为空");
		} else if (StringUtil.isEmpty(name)) {
			showToastMessage("收货人姓名不能为空");
		} else if (!StringUtil.isPhoneNumber(phone)) {
			showToastMessage("手机号码格式不正确");
		} else if (StringUtil.isEmpty(Postcode)) {
			showToastMessage("邮编不能为空");
		} else if (Postcode.length()<6) {
			showToastMessage("邮编编码长度不足6位");
		} else if (StringUtil.isEmpty(Earea)) {
			showToastMessage("省、市、区不能为空");
		} else if (StringUtil.isEmpty(addressName)) {
			showToastMessage("收货地址不能为空");
		} else if (StringUtil.isEmpty(Street)) {
			showToastMessage("街道不能为空");
		} else if (StringUtil.isEmpty(GoodAddress)) {
			showToastMessage("详细地址不能为空");
		} else {
			// The fields are written into the same address object received from the Intent before
			// the request is sent, so the result returned later carries these values.
			address.setStreet(Street);
			address.setPostCode(Postcode);
			address.setDefault(isChecked);
			address.setArea(Earea);
			address.setName(addressName);
			address.setContactName(name);
			address.setAddress(GoodAddress);
			address.setContactPhone(phone);
			
			// Edits use the "Add" tag, which onStart and onCompelete treat as the save path.
			mAddressBean.edit("Add", UnionApplication.getBusinessAreaAccountID(),
					address);
			
		}
	}

	@Override
	public void onCompelete(String tag, Object result) {
		if (tag.equals("Add")) {
			LogUtil.log("editddress", "返回结果成功");
			Intent intent = new Intent();
			intent.putExtra("address", address);
			setResult(Activity.RESULT_OK, intent);
			
		} else {
			// No address extra is added here, and the caller reads that as a deletion.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		finish_progress();
		doBack();
	}

	@Override
	public void onError(String tag, String errorCode, String message) {
		// On failure the screen stays open so the user can retry, and no result is set.
		showToastMessage(message);
		cancelProgress();
		finish_progress();
		
		LogUtil.log("editaddress", "返回结果失败");
	}

	@Override
	public void onStart(String tag) {
		if (tag.equals("Add")) {
			showProgress("正在提交地址信息");
		} else {
			start();
		}

	}
}
