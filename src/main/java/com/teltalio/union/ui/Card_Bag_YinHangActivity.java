/*
 * Shows the member's bank cards as a list and lets each card be opened or linked to a business
 * service. initView creates the adapter and calls getData, which fetches every bank card for the
 * current member. The raw JSON array is kept in cards, and parseBankCards turns it into row maps
 * for ListViewAdapter. Both come from the same response, so a row's position indexes the same card
 * in each. Ticking the second checkbox in a row builds a JSON payload from the current User and
 * that card, and sends it through getRelated_Bank_Cards.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BindBankCardBean;
import com.teltalio.union.enity.Card_Bag;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card_Bag_YinHangActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";
    private ListView shouyi_listview;
    private ListViewAdapter adapter;
    /**
     * Row maps from the latest parseBankCards call; it starts empty and is replaced, not appended
     * to, on each successful fetch.
     */
    private List<Map<String, String>> mList;
    /**
     * Read from the intent extra of the same key in initView; it stays null when the activity was
     * started through an overload that does not put it.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    private User user;
    private BindBankCardBean bindBankCardBean;
    /** The last allBankCard list; a row opens its card's detail. */
    private JSONArray cards;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Card_Bag_YinHangActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, List<Card_Bag> bankCards) {
        Intent intent = new Intent(context, Card_Bag_YinHangActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tmp", (Serializable) bankCards);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, List<Card_Bag> bankCards, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Card_Bag_YinHangActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tmp", (Serializable) bankCards);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        // putExtras merges bundles, so the intent carries both the "MianXiQia_Register_InFO" entry
        // and the "tmp" card list.
        intent.putExtras(mBundle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_bag_yinghang_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("银行卡");
        // Adds this activity to a shared static list in ExitClient; the entry stays there unless
        // ExitClient code removes it.
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        mList = new ArrayList<Map<String, String>>();
        shouyi_listview = (ListView) findViewById(R.id.shouyi_listview);
        adapter = new ListViewAdapter(this);
        shouyi_listview.setAdapter(adapter);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        // The fetch starts only after the adapter is attached, so its callback can fill and
        // refresh the list directly.
        getData();


        shouyi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into cards because the adapter rows were built from the
                // same array, in the same order.
                MembershipBanKCardFastPayActivity.launch(Card_Bag_YinHangActivity.this, MemberCard.onParseResponse(cards.optJSONObject(position)));
            }
        });

    }


    //获取最新列表
    private void getData() {

        // Any failure hides the progress dialog and toasts the message when one is given. A
        // response with flag 0 toasts its errorMessage and leaves the current list as it is.
        ApiListener al = new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在更新数据...");
            }

            @Override
            public void onError(Object errorMsg) {
                cancelProgress();
                if (errorMsg != null) {
                    showToastMessage(errorMsg.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    Log.i("aasd", "data=" + mResponse.data);
                    // Assumes data is a JSONArray; the cast would throw for any other type.
                    cards = (JSONArray) mResponse.data;
                    // The array is turned back into text and parsed again, so the row maps hold
                    // only the fields that parseBankCards copies.
                    mList = parseBankCards(mResponse.data.toString());


                    adapter.setList(mList);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getApi().getCards_allBankCard(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), al);
    }

    //解析json
    public static List<Map<String, String>> parseBankCards(String jsonStr) {
        // Builds one map per card, copying five string fields, with optString giving an empty
        // string for any that is missing. A "Function" array is flattened into numbered keys:
        // ["A","B"] becomes Function_0=A and Function_1=B. If the text is not a JSON array, the
        // exception is printed and an empty list is returned. A null element in the array is not
        // guarded, since optJSONObject returns null for it.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONArray cardArray;
        try {
            cardArray = new JSONArray(jsonStr);
            for (int i = 0; i < cardArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject card = cardArray.optJSONObject(i);
                map.put("CardNumber", card.optString("CardNumber"));
                map.put("ID", card.optString("ID"));
                map.put("BankNumber", card.optString("BankNumber"));
                map.put("BankCardType", card.optString("BankCardType"));
                map.put("BankName", card.optString("BankName"));
                JSONArray Functionjson = card.optJSONArray("Function");
                if (Functionjson != null) {
                    for (int j = 0; j < Functionjson.length(); j++) {
                        String Function = Functionjson.optString(j);
                        map.put("Function_" + j, Function);
                    }
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * ListView的adapter适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Binds card maps to rows built from card_bag_item1. It keeps two independent
         * single-choice checkbox states (map for boy_id, map2 for huitongka_id1) and one expanded
         * row (currentItem).
         */
        private final LayoutInflater mInflater;
        Context context;
        private List<Map<String, String>> cardList;

        /**
         * Seeds both checkbox maps with false for every index. getView unboxes map.get(position),
         * so a position with no entry would throw. Call this before the list is refreshed with new
         * rows.
         */
        public void setList(List<Map<String, String>> cardList) {
            this.cardList = cardList;
            for (int i = 0; i < cardList.size(); i++) {
                map.put(i, false);
            }
            for (int i = 0; i < cardList.size(); i++) {
                map2.put(i, false);
            }
        }

        /**
         * Checked state of each row's boy_id checkbox, keyed by row position.
         */
        private HashMap<Integer, Boolean> map;

        /**
         * Checked state of each row's huitongka_id1 checkbox, with the same keying as map.
         */
        private HashMap<Integer, Boolean> map2;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            cardList = new ArrayList<Map<String, String>>();
            map = new HashMap<Integer, Boolean>();
            map2 = new HashMap<Integer, Boolean>();
        }

        @Override
        public int getCount() {
            return cardList.size();

        }

        /**
         * Acts like a radio group: every known entry is cleared, then only postion is set true,
         * and the list is redrawn so all rows show the new state.
         */
        public void singlesel(int postion) {
            Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
            for (Map.Entry<Integer, Boolean> entry : entries) {
                entry.setValue(false);
            }
            map.put(postion, true);
            notifyDataSetChanged();
        }

        public void singlesel2(int postion) {
            Set<Map.Entry<Integer, Boolean>> entries = map2.entrySet();
            for (Map.Entry<Integer, Boolean> entry : entries) {
                entry.setValue(false);
            }
            map2.put(postion, true);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches a row's child views in the row's tag, so that recycled rows skip findViewById.
         */
        class ImageItemHolder {
            public TextView yinhang_name;
            public TextView yinhangka_kahao;
            private ImageView zanwu;
            public Button feichangduoyude;
            public LinearLayout duoyude, yinhangka, ceshi;
            public CheckBox boy_id;
            public CheckBox huitongka_id1;
        }

        /**
         * Holds the holder of the row bound most recently, not of any particular row; the click
         * listeners below read this shared field.
         */
        private ImageItemHolder viewHolder;
        /**
         * Position of the expanded row, where duoyude is visible; -1 means no row is expanded.
         */
        private int currentItem = -1;
        /**
         * Click counter for the expand button; it alternates between 0 and 1 while clicks land on
         * rows other than currentItem.
         */
        int i = 0;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view, and their holder is stored as
            // the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.card_bag_item1, null);
                viewHolder = new ImageItemHolder();
                viewHolder.yinhang_name = (TextView) convertView.findViewById(R.id.yinhang_name);
                viewHolder.yinhangka_kahao = (TextView) convertView.findViewById(R.id.yinhangka_kahao);
                viewHolder.zanwu = (ImageView) convertView.findViewById(R.id.zanwu);
                viewHolder.feichangduoyude = (Button) convertView.findViewById(R.id.feichangduoyude);
                viewHolder.duoyude = (LinearLayout) convertView.findViewById(R.id.duoyude);
                viewHolder.yinhangka = (LinearLayout) convertView.findViewById(R.id.yinhangka);
                viewHolder.ceshi = (LinearLayout) convertView.findViewById(R.id.ceshi);
                viewHolder.boy_id = (CheckBox) convertView.findViewById(R.id.boy_id);
                viewHolder.huitongka_id1 = (CheckBox) convertView.findViewById(R.id.huitongka_id1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) convertView.getTag();
            }

            viewHolder.duoyude.setVisibility(View.GONE);
            viewHolder.feichangduoyude.setTag(position);
            // Visibility is worked out again from currentItem on every bind, so recycled views
            // never keep a stale expanded state.
            if (currentItem == position) {
                viewHolder.duoyude.setVisibility(View.VISIBLE);
            } else {
                viewHolder.duoyude.setVisibility(View.GONE);
            }


            viewHolder.yinhang_name.setText("" + cardList.get(position).get("BankName"));
            setimag(viewHolder.zanwu, position);
            // Shows BankNumber formatted by formatBankCardNumber4End rather than the raw value.
            viewHolder.yinhangka_kahao.setText(StringUtil.formatBankCardNumber4End(cardList.get(position).get("BankNumber")));
            viewHolder.feichangduoyude.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    int tag = (Integer) v.getTag();
                    // Clicking the expanded row collapses it. On another row, the first click
                    // (i==0) expands that row and sets i to 1. The next such click sets
                    // currentItem back to -1 and i to 0, so nothing is expanded. The final
                    // notifyDataSetChanged rebinds the rows, and the visibility then follows
                    // currentItem.
                    if (tag == currentItem) {
                        currentItem = -1;
                        viewHolder.duoyude.setVisibility(View.GONE);
                    } else {
                        if (i == 0) {
                            currentItem = tag;
                            i++;
                            viewHolder.duoyude.setVisibility(View.GONE);
                        } else {
                            currentItem = -1;
                            i = 0;
                            viewHolder.duoyude.setVisibility(View.GONE);
                        }
                    }
                    viewHolder.duoyude.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }

            });


            // Rows are recycled, so the checkbox state must be set from map on every bind, or it
            // would carry over from another position.
            viewHolder.boy_id.setChecked(map.get(position));

            viewHolder.boy_id.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // The toggle is overridden by singlesel below, which always ends with this row
                    // checked and every other row unchecked. So clicking a checked box leaves it
                    // checked.
                    map.put(position, !map.get(position));

                    Log.i("aasd", "业务一=" + StringUtil.formatBankCardNumber4End(cardList.get(position).get("BankNumber")));
                    notifyDataSetChanged();
                    singlesel(position);

                }
            });

            viewHolder.huitongka_id1.setChecked(map2.get(position));
            viewHolder.huitongka_id1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Same radio-style handling as boy_id, but on map2. Every click also fires the
                    // link request for this row's card.
                    map2.put(position, !map2.get(position));

                    Log.i("aasd", "业务二=" + StringUtil.formatBankCardNumber4End(cardList.get(position).get("BankNumber")));
                    notifyDataSetChanged();

                    singlesel2(position);

                    //绑卡接口
                    bindBankCardBean = new BindBankCardBean();
                    bindBankCardBean.setBankCardNo(cardList.get(position).get("BankNumber"));
                    bindBankCardBean.setBusinessType("01");

                    // The request body is a one-element JSON array whose object holds the current
                    // user's name, ID number and mobile phone, plus this card's number and
                    // business type "01".
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {


                        jsonObject.put("idCardName", user.getName());
                        jsonObject.put("idCardNo", user.getIds());
                        jsonObject.put("mobilePhone", user.getMobilePhone());
                        jsonObject.put("bankCardNo", cardList.get(position).get("BankNumber"));
                        jsonObject.put("businessType", "01");

                        jsonArray.put(jsonObject);
                        Log.i("aasd", "List<BindBankCardBean> fields=" + jsonObject.length());
                        Log.i("aasd", "List<BindBankCardBean> size=" + jsonArray.length());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The array text goes in as the first argument of getRelated_Bank_Cards, with
                    // an empty verification code.
                    getRelated_Bank_Cards(jsonArray.toString(), "");
                }
            });


            // Tapping the card area opens the same card detail as a list item click.
            viewHolder.yinhangka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MembershipBanKCardFastPayActivity.launch(Card_Bag_YinHangActivity.this, MemberCard.onParseResponse(cards.optJSONObject(position)));
                }
            });

            return convertView;
        }

        private void setimag(View zanwu, int position) {
            // The test is whether the bank name is contained in each literal, not the other way
            // round. So a short name such as "中国" matches the first branch, while a longer name
            // such as "中国银行北京分行" matches none and gets the zanwu image. Branches are tried in
            // order, and the first match wins.
            if ("中国银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.zhongguo);
            } else if ("北京银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.beijingyinhang);
            } else if ("光大银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.guanggayinhang);
            } else if ("广东发展银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.gangdongfazhan);
            } else if ("华夏银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.huaxinyinhang);
            } else if ("建设银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.jiansheyinghang);
            } else if ("交通银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.jiaotongyinhang);
            } else if ("民生银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.mingshengyinhang);
            } else if ("农业银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.nongyeyinhang);
            } else if ("上海浦东发展银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.pufayinghang);
            } else if ("上海银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.shanghaiyinhang);
            } else if ("深圳发展银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.shenzhenfazanyinhang);
            } else if ("兴业银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.xingyeyinghang);
            } else if ("邮政储蓄银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.youzheng);
            } else if ("招商银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.zhaoshang);
            } else if ("浙商银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.zheshang);
            } else if ("中国工商银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.gongshang);
            } else if ("中信银行".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.zhoongxin);
            } else if ("信用社".contains(cardList.get(position).get("BankName"))) {
                zanwu.setBackgroundResource(R.drawable.xinyingshe);
            } else {
                zanwu.setBackgroundResource(R.drawable.zanwu);
            }

        }


    }


    // 关联银行卡接口
    private void getRelated_Bank_Cards(String mobilePhone, String verificationCode) {
        UnionApplication.getCurrentUser().getUserAccount();


        // Result code "000000" counts as success and shows nothing; any other code shows the msg
        // that MianXiQia_Request extracts from the raw result text.
        ApiListener mListener = new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object e) {
                cancelProgress();
                if (e != null) {
                    showToastMessage(e.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());

                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                if (!code.equals("000000")) {
                    showToastMessage("" + msg);
                }

            }
        };

        // The request passes the member, business-area account and business-area IDs from
        // UnionApplication, followed by the two given arguments.
        getApi().getRelated_Bank_Cards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), mobilePhone, verificationCode, mListener);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; it goes through doBack.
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

    /**
     * dialog 设置点击事件
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        // Dialog clicks from the permission base class dismiss the dialog, and goSetting is called
        // only when the user confirms.
        if (confirm) {
            goSetting();
        }
    }


}
