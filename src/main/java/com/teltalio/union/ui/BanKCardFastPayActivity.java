/*
 * Shows one bank or member card passed in through the Intent and lets the user open quick pay,
 * cancel quick pay or unbind the card. The header's right icon opens a bottom action sheet.
 * Opening quick pay swaps the card info for a form built in code. Cancelling and unbinding first
 * go through a NormalDialog, and its ok() callback picks the request from the static UNBINDING
 * flag. Requests run through lazily created CustomerAsyncTask fields or an ApiListener callback,
 * and on success they show a toast and call doBack().
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.union.view.NormalDialog;
import com.teltalio.util.StringUtil;

/**
 * Acts as the click listener for the header views and for the runtime-built code view, and also
 * receives the confirm and cancel callbacks of the NormalDialog.
 */
public class BanKCardFastPayActivity extends BaseFragmentActivity implements
		View.OnClickListener, NormalDialog.NormalDialogListener{

	private Context mContext;
    private LinearLayout viewGroup;
    private LinearLayout openView,holdCardView;
    private ImageView logo;
    private TextView cardName,cardNum,bankName,unbundling,openFast,cancel,cancel_fastpay,code;
    private EditText holdCardUser,holdPhone,verificationCode;
    private View inflate;
    /**
     * Form mode passed to openFastPayView: it shows only the name and phone rows, with a read-only
     * style hint.
     */
    private static final int OPENED = 1;
    /**
     * Static, so every instance of this activity shares it. dialogListener sets it just before
     * showing the confirm dialog, and ok() reads it to choose between upBindCard and unSignCard.
     */
    private static boolean UNBINDING = true; //true 解绑   false 取消开通快捷支付
    
	/**
	 * Bank card id copied from userCard in putData; upBindCard sends it as the card to delete.
	 */
	private String ID;
    private MemberCard userCard;

    private NormalDialog normalDialog;
    /**
     * Form mode that adds the SMS code button, the verification row and the confirm button;
     * dialogListener uses it for the open action.
     */
    private static final int OPEN_FAST = 2;
    private Dialog bootmdialog;
    private CountDownTimerUtils mCountDownTimerUtils;
    
    /**
     * Each task is created on first use and then reused for every later call of its method.
     */
    CustomerAsyncTask signCardTask;
    CustomerAsyncTask unSignCardTask;
    CustomerAsyncTask sendSMSTask;

	/**
	 * Stores the card as a Serializable under the key "UserCard"; initView reads it back with the
	 * same key, so the two strings must stay equal.
	 */
	public static void launch(Context context, MemberCard bankCard) {
		Intent intent = new Intent(context, BanKCardFastPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserCard", bankCard);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	@Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard_fast_pay;
    }

    @Override
    protected void initView() {
    	mContext =this;
    	// Null when the extra is absent; putData then leaves the card views unfilled.
    	userCard = (MemberCard)getIntent().getSerializableExtra("UserCard");
        setTitle(getResources().getString(R.string.mymember_info_title));
        setRight(R.drawable.mymember_setting);
        
        viewGroup = (LinearLayout)findViewById(R.id.cardInfo);
        logo = (ImageView)findViewById(R.id.iv_logo);
        cardName = (TextView) findViewById(R.id.cardName);
        cardNum = (TextView) findViewById(R.id.cardNum);
        bankName = (TextView) findViewById(R.id.bankName);
        putData();
    }


    
    //用数据填充view items
    private void putData()
    {
        
    	if(userCard!=null){
    		ID=userCard.getBankID();
            // Every branch is empty, so the auth status has no effect on this screen's card
            // display; showBootmDialog is where it changes which actions are offered.
            switch (userCard.getIsAuth()) {
			case -1:
				//未开通快捷支付
				
				break;
			case 0:
				//开通中
				
				break;
			case 1:
				//已开通
				
				break;

			default:
				break;
			}
            // A card type of 0 gets the blue bank card image and the bank card label; any other
            // value gets the VIP logo and the member card label.
            if(userCard.getCardType()==0) {
                logo.setBackground(getResources().getDrawable(
                        R.drawable.bankcard_blue));
            }else {
                logo.setBackground(getResources().getDrawable(
                        R.drawable.bankcard_vip_logo));
            }
            // The number is passed through StringUtil before display, and that result is what
            // cardNum shows.
            String allNum = StringUtil.formatBankCardNumber4End(userCard.getBankNum());
            if(userCard.getCardType()==0){
            	cardName.setText("银行卡");
            }else{
            	cardName.setText("会员卡");
            }
            bankName.setText(userCard.getBankName());
            cardNum.setText(allNum);
    	}
        
    }

	/**
	 * Builds the sheet only on the first call and reuses it afterwards. Button visibility
	 * therefore reflects the auth value read on that first build: with -1 only unbind and cancel
	 * remain, with 0 open quick pay is also shown, and any other value shows unbind, cancel quick
	 * pay and cancel. Bottom gravity with y set to 0 pins the sheet to the screen's lower edge.
	 */
	private void showBootmDialog() {
		
		final int auth = userCard.getIsAuth();
		if(bootmdialog == null){
			bootmdialog = new Dialog(this, com.teltalio.payplugin.R.style.dialog);
			LayoutInflater factory = LayoutInflater.from(this);
			inflate = factory
					.inflate(R.layout.bankcard_fastpay_dialog, null);
			openFast = (TextView) inflate.findViewById(R.id.fastPay);
			unbundling = (TextView) inflate.findViewById(R.id.unbundling);
			cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
			//关闭快捷支付
			cancel_fastpay = (TextView) inflate.findViewById(R.id.cancel_fastPay);
			switch (auth) {
			case -1:
				//未开通快捷支付
				cancel_fastpay.setVisibility(View.GONE);
				openFast.setVisibility(View.GONE);
				break;
			case 0:
				//开通中
				cancel_fastpay.setVisibility(View.GONE);
				break;
			default:
				//已开通
				//去掉开通按钮
				openFast.setVisibility(View.GONE);
				break;
			}
			
			openFast.setOnClickListener(dialogListener);
			unbundling.setOnClickListener(dialogListener);
			cancel.setOnClickListener(dialogListener);
			cancel_fastpay.setOnClickListener(dialogListener);
			bootmdialog.setContentView(inflate);
			Window dialogWindow = bootmdialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.y = 0;
			dialogWindow.setAttributes(lp);

		}
		

		bootmdialog.show();
		// The base class's right-header handling runs after the sheet is already visible.
		super.doRight();
	}
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.header_left:
				this.finish();
				break;
			case R.id.header_right_iv:
				showBootmDialog();
				break;
		}
		

		// The code view is created at runtime and is not matched by id, so it is compared by
		// reference. It stays null until openFastPayView has run, so header clicks never match it.
		// An invalid phone number makes the click do nothing; a valid one starts a 60000 ms
		// countdown with 1000 ms ticks on the same code view, created once, and sends the SMS.
		if(view ==code){
			String num = holdPhone.getText().toString();
			if(isPhoneNumber(num)){
				if(mCountDownTimerUtils==null){
					mCountDownTimerUtils = new CountDownTimerUtils(this, code, 60000L, 1000L);
				}
				mCountDownTimerUtils.start();
				sendSignCardSMS();
			}
		}
	}
	
	//开通快捷支付view
	private void openFastPayView(int i){
		// Clears the whole cardInfo container, so the card logo, name and number disappear while
		// the form is shown.
		viewGroup.removeAllViews();
        setTitle("开通快捷支付");
        // Integer division runs first, so the width is truncated: a screen width of 1000 gives
        // 111*5 = 555 rather than 555.5.
        int editWidth = UnionApplication.SCREEN_WIDTH/9*5;
        //开通快捷支付view
        openView = new LinearLayout(this);
        LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        openView.setOrientation(LinearLayout.VERTICAL);
        openView.setLayoutParams(openParams);

        //提示语
        TextView hint = new TextView(this);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(20, 0, 0, 10);
        hint.setLayoutParams(hintParams);
        // Any mode other than OPEN_FAST or OPENED leaves the hint text empty.
        if(i==OPEN_FAST){
        	hint.setText("请填写持卡人相关信息");
        }else if(i==OPENED){
        	hint.setText("持卡人相关信息");
        }
        hint.setTextColor(this.getResources().getColor(R.color.regist_tv1));
        hint.setTextSize(12);
        openView.addView(hint);

        //持卡人姓名
        final LinearLayout holdName = new LinearLayout(this);
        LinearLayout.LayoutParams holdNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holdName.setLayoutParams(holdNameParams);
        holdName.setOrientation(LinearLayout.HORIZONTAL);
        holdName.setBackgroundColor(this.getResources().getColor(R.color.white));
        holdName.setPadding(45, 26, 0, 0);

        TextView holdNametext = new TextView(this);
        LinearLayout.LayoutParams holdNametextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		holdNametext.setLayoutParams(holdNametextParams);
		holdNametext.setText("持卡人");
		holdNametext.setTextColor(this.getResources().getColor(R.color.cs_info_text));
		holdNametext.setTextSize(14);
		holdName.addView(holdNametext);

		holdCardUser = new EditText(this);
		LinearLayout.LayoutParams holdCardUserParams = new LinearLayout.LayoutParams(editWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holdCardUserParams.setMargins(20, 0, 0, 0);
		holdCardUser.setLayoutParams(holdCardUserParams);
		holdCardUser.setBackground(null);
		holdCardUser.setHint("请输入持卡人姓名");
		holdCardUser.setMaxLines(1);
		holdCardUser.setTextSize(14);
		holdCardUser.setTextColor(this.getResources().getColor(R.color.regist_tv1));
		holdName.addView(holdCardUser);

        //分割线
        View line1 = new View(this);
        LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        line1.setLayoutParams(line1Params);
        line1.setBackgroundColor(this.getResources().getColor(R.color.color_line));



		//手机号码
        final LinearLayout holdPhoneItem = new LinearLayout(this);
        LinearLayout.LayoutParams holdPhoneItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holdPhoneItem.setLayoutParams(holdPhoneItemParams);
        holdPhoneItem.setOrientation(LinearLayout.HORIZONTAL);
        holdPhoneItem.setBackgroundColor(this.getResources().getColor(R.color.white));
        holdPhoneItem.setPadding(45, 26, 0, 26);

		TextView holdPhoneText = new TextView(this);
        LinearLayout.LayoutParams holdPhoneTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		holdPhoneText.setLayoutParams(holdPhoneTextParams);
		holdPhoneText.setText("手机号");
		holdPhoneText.setTextColor(this.getResources().getColor(R.color.cs_info_text));
		holdPhoneText.setTextSize(14);
		holdPhoneItem.addView(holdPhoneText);
		
		holdPhone = new EditText(this);
		LinearLayout.LayoutParams holdPhoneParams = new LinearLayout.LayoutParams(editWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holdPhoneParams.setMargins(20, 0, 0, 0);
		holdPhone.setLayoutParams(holdPhoneParams);
		holdPhone.setBackground(null);
		holdPhone.setHint("请输入银行预留手机号");
		holdPhone.setMaxLines(1);
		holdPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		holdPhone.setTextSize(14);
		holdPhone.setTextColor(this.getResources().getColor(R.color.regist_tv1));
		// The watcher only restyles the code button as the user types; the click handler checks
		// the number again on its own.
		holdPhone.addTextChangedListener(holdPhoneTextWatch);
		holdPhoneItem.addView(holdPhone);
		
		// Starts in the grey, inactive style, and holdPhoneTextWatch switches it to blue once the
		// phone text passes isPhoneNumber.
		code = new TextView(this);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		code.setLayoutParams(codeParams);
		code.setText("获取验证码");
		code.setPadding(15, 15, 15, 15);
		code.setTextColor(this.getResources().getColor(R.color.grey));
		code.setBackground(this.getResources().getDrawable(R.drawable.add_usercard_none_click));
		code.setTextSize(14);
		code.setOnClickListener(this);
		

        //分割线
        View line2 = new View(this);
        LinearLayout.LayoutParams line2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        line2.setLayoutParams(line2Params);
        line2.setBackgroundColor(this.getResources().getColor(R.color.color_line));
        //验证码
        final LinearLayout holdverificationCodeItem = new LinearLayout(this);
        LinearLayout.LayoutParams holdverificationCodeItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holdverificationCodeItem.setLayoutParams(holdverificationCodeItemParams);
        holdverificationCodeItem.setOrientation(LinearLayout.HORIZONTAL);
        holdverificationCodeItem.setBackgroundColor(this.getResources().getColor(R.color.white));
        holdverificationCodeItem.setPadding(45, 26, 0, 26);

        TextView verificationText = new TextView(this);
        LinearLayout.LayoutParams verificationTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        verificationText.setLayoutParams(verificationTextParams);
        verificationText.setText("验证码");
        verificationText.setTextColor(this.getResources().getColor(R.color.cs_info_text));
        verificationText.setTextSize(14);
        holdverificationCodeItem.addView(verificationText);
        
        verificationCode = new EditText(this);
		LinearLayout.LayoutParams verificationCodeParams = new LinearLayout.LayoutParams(
				editWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        verificationCodeParams.setMargins(20, 0, 0, 0);
		verificationCode.setLayoutParams(verificationCodeParams);
		verificationCode.setBackground(null);
		verificationCode.setHint("请输入验证码");
		// setMaxEms caps the field's width in ems, not its character count; signCard is what
		// requires exactly 6 characters.
		verificationCode.setMaxEms(6);
		verificationCode.setTextSize(14);
		verificationCode.setTextColor(this.getResources().getColor(R.color.regist_tv1));
		holdverificationCodeItem.addView(verificationCode);
		
		Button btnOpen = new Button(this);
        LinearLayout.LayoutParams btnOpenParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnOpenParams.setMargins(40, 40, 40, 40);
        btnOpen.setLayoutParams(btnOpenParams);
        btnOpen.setGravity(Gravity.CENTER_HORIZONTAL);
        btnOpen.setText("确定开通");
        btnOpen.setTextColor(this.getResources().getColor(R.color.white));
        btnOpen.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_blue));
        btnOpen.setOnClickListener(openFastClickListener);
		
        openView.addView(holdName);
        openView.addView(line1);
        openView.addView(holdPhoneItem);
        // In OPENED mode the code button, second divider, verification row and confirm button are
        // built but never attached, so only the name and phone rows appear.
        if(i==OPEN_FAST)
        {
        	//弹出验证码
        	holdPhoneItem.addView(code);
        	openView.addView(line2);
        	openView.addView(holdverificationCodeItem);
        	openView.addView(btnOpen);
		}
        viewGroup.addView(openView);
	}
	
	/**
	 * Returns true only for non-empty text that StringUtil.isPhoneNumber accepts; null or empty
	 * input returns false without reaching the format check.
	 */
	private boolean isPhoneNumber(String phone) {
		if (!StringUtil.isEmpty(phone)) {
			if (StringUtil.isPhoneNumber(phone)) {
				return true;
			} else {
				return false;
				
			}
		} else {
			return false;
		}
	}
	/**
	 * The dismiss after the switch closes the sheet after any of its buttons, including the open
	 * and confirm paths. Both confirm dialogs use the same NormalDialog field and the fragment tag
	 * "dialog".
	 */
	View.OnClickListener dialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fastPay:
				openFastPayView(OPEN_FAST);
				
				break;
			case R.id.cancel_fastPay:
				UNBINDING = false;
				normalDialog = NormalDialog.getInstance("确定要取消快捷支付吗", "确定","取消");
				normalDialog.setListener(BanKCardFastPayActivity.this);
				normalDialog.show(getSupportFragmentManager(), "dialog");
				
				break;
			case R.id.unbundling:
				UNBINDING = true;
				normalDialog = NormalDialog.getInstance("确定要解除银行卡绑定吗", "确定","取消");
				normalDialog.setListener(BanKCardFastPayActivity.this);
				normalDialog.show(getSupportFragmentManager(), "dialog");
				
				break;
			case R.id.btn_cancel:
				bootmdialog.dismiss();
				break;

			default:
				break;
			}
			bootmdialog.dismiss();

		}
	};
	
	TextWatcher holdPhoneTextWatch = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so deleting one digit from a valid number turns the button
			// grey again.
			String num = s.toString();
			if(isPhoneNumber(num)){
				code.setTextColor(getResources().getColor(R.color.usercard_light_blue));
				code.setBackground(getResources().getDrawable(R.drawable.add_usercard_onclick));
			}else{
				code.setTextColor(getResources().getColor(R.color.grey));
				code.setBackground(getResources().getDrawable(R.drawable.add_usercard_none_click));
			}
		}
	};
	
	View.OnClickListener openFastClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			signCard();
		}
	};
	/**
	 * Kept as fields because signCardTask is created once and reused; its doInBack reads these
	 * fields on each run, so every attempt sends the values captured by the latest signCard call.
	 */
	String phoneNum = "";//手机号码
	String cardHoldName = "";//持卡人姓名
	String verificationCodeNum = "";//验证码
	//开通快捷支付
	private void signCard(){
		phoneNum = holdPhone.getText().toString();
		cardHoldName = holdCardUser.getText().toString();
		verificationCodeNum = verificationCode.getText().toString();
		// Checks stop at the first failure and mark that field: first an empty name, then an empty
		// phone, then a bad phone format, then an empty code, then a code whose length is not 6.
		// For example, a code of 12345 has length 5 and gets the wrong-code error on
		// verificationCode.
		if(StringUtil.isEmpty(cardHoldName)){
			editTextShowError("请输入持卡人姓名", holdCardUser);
		}else{
			if (StringUtil.isEmpty(phoneNum)) {
				editTextShowError("请输入预留手机号", holdPhone);
			}else if (!StringUtil.isPhoneNumber(phoneNum)) {
				editTextShowError("请输入正确手机号", holdPhone);
			}else if(StringUtil.isEmpty(verificationCodeNum)){
				editTextShowError("请输入验证码", verificationCode);
				
			}else if(verificationCodeNum.length()!=6){
				editTextShowError("请输入正确的验证码", verificationCode);
				
			}else{
				if(signCardTask ==null){
					signCardTask = new CustomerAsyncTask(this) {
						Response res;
						
						@Override
						public void doInBack() {
							res = getUnionApi().signCard(
									UnionApplication.getBusinessAreaAccountID(),
									UnionApplication.getBusinessAreaMemberID(), 
									UnionApplication.getBusinessAreaID(), 
									userCard.getBankNum(), 
									phoneNum, 
									cardHoldName, 
									verificationCodeNum);
						}
						
						@Override
						public void onPosExcute() {
							super.onPosExcute();
							// Only FLAG.FAIL counts as failure and shows the server's error
							// message; any other flag is treated as success and leaves the screen
							// through doBack.
							if(res.flag == Response.FLAG.FAIL){
								//如果签约失败返回错误信息
								showToastMessage(res.errorMessage);
								
							}else{
								showToastMessage("开通快捷支付成功");
								doBack();
							}
						}
					};
				}
				
				signCardTask.excute();
			}
		}
	}
	
	
	//取消快捷支付
	private void unSignCard(){
		// Sends only the account, member, area and card number; no phone or code is needed to
		// cancel.
		if(unSignCardTask == null){
			unSignCardTask = new CustomerAsyncTask(this) {
				Response unres;
				
				@Override
				public void doInBack() {
					unres = getUnionApi().UnSignCard(
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaMemberID(), 
							UnionApplication.getBusinessAreaID(), 
							userCard.getBankNum());
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On failure a fixed message is shown instead of the server's errorMessage.
					if(unres.flag == Response.FLAG.FAIL){
						//取消失败
						showToastMessage("取消快捷支付失败");
						
					}else{
						showToastMessage("取消快捷支付成功");
						doBack();
					}
				}
			};
			}
			
			unSignCardTask.excute();
		
	}
	
	//发送验证码
	private void sendSignCardSMS(){
		// Unlike signCard, this reads the phone text directly from holdPhone inside doInBack, so
		// the number sent is whatever the field holds when the background work runs.
		if(sendSMSTask == null){
			sendSMSTask = new CustomerAsyncTask(this) {
				Response res;
				
				@Override
				public void doInBack() {
					res = getUnionApi().sendSignCardSMS(
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaMemberID(), 
							UnionApplication.getBusinessAreaID(), 
							userCard.getBankNum(), 
							holdPhone.getText().toString());
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On success only a toast is shown; the countdown started in onClick keeps
					// running whatever the result.
					if(res.flag == Response.FLAG.FAIL){
						//发送失败返回错误信息
						showToastMessage(res.errorMessage);
						
					}else{
						showToastMessage("验证码已发送");
					}
				}
			};
		}
		
		sendSMSTask.excute();
	}

	@Override
	public void ok() {
		// Starts the chosen request and then closes the confirm dialog; the request's result
		// arrives later through its own callback.
		if(UNBINDING){
			upBindCard();
		}else{
			unSignCard();
		}
		normalDialog.dismiss();

	}

	@Override
	public void cancel() {
		normalDialog.dismiss();

	}
	
	/**
	 * 解绑银行卡
	 */
	private void upBindCard() {
		// Uses getMemberID, whereas the quick pay calls use getBusinessAreaMemberID, and passes
		// the ID taken from userCard in putData.
		getApi().delBankCard(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), ID,new ApiListener(){
					@Override
					public void onStart() {

					}
					@Override
					public void onError(Object error) {
						// Both the error and the completion paths call cancelProgress. A null
						// error only hides the progress, without showing a message.
						cancelProgress();
						if(error!=null){
							showToastMessage(error.toString());
						}
					}
					@Override
					public void onCompelete(Object result) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) result;
						// A flag of 0 means failure and shows the server message; any other value
						// counts as a successful unbind and closes the screen.
						if(mResponse.flag==0){
							showToastMessage(mResponse.errorMessage);
						}else{
							showToastMessage("解绑成功");
							doBack();
						}
					}});
	}

}
