/*
 * Shows the signed-in member's saved delivery addresses in a RecyclerView and lets the user delete
 * one, open it for editing, add a new one or flip its default flag. Each onResume reloads the list
 * from the server, or opens LoginActivity and finishes when nobody is logged in. Delete and update
 * calls reload it again when the server answers with code "000000". When started with tag "1", the
 * header is shown and tapping a row builds a string from url plus that row's fields into the
 * static bg, then finishes. mList and defaultFlags are rebuilt together on each load and must stay
 * in the same order.
 */
package com.teltalio.union.address;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.Invoice_Activity;
import com.teltalio.union.Shopping.Shopping_Payment_Method_Activity;
import com.teltalio.union.address.adapder.NewAddress_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private Button  newadd;
    /**
     * Holds the "tag" extra, and only "1" changes behaviour: the header is shown, a row tap fills
     * bg, and a broadcast is sent on destroy. The "-1" start value is always overwritten in
     * initView, with null when the activity was started without the extra.
     */
    private  String tag = "-1";
    private  String url;
    private RecyclerView Hot_Commodities_GengDuo;
    /**
     * Address rows from the last load, one map per address keyed by field name; positions reported
     * by the adapter index into this list.
     */
    private List<Map<String, String>> mList ;
    /**
     * The isDefault value of each row, kept at the same index as its map in mList.
     */
    private List<String> defaultFlags ;
    private NewAddress_Adapter adapter;
    private LinearLayout fapiao;
    private RelativeLayout layout_header;

    /**
     * Puts no tag or url extras, so both fields read back as null and pick mode stays off;
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    public static void lanuch(Context mContext) {
        Intent intent = new Intent(mContext, NewAddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }
    /**
     * Concatenating with "" turns a null argument into the text "null", so with this overload
     * neither extra is ever null. Pass tag "1" to use the list as a picker whose result lands in
     * bg.
     */
    public static void lanuch(Context mContext,String tag,String url) {
        Intent intent = new Intent(mContext, NewAddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tag",""+tag);
        intent.putExtra("url",""+url);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_address_activity;
    }
    /**
     * utls and bg are static, so values set just before finish() stay readable after this activity
     * is gone. bg becomes url plus the picked row's fields, and utls the bare url.
     */
    public static String utls ="";
    public static String bg ="";
    @Override
    protected void initView() {
        super.setTitle("地址管理");
        // Registers this activity in the shopping activity list held by ExitClient.
        ExitClient.activityListShopping.add(NewAddressActivity.this);
        user = UnionApplication.getCurrentUser();
        mList = new ArrayList<>();
        defaultFlags = new ArrayList<>();
        Hot_Commodities_GengDuo = (RecyclerView) findViewById(R.id.Hot_Commodities_GengDuo);
        newadd = (Button) findViewById(R.id.newadd);
        newadd.setOnClickListener(NewAddressActivity.this);
        Hot_Commodities_GengDuo.setLayoutManager(new LinearLayoutManager(this));
        tag = getIntent().getStringExtra("tag");
        url = getIntent().getStringExtra("url");
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        // The header is shown only in pick mode; any other tag, including null from the plain
        // launcher, hides it.
        if ("1".equals(tag)){
            layout_header.setVisibility(View.VISIBLE);
        }else {
            layout_header.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on the detail screen after it returns.
        // Without a login the query is skipped, the login screen opens and this screen closes.
        if (UnionApplication.isLogin()) {
            Query_receiving_address_list(0);
        } else {
            gotoLogin();
            finish();
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(NewAddressActivity.this, LoginActivity.class);
        startActivity(intent);
    }
    /**
     * 列表
     */
    private void Query_receiving_address_list(final int flag) {
        // flag 0 shows the progress dialog in onStart, while flag 1, used after an update, skips
        // it. Every successful load replaces mList and builds a new adapter.
        User user = UnionApplication.getCurrentUser();
        String userAccount = user.getUserAccount();
        getApi().Query_receiving_address_list(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),  new ApiListener() {
            @Override
            public void onStart() {
                if (flag==0){
                    showProgress("");
                }

            }
            @Override
            public void onError(Object e) {
                cancelProgress();
                if (e != null)
                    showToastMessage(e.toString());
            }
            @Override
            public void onCompelete(Object serviceDate) {
                cancelProgress();
                Log.i("aasd", "o=" + serviceDate.toString());
                // Only code "000000" counts as success; any other code shows the server's msg as a
                // toast.
                String code = MianXiQia_Request.getcode(serviceDate.toString());
                String msg = MianXiQia_Request.getmsg(serviceDate.toString());
                if (code.equals("000000")) {
                    try {
                        // parseAddresses also rebuilds the field defaultFlags in the same order as mList. The
                        // adapter is built from defaultFlags and then given mList, so both lists must stay
                        // index-aligned.
                        mList = parseAddresses(serviceDate.toString());
                        adapter = new NewAddress_Adapter(defaultFlags,NewAddressActivity.this);
                        Hot_Commodities_GengDuo.setAdapter(adapter);
                        adapter.setList(mList);
                        adapter.notifyDataSetChanged();
                        // The listener reads mList at click time, so it sees the latest load. The
                        // branch is chosen by the id of the clicked view inside the row.
                        adapter.setOnItemClickListener(new NewAddress_Adapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View v, int type) {
                                // Deleting asks for confirmation first; the request is sent from
                                // the dialog.
                                if (v.getId()==R.id.shanchu){
                                    dialogs(position);
                                }else  if (v.getId()==R.id.list_info){
                                    // In pick mode a row tap builds bg instead of opening details.
                                    // Example: url "p?a=1" and a row with username U, phone 9 and
                                    // parts P, C, K, S give
                                    // "p?a=1&username=U&mobilePhone=9&detailAddress=PCKS&addressId=…&userId=…",
                                    // with the four address parts joined without separators.
                                    if ("1".equals(tag)){
                                        String detailAddress = mList.get(position).get("detailAddress");
                                        String username = mList.get(position).get("username");
                                        String mobilePhone = mList.get(position).get("mobilePhone");
                                        String provinceName = mList.get(position).get("provinceName");
                                        String cityName = mList.get(position).get("cityName");
                                        String countyName = mList.get(position).get("countyName");
                                        bg = url+"&username="+username+"&mobilePhone="+mobilePhone+"&detailAddress="+provinceName+cityName+
                                                countyName+detailAddress+"&addressId="+mList.get(position).get("addressId")+"&userId="+UnionApplication.getMemberID();
                                        utls = url;
                                        Log.i("wwb","bg1="+bg);
                                        // Finishing leads to onDestroy, which sends the broadcast
                                        // because tag is "1" on this path.
                                        finish();
                                    }else{
                                        NewAddressInfoActivity.lanuch(NewAddressActivity.this,mList.get(position).get("addressId"));
                                    }
                                }else  if (v.getId()==R.id.bianji){
                                    NewAddressInfoActivity.lanuch(NewAddressActivity.this,mList.get(position).get("addressId"));
                                }else if (v.getId()==R.id.boy_id){
                                    String addressId = mList.get(position).get("addressId");
                                    String provinceId = mList.get(position).get("provinceId");
                                    String cityId = mList.get(position).get("cityId");
                                    String countyId = mList.get(position).get("countyId");
                                    String detailAddress = mList.get(position).get("detailAddress");
                                    String username = mList.get(position).get("username");
                                    String mobilePhone = mList.get(position).get("mobilePhone");
                                    String isDefault = ""+mList.get(position).get("isDefault");
                                    if (isDefault.equals("0")){
                                        isDefault ="1";
                                    }else  if (isDefault.equals("1")){
                                        isDefault ="0";
                                    }
                                    updateMallsAddrList(addressId,provinceId,cityId,countyId,detailAddress,username,mobilePhone,isDefault);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage("" + msg);
                }
            }
        });
    }
    /**
     * Parses "datalist" into maps of address fields. Entries whose isDefault is "0" are inserted
     * at the front, so they are listed first, in reverse order of arrival. Every other entry is
     * appended in order. The returned list is the new mList, and the field defaultFlags is refilled to
     * match it.
     */
    public List<Map<String, String>> parseAddresses(String msg) {
        List<Map<String, String>> addressList = null;
        // defaultFlags gets a new list object on every call rather than being cleared.
        defaultFlags = new ArrayList<>();
        try {
            addressList = new ArrayList<Map<String, String>>();
            JSONObject object = new JSONObject(msg);
            JSONArray addresses = object.optJSONArray("datalist");
            for (int i = 0; i < addresses.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject1 = addresses.optJSONObject(i);
                map.put("addressId", jsonObject1.optString("addressId"));
                map.put("provinceId", jsonObject1.optString("provinceId"));
                map.put("provinceName", jsonObject1.optString("provinceName"));
                map.put("cityId", jsonObject1.optString("cityId"));
                map.put("cityName", jsonObject1.optString("cityName"));
                map.put("countyId", jsonObject1.optString("countyId"));
                map.put("countyName", jsonObject1.optString("countyName"));
                map.put("detailAddress", jsonObject1.optString("detailAddress"));
                map.put("username", jsonObject1.optString("username"));
                map.put("mobilePhone", jsonObject1.optString("mobilePhone"));
                map.put("isDefault", jsonObject1.optString("isDefault"));
                // Example: isDefault values 1, 0, 1, 0 for rows A, B, C, D build the order A, then
                // B A, then B A C, then D B A C. defaultFlags ends as 0, 0, 1, 1.
                if (jsonObject1.optString("isDefault").equals("0")){
                    defaultFlags.add(0,jsonObject1.optString("isDefault"));
                    addressList.add(0, map);
                }else{
                    defaultFlags.add(jsonObject1.optString("isDefault"));
                    addressList.add(map);
                }

            }
        } catch (JSONException e) {
            // A response that is not valid JSON is only logged and yields an empty list.
            e.printStackTrace();
        }
        return addressList;
    }

    /**
     * 删除地址
     */
    private void delMallsAddrList(final String addressId) {
        // On success the list is reloaded with flag 0, so the progress dialog shows again for the
        // refresh.
        User user = UnionApplication.getCurrentUser();
        String userAccount = user.getUserAccount();
        getApi().delMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), addressId, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object e) {
                cancelProgress();
                if (e != null)
                    showToastMessage(e.toString());
            }

            @Override
            public void onCompelete(Object serviceDate) {
                cancelProgress();
                Log.i("aasd", "o=" + serviceDate.toString());
                String code = MianXiQia_Request.getcode(serviceDate.toString());
                String msg = MianXiQia_Request.getmsg(serviceDate.toString());
                if (code.equals("000000")) {
                    try {
                        Query_receiving_address_list(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage("" + msg);
                }
            }
        });
    }
    /**
     *  修改地址
     */
    private void updateMallsAddrList(final String addressId, final String provinceId, final String cityId, final String countyId,
                                     final String detailAddress, final String username, final String mobilePhone, final String isDefault) {
        // The request carries the full address even when only isDefault changes. Success reloads
        // with flag 1, so no second progress dialog opens for the refresh.
        User user = UnionApplication.getCurrentUser();
        String userAccount = user.getUserAccount();
        getApi().updateMallsAddrList(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), addressId,
                provinceId, cityId, countyId, detailAddress, username, mobilePhone, isDefault , new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }
            @Override
            public void onError(Object e) {
                cancelProgress();
                if (e != null)
                    showToastMessage(e.toString());
            }
            @Override
            public void onCompelete(Object serviceDate) {
                cancelProgress();
                Log.i("aasd", "o=" + serviceDate.toString());
                String code = MianXiQia_Request.getcode(serviceDate.toString());
                String msg = MianXiQia_Request.getmsg(serviceDate.toString());
                if (code.equals("000000")) {
                    try {
                        Query_receiving_address_list(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMessage("" + msg);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only pick mode sends a broadcast with this action, so receivers registered for it hear
        // when the picker closes.
        if ("1".equals(tag)){
            sendBroadcast(new Intent("yiduidashabi"));
        }
    }

    /**
     * header_left sets bg to the bare url after doBack() when url is non-empty. With the tagged
     * launcher a null url arrives as the text "null", which also passes this check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left:
                doBack();
                if (!TextUtils.isEmpty(url)){
                    bg = url;
                }
                break;
            case R.id.start:
                Shopping_Payment_Method_Activity.lanuch(NewAddressActivity.this);
                break;
            case R.id.fapiao:
                Invoice_Activity.lanuch(NewAddressActivity.this);
                break;
            case R.id.newadd:
                // Passes "-1" as the address id, where the other calls pass a row's addressId.
                NewAddressInfoActivity.lanuch(NewAddressActivity.this,"-1");
                break;
        }
    }

    /**
     * Asks before deleting the row at position. The id is read from mList when the confirm button
     * is pressed, not when the dialog opens.
     */
    private void dialogs(final int position){

        View    view = LayoutInflater.from(NewAddressActivity.this).inflate(R.layout.dialog_phone,null);
        Dialog dialog = new AlertDialog.Builder(NewAddressActivity.this).create();
        // show() comes first so the dialog's window exists; its content is then replaced with the
        // inflated layout.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Outside taps do not dismiss the dialog; only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText("提示");
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("是否删除收货地址？");
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setText("确定");
        submit.setTextColor(Color.parseColor("#333333"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delMallsAddrList(mList.get(position).get("addressId"));
                dialog.dismiss();
            }
        });

        TextView    cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void doBack() {
        super.doBack();
    }
    /**
     * Dismisses the given dialog and calls goSetting() on confirm; isForceDownload is only passed
     * on to the superclass.
     */
    @Override
    public void onClick(Dialog dialog, boolean isConfirm, boolean isForceDownload) {

        super.onClick(dialog, isConfirm, isForceDownload);
        dialog.dismiss();
        if (isConfirm) {
            goSetting();
        }
    }
}
