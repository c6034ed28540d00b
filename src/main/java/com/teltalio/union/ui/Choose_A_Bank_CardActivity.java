/*
 * Shows the member's bank cards in a list and opens a card detail screen when one is tapped.
 * initView reads the registration info and the "receive" and "password" extras from the launching
 * Intent, attaches the adapter and row listener, then calls getData. getData fetches all cards for
 * the current member and business area. On success, parseBankCards turns the JSON array into one
 * map per card, and the adapter appends those maps and draws each card's formatted bank number and
 * bank name. Both a row tap and the row's "show" layout start Choose_A_Bank_Card_infoActivity with
 * the same registration info.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行卡
 */

public class Choose_A_Bank_CardActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    /**
     * Starts the screen with no extras, so mianXiQia_Register_inFO, receive and password all read
     * as null in initView.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Choose_A_Bank_CardActivity.class);
        context.startActivity(intent);
    }

    private ListView listview_yinhangka;
    private ListViewAdapter adapter;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Replaced by the parsed result of each successful fetch.
     */
    private List<Map<String, String>> mList;
    private String receive, password;
    /**
     * The extra keys "MianXiQia_Register_InFO" and "receive" must match the keys initView reads
     * back.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO infOS, String receive) {
        Intent intent = new Intent(context, Choose_A_Bank_CardActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", infOS);
        intent.putExtras(mBundle);
        intent.putExtra("receive",receive);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above but without "receive", so initView reads it as null.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO infOS) {
        Intent intent = new Intent(context, Choose_A_Bank_CardActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", infOS);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_a_bank_card;
    }

    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    @Override
    protected void initView() {
        super.setTitle("银行卡");
        /**
         * 默认隐藏软键盘
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        listview_yinhangka = (ListView) findViewById(R.id.listview_yinhangka);
        adapter = new ListViewAdapter(this);
        listview_yinhangka.setAdapter(adapter);
        mList = new ArrayList<>();
        // This is null when the screen was started through lanuch(Context), and that null is
        // passed on unchanged to the detail screen.
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        listview_yinhangka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored: every row opens the detail screen with the same
                // registration info and the string "0".
                Choose_A_Bank_Card_infoActivity.lanuch(Choose_A_Bank_CardActivity.this, mianXiQia_Register_inFO, "0");
            }
        });
        receive = getIntent().getStringExtra("receive");
        // None of the lanuch methods here put a "password" extra.
        password = getIntent().getStringExtra("password");
        // Runs last because the response callback writes into the adapter created above.
        getData();
    }

    private void getData() {
        // The request is keyed by three IDs from UnionApplication. A progress dialog opens in
        // onStart and is cancelled in both onError and onCompelete.
        getApi().getCards_allBankCard(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在更新数据...");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        // A null error object closes the progress dialog but shows no toast.
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) o;
                        // A flag of 0 is a failure and its errorMessage is shown. Any other flag
                        // is treated as success, and data is read as the text of a JSON array of
                        // cards.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            Log.i("aasd", "data=" + mResponse.data);
                            mList = parseBankCards(mResponse.data.toString());
                            // setList appends to the adapter's own list rather than replacing it,
                            // so rows from earlier calls stay in place; notifyDataSetChanged then
                            // redraws the list.
                            adapter.setList(mList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds one map per array element, with five fixed string fields plus indexed Function_
     * entries. Missing fields become "" through optString. For example,
     * [{"BankName":"X","Function":["a","b"]}] gives BankName="X", the other four fields "",
     * Function_0="a" and Function_1="b". Text that is not a JSON array fails in the constructor
     * and returns an empty list.
     */
    public static List<Map<String, String>> parseBankCards(String jsonStr) {
        List<Map<String, String>> infos = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(jsonStr);
            for (int i = 0; i < list.length(); i++) {
                Map<String, String> map = new HashMap<>();
                JSONObject card = list.optJSONObject(i);
                map.put("CardNumber", card.optString("CardNumber"));
                map.put("ID", card.optString("ID"));
                map.put("BankNumber", card.optString("BankNumber"));
                map.put("BankCardType", card.optString("BankCardType"));
                map.put("BankName", card.optString("BankName"));
                JSONArray Function = card.optJSONArray("Function");
                // An entry with no "Function" array, or with an empty array, adds no
                // Function_ keys.
                for (int j = 0; Function != null && j < Function.length(); j++) {
                    String functionEntry = Function.optString(j);
                    map.put("Function_" + j, functionEntry);
                }
                infos.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Keeps its own list, separate from the activity's mList.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private final LayoutInflater mInflater;
        /**
         * Holds the holder of whichever row was bound most recently; each getView call reassigns
         * it.
         */
        private ImageItemHolder viewHolder;
        private List<Map<String, String>> list;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            list = new ArrayList<>();
        }

        public void setList(List<Map<String, String>> list) {
            this.list.addAll(list);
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_choose_a_bank_card, null);
                viewHolder = new ImageItemHolder();
                viewHolder.ceshi = (LinearLayout) view.findViewById(R.id.ceshi);
                viewHolder.show = (LinearLayout) view.findViewById(R.id.show);
                viewHolder.kahao = (TextView) view.findViewById(R.id.kahao);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            // Only BankNumber and BankName are shown; the other parsed fields, including the
            // Function_ entries, are not displayed.
            viewHolder.kahao.setText(StringUtil.formatBankCardNumber4End(list.get(position).get("BankNumber")));
            viewHolder.name.setText(list.get(position).get("BankName") + "");
            // The listener is set again on every bind. Unlike a row tap, it starts the detail
            // screen without the "0" argument.
            viewHolder.show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Choose_A_Bank_Card_infoActivity.lanuch(Choose_A_Bank_CardActivity.this, mianXiQia_Register_inFO);
                }
            });

            return view;
        }

        class ImageItemHolder {
            public TextView name;
            public TextView kahao;
            public Button button_xuanzhe;
            public Button bu2;
            public Button bu3;
            public LinearLayout show;
            public LinearLayout ceshi;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        // The base class handles the dialog first; the dialog is then dismissed, and goSetting
        // runs only when the user confirmed.
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            this.goSetting();
        }
    }
}
