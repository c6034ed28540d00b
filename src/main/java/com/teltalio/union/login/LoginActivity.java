/*
 * Drives the login screen: doLogin checks the account and password, calls the login API and passes
 * the returned JSON to onLoginSucess. That method saves the user, then decides from the saved and
 * the user's business area either to fetch the area list (getBusnessAreaList) or to go straight on
 * (staticActivity). The list path ends in staticActivity when no area is open, and otherwise hands
 * off to LoginSelectBusinessArea. staticActivity signs in, reopens MainActivity unless it is the
 * top activity, runs sigin, broadcasts "shuaxinyuemian" and calls doBack. Back and the header
 * repeat that MainActivity check, broadcast and doBack.
 */
package com.teltalio.union.login;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ForcePromotionBean;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.Response.FLAG;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.ui.FindPWDActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.RegistActivity;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText etUserAccount;

    private EditText etPasswd;
    private Bundle params;
    private Class targetClass;
    private String tag;
    /**
     * Set from the "loginshopping" extra in initView; staticActivity branches on it.
     */
    private String Shop = null;
    private TextView Shortmessage;
    Context mcContext;
    /**
     * task and signTask are built on first use and reused for later calls.
     */
    private CustomerAsyncTask task;
    private ArrayList<BusinessAreaAccount> businessAreaAccounts = null;
    private EditText Findpassword;
    private CustomerAsyncTask signTask = null;
    boolean isgetBusinessAreaId = false;
    private ForcePromotionBean forcePromotionBean;


    /**
     * targetClass travels as a serializable "targetClass" extra. params are added only when
     * non-empty, so a null or empty Bundle adds nothing.
     */
    public static void launch(Context context, Class targetClass, Bundle params) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (targetClass != null) {
            intent.putExtra("targetClass", targetClass);
        }
        if (params != null && params.size() > 0) {
            intent.putExtras(params);
        }
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.login;
    }

    @Override
    protected void doRight() {
        startActivity(new Intent(this, RegistActivity.class));
    }

    public static void OnLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // getExtras returns every extra, so params also holds "targetClass" when launch set it.
        targetClass = (Class) intent.getSerializableExtra("targetClass");
        tag = intent.getStringExtra("tag");
        params = intent.getExtras();

    }

    /**
     * Reopens MainActivity with CLEAR_TOP when it is not the top activity, then closes this
     * screen.
     */
    @Override
    protected void doLeft() {
        super.doLeft();
        if (!isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
            Intent i = new Intent(mcContext, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        finish();
    }


    @Override
    protected void doBack() {
        super.doBack();
        if (ProcessController.getController("SystemSet") != null) {
            ProcessController.clearController("SystemSet");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for each back key event the window sends, before the normal dispatch that reaches
        // onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            doBack();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i("aasd", "21212");
    }

    @Override
    protected void initView() {
        Shop = getIntent().getStringExtra("loginshopping");
        findViewById(R.id.login_login).setOnClickListener(this);
        Shortmessage = (TextView) findViewById(R.id.Shortmessage);
        Shortmessage.setOnClickListener(this);
        // The underline flag marks this text as a link to SMS login.
        Shortmessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        Shortmessage.getPaint().setAntiAlias(true);//抗锯齿

        mcContext = this;

        etUserAccount = (EditText) findViewById(R.id.login_userAccount);
        findViewById(R.id.Findpassword).setOnClickListener(this);

        etPasswd = (EditText) findViewById(R.id.login_passwd);
        etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }

        });

        setRight("注 册");
        setTitle(getResources().getString(com.geetest.sdk.R.string.app_name));
        // The account and baseUrl are read once, here. The promotion JSON is saved through
        // onSaveBusinessAreaSetting, and start and error callbacks do nothing.
        forcePromotionBean = new ForcePromotionBean(this, new BeanListener() {
            @Override
            public void onStart(String key) {

            }

            @Override
            public void onError(String key, String code, String message) {

            }

            @Override
            public void onCompelete(String key, Object result) {
                JSONObject jsonObject = (JSONObject)result;
                UnionApplication.onSaveBusinessAreaSetting(jsonObject);
            }
        }, UnionApplication.getUserAccount(), UnionApplication.baseUrl);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        int id = view.getId();
        if (id == R.id.login_login) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            doLogin();
        } else if (id == R.id.Findpassword) {
            startActivity(new Intent(this, FindPWDActivity.class));
        } else if (id == R.id.Shortmessage) {
            startActivity(new Intent(this, LoginShortMessageActivity.class));
            finish();
        }else if(id == R.id.layout_header){
            Intent intent = new Intent();
            intent.setClassName("com.teltalio.union.ui", "MainActivity");
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                Intent i = new Intent(mcContext, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            sendBroadcast(new Intent("shuaxinyuemian"));
            doBack();
        }
    }

    private void doLogin() {
        String userAccount = etUserAccount.getText().toString();
        String passwd = etPasswd.getText().toString();
        // An empty account stops here with a field error; the password check runs only for a
        // non-empty account.
        if (TextUtils.isEmpty(userAccount)) {
            editTextShowError("用户名不能为空!", etUserAccount);
        } else {
            try {
                // StringUtil.isUnionLoginPasswd reports a bad password by throwing; its message
                // goes on the password field and the login call is skipped.
                StringUtil.isUnionLoginPasswd(passwd);
            } catch (Exception e) {
                editTextShowError(e.getMessage(), etPasswd);
                return;
            }
            getApi(false).login(userAccount, passwd, UnionApplication.getBusinessAreaID(),new ApiListener() {
                        @Override
                        public void onStart() {
                            showProgress("正在登录,请稍等...");
                        }

                        @Override
                        public void onError(Object o) {
                            cancelProgress();
                            if (o != null) {
                                showToastMessage(o.toString());
                            }
                        }

                        @Override
                        public void onCompelete(Object o) {
                            cancelProgress();
                            ApiResponse mResponse = (ApiResponse) o;
                            // A flag of 0 counts as failure and shows errorMessage; any other
                            // value is taken as success with a JSONObject in data.
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                            } else {
                                JSONObject  result = (JSONObject) mResponse.data;
                                onLoginSucess(result);
                            }
                        }

                    }
            );


        }
    }

    private void onLoginSucess(JSONObject json) {
        User user = User.onParseResponse(json);
        // User.onParseResponse returning null means the JSON could not be turned into a user, and
        // nothing is saved.
        if (user == null) {
            showToastMessage("登录失败!用户信息错误");
        } else {
            UnionApplication.onSaveCurrentUser(user, json);
            // With no saved business area the user's own area decides the flow; a user who
            // already has a BusinessAreaID goes straight on.
            if (StringUtil.isEmpty(UnionApplication.BusinessAreaID)){
                if (user.getBusinessAreaID() == null || user.getBusinessAreaID().equals("")) {
                    if (user.getBAInfo() == null || user.getBAInfo().equals("")) {
                        // With neither a saved area, the user's area ID nor BAInfo, the area list
                        // decides whether a selection step is needed.
                        getBusnessAreaList();
                    } else {
                        // The promotion is requested for the BAInfo's area while staticActivity
                        // runs on without waiting for it.
                        forcePromotionBean.getForcePromotion(user.getBAInfo().getBusinessAreaID());
                        staticActivity();
                    }
                } else {
                    staticActivity();
                }
            }else{
                UnionApplication.onSaveIs2SelectBusinessArea(true);
                // The promotion is fetched only when the user has BAInfo.
                if (user.getBAInfo() != null) {
                    forcePromotionBean.getForcePromotion(user.getBAInfo().getBusinessAreaID());
                }
                staticActivity();
            }
        }

    }

    protected void getBusnessAreaList() {
        // The task is built only once, so later calls rerun the same object.
        if (task == null) {
            task = new CustomerAsyncTask(this) {

                Response res = null;

                public void onPrepare() {
                    super.onPrepare();
                    showProgress("正在获取商圈列表");

                }

                @Override
                public void doInBack() {
                    try {
                        // A PayException leaves res null, which onPosExcute treats as "show
                        // nothing".
                        res = new UnionApi(LoginActivity.this, UnionApplication.baseUrl).getUserBusinessAreaList(UnionApplication.getUserAccount());
                    } catch (PayException e) {
                        e.printStackTrace();
                    }
                }

                @SuppressLint("NewApi")
                public void onPosExcute() {
                    cancelProgress();
                    // the request failed with an exception and left no response
                    if (res == null) {
                        return;
                    }
                    if (res.flag == FLAG.FAIL) {
                        showToastMessage(res.errorMessage);
                    } else {
                        JSONArray jsonArray = (JSONArray) res.data;
                        // getList returning null is reported as an information error, and login
                        // does not go on.
                        businessAreaAccounts = (ArrayList<BusinessAreaAccount>) BusinessAreaAccount.getList(jsonArray);
                        if (businessAreaAccounts == null) {
                            showToastMessage("获取信息错误");
                        } else {
                            // index starts at 1 and rises by one per open area, so index < 2 means
                            // none is open. For example, three accounts with one open give index 2
                            // and lead to the selection screen, and zero open give 1 and lead to
                            // staticActivity.
                            int index = 1;
                            for (int i = 0; i < businessAreaAccounts.size(); i++) {
                                if (businessAreaAccounts.get(i).isOpenBussinessArea()) {
                                    index = index + 1;
                                }
                            }
                            if (index < 2) {
                                staticActivity();


                            } else {
                                UnionApplication.onSaveIs2SelectBusinessArea(false);
                                // The whole list, open and closed areas alike, is handed to the
                                // selection screen before this screen backs out.
                                LoginSelectBusinessArea.lanuch(LoginActivity.this, businessAreaAccounts);
                                doBack();
                            }
                        }
                    }
                }

                ;

            };
        }
        task.excute();
    }

    private void staticActivity() {
        // The background sign-in uses the BAInfo account ID and ignores the result; it runs
        // alongside the sigin task started below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                User user = UnionApplication.getCurrentUser();
                if (user != null) {
                    if (user.getBAInfo() != null) {
                        getNewApi().signIn(user.getBAInfo().getAccountID());
                    }
                }
            }
        }).start();
        // Finishes the MainActivity instance the application tracks, if there is one, before
        // deciding whether to start a new one.
        if (UnionApplication.mainActivity != null) {
            UnionApplication.mainActivity.finish();
        }
        showToastMessage("登录成功");
        UnionApplication.AdsShowed = true;
        // Every branch on Shop does the same check and start, so the outcome does not depend on
        // its value.
        if (Shop != null) {
            if (Shop.equals("shop")) {
                if (!LoginActivity.isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
                    Intent i = new Intent(mcContext, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            } else {
                if (!LoginActivity.isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
                    Intent i = new Intent(mcContext, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        } else {
            if (!LoginActivity.isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
                Intent i = new Intent(mcContext, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
        sigin();
        sendBroadcast(new Intent("shuaxinyuemian"));
        // Order matters: sign-in and the refresh broadcast are sent before doBack leaves this
        // screen.
        doBack();
    }



    private void sigin() {
        if (signTask == null) {
            signTask = new CustomerAsyncTask(this) {

                Response res = null;


                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    // Signs in with the business area account ID held by UnionApplication, not the
                    // BAInfo ID used in staticActivity.
                    res = getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
                }

                public void onPosExcute() {
                    cancelProgress();
                    super.onPosExcute();
                    // Sign info is saved only when the response flag is not FAIL.
                    if (res.flag != FLAG.FAIL) {
                        JSONObject jo = (JSONObject) res.data;
                        UnionApplication.onSaveMemberSignInfo(jo);
                    }

                }

                ;

            };
        }
        signTask.excute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every key returns false whether or not it was handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!LoginActivity.isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
                Intent i = new Intent(mcContext, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            sendBroadcast(new Intent("shuaxinyuemian"));
            doBack();
        }
        return false;
    }

    /**
     * Looks only at the top activity of the most recent task; with no task to look at it answers
     * false.
     */
    public static boolean isClsRunning(String pkg, String cls, Context context) {
        boolean running = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the most recent task. For example, pkg "com.teltalio.union.ui" and cls
        // "MainActivity" are compared against "com.teltalio.union.ui.MainActivity".
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        RunningTaskInfo task = tasks == null || tasks.isEmpty() ? null : tasks.get(0);
        if (task != null && task.topActivity != null) {
            // pkg is the Java package of the class (the app's own package differs)
            running = TextUtils.equals(task.topActivity.getClassName(), pkg + "." + cls);
        } else {
            running = false;
        }
        return running;
    }
}
