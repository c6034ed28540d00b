/*
 * Runs the sign-up screen: the user enters a phone number, requests an SMS verification code, sets
 * and confirms a password, and types or scans a referrer number before submitting. Code requests
 * and phone-number edits share the huoqu flag: a successful request sets it to 1, shortening the
 * number below 11 characters resets it to 0, and submission is refused unless it is 1. Submission
 * validates fields in a fixed order, then runs an async task that registers, stores the returned
 * user and signing key (or signs in on a background thread), and opens the main screen. On start
 * the screen also loads agreement titles from the server into a RecyclerView whose rows open each
 * agreement.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxing.activity.CaptureActivity;
import com.teltalio.model.MemberSignInfo;
import com.teltalio.model.response.Response;
import com.teltalio.union.AgreementActivity;
import com.teltalio.union.AgreementPayActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.util.FileServer;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener{

	private EditText etUserAccount;
	private EditText etCode;
	private EditText etPasswd;
	private EditText etPasswdConfirm;
	private EditText etPromotionUserAccount;
	private Button btnGetCode;
	private Button btnSubmmit;
	/**
	 * isScan: true means the referrer field is filled by scanning a QR code, false means it is
	 * typed; set only through setPromotionType, and onClick opens the scanner only while true.
	 */
	private CheckBox cbType;//切换类型
	private Boolean isScan = true;
	/**
	 * Verification code stored by doRegist and read later by the registration task's background
	 * step, so it must be set before regist runs.
	 */
	private String verfyCode;
	private String promotionID;
	private RelativeLayout fubuju;
	String BusinessAreaId = UnionApplication.getBusinessAreaID();
    private TextView regist_Shop;
    private TextView regist_tv;
    private RecyclerView Hot_Commodities_GengDuo;

	// 输入手机号码监听事件
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // 在输入之前
        	
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 内容改变
        	
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 在输入之后
        	Log.i("aasd", "s="+s);
        	// Any length under 11 voids an earlier code request, so after editing the number the
        	// user must request a new code before doRegist will submit.
        	if (s.toString().length()<11) {
        		huoqu = 0;
    		}
        }
    };
	private CustomerAsyncTask mRegistTask = null;
	/**
	 * huoqu: 1 once the server confirms a code was sent in getCode, 0 otherwise; doRegist accepts
	 * only exactly 1.
	 */
	private int huoqu = 0;
	
	
	@Override
	protected void initView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		etUserAccount = (EditText) findViewById(R.id.regist_userAccount);
		etUserAccount.addTextChangedListener(mTextWatcher);
		etCode = (EditText) findViewById(R.id.regist_code);
		etPasswd = (EditText) findViewById(R.id.regist_passwd);
		etPasswdConfirm = (EditText) findViewById(R.id.regist_passwd_confirm);
		etPromotionUserAccount = (EditText) findViewById(R.id.regist_promotionUserAccount);
		
		fubuju = (RelativeLayout) findViewById(R.id.fubuju);
		btnGetCode = (Button) findViewById(R.id.regist_getCode);
		btnSubmmit = (Button) findViewById(R.id.regist_submmit);
		cbType = (CheckBox) findViewById(R.id.regist_promotionUserAccount_type);
		
		cbType.setOnCheckedChangeListener(this);
		
		btnGetCode.setOnClickListener(this);
		btnSubmmit.setOnClickListener(this);
		etPromotionUserAccount.setOnClickListener(this);
		
		setTitle("注册");
		// Starts in typed mode whatever the checkbox's initial state: isScan becomes false, the
		// field takes numbers, and tapping it does not open the scanner.
		setPromotionType(false);
		regist_promotionUserAccount_lly = (LinearLayout) findViewById(R.id.regist_promotionUserAccount_lly);
        SpannableString ss = new SpannableString("注册视为同意商圈联盟协议。");

		// In "注册视为同意商圈联盟协议。" indices 6 to 12 bold the six characters before the full stop, but the
		// clickable span at 6 to 10 covers only the first four, so only those open
		// AgreementActivity.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RegistActivity.this, AgreementActivity.class);
				intent.putExtra("promotionId", etPromotionUserAccount.getText().toString().trim());
				startActivity(intent);
			}
		}, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        regist_tv = (TextView) findViewById(R.id.regist_tv);
		regist_tv.setText(ss);

		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text
		// renders but does not respond.
		regist_tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString mess = new SpannableString("我已阅读并接受商城交易条款。");
		
		// In "我已阅读并接受商城交易条款。" indices 7 to 13 cover the six characters after "接受", bold and
		// clickable over the same range.
		mess.setSpan(new StyleSpan(Typeface.BOLD), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mess.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RegistActivity.this, AgreementPayActivity.class);
				intent.putExtra("promotionId", etPromotionUserAccount.getText().toString().trim());
				startActivity(intent);
			}
		}, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        regist_Shop = (TextView) findViewById(R.id.regist_Shop);
        regist_Shop.setText(mess);

        regist_Shop.setMovementMethod(LinkMovementMethod.getInstance());
        
        
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
		
		Hot_Commodities_GengDuo.setLayoutManager(new LinearLayoutManager(this));
		
        
        
        
		// Gives the field a non-null empty list before getDataxieyi's asynchronous reply replaces
		// it.
		list_xixin = new ArrayList<Map<String, String>>();
        
        getDataxieyi();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.regist;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		if (id == R.id.regist_getCode) {
			getCode();
		} else if (id == R.id.regist_submmit) {
			doRegist();
		}else if (id == R.id.regist_promotionUserAccount&&isScan) {
			etPromotionUserAccount.setText("");
			new CommomDialog(this);
			if (isCameraUseable()) {
				
				// Request code 0 is the value onActivityResult checks before accepting the scanned
				// text.
				startActivityForResult(new Intent(this,CaptureActivity.class), 0);
			}else
			{
				showToastMessage("对不起！此功能没有权限，请到设置里开启权限");
			}

		}

	}
	
	LinearLayout regist_promotionUserAccount_lly;

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			  // Registers a layout listener on the root layout that compares the window's visible
			  // frame with the root view's height: a gap over 200 pixels only logs, a smaller gap
			  // hides the soft keyboard for the decor view's window. Any exception while
			  // registering is swallowed.
			  fubuju.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		            @Override
		            public void onGlobalLayout() {

		                Rect r = new Rect();
		                
		                fubuju.getWindowVisibleDisplayFrame(r);
		                int screenHeight = fubuju.getRootView().getHeight();
		                
		            	if (screenHeight - r.bottom >200) {
		            		Log.i("aasd", "2");
						} else {
							Log.i("aasd", "1");
			            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(getWindow().getDecorView()  
							        .getWindowToken(), 0); 
						}
		            }
		            
		        });
		} catch (Exception e) {
		}
		
		
	}
	

	/**
	 * 检测Camera是否被占用
	 */
	public static boolean isCameraUseable() {
		// Probes the default camera by opening it and writing back its own parameters; any
		// exception, such as refused permission or a busy camera, yields false. The camera is
		// released whenever it opened, so the scanner can open it afterwards.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			canUse = false;
		}
		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

	private void doRegist() {
		// Checks run in a fixed order and stop at the first failure, marking that field: phone
		// empty or malformed, code empty, code not requested, password rule, confirmation rule,
		// mismatch, then a required referrer.
		String userAccount = etUserAccount.getText().toString().trim();
		
		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("手机号码不能为空!", etUserAccount);
			return;
		} else {
			if(!StringUtil.isPhoneNumber(userAccount)){
				editTextShowError("请输入正确的手机号码!", etUserAccount);
				return;
			}
		}
		
		verfyCode = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(verfyCode)) {
			editTextShowError("请输入验证码!", etCode);
			return;
		}else {
			if (huoqu != 1) {
				showMsg("请先获取验证码！");
				return;
			}
			
		}
		
		String passwd = etPasswd.getText().toString().trim();
		try {
			// isUnionLoginPasswd reports a rule violation by throwing, and the exception message
			// becomes the field's error text; its return value is not used.
			StringUtil.isUnionLoginPasswd(passwd);
			
		} catch (Exception e) {
			editTextShowError(e.getMessage(), etPasswd);
			return;
		}
		
		String passwdConfirm = etPasswdConfirm.getText().toString().trim();		
		try {
			StringUtil.isUnionLoginPasswd(passwdConfirm);
			
		} catch (Exception e) {
			editTextShowError(e.getMessage(), etPasswdConfirm);
			return;
		}
		
		if (!passwd.equals(passwdConfirm)) {
			editTextShowError("两次密码输入不一致!", etPasswdConfirm);
			return;
		}
		
		String promotionUserAccount = etPromotionUserAccount.getText().toString().trim();
		// The referrer is required only when the business area setting forces promotion ("1");
		// otherwise an empty referrer is passed on to regist.
		if(UnionApplication.getBusinessAreaSetting().getForcePromotion().equals("1")){//有效值 1-必须 其他-非必须
			promotionID = etPromotionUserAccount.getText().toString();
			if (TextUtils.isEmpty(promotionID)) {
				editTextShowError("推广人号不能为空!", etPromotionUserAccount);
				return;
			}
		}
		
		regist(userAccount, passwd, promotionUserAccount , UnionApplication.getBusinessAreaID());
	}

	private void regist(final String userAccount, final String passwd, final String promotionUserAccount ,final String BusinessAreaID) {
		// A new task for each submit, so a retry sends the values typed now.
		{
			// res is written in doInBack and read in onPosExcute; the progress dialog opened in
			// onPrepare is closed at the start of onPosExcute on both the failure and success
			// paths.
			mRegistTask = new CustomerAsyncTask(this){
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在提交注册信息,请稍后...");
				}

				@Override
				public void doInBack() {
					// verfyCode comes from the field, not a parameter, so it holds whatever
					// doRegist last stored.
					res = getNewApi().regist(userAccount, passwd, verfyCode, promotionUserAccount , BusinessAreaID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					cancelProgress();
					if (res.flag == Response.FLAG.FAIL) {
						showToastMessage(res.errorMessage.toString());
					} else {
						showToastMessage("注册成功");
						JSONObject json = (JSONObject) res.data;
						final User user = User.onParseResponse(json);
						
						UnionApplication.onSaveCurrentUser(user,json);
						// The signing key is looked for under data.BAInfo.Key; when present it is
						// saved under the business-area account ID, and when BAInfo exists without
						// a Key a background thread resets the API client and calls signIn for
						// that account. Without BAInfo neither happens.
						JSONObject jsonBA = json.optJSONObject("BAInfo");
						if(jsonBA != null&&user.getBAInfo() != null){
							JSONObject jsonKey = jsonBA.optJSONObject("Key");
							if(jsonKey != null){
								MemberSignInfo signInfo = new MemberSignInfo(jsonKey);
								if(signInfo != null)
									FileServer.getInstance(RegistActivity.this).saveMemberSignInfo(user.getBAInfo().getAccountID(), signInfo);
							}else{
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										resetApi();
										if(user != null&&user.getBAInfo() != null)
											getNewApi().signIn(user.getBAInfo().getAccountID());
									}
								}).start();
							}
						}

						// Navigation follows right after saving the key or starting the sign-in
						// thread, without waiting for that thread.
						toNext(false);
					}
				}
				
			};
		}
	
		mRegistTask.excute();
	}

	private void toNext(boolean toLogin) {
		// finish() only schedules this activity's closing, so starting the next screen afterwards
		// still works; toLogin picks LoginActivity over MainActivity.
		finish();
		if(toLogin)
			startActivity(new Intent(this,LoginActivity.class));
		else
			startActivity(new Intent(this,MainActivity.class));
	}

	private void getCode() {
		String userAccount = etUserAccount.getText().toString().trim();
		if (TextUtils.isEmpty(userAccount)) {
			editTextShowError("手机号码不能为空!", etUserAccount);
			return;
		}
		promotionID = etPromotionUserAccount.getText().toString().trim();
		if(UnionApplication.getBusinessAreaSetting().getForcePromotion().equals("1")){//有效值 1-必须 其他-非必须
			if (TextUtils.isEmpty(promotionID)) {
				editTextShowError("推广人号不能为空!", etPromotionUserAccount);
				return;
			}
		}
		
		// The third argument "1" is passed through unchanged; the business area ID comes after the
		// listener.
		getApi(false).getCode(userAccount,promotionID,"1",new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在获取验证码,请稍后...");
			}
			
			@Override
			public void onError(Object error) {
				cancelProgress();
				if (error != null)
					showToastMessage(error.toString());
			}
			
			@Override
			public void onCompelete(Object data) {
				cancelProgress();
				ApiResponse mResponse = (ApiResponse) data;
				// A flag of 0 is a failure whose errorMessage is shown and huoqu left as it was;
				// any other flag counts as sent and allows submission.
				if (mResponse.flag == 0) {
					showToastMessage(mResponse.errorMessage);
				}else{
					huoqu = 1;
					showToastMessage("验证码已经发送到您的手机上，请注意查收");
				}
			}
		},UnionApplication.getBusinessAreaID());
	}
	
	/**
	 * Switching mode always clears the field so a value from one mode does not carry into the
	 * other. Only typed mode sets the input type and cursor; scan mode keeps whatever input type
	 * was set before.
	 */
	private void setPromotionType(boolean flag){
		isScan = flag;
		etPromotionUserAccount.setText("");
		if (flag) {
			etPromotionUserAccount.setHint("请扫描二维码");
		}else{
			etPromotionUserAccount.setHint("请输入推广人号码");
			
			etPromotionUserAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
			etPromotionUserAccount.setCursorVisible(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means typed entry, unchecked means scanning.
		if(isChecked){
			setPromotionType(false);
		}else{
			setPromotionType(true);
		}
	}
	
	/**
	 * Returns the text between "PromotionID=" (12 characters, hence sta+12) and "&BusinessAreaID";
	 * for example "x?PromotionID=1234&BusinessAreaID=5" gives "1234". If either marker is missing
	 * the string is returned whole, so a scanned bare number is used as is. The first marker must
	 * come before the second, or substring throws.
	 */
	private String subString(String str)
	{
		if (str.contains("PromotionID=") && str.contains("&BusinessAreaID")) {
			int sta=str.indexOf("PromotionID=");   
			int end=str.indexOf("&BusinessAreaID"); 
			str=str.substring(sta+12, end); 
		}
		return str;
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK&& requestCode == 0) {
			// The scanner returns its text in the "data" extra; an empty result leaves the field
			// as onClick cleared it.
			String result = data.getStringExtra("data");
			if (!StringUtil.isEmpty(result)) {
				etPromotionUserAccount.setText(subString(result));
			}
		}
	}
	
	
    private Registration_Adapter adapter;  
    private List<Map<String, String>> list_xixin;
    private void getDataxieyi(){
    	// Fetches the agreement list with the member, business-area account and business-area IDs
    	// plus the fixed "1010" argument; onStart shows no progress here, though both callbacks
    	// still call cancelProgress.
    	getApi().treatyconfig_query(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), 
				UnionApplication.getBusinessAreaID(),"1010",new ApiListener() {
			
		   @Override
		   public void onStart() {     
			
			}
		
		@Override
		public void onError(Object error) {
			cancelProgress();
			if (error != null)
				showToastMessage(error.toString());
		}
		
		@Override
		public void onCompelete(Object data) {
			//数据返回
			cancelProgress();
			String code = MianXiQia_Request.getcode(data.toString());
			MianXiQia_Request.getmsg(data.toString());
			// Only code "000000" fills the list; any other code leaves the RecyclerView without an
			// adapter, and a parse or adapter failure is only printed.
			if (code.equals("000000")){
				
				try {
					list_xixin=parseTreatyConfigs(data.toString());
					Log.i("aasd", "list_xixin="+list_xixin);
					adapter = new Registration_Adapter(RegistActivity.this,list_xixin); 
					Hot_Commodities_GengDuo.setAdapter(adapter);
					adapter.setList(list_xixin);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

					e.printStackTrace();
				}
		     }
		
			}
		});
    }
    
    public static List<Map<String,String>> parseTreatyConfigs(String jsonStr){
   	 // Each array element becomes a map with keys tcId, tcTitle, tcOrder and tcUrl, where
   	 // optString gives "" for a missing key. Text that is not valid JSON is printed and an empty
   	 // list returned. Entries keep array order; tcOrder is not used for sorting.
   	 List<Map<String,String>> list =new ArrayList<Map<String,String>>();
   	 JSONObject jsonObj;
   	 try {
   		jsonObj = new JSONObject(jsonStr);
   		 JSONArray treatyConfigs = jsonObj.optJSONArray("treatyConfigs") ;
   		// If "treatyConfigs" is absent, treatyConfigs is null and length() throws a
   		// NullPointerException, which the JSONException catch does not handle.
   		for(int i=0;i< treatyConfigs.length();i++){
               JSONObject jsonObject = treatyConfigs.optJSONObject(i);
               Map<String,String> map=new HashMap<String,String>();
               map.put("tcId", jsonObject.optString("tcId"));
               map.put("tcTitle", jsonObject.optString("tcTitle"));
               map.put("tcOrder", jsonObject.optString("tcOrder"));
               map.put("tcUrl", jsonObject.optString("tcUrl"));
               list.add(map);
           }
   	 } catch (JSONException e) {

			e.printStackTrace();
		}
   	 
   	 return list;
    }
    
	  /**
	   * Rows show each entry's tcTitle wrapped in 《》 and open New_Agreement_MianXiQueActivity with
	   * that entry's tcUrl and tcTitle.
	   */
	  public class Registration_Adapter extends RecyclerView.Adapter<Registration_Adapter.MyViewHolder>{  
		  
          private Context context;

          private LayoutInflater layoutInflater;  

          private List<Map<String, String>> list;  
          
          public Registration_Adapter(Context context, List<Map<String, String>> list) { // 构造方法，参数是 上下文以及数据源  
              this.list = list;  
              this.context = context;  
              layoutInflater = LayoutInflater.from(context);  
          }  
          
          /**
           * Replaces only the list reference; the caller must call notifyDataSetChanged for the
           * rows to refresh.
           */
          public void setList(List<Map<String, String>> list) {  
              this.list = list;  
          }  
              
          @Override 
          public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {  
              return new MyViewHolder(layoutInflater.inflate(R.layout.registration_of_interest_item, parent, false));  
          }
          
          @Override
          public void onBindViewHolder(MyViewHolder holder, final int position) {   
              holder.zhifu.setText("《"+list.get(position).get("tcTitle")+"》");
              holder.zhifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is the one bound to this row, captured as final for the listener.
					New_Agreement_MianXiQueActivity.lanuch(RegistActivity.this, 
							list.get(position).get("tcUrl"),
							list.get(position).get("tcTitle"));
				}
			});
          }    

          @Override  
          public int getItemCount() {  
              return list.size();  
          }  
          
          class MyViewHolder extends RecyclerView.ViewHolder {  

        	  private TextView zhifu;  
           
              MyViewHolder(View itemView) {  
                  super(itemView);  
                  zhifu = (TextView) itemView.findViewById(R.id.zhifu);
              }
          }
      }
}
