/*
 * Shows the signed-in member's account page as a pull-to-refresh list with one row holding the
 * whole profile. On resume or pull-down, a signed-in user triggers a fetch of the user's info; the
 * response is saved as the application's current user, copied into the user field and shown by
 * redrawing the row. The adapter reads the user field and the login state each time it draws,
 * switching between a login prompt and the member's name, account, balances and invite count. Taps
 * on the row's entries open other screens, most of them only after login.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;

import java.util.List;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, BeanListener {

    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * Set from the application's current user by getData and putInfo; the adapter fills the
     * profile fields only while it is non-null.
     */
    private User user = null;

    /**
     * Created with the activity so setListView can attach it and the refresh callbacks can redraw
     * it.
     */
    private MyAdapter adapter =  new MyAdapter();
    @Override
    protected int getLayoutId() {
        return R.layout.profile_main;
    }

    /**
     * Must run after the layout is set, since it looks up views by id; called from initView.
     */
    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; there is no paging because the list always has one row.
        mAbPullToRefreshView.setLoadMoreEnable(false);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        ListView list = (ListView) findViewById(R.id.allNotesListList);
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.all_notes_list_listview_head, null);
        // The header is added before setAdapter, so it sits above the single profile row.
        list.addHeaderView(hearderViewLayout);
        list.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        setTitle("我的账户");
        doLeft();
        setListView();
    }

    /**
     * Runs on every return to this screen, so the data is fetched again after login or after a
     * sub-screen changes the account. When signed out, it only redraws so the row switches to the
     * login prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(UnionApplication.isLogin()){
            getData();
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    private String userAccount;
    /**
     * Every outcome, whether error, a flag of 0, or success, ends the pull-down animation, so a
     * header refresh never stays spinning.
     */
    private void getData() {
        user = UnionApplication.getCurrentUser();
        if(user != null){
            userAccount = user.getUserAccount();
        }else{
            userAccount = "";
        }
        // Source "0" with no third-party user ("", as Volley sends no null field); the response
        // replaces the stored current user.
        getApi().getUserInfo(UnionApplication.getMemberID(),"","0",UnionApplication.getBusinessAreaID(),
                new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在更新数据");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if(error != null)
                            showToastMessage(error.toString());
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onCompelete(Object response) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) response;
                        // A flag of 0 is treated as a server-side failure whose errorMessage is
                        // shown; any other flag is treated as success.
                        if(mResponse.flag == 0){
                            showToastMessage(mResponse.errorMessage);
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                        }else {
                            // The parsed user is passed to onSaveCurrentUser together with the raw
                            // JSON even when parsing gave null, after the error toast.
                            User user = User.onParseResponse((JSONObject) mResponse.data);
                            if(user == null){
                                showToastMessage("获取用户信息错误");
                            }
                            UnionApplication.onSaveCurrentUser(user,(JSONObject) mResponse.data);
                            // The field is reloaded from the application before the redraw, so the
                            // adapter shows what was just saved.
                            putInfo();
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Copies the application's current user into the field that getView reads.
     */
    private void putInfo() {
        user = UnionApplication.getCurrentUser();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void gotoLogin(){
        Intent mIntent = new Intent(ProfileActivity.this, LoginActivity.class);
        startActivity(mIntent);
    }

    /**
     * The BeanListener callbacks are left empty; this screen's data arrives through the
     * ApiListener in getData.
     */
    @Override
    public void onCompelete(String tag, Object data) {
    }

    @Override
    public void onError(String tag, String code, String message) {
    }

    @Override
    public void onStart(String tag) {
    }


    /**
     * A signed-out user gets no request; the refresh is ended at once and the row is redrawn as
     * the login prompt.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if(UnionApplication.isLogin()) {
            getData();
        }else {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds one row from the profile layout and serves as the click listener for every tappable
     * entry in it.
     */
    class MyAdapter extends BaseAdapter implements android.view.View.OnClickListener {

        @Override
        public int getCount() {
            // The whole account page is a single list row below the header.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The views are looked up and the listeners wired only when a row is first inflated;
            // later calls reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.profile, null);
                holder = new ViewHolder();
                holder.tvUserName = (TextView) convertView.findViewById(R.id.profile_info_usersname);
                holder.tvTel = (TextView) convertView.findViewById(R.id.profile_info_tel);
                holder.tvCredit = (TextView) convertView.findViewById(R.id.profile_info_credit);
                holder.tvsoloCredit = (TextView) convertView.findViewById(R.id.profile_info_solocredit);
                holder.profile_share = (RelativeLayout) convertView.findViewById(R.id.profile_share);
                holder.profile_share.setOnClickListener(this);
                holder.tvNum = (TextView) convertView.findViewById(R.id.num);
                // These entries get a listener but no holder field, since they are never changed
                // after inflation.
                convertView.findViewById(R.id.tv_login).setOnClickListener(this);
                convertView.findViewById(R.id.profile_recharge).setOnClickListener(this);
                convertView.findViewById(R.id.profile_extraction).setOnClickListener(this);
                convertView.findViewById(R.id.profile_bankcard).setOnClickListener(this);
                convertView.findViewById(R.id.profile_card).setOnClickListener(this);
                convertView.findViewById(R.id.profile_coupons).setOnClickListener(this);
                convertView.findViewById(R.id.profile_creditlog).setOnClickListener(this);
                convertView.findViewById(R.id.profile_orderlog).setOnClickListener(this);
                convertView.findViewById(R.id.profile_setting).setOnClickListener(this);
                holder.union_login  = (RelativeLayout) convertView.findViewById(R.id.union_login);
                holder.union_info = (RelativeLayout) convertView.findViewById(R.id.union_info);
                holder.union_info.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Login state decides which of the two panels shows; the share entry is hidden when
            // signed out and shown again below only for a promotion user.
            if(UnionApplication.isLogin()){
                holder.union_login.setVisibility(View.GONE);
                holder.union_info.setVisibility(View.VISIBLE);
            }else {
                holder.union_login.setVisibility(View.VISIBLE);
                holder.union_info.setVisibility(View.GONE);
                holder.profile_share.setVisibility(View.GONE);
                holder.tvCredit.setText("0.00");
                holder.tvsoloCredit.setText("0.00");
                // Reloads the field from the application, so the profile values below come from
                // whatever user the application still holds.
                putInfo();
            }
            // When user is non-null, these lines overwrite the "0.00" placeholders set in the
            // signed-out branch.
            if(user != null){
                holder.tvUserName.setText(user.getName());
                holder.tvTel.setText(user.getUserAccount());
                holder.tvCredit.setText(user.getCredit());
                holder.tvsoloCredit.setText(user.getSoloCredit());
                if(user.isPromotion()){
                    holder.profile_share.setVisibility(View.VISIBLE);
                    // Invite count is the size of the sub-user list, with null counted as 0; for
                    // example, 3 sub-users give the HTML "已邀请<font
                    // color='#FABE22'><b>3</b></font>人注册", which is rendered with the number in
                    // bold and colour.
                    List<User> subs = user.getSubUsers();
                    int size = 0;
                    if(subs != null) size = subs.size();
                    String newMessageInfo = "已邀请<font color='#FABE22'><b>"+size+"</b></font>人注册";
                    holder.tvNum.setText(Html.fromHtml(newMessageInfo.toString()));
                }else{
                    holder.profile_share.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        /**
         * Every entry except login and settings first checks login; a signed-out user is sent to
         * the login screen instead of the target.
         */
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.tv_login) {
                gotoLogin();

            }
            else if (i == R.id.union_info) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, ProfileUserInfoActivity.class));
                } else {
                    gotoLogin();
                }
            } else if (i == R.id.profile_recharge) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, RechargeInputMoneyActivity.class));
                } else {
                    gotoLogin();
                }
            }
            else if (i == R.id.profile_extraction) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, ProfileExtractionActivity.class));
                } else {
                    gotoLogin();
                }
            } else if (i == R.id.profile_share) {
                if (UnionApplication.isLogin()) {
                    Intent in = new Intent(ProfileActivity.this,SendShareActivity.class);
                    startActivity(in);
                } else {
                    gotoLogin();
                }
            }else if (i == R.id.profile_bankcard) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, BankCardActivity.class));
                } else {
                    gotoLogin();
                }

            } else if (i == R.id.profile_card) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, UserCardsActivity.class));
                } else {
                    gotoLogin();
                }
            } else if (i == R.id.profile_coupons) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, MCouponActivity.class));
                } else {
                    gotoLogin();
                }
            }else if (i == R.id.profile_creditlog) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, CreditLogActivity.class));
                } else {
                    gotoLogin();
                }
            }else if (i == R.id.profile_orderlog) {
                if (UnionApplication.isLogin()) {
                    startActivity(new Intent(ProfileActivity.this, OrderLogActivity.class));
                } else {
                    gotoLogin();
                }
            } else if (i == R.id.profile_setting) {
                Intent intent = new Intent(ProfileActivity.this, SystemSettingActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Holds the views that getView changes on each redraw, so they are looked up once per inflated
     * row.
     */
    class  ViewHolder{
        private TextView tvUserName;
        private TextView tvTel;
        private TextView tvCredit;
        private TextView tvsoloCredit;
        private TextView tvNum;
        private RelativeLayout profile_share;
        private RelativeLayout union_login;
        private RelativeLayout union_info;
    }
}
