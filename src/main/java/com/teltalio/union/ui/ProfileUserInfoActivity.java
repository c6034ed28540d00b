/*
 * Shows and edits the signed-in member's profile: name, phone, sex and head photo, plus the review
 * status of the real-name entry and the cash card, and the WeiXin and Alipay accounts linked to
 * the member. initView binds the views, fills them from the cached user, and starts the user-info
 * and sign-in tasks. onResume re-runs the card-status query and the linked-account query each time
 * the screen comes to the front. Status and FailInfo from the card query decide where the
 * cash-card flow goes. list_WX and list_AliPay from the account query decide whether a tap starts
 * a new authorisation or opens the account list. A new head photo comes from the camera or
 * gallery, is cropped, compressed and uploaded. An Alipay auth code comes back to this activity
 * through a local broadcast.
 */
package com.teltalio.union.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.alipay.AuthResult;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.SexDialog;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.AliPay_WX;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.HasSDCardUtil;
import com.teltalio.union.view.AddPicturePopupWindowUI;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.union.view.UpdateUserNameDialog;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class ProfileUserInfoActivity extends BaseFragmentRequestPermissionActivity
        implements InputPasswordDialog.InputPayPasswdListener, UpdateUserNameDialog.UpdateUserNameListener {

    private static String TAG = "UpdateUserinfo";
    private TextView etName;
    /**
     * Starts as the cached user from UnionApplication and is replaced when getUserInfo parses a
     * fresh copy; putInfo displays it and dealSubmit sends its ids and birthday back unchanged.
     */
    private User user;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * The camera writes its capture to this file at the external storage root, and crop points its
     * output URI at the same file, so the cropped image overwrites the capture.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Despite its name, this request code carries the sex choice back from SexDialog;
     * onActivityResult copies the returned "sex" extra into tvSex.
     */
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * These three codes drive the popup's photo flow: a camera or gallery result goes to crop, and
     * the crop result comes back as PHOTO_REQUEST_CUT to be uploaded.
     */
    private static final int PHOTO_REQUEST_CAMERA = 5;
    private static final int PHOTO_REQUEST_GALLERY = 6;
    private static final int PHOTO_REQUEST_CUT = 7;
    private MyImageView headImg;
    private TextView tvSex;
    private String[] items = new String[]{"选择本地图片"};
    boolean isModify;
    private TextView phone;
    private ImageView header_left;
    private RelativeLayout rout;
    private RelativeLayout item_name;
    private LinearLayout cash_card;
    private TextView bank_card;
    private TextView tojiao;
    private TextView header_center;
    private TextView zhuantai;
    private LinearLayout weixigonggupo;
    private LinearLayout zhifubaogonggupo;
    private TextView weixnguanlian;
    private TextView zhifubaoguanlian;
    private LinearLayout zhifubaokaifa;
    private LinearLayout weixinkaifa;
    private RecyclerView weixin_recy;
    private RecyclerView zhifubao_recy;
    private LinearLayout authentication_with_real_name;
    private PayPwdEditText payPwdEditText;
    //授权
    private List<Map<String, String>> list_AliPay;
    private List<Map<String, String>> list_WX;
    //认证
    private String Status;
    /**
     * Rejection text from the same reply, passed to the rejection page when Status is "1002".
     */
    private String FailInfo = "";
    private String Timestr;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Date d = new Date();
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            d.setYear(year - 1900);
            d.setMonth(month);
            d.setDate(day);
            LogUtil.log(TAG, Timestr);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.updateuser;
    }

    /**
     * Starts the screen with no extras, so mianXiQia_Register_inFO is null and tiaozhuan leaves
     * the real-name status label as the layout set it.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, ProfileUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The two lists are cast to Serializable, so the runtime list objects must be serializable (an
     * ArrayList is). initView reads back only the "MianXiQia_Register_InFO" extra.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, List<AliPay_WX> list_WX, List<AliPay_WX> list_AliPay) {
        Intent intent = new Intent(context, ProfileUserInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        mBundle.putSerializable("list_WX", (Serializable) list_WX);
        mBundle.putSerializable("list_AliPay", (Serializable) list_AliPay);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * Runs once when the screen is built; the order of the calls below matters because several of
     * them read fields set earlier.
     */
    @Override
    protected void initView() {
        super.setTitle("个人信息");
        // Adds this activity to the static activityList held by ExitClient.
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();

        etName = (TextView) this.findViewById(R.id.up_name);
        item_name = (RelativeLayout) this.findViewById(R.id.item_name);
        weixinkaifa = (LinearLayout) this.findViewById(R.id.weixinkaifa);
        zhifubaokaifa = (LinearLayout) this.findViewById(R.id.zhifubaokaifa);
        weixinkaifa.setOnClickListener(this);
        zhifubaokaifa.setOnClickListener(this);
        authentication_with_real_name = (LinearLayout) this.findViewById(R.id.authentication_with_real_name);

        item_name.setOnClickListener(this);
        authentication_with_real_name.setOnClickListener(this);
        tvSex = (TextView) findViewById(R.id.up_sex);
        tvSex.setOnClickListener(this);
        bank_card = (TextView) findViewById(R.id.bank_card);

        weixnguanlian = (TextView) findViewById(R.id.weixnguanlian);
        zhifubaoguanlian = (TextView) findViewById(R.id.zhifubaoguanlian);

        weixin_recy = (RecyclerView) findViewById(R.id.weixin_recy);
        zhifubao_recy = (RecyclerView) findViewById(R.id.zhifubao_recy);
        zhifubaogonggupo = (LinearLayout) findViewById(R.id.zhifubaogonggupo);
        weixigonggupo = (LinearLayout) findViewById(R.id.weixigonggupo);
        zhifubaogonggupo.setOnClickListener(this);
        weixigonggupo.setOnClickListener(this);

        bank_card.setOnClickListener(this);
        zhuantai = (TextView) findViewById(R.id.zhuantai);
        phone = (TextView) findViewById(R.id.phone);
        phone.setOnClickListener(this);
        header_left = (ImageView) this.findViewById(R.id.header_left);
        header_left.setOnClickListener(this);
        headImg = (MyImageView) findViewById(R.id.headImg);
        rout = (RelativeLayout) this.findViewById(R.id.rout);
        rout.setOnClickListener(this);
        cash_card = (LinearLayout) this.findViewById(R.id.cash_card);
        cash_card.setOnClickListener(this);
        tojiao = (TextView) findViewById(R.id.tojiao);
        header_center = (TextView) findViewById(R.id.header_center);
        header_center.setOnClickListener(this);
        // Must be read before tiaozhuan, which returns early when this extra is null.
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        // getUserInfo and sigin run as background tasks, so their results land after initView
        // returns; putInfo below fills the views at once from the cached user in the meantime.
        getUserInfo();
        sigin();
        tiaozhuan();
        // With no cached user the fields stay blank until getUserInfo completes and calls putInfo
        // itself.
        if (user != null) {
            putInfo();
        }
        // Empty lists let onClick's size checks run before the first getDatauid reply replaces
        // them.
        list_WX = new ArrayList<Map<String, String>>();
        list_AliPay = new ArrayList<Map<String, String>>();

        weixin_recy.setLayoutManager(new LinearLayoutManager(this));

        zhifubao_recy.setLayoutManager(new LinearLayoutManager(this));

        // Listens for the local broadcast that mAlipayListener sends with the Alipay auth code;
        // onDestroy unregisters it.
        refreshBroadCastReceiver = new RefreshBroadCastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshBroadCastReceiver, new IntentFilter(
                "profileuserinfoactivityzhifubao"));
    }

    /**
     * Refreshes the card review status and the linked accounts each time the screen returns to the
     * front, for example after the bank card page or an account-binding page closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        querybanklinenumber();
        getDatauid();
    }

    private void Simu() {
        //adb shell input[space]tap[space]X[space]Y
        int x = 500;
        int y = 100;
        String order[] = new String[]{"input", "tap", x + "", y + ""};
        try {
            new ProcessBuilder(order).start();
        } catch (IOException e) {   //报异常
            e.printStackTrace();
        }
    }

    private void setSimulateClick(final View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.i(TAG, "getLocationOnScreen:" + location[0] + "," + location[1]);
        float x = location[0] + 20;
        float y = location[1] + 20;

        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);

        downTime += 300;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);

        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);

        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Sets zhuantai from the auth status in the register info: "00" not submitted, "01" under
     * review, "02" approved, "03" failed, "04" not certified. "0" hides the whole real-name row,
     * and any other code leaves the label unchanged.
     */
    private void tiaozhuan() {
        if (mianXiQia_Register_inFO == null || mianXiQia_Register_inFO.getAuthStatus() == null) return;
        if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {   //未提交
            zhuantai.setText("未提交");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("01")) {   //审核中
            zhuantai.setText("审核中");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("03")) {   //审核失败
            zhuantai.setText("审核失败");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("04")) {   //未认证
            zhuantai.setText("未认证");
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("0")) {
            authentication_with_real_name.setVisibility(View.GONE);
        } else if (mianXiQia_Register_inFO.getAuthStatus().equals("02")) {   //审核通过和认证成功
            zhuantai.setText("审核通过");
        }
    }

    /**
     * 查询是否绑定银行卡
     */
    private void querybanklinenumber() {    //查询是否绑定银行卡
        // The listener below runs on the API's callbacks; onCompelete stores Status and FailInfo
        // for the cash-card flow and writes the matching text into tojiao.
        getApi().querybindcard(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object s) {
                cancelProgress();
                if (s != null) {
                    showToastMessage(s.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                // Calls toString on the result directly, so a null result throws here, outside the
                // try block below.
                Log.i("aasd", "o=" + result.toString());
                try {
                    // If either parse throws, the catch shows the network toast and Status keeps
                    // the value it had before.
                    Status = MianXiQia_Request.getStatus(result.toString());
                    FailInfo = MianXiQia_Request.getFailInfo(result.toString());
                    // A null Status makes this string switch throw a NullPointerException, which
                    // lands in the catch below; codes other than the four listed leave tojiao
                    // untouched.
                    switch (Status) {
                        case "1000":  //审核成功
                            tojiao.setText("审核成功");
                            break;
                        case "1001":   //审核中
                            tojiao.setText("审核中");
                            break;
                        case "1002":   //审核驳回
                            tojiao.setText("审核驳回");
                            break;
                        case "9999":   //未提交
                            tojiao.setText("未提交");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    showToastMessage("对不起，请检查网络！");
                }
            }
        });
    }

    public void setMouseClick(int x, int y) {
        MotionEvent evenDownt = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0);
        dispatchTouchEvent(evenDownt);
        MotionEvent eventUp = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0);
        dispatchTouchEvent(eventUp);
        evenDownt.recycle();
        eventUp.recycle();
    }

    /**
     * Copies the user into the views and records name and sexstring as the baseline; doBack
     * compares the sex text with sexstring to decide whether to submit. A sex value of "0" shows 女
     * and any other value shows 男.
     */
    private void putInfo() {
        etName.setText(user.getName());
        name = user.getName();
        phone.setText(user.getMobilePhone());
        user.getMobilePhone();
        tvSex.setText(user.getSex().equals("0") ? "女" : "男");
        sexstring = tvSex.getText().toString().trim();
        try {
            // Loads the head photo through callBack, which rounds it or falls back to the default
            // icon; any exception from the loader is ignored and the view keeps its current image.
            ImageUtils.getInstace(this).display(headImg, user.getHeadPhoto(), callBack);

        } catch (Exception e) {

        }
    }

    /**
     * The task is built on the first call and reused, so each later call, such as the refresh
     * after a successful dealSubmit, runs the same task again.
     */
    private void getUserInfo() {
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(), UnionApplication.getBusinessAreaMemberID(), "0", null);

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    cancelProgress();
                    // On FAIL nothing changes on screen. Otherwise the data object is parsed into
                    // a User, shown, and saved as the current user together with the raw JSON.
                    if (res.flag == com.teltalio.model.response.Response.FLAG.FAIL) {

                    } else {
                        user = User.onParseResponse((JSONObject) res.data);
                        if (user == null) {
                            showToastMessage("获取用户信息错误");
                            return;
                        }
                        putInfo();
                        UnionApplication.onSaveCurrentUser(user, (JSONObject) res.data);
                    }
                }
            };
        }
        task.excute();
    }

    /**
     * Dispatches taps by view id, covering both this layout's rows and the photo popup's buttons,
     * since the popup is built with this activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.up_sex) {    //sex
            Intent intent = new Intent(this, SexDialog.class);
            intent.putExtra("sex", tvSex.getText().toString());
            // The sex chosen in SexDialog returns under TO_SELECT_PHOTO. Only the label changes
            // here; the server update happens later, in doBack.
            startActivityForResult(intent, TO_SELECT_PHOTO);

        } else if (id == R.id.bank_card) {    //银行卡绑定 银行卡账号

            // Request code 10 returns to onActivityResult, where a result code of 3 sets isModify.
            startActivityForResult(new Intent(this, BankCardActivity.class), 10);

        } else if (id == R.id.header_left) {
            doBack();

        } else if (id == R.id.rout) {
            // Shows the photo popup only when the camera permission is already held; otherwise the
            // request is handed to the base class's onCheckResult.
            if (RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.CAMERA)) {
                startAnimation();
            } else {
                this.onCheckResult(android.support.v4.content.PermissionChecker.PERMISSION_GRANTED, Manifest.permission.CAMERA);
            }

        } else if (id == R.id.btn_take_photo) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            camera();
        } else if (id == R.id.zhifubaokaifa) {   //黄色字
            // With no linked Alipay account, getBankCard fetches the auth configuration and starts
            // Alipay authorisation; otherwise the account page opens with source "3", the code
            // this class pairs with the Alipay list.
            if (list_AliPay.size() == 0) {
                getBankCard();
            } else {
                Put_Select_An_AccountActivity.lanuch(this, "3");
            }

        } else if (id == R.id.weixinkaifa) {     //蓝色字
            if (list_WX.size() == 0) {
                // bs is kept in a field because mWxPayHandlerListener reads its WeiXin app id
                // again when authorisation completes.
                bs = UnionApplication.getBusinessAreaSetting();
                // The concatenation turns a null app id into the text "null", which is not empty,
                // so this check rejects only an empty id.
                if (!TextUtils.isEmpty("" + bs.getWXAppID())) {
                    mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
                    // With no linked WeiXin account, authorisation starts and its result arrives
                    // in mWxPayHandlerListener; otherwise the account page opens with source "1".
                    mWeiXinManager.registCallBack(mWxPayHandlerListener).auth(this);
                } else
                    {
                      showToastMessage("当前渠道未开放，请稍后再试");
                    }
            } else {
                Put_Select_An_AccountActivity.lanuch(this, "1");
            }

        } else if (id == R.id.zhifubaogonggupo) {
            Put_Select_An_AccountActivity.lanuch(this, "3");
        } else if (id == R.id.weixigonggupo) {
            Put_Select_An_AccountActivity.lanuch(this, "1");
        } else if (id == R.id.btn_pick_photo) {
            gallery();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        } else if (id == R.id.cash_card) {
            // Starts the cash-card flow: query the bank card first, then route by Status or ask
            // for the payment password.
            getData();
        } else if (id == R.id.item_name) {    //昵称
            // The dialog reports back through updateUserNameOk or updateUserNameCancel, which this
            // activity implements.
            updateUserNameDialog = UpdateUserNameDialog.getInstance(user.getName(), this);
            updateUserNameDialog.show(getSupportFragmentManager(), "");

        }
    }

    /**
     * Undoes the registrations made in initView, getBankCard and the WeiXin tap; the managers
     * exist only if those taps happened, hence the null checks. Any exception during cleanup is
     * ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBroadCastReceiver);
            if (mAlipayManager != null) {
                mAlipayManager.unRegistCallBack(mAlipayListener);
            }
            if (mWeiXinManager != null)
                mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
        } catch (Exception e) {
        }
    }

    /**
     * After the base back handling, sends an update only when the sex text differs from the
     * baseline putInfo stored. For example, baseline "男" and a chosen "女" makes dealSubmit send
     * Gender "0". If putInfo never ran the baseline is "", so any non-empty label triggers a
     * submit.
     */
    @Override
    protected void doBack() {    //销毁
        super.doBack();
        if (!sexstring.equals(tvSex.getText().toString().trim())) {
            dealSubmit();
        }
    }

    /**
     * Set on the WeiXin tap and read again by the WeiXin listener for the app id.
     */
    private BusinessAreaSetting bs;
    /**
     * Built on the first sigin call and reused afterwards.
     */
    private CustomerAsyncTask signTask = null;
    CustomerAsyncTask task;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    /**
     * 查询当前用户是已经绑定过银行卡   无密码就必须要有密码
     */
    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在查询银行卡...");
                    }

                    @Override
                    public void onError(Object s) {
                        cancelProgress();
                        if (s != null) {
                            showToastMessage(s.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                            if (!TextUtils.isEmpty("" + Status)) {
                                if ("1002".equals(Status)) { //去审核驳回的页面
                                    Review_and_dismissalActivity.lanuch(ProfileUserInfoActivity.this, mianXiQia_Register_inFO, "1", FailInfo);
                                } else if ("1001".equals(Status)) { //审核中什么都不做
                                } else {//去查看自己已有的金额的页面
                                    My_Cash_Card_Activity.lanuch(ProfileUserInfoActivity.this, mianXiQia_Register_inFO, "1");
                                }
                            }
                        } else {
                            // A NoPayPwd of "1" or empty means no payment password is set, so only
                            // a prompt is shown; otherwise the password dialog opens unless the
                            // card is under review.
                            if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())) {
                                showToastMessage("没有设置支付密码，请设置");
                            } else
                            {
                                if (!"1001".equals(Status))  //为审核中的保持不动
                                {
                                    dialog();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取授权配置接口
     */
    private void getBankCard() {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getAuthCodeConfig(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), "3",
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在查询配置信息...");
                    }

                    @Override
                    public void onError(Object s) {
                        cancelProgress();
                        if (s != null) {
                            showToastMessage(s.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd", "mResponse=" + o.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(o.toString());
                            String msg = MianXiQia_Request.getshangquaninfo(o.toString());
                            if ("1000".equals(MsgCode)) {
                                map = parseAuthInfo(o.toString());

                                AlipayParam param = new AlipayParam();
                                param.payString = map.get("authInfo");
                                // The manager is created and given its listener only once, with
                                // the appid from the first successful reply; later replies reuse
                                // it and only pass a new authInfo.
                                if (mAlipayManager == null) {
                                    mAlipayManager = AlipayManager.getInstance(map.get("appid"));
                                    mAlipayManager.registCallBack(mAlipayListener);
                                }
                                mAlipayManager.auth(ProfileUserInfoActivity.this, param);
                            } else {
                                showToastMessage("" + msg);
                            }
                        } catch (Exception e) {
                            Log.i("aasd", "e=" + e.toString());
                        }
                    }
                });
    }


    /**
     * Shows the payment-password dialog. When input finishes, getdata stores the password and, on
     * first use, creates asyncTask, so it must run before asyncTask.excute.
     */
    private void dialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                showProgress("正在提交申请...");
                dialog.dismiss();
                getdata(str);
                asyncTask.excute();
            }
        });
    }


    @Override
    public void ok(String pin) {
        showProgress("正在提交申请...");
        dialog.dismiss();
        getdata(pin);
        asyncTask.excute();
    }

    /**
     * Holds the password last entered; getdata writes it and the reused verify task reads it in
     * doInBack, so each run sends the latest entry.
     */
    String RequestParam = "";

    private void getDatas(String passwd) {
        String RequestParam = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase() + "& Money=" + 0 + "";
        getApi().getWithdraw(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在提交申请...");
            }

            @Override
            public void onError(Object s) {
                cancelProgress();
                if (s != null) {
                    showToastMessage(s.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                if (mResponse != null) {
                    JSONObject jsonObject = (JSONObject) mResponse.data;
                    if (jsonObject != null && jsonObject.length() <= 0) {
                    }
                    if (mResponse.flag == 0) {
                        showToastMessage(mResponse.errorMessage);
                    }
                }
            }
        });
    }
    int resultCodeInt = -100;
    /**
     * Creates the verify task only once; on later calls it only updates RequestParam, and the
     * caller runs the task. On SUCCESS the task routes by Status exactly as getData does for a
     * flag-0 reply, and the progress bar is cancelled on every path.
     */
    private void getdata(String passwd) {
        RequestParam = passwd;
        if (asyncTask == null) {
            asyncTask = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res;

                @Override
                public void doInBack() {
                    try {
                        // An exception here leaves res as it was, which is null on the first run;
                        // onPosExcute's catch then turns that into the network toast.
                        res = getUnionApi().getVerify_Payment_Password(UnionApplication.getBusinessAreaID(),UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),RequestParam);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    try {
                       if (res.flag == com.teltalio.model.response.Response.FLAG.SUCCESS) {

                                if (!TextUtils.isEmpty("" + Status)) {
                                    if ("1002".equals(Status)) { //去审核驳回的页面
                                        Review_and_dismissalActivity.lanuch(ProfileUserInfoActivity.this, mianXiQia_Register_inFO, "1", FailInfo);
                                    } else if ("1001".equals(Status)) { //审核中什么都不做
                                    } else {//去查看自己已有的金额的页面
                                        My_Cash_Card_Activity.lanuch(ProfileUserInfoActivity.this, mianXiQia_Register_inFO, "1");
                                    }
                                }
                       }
                        if (res.flag == com.teltalio.model.response.Response.FLAG.FAIL) {
                            showToastMessage(res.errorMessage);
                            cancelProgress();
                        } else {
                            cancelProgress();
                        }
                    } catch (Exception e) {
                        cancelProgress();
                        showToastMessage("对不起，请检查网络！");
                    }
                }
            };
        }
    }

    private void getverifypaymentpassword(String passwd) {
        String s = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase() + "& Money=" + 0 + "";
    }

    private UpdateUserNameDialog updateUserNameDialog;

    /**
     * An empty name keeps the dialog open with a prompt. A non-empty name closes the dialog,
     * becomes the name field, and is submitted together with the current sex label.
     */
    @Override
    public void updateUserNameOk(String name) {
        if (StringUtil.isEmpty(name)) {
            showToastMessage("请输入用户名称");
        } else {
            updateUserNameDialog.dismiss();
            this.name = name;
            dealSubmit();
        }
    }

    @Override
    public void updateUserNameCancel() {

    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }

    private InputPasswordDialog dialog;
    CustomerAsyncTask asyncTask;

    private File tempFile;
    /**
     * URI of the crop output file; it is kept in a field because the PHOTO_REQUEST_CUT result
     * decodes from it when no bitmap comes back in the extras.
     */
    private Uri tempFiles;

    /**
     * 从图库中选择图片
     */
    public void gallery() {
        // 利用系统自带的相册程序获取图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照获取图片
     */
    public void camera() {
        // 利用系统自带的相机应用:拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * Name sent by dealSubmit; putInfo sets it from the user and updateUserNameOk replaces it with
     * the newly entered name.
     */
    String name = "";
    /**
     * Sex label recorded by putInfo, used by doBack as the value to compare against.
     */
    String sexstring = "";
    private AddPicturePopupWindowUI popupWindow;

    // 从底部居中弹出
    private void startAnimation() {
        // The popup is built once with this activity as its click listener, so its take-photo and
        // pick-photo buttons reach onClick. It is anchored to the bank_card view's window at the
        // bottom centre.
        if (popupWindow == null) {
            popupWindow = new AddPicturePopupWindowUI(this, this);
        }
        popupWindow.showAtLocation(this.findViewById(R.id.bank_card), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setFace() {
        new AlertDialog.Builder(this).setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery,
                                        IMAGE_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Nothing is handled when the result is RESULT_CANCELED, and super is always called
     * afterwards. The TO_SELECT_PHOTO branch reads data without a null check, so it relies on
     * SexDialog returning an intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED)
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:

                    if (HasSDCardUtil.hasSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory() + IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(
                                ProfileUserInfoActivity.this,
                                "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case TO_SELECT_PHOTO:
                    isModify = true;
                    tvSex.setText(data.getStringExtra("sex"));
                    break;
                // Re-creates the file at the path given to camera and sends it to crop; the
                // cropped output is written back to the same file name.
                case PHOTO_REQUEST_CAMERA:    //相机
                    if (hasSdcard()) {
                        tempFile = new File(Environment
                                .getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        // 对相机拍照图片进行剪切
                        crop(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(ProfileUserInfoActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:    //相册
                    if (data != null) {
                        // 得到图片的全路径
                        crop(data.getData());
                    }
                    break;
                // 取得裁剪后的图片
                case PHOTO_REQUEST_CUT:
                    // crop asks for return-data false with an output URI, so when the "data" extra
                    // is missing the bitmap is decoded from tempFiles instead; it is uploaded only
                    // if one of the two produced a bitmap.
                    try {
                        bitmap = data.getParcelableExtra("data");

                    } catch (Exception e) {

                    }
                    if (bitmap == null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(tempFiles));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        sendBitmap();
                    }
                    break;
                // Request code 10 comes from BankCardActivity; a result code of 3 sets isModify.
                case 10:
                    if (resultCode == 3) {
                        isModify = true;
                    }
                    break;
            }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪原始的图片
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 取出裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
        }
    }

    @SuppressLint("NewApi")
    private void dealSex() {
        final String[] items = new String[]{"男", "女"};
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("性别")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvSex.setText(items[which]);

                    }
                }).show();
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", false);
        // Stored in a field because the result handler needs this URI for its fallback decode.
        tempFiles = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + PHOTO_FILE_NAME);
        intent.putExtra("output", tempFiles);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the name field, an empty area code, the user's current ids and birthday, and a gender
     * derived from the label: "女" becomes "0" and anything else "1". On success it toasts and
     * reruns getUserInfo, whose putInfo resets the sexstring baseline to the saved value.
     */
    private void dealSubmit() {
        UnionApplication.getCurrentUser().getUserAccount();
        String Name = name;
        String AreaCode = "";
        String CertNo = user.getIds();
        String Birthday = user.getBirthday();

        String Gender = tvSex.getText().toString().equals("女") ? "0" : "1";
        getApi().updateUserInfo(UnionApplication.getMemberID() , UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), Name, AreaCode, CertNo, Gender, Birthday, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Object s) {
                cancelProgress();
                if (s != null)
                    showToastMessage(s.toString());
            }

            @SuppressWarnings("unused")
            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                // A flag of 0 is handled as failure, with the server's message shown in the toast.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    showToastMessage("修改成功!");
                    getUserInfo();
                }
            }
        });
    }

    /**
     * Last cropped head image; written by the PHOTO_REQUEST_CUT result and read by sendBitmap and
     * by the upload listener.
     */
    private Bitmap bitmap;
    private byte[] photodata;

    /**
     * compressImage brings the JPEG encoding to about 100 KB, but the decoded result is re-encoded
     * here as PNG. PNG is lossless and ignores the quality value, so the uploaded bytes can be
     * larger than that bound. The bytes are sent with the tag "send".
     */
    private void sendBitmap() {
        UnionApplication.getCurrentUser().getUserAccount();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        compressImage(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
        photodata = out.toByteArray();
        getApi().sendbyte(UnionApplication.getBusinessAreaID(), photodata, "send", mUploadListener);

    }

    /**
     * Only completion is handled: it shows the field bitmap as a round head photo, and an upload
     * error leaves the old photo on screen.
     */
    private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {
        @Override
        public void onStart(String responsetag, long length) {
        }

        @Override
        public void onTransferred(String responsetag, long length) {
        }

        @Override
        public void onError(String responsetag, String error) {
        }

        @Override
        public void onCompelete(String responsetag, Response result) {
            putHeadLogo(bitmap, headImg);
        }
    };


    // 显示圆形头像
    private void putHeadLogo(Bitmap bitmap, ImageView imageView) {
        // BMapUtil.toRoundBitmap produces the round version that replaces the image.
        imageView.setImageBitmap(BMapUtil.toRoundBitmap(bitmap));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {        //退出处理
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            doBack();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Shared by the header photo and every row in both adapters; a failed load shows the default
     * head icon, also rounded.
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            putHeadLogo(bitmap, view);
        }

        @Override
        public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
            view.setImageBitmap(BMapUtil.toRoundBitmap(BMapUtil.drawableToBitamp(getResources().getDrawable(R.drawable.icon_my_head_default))));
        }
    };

    /**
     * Re-encodes as JPEG while the integer size in KB stays above 100, so anything up to 101 KB
     * minus one byte passes. Quality is lowered only after each encode, so a large image is
     * re-encoded at 100 again, then 90, 80 and so on; a 300 KB first pass is retried at 100 before
     * any reduction. The final bytes are decoded back into a new Bitmap.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //第一次压缩
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //循环判断如果压缩后图片是否大于100kb，大于继续压缩
        int options = 100;

        while (baos.toByteArray().length / 1024 > 100) {
            //重置baos即清空baos
            baos.reset();
            //每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Runs signIn for the business-area account in the background and saves the returned data
     * object as the member's sign info; the task is built once and reused.
     */
    private void sigin() {
        if (signTask == null) {
            signTask = new CustomerAsyncTask(this) {
                com.teltalio.model.response.Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
                }

                @Override
                public void onPosExcute() {
                    cancelProgress();
                    super.onPosExcute();
                    UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
                }
            };
        }
        signTask.excute();
    }

    /**
     * 查询用户授权的所有
     */
    private void getDatauid() {

        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getUserInformation(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(), "8", "", new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询中...");
            }

            @Override
            public void onError(Object s) {
                cancelProgress();
                if (s != null) {
                    showToastMessage(s.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd", "mResponse=" + o.toString());
                try {
                    String MsgCode = MianXiQia_Request.getshangquancode(o.toString());
                    String msg = MianXiQia_Request.getshangquaninfo(o.toString());
                    if ("1000".equals(MsgCode)) {
                        list_WX = getWeiXin(o.toString());
                        list_AliPay = getZhiFuBao(o.toString());
                        adapter = new Put_Select_Adapter(ProfileUserInfoActivity.this);
                        adapterzhifubao = new Put_ZhiFuBao_Adapter(ProfileUserInfoActivity.this);
                        weixin_recy.setAdapter(adapter);
                        zhifubao_recy.setAdapter(adapterzhifubao);
                        adapter.setList(list_WX);
                        adapter.notifyDataSetChanged();
                        adapterzhifubao.setList(list_AliPay);
                        adapterzhifubao.notifyDataSetChanged();
                        if (list_WX.size() > 0) {
                            weixnguanlian.setText("已关联");
                            if (list_WX.size() > 2) {
                                weixigonggupo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            weixnguanlian.setText("未关联");
                            weixigonggupo.setVisibility(View.GONE);
                        }
                        if (list_AliPay.size() > 0) {
                            zhifubaoguanlian.setText("已关联");
                            if (list_AliPay.size() > 2) {
                                zhifubaogonggupo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            zhifubaoguanlian.setText("未关联");
                            zhifubaogonggupo.setVisibility(View.GONE);
                        }
                    } else {
                        showToastMessage("" + msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Lists the linked WeiXin accounts. setList stores the caller's list reference, so the caller
     * must call notifyDataSetChanged. A row's xuanzhong button asks to unbind that account with
     * source "1".
     */
    public class Put_Select_Adapter extends RecyclerView.Adapter<Put_Select_Adapter.MyViewHolder> {
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;
        private Context context;

        public Put_Select_Adapter(Context context) {
            this.context = context;
            list = new ArrayList<>();
            layoutInflater = LayoutInflater.from(context);
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.put_look_at_more_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // Every row map is built with a Name and a ThirdUserID key, so a field missing
                // from the JSON shows as an empty string rather than "null".
                holder.name.setText("昵称：" + list.get(position).get("Name"));
                ImageUtils.getInstace(ProfileUserInfoActivity.this).display(holder.image, list.get(position).get("HeadImage"), callBack);

                holder.xuanzhong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog_put("1", "" + list.get(position).get("ThirdUserID"));
                    }
                });
                holder.quxiaoguanlian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {

            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private Button xuanzhong;
            private MyImageView image;
            private RelativeLayout quxiaoguanlian;

            MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                xuanzhong = (Button) itemView.findViewById(R.id.xuanzhong);
                image = (MyImageView) itemView.findViewById(com.geetest.sdk.R.id.image);
                quxiaoguanlian = (RelativeLayout) itemView.findViewById(R.id.quxiaoguanlian);
            }
        }
    }

    /**
     * Same layout and behaviour as Put_Select_Adapter, but for the Alipay list; unbinding uses
     * source "3".
     */
    public class Put_ZhiFuBao_Adapter extends RecyclerView.Adapter<Put_ZhiFuBao_Adapter.MyViewHolder> {
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;
        private Context context;

        public Put_ZhiFuBao_Adapter(Context context) {
            this.context = context;
            list = new ArrayList<Map<String, String>>();
            layoutInflater = LayoutInflater.from(context);
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.put_look_at_more_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                holder.name.setText("昵称：" + list.get(position).get("Name"));
                ImageUtils.getInstace(ProfileUserInfoActivity.this).display(holder.image, list.get(position).get("HeadImage"), callBack);

                holder.xuanzhong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_put("3", "" + list.get(position).get("ThirdUserID"));
                    }
                });


                holder.quxiaoguanlian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private Button xuanzhong;
            private MyImageView image;
            private RelativeLayout quxiaoguanlian;

            MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                xuanzhong = (Button) itemView.findViewById(R.id.xuanzhong);
                image = (MyImageView) itemView.findViewById(com.geetest.sdk.R.id.image);
                quxiaoguanlian = (RelativeLayout) itemView.findViewById(R.id.quxiaoguanlian);
            }
        }
    }

    private void getDatashuju() {   //刷新adapter
        adapter = new Put_Select_Adapter(this);
        adapterzhifubao = new Put_ZhiFuBao_Adapter(this);
        weixin_recy.setAdapter(adapter);
        zhifubao_recy.setAdapter(adapterzhifubao);
        adapter.setList(list_WX);
        adapter.notifyDataSetChanged();
        adapterzhifubao.setList(list_AliPay);
        adapterzhifubao.notifyDataSetChanged();
        if (list_WX.size() > 0) {
            weixnguanlian.setText("已关联");
            if (list_WX.size() > 2) {
                weixigonggupo.setVisibility(View.VISIBLE);
            }
        } else {
            weixnguanlian.setText("未关联");
            weixigonggupo.setVisibility(View.GONE);
        }
        if (list_AliPay.size() > 0) {
            zhifubaoguanlian.setText("已关联");
            if (list_AliPay.size() > 2) {
                zhifubaogonggupo.setVisibility(View.VISIBLE);
            }
        } else {
            zhifubaoguanlian.setText("未关联");
            zhifubaogonggupo.setVisibility(View.GONE);
        }

    }

    private Put_Select_Adapter adapter;
    private Put_ZhiFuBao_Adapter adapterzhifubao;

    /**
     * 解除绑定的
     *
     * @param source
     * @param ThirdUserID
     */
    private void getUnRelation(final String source, final String ThirdUserID) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getUnRelation(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(), "8", source, ThirdUserID, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在解绑中...");
            }

            @Override
            public void onError(Object s) {
                cancelProgress();
                if (s != null) {
                    showToastMessage(s.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd", "mResponse=" + o.toString());
                try {
                    String MsgCode = MianXiQia_Request.getshangquancode(o.toString());
                    String msg = MianXiQia_Request.getshangquaninfo(o.toString());
                    if ("1000".equals(MsgCode)) {
                        showToastMessage("解绑成功");
                        //刷新
                        getDatauid();


                    } else {
                        showToastMessage("" + msg);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Filled by getBankCard from the auth configuration and read by RefreshBroadCastReceiver for
     * the appid. That broadcast comes only from the Alipay listener, which getBankCard registers
     * after setting this map.
     */
    private Map<String, String> map = null;

    /**
     * Reads authInfo and appid from the Data object. Invalid JSON yields an empty map, and a
     * missing Data object throws a NullPointerException, which is not caught here and reaches the
     * caller's catch.
     */
    public static Map<String, String> parseAuthInfo(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject authData = jsonObject.optJSONObject("Data");
            map.put("authInfo", authData.optString("authInfo"));
            map.put("appid", authData.optString("appid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Confirmation dialog for unbinding; submit closes it and calls getUnRelation with the given
     * source and id, and cancel only closes it.
     */
    private void dialog_put(String source, String ThirdUserID) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_put, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getUnRelation(source, ThirdUserID);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(Dialog dialog, boolean isOk, boolean isForces) {
        super.onClick(dialog, isOk, isForces);
        dialog.dismiss();
        if (isOk) {
            goSetting();
        }
    }

    private WeiXinManager mWeiXinManager = null;
    /**
     * On completion the returned auth code, source "1" and the WeiXin app id from bs open the
     * phone-binding page; errors only toast, and a cancel does nothing.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
        @Override
        public void onError(int errorCode, String msg) {
            showToastMessage("授权失败!");
            Log.i("aasd", "errorCode=" + errorCode);
        }

        @Override
        public void onCompelete(Object data) {
            Log.i("aasd", "data=" + data);  //拿到了授权码
            Put_Associated_Obile_PhoneActivity.lanuch(ProfileUserInfoActivity.this, "1", data.toString(), bs.getWXAppID());


        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Parses Data.WX into at most three row maps, so a reply with five accounts keeps the first
     * three. optString turns each missing field into an empty string. A missing Data object or WX
     * array throws a NullPointerException, which the JSONException catch does not cover.
     */
    public static List<Map<String, String>> getWeiXin(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray authData = jsonObject.optJSONObject("Data").optJSONArray("WX");
            int zhangdu = authData.length();
            if (zhangdu > 3) {
                zhangdu = 3;
            }
            for (int i = 0; i < zhangdu; i++) {
                JSONObject jsonObjects = authData.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("ID", jsonObjects.optString("ID"));
                map.put("ThirdUserID", jsonObjects.optString("ThirdUserID"));
                map.put("ThirdID", jsonObjects.optString("ThirdID"));
                map.put("UserID", jsonObjects.optString("UserID"));
                if (!TextUtils.isEmpty(jsonObjects.optString("HeadImage"))) {
                    if (jsonObjects.optString("HeadImage").substring(0, 5).toString().equals("https")) {
                        map.put("HeadImage","http"+jsonObjects.optString("HeadImage").substring(5));
                    }else
                    {
                        map.put("HeadImage", jsonObjects.optString("HeadImage"));

                    }
                }
                else {
                    map.put("HeadImage", jsonObjects.optString("HeadImage"));
                }
                map.put("EntryTime", jsonObjects.optString("EntryTime"));
                map.put("Name", jsonObjects.optString("Name"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same parsing as getWeiXin, applied to the Data.AliPay array and capped at three entries.
     */
    public static List<Map<String, String>> getZhiFuBao(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray authData = jsonObject.optJSONObject("Data").optJSONArray("AliPay");
            int zhangdu = authData.length();
            if (zhangdu > 3) {
                zhangdu = 3;
            }
            for (int i = 0; i < zhangdu; i++) {
                JSONObject jsonObjects = authData.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("ID", jsonObjects.optString("ID"));
                map.put("ThirdUserID", jsonObjects.optString("ThirdUserID"));
                map.put("ThirdID", jsonObjects.optString("ThirdID"));
                map.put("UserID", jsonObjects.optString("UserID"));
                if (!TextUtils.isEmpty(jsonObjects.optString("HeadImage"))) {
                    if (jsonObjects.optString("HeadImage").substring(0, 5).toString().equals("https")) {
                        map.put("HeadImage","http"+jsonObjects.optString("HeadImage").substring(5));
                    }else
                    {
                        map.put("HeadImage", jsonObjects.optString("HeadImage"));

                    }
                }
                else {
                    map.put("HeadImage", jsonObjects.optString("HeadImage"));
                }
                map.put("EntryTime", jsonObjects.optString("EntryTime"));
                map.put("Name", jsonObjects.optString("Name"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private RefreshBroadCastReceiver refreshBroadCastReceiver;

    /**
     * Receives the Alipay auth code sent by mAlipayListener and opens the phone-binding page with
     * source "3" and the appid saved in map.
     */
    class RefreshBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("aasd", " intent.getStringExtra(\"getAuthCode\");=" + intent.getStringExtra("getAuthCode"));
            Put_Associated_Obile_PhoneActivity.lanuch(ProfileUserInfoActivity.this, "3", intent.getStringExtra("getAuthCode"), map.get("appid"));
        }
    }

    private AlipayManager mAlipayManager = null;
    /**
     * The data object is cast to AuthResult. An empty auth code shows a retry toast; otherwise the
     * code is broadcast locally to RefreshBroadCastReceiver. A failed cast is only logged.
     */
    private AlipayListener mAlipayListener = new AlipayListener() {
        @Override
        public void onError(int errorCode, String msg) {
            showToastMessage("授权失败!");
        }

        @Override
        public void onCompelete(Object data) {
                Log.i("aasd", "bbb=" + data);
                try {
                    AuthResult authResult = (AuthResult) data;
                    if (TextUtils.isEmpty(authResult.getAuthCode())) {//授权码
                        showToastMessage("获取不到授权信息，请重试");
                    } else {
                        // Appending "" makes the extra a string even if getAuthCode returns a
                        // non-String value.
                        LocalBroadcastManager.getInstance(ProfileUserInfoActivity.this).sendBroadcast(new Intent("profileuserinfoactivityzhifubao").putExtra("getAuthCode", authResult.getAuthCode() + ""));
                    }
                } catch (Exception e) {
                    Log.i("aasd", "eeee=" + e.toString());
                }
        }

        @Override
        public void onCancel() {
        }
    };

}
