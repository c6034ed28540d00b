/*
 * Builds, entirely in code, a confirmation dialog that asks whether to abandon payment and offers
 * No and Yes buttons. The dialog cannot be cancelled by the user. init constructs a RelativeLayout
 * once, sized from UnionApplication.SCREEN_WIDTH: a centered prompt, a thin grey divider and a
 * horizontal button row from getButtons placed beneath it. onCreateView keeps that layout across
 * shows and detaches it from its previous parent before returning it again. Clicks go through
 * onClick to the MallCancelDialogListener given to setListener: No reports cancel, Yes reports ok,
 * and neither handler dismisses the dialog.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

public class MallCancelDialog extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    /**
     * Built once by init and reused on every later onCreateView, so this view tree and the button
     * fields outlive a single showing.
     */
    private RelativeLayout contentView;

    private Button btnCancel;
    private Button btnOk;

    public void setListener(MallCancelDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; while null, button clicks do nothing.
     */
    private MallCancelDialogListener listener;

    public interface MallCancelDialogListener {
        void ok();
        void cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window settings are applied on every call because each show gets a fresh Dialog, and the
        // title feature must be requested before content is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither touching outside nor the back key closes the dialog, so it stays open until
        // dismissed from code.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        if(contentView==null) {
            init();
        } else {
            // A View can have only one parent, so the cached layout is detached from the previous
            // dialog before being returned again.
            ViewGroup viewGroup = (ViewGroup)contentView.getParent();
            viewGroup.removeView(contentView);
        }
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    void init() {
        mContext = getActivity();
        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundResource(R.drawable.bg_inputpwd);
        // Worked example: with SCREEN_WIDTH 1080, w = 1080 - 360 = 720, the button row is 720/6 =
        // 120 high, the prompt 120*4/3 = 160 high, and the whole layout 160 + 1 + 120 = 281 high.
        int w = UnionApplication.SCREEN_WIDTH - UnionApplication.SCREEN_WIDTH/3;
        int leftw = w ;
        int lefth=0;

        // The button row is built first because its height, read back from its layout params, sets
        // the prompt height.
        ViewGroup buttons = getButtons(leftw, leftw/6);
        int cancelh = buttons.getLayoutParams().height;
        int triph = cancelh*4/3;
        //提示文本框
        TextView txtTip = new TextView(mContext);
        txtTip.setText(getResurceString(R.string.inputpasswd_tip));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftw, triph);
        txtTip.setLayoutParams(layoutParams);
        txtTip.setGravity(Gravity.CENTER);
        txtTip.setTextColor(Color.parseColor("#22222d"));
        txtTip.setTextSize(16);
        // The prompt id anchors both the divider and the button row, which are placed with BELOW
        // rules against it.
        int tipId = 1;
        txtTip.setId(tipId);
        txtTip.setText("是否放弃付款?");
        contentView.addView(txtTip);
        lefth+=triph;

        //提示文本框下线
        final View tipDownLine = new View(mContext);
        RelativeLayout.LayoutParams dlParam = new RelativeLayout.LayoutParams(leftw, 2);
        dlParam.addRule(RelativeLayout.BELOW, tipId);
        tipDownLine.setLayoutParams(dlParam);
        tipDownLine.setBackgroundColor(Color.parseColor("#CDCDCD"));
        lefth+=1;
        contentView.addView(tipDownLine);

        ((RelativeLayout.LayoutParams)buttons.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams)buttons.getLayoutParams()).addRule(RelativeLayout.BELOW, tipId);
        int cancelId = tipId+1;
        buttons.setId(cancelId);
        contentView.addView(buttons);

        lefth+=cancelh;
        // Fixes the content to the computed width and stacked height rather than wrapping content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(leftw, lefth);
        contentView.setLayoutParams(params);
    }

    /**
     * Returns a horizontal LinearLayout of width w and height h that already carries
     * RelativeLayout params, which init then extends with positioning rules; it also assigns
     * btnCancel and btnOk, which onClick compares against.
     */
    private ViewGroup getButtons(int w, int h) {
        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        lly.setLayoutParams(param);

        // Integer division: for w = 720 each button gets (720-1)/2 = 359, and the two buttons plus
        // the 2 px divider come to 720.
        int bw = (w-1)/2;
        //取消
        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setText("否");
        btnCancel.setTextColor(Color.rgb(0xcd, 000, 000));
        btnCancel.setTextSize(16);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bw, h);
        btnCancel.setLayoutParams(p);
        btnCancel.setOnClickListener(this);
        lly.addView(btnCancel);

        View syView = new View(mContext);
        LinearLayout.LayoutParams syParam = new LinearLayout.LayoutParams(2, h);
        syView.setLayoutParams(syParam);

        syView.setBackgroundColor(Color.parseColor("#CDCDCD"));
        lly.addView(syView);

        btnOk = new Button(mContext);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setBackgroundColor(Color.TRANSPARENT);
        btnOk.setText("是");
        btnOk.setTextColor(Color.rgb(0xcd, 000, 000));
        btnOk.setTextSize(16);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bw, h);
        btnOk.setLayoutParams(p1);
        btnOk.setOnClickListener(this);
        lly.addView(btnOk);

        return lly;
    }

    @Override
    public void onClick(View v) {
        // Identity compare: btnCancel reports cancel, and any other click routed here, which in
        // this class is only btnOk, reports ok.
        if(v==btnCancel) {
            if(listener!=null)
                listener.cancel();
        } else {
            if(listener!=null)
                listener.ok();
        }
    }

    /**
     * Relies on mContext, so it works only after init has run.
     */
    private String getResurceString(int id) {
        return mContext.getResources().getString(id);
    }
}
