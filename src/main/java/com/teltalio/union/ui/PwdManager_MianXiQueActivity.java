/*
 * Screen where the user enters an old password, a new one and a confirmation, in one of two modes
 * chosen by the intent boolean "type" (change password, or reset the card payment password). Text
 * watchers on all three fields re-run a silent check that enables the confirm button. Pressing it
 * runs a stricter check that marks the failing field, then MD5-hashes the old and new values and
 * chains two requests: verify the old password, and only on code "000000" submit the new one, then
 * open the success screen. A pay-password keypad dialog and its BaseViewListener callbacks share
 * the keyBoard, dlg and showPayPasswd fields.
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
import android.util.Log;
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
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

/**
 * 修改密码
 */
public class PwdManager_MianXiQueActivity extends BaseActivity implements View.OnClickListener, BaseViewListener {


    /**
     * password holds the old value, password_new the new one and password_new_ok its confirmation,
     * as the error messages in checkInput show.
     */
    private EditText password_new;
    private EditText password_new_ok;
    private Button ok_bt;
    private EditText password;
    private CheckBox checkBox1;
    private TextView text_instructions;
    private TextView botoom_hint;
    boolean pwd;
    boolean pwd_new;
    boolean pwd_new_ok;
    /** true 为修改密码，false 为重置汇通卡支付密码 */
    private boolean type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because getLayoutId and initView branch on it; a missing
        // extra defaults to false, the payment-password reset mode.
        type = getIntent().getBooleanExtra("type",false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The change mode uses activity_account_pwdmanager; the reset mode uses the _pay variant
        // of that layout.
        return (type)?R.layout.activity_account_pwdmanager:R.layout.activity_account_pwdmanager_pay;
    }

    @Override
    protected void initView() {
        if (type){
            setTitle("修改密码");
        }else {
            setTitle("重置汇通卡支付密码");
        }
        ExitClient.activityListPaw.add(this);
        checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
        // The listener uses the three EditText fields, which are only assigned further down. This
        // works because the callback runs on later check changes, after initView has finished.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box makes all three fields show plain text; unchecking
                        // masks them again, so the fields always switch together.
                        if (isChecked) {// 利用密码选择框控制按钮控制显示密码
                            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 可见密码模式
                            password_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 可见密码模式
                            password_new_ok.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//可见密码模式

                        }else {
                            password_new.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                            password_new_ok.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                            password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码

                        }
                        // Asks each field to redraw so the new transformation shows at once.
                        password.postInvalidate();
                        password_new.postInvalidate();
                        password_new_ok.postInvalidate();
                    }
                }
        );
        ok_bt= (Button) findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(this);
        password_new_ok=(EditText)findViewById(R.id.password_new_ok);
        password_new=(EditText)findViewById(R.id.password_new);
        password=(EditText)findViewById(R.id.password);
        text_instructions=(TextView) findViewById(R.id.text_instructions);
        text_instructions.setText("支付密码用来支付费用时使用！");
        botoom_hint=(TextView) findViewById(R.id.botoom_hint);
        // The three watchers are identical, so an edit to any field re-evaluates the whole form,
        // not just that field.
        password_new_ok.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state is recomputed on every edit, so it can turn off again. The text
                // is only turned white when the form is complete; nothing here changes it back.
                ok_bt.setEnabled(checkInputCompelete());
                if(checkInputCompelete()==true){
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));

                }

            }
        });
        password_new.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ok_bt.setEnabled(checkInputCompelete());
                if(checkInputCompelete()==true){
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));

                }

            }
        });
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ok_bt.setEnabled(checkInputCompelete());
                if(checkInputCompelete()==true){
                    ok_bt.setTextColor(Color.parseColor("#ffffff"));

                }

            }
        });

    }

    /**
     * Silent validity check for enabling the button: it returns false at the first rule that fails
     * and shows no message. The StringUtil validators report failure by throwing. In reset mode
     * each field must first pass isPayPasswd; in both modes all three must pass
     * isUnionLoginPasswd. The result is true only if the confirmation equals the new value. Unlike
     * checkInput, it does not reject a new value equal to the old one.
     */
    private boolean checkInputCompelete(){
        boolean result = false;
        String pwdOld = password.getText().toString().trim();
        String pwdNew = password_new.getText().toString().trim();
        String pwdAgain = password_new_ok.getText().toString().trim();
        if (!type){
            try {
                StringUtil.isPayPasswd(pwdOld);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            try {
                StringUtil.isPayPasswd(pwdNew);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            try {
                StringUtil.isPayPasswd(pwdAgain);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        try {
            StringUtil.isUnionLoginPasswd(pwdOld);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            StringUtil.isUnionLoginPasswd(pwdNew);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            StringUtil.isUnionLoginPasswd(pwdAgain);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // Example: new "abc123" and confirmation "abc124" both pass the validators, but differ
        // here, so the button stays disabled.
        if(pwdAgain.equals(pwdNew)){
            result = true;
        }
        return result;
    }


    /**
     * Check run on confirm. It stops at the first failing field and marks it with the validator's
     * exception message. Only the login-password rule is applied here, in either mode.
     */
    private boolean checkInput() {
        boolean result = false;
        String pwdOld = password.getText().toString().trim();
        String pwdNew = password_new.getText().toString().trim();
        String pwdAgain = password_new_ok.getText().toString().trim();
        try {
            StringUtil.isUnionLoginPasswd(pwdOld);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password, e.getMessage());
            return result;
        }
        try {
            StringUtil.isUnionLoginPasswd(pwdNew);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password_new, e.getMessage());
            return result;
        }
        try {
            StringUtil.isUnionLoginPasswd(pwdAgain);
        } catch (Exception e) {
            e.printStackTrace();
            editShowErrorMsg(password_new_ok, e.getMessage());
            return result;
        }
        // A mismatch is tested first, so when the confirmation differs only that error shows, even
        // if the new value also equals the old one.
        if(!pwdAgain.equals(pwdNew)){
            editShowErrorMsg(password_new_ok, "两次密码输入不一致");
        }
        else if(pwdNew.equals(pwdOld)){
            editShowErrorMsg(password_new, "新密码不能和旧密码相同");
        }
        else{
            result = true;
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // keyBoard stays null unless the keypad dialog was opened, so it is only torn down when it
        // exists.
        if(keyBoard!=null)
            keyBoard.onDestory();
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_bt:
                modifyLoginPasswd();// 修改登录密码
                break;
        }
        // The base class's onClick runs after this for every click, including the confirm button.
        super.onClick(v);
    }


    /**
     * The values are trimmed just as in checkInput, so what is validated is exactly what gets
     * hashed. A true result only means the request chain was started, not that the change
     * succeeded; onClick ignores the result.
     */
    private boolean modifyLoginPasswd()
    {
        String pwdOld = password.getText().toString().trim();
        String pwdNew = password_new.getText().toString().trim();
        boolean result = false;
        if(!checkInput()){
            result = false;
        }else{
            verifyPayPasswd(EncrptUtil.getMd5String(pwdOld), ""+EncrptUtil.getMd5String(pwdNew));
            result = true;
        }
        return result;
    }
    // 先校验旧支付密码，成功后再提交新密码
    private void verifyPayPasswd(final String password,final String passwordNew) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Sends the member ID, business-area account ID, business-area ID and the hashed old
        // password. The progress dialog opens in onStart and is closed in both onError and
        // onCompelete.
        getApi().getjiaoyanzhifumima(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), password,new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询...");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("免息卡主页","o="+o.toString());
                // Both the code and the message are parsed from the response's string form; any
                // code other than "000000" just shows the server message as a toast.
                String code =MianXiQia_Request.getcode(o.toString());
                String msg =MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {
                        // The second step starts only after the old password is confirmed. An
                        // exception while starting it is printed and the screen stays as it is.
                        getxiugaifumimad(passwordNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    showToastMessage(""+msg);
                }
            }


        });

    }
    private void getxiugaifumimad(String ffcbPayPassword) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Submits the hashed new password with the same three account IDs as the verify step.
        getApi().getxiugaifumima(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), ffcbPayPassword , new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在上传...");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd", "o=" + o.toString());
                String code =MianXiQia_Request.getcode(o.toString());
                String msg =MianXiQia_Request.getmsg(o.toString());
                if (code.equals("000000")) {
                    try {
                        // On success the result screen is launched from this activity; this
                        // activity is not finished here.
                        Password_SuccessfulActivity.lanuch(PwdManager_MianXiQueActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    showToastMessage(""+msg);
                }
            }


        });

    }

    /**
     * keyBoard is created lazily by GetInputPayPasswd, dlg is built once and reused, and
     * showPayPasswd holds the view id of the TextView that onCompelete fills.
     */
    private InputPayPasswd keyBoard;
    private Dialog dlg;
    private int showPayPasswd = 0;
    /**
     * The first call builds the dialog, shows it and then sets the keypad view as its content.
     * Later calls only show it again. Either way the keypad is reset, so earlier input is cleared.
     */
    private void showInputPwdDialog(Context ctx,int fromId) {

        showPayPasswd = fromId;

        if (dlg == null) {
            dlg = new AlertDialog.Builder(ctx).create();
            dlg.show();
            // Size is derived from the screen. For 1080x1920 the content is 1000 wide and
            // (1920-80)*3/6 = 920 high.
            dlg.setContentView(GetInputPayPasswd().getContentView(),new ViewGroup.LayoutParams(UnionApplication.SCREEN_WIDTH-80, (UnionApplication.SCREEN_HEIGHT-80)*3/6));
            Window dialogWindow = dlg.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
            dialogWindow.setAttributes(lp);
        } else {
            dlg.show();
        }
        // Safe to call here because the first call has just created keyBoard through
        // GetInputPayPasswd above.
        keyBoard.reset();
    }


    private InputPayPasswd GetInputPayPasswd(){
        if (keyBoard==null)
        {
            // This activity is passed as both arguments. It implements BaseViewListener, whose
            // onError, onCompelete and onCancel below receive the keypad's results.
            keyBoard = (InputPayPasswd) getApi().getInputPayPasswd(this, this);
            keyBoard.setNeedEncrpt(false);
        }


        return keyBoard;
    }


    /**
     * Keypad errors are ignored, and the dialog stays open.
     */
    @Override
    public void onError(Object data) {

    }

    /**
     * Closes the keypad dialog. Non-null data is shown as "******" in the target TextView, and the
     * actual value is kept in its tag for later reading.
     */
    @Override
    public void onCompelete(Object data) {
        if (dlg != null)
            dlg.dismiss();

        if (data != null) {

            TextView tv = (TextView) findViewById(showPayPasswd);
            tv.setText("******");
            tv.setTag(data);
        }

    }





    /**
     * Cancelling only closes the dialog, leaving the target TextView and its tag unchanged.
     */
    @Override
    public void onCancel(Object data) {
        if (dlg != null)
            dlg.dismiss();
    }
    /**
     * Focus is moved first so the error message appears on the field that failed.
     */
    private void editShowErrorMsg(EditText et, String errorMsg){
        et.requestFocus();
        et.setError(errorMsg);
    }

}
