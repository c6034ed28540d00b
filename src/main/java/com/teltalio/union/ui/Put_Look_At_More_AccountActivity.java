/*
 * Shows a label picked by a launch tag and a vertical list of five rows, each with a button that
 * opens a modal dialog. lanuch stores the tag as an intent extra. initView reads the tag back,
 * sets the label and title, builds the rows and binds them through the inner adapter. The adapter
 * calls back into the activity's dialog() from each row's button, and the base class's dialog
 * callback is overridden to dismiss and, on confirm, call goSetting.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.view.FitHeightTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Put_Look_At_More_AccountActivity extends BaseFragmentRequestPermissionActivity{
    private static String TAG = Put_Look_At_More_AccountActivity.class.getSimpleName();
    private FitHeightTextView fasong;
    private List<Map<String,String>> mList;
    private User user;
    private String tag;
    private TextView name;
    private RecyclerView Hot_Commodities_GengDuo;
    private Put_Select_Adapter adapter;
    /**
     * The tag is concatenated with "", so a null tag arrives as the text "null", which initView
     * treats as a non-"0" tag and shows the second label.
     */
    public  static void lanuch(Context context,String tag){
        Intent intent = new Intent(context,Put_Look_At_More_AccountActivity.class);
        intent.putExtra("tag",tag+"");
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_put_look_at_more;
    }

    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        tag =getIntent().getStringExtra("tag");
        name =findViewById(R.id.name);
        // A missing or empty extra skips this block, leaving the name view's layout text and the
        // title untouched; only "0" selects the first label.
        if (!TextUtils.isEmpty(tag)){
        if (tag.equals("0")){
           name.setText("微信");
            setTitle("新增关联账号");
        }else{
            name.setText("支付宝");
            setTitle("新增关联账号");
        }}

        Hot_Commodities_GengDuo = findViewById(R.id.Hot_Commodities_GengDuo);
        mList = new ArrayList<>();
        // Each row is a map holding only a "name" key; i runs 0 to 4, so the names end in +0
        // through +4.
        for (int i=0;i<5;i++){
            Map<String,String> map = new HashMap<>();
            map.put("name","测试+"+i);
            mList.add(map);
        }
        //布局管理器
        Hot_Commodities_GengDuo.setLayoutManager(new LinearLayoutManager(this));
//绑定adapter
        adapter = new Put_Select_Adapter(this, mList);
        // The adapter keeps a reference to mList itself, so later changes to mList show after a
        // notify call.
        Hot_Commodities_GengDuo.setAdapter(adapter);
        adapter.setList(mList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the header's left control is handled here; clicks from any other view id do
        // nothing.
        if (id == R.id.header_left) {
            doBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_put , null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // This runs after show() so the inflated view replaces the content the dialog installs
        // when first shown.
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons only dismiss the dialog and report nothing back.
        TextView submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * This is an inner, non-static class, so its rows can call the enclosing activity's dialog().
     */
    public class Put_Select_Adapter extends RecyclerView.Adapter<Put_Select_Adapter.MyViewHolder> {
        private Context context;
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;


        public Put_Select_Adapter(Context context, List<Map<String, String>> list) {
            this.list = list;
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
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
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.i("aasd","aa============");
            // Prefixing "" turns a missing "name" value into the text "null" instead of passing
            // null to setText.
            holder.name .setText(""+list.get(position).get("name"));
            // The listener ignores position, so every row opens the same dialog.
            holder.xuanzhong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog();
                }
            });

        }

        @Override
        public int getItemCount() {
            Log.i("aasd","list============"+list.size());
            // The list must be non-null here, since its size is read directly.
            return list.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private Button xuanzhong;
            MyViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                xuanzhong = itemView.findViewById(R.id.xuanzhong);
            }
        }
    }
}
