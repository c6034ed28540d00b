/*
 * Drives a screen with three tab sections, zhifubao, weixin and yinhangka, each backed by its own
 * fragment. lanuch serialises a Free record, registration info and two AliPay_WX lists into the
 * Intent. initView unpacks them into one shared Bundle, gives that Bundle to all three fragments,
 * and shows the zhifubao fragment first. When a fragment reports a list through onCallBack, the
 * data is stored in fields and a Handler message opens a bottom popup listing the entries. Tapping
 * a row forwards the position to the listener of the activity held by the matching fragment's
 * static forwardActivity. The popup dims the activity window while it is open.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.AliPay_WX;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.ui.fragments.New_Put_Forward_WeiXin_Fragment;
import com.teltalio.union.ui.fragments.New_Put_Forward_YangHangKa_Fragment;
import com.teltalio.union.ui.fragments.New_Put_Forward_ZhiFuBao_Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class New_Put_ForwardActivity extends BaseFragmentRequestPermissionActivity implements New_Put_Forward_ZhiFuBao_Fragment.onCallBackListener {

    private static String TAG = New_Put_ForwardActivity.class.getSimpleName();
    private User user;
    /**
     * Holds the Free record from the Intent; getTitles exposes it to callers. When it is null, the
     * screen closes straight away in initView.
     */
    private Free free;

    private Bundle bundle;

    private LinearLayout zhifubao, weixin, yinhangka;

    protected New_Put_Forward_ZhiFuBao_Fragment new_put_forward_zhiFuBao_fragment;
    protected New_Put_Forward_WeiXin_Fragment new_put_forward_weiXin_fragment;
    protected New_Put_Forward_YangHangKa_Fragment new_put_forward_yangHangKa_fragment;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private List<AliPay_WX> list_WX;
    private List<AliPay_WX> list_AliPay;

    /**
     * Holds the last list passed to onCallBack. popupViewa copies it into a fresh adapter each
     * time the popup opens.
     */
    private List<AliPay_WX> list;

    /**
     * tag selects which fragment's listener receives a row tap (0 or 3), and p_tag is the row
     * position drawn as selected. Both are set only by onCallBack.
     */
    private int tag, p_tag;


    /**
     * Reassigned on every popupViewa call, so the close button, row taps and dismissal all act on
     * the most recently opened popup.
     */
    private PopupWindow window;

    // 定义接口
    public interface OnSelectItemListener {

        void selectItem(int code, int item);
    }

    // 创建接口变量
    private OnSelectItemListener listener;

    /**
     * The casts to Serializable need list implementations that actually implement it, such as
     * ArrayList; otherwise a ClassCastException is thrown here.
     */
    public static void lanuch(Context context, Free cashFree, MianXiQia_Register_InFO mianXiQia_Register_inFO, List<AliPay_WX> list_WX, List<AliPay_WX> list_AliPay) {
        Intent intent = new Intent(context, New_Put_ForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Free", cashFree);
        bundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        bundle.putSerializable("list_WX", (Serializable) list_WX);
        bundle.putSerializable("list_AliPay", (Serializable) list_AliPay);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_put_forward;
    }

    @Override
    protected void initView() {
        super.setTitle("提现");
        free = (Free) getIntent().getSerializableExtra("Free");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        Log.i("aasd", "free=" + free);
        list_AliPay = (List<AliPay_WX>) getIntent().getSerializableExtra("list_AliPay");
        list_WX = (List<AliPay_WX>) getIntent().getSerializableExtra("list_WX");
        // Without a Free record, a toast is shown and the activity finishes; none of the views,
        // fragments or the list below are set up.
        if (free == null) {
            showToastMessage("功能还未开放");
            finish();
        } else {
            user = UnionApplication.getCurrentUser();

            zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
            weixin = (LinearLayout) findViewById(R.id.weixin);
            yinhangka = (LinearLayout) findViewById(R.id.yinhangka);
            zhifubao.setOnClickListener(this);
            weixin.setOnClickListener(this);
            yinhangka.setOnClickListener(this);

            // A single Bundle instance becomes the arguments of all three fragments, so they all
            // read the same registration info, Free record and both lists.
            bundle = new Bundle();
            new_put_forward_zhiFuBao_fragment = new New_Put_Forward_ZhiFuBao_Fragment();
            new_put_forward_weiXin_fragment = new New_Put_Forward_WeiXin_Fragment();
            new_put_forward_yangHangKa_fragment = new New_Put_Forward_YangHangKa_Fragment();
            bundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
            bundle.putSerializable("DATA", free);
            bundle.putSerializable("list_AliPay", (Serializable) list_AliPay);
            bundle.putSerializable("list_WX", (Serializable) list_WX);
            new_put_forward_zhiFuBao_fragment.setArguments(bundle);
            new_put_forward_weiXin_fragment.setArguments(bundle);
            new_put_forward_yangHangKa_fragment.setArguments(bundle);

            changeFragment(new_put_forward_zhiFuBao_fragment);
            // Starts the popup list empty so that it has a non-null value before any onCallBack
            // arrives.
            list = new ArrayList<>();
        }
    }

    public Free getTitles() {
        return free;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.zhifubao) {
            tag_1();
        } else if (id == R.id.weixin) {
            tag_2();
        } else if (id == R.id.yinhangka) {
            tag_3();
        }
    }


    /**
     * Each call replaces whatever occupies the qiehuan container with a fade transition. The three
     * fragment instances from initView are reused on every tab switch rather than recreated.
     */
    void changeFragment(Fragment f) {
        getFragmentManager().beginTransaction().replace(R.id.qiehuan, f).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * 支付宝
     */
    private void tag_1() {
        // The chosen tab gets the jin background and the other two get the touming background, so
        // exactly one tab looks selected; tag_2 and tag_3 follow the same pattern for their tabs.
        zhifubao.setBackgroundResource(R.drawable.bg_inputpwd_jin_tixian);
        weixin.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        yinhangka.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        changeFragment(new_put_forward_zhiFuBao_fragment);
    }

    /**
     * 微信
     */
    private void tag_2() {
        zhifubao.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        weixin.setBackgroundResource(R.drawable.bg_inputpwd_jin_tixian);
        yinhangka.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        changeFragment(new_put_forward_weiXin_fragment);
    }

    /**
     * 银行卡
     */
    private void tag_3() {
        zhifubao.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        weixin.setBackgroundResource(R.drawable.bg_inputpwd_touming_tixian);
        yinhangka.setBackgroundResource(R.drawable.bg_inputpwd_jin_tixian);
        changeFragment(new_put_forward_yangHangKa_fragment);
    }

    /**
     * ============================================================================
     * 内部方法
     * ============================================================================
     */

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
     * Message code 0 builds and shows the popup on the main thread; any other code is ignored.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    popupViewa();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new popup view and adapter on every call, so the rows always reflect the current
     * value of list.
     */
    private void popupViewa() {
        View popupView = getLayoutInflater().inflate(R.layout.new_put_forward_popupwindow, null);
        LinearLayout guanbi = (LinearLayout) popupView.findViewById(R.id.guanbi);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        ListView listview = (ListView) popupView.findViewById(R.id.list);
        ListViewAdapter adapter = new ListViewAdapter(this);
        listview.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only tag 0 (zhifubao fragment) and tag 3 (weixin fragment) forward the tap as
                // selectItem(3, position). Any other tag just closes the popup. The static
                // forwardActivity is checked for null before use.
                if (tag == 0) {
                    if (New_Put_Forward_ZhiFuBao_Fragment.forwardActivity != null) {
                        New_Put_Forward_ZhiFuBao_Fragment.forwardActivity.listener.selectItem(3, position);
                    }
                } else if (tag == 3) {
                    if (New_Put_Forward_WeiXin_Fragment.forwardActivity != null) {
                        New_Put_Forward_WeiXin_Fragment.forwardActivity.listener.selectItem(3, position);
                    }
                }
                window.dismiss();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full width and wrap-content height. The popup is focusable, ignores outside touches and
        // is anchored to the bottom centre of zhifubao's window.
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.update();
        window.showAtLocation(zhifubao, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to half opacity while the popup is shown. The dismiss listener below
        // restores full opacity, whether the popup is closed from the close button or after a row
        // tap.
        backgroundAlpha(0.5f);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view. For example, 0.5f
     * makes the screen half transparent and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public void onCallBack(int tag, List<AliPay_WX> list, int p_tag) {
        this.list = list;
        this.tag = tag;
        this.p_tag = p_tag;
        Log.i("aasd", "tag=" + tag + " list=" + list);
        popupHandler.sendEmptyMessageDelayed(0, 100);
    }


    /**
     * Opens My_Cash_Card_Activity for a result with request code 0, passing ID "0", receive "1"
     * and the registration info.
     */
    private void setBankInfo() {

        Intent intent = new Intent(this, My_Cash_Card_Activity.class);

        intent.putExtra("ID", "0");
        intent.putExtra("receive", "1");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);

        startActivityForResult(intent, 0);

    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }


    public class ListViewAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<AliPay_WX> list;
        private ImageItemHolder viewHolder;
        Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            list = new ArrayList<>();
        }

        /**
         * 吧传递过来的数据，添加到成员变量
         *
         * @param list
         */
        public void setList(List<AliPay_WX> list) {
            // Appends rather than replaces, so calling it twice on the same adapter would list the
            // entries twice. popupViewa avoids this by making a new adapter each time.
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
        public View getView(final int position, View view, ViewGroup parent) {

            // Standard holder pattern: a new row inflates its layout and stores its views in a
            // tag, and a recycled row reuses them.
            if (view == null) {
                view = mInflater.inflate(R.layout.new_put_forward_popupwindow_item, null);
                viewHolder = new ImageItemHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }

            // The checkmark appears only on the row whose position equals the outer p_tag. For
            // example, with p_tag 2 only the third row shows it, and a p_tag outside the list
            // marks no row.
            if (p_tag == position) {
                viewHolder.xuanzhong.setVisibility(View.VISIBLE);
            } else {
                viewHolder.xuanzhong.setVisibility(View.GONE);
            }
            // Each row shows the fixed label "昵称：" followed by the entry's name.
            viewHolder.name.setText("昵称：" + list.get(position).getName());

            return view;
        }


        class ImageItemHolder {

            public TextView name;
            public ImageView xuanzhong;
        }

    }
}
