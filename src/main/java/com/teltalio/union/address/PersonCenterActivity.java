/*
 * Runs the personal-center screen: it shows the member's credits, profit, name and head photo, and
 * sends taps on its rows to many other screens. initView finds the views, builds extra rows for
 * local third-party apps from a string array, seeds default registration flags and draws whatever
 * user is cached. Each onResume sends up to three requests. When someone is signed in, getDatauid
 * fetches cash-out fee data and two payment lists, and getData fetches the user record and then
 * calls showData. When the MianXIQue string is "1", getDataCard fetches registration status. The
 * replies are stored in fields that onClick and tiaozhuan read later, so a tap made before a reply
 * arrives uses the defaults set in initView.
 */
package com.teltalio.union.address;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.thirdapp.process.BaseThirdAppProcess;
import com.teltalio.thirdapp.process.ThirdAppProcessInterface;
import com.teltalio.union.Shopping.New_Shopping_souchang_WebActivity;
import com.teltalio.union.address.promotion.PromotionMemberActivity;
import com.teltalio.union.address.transfer.VerificationPhone;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.AliPay_WX;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.Choose_Your_Bank_CardActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.MianxiqiaActivity;
import com.teltalio.union.ui.New_Put_ForwardActivity;
import com.teltalio.union.ui.OrderLogActivity;
import com.teltalio.union.ui.Order_Flow_New_Activity;
import com.teltalio.union.ui.Payment_PasswordActivity;
import com.teltalio.union.ui.Pending_AuditActivity;
import com.teltalio.union.ui.ProfileShareActivity;
import com.teltalio.union.ui.ProfileUserInfoActivity;
import com.teltalio.union.ui.Promotin_ClassificationActivity;
import com.teltalio.union.ui.Promotion_progressActivity;
import com.teltalio.union.ui.Registration_Of_Interest_Free_CardsActivity;
import com.teltalio.union.ui.Shopping_CountActivity;
import com.teltalio.union.ui.SystemSettingActivity;
import com.teltalio.union.ui.UserCardsActivity;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.MoreClickUtil;
import com.teltalio.util.StringUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements NeedCutBitmapListener so that ImageUtils can hand the loaded head photo back to
 * cutBitmap, or report a failure to cutBitmapError, for the displaycut call in showData.
 */
public class PersonCenterActivity extends BaseRequestPermissionActivity implements ImageUtils.NeedCutBitmapListener{

	private RelativeLayout title;
	private MyImageView headImage;//头像
	
	private Button cash;
	private RelativeLayout wallet;
	private RelativeLayout numberAssets;//数字资产
	private RelativeLayout shouchang;

	
	private LinearLayout sahwanti;
	private User user;
	private TextView userName,spIntegral,promotion_money,csIntegral,shouyi_jine,invite_tv,person_phone;
	
	private LinearLayout thridapp;

	private Context mContext;
	/**
	 * The index of each entry in this list is also the view id of the row that getThirdAppItem
	 * builds for it. onClick relies on that match to find the entry that was tapped.
	 */
	private List<ThirdAppModel> thirdAPPInfos;//第三方应用
	private String[] thirdAppStr;

    private ImageView userinfo,person_to_userinfo;
    CustomerAsyncTask task;

    /**
     * getDatauid sets this to 1 when its reply code is "1000" and to 0 for any other code.
     * initView hides the cash button when it is 0.
     */
    private int balance=1;
    private Handler handler=new Handler();
    /**
     * Stays null until getDatauid receives code "1000". The cash tap refuses to continue while it
     * is null or has no rate info.
     */
    private Free cashFree;

    private List<AliPay_WX> list_WX;
    private List<AliPay_WX> list_AliPay;

    /**
     * initView seeds every flag to "0". getDataCard replaces the object with the parsed reply when
     * the code is "000000". The settings, profile and cash screens and tiaozhuan all receive this
     * object.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;


    private List<MianXiQia_Register_InFO> list;
    /**
     * Status of the last card query as tiaozhuan reads it. It starts at -1 and initView sets it to
     * 1. A reply of "000000" parses to 0, "010001" is stored as 4097, and any other reply or an
     * error is stored as 1.
     */
    private int code010001=-1;
    /**
     * The text tiaozhuan shows when code010001 is neither 0 nor 4097. It holds either the reply's
     * msg, the error text or the network prompt.
     */
    private String msgs="";
	
	@Override
	protected int getLayoutId() {
		return R.layout.personmain;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = PersonCenterActivity.this;
		// The translucent bars let content draw under the system bars. initView adds
		// status-bar-height top padding to the header when MainActivity.isHightPhoneVersion is
		// set, so the title stays clear of the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void initView() {
		// initView runs inside super.onCreate, before onCreate sets mContext; the third-app rows need it.
		mContext = PersonCenterActivity.this;
		// A snapshot of the cached user. getData replaces it once fresh data arrives.
		user = UnionApplication.getCurrentUser();
		thirdAppStr = this.getResources().getStringArray(R.array.thirdapps);
		thirdAPPInfos = ThirdAppModel.getThirdAPPInfoList(thirdAppStr);
		title = (RelativeLayout) findViewById(R.id.layout_header);
		RelativeLayout set=(RelativeLayout)this.findViewById(R.id.SET);//设置
		// Pads the header by the status bar height so that it sits below the translucent status
		// bar.
		if(MainActivity.isHightPhoneVersion){
			title.setPadding(0,UnionApplication.getStatusHeight(PersonCenterActivity.this),0,0);
		}
		//条目的布局
		thridapp = (LinearLayout)findViewById(R.id.thridapp);
		//头像
		headImage = (MyImageView)findViewById(R.id.person_title);
		//姓名
		userName = (TextView)findViewById(R.id.person_name);

		promotion_money =(TextView)findViewById(R.id.promotion_money);
		//帐号
		person_phone=(TextView)findViewById(R.id.person_phone);

		sahwanti= (LinearLayout) findViewById(R.id.sahwanti);
		sahwanti.setOnClickListener(this);
		//立即提现
		cash=(Button)findViewById(R.id.cash);
		//免密get支付成功后去钱包图标
		person_to_userinfo=(ImageView)findViewById(R.id.person_to_userinfo);
		//免密get支付成功后去钱包图标背景
		userinfo=(ImageView)findViewById(R.id.userinfo);


		// balance starts at 1, so the cash button is only hidden here if balance has already been
		// set to 0.
		if(balance==0){
			cash.setVisibility(View.GONE);
		}

        // A resource flag of "0" hides the cash button whatever balance holds.
        if(getString(R.string.balance).equals("0")){
            cash.setVisibility(View.GONE);
        }


		wallet=(RelativeLayout)findViewById(R.id.wallet);
		wallet.setOnClickListener(this);
		//邀请好友(
		invite_tv=(TextView)findViewById(R.id.invite_tv);
		 person_to_userinfo.setOnClickListener(this);
		 userName.setOnClickListener(this);
         headImage.setOnClickListener(this);


		numberAssets = (RelativeLayout)findViewById(R.id.numberAssets);//数字资产
		
		findViewById(R.id.headtitle).setOnClickListener(this);
		findViewById(R.id.card).setOnClickListener(this);//我的银行卡
		findViewById(R.id.cash).setOnClickListener(this);
		findViewById(R.id.bill1).setOnClickListener(this);//流水
		findViewById(R.id.userRecharge).setOnClickListener(this);
		findViewById(R.id.receiving_address).setOnClickListener(this);//我的地址
		spIntegral = (TextView)findViewById(R.id.spIntegral);
		csIntegral = (TextView)findViewById(R.id.csIntegral);
		findViewById(R.id.shopcar).setOnClickListener(this);//购物车
		findViewById(R.id.all_order).setOnClickListener(this);//我的订单
		
		findViewById(R.id.extension).setOnClickListener(this);
		findViewById(R.id.promotion).setOnClickListener(this);//分享有礼
		shouyi_jine= (TextView) findViewById(R.id.shouyi_jine);
		findViewById(R.id.shouyi).setOnClickListener(this);//收益
		findViewById(R.id.total).setOnClickListener(this);
		findViewById(R.id.transfer_accounts).setOnClickListener(this);//划账
		findViewById(R.id.numberAssets).setOnClickListener(this);//数字
        findViewById(R.id.shouchang).setOnClickListener(this);//我的收藏
        // Both icons start hidden. Only the delayed runnable in sliding makes them visible.
        userinfo.setVisibility(View.GONE);
        person_to_userinfo.setVisibility(View.GONE);
		// Must run after thridapp and mContext are assigned, because each generated row is created
		// with mContext and added to thridapp.
		getThirdAppItem();




		set.setOnClickListener(this);
        list_WX=new ArrayList<>();
        list_AliPay=new ArrayList<>();
        // Seeds every flag with "0" and sets code010001 to 1 with the network prompt. A wallet tap
        // made before getDataCard replies then shows that prompt instead of reading missing data.
        mianXiQia_Register_inFO=new MianXiQia_Register_InFO();
        mianXiQia_Register_inFO.setAuthFlag("0");
        mianXiQia_Register_inFO.setBindBankCardFlag("0");
        mianXiQia_Register_inFO.setAuthStatus("0");
        mianXiQia_Register_inFO.setOpenAccountFlag("0");
        mianXiQia_Register_inFO.setPromotionRelationFlag("0");
        mianXiQia_Register_inFO.setSetPasswordFlag("0");
        mianXiQia_Register_inFO.setRealNamePayFlag("0");
        code010001=1;
        msgs="请检查网络！";
        // Draws the cached user, or the signed-out text when nobody is logged in.
        showData();

		// Build-time string flags decide whether the wallet and digital-asset rows are shown at
		// all.
		if(getString(R.string.MianXIQue).equals("0")){
			wallet.setVisibility(View.GONE);
		}

        if(getString(R.string.ShuZi).equals("0")){
            numberAssets.setVisibility(View.GONE);
       }


	}

	//判断用户是否有免密支付
	private void getDatauid() {
		UnionApplication.getCurrentUser().getUserAccount();
		// Sends the member, account and area ids. Only the "1000" reply code fills cashFree and
		// the two payment lists. Any exception while parsing is swallowed, which leaves the
		// earlier values in place.
		getApi().getJudgment_withdrawal(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(Object mErrorCode) {
				cancelProgress();
				if (mErrorCode != null) {
					showToastMessage(mErrorCode.toString());
				}
			}

			@Override
			public void onCompelete(Object mResponse) {
				Log.i("aasd","mResponse="+mResponse.toString());
                try {
                    // Reads the reply code from the raw reply text before any JSON object is
                    // built.
                    String MsgCode= MianXiQia_Request.getshangquancode(mResponse.toString());
                    MianXiQia_Request.getshangquaninfo(mResponse.toString());
                    if("1000".equals(MsgCode)){
                        balance=1;
                        cashFree=Free.onParseFree(new JSONObject(mResponse.toString()));
                        // The same reply is parsed twice: entries selected with "0" go to list_WX
                        // and entries selected with "1" go to list_AliPay.
                        list_WX=AliPay_WX.onPrase(new JSONObject(mResponse.toString()),"0");
						Log.i("aasd","list_WX="+list_WX+"");
                        list_AliPay=AliPay_WX.onPrase(new JSONObject(mResponse.toString()),"1");
						Log.i("aasd","list_WX="+list_AliPay+"");

                        return;
                    }else{
                        balance=0;

                    }
                }catch (Exception e){

                }
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Feeds a synthetic tap to userName before the data refresh. Its click handler in onClick
		// opens the login screen when nobody is signed in and does nothing otherwise.
		setSimulateClick(userName);
		// The member's data is asked for only when someone is signed in (getDatauid reads the user).
		if (UnionApplication.isLogin()) {
			getDatauid();
			getData();
		}
        // The wallet icon animation runs only when the wallet feature flag is "1" and a user is
        // signed in.
        if(getString(R.string.MianXIQue).equals("1") && UnionApplication.isLogin()){
            sliding();
        }
		
        // The registration status is fetched whenever the wallet feature is enabled, even when
        // nobody is signed in.
        if(getString(R.string.MianXIQue).equals("1")){
            getDataCard();
        }


        // Hides the icons on every resume. This runs before the 100 ms runnable posted by sliding,
        // which then shows them again, so they only reappear together with their animation.
        userinfo.setVisibility(View.GONE);
        person_to_userinfo.setVisibility(View.GONE);
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the icons when the screen stops, so the next resume starts them hidden.
        userinfo.setVisibility(View.GONE);
        person_to_userinfo.setVisibility(View.GONE);
    }

	/**
	 * Builds an ACTION_DOWN event and an ACTION_UP event 300 ms later at 20 px right and below the
	 * view's top-left corner on screen. It passes both straight to the view's onTouchEvent and
	 * then recycles them, because MotionEvent.obtain takes them from a shared pool.
	 */
	private void setSimulateClick(View view) {
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);
	    Log.i("Tag","getLocationOnScreen:"+location[0]+","+location[1]);
	    float x = location[0]+20;
	    float y = location[1]+20;
	    long downTime = SystemClock.uptimeMillis();
	    MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
	    downTime += 300;
	    MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
	    view.onTouchEvent(downEvent);
	    view.onTouchEvent(upEvent);
	    downEvent.recycle();
	    upEvent.recycle();
	}

	/**
     * 请求用户较新数据
     */
    private void getData() {
		// The task is created once and reused: each call runs the same object again through
		// excute.
		if(task == null) {
			task = new CustomerAsyncTask(this){
				Response res = null;
				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					// Runs in doInBack, off the main thread. The reply is kept in res for
					// onPosExcute.
					res = getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(), UnionApplication.getBusinessAreaMemberID(),"0",null);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Any reply not flagged FAIL is parsed. showData runs after every reply,
					// successful or not.
					if (res.flag != Response.FLAG.FAIL) {
						user = User.onParseResponse((JSONObject)res.data);
						if (user == null) {
							showToastMessage("获取用户信息错误");
						}
						//最新数据保存
						UnionApplication.onSaveCurrentUser(user, (JSONObject)res.data);
					}
					showData();
				}
			};

		}
		task.excute();
    }
	private void getDataCard() {
		// Sends the same member, account and area ids as getDatauid. The reply decides code010001
		// and msgs, which tiaozhuan reads.
		getApi().getCard_Query(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onError(Object mErrorCode) {
						// An error sets code010001 to 1 and stores the error text in msgs only
						// when an error object is supplied.
						cancelProgress();
						if (mErrorCode != null) {
							code010001=1;
							msgs=mErrorCode.toString();
						}

					}

					@Override
					public void onCompelete(Object mResponse) {
						cancelProgress();
						try {
							// msgs takes the reply's msg first. It is replaced with the network
							// prompt only for codes other than "000000" and "010001".
							String code= MianXiQia_Request.getcode(mResponse.toString());
							String msg= MianXiQia_Request.getmsg(mResponse.toString());
							msgs=msg;
							// "000000" parses to 0, which tiaozhuan treats as success. "010001"
							// parses to 10001 and is then replaced with 4097. A non-numeric code
							// throws here, so code010001 keeps its old value even though msgs has
							// already changed.
							code010001=Integer.parseInt(code);
							if(code.equals("000000")){
								mianXiQia_Register_inFO= MianXiQia_Register_InFO.onParseResponse(new JSONObject(mResponse.toString()));
								Log.i("aasd","mianXiQia_Register_inFO="+mianXiQia_Register_inFO.toString());
							}else{
								if(code.equals("010001")){
									code010001=4097;
								}else {
									code010001=1;
									msgs="请检查网络！";
								}
							}

						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 个人中心更新数据
	 */
    private void showData() {
        // Users with business-area info show that area's credits and profit. Users without it show
        // their own credits.
        if(user!= null){
            if(user.getBAInfo() != null){
                spIntegral.setText(user.getBAInfo().getSoloCredit());
                csIntegral.setText(user.getBAInfo().getCredit());
                String profit = "0.00";
                // Any missing link in the chain leaves profit at "0.00". A profit of 12.5 is shown
                // as "¥  12.50" by the %.2f format.
                try{profit = ""+UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit();}catch(Exception e){}
                if (!StringUtil.isEmpty(profit)) {
                	shouyi_jine.setText("¥  "+String.format("%.2f", Double.valueOf(profit)));
                }

                // These two lines are set only when the promotion info is present.
                if (UnionApplication.getCurrentUser() != null && UnionApplication.getCurrentUser().getBAInfo() != null && UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo() != null) {
                promotion_money.setText("("+"¥"+UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit()+")");
				invite_tv.setText("("+UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getTotal()+"人)");
                }
            }else {
                spIntegral.setText(user.getSoloCredit());
                csIntegral.setText(user.getCredit());
             }
            // Name and phone are set for any cached user; the phone number is passed through
            // StringUtil.mobilePhoneAddSymbol after the "ID:" prefix.
            userName.setText(user.getName());
            person_phone.setText("ID:"+ StringUtil.mobilePhoneAddSymbol(user.getMobilePhone()));
                 }
         /**
         * 未登录状态处理
         */
        if(!UnionApplication.isLogin()){
            userName.setText("点击登录");
            headImage.setBackgroundResource(R.drawable.icon_my_head_default);
			invite_tv.setText("0");
         }
//		     加载图片
        if (user != null) {
            try {
                // Loads the photo at 480 by 800 with the default head drawable as both
                // placeholders. The result comes back through cutBitmap or cutBitmapError.
                // Exceptions thrown here are swallowed.
                ImageUtils.getInstace(mContext).displaycut(headImage,
                        user.getHeadPhoto(),
                        480,
                        800,
                        R.drawable.icon_my_head_default,
                        R.drawable.icon_my_head_default,
                        this);
            } catch (Exception e) {
        }}
    }

    /**
     * Always keeps two decimals, so 1.5 becomes "1.50" and 2 becomes "2.00".
     */
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

	/**
	 * Builds one row for each entry whose type is "0" and whose action has a non-empty package
	 * name. The row's id is the entry's index, and its arrow gets the index plus 100 so the
	 * description can be placed to the left of it. A divider follows every row except the one at
	 * the last index: with three shown entries, rows 0, 1 and 2 get dividers after 0 and 1.
	 */
	private void getThirdAppItem(){//第三方应用
        if(thirdAPPInfos.size()>0){
            for (int i = 0; i < thirdAPPInfos.size(); i++) {
                ThirdAppModel appInfo = thirdAPPInfos.get(i);
                if(appInfo.getType().equals("0")){//0:本地应用，1:移动应用
                    if(!StringUtil.isEmpty(appInfo.getAction().getPname())){
                        thridapp.setVisibility(View.VISIBLE);
                        Resources resource = mContext.getResources();
                        RelativeLayout layout = new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)resource.getDimension(R.dimen.person_center_item));
                        layout.setId(i);
                        layout.setBackgroundResource(R.color.white);
                        layout.setOnClickListener(this);
                        layout.setLayoutParams(layoutParam);
                        LogUtil.log("holderview", "RelativeLayout id------------"+layout.getId());

                        TextView appName = new TextView(mContext);
                        RelativeLayout.LayoutParams appNameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        appNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        appNameParam.setMargins((int)resource.getDimension(R.dimen.person_item_margin), 0, 0, 0);
                        appName.setText(appInfo.getName());
                        appName.setTextColor(resource.getColor(R.color.personcenter_item_textcolor));
                        appName.setTextSize(15);
                        // The icon name from the array is turned into a drawable id by reflection
                        // in getImageResourceId.
                        Drawable drawable = resource.getDrawable(getImageResourceId(appInfo.getIcon()));
                        appName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        appName.setCompoundDrawablePadding((int)resource.getDimension(R.dimen.person_item_drawable_padding));
                        appName.setLayoutParams(appNameParam);
                        layout.addView(appName);

                        //添加箭头
                        ImageView arrow_right = new ImageView(mContext);
                        RelativeLayout.LayoutParams arrow_rightParam = new RelativeLayout.LayoutParams((int)resource.getDimension(R.dimen.person_item_image),RelativeLayout.LayoutParams.WRAP_CONTENT);
                        arrow_rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        arrow_rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        arrow_right.setScaleType(ImageView.ScaleType.CENTER);
                        arrow_right.setId(i+100);
                        arrow_right.setImageDrawable(resource.getDrawable(R.drawable.arrow_right));
                        arrow_right.setLayoutParams(arrow_rightParam);
                        layout.addView(arrow_right);


                        TextView appDesc = new TextView(mContext);
                        RelativeLayout.LayoutParams appDescParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        appDescParam.addRule(RelativeLayout.LEFT_OF, arrow_right.getId());
                        appDescParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        appDesc.setGravity(Gravity.CENTER_VERTICAL);
                        appDesc.setText(appInfo.getDesc());
                        appDesc.setTextColor(resource.getColor(R.color.grey));
                        appDesc.setTextSize(12);
                        appDesc.setMaxLines(1);
                        appDesc.setMaxEms(8);
                        appDesc.setLayoutParams(appDescParam);
                        layout.addView(appDesc);

                        thridapp.addView(layout);

                        if (thirdAPPInfos.size() > 0) {// 为分隔线添加灰色背景
                            View line = new View(mContext);
                            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            lineLayoutParams.setMargins((int)resource.getDimension(R.dimen.person_item_paddinglfet), 0, 0, 0);
                            line.setBackgroundColor(resource.getColor(R.color.personcenter_item_linecolor));
                            line.setLayoutParams(lineLayoutParams);
                            if (i != (thirdAPPInfos.size() - 1)) {
                                thridapp.addView(line);
                            }
                        }

                    }

                }
            }        }
	}

	/**
	 * Opens the login screen with an empty "tag" extra.
	 */
	private void  gotoLogin(){//去登录页
		startActivity(new Intent(this, LoginActivity.class).putExtra("tag", ""));
	}

    /*** 跳转到点对点 */
    private void toP2P(){
    	// A signed-in user starts the P2P module with their member id, P2P account id and the
    	// server IP. Anyone else is sent to the login screen.
    	if(UnionApplication.isLogin()){
    		User mLoginUser = UnionApplication.getCurrentUser();
    		String P2PAccountID  = mLoginUser.getP2PAccountID();
    		UnionApplication.instance.mP2P.start(mLoginUser.getMemberID(), P2PAccountID, UnionApplication.serverIP, PersonCenterActivity.this);
    	}else{
    		startActivity(new Intent(this, LoginActivity.class));
    	}
    }

    /**
     * Finds a public field named after the trimmed picName on the drawable class and reads its int
     * value. A missing name, or a null picName, throws inside the try block, and the preset
     * fallback id is returned instead.
     */
    public int getImageResourceId(String picName){
        	Field field;
        	com.teltalio.union.zyht.R.drawable drawables = new com.teltalio.union.zyht.R.drawable();
        	int  r_id = com.geetest.sdk.R.drawable.abc_btn_switch_to_on_mtrl_00001;
            try {
            	
            	field = com.teltalio.union.zyht.R.drawable.class.getField(picName.trim());
            	r_id = (Integer) field.get(drawables);
            	
            } catch (Exception e){
                e.printStackTrace();
            }
        return r_id;
    }

	@Override
	public void cutBitmap(View view, Bitmap bitmap, String url) {
		// The bitmap is cropped to a circle before it is shown in the head image.
		bitmap = BMapUtil.toRoundBitmap(bitmap);
		ImageView v = (ImageView) view;
		v.setImageBitmap(bitmap);
	}
	@Override
	public void cutBitmapError(View view, int errorcode) {
		// On a load failure the default head drawable is set as the view's background.
		view.setBackground(getResources().getDrawable(R.drawable.icon_my_head_default));
	}

	/**
	 * Handles taps on every registered view. The SET check runs first, then a single else-if chain
	 * on the view id. Every tap then goes through the third-party check on id and finally to the
	 * base class's onClick.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.SET){
			if(UnionApplication.isLogin()){
				// Before opening settings, this activity is added to the "SystemSet" controller
				// cache. Settings also receives the registration info and receive="1".
				ProcessController.createController("SystemSet").addCache(this);
				Intent intent= new Intent(this, SystemSettingActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("MianXiQia_Register_InFO",mianXiQia_Register_inFO);
				intent.putExtras(mBundle);
				intent.putExtra("receive","1");
				startActivity(intent);
				return;
			}else{
				gotoLogin();
			}
		}

		if(id ==R.id.person_name){
            if(UnionApplication.isLogin()){
                return;
            }else{
                gotoLogin();
            }
		}else if(id == R.id.person_title || id ==R.id.headtitle){
			if(UnionApplication.isLogin()){
                ProfileUserInfoActivity.lanuch(mContext,mianXiQia_Register_inFO,list_WX,list_AliPay);
            }else{
				gotoLogin();
			}
		}else if(id == R.id.numberAssets){
			// Checks are made in order: a rejected rapid repeat tap, a missing login, then a
			// missing network connection. Each one returns before the digital-asset screen opens.
			long timeInMillis = Calendar.getInstance().getTimeInMillis();
			if(!MoreClickUtil.isFastClick(timeInMillis)){
				return;
			}
			if(!UnionApplication.isLogin()){
				showMsg("请先登录");
				return;
			}
			if(!UnionApplication.NetWorkIsAlive(this)){
				showMsg("请打开网络");
				return;
			}
			startActivity(new Intent(this,NumberAssetsActivity.class));
		}else if(id == R.id.userRecharge){
            if(UnionApplication.isLogin()){
                // The existing null checks also cover a user field that is still null after login.
                String credit;
                // user and user.getBAInfo() are checked for null as in showData.
                // The recharge screen gets the area credit when present, else the user's own
                // credit.
                if(user != null && user.getBAInfo() != null && !TextUtils.isEmpty(user.getBAInfo().getCredit())){
                    credit = user.getBAInfo().getCredit();
                }else {
                    credit = user != null ? user.getCredit() : null;
                }
                startActivity(new Intent(this,RechargeInputMoneyActivity.class).putExtra("credit", credit));
            }else{
                gotoLogin();
            }
		}else if(id == R.id.cash){
            if(UnionApplication.isLogin()){

                // cashFree is only set by a getDatauid reply with code "1000", so tapping cash
                // before that reply arrives shows the not-open message.
                if(cashFree==null||cashFree.getRateInfo()==null){
                    showMsg("功能未开放");
                    return ;
                }
                New_Put_ForwardActivity.lanuch(PersonCenterActivity.this,cashFree,mianXiQia_Register_inFO,list_WX,list_AliPay);
            }else{
                gotoLogin();
            }
		}else if(id == R.id.person_to_userinfo){
            tiaozhuan();
        }else if(id==R.id.sahwanti){
            Promotion_progressActivity.lanuch(PersonCenterActivity.this);
        }else if(id == R.id.wallet){
            tiaozhuan();
		}else if(id == R.id.card){
			if(UnionApplication.isLogin()){
				startActivity(new Intent(PersonCenterActivity.this, UserCardsActivity.class));
			}else{
				gotoLogin();
			}

		}else if(id == R.id.bill1){
			if(UnionApplication.isLogin() ){
				startActivity(new Intent(PersonCenterActivity.this, OrderLogActivity.class));
			}else{
				gotoLogin();
			}
		}else if(id == R.id.shopcar){
			if(UnionApplication.isLogin()){
				// The activity is added to the "shoppingcar" controller cache before the cart
				// opens.
				ProcessController.getController("shoppingcar").addCache(this);
				startActivity(new Intent(PersonCenterActivity.this, ShoppingCar.class));
			}else{
				gotoLogin();
			}

		}else if(id == R.id.receiving_address){
			if(UnionApplication.isLogin()){
				startActivity(new Intent(PersonCenterActivity.this, Address_CountActivity.class));
			}else{
				gotoLogin();
			}

		}else if(id == R.id.all_order){
			if(UnionApplication.isLogin()){
                Shopping_CountActivity.lanuch(PersonCenterActivity.this);
			}else{
				gotoLogin();
			}

		}else if(id== R.id.shouyi){//我的收益
            Promotin_ClassificationActivity.lanuch(PersonCenterActivity.this);

		}else if(id==R.id.shouchang){
            New_Shopping_souchang_WebActivity.lanuch(PersonCenterActivity.this);

		}else if(id==R.id.promotion){//分享有礼
			if(UnionApplication.isLogin()){
				// Passes the credit text currently shown in spIntegral, not a freshly fetched
				// value.
				Order_Flow_New_Activity.lanuch(PersonCenterActivity.this,spIntegral.getText().toString());
			}else{
				gotoLogin();
			}

		}else if (id== R.id.total){
			startActivity(new Intent(PersonCenterActivity.this,PromotionMemberActivity.class));

		}else if(id== R.id.extension){//邀请好友
            // The share screen opens only if write-storage permission is held. Otherwise the base
            // class's onCheckResult is called with request code 0.
            if(RequestPermissionProcess.getInstance(PersonCenterActivity.this).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                startActivity(new Intent(PersonCenterActivity.this, ProfileShareActivity.class));
            }else{
                onCheckResult(0,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

		}else if(id== R.id.transfer_accounts){
			startActivity(new Intent(PersonCenterActivity.this, VerificationPhone.class));
		}
		
		// Generated third-party rows carry ids 0 to size minus 1. Any tapped view whose id is
		// below the list size is therefore treated as that entry and handed to the process created
		// for it.
		if(id < thirdAPPInfos.size()){
			ThirdAppProcessInterface process = BaseThirdAppProcess.createProcess(thirdAPPInfos.get(id));
			if(process != null){
				process.doAction(mContext, thirdAPPInfos.get(id));
			}
		}
		super.onClick(v);
	}

	    /**
     * 免密支付动画
     */

	private void sliding(){
//		  设置持续700ms,且从右端移动到起始位置
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(person_to_userinfo,"translationX",600,0).setDuration(700);
        ObjectAnimator anim01=ObjectAnimator.ofFloat(person_to_userinfo,"alpha",0f,1f).setDuration(1000);
        // 设置持续700ms,且从右端移动到起始位置
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(userinfo, "translationX", 600, 0).setDuration(700);
        ObjectAnimator anim02=ObjectAnimator.ofFloat(userinfo,"alpha",0f,1f).setDuration(1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator1.start();
                anim01.start();
                animator2.start();
                anim02.start();
                userinfo.setVisibility(View.VISIBLE);
                person_to_userinfo.setVisibility(View.VISIBLE);
            }
        }, 100);


        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                person_to_userinfo.startAnimation(shake);
            }
        }, 1000);


    }
	/**
	 * Picks the wallet screen from code010001 and the registration flags. 4097 shows the
	 * account-error toast, and any value other than 0 shows msgs. For 0, the first matching step
	 * wins: auth status "00" or real-name flag "0" opens registration; status "01", "03" or "04"
	 * opens the pending-audit screen; then an unbound card, an unset password or an unopened
	 * account opens that step. Example: status "02", real-name "1", card flag "0" opens the
	 * bank-card choice.
	 */
	private void tiaozhuan(){
        if(code010001==4097){
            showToastMessage("对不起当前账户异常，请重新登录！");
            return;
        }
        if(code010001==0){
            if(mianXiQia_Register_inFO.getAuthStatus().equals("00")){
                Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO);
            }else{
                if("0".equals(mianXiQia_Register_inFO.getRealNamePayFlag())){
                    Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO);
                    return;
                }

                if(mianXiQia_Register_inFO.getAuthStatus().equals("01")||mianXiQia_Register_inFO.getAuthStatus().equals("03")|| mianXiQia_Register_inFO.getAuthStatus().equals("04")){
                    Pending_AuditActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO,"1");
                    return;
                }


                if(mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")){
                    Choose_Your_Bank_CardActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO,"0");
                    return;
                }
                if(mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")){
                    Payment_PasswordActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO,"0");
                    return;
                }
                //未开通账户，跳转到开通账户页面
                if(mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")){
                    Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this,mianXiQia_Register_inFO);
                    return;
                }

                // Reached only when every registration step is done. The name currently shown in
                // userName is passed on.
                MianxiqiaActivity.lanuch(PersonCenterActivity.this,userName.getText().toString(),mianXiQia_Register_inFO);
            }
        }else{
            showToastMessage(msgs+"");
        }
    }

    /**
     * Always dismisses the dialog after the base handler runs. Only a confirmed dialog goes on to
     * goSetting.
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
