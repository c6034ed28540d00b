/*
 * Builds a payment PIN dialog entirely in code: a logo header, a masked account line, the order
 * number, the amount, a tappable payment-method row, a six-cell PIN display and cancel/pay
 * buttons, all stacked in one RelativeLayout. Digits go into a zero-width EditText, and each text
 * change runs showInput, which shows the entered count as dots and enables pay only at six digits.
 * User actions reach the caller through InputPayPasswdListener as the PIN, a cancel, or the
 * current order id and amount. init builds the layout during the first onCreateView and later
 * calls reuse it, while setContent and setPayType_tv update it in place.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 微商城支付输入密码dialog
 */

public class MallInputPasswordDialog extends DialogFragment
        implements OnClickListener {
    /**
     * Both the number of display cells built in getInputViews and the maximum PIN length that
     * showInput accepts.
     */
    private final int PASSWORD_Length = 6;
    private Context mContext;
    private EditText et;
    private Button btnOk;
    private Button btnCancel;
    private TextView tvUserAccount;
    private TextView tvOrderNo;
    private TextView tvPayMoney;
    /**
     * Last accepted input, never longer than six characters; the pay button hands this to the
     * listener.
     */
    private String pin = "";
    private ViewGroup inputs;
    private String orderId = "";
    private String payMoney = "";

    /**
     * Optional; every callback site checks it for null, so with no listener the buttons and back
     * key report nothing.
     */
    private InputPayPasswdListener listener;

    /**
     * Created once by init and returned again on later onCreateView calls.
     */
    private RelativeLayout contentView;

    TextView tvPayType;

    public void setListener(InputPayPasswdListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,

                             ViewGroup container,

                             Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, so it is done
        // here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fully transparent window background, so only the drawable set on contentView shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // Back is consumed only when a listener exists; both the down and up events return true,
        // but cancel fires on ACTION_UP alone, so one press gives one cancel. Without a listener
        // the key passes through, and setCancelable(false) keeps the dialog open.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(
                    DialogInterface dialog,
                    int keyCode,
                    KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        listener.cancel();
                    }
                    isBack = true;
                }
                return isBack;
            }
        });

        // A view can have only one parent, so a reused contentView is first detached from the
        // container it joined last time; attaching it again while still parented would throw.
        if (contentView == null) {
            init();
        } else
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        return contentView;
    }

    /**
     * Null until onCreateView has run init.
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Reads "userAccount", "orderId" and "payMoney" from the fragment arguments; without arguments
     * the account stays empty and orderId and payMoney keep their empty defaults.
     */
    void init() {
        Bundle arguments = getArguments();
        String account = "";
        if (arguments != null) {
            account = arguments.getString("userAccount");
            orderId = arguments.getString("orderId");
            payMoney = arguments.getString("payMoney");
        }
        mContext = getActivity();
        // Ids count up from 1 as rows are added, and each later row is placed BELOW viewId - 1,
        // the row added just before it, so the rows must be added in this order.
        int viewId = 1;

        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundResource(R.drawable.bg_mall_inputpasswd);

        // The dialog is 90% of screen width and inner rows 90% of that: a 1080 px screen gives w =
        // 1080 - 108 = 972 and etWs = 972 - 97 = 875.
        int w = UnionApplication.SCREEN_WIDTH - UnionApplication.SCREEN_WIDTH / 10;

        int h = 0;

        int etWs = w - w / 10;

        // Built before the other rows because its height, etWs / 6 (875 / 6 = 145), sets the
        // spacing: mgH and the gaps above the input and button rows derive from it.
        inputs = getInputViews(etWs);
        int inputH = inputs.getLayoutParams().height;

        /* logo */
        TextView tv1 = new TextView(mContext);
        tv1.setText("支付密码");
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.rgb(131, 131, 131));
        tv1.setTextSize(16);
        Paint.FontMetrics fm = tv1.getPaint().getFontMetrics();
        // One text line (ascent plus descent) plus 10 px; the logo drawable is drawn twice as wide
        // as this height.
        int imgWH = +(int) (Math.abs(fm.ascent) + Math.abs(fm.descent)) + 10;
        int imgWW = imgWH * 2;

        Resources res = getResources();
        Drawable img = res.getDrawable(R.drawable.app_logo);
        img.setBounds(0, 0, imgWW, imgWH);
        tv1.setCompoundDrawablePadding(imgWH / 5);
        tv1.setCompoundDrawables(img, null, null, null);
        RelativeLayout.LayoutParams tv1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imgWH);
        tv1Param.setMargins(0, 10, 0, 0);
        tv1Param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv1.setLayoutParams(tv1Param);

        tv1.setId(viewId++);
        contentView.addView(tv1);
        ///////////////////////////////////////////////////////

        /* 用户账户 */
        tvUserAccount = new TextView(mContext);
        tvUserAccount.setGravity(Gravity.CENTER);
        tvUserAccount.setTextColor(Color.rgb(45, 45, 46));
        tvUserAccount.setTextSize(10);
        tvUserAccount.setGravity(Gravity.CENTER);
        // Shows seven asterisks and the last four characters, so "13812345678" becomes
        // "*******5678"; a null account or one of four characters or fewer leaves the line blank.
        if (account != null && account.length() > 4) {
            tvUserAccount.setText("*******" + account.subSequence(account.length() - 4, account.length()));
        }
        fm = tvUserAccount.getPaint().getFontMetrics();
        int textH = +(int) (Math.abs(fm.ascent) + Math.abs(fm.descent)) + 10;

        RelativeLayout.LayoutParams lylpAccount = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textH);
        lylpAccount.addRule(RelativeLayout.BELOW, tv1.getId());
        tvUserAccount.setLayoutParams(lylpAccount);
        tvUserAccount.setId(viewId++);

        contentView.addView(tvUserAccount);
        // h sums each row's height and margins so that contentView can be sized at the end of
        // init.
        h += lylpAccount.height + lylpAccount.topMargin + lylpAccount.bottomMargin;

        //////////////////////////////////////////////////////////////////////////
        /* 订单号*/
        TextView tvOrderNoTitle = new TextView(mContext);
        tvOrderNoTitle.setText("订单编号: " + orderId);
        tvOrderNoTitle.setTextColor(Color.rgb(45, 45, 46));
        tvOrderNoTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvOrderNoTitle.setTextSize(14);
        fm = tvOrderNoTitle.getPaint().getFontMetrics();
        // Vertical gap between rows, one sixth of the input height in integer steps: 145 / 3 = 48,
        // then 48 / 2 = 24 px.
        int mgH = inputH / 3 / 2;
        textH = +(int) (Math.abs(fm.ascent) + Math.abs(fm.descent)) + 10;
        RelativeLayout.LayoutParams lylpOrderNo = new RelativeLayout.LayoutParams(etWs, textH);
        lylpOrderNo.setMargins(w / 20, mgH, 0, 0);
        lylpOrderNo.addRule(RelativeLayout.BELOW, viewId - 1);
        tvOrderNoTitle.setLayoutParams(lylpOrderNo);
        tvOrderNoTitle.setId(viewId++);

        contentView.addView(tvOrderNoTitle);
        // Kept so setContent can replace this view's text later.
        tvOrderNo = tvOrderNoTitle;
        h += lylpOrderNo.bottomMargin + lylpOrderNo.height + lylpOrderNo.topMargin;

        /* 分割线 */
        View view1 = new View(mContext);
        // A 2 px divider lined up with the left edge of the order row.
        RelativeLayout.LayoutParams viewLp1 = new RelativeLayout.LayoutParams(etWs, 2);
        viewLp1.addRule(RelativeLayout.BELOW, viewId - 1);
        viewLp1.addRule(RelativeLayout.ALIGN_LEFT, viewId - 1);
        viewLp1.setMargins(0, mgH, 0, 0);
        view1.setLayoutParams(viewLp1);
        view1.setBackgroundColor(Color.rgb(131, 131, 131));
        view1.setId(viewId++);

        h += viewLp1.topMargin + viewLp1.bottomMargin + viewLp1.height;

        contentView.addView(view1);

        /* 支付金额 title*/

        TextView tvOrderMoney = new TextView(mContext);
        tvOrderMoney.setText(payMoney + " 元");
        RelativeLayout.LayoutParams lylpOrderMoney = new RelativeLayout.LayoutParams(w, textH);
        lylpOrderMoney.setMargins(0, mgH, 0, 0);
        lylpOrderMoney.addRule(RelativeLayout.ALIGN_LEFT, viewId - 1);
        lylpOrderMoney.addRule(RelativeLayout.BELOW, viewId - 1);
        tvOrderMoney.setLayoutParams(lylpOrderMoney);
        tvOrderMoney.setGravity(Gravity.CENTER_VERTICAL);
        tvOrderMoney.setTextColor(Color.rgb(45, 45, 46));
        tvOrderMoney.setTextSize(14);
        tvOrderMoney.setId(viewId++);

        contentView.addView(tvOrderMoney);
        h += lylpOrderMoney.height + lylpOrderMoney.topMargin + lylpOrderMoney.bottomMargin;
        // Kept so setContent can replace the amount text later.
        tvPayMoney = tvOrderMoney;
        ///////////////////////////////////////////////////////////////

        /* 分割线 */
        View view2 = new View(mContext);
        RelativeLayout.LayoutParams viewLp2 = new RelativeLayout.LayoutParams(etWs, 1);
        viewLp2.setMargins(0, mgH, 0, 0);
        viewLp2.addRule(RelativeLayout.ALIGN_LEFT, viewId - 1);
        viewLp2.addRule(RelativeLayout.BELOW, viewId - 1);
        view2.setLayoutParams(viewLp2);
        view2.setId(viewId++);
        view2.setBackgroundColor(Color.rgb(131, 131, 131));
        h += 2;
        contentView.addView(view2);
        /////////////////////////////////////////////////////////////////////////////

        /* 支付方式 */
        tvPayType = new TextView(mContext);
        tvPayType.setText("账户余额付款");
        RelativeLayout.LayoutParams lylpPayType = new RelativeLayout.LayoutParams(etWs, textH);
        lylpPayType.setMargins(0, mgH, 0, 0);
        lylpPayType.addRule(RelativeLayout.ALIGN_LEFT, viewId - 1);
        lylpPayType.addRule(RelativeLayout.BELOW, viewId - 1);
        tvPayType.setGravity(Gravity.CENTER_VERTICAL);
        tvPayType.setLayoutParams(lylpPayType);
        tvPayType.setTextColor(Color.rgb(45, 45, 46));
        tvPayType.setTextSize(14);
        tvPayType.setId(viewId++);
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
        tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        contentView.addView(tvPayType);
        h += lylpPayType.height + lylpPayType.bottomMargin + lylpPayType.topMargin;
        // Taps on this row reach onClick, whose final branch reports payTypeClick.
        tvPayType.setOnClickListener(this);
        /////////////////////////////////////////////////////////////////////////////

        /* 输入View */
        RelativeLayout.LayoutParams viewLP = (RelativeLayout.LayoutParams) inputs.getLayoutParams();
        viewLP.setMargins(0, (inputH / 3), 0, 0);
        viewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewLP.addRule(RelativeLayout.BELOW, viewId - 1);
        inputs.setId(viewId++);
        contentView.addView(inputs);
        h += viewLP.height + viewLP.topMargin + viewLP.bottomMargin;

        /* 按钮 */
        // Buttons are three quarters of the input row height.
        int btnH = inputH / 4 * 3;
        // With inputH = 145, btnH = 145 / 4 * 3 = 36 * 3 = 108 px.
        ViewGroup btns = getButtons(etWs, btnH);
        RelativeLayout.LayoutParams btsp = (RelativeLayout.LayoutParams) btns.getLayoutParams();
        btsp.setMargins(0, inputH / 3, 0, 0);
        btsp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btsp.addRule(RelativeLayout.BELOW, viewId - 1);
        btns.setId(viewId++);
        contentView.addView(btns);
        h += btsp.height + btsp.bottomMargin + btsp.topMargin;

        et = new EditText(mContext);
        // Zero width keeps the field from taking visible space while it can still hold focus and
        // take keyboard input; the PIN cells only mirror its text.
        RelativeLayout.LayoutParams etp = new RelativeLayout.LayoutParams(0, mgH);
        etp.addRule(RelativeLayout.BELOW, viewId - 1);
        et.setLayoutParams(etp);
        et.setBackgroundColor(Color.RED);
        contentView.addView(et);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable edtext) {
                // Reads the whole current text, not just the edited part, so showInput always sees
                // the full PIN.
                showInput(et.getText().toString());
            }
        });
        // Opens the numeric keyboard as soon as the layout is built, so typing can start when the
        // dialog appears.
        showKeyBorad(et);
        h += etp.height + etp.bottomMargin + etp.topMargin;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Needs init to have run, since tvPayType is created there.
     */
    public void setPayType_tv(String payType) {
        tvPayType.setText(payType);
    }

    /**
     * Input longer than six characters is rejected by writing the previous pin back; that setText
     * fires afterTextChanged again with the shorter text, which then takes the else branch.
     * Otherwise the first pin.length() cells get a dot and the rest are cleared, so three digits
     * fill cells 1 to 3 and blank 4 to 6.
     */
    private void showInput(String s) {
        if (s.length() > PASSWORD_Length) {
            et.setText(pin);
        } else {
            pin = s;
            int length = pin.length();
            int count = inputs.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = inputs.getChildAt(i);
                // The 1 px separators are plain Views, so this check skips them and only the six
                // cells count down length.
                if (view instanceof TextView) {
                    if (length > 0) {
                        ((TextView) view).setText("●");
                        length--;
                    } else {
                        ((TextView) view).setText("");
                    }
                }
            }
            // Pay is enabled only at exactly six characters, so deleting a digit disables it
            // again.
            if (pin.length() == PASSWORD_Length) {
                btnOk.setEnabled(true);
            } else {
                btnOk.setEnabled(false);
            }
        }
    }

    /**
     * Cells are square, w / 6 on a side, with a 1 px separator after each one; tapping anywhere on
     * the row refocuses the hidden field and reopens the keyboard.
     */
    private ViewGroup getInputViews(int w) {
        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);
        int h = w / PASSWORD_Length;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        lly.setBackgroundResource(com.teltalio.payplugin.R.drawable.bg_inputpwd_line);
        lly.setLayoutParams(p);

        for (int i = 0; i < PASSWORD_Length; i++) {
            TextView cell = new TextView(mContext);
            cell.setTextSize(14);
            cell.setBackgroundColor(0);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setSingleLine();
            cell.setCursorVisible(false);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(h, h);
            cell.setLayoutParams(cellParams);
            lly.addView(cell);
            View view = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, h);
            view.setLayoutParams(lp);
            view.setBackgroundColor(Color.parseColor("#CDCDCD"));
            lly.addView(view);
        }
        lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyBorad(et);
            }
        });

        return lly;
    }

    /**
     * Each button is five elevenths of w and the gap before the pay button one eleventh: with w =
     * 875, 875 / 11 = 79, giving two 395 px buttons and a 79 px gap, 869 px in all.
     */
    private ViewGroup getButtons(int w, int h) {
        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        lly.setLayoutParams(p);
        int bw = w / 11 * 5;

        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundResource(R.drawable.btn_mall_pat_cancel);
        btnCancel.setText(getResurceString(R.string.cancel));
        btnCancel.setPadding(0, 0, 0, 0);
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setTextSize(16);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(bw, h);
        btnCancel.setLayoutParams(p2);
        btnCancel.setOnClickListener(this);
        lly.addView(btnCancel);

        btnOk = new Button(mContext);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setBackgroundResource(R.drawable.btn_mall_pat_ok);
        btnOk.setText("付款");
        btnOk.setPadding(0, 0, 0, 0);
        btnOk.setTextColor(Color.WHITE);
        btnOk.setTextSize(16);
        // Starts disabled; showInput enables it once six digits are in.
        btnOk.setEnabled(false);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(bw, h);
        p3.setMargins(w / 11, 0, 0, 0);
        btnOk.setLayoutParams(p3);
        btnOk.setOnClickListener(this);

        lly.addView(btnOk);
        return lly;
    }

    /**
     * Besides the two buttons, only tvPayType registers this class as its click listener, so the
     * last branch handles payment-method taps and passes the current orderId and payMoney.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnCancel)) {
            if (listener != null) {
                listener.cancel();
            }
        } else if (v.equals(btnOk)) {
            if (listener != null) {
                listener.ok(pin);
            }
        } else {// 付款方式选择
            if (listener != null) {
                listener.payTypeClick(orderId, payMoney);
            }
        }
    }

    /**
     * Sets a numeric input type, then asks the InputMethodManager to show the keyboard 90 ms after
     * the focus requests, from a Timer thread; each call creates its own Timer.
     */
    private void showKeyBorad(final EditText et) {
        et.requestFocus();
        et.requestFocusFromTouch();
        et.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置键盘为纯数字模式
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
            }
        }, 90); // 默认延迟毫秒去显示

    }

    /**
     * Uses mContext, which init sets, so it works only during or after init.
     */
    private String getResurceString(int resourceId) {
        return mContext.getResources().getString(resourceId);
    }

    /***
     * 更新界面用户帐号、订单号和支付金额
     *
     * @param account
     * @param orderNo
     * @param payMoney
     */
    public void setContent(String account, String orderNo, String payMoney) {
        // Requires init to have run; replaces the whole order and amount text and updates orderId
        // and payMoney, which later payTypeClick calls report.
        tvOrderNo.setText(orderNo);
        tvPayMoney.setText(payMoney);
        this.orderId = orderNo;
        this.payMoney = payMoney;
        // As in init, a null or short account leaves the account text as it is.
        if (account != null && account.length() > 4) {
            tvUserAccount.setText("*******" + account.subSequence(account.length() - 4, account.length()));
        }
    }

    /**
     * ok receives the six-character PIN, cancel comes from the cancel button or the back key, and
     * payTypeClick from the payment-method row.
     */
    public interface InputPayPasswdListener {
        void ok(String pwd);

        void cancel();

        void payTypeClick(String orderId, String payMoney);
    }
}
