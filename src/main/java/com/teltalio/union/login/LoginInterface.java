/*
 * Wraps a two-stage captcha helper for the login screen and relays its callbacks to one shared
 * CallBack. getInstance builds a new object each time, and its constructor creates the helper,
 * points both stages at the same server path and registers the relay; ster then opens the check.
 * The first-stage reply is parsed into fields kept on the object. The second-stage request merges
 * those fields with the account given to data_UserAccount, so that call must come before the
 * second stage runs.
 */
package com.teltalio.union.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.geetest.gt3unbindsdk.Bind.GT3GeetestUtilsBind;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInterface {
	/**
	 * Static, so each new instance replaces the helper that Destroy and every relay method act on.
	 */
	private  static  GT3GeetestUtilsBind gt3GeetestUtils;

	private  Map<String,String> firstStageFields = new HashMap<String,String>();

	private static final String validateURL = "/JoinCustomer.ashx";
	private static final String captchaURL = "/JoinCustomer.ashx";

	private Context mContext;
	private static LoginInterface instance;

	/**
	 * Static and shared by all instances, so it stays set across new instances until another
	 * non-null listener replaces it.
	 */
	private static  CallBack listener;
	private  String UserAccount = "";

	public void setListener(CallBack listener) {
		// The newest screen's listener replaces the stored one; getInstance passes null or the
		// stored one back, which keeps it.
		if (listener != null) {
			LoginInterface.listener = listener;
		}
	}

	/**
	 *登录页面用户名
	 */
	public void data_UserAccount(String UserAccount){
		Log.i("UserAccount", "UserAccount=" + UserAccount);
		this.UserAccount = UserAccount;
	}

	private LoginInterface(Context mContext) {
		this.mContext = mContext;
		into();
	}

	/**
	 * Builds a new object on every call instead of reusing instance, so the helper is re-created
	 * and bound to the given context each time.
	 */
	public static LoginInterface getInstance(Context mContext) {
		instance = new LoginInterface(mContext);
		instance.setListener(listener);
		return instance;
	}

	public void into(){
		Log.i("aasd","------------------");
		gt3GeetestUtils = new GT3GeetestUtilsBind(mContext);
		// Both stage endpoints are the same path under the server address kept in resources.
		gt3GeetestUtils.gtDologo(mContext.getString(R.string.HTTP_IP)+validateURL,mContext.getString(R.string.HTTP_IP)+ captchaURL,null);
		init();
	}
	/**
	 * Opens the check for mContext and registers the relay again, replacing the one set up by the
	 * constructor.
	 */
	public void ster(){
		Log.i("aasd","------------------");
		gt3GeetestUtils.getGeetest(mContext);

		// 设置是否可以点击屏幕边缘关闭验证码
		gt3GeetestUtils.setDialogTouch(true);
		init();
	}

	public void Destroy(){
		// Does nothing if no helper has been created.
		if (gt3GeetestUtils!=null) {
			gt3GeetestUtils.gt3TestClose();
			gt3GeetestUtils.setGtListener(null);
		}
	}
	private void init() {
		// Each relay method below calls the static listener, so a listener must be set before the
		// helper calls back.
		gt3GeetestUtils.setGtListener(new GT3GeetestUtilsBind.GT3Listener(){
			@Override
			public void gt3CloseDialog() {
				listener.gt3CloseDialog();
				Log.i("aasdv", "1");
			}

			@Override
			public void gt3CancelDialog() {
				Log.i("aasdv", "2");
				listener.gt3CancelDialog();
			}

			@Override
			public void gt3DialogReady() {
				Log.i("aasdv", "3");
				listener.gt3DialogReady();
			}

			@Override
			public void gt3FirstGo() {
				Log.i("aasdv", "4");
				listener.gt3FirstGo();
			}

			@Override
			public void gt3FirstResult(JSONObject jsonObject) {
				// The parsed first-stage fields are kept in firstStageFields so gt3SecondResult can merge them
				// into the second request.
				firstStageFields= parseFirstStage(jsonObject);
				// The map is empty only when parseFirstStage hit an exception, for example when
				// the reply has no "data" object; then the user is asked to retry and the listener
				// is not told.
				if (firstStageFields.size()==0){
					Toast.makeText(mContext,	"请重试", Toast.LENGTH_LONG).show();
				}else {

					listener.gt3FirstResult(jsonObject);

				}
			}

			@Override
			public Map<String, String> captchaApi1() {
				Log.i("aasdv", "6  ");
				// Parameters for the first-stage request: a millisecond timestamp, the init action
				// and a version. The helper gets the map, and the listener gets only its text
				// form.
				Map<String, String> map = new HashMap<String, String>();
				map.put("t", System.currentTimeMillis() + "");
				map.put("Action", "SECURECHECKINIT");
				map.put("version", "3.5");
				listener.captchaApi1(map.toString());
				return map;
			}

			@Override
			public boolean gtSetIsCustom() {
				Log.i("aasdv", "7  ");
				listener.gtSetIsCustom();
				return false;
			}

			@Override
			public void gt3GetDialogResult(String result) {
				Log.i("aasdv", "8  result="+result);
				listener.gt3GetDialogResult(result);
			}

			@Override
			public void gt3GetDialogResult(boolean stu, String result) {
				Log.i("aasdv", "9  stu="+stu+"  result="+result);
				// A false status is dropped and never reaches the listener.
				if (stu){
					listener.gt3GetDialogResult(stu,result);
				}
			}

			@Override
			public void gereg_21() {
				Log.i("aasdv", "10  ");
			}

			@Override
			public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
				Log.i("aa", "jsonObject=" + jsonObject);
				Log.i("aasdv", "11  jsonObject="+jsonObject);
				// The statistics object is only logged; the listener is called with no argument.
				listener.gt3GeetestStatisticsJson();
			}

			@Override
			public Map<String, String> gt3SecondResult() {
				Log.i("aasdv", "12  ");
				// Second-stage request: a fixed action, SMS type 5, an empty promotion ID, the
				// current business area and the account stored by data_UserAccount.
				Map<String, String> map = new HashMap<String, String>();
				map.put("t", System.currentTimeMillis() + "");
				map.put("Action", "GETVERIFCODE");
				map.put("version", "3.5");
				map.put("BusinessAreaID", UnionApplication.getBusinessAreaID());

				map.put("SmsType", "5");
				map.put("PromotionID", "");

				Log.i("UserAccount", "UserAccount2=" + UserAccount);
				map.put("UserAccount", UserAccount + "");

				// Added last, so the first-stage fields (success, new_captcha, gt, challenge,
				// gt_server_status) override any earlier key with the same name.
				map.putAll(firstStageFields);
				listener.gt3SecondResult(map.toString());
				return map;
			}

			@Override
			public void gt3DialogSuccessResult(String result) {
				listener.gt3DialogSuccessResult(result);
				Log.i("aasdv", "13 result= " + result);
				// A flag of "1" finishes the check, and any other flag or an empty result closes
				// it. A result with no "flag" key makes getString throw, so the dialog is neither
				// finished nor closed.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String sta = jsonObject.getString("flag");
						if ("1".equals(sta)) {
							//通知验证结果
							gt3GeetestUtils.gt3TestFinish();
						} else {
							//继续验证
							gt3GeetestUtils.gt3TestClose();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					//继续验证
					gt3GeetestUtils.gt3TestClose();
				}
			}
			@Override
			public void gt3AjaxResult(String result) {
				Log.i("aasdv", "14  ");
				listener.gt3AjaxResult(result);
			}

			@Override
			public void gt3DialogOnError(String error) {
				// Pending helper tasks are cancelled before the listener hears of the error.
				gt3GeetestUtils.cancelAllTask();
				Log.i("aasdv", "15  error="+error);
				listener.gt3DialogOnError(error);
			}

		});
	}

	/**
	 * 验证码流程回调
	 */
	public interface CallBack{
		void gt3CloseDialog();
		void gt3CancelDialog();
		void gt3DialogReady();
		void gt3FirstGo();
		void gt3SecondResult(String result);
		public void gt3FirstResult(JSONObject jsonObject);
		void gt3GetDialogResult(String result);
		void gt3GetDialogResult(boolean stu, String result);
		void gt3DialogSuccessResult(String result);
		void gt3AjaxResult(String result);
		void gt3DialogOnError(String error);
		void gtSetIsCustom();
		void gt3GeetestStatisticsJson();
		void captchaApi1(String result);
		void initialization(boolean initialization);
		void callback(int BusinessAreaID);

	}
	/**
	 * 处理service_first 返回的时候的数据
	 * @return
	 */
	public static Map<String, String> parseFirstStage(JSONObject json) {
		// Copies five fields from the reply's "data" object as strings; optString gives "" for a
		// missing key. If "data" is absent, the first put throws, the exception is caught and an
		// empty map is returned. Example: {"data":{"gt":"x"}} gives five entries, and only gt is
		// non-empty.
		Map<String,String> map=new HashMap<String,String>();
		try {
			JSONObject data = json.optJSONObject("data");
			map= new HashMap<String,String>();
			map.put("success", data.optString("success"));
			map.put("new_captcha", data.optString("new_captcha"));

			map.put("gt", data.optString("gt"));
			map.put("challenge", data.optString("challenge"));
			map.put("gt_server_status", data.optString("gt_server_status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
