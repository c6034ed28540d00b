/*
 * Collects a new delivery address from a form, checks the fields, sends it through AddressBean and
 * returns it to the caller. The caller opens the screen with onpuseNewAddress so that the result
 * comes back under its own request code. A tap on the header text runs add, which stops at the
 * first failed check with a toast. If all checks pass, it fills the Address and starts the
 * request. onCompelete copies the server's id into that same Address, puts it in the result intent
 * with RESULT_OK and closes the screen.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.model.mall.Address;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class NewAddress extends BaseActivity implements BeanListener{
	int code;
	Context context;
	private EditText etAddress;
	private EditText eName;
	private EditText ephone;
	private EditText goodsAddress;
	private Address address;
	TextView text;
	AddressBean mAddressBean;
	private String userAccount;
	private EditText postcode;
	private EditText street;
	private EditText earea;

	public static void onpuseNewAddress(Activity context, int code) {
		Intent intent = new Intent(context, NewAddress.class);
		context.startActivityForResult(intent, code);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.address_add;
	}

	@Override
	protected void initView() {
		setTitle("新增收货地址");
		context = this;
		User user = UnionApplication.getCurrentUser();
		if(user!=null){
			userAccount = user.getUserAccount();
		}
		// userAccount stays null when no current user is set, and is passed on as is.
		mAddressBean = new AddressBean(this, this, userAccount, UnionApplication.mallUrl);
		initTagView();
	}

	private void initTagView() {
		text = (TextView) findViewById(R.id.head_address_add);
		text.setText("确认");
		text.setTextSize(15);
		text.setVisibility(View.VISIBLE);
		text.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.addressName);
		eName = (EditText) findViewById(R.id.Name);
		ephone = (EditText) findViewById(R.id.Phone);
		earea = (EditText) findViewById(R.id.area);
		goodsAddress = (EditText) findViewById(R.id.goodsAddress);
		postcode = (EditText) findViewById(R.id.postcode);
		street = (EditText) findViewById(R.id.street);
	}

	private void add() {
		address = new Address();
		String addressName = etAddress .getText().toString();
		String name = eName.getText().toString();
		String phone = ephone.getText().toString();
		String Earea = earea.getText().toString();
		String GoodAddress = goodsAddress.getText().toString();
		String Postcode = postcode.getText().toString();
		String Street = street.getText().toString();
		// Checks run in a fixed order, and only the first failure is reported. A postcode like
		// "12345" fails the length check, while "1234567" passes because only a minimum of 6 is
		// enforced.
		if (StringUtil.isEmpty(addressName)) {
			showToastMessage("收货地址不能为空");
		} else if (StringUtil.isEmpty(name)) {
			showToastMessage("收货人姓名不能为空");
		} else if(StringUtil.isEmpty(phone)){
			showToastMessage("手机号码不能为空");
		}else if(!StringUtil.isPhoneNumber(phone)){
			showToastMessage("手机号码格式不正确");
		}else if(StringUtil.isEmpty(Postcode)){
			showToastMessage("邮编不能为空");
		}else if(Postcode.length()<6){
			showToastMessage("邮编编码长度不足6位");
		}else if(StringUtil.isEmpty(Earea)){
			showToastMessage("省、市、区不能为空");
		}else if(StringUtil.isEmpty(Street)){
			showToastMessage("街道不能为空");
		}else if (StringUtil.isEmpty(GoodAddress)) {
			showToastMessage("详细地址不能为空");
		} else {
			address.setStreet(Street);
			address.setPostCode(Postcode);
			address.setArea(Earea);
			address.setName(addressName);
			address.setContactName(name);
			address.setAddress(GoodAddress);
			address.setContactPhone(phone);
			mAddressBean.add("Add", UnionApplication.getBusinessAreaAccountID(), address);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_address_add) {
			add();
		}
		// The base class still handles every click, including after add has started a request.
		super.onClick(view);
	}

	@Override
	public void onCompelete(String tag, Object result) {
		LogUtil.log("newaddress", "返回结果成功");
		JSONObject json = (JSONObject)result;
		if(json!=null){
			Address saved = new Address(json);
			// saved can never be null after new, so this guard always passes.
			if(saved!=null){
				address.setId(saved.getId());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK,intent);
		// The progress indicator is closed and the screen is left in both the success and the
		// error paths. onError keeps the screen open so the form can be retried.
		finish_progress();
		doBack();
	}

	@Override
	public void onError(String tag, String errorCode, String message) {
		showToastMessage(message);
		finish_progress();
		LogUtil.log("newaddress", "返回结果失败");
	}

	@Override
	public void onStart(String tag) {
		// Called when the add request begins. finish_progress is later called in onCompelete or
		// onError.
		start();
	}

}
