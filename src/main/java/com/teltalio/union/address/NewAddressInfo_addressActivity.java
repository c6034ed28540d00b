/*
 * Lists the areas the server returns for parent id "1". When one is tapped it opens
 * NewAddressInfo_address_infoActivity with that area's laId and laName and then closes itself.
 * initView starts the single request, and on code "000000" parseAreas turns "datalist" into maps
 * that the inner ListViewAdapter shows by laName. The activity's data list and the adapter's own
 * list are both filled from that one parse, so a tap position points to the same area in each.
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

public class NewAddressInfo_addressActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;

    private ListView list;
    private ListViewAdapter adapter;

    /**
     * Parsed area rows, read by tap position in the item click listener.
     */
    private List<Map<String, String>> data;

    public static void lanuch(Context mContext) {
        Intent intent = new Intent(mContext, NewAddressInfo_addressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_address_info_address_activity;
    }

    private Button start;
    public static String laIds;
    public static String laId;
    public static String laIdxian;
    public static String laNames;
    public static String laName;
    public static String laNamexian;
    @Override
    protected void initView() {
        super.setTitle("地区选择");
        ExitClient.activityListShopping.add(NewAddressInfo_addressActivity.this);
        user = UnionApplication.getCurrentUser();
        list = (ListView) findViewById(R.id.list);
        adapter = new ListViewAdapter(this);
        data = new ArrayList<Map<String, String>>();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The third argument repeats laId.
                NewAddressInfo_address_infoActivity.lanuch(NewAddressInfo_addressActivity.this,
                        data.get(i).get("laId"),data.get(i).get("laName"),data.get(i).get("laId"));
                // Finishing here means a back press on the next screen does not return to this
                // list.
                finish();
            }
        });
        // Only the areas under parent id "1" are requested from this screen.
        Query_Area("1");

    }
    /**
     * 列表
     */
    private void Query_Area(final String parentId) {
        User user = UnionApplication.getCurrentUser();
        String userAccount = user.getUserAccount();
        getApi().Query_Area(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                parentId ,new ApiListener() {

                    @Override
                    public void onStart() {
                        // Every request shows the progress dialog; both onError and onCompelete
                        // cancel it.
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
                                // data is replaced by the new list, while the adapter appends it
                                // to its own list. After this one load both lists hold the same
                                // rows in the same order.
                                data =parseAreas(serviceDate.toString());
                                adapter.setList(data);
                                adapter.notifyDataSetChanged();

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
     * Static, so it needs no activity state. Each entry keeps five fields as strings, and
     * optString turns a missing field into "". A string that is not valid JSON is logged and gives
     * an empty list.
     */
    public static List<Map<String, String>> parseAreas(String objectStr) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try {
            JSONObject object = new JSONObject(objectStr);
            JSONArray areas = object.optJSONArray("datalist");
            for (int i = 0; i < areas.length(); i++) {
                JSONObject jsonObject = areas.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("laId", jsonObject.optString("laId"));
                map.put("laName", jsonObject.optString("laName"));
                map.put("laLevel", jsonObject.optString("laLevel"));
                map.put("laParentId", jsonObject.optString("laParentId"));
                map.put("laCode", jsonObject.optString("laCode"));
                data.add(map);
            }

            return data;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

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
     * Dismisses the given dialog and calls goSetting() only when isConfirm is true.
     */
    @Override
    public void onClick(Dialog dialog, boolean isConfirm, boolean isForceDownload) {

        super.onClick(dialog, isConfirm, isForceDownload);
        dialog.dismiss();
        if (isConfirm) {
            goSetting();
        }
    }

    /**
     * Keeps its own list, which starts empty. setList appends to it, while setLists swaps in the
     * caller's list object.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context context;
        private final LayoutInflater mInflater;
        private List<Map<String, String>> list;
        private ImageItemHolder viewHolder;

        public ListViewAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.list = new ArrayList<Map<String, String>>();
        }

        public void setList(List<Map<String, String>> list) {
            this.list.addAll(list);
        }

        public void setLists(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row inflates the layout once and stores its holder in the view tag. A recycled
            // row reads the holder back instead of calling findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_address_info_address, null);
                viewHolder = new ImageItemHolder();
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) convertView.getTag();
            }
            // Only laName is shown; the other fields stay in the map for the click handler and
            // other callers.
            viewHolder.address.setText(""+list.get(i).get("laName"));
            return convertView;
        }

        class ImageItemHolder {
            public TextView address;
        }
    }
}
