/*
 * Shows the shipping record of one order. The order number comes in the intent, is sent to the
 * logistics detail API, and the JSON reply is turned into a list of maps. getCardReply_MemberData
 * puts a summary map first and one map per trace after it. The callback reverses that list so the
 * summary ends up last, fills the three header texts from it and hands the whole list to
 * ListViewAdapter, whose getCount leaves that last entry out. The red1 button opens a dialog that
 * offers to dial the customer service number.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopping_Order_LogisticsActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private ListView listdata;
    private User user;
    private TextView zuihoutyitiao,fuwu,shijian;
    private Button red1;
    private List<String> mList;
    private String ordersOrderNo ;
    private ListViewAdapter adapter;
    private List<Map<String, String>> list;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Order_LogisticsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(intent);
    }

    /**
     * String concatenation turns a null order number into the text "null". The no-argument lanuch
     * puts no extra at all, so initView then reads null.
     */
    public static void lanuch(Context context, String ordersOrderNo) {
        Intent intent = new Intent(context, Shopping_Order_LogisticsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ordersOrderNo", ""+ordersOrderNo);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.shopping_order_logisics_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("物流详情");
        ExitClient.activityListShopping.add(this);
        ordersOrderNo = getIntent().getStringExtra("ordersOrderNo");
        Log.i("aasd","ordersOrderNo="+ordersOrderNo);
        zuihoutyitiao = (TextView) findViewById(R.id.zuihoutyitiao);
        fuwu = (TextView) findViewById(R.id.fuwu);
        shijian = (TextView) findViewById(R.id.shijian);
        red1 = (Button) findViewById(R.id.red1);
        red1.setOnClickListener(this);
        listdata = (ListView) findViewById(R.id.listdata);
        adapter=new ListViewAdapter(this);
        listdata.setAdapter(adapter);
        // The request is sent only after the adapter is attached, so the callback always has an
        // adapter to fill.
        getorder_for_baseUrlCard_LogisticsMsgDetail(ordersOrderNo);
    }
    private void getorder_for_baseUrlCard_LogisticsMsgDetail(String ordersOrderNo) {
        UnionApplication.getCurrentUser().getUserAccount();
        // onStart shows a progress indicator, and both onError and onCompelete cancel it before
        // doing anything else.
        getApi().getorder_for_baseUrlCard_LogisticsMsgDetail(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ordersOrderNo, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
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
                Log.i("aasd","o="+o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                // Only code "000000" counts as success. Any other code shows the reply's msg as a
                // toast and leaves the views unchanged.
                if (code.equals("000000")) {
                    try {
                        // Example: a reply with two traces A then B gives [summary, A, B], which
                        // is reversed to [B, A, summary]. The rows then show the traces in reverse
                        // of the reply's order, and the summary sits at index 2.
                        list = getCardReply_MemberData(o.toString());
                        // after reversing, the summary entry is the last element
                        Collections.reverse(list);
                        Log.i("aasd", "list=" + list.toString());
                        Log.i("aasd", "list=" + list.size());
                        if (list.size() > 0 && list != null) {
                            // State codes map as 2 → 在途中 (in transit), 3 → 已签收 (signed for), 4 →
                            // 问题件 (problem item). Any other value, including the empty text from a
                            // missing field, becomes 暂无信息 (no information).
                            String state = list.get(list.size() - 1).get("state");
                            if (state.equals("2")) {
                                state = "在途中";
                            } else if (state.equals("3")) {
                                state = "已签收";
                            } else if (state.equals("4")) {
                                state = "问题件";
                            } else {
                                state = "暂无信息";
                            }
                            // Html.fromHtml renders the font and b tags, so only the state word
                            // appears bold and in #F80830.
                            String stateHtml = "物流状态 <font color='#F80830'><b>" + state + "</b></font> ";
                            zuihoutyitiao.setText(Html.fromHtml(stateHtml.toString()));
                            // optString yields "" for a missing field, so an absent company or
                            // waybill number shows as 暂无信息.
                            if (TextUtils.isEmpty(list.get(list.size() - 1).get("logisticsCompany"))) {
                                fuwu.setText("暂无信息");
                            } else {
                                fuwu.setText("承运公司：" + list.get(list.size() - 1).get("logisticsCompany"));
                            }
                            if (TextUtils.isEmpty(list.get(list.size() - 1).get("olrExpressNum"))) {
                                shijian.setText("暂无信息");
                            } else {
                                shijian.setText("运单编号：" + list.get(list.size() - 1).get("olrExpressNum"));
                            }
                            // setList appends to the adapter's rows, and notifyDataSetChanged
                            // makes the ListView ask getCount and getView again.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showToastMessage(""+msg);
                }
            }
        });
    }
    /**
     * Builds the list from the raw reply. Index 0 is a summary map with olrLogisticsCompany,
     * logisticsCompany, olrExpressNum and state, followed by one map per element of traces with
     * accepttime, acceptstation and remark. If the reply is not valid JSON, the constructor
     * throws, the catch prints the error and an empty list is returned, and the caller's size
     * check then skips all view updates.
     */
    public static List<Map<String, String>> getCardReply_MemberData(String str)
    {
        List<Map<String,String>> result;
        result = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(str);
                Map<String, String> summary = new HashMap<String, String>();
                summary.put("olrLogisticsCompany", "" + json.optString("olrLogisticsCompany"));
                summary.put("logisticsCompany", "" + json.optString("logisticsCompany"));
                summary.put("olrExpressNum", "" + json.optString("olrExpressNum"));
                summary.put("state", "" + json.optString("state"));

                result.add(summary);
            // optJSONArray gives null when "traces" is absent. The loop then adds no trace rows
            // and only the summary is returned.
            JSONArray reply = json.optJSONArray("traces");
            for (int i = 0; reply != null && i < reply.length(); i++) {
                // getJSONObject throws if an element is not an object. The catch then returns the
                // summary and only the traces read so far.
                JSONObject jsonObject = reply.getJSONObject(i);
                Map<String,String> trace=new HashMap<String, String>();

                trace.put("accepttime", jsonObject.optString("accepttime"));
                trace.put("acceptstation", jsonObject.optString("acceptstation"));
                trace.put("remark", jsonObject.optString("remark"));

                result.add(trace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.header_left) {
            doBack();
        } else if (i == R.id.start) {
            Shopping_Payment_Method_Activity.lanuch(this);
        } else if (i == R.id.red1) {
            dialog();
        }
    }
    private void dialog() {
        // The dialog is shown before setContentView replaces the AlertDialog's own content with
        // the inflated layout. The content view shows the number with a tel: prefix.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击页面无响应
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("联系客服");
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("tel:" + getString(R.string.mianxiqie_phone));
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself. This listener does not dismiss the dialog, so it is still open when the
                // user comes back.
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
                phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phone);
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void doBack() {
        super.doBack();
    }
    @Override
    public void onClick(Dialog dialog, boolean isOnLeftBtnClick, boolean hasCheckedAlways) {
        super.onClick(dialog, isOnLeftBtnClick, hasCheckedAlways);
        dialog.dismiss();
        if (isOnLeftBtnClick) {
            goSetting();
        }
    }

    /**
     * Adapter over the reversed list. It starts with an empty row list, and setList fills it.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private List<Map<String,String>> rows;
        private final LayoutInflater mInflater;
        public ListViewAdapter(Context context) {
            this.context=context;
          mInflater = LayoutInflater.from(context);
          rows = new ArrayList<Map<String,String>>();
        }
        public void setList(List<Map<String,String>> rows) {
            this.rows.addAll(rows);
        }

        // the last entry holds the summary and is not shown as a row
        @Override
        public int getCount() {
            return rows.size()-1;
        }
        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int positon, View view, ViewGroup parent) {
            // Each row is inflated once and then reused. The ImageItemHolder kept in the view's
            // tag saves the two findViewById lookups on reuse.
            if (view==null){
                view=mInflater.inflate(R.layout.recycler_item_order_logistics, null);
                viewHolder=new ImageItemHolder();
                viewHolder.tishi = (TextView) view.findViewById(R.id.tishi);
                viewHolder.shijian = (TextView) view.findViewById(R.id.shijian);
                view.setTag(viewHolder);
            }else{
                viewHolder=(ImageItemHolder) view.getTag();
            }
            // Positions run from 0 to getCount - 1, so the summary at the last index is never
            // drawn. An empty acceptstation or accepttime is shown as 暂无信息.
            if (rows.size() > 0 && rows != null) {
                if (TextUtils.isEmpty(rows.get(positon).get("acceptstation"))) {
                    viewHolder.tishi.setText("暂无信息");
                } else {
                    viewHolder.tishi.setText("" + rows.get(positon).get("acceptstation"));
                }
                if (TextUtils.isEmpty(rows.get(positon).get("accepttime"))) {
                    viewHolder.shijian.setText("暂无信息");
                } else {
                    viewHolder.shijian.setText("" + rows.get(positon).get("accepttime"));
                }
            }
            return view;
        }

        /**
         * A single holder field is shared across getView calls. It is reassigned at the start of
         * each call, so it always refers to the row being built.
         */
        private ImageItemHolder viewHolder;
        class ImageItemHolder{
            public TextView shijian;
            public TextView tishi;
        }


    }



}
