/*
 * Lets the user add a bank card or edit the one already on file, then submit it to the server.
 * getData loads any existing card into mBank and the form. Bank and region pickers, plus a
 * branch-suggestion popup fed by querybanklinenumber, fill in the rest of the form. On submit,
 * judge copies every field into the *_txt snapshot fields. addBank then validates that snapshot
 * and calls bindBank when mBank is null, or changeBank when it is not. A success may lead to
 * getRelated_Bank_Cards through huitongka. f_wangdian and TogetherLineNumber travel as a pair, and
 * TogetherLineNumber is blanked whenever the branch text no longer equals f_wangdian.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.BindBankCardBean;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.FixedPopupWindow;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view wired in initView, and receives the password
 * dialog's ok and cancel callbacks.
 */
public class My_Cash_Card_Activity extends BaseFragmentActivity implements View.OnClickListener ,InputPasswordDialog.InputPayPasswdListener {

	private static String TAG = "activity_cash_card";
	/**
	 * Both region fields are static, so they outlive a single screen until onDestroy resets them.
	 * An empty string means no region was chosen, and onResume and addBank then fall back to
	 * mBank's province and city.
	 */
	public static String Cash_Provice="";
	public static String Cash_City="";

	private ImageView header_left;
	private TextView cash_diqu;//开户地区
	private TextView yinhang_name;//开户行名称
	private EditText name_yonghu;//用户名
	private EditText ID_number;//身份证号
	private EditText Bank_card_number;//银行卡号
	private EditText Bank_branch;//银行网点
	private EditText phone_number;//预留手机号

	private LinearLayout dianji_yinhangka;//选择银行
	private LinearLayout yinhang_addess;
	private LinearLayout yinhangkahao;
	private BankCard mBank = null;
	private Button add_card_data;

	private LinearLayout tixianka;
	/**
	 * Intent extra. When it is null or empty, tixianka is shown. When it is "1", a successful
	 * submit simply finishes the screen.
	 */
	private String receive;
	private static final int BANK_REQUESTCODE = 10;
	private String bankCode;//银行编码

	private InputPasswordDialog dialog;
	private String bankCity;//城市
	private String bankProvince;//省份
	private String RequestParam;
	private String branch_txt;
	private CheckBox boy_id;
	private RadioGroup radioGroup_sex_id;
	private String ID_number_txt;
	private String Bank_card_number_txt;
	private String Bank_branch_txt;
	private String phone_number_txt;
	private String yinhang_name_tex;
	private String cash_diqu_txt;
	private String name_yonghu_txt;
	private FixedPopupWindow window;
	private EditText branch;
	private ListViewAdapter listViewAdapter;
	private String bindBankList;
	private BindBankCardBean bindBankCardBean;
	private TextView daoshujishi;
	private MyCoun myCoun;
	private LinearLayout shezhe;
	private LinearLayout shezhes;
	private LinearLayout fenhuang;
	private EditText yanzhengma;
	/**
	 * Card status parsed as an integer from the loaded card. A non-numeric value would make
	 * Integer.parseInt throw inside the getData callback.
	 */
	int status;
	private TextView header_right_quxiao;
	private ScrollView teb;
	/**
	 * Branch rows from the last querybanklinenumber reply, each map holding BankName and
	 * TogetherLineNumber. The popup filters this list as the user types.
	 */
	private List<Map<String, String>> list_jigou;
	private int tag_id=0;
	/**
	 * Starts at 0, so the first time Bank_branch gains focus no query is made; later focus gains
	 * re-query with tag 1 and open the popup.
	 */
	private int wangdian_tag=0;
	private ImageView header_right_iv;
	/**
	 * Gate for textWatcher. The field starts at 0, so the first text change (for example setInfo
	 * filling Bank_branch) opens no popup. The watcher re-arms it to 1 after every change.
	 */
	private int jigou_p;
	/**
	 * Branch text last taken from the server card or a picked list row. If Bank_branch still
	 * equals it at submit, TogetherLineNumber is kept; otherwise it is blanked.
	 */
	private String f_wangdian="";
	/**
	 * 0 means the next onResume that sees a region clears Bank_branch once, because a new region
	 * invalidates the old branch. Opening the region picker sets it back to 0.
	 */
	private int i_twenzi=0;
	private MianXiQia_Register_InFO mianXiQia_Register_inFO;
	private String TogetherLineNumber="";


	/**
	 * Attached to Bank_branch. An empty text closes the popup. A non-empty text with jigou_p at 1
	 * rebuilds the popup from the cached list_jigou, filtered by the typed text, without a new
	 * server query.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			String keyword=s.toString();
			Log.i("aasd", "3333=" + keyword);
			if(TextUtils.isEmpty(keyword)){
				if(window!=null){
					window.dismiss();
				}
			}

			if(!TextUtils.isEmpty(keyword)&&jigou_p==1){
				if(window!=null){
					window.dismiss();
				}
				popupViewa(keyword,list_jigou);
			}
			// Re-arms the gate after every change, so only the one change right after jigou_p is
			// cleared is skipped.
			jigou_p=1;
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_card;
	}

	/**
	 * Without extras, mianXiQia_Register_inFO and receive are both null. tiaozhuans then hides
	 * tixianka, and a successful plain submit finishes the screen.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		context.startActivity(intent);
	}

	public static void lanuch(Context context,MianXiQia_Register_InFO mianXiQia_Register_inFO,String receive) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
		intent.putExtras(mBundle);
		intent.putExtra("receive", receive);
		context.startActivity(intent);
	}

	public static void lanuch(Context context,MianXiQia_Register_InFO mianXiQia_Register_inFO) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}


	/**
	 * onActivityResult runs before onResume, so a bank picked in BankActivity is already in
	 * yinhang_name here. The branch list is then refreshed with tag 0, which only reloads
	 * list_jigou and opens no popup.
	 */
	@Override
	protected void onResume() {
		super.onResume();


		// Example: with province "A" and city "B" the label reads "  A - B". Both must be
		// non-empty; one alone changes nothing.
		if(Cash_Provice.length()>0 && Cash_City.length()>0){
			cash_diqu.setText("  " + Cash_Provice + " - " + Cash_City);
			if(i_twenzi==0){
				Bank_branch.setText("");
				i_twenzi=1;
			}
		}
		if(!TextUtils.isEmpty(yinhang_name.getText().toString())){
			if(!TextUtils.isEmpty(Cash_Provice)&&!TextUtils.isEmpty(Cash_City)){
				querybanklinenumber(yinhang_name.getText().toString(),"",Cash_Provice,Cash_City,0);
			}else{
				if(mBank!=null&&!TextUtils.isEmpty(mBank.getProvince())&&!TextUtils.isEmpty(mBank.getCity())){
					querybanklinenumber(yinhang_name.getText().toString(),"",mBank.getProvince(),mBank.getCity(),0);
				}
			}
		}
	}

	/**
	 * Setup order matters: views first, then the intent extras, then the asynchronous getData. The
	 * Bank_branch listeners are attached after the getData call, but setInfo runs only when the
	 * reply arrives.
	 */
	@Override
	protected void initView() {

		super.setTitle("我的银行卡");
		ExitClient.activityList.add(this);
		ExitClient.activityListCard.add(this);
		header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
		header_right_iv.setOnClickListener(this);
		header_right_iv.setVisibility(View.GONE);
		add_card_data = (Button) findViewById(R.id.add_card_data);
		add_card_data.setOnClickListener(this);
		teb = (ScrollView) findViewById(R.id.teb);
		boy_id = (CheckBox) findViewById(R.id.boy_id);
		radioGroup_sex_id = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
		tixianka = (LinearLayout) findViewById(R.id.tixianka);
		shezhe = (LinearLayout) findViewById(R.id.shezhe);
		shezhes = (LinearLayout) findViewById(R.id.shezhes);
		daoshujishi = (TextView) findViewById(R.id.daoshujishi);
		daoshujishi.setOnClickListener(this);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		dianji_yinhangka = (LinearLayout) findViewById(R.id.dianji_yinhangka);
		dianji_yinhangka.setOnClickListener(this);
		yinhang_addess = (LinearLayout) findViewById(R.id.yinhang_addess);
		yinhang_addess.setOnClickListener(this);
		yinhangkahao = (LinearLayout) findViewById(R.id.yinhangkahao);
		yinhangkahao.setOnClickListener(this);
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);

		cash_diqu = (TextView) findViewById(R.id.cash_diqu);
		yinhang_name = (TextView) findViewById(R.id.yinhang_name);
		name_yonghu = (EditText) findViewById(R.id.name_yonghu);
		StringUtil.setEditTextInhibitInputSpeChatNumber(name_yonghu);
		fenhuang = (LinearLayout) findViewById(R.id.fenhuang);
		// setFilters replaces the whole filter array, so any InputFilter put on name_yonghu before
		// this line is dropped and only the length limit of 10 remains.
		InputFilter[] filters = { new InputFilter.LengthFilter(10) };
		name_yonghu.setFilters(filters);

		ID_number = (EditText) findViewById(R.id.ID_number);
		ID_number.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i("aasd", "2222=" + s.length());
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("aasd", "11111=" + s.length());
			}

			// Upper-cases a trailing "x", e.g. "11010x" becomes "11010X" with the cursor moved to
			// the end. The setText call re-enters this watcher, but the last character is now "X",
			// so it stops. On empty text, substring(-1) throws and the catch ignores it.
			public void afterTextChanged(Editable s) {
				Log.i("aasd", "33333=" + s.length());
				try {
					String lastChar = s.toString().substring(s.length() - 1);
					String withoutLast = s.toString().substring(0, s.length() - 1);
					Log.i("qqwe", "sq length=" + withoutLast.length());
					if (lastChar.equals("x")) {
						ID_number.setText(withoutLast + "X");
						ID_number.setSelection(ID_number.getText().length());
					}
				} catch (Exception e) {
				}
			}
		});
		yinhang_name = (TextView) findViewById(R.id.yinhang_name);
		Bank_card_number = (EditText) findViewById(R.id.Bank_card_number);
		Bank_branch = (EditText) findViewById(R.id.Bank_branch);
		branch = (EditText) findViewById(R.id.branch);
		phone_number = (EditText) findViewById(R.id.phone_number);


		receive = getIntent().getStringExtra("receive");
		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");


		radioGroup_sex_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tag_id = 1;
				Log.i("aasd","aaa");
			}
		});
		// A card-binding flag of "1" pre-ticks boy_id, which addBank requires whenever the
		// tixianka row is checked.
		if (mianXiQia_Register_inFO != null && mianXiQia_Register_inFO.getBindBankCardFlag().equals("1")) {
			boy_id.setChecked(true);
		}
		if (TextUtils.isEmpty(receive)) {
			tixianka.setVisibility(View.VISIBLE);
		} else {
			tixianka.setVisibility(View.GONE);
		}

		list_jigou = new ArrayList<Map<String, String>>();

		// getData only starts a request. tiaozhuans runs at once afterwards and may override the
		// tixianka visibility just set from receive.
		getData();
      tiaozhuans();
		Bank_branch.addTextChangedListener(textWatcher);
		// Gaining focus re-queries branches for the chosen bank, preferring the static region and
		// falling back to mBank's. Losing focus closes the popup.
		Bank_branch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.i("aasd", "jinlaiajaisdjais");
					if(wangdian_tag==1&&!TextUtils.isEmpty(yinhang_name.getText().toString())){
						if(!TextUtils.isEmpty(Cash_Provice)&&!TextUtils.isEmpty(Cash_City)){
							querybanklinenumber(yinhang_name.getText().toString(),"",Cash_Provice,Cash_City,1);
						}else{
							if(mBank!=null&&!TextUtils.isEmpty(mBank.getProvince())&&!TextUtils.isEmpty(mBank.getCity())){
								querybanklinenumber(yinhang_name.getText().toString(),"",mBank.getProvince(),mBank.getCity(),1);
							}
						}
					}
					wangdian_tag=1;
				} else {
					if(window!=null) {
						window.dismiss();
					}
				}
			}
		});

		// Runs only if yinhang_name already holds text at this point. The card from getData has
		// not arrived yet.
		if(!TextUtils.isEmpty(yinhang_name.getText().toString())){
			if(!TextUtils.isEmpty(Cash_Provice)&&!TextUtils.isEmpty(Cash_City)){
				querybanklinenumber(yinhang_name.getText().toString(),"",Cash_Provice,Cash_City,0);
			}else{
				if(mBank!=null&&!TextUtils.isEmpty(mBank.getProvince())&&!TextUtils.isEmpty(mBank.getCity())){
					querybanklinenumber(yinhang_name.getText().toString(),"",mBank.getProvince(),mBank.getCity(),0);
				}
			}
		}

		// The MianXIQue resource string set to "0" hides tixianka whatever the earlier checks
		// decided. addBank also skips the boy_id checks in that case.
		if (getString(R.string.MianXIQue).equals("0")) {
			tixianka.setVisibility(View.GONE);
		}
	}
	/**
	 * Turns the "List" array of a branch query reply into BankName/TogetherLineNumber maps.
	 * optString yields "" for a missing key, so both keys are always present. On a JSONException
	 * the rows parsed so far are returned.
	 */
	public List<Map<String, String>> parseBanks(String jsonStr) {
		JSONObject jsonObj;
		JSONArray data;
		List<Map<String, String>> list = null;
		try {
			list = new ArrayList<Map<String, String>>();
			jsonObj = new JSONObject(jsonStr);
			data = jsonObj.optJSONArray("List");
			for (int i = 0; i < data.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject title = data.optJSONObject(i);
				map.put("BankName", title.optString("BankName"));
				map.put("TogetherLineNumber", title.optString("TogetherLineNumber"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns 1 only when the card-binding flag is "1", the auth status is "02" and the real-name
	 * pay flag is "1". Otherwise, or with no register info, it returns 0. After a successful bind
	 * or change, a 1 routes to huitongka.
	 */
	private int tiaozhuan(){
		if (mianXiQia_Register_inFO == null) {
			return 0;
		}
		return mianXiQia_Register_inFO.getBindBankCardFlag().equals("1")&&mianXiQia_Register_inFO.getAuthStatus().equals("02")&&"1".equals(mianXiQia_Register_inFO.getRealNamePayFlag())?1:0;
	}
	/**
	 * Same three-flag test as tiaozhuan, but it drives tixianka. True shows the row. False shows
	 * it only when receive is empty. With no register info the getter call throws, and the catch
	 * hides the row.
	 */
	private void tiaozhuans() {
		try {
			if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("1")&&mianXiQia_Register_inFO.getAuthStatus().equals("02")&&"1".equals(mianXiQia_Register_inFO.getRealNamePayFlag())) {
              tixianka.setVisibility(View.VISIBLE);
			} else {
				tixianka.setVisibility(View.GONE);
				if (TextUtils.isEmpty(receive)) {
					tixianka.setVisibility(View.VISIBLE);
				} else {
					tixianka.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			tixianka.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the member's current card. Flag 0 leaves mBank null, so a later submit binds a new
	 * card. A non-empty reply fills the form and shows the shezhe rows, which makes judge require
	 * the SMS code. An empty reply closes the screen.
	 */
	private void getData() {


		UnionApplication.getCurrentUser().getUserAccount();
		getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
			@Override
			public void onStart() {
				showProgress("正在查询银行卡...");
			}

			@Override
			public void onError(Object obj) {
				cancelProgress();
				if (obj != null) {
					showToastMessage(obj.toString());
				}

			}

			@Override
			public void onCompelete(Object obj) {
				cancelProgress();
				ApiResponse mResponse = (ApiResponse) obj;
				if (mResponse.flag == 0) {
					showToastMessage(mResponse.errorMessage);
					add_card_data.setText("确定添加");
				} else {
					JSONObject jsonObject = (JSONObject) mResponse.data;
					if (null != jsonObject && jsonObject.length() > 0) {
						mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
						status = Integer.parseInt(mBank.getStatus());
						setInfo(status);
						add_card_data.setText("确定修改");
						// Showing shezhe is what makes the verification code mandatory in judge.
						shezhe.setVisibility(View.VISIBLE);
						shezhes.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(yinhang_name.getText().toString())){
							if(!TextUtils.isEmpty(Cash_Provice)&&!TextUtils.isEmpty(Cash_City)){
								querybanklinenumber(yinhang_name.getText().toString(),"",Cash_Provice,Cash_City,0);
							}else{
								if(mBank!=null&&!TextUtils.isEmpty(mBank.getProvince())&&!TextUtils.isEmpty(mBank.getCity())){
									querybanklinenumber(yinhang_name.getText().toString(),"",mBank.getProvince(),mBank.getCity(),0);
								}
							}
						}
					} else {
						showToastMessage(mResponse.errorMessage);
						finish();
					}
				}

			}
		});
	}
	/**
	 * Fills the form from mBank. Bank_branch and f_wangdian get the same FenHang+ZhiHang text, so
	 * submitting without editing the branch keeps the loaded TogetherLineNumber. A null mBank
	 * leaves the screen through doBack.
	 */
	private void setInfo(int i) {
		if (mBank != null) {
			name_yonghu.setText(mBank.getCardHolder());//持卡人
			ID_number.setText(mBank.getIDs());//身份证
			Bank_card_number.setText(mBank.getBankCard());//银行卡号
			Bank_branch.setText(mBank.getFenHang()+mBank.getZhiHang());//网点
			branch.setText(mBank.getZhiHang());//支行
			phone_number.setText(mBank.getMobilePhone());//预留手机号
			cash_diqu.setText(mBank.getProvince() + " - " + mBank.getCity());//开户地区
			yinhang_name.setText(mBank.getBankName());//银行名称
			f_wangdian=mBank.getFenHang()+mBank.getZhiHang();//接收网点信息
			TogetherLineNumber=mBank.getTogetherLineNumber();

		} else {
			doBack();
		}
	}

	/**
	 * Submit runs submitCard only when judge returns 1. Both bank rows open BankActivity for a
	 * result. The region row uses plain startActivity and resets i_twenzi. The code button sends
	 * an SMS only for a phone text of exactly 11 characters.
	 */
	@Override
	public void onClick(View v) {
		Intent myIntent;
		int id = v.getId();
		if (id == R.id.header_right_iv) {
			return;
		}
		if (id == R.id.add_card_data) {
			if (judge() == 1) {
				submitCard();
			}
		} else if (id == R.id.header_right_quxiao) {
			cancelEdit();
		} else if (id == R.id.yinhangkahao) {//选择开户地区
			myIntent = new Intent();
			myIntent = new Intent(My_Cash_Card_Activity.this, Provice_Cash_Activity.class);
			startActivity(myIntent);
			i_twenzi=0;
		} else if (id == R.id.dianji_yinhangka) {//选择开户行名称
			myIntent = new Intent();
			myIntent = new Intent(My_Cash_Card_Activity.this, BankActivity.class);
			startActivityForResult(myIntent, BANK_REQUESTCODE);
		} else if (id == R.id.yinhang_addess) {//选择开户行名称
			myIntent = new Intent();
			myIntent = new Intent(My_Cash_Card_Activity.this, BankActivity.class);
			startActivityForResult(myIntent, BANK_REQUESTCODE);
		} else if (id == R.id.header_left) {
			finish();
		} else if (id == R.id.daoshujishi) {
			if (phone_number.getText().toString().length() == 11) {
				Get_SMS_Verifier(Bank_card_number.getText().toString(), phone_number.getText().toString());
			} else {
				showToastMessage("请输入正确的手机号");
			}
		}
	}

	/**
	 * Builds a new popup on each call, sized from the screen width. Example: a 1080 px screen
	 * gives xPos (1080-600)/2 = 240, a popup width of 240+600-50 = 790 px, and a height of 400 px.
	 * The popup is shown under fenhuang only if some row's BankName contains the keyword.
	 */
	private void popupViewa(String keyword,List<Map<String, String>> list_jigou) {
		View popupView = getLayoutInflater().inflate(R.layout.card_popupwindow, null);
		final ListView quanbu = (ListView) popupView.findViewById(R.id.p_list);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		int witdh=600;
		int xPos = (screenWidth - witdh) / 2;
		window = new FixedPopupWindow(popupView, xPos + witdh - 50, 400);
		window.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setBackgroundDrawable((null));
		listViewAdapter = new ListViewAdapter(this);
		quanbu.setAdapter(listViewAdapter);
		listViewAdapter.setstring(keyword,list_jigou);
		listViewAdapter.notifyDataSetChanged();

		quanbu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row runs the watcher twice. setText("") only dismisses and re-arms
				// jigou_p. The next setText may open a fresh popup, which the dismiss below then
				// closes, because window now refers to it.
				jigou_p=0;
				Bank_branch.setText("");
				// f_wangdian and TogetherLineNumber are set together from the same row, so the
				// later equality check in submitCard and addBank keeps this line number exactly while
				// the branch text stays unchanged.
				f_wangdian=listViewAdapter.list.get(position).get("BankName");//接收网点
				TogetherLineNumber=listViewAdapter.list.get(position).get("TogetherLineNumber");//接收联行号
				Bank_branch.setText(listViewAdapter.list.get(position).get("BankName"));//选中列表就放在Bank_branch
				if(window!=null){
					window.dismiss();
				}
			}
		});
		// A non-focusable popup leaves key input with Bank_branch, so the user can keep typing
		// while suggestions show.
		window.setFocusable(false);
		window.setOutsideTouchable(false);
		window.update();
		if (listViewAdapter.list.size() > 0) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				window.showAsDropDown(fenhuang, xPos, 0);
			} else {
				window.showAsDropDown(fenhuang, xPos, 0);
			}
		}
	}

	private void kaiqi(int i) {

		if (i == 1) {
			add_card_data.setText("修改银行卡");
		} else {
			add_card_data.setText("确定");
			shezhe.setVisibility(View.VISIBLE);
			shezhes.setVisibility(View.VISIBLE);
		}

			add_card_data.setVisibility(View.VISIBLE);
			header_right_iv.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.VISIBLE);

		unlockFields();
	}

	/**
	 * Blanks TogetherLineNumber when the branch text was edited away from the received value, then
	 * hands off to addBank, which repeats the same check.
	 */
	private void submitCard() {

				try {
					if (!Bank_branch.getText().toString().equals(f_wangdian)) {//判断网点和接收回来的网点信息是否一致
						TogetherLineNumber="";
						Log.i("aasd", "aa=进来了");
					}
				} catch (Exception e) {

				}
			addBank();
	}

	/**
	 * Restores the form from the loaded card, hides the pickers and makes the text fields
	 * non-focusable again.
	 */
	private void cancelEdit() {
		setInfo(status);
		header_right_iv.setVisibility(View.VISIBLE);
		yinhang_addess.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.GONE);
		lockFields();
		showToastMessage("取消编辑");
	}

	/**
	 * Resets the static region so the next screen starts without one, and cancels the countdown so
	 * onTick stops updating the code button after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Cash_Provice="";
		Cash_City="";
		try {
			hideKeyboard();
			if(window!=null){
				window.dismiss();
			}
		} catch (Exception e) {

		}
		if (null != myCoun) {
			try {
				myCoun.cancel();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works on the *_txt snapshot taken by judge, so judge must run first. Province is chosen by
	 * testing Cash_City, not Cash_Provice, so a city alone decides whether both come from the
	 * static fields or from mBank. The first failing check shows its message and nothing is sent.
	 */
	private void addBank() {
		String bankBName = yinhang_name_tex;
		String bankNum = Bank_card_number_txt;
		String bankFen = Bank_branch_txt;
		String branch_txt = this.branch_txt;
		String cardHolder = name_yonghu_txt;
		String bankPhone = phone_number_txt;
		String bankIdNo = ID_number_txt;
		String bankArea = cash_diqu_txt;
		String bankType = "2";


		if (Cash_City.length() < 1) {
			if (mBank != null) {
				bankCity = mBank.getCity();
			}
		} else {
			bankCity = Cash_City;
		}
		if (Cash_City.length() < 1) {
			if (mBank != null) {
				bankProvince = mBank.getProvince();
			}
		} else {
			bankProvince = Cash_Provice;
		}
		if (TextUtils.isEmpty(bankBName)) {
			showToastMessage("请选择开户行");
		} else if (StringUtil.isEmpty(bankNum)) {
			editTextShowError("请输入银行卡号", Bank_card_number);
		} else if (TextUtils.isEmpty(cardHolder)) {
			editTextShowError("请输入姓名", name_yonghu);
		} else if (!StringUtil.isPhoneNumber(bankPhone)) {
			editTextShowError("请输入正确的手机号", phone_number);
		} else if (!StringUtil.isIDs(bankIdNo)) {
			editTextShowError("请输入正确的身份证号", ID_number);
		} else if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
		} else if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
		} else if (TextUtils.isEmpty(Bank_branch.getText().toString())) {
			showToastMessage("请输入银行网点");
		} else if (TextUtils.isEmpty(receive) && !boy_id.isChecked() && getString(R.string.MianXIQue).equals("1")) {
			showToastMessage("请勾选授权汇通卡");
		} else if (tixianka.getVisibility() == View.VISIBLE&&!boy_id.isChecked() && getString(R.string.MianXIQue).equals("1")) {
			showToastMessage("请勾选授权汇通卡");
		} else {
			try {
				if (!Bank_branch.getText().toString().equals(f_wangdian)) {//判断网点和接收回来的网点信息是否一致
					TogetherLineNumber="";
					Log.i("aasd", "aa=进来了");
				}
			}catch(Exception e){

			}
			// Set before the request is sent, so it holds the typed card number whether or not the
			// server accepts it.
			ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
			String id;
			// "0" marks a new card. Otherwise the loaded card's id is sent for the change.
			if (mBank == null) {
				id = "0";
			} else {
				id = mBank.getId();
			}

			// A code from the bank picker wins. With mBank null the getter call throws and the
			// catch leaves bankCode as is. A bankCode still null is sent as the text "null" by
			// string concatenation.
			try {
				if(TextUtils.isEmpty(bankCode)&&mBank.getBankCode()!=null&&!"null".equals(mBank.getBankCode())){
					bankCode=mBank.getBankCode();
				}
			}catch (Exception e){

			}
			RequestParam = "CardNumber=" + bankNum +
					"&NetSite=" + bankFen +
					"&Code=" + yanzhengma.getText().toString() +
					"&Province=" + bankProvince +
					"&TogetherLineNumber=" + TogetherLineNumber +
					"&City=" + bankCity +
					"&CardHolder=" + cardHolder +
					"&IDs=" + bankIdNo +
					"&MobilePhone=" + bankPhone +
					"&AccountType=" + bankType +
					"&BankCode=" + bankCode +
					"&ID=" + id;
			if (mBank == null) {
				getApi().bindBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在绑定银行卡...");

					}

					@Override
					public void onError(Object obj) {
						cancelProgress();
						if (obj != null) {
							showToastMessage(obj.toString());
						}

					}

					@Override
					public void onCompelete(Object obj) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) obj;
						// Flag 0 is a plain failure. Flag 36 shows the message and leaves the
						// screen. Any other flag counts as success.
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else if (mResponse.flag == 36) {
							showToastMessage(mResponse.errorMessage);
							doBack();
						} else {
							setResult(RESULT_OK);
							// After success: tiaozhuan or a ticked boy_id goes on to huitongka.
							// Otherwise a receive of "1" finishes. Otherwise the password flag
							// picks the next screen: "0" for the payment password, "1" for the
							// pending audit. Any other value keeps this screen open, and no
							// register info finishes.
							if (tiaozhuan() == 1 || boy_id.isChecked()) {
								huitongka();
							} else {
								showToastMessage("添加成功");
								if (receive != null && receive.equals("1")) {
									finish();
								} else {
									if (mianXiQia_Register_inFO != null) {
										if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
											Payment_PasswordActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO);
										} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
											Pending_AuditActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO, "1");
										}
									} else {
										finish();
									}
								}
							}
						}
					}
				});
			} else {
				getApi().changeBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在修改银行卡...");
					}

					@Override
					public void onError(Object obj) {
						cancelProgress();
						if (obj != null) {
							showToastMessage(obj.toString());
						}

					}

					@Override
					public void onCompelete(Object obj) {

						cancelProgress();
						ApiResponse mResponse = (ApiResponse) obj;
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else if (mResponse.flag == 36) {
							showToastMessage(mResponse.errorMessage);
							doBack();
						} else {
							if (tiaozhuan() == 1 || boy_id.isChecked()) {
								huitongka();
							} else {
								showToastMessage("修改成功");
								if (receive != null && receive.equals("1")) {
									finish();
								} else {
									if (mianXiQia_Register_inFO != null) {
										if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
											Payment_PasswordActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO);
										} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
											Pending_AuditActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO, "1");
										}
									} else {
										finish();
									}
								}
							}
						}
					}
				});

			}
			// These run right after the request is sent, before any reply.
			header_right_iv.setVisibility(View.VISIBLE);
			yinhang_addess.setVisibility(View.GONE);
			yinhangkahao.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a JSON array holding one object with name, ID number, phone, card number and business
	 * type "01", plus the typed SMS code, to getRelated_Bank_Cards.
	 */
	private void huitongka() {
		// 绑卡
		bindBankCardBean = new BindBankCardBean();
		bindBankCardBean.setBankCardNo(Bank_card_number.getText().toString());
		bindBankCardBean.setBusinessType("01");

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("idCardName", name_yonghu.getText().toString() + "");
			jsonObject.put("idCardNo", ID_number.getText().toString() + "");
			jsonObject.put("mobilePhone", phone_number.getText().toString() + "");
			jsonObject.put("bankCardNo", Bank_card_number.getText().toString());
			jsonObject.put("businessType", "01");

			jsonArray.put(jsonObject);
			Log.i("aasd", "List<BindBankCardBean> fields=" + jsonObject.length());
			Log.i("aasd", "List<BindBankCardBean> size=" + jsonArray.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getRelated_Bank_Cards(jsonArray.toString(), yanzhengma.getText().toString());

	}

	/**
	 * Any view attached to the window gives a valid token. yanzhengma is used for that.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(yanzhengma.getWindowToken(), 0);
		}
	}

	private void unlockFields() {
		yinhang_addess.setVisibility(View.VISIBLE);
		name_yonghu.setFocusable(true);
		name_yonghu.setFocusableInTouchMode(true);
		name_yonghu.requestFocus();
		name_yonghu.requestFocusFromTouch();
		ID_number.setFocusable(true);
		ID_number.setFocusableInTouchMode(true);
		ID_number.requestFocus();
		ID_number.requestFocusFromTouch();
		Bank_card_number.setFocusable(true);
		Bank_card_number.setFocusableInTouchMode(true);
		Bank_card_number.requestFocus();
		Bank_card_number.requestFocusFromTouch();
		Bank_branch.setFocusable(true);
		Bank_branch.setFocusableInTouchMode(true);
		Bank_branch.requestFocus();
		Bank_branch.requestFocusFromTouch();
		branch.setFocusable(true);
		branch.setFocusableInTouchMode(true);
		branch.requestFocus();
		branch.requestFocusFromTouch();
		phone_number.setFocusable(true);
		phone_number.setFocusableInTouchMode(true);
		phone_number.requestFocus();
		phone_number.requestFocusFromTouch();
		yanzhengma.setFocusable(true);
		yanzhengma.setFocusableInTouchMode(true);
		yanzhengma.requestFocus();
		yanzhengma.requestFocusFromTouch();

	}

	private void lockFields() {
		name_yonghu.setFocusable(false);
		ID_number.setFocusable(false);
		Bank_card_number.setFocusable(false);
		Bank_branch.setFocusable(false);
		branch.setFocusable(false);
		phone_number.setFocusable(false);
	}

	/**
	 * Copies every field into the snapshot fields read by addBank. Returns 1 only when all checks
	 * pass, and the message shown is that of the first empty field in the order checked. The SMS
	 * code is required only while shezhe is visible.
	 */
	private int judge() {
		int i = 0;
		name_yonghu_txt = name_yonghu.getText().toString();
		ID_number_txt = ID_number.getText().toString();
		Bank_card_number_txt = Bank_card_number.getText().toString();
		Bank_branch_txt = Bank_branch.getText().toString();
		phone_number_txt = phone_number.getText().toString();
		cash_diqu_txt = cash_diqu.getText().toString();
		yinhang_name_tex = yinhang_name.getText().toString();
		if (name_yonghu_txt.length() < 1) {
			showToastMessage("请输入用户名");
		} else if (ID_number_txt.length() < 1) {
			showToastMessage("请输入身份证号");
		} else if (Bank_card_number_txt.length() < 1) {
			showToastMessage("请输入银行卡号");
		} else if (Bank_branch_txt.length() < 1) {
			showToastMessage("请输入银行网点");
		} else if (phone_number_txt.length() < 1) {
			showToastMessage("请输入预留手机号");
		} else if (yinhang_name_tex.length() < 1) {
			showToastMessage("请选择银行");
		} else if (cash_diqu_txt.length() < 1) {
			showToastMessage("请选择开户地点");
		} else if (yanzhengma.getText().toString().length() < 1&&shezhe.getVisibility() == View.VISIBLE) {
			showToastMessage("请输入验证码");
		} else {
			i = 1;
		}

		return i;
	}
	/**
	 * Failure dialog. Its title depends on whether a card was loaded. The submit button opens the
	 * dialer prefilled with the mianxiqie_phone resource; ACTION_DIAL does not place the call.
	 */
	private void dialog(String msg) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_shouquamnshibai, null);
		final Dialog dialog = new AlertDialog.Builder(this,
				R.style.dialogs).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout quxiao=(LinearLayout) view.findViewById(R.id.quxiao);
		TextView title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
		if(mBank==null){
			title.setText("添加失败");
		}else{
			title.setText("修改失败");
		}
		TextView content = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
		content.setText(""+msg);
		TextView submit = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Any back-key event other than ACTION_UP finishes the screen and is consumed. All other
	 * events go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isConsume = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			finish();
		} else {
			isConsume = super.dispatchKeyEvent(event);
		}

		return isConsume;
	}


	/**
	 * Reply code "000000" follows the same routing as a plain add or change success. "010002"
	 * opens the failure dialog with the server message. Any other code shows that message as a
	 * toast.
	 */
	private void getRelated_Bank_Cards(String BindBankList, String Code) {
		getApi().getRelated_Bank_Cards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), BindBankList, Code, new ApiListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(Object obj) {
				cancelProgress();
				if (obj != null) {
					showToastMessage(obj.toString());
				}

			}

			@Override
			public void onCompelete(Object obj) {
				cancelProgress();
				Log.i("aasd","o=" + obj.toString());
				String code = MianXiQia_Request.getcode(obj.toString());
				String msg = MianXiQia_Request.getmsg(obj.toString());
				if (code.equals("000000")) {
					try {
						if (receive != null && receive.equals("1")) {
							finish();
						} else {
							if (mianXiQia_Register_inFO != null) {
								if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
									Payment_PasswordActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO);
								} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
									Pending_AuditActivity.lanuch(My_Cash_Card_Activity.this, mianXiQia_Register_inFO, "1");
								}
							} else {
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if(code.equals("010002")){
				 dialog(msg);
				} else {
					showToastMessage(""+msg);
				}

			}
		});


	}

	private void getVerify_SMS_Verifier(String CardNumber, String MobilePhone) {
		getApi().getVerify_SMS_Verifier(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), CardNumber, MobilePhone, new ApiListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(Object obj) {
				cancelProgress();
				if (obj != null) {
					showToastMessage(obj.toString());
				}

			}

			@Override
			public void onCompelete(Object obj) {

				cancelProgress();
				Log.i("aasd","o=" + obj.toString());
				String code = MianXiQia_Request.getcode(obj.toString());
				String msg = MianXiQia_Request.getmsg(obj.toString());
				if (code.equals("000000")) {
					try {
					if(!Bank_branch.getText().toString().equals(f_wangdian)){//判断网点和接收回来的网点信息是否一致
						TogetherLineNumber="";
						Log.i("aasd", "aa=进来了");
					}
					} catch (Exception e) {

					}
					try {
						addBank();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					showToastMessage(""+msg);
				}

			}
		});
	}
	/**
	 * BankCode is always "" from the shown callers. tag 0 only refreshes list_jigou. tag 1 also
	 * opens the popup, but only when Bank_branch has text. In that case the rows are filtered by
	 * the bank name, not by the typed branch.
	 */
	private void querybanklinenumber(String BankName,String BankCode,String Province,String City,int tag) {
		getApi().querybanklinenumber(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), BankName, BankCode, Province, City, new ApiListener() {
			@Override
			public void onStart() {
				showProgress("");

			}

			@Override
			public void onError(Object obj) {
				cancelProgress();
				if (obj != null) {
					showToastMessage(obj.toString());
				}

			}

			@Override
			public void onCompelete(Object obj) {
				cancelProgress();
				Log.i("aasd","o=" + obj.toString());
				Log.i("aasd","o=" + obj.toString());
				list_jigou = parseBanks(obj.toString());
				if (!TextUtils.isEmpty(Bank_branch.getText().toString()) && tag==1) {
					showSoftInputFromWindow(My_Cash_Card_Activity.this, Bank_branch);
					Log.i("aasd", "list_jigou=" + list_jigou);
					if(window!=null) { //只展示一个窗体
						window.dismiss();
					}
					popupViewa(BankName,list_jigou);
				}

			}
		});
	}
	/**
	 * Switches the whole window to keep the soft keyboard visible, not just this field. The
	 * setting stays for the rest of the window's life.
	 */
	public static void showSoftInputFromWindow(Activity activity,
											   EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 输入密码回调
	 */
	@Override
	public void ok(String pin) {
		showProgress("正在提交申请...");
		dialog.dismiss();
	}


	/**
	 * Only a RESULT_OK reply to BANK_REQUESTCODE is used. The branch list for the new bank is
	 * refreshed by onResume, which runs after this.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case BANK_REQUESTCODE:
					Bank b = (Bank) intent.getSerializableExtra("result");
					if (b != null) {
						bankCode = b.getCode();
						yinhang_name.setText(b.getName());
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void cancel() {
		dialog.dismiss();
		doBack();
	}



	/**
	 * Countdown on the SMS button. Get_SMS_Verifier creates it with 60000 ms and 1000 ms ticks
	 * after disabling the button. onFinish restores the label and enables the button again.
	 */
	public class MyCoun extends CountDownTimer {
		TextView tv;

		public MyCoun(long millisInFuture, long countDownInterval, TextView tvx) {

			super(millisInFuture, countDownInterval);
			this.tv = tvx;
		}

		@Override
		public void onFinish() {

			Log.i("aasd","111");
			this.tv.setText("发送验证码");
			this.tv.setEnabled(true);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies to millisUntilFinished before the division, which is then integer
			// division. The value stays under 60000, so it fits an int. Example: 42750 ms shows
			// 42.
			int time = (int) millisUntilFinished / 1000;
			this.tv.setText("获取动态码(" + time + ")");
		}
	}

	/**
	 * This reply is read with different helpers from the other calls, and success is "1000". Only
	 * then does a new 60-second countdown start, with the button disabled until it ends.
	 */
	private void Get_SMS_Verifier(String CardNumber, String MobilePhone) {
		getApi().bankcardauthenticationsmscode(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), CardNumber, MobilePhone, new ApiListener() {
			@Override
			public void onStart() {

				showProgress("正在发送验证码...");
			}

			@Override
			public void onError(Object obj) {
				cancelProgress();
				if (obj != null) {
					showToastMessage(obj.toString());
				}
			}

			@Override
			public void onCompelete(Object obj) {
				cancelProgress();
				Log.i("aasd","mResponse=" + obj.toString());
				String code = MianXiQia_Request.getshangquancode(obj.toString());
				String msg = MianXiQia_Request.getshangquaninfo(obj.toString());
				if (code.equals("1000")) {
					try {
						showToastMessage("发送成功");
						myCoun = new MyCoun(60000, 1000, daoshujishi);
						daoshujishi.setEnabled(false);
						myCoun.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToastMessage(""+msg);
				}
			}
		});
	}



	/**
	 * The keyword is compiled as a regular expression and each match is colored black. A branch
	 * name with regex metacharacters throws PatternSyntaxException, which is caught, and the text
	 * is returned without spans.
	 */
	public static SpannableString getHighLightKeyWord(int masterBlue, String text, String keyword) {
		SpannableString s = new SpannableString(text);
		try {
			Pattern p = Pattern.compile(keyword);
			Matcher m = p.matcher(s);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * onItemClick indexes this adapter's list by row position, so the list must stay the filtered
	 * list currently displayed.
	 */
	public class ListViewAdapter extends BaseAdapter {
		Context context;
		private final LayoutInflater mInflater;
		public List<Map<String, String>> list;
		private ImageItemHolder viewHolder;
		private String keyword = "";

		public ListViewAdapter(Context context) {
			super();
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			list = new ArrayList<Map<String, String>>();
		}

		public void setList(List<Map<String, String>> products) {
			this.list.addAll(products);
		}
		public void setLists(List<Map<String, String>> products) {
			this.list = products;
		}

		/**
		 * Replaces the list rather than appending to it, so each popup shows only the rows
		 * matching the current keyword.
		 */
		private void setstring(String keyword,List<Map<String, String>> datat) {
		this.keyword=keyword;
			list = getSimilarString(keyword,datat);
			notifyDataSetChanged();
		}

		/**
		 * Case-sensitive substring match on BankName. An empty keyword keeps every row, and null
		 * input yields an empty list. Example: keyword "X" keeps the rows whose name contains "X".
		 */
		private List<Map<String, String>> getSimilarString(String edt,List<Map<String, String>> datat) {
			List<Map<String, String>> similars = new ArrayList<Map<String, String>>();
			if(datat!=null) {
				for (int i = 0; i < datat.size(); i++) {

					Log.i("aarrr", "datat.get(i).get(\"BankName\")=" + datat.get(i).get("BankName"));
					Log.i("aarrr", "edt=" + edt);

					if (datat.get(i).get("BankName").contains(edt)) {
						similars.add(datat.get(i));
					}
				}
			}

			return similars;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the recycled row view and its holder, so each row is inflated only once. The
		 * keyword is highlighted within each branch name.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			if (view == null) {
				view = mInflater.inflate(R.layout.activity_search_item, null);
				viewHolder = new ImageItemHolder();
				viewHolder.address = (TextView) view.findViewById(R.id.tv_context);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ImageItemHolder) view.getTag();
			}
			viewHolder.address.setText(getHighLightKeyWord(R.color.pop_name_down,list.get(position).get("BankName"),""+keyword));

			return view;

		}

		class ImageItemHolder {
			public TextView address;
		}
	}

}
