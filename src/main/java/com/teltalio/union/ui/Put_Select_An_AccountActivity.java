/*
 * Lists the WeChat accounts (source "1") or Alipay accounts (any other source) linked to the
 * current member, and lets the user unlink one or start linking a new one. initView loads the list
 * through getDatauid, whose parser output fills a fresh Put_Select_Adapter. Each row's button
 * opens a confirm dialog that calls getUnRelation, which reloads the list on success. Linking
 * WeChat runs WeChat auth and passes the result straight to Put_Associated_Obile_PhoneActivity.
 * Linking Alipay first fetches auth settings into the shared map, runs Alipay auth, then sends the
 * auth code through a local broadcast whose receiver reads the appid from that same map.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.alipay.AuthResult;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.FitHeightTextView;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides both click hooks of its base class. The local receiver and the two third-party auth
 * callbacks registered here are released in onDestroy.
 */
public class Put_Select_An_AccountActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "Put_Associated_Obile_PhoneActivity";
    /**
     * One row per linked account; it is hidden and zanwuxinxi shown instead when the parsed list
     * is empty.
     */
    private RecyclerView Hot_Commodities_GengDuo;
    private Put_Select_Adapter adapter;
    /**
     * Holds the most recently parsed account list; each successful load replaces it whole.
     */
    private List<Map<String, String>> mList;
    private RefreshBroadCastReceiver refreshBroadCastReceiver;
    /**
     * "1" selects WeChat and any other non-empty value selects Alipay, both for the screen texts
     * and for which JSON array is parsed.
     */
    private String source;
    private User user;
    private Button tijiao;
    private FitHeightTextView biaoti, fasong, zanwuxinxi;
    /**
     * Re-read from UnionApplication before each WeChat step; its WX app ID is handed on to the
     * next screen.
     */
    private BusinessAreaSetting bs;

    /**
     * The extra is built as "" + source, so a null argument arrives as the text "null", which is
     * not "1" and so takes the Alipay branch.
     */
    public static void lanuch(Context context, String source) {
        Intent intent = new Intent(context, Put_Select_An_AccountActivity.class);
        intent.putExtra("source", "" + source);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_put_select_an_account;
    }

    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        setTitle("");
        source = getIntent().getStringExtra("source");
        // Starts map as an empty map so the broadcast receiver can call map.get before getBankCard
        // has stored any settings.
        map = new HashMap<>();
        // Registers this screen in ExitClient.activityListTiXian; the back key and header_left
        // both go through ExitClient.exitClienTiXian instead of finishing here.
        ExitClient.activityListTiXian.add(this);
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        mList = new ArrayList<>();
        biaoti = (FitHeightTextView) findViewById(R.id.biaoti);
        zanwuxinxi = (FitHeightTextView) findViewById(R.id.zanwuxinxi);
        Hot_Commodities_GengDuo.setLayoutManager(new LinearLayoutManager(this));

        // The list request starts before the title and button texts are set; its result arrives
        // later through the ApiListener callbacks.
        getDatauid(source);
        if (!TextUtils.isEmpty(source)) {
            if (source.equals("1")) {
                biaoti.setText("微信账号");
                tijiao.setText("新增关联账号");
                bs = UnionApplication.getBusinessAreaSetting();
                // With an empty WX app ID the button only turns grey and a toast is shown; the
                // click listener stays attached.
                if (TextUtils.isEmpty("" + bs.getWXAppID())) {
                    showToastMessage("当前渠道未开放，请稍后再试");
                    tijiao.setBackgroundResource(R.drawable.bg_inputpwd_huise_1_button);
                }

            } else {
                biaoti.setText("支付宝账号");
                tijiao.setText("新增关联账号");
            }
        }


        // 注册广播,接收支付宝授权码
        refreshBroadCastReceiver = new RefreshBroadCastReceiver();
        // The action string must match the one sent by mAlipayListener, or the Alipay auth code
        // never reaches RefreshBroadCastReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshBroadCastReceiver, new IntentFilter("putselectanaccountzhifubao"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                // The header back button and the hardware back key share this exit path.
                ExitClient.exitClienTiXian();
                break;
            case R.id.tijiao:
                ExitClient.exitClienPaw();
                if (!TextUtils.isEmpty(source)) {
                    if (source.equals("1")) {
                        // Settings are read again at click time so WeiXinManager gets the current
                        // WX app ID.
                        bs = UnionApplication.getBusinessAreaSetting();
                        mWeiXinManager = WeiXinManager.getInstance(bs.getWXAppID());
                        // registCallBack returns the manager, so auth runs on the same instance
                        // that now holds mWxPayHandlerListener.
                        mWeiXinManager.registCallBack(mWxPayHandlerListener).auth(this);
                    } else {
                        // Alipay needs auth settings from the server first; the auth itself starts
                        // only after getBankCard's request succeeds.
                        getBankCard();
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception during unregistering is swallowed, so teardown continues; the two managers
        // are released only if they were created.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBroadCastReceiver);
            if (mAlipayManager != null) {
                mAlipayManager.unRegistCallBack(mAlipayListener);
            }
            if (mWeiXinManager != null) {
                mWeiXinManager.unRegistCallBack(mWxPayHandlerListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 物理键监听
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling in super.onKeyDown does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitClient.exitClienTiXian();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

    /**
     * The parameter shadows the source field; getUnRelation passes the same value back in when it
     * reloads.
     */
    private void getDatauid(final String source) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getUserInformation(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(),
                "8", "", new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在查询中...");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        String mResponse = o.toString();
                        Log.i("aasd", "mResponse=" + mResponse.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(mResponse);
                            String msg = MianXiQia_Request.getshangquaninfo(mResponse);
                            // Only a code of "1000" counts as success; any other code shows the
                            // server's message as a toast.
                            if ("1000".equals(MsgCode)) {
                                adapter = new Put_Select_Adapter(Put_Select_An_AccountActivity.this);
                                // An empty list is set before attaching the adapter so
                                // getItemCount has a list if the RecyclerView queries it before
                                // parsing finishes.
                                adapter.setList(new ArrayList<Map<String, String>>());
                                Hot_Commodities_GengDuo.setAdapter(adapter);
                                // Any exception while parsing ends this callback quietly, with no
                                // toast and the previous list left on screen.
                                if (source.equals("1")) {
                                    mList = getWeiXin(mResponse);
                                } else {
                                    mList = getZhiFuBao(mResponse);
                                }

                                // For example, a Data object whose array is empty yields size 0,
                                // which shows zanwuxinxi and hides the list.
                                if (mList.size() == 0) {
                                    zanwuxinxi.setVisibility(View.VISIBLE);
                                    Hot_Commodities_GengDuo.setVisibility(View.GONE);
                                } else {
                                    zanwuxinxi.setVisibility(View.GONE);
                                    Hot_Commodities_GengDuo.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is built on every successful load, so a reload
                                // after unlinking replaces all old rows.
                                adapter.setList(mList);
                                adapter.notifyDataSetChanged();
                            } else {
                                showToastMessage("" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private WeiXinManager mWeiXinManager = null;
    /**
     * Receives the WeChat auth outcome; a cancel does nothing and leaves the user on this screen.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
        @Override
        public void onError(int errorCode, String msg) {
            showToastMessage("授权失败!");
            Log.i("aasd", "errorCode=" + errorCode);
        }

        @Override
        public void onCompelete(Object data) {
            Log.i("aasd", "data=" + data);

            // Type "1" tells the next screen the data is a WeChat auth result; the WX app ID from
            // bs goes along with it.
            Put_Associated_Obile_PhoneActivity.lanuch(Put_Select_An_AccountActivity.this, "1", data.toString(), bs.getWXAppID());
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Fetches Alipay auth settings (request type "3") and starts Alipay auth with them.
     */
    private void getBankCard() {

        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getAuthCodeConfig(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                "3", new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在查询配置信息...");

                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        String mResponse = o.toString();
                        Log.i("aasd", "mResponse=" + mResponse.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(mResponse);
                            String msg = MianXiQia_Request.getshangquaninfo(mResponse);
                            if ("1000".equals(MsgCode)) {
                                // parseAuthInfo stores "authInfo" and "appid"; the receiver later
                                // reads "appid" from this same field.
                                map = parseAuthInfo(mResponse);
                                AlipayParam mAlipayParam = new AlipayParam();
                                mAlipayParam.payString = map.get("authInfo");
                                // The manager is created and its callback registered only once per
                                // activity, so later taps reuse the appid from the first
                                // successful response.
                                if (mAlipayManager == null) {
                                    mAlipayManager = AlipayManager.getInstance(map.get("appid"));
                                    mAlipayManager.registCallBack(mAlipayListener);
                                }
                                // Starts auth with the server-supplied authInfo string as
                                // payString.
                                mAlipayManager.auth(Put_Select_An_AccountActivity.this, mAlipayParam);
                            } else {
                                showToastMessage("" + msg);
                            }
                        } catch (Exception e) {
                            Log.i("aasd", "e=" + e.toString());
                        }

                    }
                });
    }

    private AlipayManager mAlipayManager = null;
    /**
     * Receives the Alipay auth outcome; on success the code goes through a local broadcast rather
     * than opening the next screen directly.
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
                // A result of any other type throws ClassCastException, which the empty catch
                // swallows with no message.
                AuthResult authResult = (AuthResult) data;
                // An empty auth code shows a retry toast and does not broadcast.
                if (TextUtils.isEmpty(authResult.getAuthCode())) {
                    showToastMessage("获取不到授权信息，请重试");
                } else {
                    // Prefixing "" turns the code into a String extra; the action must match the
                    // filter registered in initView.
                    LocalBroadcastManager.getInstance(Put_Select_An_AccountActivity.this).sendBroadcast(new Intent("putselectanaccountzhifubao").putExtra("getAuthCode", "" + authResult.getAuthCode()));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Shared between getBankCard, which fills it, and RefreshBroadCastReceiver, which reads
     * "appid" from it.
     */
    private Map<String, String> map = null;

    /**
     * Returns "authInfo" and "appid" from the Data object; optString gives "" for a missing key,
     * and malformed JSON yields an empty map.
     */
    public static Map<String, String> parseAuthInfo(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.optJSONObject("Data");
            map.put("authInfo", data.optString("authInfo"));
            map.put("appid", data.optString("appid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Copies eight top-level keys of an Alipay auth result into a flat map; missing keys become ""
     * and malformed JSON yields an empty map.
     */
    public static Map<String, String> getzhifubao(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            map.put("success", json.optString("success"));
            map.put("result_code", json.optString("result_code"));
            map.put("app_id", json.optString("app_id"));
            map.put("auth_code", json.optString("auth_code"));
            map.put("scope", json.optString("scope"));
            map.put("alipay_open_id", json.optString("alipay_open_id"));
            map.put("user_id", json.optString("user_id"));
            map.put("target_id", json.optString("target_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Turns Data.WX into one map of seven string fields per entry. Malformed JSON gives an empty
     * list; a missing Data or WX makes a NullPointerException that propagates to the caller.
     */
    public static List<Map<String, String>> getWeiXin(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.optJSONObject("Data");
            JSONArray jsonArray = data.optJSONArray("WX");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("ID", jsonObject.optString("ID"));
                map.put("ThirdUserID", jsonObject.optString("ThirdUserID"));
                map.put("ThirdID", jsonObject.optString("ThirdID"));
                map.put("UserID", jsonObject.optString("UserID"));
                // An empty HeadImage is stored as "" so every map has all seven keys.
                if (!TextUtils.isEmpty(jsonObject.optString("HeadImage"))) {
                    if (jsonObject.optString("HeadImage").startsWith("https")) {
                        map.put("HeadImage", "http" + jsonObject.optString("HeadImage").substring(5));
                    } else {
                        map.put("HeadImage", jsonObject.optString("HeadImage"));
                    }
                } else {
                    map.put("HeadImage", jsonObject.optString("HeadImage"));
                }
                map.put("EntryTime", jsonObject.optString("EntryTime"));
                map.put("Name", jsonObject.optString("Name"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Same mapping as getWeiXin but over the "AliPay" array of Data, with the same error
     * behaviour.
     */
    public static List<Map<String, String>> getZhiFuBao(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.optJSONObject("Data");
            JSONArray jsonArray = data.optJSONArray("AliPay");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("ID", jsonObject.optString("ID"));
                map.put("ThirdUserID", jsonObject.optString("ThirdUserID"));
                map.put("ThirdID", jsonObject.optString("ThirdID"));
                map.put("UserID", jsonObject.optString("UserID"));
                if (!TextUtils.isEmpty(jsonObject.optString("HeadImage"))) {
                    // Same "https" to "http" rewrite as in getWeiXin. A HeadImage shorter than
                    // five characters is kept as it is.
                    if (jsonObject.optString("HeadImage").startsWith("https")) {
                        map.put("HeadImage", "http" + jsonObject.optString("HeadImage").substring(5));
                    } else {
                        map.put("HeadImage", jsonObject.optString("HeadImage"));
                    }
                } else {
                    map.put("HeadImage", jsonObject.optString("HeadImage"));
                }
                map.put("EntryTime", jsonObject.optString("EntryTime"));
                map.put("Name", jsonObject.optString("Name"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }


    /**
     * Inner class, so row binding can call dialog_put and read the activity's source and callBack
     * directly.
     */
    public class Put_Select_Adapter extends RecyclerView.Adapter<Put_Select_Adapter.MyViewHolder> {

        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;
        private Context context;

        public Put_Select_Adapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list without copying; later changes to it show only after
         * notifyDataSetChanged.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(layoutInflater.inflate(R.layout.put_select_an_account_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                holder.name.setText("昵称：" + list.get(position).get("Name"));
                // The load result goes through callBack, which rounds the loaded image or shows
                // the default head icon on failure.
                ImageUtils.getInstace(Put_Select_An_AccountActivity.this).display(holder.image, list.get(position).get("HeadImage"), callBack);

                holder.xuanzhong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time, so the row's ThirdUserID is looked up
                        // when the button is clicked.
                        dialog_put(source, "" + list.get(position).get("ThirdUserID"));
                    }
                });
            } catch (Exception e) {

            }


        }

        @Override
        public int getItemCount() {
            // Fails with a NullPointerException if setList was never called.
            return list.size();
        }

        /**
         * Looks up the name text, avatar and unlink button once per inflated row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private MyImageView image;
            private Button xuanzhong;

            MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                xuanzhong = (Button) itemView.findViewById(R.id.xuanzhong);
                image = (MyImageView) itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Runs when mAlipayListener broadcasts a non-empty auth code.
     */
    class RefreshBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("aasd", " intent.getStringExtra(\"getAuthCode\");=" + intent.getStringExtra("getAuthCode"));
            // Type "3" marks an Alipay auth code; the appid comes from the settings getBankCard
            // stored in map.
            Put_Associated_Obile_PhoneActivity.lanuch(Put_Select_An_AccountActivity.this, "3", intent.getStringExtra("getAuthCode"), map.get("appid"));
        }
    }

    /**
     * Asks the user to confirm unlinking; only the submit button calls getUnRelation, and both
     * buttons close the dialog.
     */
    private void dialog_put(final String source, final String ThirdUserID) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_put, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // setContentView comes after show(), so the custom layout replaces the content that
        // AlertDialog installs when shown.
        dialog.getWindow().setContentView(view);
        // Touches outside the dialog do not close it; only the two buttons do.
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

    /**
     * Unlinks the third-party account ThirdUserID for the account type source, then reloads the
     * list.
     */
    private void getUnRelation(final String source, final String ThirdUserID) {

        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getUnRelation(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), UnionApplication.getMemberID(),
                "8", source, ThirdUserID, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在解绑中...");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        String mResponse = o.toString();
                        Log.i("aasd", "mResponse=" + mResponse.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(mResponse);
                            String msg = MianXiQia_Request.getshangquaninfo(mResponse);
                            if ("1000".equals(MsgCode)) {
                                showToastMessage("解绑成功");
                                // Reloads with the same source, which rebuilds the adapter and can
                                // switch to the empty-state view.
                                getDatauid(source);
                            } else {
                                showToastMessage("" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Shared by every row; both outcomes show a round image.
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
            // The default head drawable is turned into a bitmap and rounded, so failed rows match
            // loaded ones.
            view.setImageBitmap(BMapUtil.toRoundBitmap(BMapUtil.drawableToBitamp(getResources().getDrawable(R.drawable.icon_my_head_default))));
        }

        @Override
        public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            putHeadLogo(bitmap, view);
        }

    };

    /**
     * Shows the loaded bitmap as a round image on the given view.
     */
    private void putHeadLogo(Bitmap result, ImageView view) {
        view.setImageBitmap(BMapUtil.toRoundBitmap(result));
    }

}
