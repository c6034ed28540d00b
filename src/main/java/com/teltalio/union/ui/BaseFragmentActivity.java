/*
 * Base activity for screens with a shared header bar. onCreate sets the subclass layout from
 * getLayoutId, connects whichever header back and right views exist to onClick, and then calls
 * initView. Header clicks go to doBack, which finishes the screen, and to doRight, which does
 * nothing unless a subclass overrides it. The class also supplies API client factories, title and
 * right-button setters, field error display and a static toast shared across activities. It has
 * two kinds of loading dialog: a CurrencyProgress that is replaced on every show, and one lazily
 * created WeiboDialogUtils dialog that every showProgress and startProgressDialog variant reuses.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.view.CurrencyProgress;
import com.teltalio.union.view.WeiboDialogUtils;

public abstract class  BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Holds the last CurrencyProgress so the next show or cancel can dismiss it; the field is not
     * cleared after dismissal.
     */
    private CurrencyProgress  mLoadingDialog;
    /**
     * Replaced by each getNewApi, getUnionApi or getUnionApiMianXiQia call, so it always refers to
     * the most recently built client.
     */
    private UnionApi api;
    /**
     * Static toast state is shared by every instance and subclass; the Toast is built once, with
     * the first context passed to showToast, and reused after that.
     */
    private static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;
    /**
     * Created on the first showProgress or startProgressDialog call and reused afterwards, so text
     * passed after creation is not shown.
     */
    private Dialog mWeiboDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById; each header view is optional, and the
        // null checks let layouts without it still work.
        setContentView(getLayoutId());

        View vBack = findViewById(R.id.header_left);
        View vRight = findViewById(R.id.header_right_tv);
        View vrightiv = findViewById(R.id.header_right_iv);

        if (vBack != null) {
            vBack.setOnClickListener(this);
        }

        if (vRight != null) {
            vRight.setOnClickListener(this);
        }

        if (vrightiv != null) {
            vrightiv.setOnClickListener(this);
        }

        // Runs last, so subclass setup can find every view and rely on the header listeners
        // already being attached.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
    
    /**
     * Each call dismisses any dialog still showing and creates a new one, so cancelling dismisses
     * the current one.
     */
    protected void showCurrencyProgress(String content){
    	cancleCurrencyProgress();
    	mLoadingDialog = CurrencyProgress.show(this, content, false);
    }
    
    protected void cancleCurrencyProgress(){
    	if (mLoadingDialog != null) {
    		mLoadingDialog.dismiss();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void showToastMessage(String message) {
        // Null or empty messages are dropped here, before the static helper, which calls
        // message.equals and so needs a non-null message.
        if (!TextUtils.isEmpty(message)) {
            showToast(BaseFragmentActivity.this, message);
        }
    }

    /**
     * The first call creates and shows the Toast. Later calls reuse it: a message different from
     * oldMsg replaces the text and shows it, and a message equal to oldMsg is shown again only
     * when twoTime - oneTime is positive.
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (message.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = message;
                toast.setText(message);
                toast.show();
            }
        }
        oneTime = twoTime;
    }

    /**
     * Both right-side views go to doRight; subclasses that override onClick should call super to
     * keep the header behaviour.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.header_right_tv) {
            doRight();
        } else if (id == R.id.header_right_iv) {
            doRight();
        }
    }

    protected Api getApi() {
        return Api.getInstance(this, UnionApplication.getBusinessAreaAccountID());
    }

    /**
     * Same as getUnionApi except that setCheckSignIn(true) is applied before the client is
     * returned.
     */
    protected UnionApi getNewApi() {
        api = new UnionApi(this, UnionApplication.baseUrl, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
        api.setCheckSignIn(true);
        return api;
    }

    protected UnionApi getUnionApi() {
        api = new UnionApi(this, UnionApplication.baseUrl, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
        return api;
    }
    /**
     * Uses the caller's base URL instead of UnionApplication.baseUrl; the account values are the
     * same as in the other factories.
     */
    protected UnionApi getUnionApiMianXiQia(String url) {
        api = new UnionApi(this, url, UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID());
        return api;
    }

    /**
     * An empty name leaves the title unchanged; a non-empty name requires the layout to contain
     * header_center.
     */
    protected void setTitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            TextView tvTitle = (TextView) findViewById(R.id.header_center);
            tvTitle.setText(name);
        }
    }

    private TextView tv;
    private ImageView iv;

    /**
     * Both header views are looked up together on first use and cached. This shows the text view
     * and hides the image. An empty rightStr keeps the previous text, but the background is still
     * applied.
     */
    protected void setRight(String rightStr, int background) {
        if (tv == null) {
            tv = (TextView) findViewById(R.id.header_right_tv);
            iv = (ImageView) findViewById(R.id.header_right_iv);
        }

        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rightStr)) {
            tv.setText(rightStr);
        }
        tv.setBackgroundResource(background);
    }

    /**
     * The mirror of the text variant: it hides the text view and shows the image with resId.
     */
    protected void setRight(int resId) {
        if (iv == null) {
            iv = (ImageView) findViewById(R.id.header_right_iv);
            tv = (TextView) findViewById(R.id.header_right_tv);
        }

        tv.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
    }

    protected void doBack() {
        finish();
    }

    protected void doRight() {

    }

    /**
     * Setting the error and then requesting focus makes the field receive focus as its error is
     * set.
     */
    protected void editTextShowError(String errorMessage, EditText editText){
        editText.setError(errorMessage);
        // 获取焦点
        editText.requestFocus();
    }

    protected void editTextShowError(String errorMessage, TextView editText){
        editText.setError(errorMessage);
        // 获取焦点
        editText.requestFocus();
    }

    protected void clearTextShowError(TextView editText){
        // Passing null for both the error and the icon removes any error shown on the field.
        editText.setError(null, null);
    }

    /**
     * Only the first call builds the dialog with msg; later calls reshow the same dialog whatever
     * msg is passed.
     */
    protected void showProgress(String msg) {
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(BaseFragmentActivity.this, "" + msg);
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        } else {
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        }
    }

    /**
     * The context is used only if this call creates the dialog; otherwise the existing one is
     * reshown.
     */
    protected void showProgress(Context context, String msg) {
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(context, "" + msg);
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        } else {
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        }
    }

    protected void cancelProgress() {
        // Closing keeps the instance, so the next show reuses it.
        if (mWeiboDialog != null)
            WeiboDialogUtils.closeDialog(mWeiboDialog);
    }

    /**
     * 开启progress
     */
    public void startProgressDialog() {
        // Same create-once behaviour as showProgress, with empty text on first creation.
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, "");
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        } else {
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        }
    }

    /**
     * 开启progress
     */
    public void startProgressDialog(String msg) {
        if (mWeiboDialog == null) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(this, ""+msg);
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        } else {
            WeiboDialogUtils.shouwDialog(mWeiboDialog);
        }
    }

    /**
     * 结束progress
     */
    public void stopProgressDialog() {
        // Equivalent to cancelProgress; the dialog instance is kept for reuse.
        if (mWeiboDialog != null) {
            WeiboDialogUtils.closeDialog(mWeiboDialog);
        }
    }
}
