/*
 * A screen for opening a card: it reads a serialized registration-info object from its start
 * intent, may send an open-account request at once, and loads a list of agreement titles into a
 * RecyclerView. Tapping the start button queries progress; depending on the returned flags it
 * either routes to the next setup screen or shows one of two dialogs, whose buttons fetch a fee
 * and open a payment screen. The dialog choice compares hours elapsed since a stored time with a
 * stored minute count. Both values and the date formatter are set in initView, so initView must
 * run before the start button's handler.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.SharedPreferencesUtil;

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

/**
 * Every clickable view, including the agreement links, registers this activity as its listener, so
 * onClick(View) dispatches all taps by view id.
 */
public class Registration_Of_Interest_Free_CardsActivity extends BaseFragmentRequestPermissionActivity {
    private TextView contract;
    private User user;
    private static String TAG = "UpdateUserinfo";
    private Button start;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private String str1;
    private String str2;
    private TextView shengming;
    /**
     * Read once in initView from the "authenti" preferences under "time". getDataCard parses it
     * with the "yyyy-MM-dd HH:mm" pattern, so it has to be stored in that form.
     */
    private String shangchi_time;

    /**
     * Starts the screen without attaching any registration-info extra.
     */
    public static void lanuch(Context mContext){
        mContext.startActivity(new Intent(mContext,Registration_Of_Interest_Free_CardsActivity.class));
    }
    /**
     * Puts the info object under the key "MianXiQia_Register_InFO", the same key initView reads
     * back with getSerializableExtra.
     */
    public static void lanuch(Context mContext, MianXiQia_Register_InFO mianXiQia_Register_inFO){
        Intent intent = new Intent(mContext,Registration_Of_Interest_Free_CardsActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO",mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.registration_of_interest_free_cards;
    }
    private TextView contracts,zhifu;
    private TextView zhangcheng;
    private SPHelper helper;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Minute count from the "shiming" preference, read in initView; an empty value gives 0, and
     * getDataCard divides it by 60 to get hours.
     */
    private int tiem_dianzan;
    @Override
    protected void initView() {
        super.setTitle("开通汇通卡");
        setRight("了解汇通卡", 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Adds this activity to the static ExitClient.activityList shared across screens.
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        contract = (TextView)findViewById(R.id.contract);
        contract.setOnClickListener(this);
        zhifu=(TextView)findViewById(R.id.zhifu);
        zhifu.setOnClickListener(this);
        zhangcheng=(TextView)findViewById(R.id.zhangcheng);
        zhangcheng.setOnClickListener(this);
        shengming=(TextView)findViewById(R.id.shengming);
        shengming.setOnClickListener(this);
        contracts=(TextView)findViewById(R.id.contracts);
        contracts.setOnClickListener(this);
        // With str1 empty, the span below runs from index 0 to the 6 characters of str2, so the
        // whole label is coloured.
        str1="";
        str2="《注册协议》";
        SpannableStringBuilder textSp = new SpannableStringBuilder(str1+str2);
        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text later appended at the span's end.
        textSp.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor("#FF01709F")),  str1.length(), (str1+str2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO)getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        Log.i("aasd","mperson="+ mianXiQia_Register_inFO);
        contract.setText(textSp);
        // The open-account request is sent only for the pair openAccountFlag "0" and
        // setPasswordFlag "1"; both getters must return non-null strings, because equals is called
        // on them.
        if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0") && mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")){
            getOpen_An_Account();//开户
        }
        helper=new SPHelper(this,"authenti");
        shangchi_time= helper.getString("time");
        Log.i("www","shangchi_time="+shangchi_time);

        sharedPreferencesUtil=SharedPreferencesUtil.getInstance(this);
        String dianzan=sharedPreferencesUtil.getSP("shiming");
        // Only an empty or missing value falls back to 0; a non-numeric stored value makes
        // Integer.parseInt throw here.
        if (!TextUtils.isEmpty(dianzan)){
            tiem_dianzan = Integer.parseInt(dianzan);
        }else {
            tiem_dianzan =0;
        }
        Log.i("sharedPreferencesUtil","tiem="+tiem_dianzan);
        // getDataCard formats the current time with this formatter, so the start button depends on
        // initView having run first.
        formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //初始化
        Hot_Commodities_GengDuo = (RecyclerView)findViewById(R.id.Hot_Commodities_GengDuo);
        Hot_Commodities_GengDuo.setLayoutManager(new LinearLayoutManager(this));
        // The list stays empty and no adapter is set until getDataxieyi's reply arrives.
        list_xixin =new ArrayList<>();
        getDataxieyi();
    }
    private List<Map<String,String>> list_xixin;
    private TextView head_address_add;
    @Override
    public void onClick(View v) {
        // The four agreement text views open ContractActivity with "1" to "5" according to the
        // view; the head_address_add case deliberately does nothing.
        switch (v.getId()){
            case R.id.header_left:
                doBack();
                break;
            case R.id.start://开通汇通卡
                getDataCard();
                break;
            case R.id.contract:
                ContractActivity.lanuch(this,"1");
                break;
            case R.id.head_address_add:
                break;
            case R.id.header_right_tv:
                Learn_About_Interest_FreeActivity.lanuch(this);
                break;
            case R.id.contracts:
                ContractActivity.lanuch(this,"2");
                break;
            case R.id.zhangcheng:
                ContractActivity.lanuch(this,"3");
                break;
            case R.id.shengming:
                ContractActivity.lanuch(this,"4");
                break;
            case R.id.zhifu:
                ContractActivity.lanuch(this,"5");
                break;
        }
    }
    private Date curDate;
    /**
     * Defaults to 2 and is overwritten only when a stored time exists; because it is a field, a
     * value computed on an earlier tap carries over to the next one.
     */
    private double timeHours =2d;
    private SimpleDateFormat formatter;

    /**
     * Sends the member, area-account and area ids. Progress is shown on start and hidden on both
     * outcomes. The reply's code picks between a fixed toast and a toast of the reply's msg.
     */
    private void getOpen_An_Account(){
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getOpen_An_Account(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }
                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if(error!=null)
                        {
                            showToastMessage(error.toString());
                        }
                    }
                    @Override
                    public void onCompelete(Object response) {
                        cancelProgress();
                        Log.i("aasd","o="+response.toString());
                        // The code and msg are pulled from the raw response text by
                        // MianXiQia_Request helpers, not from a parsed object.
                        String code= MianXiQia_Request.getcode(response.toString());
                        final String msg= MianXiQia_Request.getmsg(response.toString());
                        if (code.equals("000000")){
                            try {
                                showToastMessage("开户成功");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            showToastMessage(""+msg);
                        }
                    }
                });
    }
    private String p_time="";
    /**
     * Returns the hours from starTime to endTime as a float string. For example, 10:00 to 13:30 on
     * the same day gives 12,600,000 ms / 3,600,000 = "3.5". An end before the start gives a
     * negative value, and a parse failure leaves the result as "".
     */
    public String getTimeDifferenceHour(String  starTime, String endTime) {
        // A new format object is made on every call, so this method shares no formatter with
        // initView.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date begin = null;
        Date end = null;
        String hours = "";
        try {
             begin = dfs.parse(starTime);
             end = dfs.parse(endTime);
            long between = (end.getTime() - begin.getTime());
            // 毫秒换算为小时
            float between1 =Float.parseFloat(Long.toString(between)) / (float) (1000 * 60*60);
            hours= Float.toString(between1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Dialog with a single button: jixu first requests the fee, whose reply leads to the payment
     * screen, and then closes the dialog.
     */
    private void dialogtishi() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_tishi,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is put into the window after show(), replacing the dialog's default
        // content.
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields inside the
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Taps outside do not close the dialog; only its buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getqueryRealnameFee();
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialog with two buttons: genggai does what jixu does in dialogtishi (fee request, then
     * dismiss), while queding only closes the dialog.
     */
    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_zaici_tishi,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button genggai = (Button) view.findViewById(R.id.genggai);
        genggai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getqueryRealnameFee();
                dialog.dismiss();
            }
        });
        Button queding = (Button) view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    //查询认证进度
    private void getDataCard() {
        UnionApplication.getCurrentUser().getUserAccount();
        // A "000000" reply is parsed and either routed directly or turned into a dialog choice.
        // Code "010001", every other code and onError only hide the progress, with no message
        // shown.
        getApi().getCard_Query(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }
                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                    }
                    @Override
                    public void onCompelete(Object response) {
                        cancelProgress();
                        String code=MianXiQia_Request.getcode(response.toString());
                        final String msg=MianXiQia_Request.getmsg(response.toString());
                        if (code.equals("000000")){
                            try {
                                // Replaces the info object taken from the intent; tiaozhuan and
                                // the later fee payment both use this freshly parsed object.
                                mianXiQia_Register_inFO=MianXiQia_Register_InFO.onParseResponse(new JSONObject(response.toString()));
                                // RealNamePayFlag "1" skips both dialogs and goes straight to
                                // routing; any other value, including null, goes to the time
                                // comparison.
                                if ("1".equals(mianXiQia_Register_inFO.getRealNamePayFlag())){
                                    tiaozhuan();
                                }else {
                                    curDate =  new Date(System.currentTimeMillis());//获取当前时间
                                    String nowTime = formatter.format(curDate);
                                    if (!TextUtils.isEmpty(shangchi_time)){
                                        p_time= getTimeDifferenceHour(shangchi_time,nowTime);
                                        timeHours= Double.parseDouble(p_time);
                                    }
                                    double limitHours = 0;
                                    //分钟换算为小时
                                    if (tiem_dianzan != 0){
                                         // For example, tiem_dianzan 90 gives 1.5 hours. With a
                                         // stored time 3.5 hours back, 3.5 > 1.5 shows
                                         // dialogtishi; 1 hour back would show dialog() instead.
                                         // When tiem_dianzan is 0, limitHours stays 0.
                                         limitHours=(double)tiem_dianzan/60;
                                    }
                                    Log.i("aasd","aa="+limitHours);

                                        // Both sides are in hours: timeHours is the hours since
                                        // the stored "time" value, and limitHours is the stored "dianzan"
                                        // minutes divided by 60. With no stored "time", timeHours
                                        // keeps its default of 2, so any "dianzan" value up to 120
                                        // minutes shows the dialog that goes to the fee query.
                                        if ( timeHours>limitHours){
                                            dialogtishi();
                                    }else {
                                        dialog();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if (code.equals("010001")){
                        }
                    }
                });
    }

    //获取支付金额
    private void getqueryRealnameFee() {
        UnionApplication.getCurrentUser().getUserAccount();
        // On code "000000" the itemFee string is extracted and passed, together with the current
        // info object and two "4" arguments, to the payment screen; any other code shows msg as a
        // toast.
        getApi().getqueryRealnameFee(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }
                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if(error!=null)
                        {
                            showToastMessage(error.toString());
                        }
                    }
                    @Override
                    public void onCompelete(Object response) {
                        cancelProgress();
                        Log.i("aasd","o="+response.toString());
                        String code= MianXiQia_Request.getcode(response.toString());
                        final String msg= MianXiQia_Request.getmsg(response.toString());
                        if (code.equals("000000")){
                            try {
                                String itemFee =MianXiQia_Request.getitemFee(response.toString());
                                // Uses mianXiQia_Register_inFO as it stands now, which is the
                                // object parsed by the latest getDataCard reply if one has
                                // arrived.
                                Real_Name_Authentication_PAYActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,mianXiQia_Register_inFO,"4","4",itemFee+"");//支付
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            showToastMessage(""+msg);
                        }
                    }
                });
    }
    //正常跳转
    private  void tiaozhuan(){
        // The checks run in a fixed order and the first match wins. An auth status of "00" or "03"
        // goes to real-name entry; otherwise an unbound card goes to bank-card choice; otherwise
        // setPasswordFlag "0" goes to password setup; everything else goes to the pending screen
        // with "1".
        if (mianXiQia_Register_inFO.getAuthStatus().equals("00")||mianXiQia_Register_inFO.getAuthStatus().equals("03")){//实名未认证
            Authentication_With_Real_NameActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,mianXiQia_Register_inFO);
        }else {
            if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")){//0表示未绑定 1表示绑定
                Choose_Your_Bank_CardActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,mianXiQia_Register_inFO,"0");
            }else {
                if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")){
                    Payment_PasswordActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,mianXiQia_Register_inFO,"0");
                }else {
                    Pending_AuditActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,mianXiQia_Register_inFO,"1");
                }
            }
        }
    }
    /**
     * Requests the agreement configs with type "2010". onStart shows no progress, yet both
     * callbacks call cancelProgress. A reply whose code is not "000000" is ignored without a
     * message.
     */
    private void getDataxieyi() {
        getApi().treatyconfig_query(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                "2010",
                new ApiListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if(error!=null)
                        {
                            showToastMessage(error.toString());
                        }
                    }
                    @Override
                    public void onCompelete(Object response) {
                        cancelProgress();
                        String code=MianXiQia_Request.getcode(response.toString());
                        final String msg=MianXiQia_Request.getmsg(response.toString());
                        if(code.equals("000000"))
                        {
                            try {
                                // A reply without the array throws inside the parser; the catch
                                // (Exception) below absorbs it, so the list keeps its old value
                                // and no adapter is set.
                                list_xixin =parseTreatyConfigs(response.toString());
                                Log.i("aasd","list_xixin="+ list_xixin);
                                // A new adapter is built on each successful reply and replaces the
                                // previous one on the RecyclerView.
                                adapter = new Registration_Adapter(Registration_Of_Interest_Free_CardsActivity.this, list_xixin);
                                Hot_Commodities_GengDuo.setAdapter(adapter);
                                adapter.setList(list_xixin);
                                adapter.notifyDataSetChanged();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    /**
     * Maps each entry of "treatyConfigs" to its tcId, tcTitle, tcOrder and tcUrl strings, with
     * missing fields becoming "". It returns an empty list on a JSON error, but a reply without
     * "treatyConfigs" makes treatyConfigs null and treatyConfigs.length() throws.
     */
    public static List<Map<String,String>> parseTreatyConfigs(String jsonStr) {
        // Entries keep the array's order; tcOrder is stored as a string and the list is not sorted
        // by it.
        List<Map<String,String>> list = new ArrayList<>();
        try {
            JSONObject josnObject = new JSONObject(jsonStr);
            JSONArray treatyConfigs = josnObject.optJSONArray("treatyConfigs");
            for(int i=0;i<treatyConfigs.length();i++){
                JSONObject jsonObject = treatyConfigs.optJSONObject(i);
                Map<String,String> map = new HashMap<>();
                map.put("tcId",jsonObject.optString("tcId"));
                map.put("tcTitle",jsonObject.optString("tcTitle"));
                map.put("tcOrder",jsonObject.optString("tcOrder"));
                map.put("tcUrl",jsonObject.optString("tcUrl"));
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
    private RecyclerView Hot_Commodities_GengDuo;
    private Registration_Adapter adapter;
    /**
     * An inner, non-static adapter, so its click handler can use the enclosing activity to launch
     * the agreement screen.
     */
    public class Registration_Adapter extends RecyclerView.Adapter<Registration_Adapter.MyViewHolder> {

        private Context context;
        private LayoutInflater layoutInflater;
        private List<Map<String,String>> list;

        public Registration_Adapter(Context context, List<Map<String,String>> list) {
            this.list=list;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged themselves, as
         * getDataxieyi does.
         */
        public void setList(List<Map<String,String>> list) {
            this.list = list;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(layoutInflater.inflate(R.layout.registration_of_interest_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The title is wrapped in 《》. Because the parser stores "" for a missing field, an
            // entry without a title shows just "《》".
            holder.zhifu.setText("《"+list.get(position).get("tcTitle")+"》");
            // A new listener is set on each bind; it reads the list at click time using the
            // position captured when the row was bound.
            holder.zhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the agreement screen with the entry's tcUrl and tcTitle.
                    New_Agreement_MianXiQueActivity.lanuch(Registration_Of_Interest_Free_CardsActivity.this,list.get(position).get("tcUrl"),list.get(position).get("tcTitle"));
                }
            });

        }

        @Override //决定元素的数量
        public int getItemCount() {
            // The list must be non-null; parseTreatyConfigs returns a list in every case where it
            // returns at all.
            return list.size();
        }

        //自定义viewHodler，持有每个Item的的所有界面元素
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView  zhifu;
            MyViewHolder(View view) {
                super(view);
                zhifu=(TextView)view.findViewById(R.id.zhifu);

            }
        }
    }
    //权限处理
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces){
        // Permission-dialog callback: after the base handling the dialog is dismissed whatever the
        // answer; only a confirm opens the settings through goSetting.
        super.onClick(dialog,confirm,isForces);
        dialog.dismiss();
        if(confirm){
            goSetting();
        }
    }


}
