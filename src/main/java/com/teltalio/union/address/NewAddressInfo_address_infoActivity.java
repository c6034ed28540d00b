/*
 * Shows one level of an area hierarchy and lets the user go one level deeper. initView reads a
 * parent id (tag) and a pass-through laName/laId pair from the launching Intent, then calls
 * Query_Area, which loads the children of that id into the list. Tapping a row calls
 * Query_Area_info on that row's laId. If the tapped area has no children, the tapped row and the
 * pass-through values are written into static fields of NewAddressInfo_addressActivity and this
 * screen closes. Otherwise NewAddressInfo_address_info_infoActivity opens for the next level and
 * this screen closes.
 */
package com.teltalio.union.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressInfo_address_infoActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    private ListView list;
    private Button start;

    private User user;

    private ListViewAdapter adapter;

    /**
     * Rows from the latest successful Query_Area response. Row clicks index into this list by
     * position, and each success replaces it as a whole.
     */
    private List<Map<String, String>> data;

    /**
     * Children of the clicked row, as parsed by Query_Area_info; only its size decides which
     * branch runs.
     */
    private List<Map<String, String>> data_info;

    /**
     * tag is the id whose children this screen lists, and laName/laId are passed through unchanged
     * so they can be written back on selection. Each extra is built by concatenating onto an empty
     * string, so a null argument arrives as the text "null" rather than as a missing extra.
     * REORDER_TO_FRONT brings an existing instance of this activity forward instead of stacking a
     * new one.
     */
    public static void lanuch(Context context,
                              String tag,String laName,String laId){
        Intent intent = new Intent(context,
                NewAddressInfo_address_infoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tag","" + tag);
        intent.putExtra("laName","" + laName);
        intent.putExtra("laId","" + laId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.new_address_info_address_activity;
    }

    private String tag;
    private String laName;
    private String laId;

    /**
     * The adapter, data lists and Intent values must be ready before Query_Area is called at the
     * end, because its callback writes into data and adapter, and the click handler reads tag,
     * laName and laId.
     */
    @Override
    protected void initView() {
        super.setTitle("地区选择");
        ExitClient.activityListShopping.add(this);
        user=UnionApplication.getCurrentUser();

        list = (ListView) findViewById(R.id.list);

        adapter = new ListViewAdapter(this);
        data=new ArrayList<>();
        data_info=new ArrayList<>();
        Intent intent=this.getIntent();
        tag=intent.getStringExtra("tag");
        laName=intent.getStringExtra("laName");
        laId=intent.getStringExtra("laId");

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // The row is looked up in data, not in the adapter's own list. position is passed
                // along so the callback can read this row's name and id after the child query
                // returns.
                Query_Area_info(data.get(position).get("laId"),position);
            }
        });
        Query_Area(tag);
    }

    /**
     * 地区接口调用并获取列表处理
     * @param laId
     */
    private void Query_Area(String laId){
        UnionApplication.getCurrentUser().getUserAccount();
        // Asks the server for the areas under laId, using the member and business-area ids held by
        // UnionApplication. onStart shows a progress indicator, and both onError and onCompelete
        // dismiss it before doing anything else.
        getApi().Query_Area(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),laId,new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (null!=o){
                    showToastMessage(o.toString());
                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd","o="+o.toString());
                String code= MianXiQia_Request.getcode(o.toString());
                String msg=MianXiQia_Request.getmsg(o.toString());
                // Only the response code "000000" counts as success; any other code shows the
                // server's msg instead. A parsing exception is caught and logged, which leaves the
                // list as it was.
                if (code.equals("000000")) {
                    try {
                        data=parseAreas(o.toString());
                        // setList appends to the adapter's own list rather than replacing it.
                        adapter.setList(data);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    showToastMessage(""+msg);
                }
            }
        });

    }

    /**
     * 获取解析Areas的方法。
     */
    public static List<Map<String, String>> parseAreas(String jsonStr) {
        // Copies five fields of each datalist entry into a map. optString turns a missing field
        // into an empty string. Malformed JSON is logged and yields an empty list, so a returned
        // value is never null.
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray areas = jsonObj.optJSONArray("datalist");
            for (int i = 0; i < areas.length(); i++) {
                JSONObject jsonObject = areas.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("laId", jsonObject.optString("laId"));
                map.put("laName", jsonObject.optString("laName"));
                map.put("laLevel", jsonObject.optString("laLevel"));
                map.put("laParentId", jsonObject.optString("laParentId"));
                map.put("laCode", jsonObject.optString("laCode"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Queries the same API for the children of parentId to decide whether the clicked row has
     * further levels. position indexes data, so data has to stay unchanged between the click and
     * this callback.
     */
    private void Query_Area_info(String parentId, final int position) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().Query_Area(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), parentId, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                if (null != o) {
                    showToastMessage(o.toString());

                }
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd", "o=" + o.toString());
                String code = MianXiQia_Request.getcode(o.toString());
                String msg = MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {
                        data_info = parseAreas_info(o.toString());
                        // parseAreas_info never returns null, so this branch cannot run and an
                        // empty list is the real "no children" case.
                        if (data_info == null) {
                            showToastMessage("暂无数据！");
                        } else if (data_info.size() == 0) {
                            // Leaf case: "-1" fills the laNamexian/laIdxian pair, the pass-through
                            // laName/laId go back unchanged, and the clicked row's name and id
                            // fill laNames/laIds. The screen then closes.
                            NewAddressInfo_addressActivity.laNamexian = "-1";
                            NewAddressInfo_addressActivity.laIdxian = "-1";
                            NewAddressInfo_addressActivity.laName = laName;
                            NewAddressInfo_addressActivity.laId = laId;
                            NewAddressInfo_addressActivity.laNames = data.get(position).get("laName");
                            NewAddressInfo_addressActivity.laIds = data.get(position).get("laId");
                            finish();
                        } else {
                            // The clicked row's laId serves both as the next screen's tag (the id
                            // whose children it lists) and as its laIds, and the row's laName
                            // becomes laNames. laName/laId ride along so the next screen can write
                            // all three pairs. finish removes this level from the back stack.
                            NewAddressInfo_address_info_infoActivity.lanuch(NewAddressInfo_address_infoActivity.this,data.get(position).get("laId"),laName,laId,data.get(position).get("laName"),data.get(position).get("laId"));
                            finish();
                        }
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
     * 获取解析Areas的方法。
     */
    public static List<Map<String, String>> parseAreas_info(String jsonStr) {
        // Same parsing as parseAreas. It returns an empty list both when an area has no children
        // and when the JSON cannot be parsed, and in both cases the caller takes the leaf branch.
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray areas = jsonObj.optJSONArray("datalist");
            for (int i = 0; i < areas.length(); i++) {
                JSONObject jsonObject = areas.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("laId", jsonObject.optString("laId"));
                map.put("laName", jsonObject.optString("laName"));
                map.put("laLevel", jsonObject.optString("laLevel"));
                map.put("laParentId", jsonObject.optString("laParentId"));
                map.put("laCode", jsonObject.optString("laCode"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the header's left button is handled here, and it goes back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left:
                doBack();
                break;

        }

    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * After the base class handles the dialog, the dialog is dismissed in every case, and a
     * confirmation also calls goSetting.
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if(confirm){
            goSetting();
        }
    }

    /**
     * Shows each row's laName using item_address_info_address. The adapter keeps its own list,
     * separate from the activity's data field.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private ImageItemHolder viewHolder;
        private final LayoutInflater mInflater;
        private List<Map<String, String>> list;

        public ListViewAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            list = new ArrayList<>();
        }

        /**
         * Appends rather than replaces: two calls with two rows each give a getCount of 4.
         */
        public void setList(List<Map<String, String>> list) {
            this.list.addAll(list);
        }

        /**
         * Replaces the list by reference, so later changes to the caller's list show up in the
         * adapter.
         */
        public void setLists(List<Map<String, String>> list) {
            this.list = list;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Its TextView is stored in a
            // holder set as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_address_info_address, null);
                viewHolder = new ImageItemHolder();
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) convertView.getTag();
            }
            viewHolder.address.setText("" + list.get(position).get("laName"));
            return convertView;
        }

        class ImageItemHolder {
            public TextView address;
        }
    }

}
