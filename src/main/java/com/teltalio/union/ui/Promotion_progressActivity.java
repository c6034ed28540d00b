/*
 * Shows a promotion-progress screen whose list is filled with ten placeholder rows. initView sets
 * the title, registers the activity in ExitClient.activityListShopping, builds the rows and hands
 * them to the inner ListViewAdapter. The adapter inflates item_promotion_progress for each row.
 * Clicks on the header back button, the start button and the invoice button go back, open the
 * payment-method screen or open the invoice screen. The dialog callback dismisses the dialog and
 * calls goSetting on confirmation.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.Shopping.Invoice_Activity;
import com.teltalio.union.Shopping.Shopping_Payment_Method_Activity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Promotion_progressActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private ListView tuiguang;
    private ListViewAdapter adapter;
    private List<Map<String, String>> rows;



    /**
     * Starts this screen. FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to
     * the front instead of stacking a second one.
     */
    public static void lanuch(Context mContext){
        Intent intent = new Intent(mContext, Promotion_progressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.promotion_progress_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("推广进度");
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        rows = new ArrayList<>();
            // Builds exactly ten rows, each a map holding one empty-string key with an
            // empty-string value. Only the row count affects what the list shows.
            for (int i=0;i<10;i++){
                Map<String, String> map = new HashMap<String, String>();
                map.put("", "");
                rows.add(map);
            }

        tuiguang = (ListView) findViewById(R.id.tuiguang);
        adapter = new ListViewAdapter(Promotion_progressActivity.this);
        tuiguang.setAdapter(adapter);
        // setList appends to the adapter's own list rather than replacing it, so a second call
        // would add another ten rows. notifyDataSetChanged makes the ListView call getCount again.
        adapter.setList(rows);
        adapter.notifyDataSetChanged();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.start) {
            Shopping_Payment_Method_Activity.lanuch(this);
        } else if (id == R.id.fapiao) {
            Invoice_Activity.lanuch(this);

        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean ok, final boolean forces) {
        super.onClick(dialog, ok, forces);
        // The dialog is dismissed after the base handler runs in every case. Only a confirmed
        // dialog (ok true) leads on to the settings screen.
        dialog.dismiss();
        if (ok) {
            goSetting();
        }
    }

    public class ListViewAdapter extends BaseAdapter {
        Context context;
        /**
         * This is the adapter's own list, separate from the activity's rows field. It starts
         * empty, so getCount returns 0 until setList is called.
         */
        private List<Map<String, String>> rows;
        private final LayoutInflater mInflater;
        /**
         * This single field holds the holder of whichever row getView handled last. It is not a
         * per-row value.
         */
        private ImageItemHolder viewHolder;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);

            rows = new ArrayList<Map<String, String>>();
        }

        public void setList(List<Map<String, String>> list) {
            this.rows.addAll(list);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids change if rows are inserted before it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For a new view, a fresh holder is created and stored as its tag. A recycled
            // convertView gets its holder back from the tag instead.
            if (convertView == null) {
                // Inflating with a null parent means layout parameters declared on the item's root
                // element are not applied.
                convertView = mInflater.inflate(R.layout.item_promotion_progress, null);
                viewHolder = new ImageItemHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) convertView.getTag();
            }

            return convertView;
        }

        class ImageItemHolder {
            public TextView huiyuanka_kh;

        }

    }


}
