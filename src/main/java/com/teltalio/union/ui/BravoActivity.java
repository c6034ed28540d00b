/*
 * Screen for a "like" action that depends on a server configuration. Each resume fetches the
 * configuration through getBravo, turns it into list entries with an amount and a product picture,
 * and shows that picture. It also reloads a minute limit from shared preferences and a last saved
 * time. On the button, the hours since that time are compared with the limit. If more hours have
 * passed, Recognition_Of_BorrowingActivity opens with type "4" and the configured amount;
 * otherwise a dialog appears that can still open it.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.SharedPreferencesUtil;
import com.teltalio.util.ImageUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BravoActivity extends BaseFragmentRequestPermissionActivity {
	private static String TAG = "UpdateUserinfo";
	private RelativeLayout barck;
	private Date curDate;
	private String shangchi_time;

	private String p_time = "";
	/**
	 * Default used when no saved time exists, so a limit under 2 hours then lets the action
	 * through.
	 */
	private double elapsedHours = 2;
	/**
	 * Minute limit read from the "dianzan" preference; 0 when unset.
	 */
	private int tiem_dianzan;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private String time;
	private SPHelper helper;
	private  SimpleDateFormat formatter;
    /**
     * Empty until a successful getBravo reply replaces it entirely.
     */
    List<Map<String,String>> list;
	private User user;
	private String payCarNo ="";
	private  String credit= "";
	private String payMoney;
	private UnionFastParamOrder order = null;
	private boolean bg = true;
	private Button upload_ziliao;
	private ImageView view1;
	private JSONObject orderJSON;
	private String orderJSONStr;

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, BravoActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.bravo;
	}

	// 初始化控件表
	@Override
	protected void initView() {
		super.setTitle("点赞");
		ExitClient.activityList.add(this);
		upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
		upload_ziliao.setOnClickListener(this);
		view1 = (ImageView) findViewById(R.id.view1);
		barck = (RelativeLayout)findViewById(R.id.barck);
		user = UnionApplication.getCurrentUser();
		// Requires a signed-in user with BA info, as both are dereferenced here.
		credit = user.getBAInfo().getCredit();
		payMoney = "10";
		list = new ArrayList<Map<String,String>>();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The configuration request is repeated on every resume.
		getBravo();
		sharedPreferencesUtil=SharedPreferencesUtil.getInstance(this);
	    String dianzan = sharedPreferencesUtil.getSP("dianzan");

		if(!TextUtils.isEmpty(dianzan)) {
			// A stored value that is not an integer makes parseInt throw.
			tiem_dianzan = Integer.parseInt(dianzan);
		}else {
			tiem_dianzan = 0;
		}

		Log.i("sharedPreferencesUtil","tiem="+tiem_dianzan);

		helper = new  SPHelper(this, "panduan");
		shangchi_time = helper.getString("time");
		Log.i("www","shangchi_time="+shangchi_time);

		// Must use the same pattern as getTimeDifferenceHour and the saved time, or parsing fails.
		formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm");

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			case R.id.header_left:
				doBack();
				break;
			case  R.id.upload_ziliao:
				curDate= new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);

				if(!TextUtils.isEmpty(shangchi_time)) {
					p_time = getTimeDifferenceHour(shangchi_time, str);
					// If the saved time does not match the pattern, the difference is an empty
					// string and parseDouble throws.
					elapsedHours = Double.parseDouble(p_time);
				}

				double dian_tiem = 0;
				// Converts minutes to hours; for example, 90 becomes 1.5. A limit of 0 lets any
				// positive elapsed time pass.
				if(tiem_dianzan != 0)
					dian_tiem = tiem_dianzan/60.0;

				Log.i("aasd", "aa=" + dian_tiem);

				// Needs list filled by getBravo; before the reply arrives or with an empty list,
				// the configuration message is shown instead.
				if(elapsedHours > dian_tiem) {
					if (!list.isEmpty() && !TextUtils.isEmpty(list.get(0).get("scAmount"))) {
						// The amount is formatted to two decimals, for example "5" becomes "5.00".
						Recognition_Of_BorrowingActivity.lanuch(this, "4", doubleToString(new Double(list.get(0).get("scAmount"))));
					} else {
						showToastMessage("服务器参数配置有误！");
					}
				}else
				    dialogtishi();
		}

	}
	/**
	 * For example, 3.456 gives "3.46" and 7 gives "7.00".
	 */
	public  static  String  doubleToString(double num){
		//使用0.00不足位补0，#.##仅保留有效位
		return new DecimalFormat("0.00").format(num);
	}

	/**
	 * Not dismissed by an outside touch; one button opens the borrowing screen with the first
	 * entry's amount if the list is filled, the other just closes.
	 */
	private void dialogtishi() {
		View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_zaici_tishi,null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(false);
		Button genggai = (Button) view.findViewById(R.id.genggai);
		genggai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.isEmpty())
					showToastMessage("服务器参数配置有误！");
				else
					Recognition_Of_BorrowingActivity.lanuch(BravoActivity.this,"4",list.get(0).get("scAmount"));
				dialog.dismiss();

			}
		});

		Button queding = (Button) view.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both times must match "yyyy-MM-dd HH:mm". 10:00 to 11:30 on one day is 5,400,000 ms /
	 * 3,600,000 = "1.5". An end before the start gives a negative value, and a parse failure gives
	 * "".
	 */
	public String  getTimeDifferenceHour(String starTime,String endTime){

		String timeString = "";
		SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try{

			Date startDate = dateFormat.parse(starTime);
			Date endDate = dateFormat.parse(endTime);
			long diff = endDate.getTime() - startDate.getTime();
			String string = Long.toString(diff);
			float hour = Float.parseFloat(string)/(60*60*1000);
			timeString= Float.toString(hour);
		}catch (ParseException e){
			e.printStackTrace();
		}
		return timeString;
	}



	/**
	 * Sends the member, business area account and business area IDs. The progress indicator is
	 * shown on start and cancelled on both error and completion.
	 */
	private void getBravo() {
		UnionApplication.getCurrentUser().getUserAccount();
		getApi().getBravo(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener(){

			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object e) {
				cancelProgress();
				if(e != null)
					showToastMessage(e.toString());
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();

				Log.i("aasd", "o=" + o.toString());
				String code = MianXiQia_Request.getcode(o.toString());
				String msg = MianXiQia_Request.getmsg(o.toString());

				// "000000" marks success; any other code shows the server's message.
				if(code.equals("000000")){

					try {
						list = getCardReply(o.toString());
						// Picture URL is the Bravo_IP string resource followed by the first
						// entry's picture. An empty list throws here, and the catch below leaves
						// the default image.
						String ip = getString(R.string.Bravo_IP)+list.get(0).get("turcProductPic");

						ImageUtils.getInstace(BravoActivity.this).display(view1, ""+ip,
								R.drawable.mianxikadianzan,R.drawable.mianxikadianzan);
						Log.i("api","点赞图片="+ip);

						}catch (Exception e){
						e.printStackTrace();
					}



				}
				else{
					showToastMessage(""+msg);
				}
			}

        });

	}

	/**
	 * Reads supportConfigBeanList into one map per entry. Each map's turcProductPic is taken from
	 * the last reward entry, because every entry overwrites it. A missing inner list throws
	 * JSONException, which is caught, so the entries parsed so far are returned.
	 */
	public static List<Map<String, String>> getCardReply(String jsonStr) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject1 = new JSONObject(jsonStr);

			JSONArray jsonArray = jsonObject1.optJSONArray("supportConfigBeanList");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("scAmount", jsonObject.optString("scAmount"));
				map.put("scBackTarget", jsonObject.optString("scBackTarget"));
				JSONArray jsonArray2 = jsonObject.getJSONArray("supportRewarConfigBeanList");
				for(int j=0;j < jsonArray2.length();j++){
					JSONObject jo = jsonArray2.getJSONObject(j);
					map.put("turcProductPic", jo.optString("turcProductPic"));
				}

				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void doBack() {
		super.doBack();
	}
	/**
	 * Permission-dialog callback: always dismisses, and opens the settings screen only on confirm.
	 */
	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm, isForces);
		dialog.dismiss();
		if (confirm) {
			goSetting();
		}
	}
}
