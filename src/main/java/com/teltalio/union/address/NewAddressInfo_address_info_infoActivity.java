/*
 * Shows the final level of the area hierarchy, opened from NewAddressInfo_address_infoActivity for
 * an area that has children. initView reads a parent id (tag) and two pass-through name/id pairs
 * from the Intent, then lists the children of tag through Query_Area. A tap writes the tapped row
 * plus both pass-through pairs into static fields of NewAddressInfo_addressActivity and closes the
 * screen, without a further query.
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

public class NewAddressInfo_address_info_infoActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    private ListView list;
    private Button start;

    private User user;

    private ListViewAdapter adapter;

    private List<Map<String, String>> data;

    /**
     * tag is the id whose children are listed; laName/laId and laNames/laIds are kept only so they
     * can be written back on selection. Each extra is built by string concatenation, so a null
     * argument arrives as the text "null".
     */
    public static void lanuch(Context context,
                              String tag,String laName,String laId,String laNames,String laIds){
        Intent intent = new Intent(context,
                NewAddressInfo_address_info_infoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tag","" + tag);
        intent.putExtra("laName","" + laName);
        intent.putExtra("laId","" + laId);
        intent.putExtra("laNames","" + laNames);
        intent.putExtra("laIds","" + laIds);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.new_address_info_address_activity;
    }

    private String tag;
    private String laName;
    private String laId;
    private String laNames;
    private String laIds;

    /**
     * All five extras are read before Query_Area runs and before any tap can happen, because the
     * click handler uses them directly.
     */
    @Override
    protected void initView() {
        super.setTitle("地区选择");
        ExitClient.activityListShopping.add(this);
        user=UnionApplication.getCurrentUser();

        list = (ListView) findViewById(R.id.list);

        adapter = new ListViewAdapter(this);
        data=new ArrayList<>();
        Intent intent=this.getIntent();
        tag=intent.getStringExtra("tag");
        laName=intent.getStringExtra("laName");
        laId=intent.getStringExtra("laId");
        laNames=intent.getStringExtra("laNames");
        laIds=intent.getStringExtra("laIds");

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // The tapped row fills laNamexian/laIdxian with real values here, unlike the leaf
                // case on the previous screen, which writes "-1". The row is taken from data by
                // position, so data has to match what the list shows.
                NewAddressInfo_addressActivity.laNamexian=data.get(position).get("laName");
                NewAddressInfo_addressActivity.laIdxian=data.get(position).get("laId");
                NewAddressInfo_addressActivity.laName=laName;
                NewAddressInfo_addressActivity.laId=laId;
                NewAddressInfo_addressActivity.laNames=laNames;
                NewAddressInfo_addressActivity.laIds=laIds;
                finish();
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
        // Same API call as the previous screen, here with tag as the parent id. Progress is shown
        // on start and dismissed on error or completion.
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
                // Only "000000" counts as success. Any other code shows the server's msg and
                // leaves the list as it was, which starts out empty.
                if (code.equals("000000")) {
                    try {
                        data=parseAreas(o.toString());
                        // The adapter appends the parsed rows to its own list while data is
                        // replaced. The two stay aligned by position as long as one query succeeds
                        // per screen.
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
        // Turns each datalist entry into a map of five fields, and optString gives an empty string
        // for any missing field. Malformed JSON is logged and yields an empty list, which leaves
        // the screen with no rows to tap.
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
     * The dialog is dismissed after the base handling in every case, and goSetting runs only on
     * confirm.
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
     * Same row adapter as on the previous screen: it shows laName for each row, keeps a private
     * list, and setList appends rather than replaces.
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through the holder stored in each view's tag, and inflates a
         * new row only when none is supplied.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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
