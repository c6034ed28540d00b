/*
 * Shows the current user's promoted members in a two-column timeline, together with summary totals
 * and counts for a single day. initView wires the views and the adapter, then getGeneraLizaTion
 * fetches the data. Its callback parses the reply into list_info (totals) and list_orders1
 * (members), gives the member list to the adapter and counts today's entries into tuiguangs and
 * dainzan. Tapping the date button opens YearMonthDatePickerDialog. Its confirm handler recounts
 * for the picked day and scrolls to that day's first member through smoothMoveToPosition, which
 * can finish its scroll in the RecyclerView scroll listener. Tapping an avatar opens a dialog that
 * can hand the member's phone number to the dialer.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.Shopping.adapder.BaseRecyclerAdapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.NumberProgressBar;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImageUtils.NeedCutBitmapListener because every avatar load passes this activity as
 * the listener, so downloaded avatars come back through cutBitmap and failed loads through
 * cutBitmapError.
 */
public class My_PromtionActivity extends BaseFragmentRequestPermissionActivity implements ImageUtils.NeedCutBitmapListener{
        private RecyclerView mRecyclerView;
         private RecyclerViewAdapter adapter1;
          /**
           * Holds one map per member from oneLevelBeanList. The same list object becomes both
           * adapter lists, and the date query scans it by index, so indexes here match adapter
           * positions.
           */
          private List<Map<String, String>> list_orders1;
    /**
     * Summary rows from parsePromotionSummary: one map with myPromotionNum, supportMineNum and
     * myProfit when the reply parsed.
     */
    private List<Map<String, String>> list_info;
    /**
     * Grows by one map for each successful getData lookup, and getData then makes it the adapter's
     * display list.
     */
    private List<Map<String, String>> list_touxiang;
    private Button shijian,tuiguang,dianzan;
    private Button sb;
    private  LinearLayout shouyi;
    /**
     * Uses the same yyyy-MM-dd pattern as the promotionTime strings, so a plain string equality
     * check can match a member to a day.
     */
    private DateFormat df;
    private TextView wofenrun,wodedianzan,wodetuiguang;
    private User user;
    private CustomerAsyncTask task;
    /**
     * Number of members whose promotionTime equals the queried day. The picker confirm handler
     * resets it to zero before counting, and the today count in onCompelete starts from its
     * current value.
     */
    private int tuiguangs;
    private String oneUserId;
    private View view1;

    private static String TAG = "UpdateUserinfo";
    private TextView test_info;
    /**
     * Kept in a field so the button listeners created with it can read its DatePicker and dismiss
     * it.
     */
    private YearMonthDatePickerDialog yearMonthDatePickerDialog;

    /**
     * Starts this activity from any Context with a plain explicit Intent.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, My_PromtionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_promotion;
    }
    @Override
    protected void initView() {
        super.setTitle("我的推广");
        // Adds this activity to the static list kept by ExitClient.
        ExitClient.activityList.add(this);
        list_orders1 = new ArrayList<Map<String, String>>();
        list_info = new ArrayList<Map<String, String>>();

        test_info = (TextView)findViewById(R.id.test_info);
        wofenrun = (TextView)findViewById(R.id.wofenrun);
        wodedianzan = (TextView)findViewById(R.id.wodedianzan);
        wodetuiguang = (TextView)findViewById(R.id.wodetuiguang);
        shijian = (Button) findViewById(R.id.shijian);
        shijian.setOnClickListener(this);
        tuiguang = (Button) findViewById(R.id.tuiguang);
        dianzan = (Button) findViewById(R.id.dianzan);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_message);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter1 = new RecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter1);
        shouyi = (LinearLayout)findViewById(R.id.shouyi);
        shouyi.setOnClickListener(this);
        getGeneraLizaTion();
        sb = (Button)findViewById(R.id.sb);
        sb.setOnClickListener(this);
        list_touxiang = new ArrayList<Map<String, String>>();
        df = new SimpleDateFormat("yyyy-MM-dd");
        // The date button starts out showing today's date in the df format. A query later replaces
        // it with the picked day.
        shijian.setText("时间："+df.format(new Date()));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The second assignment overwrites the first, so widthPixels ends up as the screen width
        // in pixels. The adapter reads it to size each row's spacer.
        widthPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        Log.i("wwb", "widthPixels=" + widthPixels);
        // Finishes the two-step scroll. When the target lies below the last visible row,
        // smoothMoveToPosition only scrolls it into view and sets mShouldScroll. The next
        // scroll-state change then calls it again, and with the row now visible it aligns that row
        // with the top of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mRecyclerView, mToPosition);
                }
            }
        });
    }

    /**
     * Target adapter position saved for the follow-up scroll in the scroll listener.
     */
    private int mToPosition;

    /**
     * Set when a scroll toward an off-screen row is in progress. It is cleared as soon as the
     * listener consumes it, so the follow-up happens once.
     */
    private boolean mShouldScroll;

    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // firstItem and lastItem are the layout positions of the first and last attached children.
        // Rows above the window use smoothScrollToPosition, which only brings the row into view.
        // Rows inside the window are aligned exactly, and rows below need the two-step path.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Guards the child lookup so getChildAt never receives an index outside the attached
            // children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // smoothScrollToPosition stops once the row is just visible at the bottom. Saving the
            // target lets the scroll listener run the exact alignment afterwards.
            mToPosition = position;
            mShouldScroll = true;
        }
    }



    @Override
    public void onClick(View view) {
        // Dispatches by view id. Taps on the header's left button go to doBack, and the summary
        // area and the sb button open other screens.
        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.shouyi) {
            Borrowing_Results_PageActivity.lanuch(this);
        }else if (id == R.id.sb) {
            startActivity(new Intent(My_PromtionActivity.this,ProfileShareActivity.class));
        }
        else if (id == R.id.shijian) {
            Calendar c = Calendar.getInstance();
            // Opens on today's date with theme 3. The date-set callback is null, so the chosen
            // date is read only inside the positive-button handler below.
            yearMonthDatePickerDialog = new YearMonthDatePickerDialog(this, 3, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            yearMonthDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Picker", "Correct behavior!");
                            // Both counters restart at zero so each query counts only the picked
                            // day and does not add to the previous totals.
                            tuiguangs=0;dainzan=0;
                            DatePicker datePicker = yearMonthDatePickerDialog.getDatePicker();
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth();
                            int dayOfMonth = datePicker.getDayOfMonth();
                            // Builds the day as year-M-D, and the checks below add zero-padding so
                            // it matches the yyyy-MM-dd promotionTime values. Each later branch
                            // overwrites the earlier ones, so the last branch covers the case
                            // where both need padding. Example: month index 8 and day 7 pass all
                            // three checks and end as year-09-07. Month index 10 and day 4 pass
                            // only the second check and give year-11-04.
                            String riqi = year+"-"+(month + 1) + "-" + dayOfMonth;
                            if (month + 1 < 10){
                                riqi = year+"-0"+(month + 1) + "-" + dayOfMonth;
                            }
                            if (dayOfMonth < 10){
                                riqi = year+"-"+(month + 1) + "-0" + dayOfMonth;
                            }
                            if (month + 1 < 10 && dayOfMonth < 10){
                                riqi = year+"-0"+(month + 1) + "-0" + dayOfMonth;
                            }
                            // Records the index of the first matching member. It is assigned only
                            // while tuiguangs is still zero, which makes it the target for the
                            // scroll.
                            int tag =0;
                            shijian.setText("时间：" + riqi);
                            for (int i=0;i<list_orders1.size();i++){
                                Log.i("aasd", "list_orders1.get(i).get(\"promotionTime\")="+list_orders1.get(i).get("promotionTime"));
                                 // Prefixing "" turns a null value into the text "null", so the
                                 // equals test cannot throw on a missing date.
                                 String time = ""+list_orders1.get(i).get("promotionTime");
                                if(riqi.toString().equals(time.toString())) {
                                        if (tuiguangs==0){
                                            tag =i;
                                        }
                                        tuiguangs++;
                                        // Maps from parsePromotedMembers carry this key even when
                                        // the JSON lacks it, because optString fills in "", so
                                        // equals is called on a non-null string.
                                        if (list_orders1.get(i).get("oneUserSupportStatus").equals("1")) {
                                            dainzan++;
                                        }
                                }
                            }

                            Log.i("aasd", "tuiguangs=" + tuiguangs +"  dainzan="+dainzan);
                            tuiguang.setText("当日推广："+tuiguangs);
                            dianzan.setText("当日集赞："+dainzan);
                            // Scrolls to the first member of the picked day if any matched. With
                            // no match it only shows a toast, and the labels already show zero.
                            if (tuiguangs!=0){
                                smoothMoveToPosition(mRecyclerView, tag);
                            }else {
                                showToastMessage("查询日期暂无数据");
                            }
                        }
                    });
            // Replaces the dialog's negative button with one that just closes it and leaves the
            // counts and labels as they were.
            yearMonthDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Picker", "Cancel!");
                                yearMonthDatePickerDialog.dismiss();
                        }
                    });
             yearMonthDatePickerDialog.show();
        }
    }

    /**
     * Incremented once for each getData background call.
     */
    private int itag = 0;
     /**
      * Count of the queried day's members whose oneUserSupportStatus is "1". It is reset together
      * with tuiguangs in the picker handler.
      */
     private int dainzan = 0;
    /**
     * DatePickerDialog whose title shows the selected year, month and day as text. The title is
     * set when the dialog is built and again on every wheel change.
     */
    public  class YearMonthDatePickerDialog  extends DatePickerDialog {
        public YearMonthDatePickerDialog(Context context, int theme,
                                         OnDateSetListener callBack, int year, int monthOfYear,
                                         int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);

            Log.i("aasd","year="+year+"  monthOfYear="+monthOfYear);
            // Month values from the picker are zero-based, so one is added before showing them in
            // the title.
            setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
            DatePicker dp = getDatePicker();
            ViewGroup rootView = (ViewGroup) dp.getChildAt(0);
            ViewGroup childRoot = (ViewGroup) rootView.getChildAt(0);
            childRoot.getChildAt(2);
        }
        /**
         * Uses the default dialog theme and leaves the title to DatePickerDialog until the first
         * date change.
         */
        public YearMonthDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        /**
         * 设置Dialog标题,面板滑动时选择的年月日
         * */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // The super call keeps DatePickerDialog's own date handling before the title is
            // rewritten.
            super.onDateChanged(view, year, month, day);
            setTitle("" +year + "年" + (month + 1) + "月" + day + "日");
            Log.i("aasd","aa="+year+"年11"+month+"月");
        }
    }
    /**
     * Converts density-independent pixels to pixels with the current display metrics. For example,
     * at density 2.0, 25 dp gives 50.
     */
    private int dip2px(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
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
     * Sends the member id, business-area account id and business-area id. A progress indicator is
     * shown on start and cancelled in both the error and the completion path.
     */
    private void getGeneraLizaTion(){
        String userAccount=UnionApplication.getCurrentUser().getUserAccount();
        getApi().getGeneraLizaTion(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询...");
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
                Log.i("免息卡我的推广", "o="+o.toString());
                // A code of "000000" selects the success branch. Any other code shows the server's
                // msg as a toast.
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {
                        // Both parsers read the same reply string. The summary comes from
                        // top-level fields and the members from oneLevelBeanList.
                        list_info = parsePromotionSummary(o.toString());

                        list_orders1=parsePromotedMembers(o.toString());
                        // With no members, only the test_info placeholder becomes visible. The
                        // adapter, totals and day labels keep their previous contents.
                        if (list_orders1.size()<=0){
                            test_info.setVisibility(View.VISIBLE);
                        }else {
                            test_info.setVisibility(View.GONE);

                            // The adapter receives the same list as orders, which drives the row
                            // count and support marks, and as orderss, which drives phone, avatar
                            // and date.
                            adapter1.setList(list_orders1);
                            adapter1.notifyDataSetChanged();
                            // get(0) is reached only after the member list parsed, which means the
                            // reply was valid JSON. A myProfit that is not numeric throws from
                            // Double.valueOf inside parsePromotionSummary, and that exception goes
                            // to the catch below before anything here runs.
                            wofenrun.setText(list_info.get(0).get("myProfit"));
                            wodedianzan.setText(list_info.get(0).get("supportMineNum"));
                            wodetuiguang.setText(list_info.get(0).get("myPromotionNum"));

                            // These labels first show the overall totals and are then overwritten
                            // with today's counts a few lines down.
                            tuiguang.setText("当日推广："+list_info.get(0).get("myPromotionNum"));
                            dianzan.setText("当日集赞："+list_info.get(0).get("supportMineNum"));
                            adapter1.setLists(list_orders1);
                            adapter1.notifyDataSetChanged();

                            shijian.setText("时间："+df.format(new Date()));
                            // Counts members promoted today by comparing promotionTime with today
                            // formatted through df. These are the same counts the date picker
                            // produces for today's date.
                            for (int i=0;i<list_orders1.size();i++){
                                if(df.format(new Date()).toString().equals(list_orders1.get(i).get("promotionTime"))) {
                                    tuiguangs++;
                                    if (list_orders1.get(i).get("oneUserSupportStatus").equals("1")) {
                                        dainzan++;
                                    }
                                }
                            }

                            Log.i("aasd", "tuiguangs=" + tuiguangs +"  dainzan="+dainzan);
                            tuiguang.setText("当日推广："+tuiguangs);
                            dianzan.setText("当日集赞："+dainzan);

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage(""+msg);
                }
            }
        });
    }
    //    异步查询头像
    private  void getData(final int tag){
        task = new CustomerAsyncTask(this){
            Response res = null;
            public void onPrepare() {
                super.onPrepare();

            }
            public void doInBack() {
                Log.i("aawww","111111="+tag);
                Log.i("aawww","222222"+list_orders1.get(tag).get("oneUserId"));
                // Runs in doInBack, away from the main thread. The views are touched only later in
                // onPosExcute.
                res = getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(),list_orders1.get(tag).get("oneUserId"), "0",null);
                itag++;
                }

                public void onPosExcute() {
                super.onPosExcute();
                // Only responses not flagged FAIL are parsed. A failed lookup leaves list_touxiang
                // and the adapter unchanged.
                if (res.flag != Response.FLAG.FAIL) {
                    user = User.onParseResponse((JSONObject) res.data);
                    Log.i("aaww","user="+res.data);
                    Map<String,String> map = new HashMap<String,String>();
                    // Concatenating with "" stores the text "null" when the user has no photo or
                    // phone.
                    map.put("oneUserHeadPic", ""+user.getHeadPhoto());
                    map.put("oneUserName", ""+user.getMobilePhone());
                    Log.i("aasd", "map="+map);
                    list_touxiang.add(map);
                    adapter1.setLists(list_touxiang);
                    adapter1.notifyDataSetChanged();
                }
            }
        };
        task.excute();
    }


    /**
     * Builds one map per element of oneLevelBeanList and copies seven fields with optString, so a
     * missing field becomes "". A reply that is not valid JSON is only printed, and the method
     * returns the empty list.
     */
    public static List<Map<String, String>> parsePromotedMembers(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String myPromotionNum = json.optString("myPromotionNum");
            String supportMineNum = json.optString("supportMineNum");
            String myProfit = json.optString("myProfit");
            JSONArray data = json.optJSONArray("oneLevelBeanList");

            for (int i = 0; i < data.length(); i++) {
                JSONObject member = data.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("oneUserId", member.optString("oneUserId"));
                map.put("oneUserName", member.optString("oneUserName"));
                map.put("oneUserHeadPic", member.optString("oneUserHeadPic"));
                map.put("oneUserSupportStatus", member.optString("oneUserSupportStatus"));
                map.put("oneUserMobilePhone", member.optString("oneUserMobilePhone"));
                map.put("profitToMe", member.optString("profitToMe"));
                map.put("promotionTime", member.optString("promotionTime"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }



    /**
     * Returns a single map with three totals. An empty or "null" field falls back to "0", or
     * "0.00" for myProfit. If the reply is not valid JSON, the list comes back empty.
     */
    public static List<Map<String, String>> parsePromotionSummary(String jsonStr) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String myPromotionNum = json.optString("myPromotionNum");
            String supportMineNum = json.optString("supportMineNum");
            String myProfit = json.optString("myProfit");

            Map<String, String> map = new HashMap<String, String>();
            // The check covers both a missing key, which optString turns into "", and a JSON null,
            // which optString writes out as the text "null".
            if (!myPromotionNum.equals("")&&!myPromotionNum.equals("null")){
                map.put("myPromotionNum", myPromotionNum);
            }else {
                map.put("myPromotionNum", "0");
            }

            if (!supportMineNum.equals("")&&!supportMineNum.equals("null")){
                map.put("supportMineNum", supportMineNum);
            }else {
                map.put("supportMineNum", "0");
            }
            if (!myProfit.equals("")&&!myProfit.equals("null")){
                // The profit string is parsed to a double and formatted by
                // NumberProgressBar.doubleToString. Text that is not numeric throws
                // NumberFormatException, which the JSONException catch here does not handle.
                map.put("myProfit", NumberProgressBar.doubleToString(Double.valueOf(myProfit)));
            }else {
                map.put("myProfit", "0.00");
            }

            list.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Holder for the odd-position, right-hand rows inflated from my_promtion_item3. It looks its
     * child views up once so binding can reuse them.
     */
    public  class ViewHolder2 extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
            public TextView oneUserName,riqi_2;
        public ImageView oneUserSupportStatus,oneUserHeadPic,zuo2,you2;
        public LinearLayout youduiqi,kongjian2,tishi_2;
        protected  ViewHolder2(View mView){
                    super(mView);
                oneUserSupportStatus= ((ImageView) itemView.findViewById(R.id.oneUserSupportStatus));//点击状态
                oneUserHeadPic= ((ImageView) itemView.findViewById(R.id.oneUserHeadPic));//头像
                oneUserName= ((TextView) itemView.findViewById(R.id.oneUserName));//用户名
                zuo2= ((ImageView) itemView.findViewById(R.id.zuo2));//左边线
                you2= ((ImageView) itemView.findViewById(R.id.you2));//右边线
                youduiqi= ((LinearLayout) itemView.findViewById(R.id.youduiqi));//右边对齐
                kongjian2= ((LinearLayout) itemView.findViewById(R.id.kongjian2));//空间
             tishi_2= ((LinearLayout) itemView.findViewById(R.id.tishi_2));//日期间隔线
                  riqi_2= ((TextView) itemView.findViewById(R.id.riqi_2));//日期

         }

    }
    /**
     * Holder for the even-position, left-hand rows inflated from my_promtion_item2. Its fields
     * mirror ViewHolder2's, with the zuo/you lines and the zuoduiqi spacer for the left side.
     */
    public  class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        public ImageView oneUserSupportStatus,oneUserHeadPic,zuo1,you1;
        public LinearLayout zuoduiqi,kongjian1,tishi_1;
        public TextView riqi;
        public TextView oneUserName;
        protected  ViewHolder(View mView){
            super(mView);
            oneUserSupportStatus= ((ImageView) itemView.findViewById(R.id.oneUserSupportStatus));//点击状态
            oneUserHeadPic= ((ImageView) itemView.findViewById(R.id.oneUserHeadPic));//头像
            oneUserName= ((TextView) itemView.findViewById(R.id.oneUserName));//用户名
            zuo1= ((ImageView) itemView.findViewById(R.id.zuo1));//左边线
            you1= ((ImageView) itemView.findViewById(R.id.you1));//右边线
            zuoduiqi= ((LinearLayout) itemView.findViewById(R.id.zuoduiqi));//左边对齐
            kongjian1= ((LinearLayout) itemView.findViewById(R.id.kongjian1));//空间
            tishi_1= ((LinearLayout) itemView.findViewById(R.id.tishi_1));//日期间隔线
            riqi= ((TextView) itemView.findViewById(R.id.riqi));//日期
        }
    }

    /**
     * 我的推广
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater layoutInflater;
      private Context context;
        /**
         * Gets one entry per element of each list passed to addlistBytype. mPositions stores the
         * index in types where that type's run begins.
         */
        private List<Integer> types = new ArrayList<>();
        private Map<Integer, Integer> mPositions = new HashMap<>();//每类item的起始位置
        private List<Map<String, String>> orders= new ArrayList<Map<String, String>>();
        private List<Map<String, String>> orderss = new ArrayList<Map<String, String>>();

        public RecyclerViewAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            this.context=context;
        }


        /**
         * Replaces the list that sets the row count and the support marks. The caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setlist(List<Map<String, String>> order) {
            this.orders = order;
        }
        public void setList(List<Map<String, String>> order) {
            this.orders = order;
        }
        /**
         * Replaces the list that supplies phone, avatar and date text. The caller must notify the
         * adapter afterwards.
         */
        public void setLists(List<Map<String, String>> order) {
            this.orderss = order;
        }

        public void addlistBytype(int type, List list) {
            // Example: with types holding 3 entries and a 2-element list under type 1, mPositions
            // maps 1 to 3 and types grows to 5.
            mPositions.put(type, types.size());
            for (int i=0;i<list.size();i++) {
                types.add(type);
            }
        }

        public  final static int type_one = 1;
        public  final static int type_two = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 or 1, so one of the two cases inflates a row and the
            // holder returned is not null.
            BaseRecyclerAdapter.BaseRecyclerViewHolder holder = null;
            //根据类型填充不同的布局
            switch (viewType) {
                case 0:
                    holder = new ViewHolder(layoutInflater.inflate(R.layout.my_promtion_item2, parent, false));
                    break;
                case 1:
                    holder = new ViewHolder2(layoutInflater.inflate(R.layout.my_promtion_item3, parent, false));
                    break;

            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions use the left layout (0) and odd positions the right layout (1). For
            // example, position 3 gives 1, a right-hand row.
            return position%2==0? 0:1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int intemtype = getItemViewType(position);
            Log.i("aasd", "intemtype="+intemtype);
            // Holders that cannot be recycled are not reused for other positions. The visibility
            // and size settings made for one position therefore do not carry over to another row.
            holder.setIsRecyclable(false);
            switch (intemtype) {
                case 0://左边界面
                    Log.i("aarr", "p="+position+"  o="+orders.size());
                    // Row 0 hides its you1 line and the last row hides its zuo1 line, so the
                    // connector lines stop at the ends of the timeline.
                    if (position==0){
                        Log.i("aarr", "1.1");
                        ((ViewHolder)holder).you1.setVisibility(View.INVISIBLE);
                    }else {
                        ((ViewHolder)holder).you1.setVisibility(View.VISIBLE);
                    }
                    if (position==orders.size()-1){
                        Log.i("aarr", "1.2");
                        ((ViewHolder)holder).zuo1.setVisibility(View.INVISIBLE);
                    }else {
                        ((ViewHolder)holder).zuo1.setVisibility(View.VISIBLE);
                    }

                    Log.i("wwb", "widthPixels=" + widthPixels);
                    Log.i("wwb", " mTextView.getWidth()=" + ((ViewHolder)holder).kongjian1.getWidth());
                    String s = ""+((ViewHolder)holder).kongjian1.getWidth();
                    // Spacer width is half the screen minus kongjian1's width minus one fortieth
                    // of the screen, with a fixed height of 50 px. Example: widthPixels 1080 and
                    // kongjian1 width 200 give 540 - 200 - 27 = 313. Before the row has been laid
                    // out, getWidth() returns 0, which gives 513.
                    int zuo  =  (widthPixels/2) - ((ViewHolder)holder).kongjian1.getWidth();
                    zuo  =  zuo - (widthPixels/40);
                    Log.i("wwb", "widthPixels=" + ((ViewHolder)holder).tishi_1.getWidth());
                    setViewSize(((ViewHolder)holder).zuoduiqi,zuo,50);
                    // The support mark is shown only when the status is exactly "1". Any other
                    // value hides it and removes its space.
                    if (orders.get(position).get("oneUserSupportStatus").equals("1")){
                        ((ViewHolder)holder).oneUserSupportStatus.setVisibility(View.VISIBLE);
                    }else {
                        ((ViewHolder)holder).oneUserSupportStatus.setVisibility(View.GONE);//未点赞
                    }

                    try {
                        // Shows the phone number as the row name unless it is empty or the text
                        // "null". In that case the row shows the no-information text.
                        if (!(TextUtils.isEmpty(orderss.get(position).get("oneUserMobilePhone"))) && !("null".equals(orderss.get(position).get("oneUserMobilePhone")))) {
                            ((ViewHolder)holder).oneUserName.setText(""+orderss.get(position).get("oneUserMobilePhone"));
                        }else {
                            ((ViewHolder)holder).oneUserName.setText("暂无信息");
                        }
                        // Loads the avatar at up to 800 by 800 with personh as the placeholder and
                        // error image. This activity is passed as the listener, so cutBitmap
                        // rounds the result.
                        ImageUtils.getInstace(My_PromtionActivity.this)
                                .display(((ViewHolder)holder).oneUserHeadPic, orderss.get(position).get("oneUserHeadPic"), 800, 800, R.drawable.personh, R.drawable.personh,My_PromtionActivity.this);
                        ((ViewHolder)holder).oneUserHeadPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click handler reads orderss when tapped, not when bound, so
                                // it uses whatever list the adapter holds at that moment.
                                if (!(TextUtils.isEmpty(orderss.get(position).get("oneUserMobilePhone"))) && !("null".equals(orderss.get(position).get("oneUserMobilePhone")))) {
                                    dialog(orderss.get(position).get("oneUserMobilePhone"));
                                }else {
                                    showToastMessage("暂无信息");
                                }
                            }
                        });
                        // The date separator tishi_1 is shown when the next row's date differs
                        // from this row's. Every pass of the loop makes this same comparison, with
                        // p clamped to the last index. Example with dates A, A, B: row 0 hides it,
                        // row 1 shows it, and row 2 compares with itself and is then forced
                        // visible as the last row.
                        if (!(TextUtils.isEmpty(orderss.get(position).get("promotionTime"))) && !("null".equals(orderss.get(position).get("promotionTime")))) {
                            ((ViewHolder)holder).riqi.setText(""+orderss.get(position).get("promotionTime"));
                            for (int i=0;i<orderss.size();i++) {
                                int p = position + 1;
                                if (p >= orderss.size()) {
                                    p = orderss.size() - 1;
                                }
                                if (!orderss.get(position).get("promotionTime").equals("" + orderss.get(p).get("promotionTime"))) {
                                    ((ViewHolder)holder).tishi_1.setVisibility(View.VISIBLE);
                                    Log.i("ppp", "i==========" + i);
                                } else {
                                    ((ViewHolder)holder).tishi_1.setVisibility(View.GONE);
                                    Log.i("ppp", "i--------" + i);
                                }
                            }
                            // The last row always ends with a separator, because the clamped
                            // comparison above matches it against itself.
                            if (position==orderss.size() - 1) {
                                ((ViewHolder)holder).tishi_1.setVisibility(View.VISIBLE);
                            }

                        }else {
                            ((ViewHolder)holder).riqi.setText("暂无信息");
                      }
                    }catch (Exception e){

                    }

                    break;
                // Odd positions are never 0, so the right-hand rows only need to check the end of
                // the list.
                case 1://右边界面
                    Log.i("www", "p="+position+"  o="+orders.toString());
                    if (position==orders.size()-1){
                        Log.i("aarr", "2.1");
                        ((ViewHolder2)holder).zuo2.setVisibility(View.INVISIBLE);
                    }else {
                        ((ViewHolder2)holder).zuo2.setVisibility(View.VISIBLE);
                    }

                    Log.i("wwb", "widthPixels=" + widthPixels);
                    // Same width formula as the left rows, applied to the youduiqi spacer and
                    // using kongjian2's width.
                    int you = (widthPixels/2) - ((ViewHolder2)holder).kongjian2.getWidth();
                    you = you - (widthPixels/40);
                    setViewSize(((ViewHolder2)holder).youduiqi,you,50);
                    if (orders.get(position).get("oneUserSupportStatus").equals("1")){
                        ((ViewHolder2)holder).oneUserSupportStatus.setVisibility(View.VISIBLE);
                    }else {
                        ((ViewHolder2)holder).oneUserSupportStatus.setVisibility(View.GONE);//未点赞
                    }

                    try {
                        if (!(TextUtils.isEmpty(orderss.get(position).get("oneUserMobilePhone"))) && !("null".equals(orderss.get(position).get("oneUserMobilePhone")))) {
                            ((ViewHolder2)holder).oneUserName.setText(""+orderss.get(position).get("oneUserMobilePhone"));
                        }else {
                            ((ViewHolder2)holder).oneUserName.setText("暂无信息");
                        }
                        ImageUtils.getInstace(My_PromtionActivity.this)
                                .display(((ViewHolder2)holder).oneUserHeadPic, orderss.get(position).get("oneUserHeadPic"), 800, 800, R.drawable.personh, R.drawable.personh,My_PromtionActivity.this);
                        ((ViewHolder2)holder).oneUserHeadPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!(TextUtils.isEmpty(orderss.get(position).get("oneUserMobilePhone"))) && !("null".equals(orderss.get(position).get("oneUserMobilePhone")))) {
                                    dialog(orderss.get(position).get("oneUserMobilePhone"));
                                }else {
                                    showToastMessage("暂无信息");
                                }
                            }
                        });
                        // Same date-separator rule as the left rows, applied to tishi_2: shown
                        // when the next row's date differs, and on the last row.
                        if (!(TextUtils.isEmpty(orderss.get(position).get("promotionTime"))) && !("null".equals(orderss.get(position).get("promotionTime")))) {
                            ((ViewHolder2)holder).riqi_2.setText(""+orderss.get(position).get("promotionTime"));
                            for (int i=0;i<orderss.size();i++) {
                                int p = position + 1;
                                if (p >= orderss.size()) {
                                    p = orderss.size() - 1;
                                }
                                if (!orderss.get(position).get("promotionTime").equals("" + orderss.get(p).get("promotionTime"))) {
                                    ((ViewHolder2)holder).tishi_2.setVisibility(View.VISIBLE);
                                    Log.i("qqq", "i==========" + i);
                                } else {
                                    ((ViewHolder2)holder).tishi_2.setVisibility(View.GONE);
                                    Log.i("qqq", "i--------" + i);
                                }
                            }
                            if (position==orderss.size() - 1) {
                                ((ViewHolder2)holder).tishi_2.setVisibility(View.VISIBLE);
                            }

                        }else {
                            ((ViewHolder2)holder).riqi_2.setText("暂无信息");
                        }

                    }catch (Exception e){

                    }
                    break;

            }
        }

        @Override
        public int getItemCount() {
            // The count comes from orders alone. Rows whose index is beyond orderss end up in the
            // binding catch and show no member details.
            return orders.size();
        }


    }
    /**
     * Screen width in pixels, set in initView and read when each row's spacer width is computed.
     */
    private int widthPixels = 0;
    private int heightPixels;

    /**
     * 补充Recyclerview控件的setLayoutParams
     */
    public static void setViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        laParams.width = width;
        laParams.height = height;
        view.setLayoutParams(laParams);
    }
    @Override
    public void cutBitmap(View view, Bitmap bitmap, String s) {
        ((ImageView)view).setImageBitmap(BMapUtil.toRoundBitmap(bitmap)); //下载后回调处理圆角的
    }

    @Override
    public void cutBitmapError(View view, int i) {
        // When an avatar fails to load, the default head drawable is set as the view's background.
        view.setBackground(getResources().getDrawable(R.drawable.icon_my_head_default));
    }
    /**
     * Shows a custom two-button dialog for the given number. The content view is replaced only
     * after show(), because an AlertDialog sets up its own content when it is shown. Touches
     * outside the dialog do not close it.
     */
    private void dialog(final String ipone){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //提示
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("联系他/她");
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("tel:"+ipone);
        //确定
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The confirm tap leaves this dialog open.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ipone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //取消
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Sorts the maps in place, in ascending order of a yyyy-MM-dd date value. The comparator
     * returns 0 for equal dates and also whenever either value fails to parse.
     */
    private static void ListSort(List<Map<String, String>> stringList) {
        Collections
                .sort(stringList, new Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> o1,
                                       Map<String, String> o2) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date dt1 = null;
                        int i = 0;
                        try {
                            dt1 = sdf.parse(o1.get(""));
                            Date dt2 = sdf.parse(o2.get(""));
                            if (dt1.getTime() > dt2.getTime()) {
                                return 1;
                            } else if (dt1.getTime() < dt2.getTime()) {
                                return -1;
                            }else {
                                return i;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return i;
                    }
                });
    }

}
