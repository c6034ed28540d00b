/*
 * Lets a logged-in member pick a business area from a list passed in the launching Intent, open
 * areas not yet opened, and switch to another one. The list is sorted with opened areas first and
 * shown by an inner adapter that highlights the current area and shows an open control on unopened
 * rows. Opening runs a CustomerAsyncTask that updates the row in place. Picking a different opened
 * area saves it, starts fetching its member info, promotion settings and sign-in, then moves to
 * the main screen. The selectBusinessAreaAccount field is rewritten by both the adapter and the
 * click handlers.
 */
package com.teltalio.union.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ForcePromotionBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.MemberBusinessInfo;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.SystemSettingActivity;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LoginSelectBusinessArea extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText etPwd;

    private List<BusinessAreaAccount> businessAreaAccounts = null;

    private ListView listView;

    private final int maxSize = 5;

    private ViewGroup views;

    /**
     * Shared by getView, OpenBAListener and onItemClick. getView overwrites it on every row bind,
     * so it holds the clicked account only right after a click handler sets it.
     */
    private BusinessAreaAccount selectBusinessAreaAccount = null;

    private String inType;

    private Adapter mAdapter = null;

    private final int ID_PWD = 3857;

    private ForcePromotionBean forcePromotionBean;

    /**
     * Row that setLoginItem scrolls to when the screen opens.
     */
    public int position;

    public CustomerAsyncTask openBussinessAreaTask;

    CustomerAsyncTask getMemberBusinessInfoTask;

    /**
     * The list must be an ArrayList so it can travel in the Intent as a Serializable extra.
     * Without inType, doLeft returns to the login screen.
     */
    public static void lanuch(Context context, ArrayList<BusinessAreaAccount> businessAreaAccounts) {
        Intent intent = new Intent(context, LoginSelectBusinessArea.class);
        intent.putExtra("businessAreaAccounts", businessAreaAccounts);
        context.startActivity(intent);
    }

    /**
     * An inType of "SystemSettingActivity" makes the back action return to system settings
     * instead.
     */
    public static void lanuch(Context context, String inType, ArrayList<BusinessAreaAccount> businessAreaAccounts) {
        Intent intent = new Intent(context, LoginSelectBusinessArea.class);
        intent.putExtra("businessAreaAccounts", businessAreaAccounts);
        intent.putExtra("inType", inType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_selcet_businessarea;
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        // 判断如果是系统设置维护页面跳转过来的，选择后跳转回系统设置页面，值：SystemSettingActivity
        if (!StringUtil.isEmpty(inType) && inType.equals("SystemSettingActivity")) {
            startActivity(new Intent(LoginSelectBusinessArea.this, SystemSettingActivity.class));
        } else {
            startActivity(new Intent(LoginSelectBusinessArea.this, LoginActivity.class));
        }

        // Runs after the return screen is started, so this screen closes behind it.
        doBack();
    }

    @Override
    protected void initView() {

        setCenter("请选择商圈");
        Intent intent = getIntent();
        // Order matters here. The list is read before sortList and the adapter use it, and
        // createBean runs before any item click can reach getMemberBusinessInfo, which uses
        // forcePromotionBean.
        businessAreaAccounts = (ArrayList<BusinessAreaAccount>) intent.getSerializableExtra("businessAreaAccounts");
        inType = intent.getStringExtra("inType");

        createBean();
        listView = (ListView) findViewById(R.id.list_businessArea);
        sortList();
        mAdapter = new Adapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setLoginItem();
    }

    // 自动滚动到已经选择的商圈
    private void setLoginItem() {
        if (businessAreaAccounts != null) {
            listView.setSelected(true);
            // setSelection only scrolls the list; it does not choose an area.
            listView.setSelection(position);
        }
    }

    private void createBean() {
        forcePromotionBean = new ForcePromotionBean(this, new BeanListener() {

            @Override
            public void onStart(String type) {

            }

            @Override
            public void onError(String type, String code, String message) {

            }

            @Override
            public void onCompelete(String type, Object data) {
                // Only completion is handled; the start and error callbacks do nothing.
                JSONObject jsonObject = (JSONObject) data;
                // 保存商圈设置数据
                UnionApplication.onSaveBusinessAreaSetting(jsonObject);
            }
        }, UnionApplication.getUserAccount(), UnionApplication.baseUrl);
    }

    /**
     * 排序,已经开通在前
     */
    private void sortList() {
        Comparator<BusinessAreaAccount> itemComparator = new Comparator<BusinessAreaAccount>() {
            @Override
            @SuppressLint("NewApi")
            public int compare(BusinessAreaAccount lhs, BusinessAreaAccount rhs) {
                boolean b1 = lhs.isOpenBussinessArea();
                boolean b2 = rhs.isOpenBussinessArea();
                // Arguments are swapped so true sorts first. With lhs opened and rhs not,
                // compare(false, true) is negative and lhs goes ahead. Collections.sort is stable,
                // so areas in the same state keep the order they arrived in.
                return Boolean.compare(b2, b1);
            }
        };
        Collections.sort(businessAreaAccounts, itemComparator);
    }

    protected void openBussinessArea(final BusinessAreaAccount businessAreaAccount) {

        final String businessAreaID = businessAreaAccount.getBusinessAreaID();
        // 每次新建任务，使其使用本次传入的商圈
        openBussinessAreaTask = new CustomerAsyncTask(LoginSelectBusinessArea.this) {
            // Set in doInBack and read in onPosExcute, so it carries the reply between the two
            // steps.
            Response res = null;

            @Override
            public void onPrepare() {
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    res = getNewApi().openBusinessArea(businessAreaID, UnionApplication.getMemberID());
                } catch (PayException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                cancelProgress();
                // If openBusinessArea throws, res stays null and there is no result to show.
                if (res == null) {
                    return;
                }
                if (res.flag == Response.FLAG.FAIL) {
                    showToastMessage(res.errorMessage);
                    mAdapter.notifyDataSetChanged();
                } else {

                    // On success, the reply's AccountID is written into the same object held in
                    // the list, and the refresh hides that row's open control. The list is not
                    // re-sorted, so the row stays where it is.
                    final JSONObject jsonObject = (JSONObject) res.data;
                    String accountID = jsonObject.optString("AccountID");
                    businessAreaAccount.setAccountID(accountID);
                    businessAreaAccount.setIsOpenBussinessArea(true);
                    mAdapter.notifyDataSetChanged();
                    showMsg("开通成功");
                }

            }

        };
        openBussinessAreaTask.excute();

    }

    protected void getMemberBusinessInfo(String businessAreaID) {
        // A new task for each call, so it fetches the area just picked.
        {
            // The results go to the current user and UnionApplication rather than to this screen,
            // because loginSuccess closes the screen right after starting this task.
            getMemberBusinessInfoTask = new CustomerAsyncTask(LoginSelectBusinessArea.this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    res = getNewApi().getMemberBusinessInfo(businessAreaID, UnionApplication.getMemberID(), "0");

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    cancelProgress();
                    if (res.flag == Response.FLAG.FAIL) {
                        showToastMessage(res.errorMessage);
                    } else {
                        JSONObject jsonObject = (JSONObject) res.data;
                        MemberBusinessInfo memberBusinessInfo = MemberBusinessInfo.onParseResponse(jsonObject);
                        // 保存商圈数据
                        UnionApplication.getCurrentUser().setBAInfo(memberBusinessInfo);
                        UnionApplication.onSaveBAInfo(jsonObject);
                        // 获取强推权限，等内容
                        forcePromotionBean.getForcePromotion(memberBusinessInfo.getBusinessAreaID());
                        // 签到
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                User user = UnionApplication.getCurrentUser();
                                if (user != null && user.getBAInfo() != null) {
                                    getNewApi().signIn(user.getBAInfo().getAccountID());

                                }
                            }
                        }).start();
                    }
                }

            };
        }
        getMemberBusinessInfoTask.excute();

    }

    @SuppressLint("InflateParams")
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return businessAreaAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return businessAreaAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, so every view state below is set again
                // on each bind, including text colour and visibility.
                convertView = getLayoutInflater().inflate(R.layout.login_selcet_businessarea_item, null);
            }
            TextView baName = (TextView) convertView.findViewById(R.id.baName);
            TextView isOpenBA = (TextView) convertView.findViewById(R.id.isOpenBA);

            selectBusinessAreaAccount = (BusinessAreaAccount) getItem(position);
            // The area currently saved in UnionApplication is shown in red, and the others in
            // black.
            if (selectBusinessAreaAccount.getBusinessAreaID().equals(UnionApplication.getBusinessAreaID())) {
                baName.setTextColor(Color.RED);
            } else {
                baName.setTextColor(Color.BLACK);
            }
            baName.setText(selectBusinessAreaAccount.getBusinessAreaName());

            if (selectBusinessAreaAccount.isOpenBussinessArea()) {
                isOpenBA.setVisibility(View.GONE);
            } else {
                isOpenBA.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind because a reused view may now show a
            // different position.
            isOpenBA.setOnClickListener(new OpenBAListener(position));
            return convertView;
        }

    }

    public class OpenBAListener implements View.OnClickListener {
        int index;

        public OpenBAListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Looks up the account by the index captured at bind time, because later binds may
            // have changed the shared field.
            selectBusinessAreaAccount = businessAreaAccounts.get(index);
            openBussinessArea(selectBusinessAreaAccount);
        }

    }

    // 登录成功
    private void loginSuccess(String businessAreaID) {
        // Starts the info request for the chosen area before moving on to the main screen.
        showToastMessage("登录成功");
        // 不弹出广告
        UnionApplication.AdsShowed = true;
        // 获取商圈信息
        getMemberBusinessInfo(businessAreaID);

        Intent i = new Intent(LoginSelectBusinessArea.this, MainActivity.class);
        if (UnionApplication.isShop) {
            i.putExtra("shoppingcar", "shopping");
        }
        // If the main screen is already in the task, every screen above it, including this one, is
        // removed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Records that an area has been chosen; it is saved only after the next screen is started.
        UnionApplication.onSaveIs2SelectBusinessArea(true);
        doBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 如果是商圈有变化，需要重新获取商圈设置信息
        selectBusinessAreaAccount = businessAreaAccounts.get(position);
        // Tapping the area already in use does nothing. A different opened area is saved first, so
        // it is already the current area when loginSuccess runs. An unopened area only shows a
        // message, because opening is done through the row's own control.
        if (!selectBusinessAreaAccount.getBusinessAreaID().equals(UnionApplication.getBusinessAreaID())) {
            if (selectBusinessAreaAccount.isOpenBussinessArea()) {
                UnionApplication.onSaveBusinessArea(selectBusinessAreaAccount);
                loginSuccess(selectBusinessAreaAccount.getBusinessAreaID());
            } else {
                showMsg("请先开通商圈功能");
            }
        }
    }
}
