/*
 * Lets the user change either the login password or the pay password, chosen by the boolean "type"
 * extra: true selects the login layout, title and API call, false selects the pay ones. initView
 * wires a show/hide checkbox and three text watchers that keep the confirm button enabled only
 * while checkInputCompelete passes. A click on ok_bt runs modifyLoginPasswd, which calls
 * checkInput to report the first invalid field and then sends the old and new passwords through
 * getApi(). A success response opens Password_SuccessfulActivity, and a response with flag 0 shows
 * its error message. A separate pay-password keyboard dialog, created on first use, puts its
 * result into a view through the BaseViewListener callbacks.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

/**
 * 重置登录密码/重置支付密码
 *
 */

public class PwdManagerActivity extends BaseActivity implements
        View.OnClickListener, BaseViewListener {
    // 确认
    private Button ok_bt;
    /**
     * true means the login password is being reset and false means the pay password; it stays
     * fixed for the life of the screen.
     */
    private boolean type;
    // 输入的密码
    private EditText password, password_new, password_new_ok;
    private CheckBox checkBox1;
    private TextView text_instructions, botoom_hint;

    boolean pwd;
    boolean pwd_new;
    boolean pwd_new_ok;

    /**
     * type is assigned before super.onCreate so that getLayoutId and initView already see the
     * right mode if the base class calls them during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = this.getIntent().getBooleanExtra("type", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return type ? R.layout.activity_account_pwdmanager : R.layout.activity_account_pwdmanager_pay;
    }

    @Override
    protected void initView() {
        if (type) {
            setTitle("重置登录密码");
        } else {
            setTitle("重置支付密码");
        }
        ExitClient.activityListPaw.add(this);

        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);

        // The listener refers to the three EditTexts, which are assigned further down in initView.
        // This is fine because it only runs when the box is toggled after initView has returned.
        // Checked shows plain text in all three fields, and unchecked masks all three.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    password_new.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    password_new_ok
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    password_new
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    password_new_ok
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // postInvalidate asks each field to redraw so the new transformation shows.
                password.postInvalidate();
                password_new.postInvalidate();
                password_new_ok.postInvalidate();
            }
        });
        ok_bt = (Button) findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(this);
        password_new_ok = (EditText) findViewById(R.id.password_new_ok);
        password_new = (EditText) findViewById(R.id.password_new);
        password = (EditText) findViewById(R.id.password);

        text_instructions = (TextView) findViewById(R.id.text_instructions);
        botoom_hint = (TextView) findViewById(R.id.botoom_hint);

        // All three watchers do the same thing, so the button state is recomputed after any field
        // changes. The text colour is set to white only when the check passes.
        password_new_ok.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ok_bt.setEnabled(checkInputCompelete());
                if (checkInputCompelete())
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        password_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ok_bt.setEnabled(checkInputCompelete());
                if (checkInputCompelete())
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ok_bt.setEnabled(checkInputCompelete());
                if (checkInputCompelete())
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));
            }
        });

    }

    /**
     * Checks quietly, with no error messages, and is meant for enabling the button. The StringUtil
     * validators report failure by throwing, and any throw here makes the result false. In pay
     * mode (type false), each field must pass isPayPasswd and then also isUnionLoginPasswd. In
     * login mode, only isUnionLoginPasswd applies. The result is true only if all three pass and
     * the confirmation equals the new password.
     */
    private boolean checkInputCompelete() {
        String pwdOld = password.getText().toString().trim();
        String pwdNew = password_new.getText().toString().trim();
        String pwdAgain = password_new_ok.getText().toString().trim();
        if (!type) {
            try {
                StringUtil.isPayPasswd(pwdOld);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            try {
                StringUtil.isPayPasswd(pwdNew);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            try {
                StringUtil.isPayPasswd(pwdAgain);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // These login-password checks run in both modes, after the pay checks when type is false.
        try {
            StringUtil.isUnionLoginPasswd(pwdOld);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            StringUtil.isUnionLoginPasswd(pwdNew);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            StringUtil.isUnionLoginPasswd(pwdAgain);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The values are compared after trimming, so "abc " and "abc" count as equal.
        if (!pwdAgain.equals(pwdNew)) {
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and stop at the first failure, which gets focus and an error from
     * editShowErrorMsg. For a validator failure the exception's message is the text shown. Unlike
     * checkInputCompelete, this applies only the login-password rules and also rejects a new
     * password equal to the old one, e.g. old "a12345" with new "a12345" is refused.
     */
    private boolean checkInput() {
        String pwdOld = password.getText().toString().trim();
        String pwdNew = password_new.getText().toString().trim();
        String pwdAgain = password_new_ok.getText().toString().trim();
        try {
            StringUtil.isUnionLoginPasswd(pwdOld);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password, e.getMessage());
            return false;
        }

        try {
            StringUtil.isUnionLoginPasswd(pwdNew);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password_new, e.getMessage());
            return false;
        }

        try {
            StringUtil.isUnionLoginPasswd(pwdAgain);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password_new, e.getMessage());
            return false;
        }

        if (!pwdAgain.equals(pwdNew)) {
            editShowErrorMsg(password_new_ok, "两次密码输入不一致");
            return false;
        }

        if (pwdNew.equals(pwdOld)) {
            editShowErrorMsg(password_new, "新密码不能和旧密码相同");
            return false;
        }

        return true;
    }

    /**
     * The keyboard is released before the base class tears down the activity; it is null if the
     * pay dialog was never opened.
     */
    @Override
    protected void onDestroy() {
        if (keyBoard != null) {
            keyBoard.onDestory();
        }
        super.onDestroy();
    }

    /**
     * Every click, including ok_bt, is also passed on to the base class's onClick after the
     * switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_bt:
                modifyLoginPasswd();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    // 调用接口修改登录密码或支付密码
    private boolean modifyLoginPasswd() {


        // The same trimmed values that checkInput validates are the ones sent to the server.
        String pwdOld = password.getText().toString().trim();

        String pwdNew = password_new.getText().toString().trim();

        // Nothing is sent if validation fails; the failing field already shows why.
        if (!checkInput()) {
            return false;
        }


        // Both branches send the member ID, business-area account ID, business-area ID and the two
        // passwords, and handle the response the same way; they differ only in the API method
        // called.
        if (type) {
            getApi().modifyLoginPasswd(
                    this,
                    UnionApplication.getMemberID(),
                    UnionApplication

                            .getBusinessAreaAccountID(),
                    UnionApplication.getBusinessAreaID(),
                    pwdOld,
                    pwdNew,
                    new ApiListener() {

                        @Override
                        public void onStart() {
                            showProgress("正在提交数据");
                        }

                        @Override
                        public void onError(Object errorResult) {
                            cancelProgress();
                            if (errorResult != null) {
                                showToastMessage(errorResult.toString());
                            }
                        }

                        @Override
                        public void onCompelete(Object result) {
                            cancelProgress();
                            ApiResponse mResponse = (ApiResponse) result;
                            // flag 0 is the failure case: errorMessage is shown and the screen
                            // stays open. Any other flag counts as success.
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                                return;
                            }
                            Password_SuccessfulActivity.lanuch(PwdManagerActivity.this);
                        }
                    });
        } else {
            getApi().modifyPayPasswd(
                    this,
                    UnionApplication.getMemberID(),
                    UnionApplication

                            .getBusinessAreaAccountID(),
                    UnionApplication.getBusinessAreaID(),
                    pwdOld,
                    pwdNew,
                    new ApiListener() {

                        @Override
                        public void onStart() {
                            showProgress("正在提交数据");
                        }

                        @Override
                        public void onError(Object errorResult) {
                            cancelProgress();
                            if (errorResult != null) {
                                showToastMessage(errorResult.toString());
                            }
                        }

                        @Override
                        public void onCompelete(Object result) {
                            cancelProgress();
                            ApiResponse mResponse = (ApiResponse) result;
                            if (mResponse.flag == 0) {
                                showToastMessage(mResponse.errorMessage);
                                return;
                            }
                            Password_SuccessfulActivity.lanuch(PwdManagerActivity.this);
                        }
                    });
        }
        // The return value only tells whether the request was sent, not whether the server
        // accepted it, which arrives later in the listener.
        return true;
    }

    // 支付密码弹框////////////////////////////////////////
    private Dialog dlg;
    /**
     * Created lazily by GetInputPayPasswd, and released in onDestroy.
     */
    private InputPayPasswd keyBoard;
    /**
     * The view ID that onCompelete fills with the entered pay password; set by showInputPwdDialog.
     */
    private int showPayPasswd = 0;

    /**
     * The dialog is built once and reused; later calls only show it again. Either way the keyboard
     * is reset so no earlier input remains.
     */
    @SuppressWarnings("deprecation")
    private void showInputPwdDialog(Context context, int fromid) {
        showPayPasswd = fromid;
        if (dlg == null) {
            dlg = new AlertDialog.Builder(context).create();
            // The dialog is shown first, and then its content is replaced with the keyboard view.
            dlg.show();

            // The height is computed in integer math, multiplying before dividing. For example, a
            // screen height of 1920 gives (1920 - 80) * 3 / 6 = 920, and a width of 1080 gives
            // 1000.
            dlg.setContentView(GetInputPayPasswd().getContentView(),
                    new ViewGroup.LayoutParams(
                            UnionApplication.SCREEN_WIDTH - 80,
                            (UnionApplication.SCREEN_HEIGHT - 80) * 3 / 6));

            Window window = dlg.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
        } else {
            dlg.show();
        }
        // keyBoard is non-null here, because dlg is only created after GetInputPayPasswd has set
        // it.
        keyBoard.reset();
    }

    /**
     * Builds the keyboard on first call with this activity as both context and listener, so its
     * results come back to onCompelete, onError and onCancel. Encryption is turned off once at
     * creation.
     */
    private InputPayPasswd GetInputPayPasswd() {
        if (keyBoard == null) {

            keyBoard = (InputPayPasswd) getApi().getInputPayPasswd(
                    PwdManagerActivity.this, PwdManagerActivity.this);

            keyBoard.setNeedEncrpt(false);
        }
        return keyBoard;
    }

    @Override
    public void onError(Object result) {

    }

    /**
     * Called by the keyboard when input is complete; the dialog is closed first.
     */
    @Override
    public void onCompelete(Object result) {
        if (dlg != null) {
            dlg.dismiss();
        }
        // The target view shows a fixed mask instead of the input, and the actual result is kept
        // in its tag for later reading.
        if (result != null) {
            TextView tv = (TextView) findViewById(showPayPasswd);
            tv.setText("******");
            tv.setTag(result);
        }
    }

    /**
     * Cancelling only closes the dialog and leaves any earlier value in the target view as it was.
     */
    @Override
    public void onCancel(Object result) {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Focus moves to the field first so the error set by setError appears on the field the user is
     * looking at.
     */
    private void editShowErrorMsg(EditText et, String msg) {
        et.requestFocus();
        et.setError(msg);
    }
}
