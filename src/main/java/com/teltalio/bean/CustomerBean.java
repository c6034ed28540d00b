/*
 * Maps status codes to display labels and runs three account requests, each on its own lazily
 * created CustomerAsyncTask. Each request method calls onStart with a tag, then stores its inputs
 * in fields that doInBack reads on the worker thread. A PayException is turned into a Response
 * with flag 0 and the exception's message, so onResponse always receives a response under the
 * task's stored tag. Only login also inspects the returned data.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBean extends BeanBase {


	
	/**
	 * Null, empty and unknown codes all fall back to the same default label; for example "3" has
	 * its own label, while "99" gets the same one as "".
	 */
	public static String getStatusName(String StatusID){
		if(StatusID == null || StatusID.length() <=0)
			return "审核中";
		if(StatusID.equals("3"))
			return "审核通过";
		if(StatusID.equals("20"))
			return "未激活(点击激活)";
		// "7" and "11" share a single label.
		if(StatusID.equals("7") || StatusID.equals("11") )
			return "审核驳回";
		if(StatusID.equals("5"))
			return "停用";
		if(StatusID.equals("6"))
			return "试用";
		return "审核中";
	}
	
	/**
	 * 将激活状态码转换为显示文字，0表示无需认证
	 * 3表示已经设置了银行卡信息正在等待扣款（认证中）
	 * 4表示已经扣款（已认证）
	 * */
	public static  String getActiveStatus(String ActiveStatus){
		// "2" and "11" share a label, and null, empty, "1" and any unlisted code all return the
		// same label.
		if(ActiveStatus == null || ActiveStatus.length() <=0)
			return "未认证";
		if(ActiveStatus.equals("0"))
			return "无需认证";
		if(ActiveStatus.equals("1"))
			return "未认证";
		if(ActiveStatus.equals("2") || ActiveStatus.equals("11"))
			return "已扣款";
		if(ActiveStatus.equals("3"))
			return "认证中";
		if(ActiveStatus.equals("4"))
			return "已认证";
		return "未认证";
	}
	
	private CustomerAsyncTask mLoginTask = null;
	private CustomerAsyncTask mNoPwdLoginTask = null;
	private String mCustomerID;
	private String mLoginPasswd;
	private CustomerAsyncTask mGetLoginCustomersTask = null;
	private String mobilePhone;

	public CustomerBean(Context context, BeanListener  l, String userAccount, String url) {
		super(context,l, userAccount, url);
	}

	public void login(String tag, String customerID, String pwd){
		onStart(tag);
		mCustomerID = customerID;
		mLoginPasswd = pwd;
		// mLoginTask is created on the first call of login, which fixes its callbacks and tag
		// for all later calls of login.
		if(mLoginTask == null){
			mLoginTask = new CustomerAsyncTask(mContext){

				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = PayInterface.login(mContext,url,mCustomerID, mLoginPasswd);
					} catch (PayException e) {
						// Converting the exception here means onPosExcute never receives a null
						// res from this path.
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					String ActiveStatus = "";
					try {
						if(res != null && res.data != null){
							// The data is converted to a string and parsed again as JSON; a parse
							// failure is printed, and the flow still continues to onResponse.
							JSONObject json = new JSONObject(res.data.toString());
							ActiveStatus = json.optString("ActiveStatus");
						}else{
							// This error carries the tag passed to the first login call;
							// onResponse is still called afterward with the null or empty
							// response.
							listener.onError(tag, "","未获取到数据");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getActiveStatus(ActiveStatus);
					onResponse(getTag(),res);
				}
			};
			mLoginTask.setTag(tag);
		}
		mLoginTask.excute();
	}

	protected void parsonse(String data) {
		
	}

	public void noPwdLogin(String tag,String customerID, String code){
		onStart(tag);
		mCustomerID = customerID;
		mLoginPasswd = code;
		// As with login, the first call fixes the task's tag, so later calls with another tag are
		// still reported under the first one.
		if(mNoPwdLoginTask == null){
			mNoPwdLoginTask = new CustomerAsyncTask(mContext){

				Response res = null;

				@Override
				public void onPrepare() {
					// Setting the message before super.onPrepare is what makes the base class show
					// the dialog; the other two tasks set none, so they show no dialog.
					setMessage("正在登录，请稍后...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = PayInterface.noPwdLogin(mContext,url,mCustomerID, null, "1");
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(),res);
				}
			};
			mNoPwdLoginTask.setTag(tag);
		}
		mNoPwdLoginTask.excute();
	}

	public void getCustomers(String tag,String mobile){
		mobilePhone = mobile;
		onStart(tag);
		if(mGetLoginCustomersTask == null){
			mGetLoginCustomersTask = new CustomerAsyncTask(mContext){

				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// mobilePhone is read when the thread runs, so a second getCustomers call
						// made before then changes which number is sent.
						res = PayInterface.getCustomers(mContext,url,mobilePhone);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
			mGetLoginCustomersTask.setTag(tag);
		}
		mGetLoginCustomersTask.excute();
	}
}
