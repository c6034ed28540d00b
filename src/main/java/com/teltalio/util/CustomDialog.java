/*
 * A DialogFragment that builds its whole layout in code: a message area, a divider and a bar with
 * a cancel button and a confirm button, drawn over a rounded, stroked background. The view tree is
 * built once in init and kept in contentView; if onCreateView runs again, the same view is
 * detached from its old parent and returned. Sizes all come from the screen width, and clicks are
 * passed to a CustomDialogListener set through setListener before the dialog is dismissed.
 */
package com.teltalio.util;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String cancleText;
    private Button btnCancel;
    private Button btnOk;
    private int strokeWidth = 2;
    private int roundRadius = 19;
    private String frameColor = "#FFFFFF";
    private String insideColor = "#FFFFFF";
    private Context mContext;
    private RelativeLayout contentView;
    private CustomDialogListener dialogListener;

    /**
     * Used by the framework to re-create the dialog.
     */
    public CustomDialog() {
    }

    /**
     * Colors must be strings accepted by Color.parseColor. A null or empty color keeps the
     * default.
     */
    public CustomDialog(String frameColor, String insideColor,
                        int strokeWidth, int roundRadius, String cancleText,
                        String title, String content) {
        // A null or empty colour keeps the white default; any other value must parse, or
        // generateBackgroundDrawable throws when the view is built.
        if (frameColor != null && !"".equals(frameColor)) {
            this.frameColor = frameColor;
        }
        if (insideColor != null && !"".equals(insideColor)) {
            this.insideColor = insideColor;
        }
        this.strokeWidth = strokeWidth;
        this.roundRadius = roundRadius;
        this.cancleText = cancleText;
        this.content = content;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //去除title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景透明
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        //设置是否可以在外部点击关闭Dialog
        getDialog().setCanceledOnTouchOutside(false);
        //设置是否可以取消Dialog
        getDialog().setCancelable(false);
        //初始化视图
        if (contentView == null)
            init();
        else {
            // A View can have only one parent, so the reused contentView must be removed from the
            // previous container before it is returned again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    private Drawable generateBackgroundDrawable() {

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        int strokeColor = Color.parseColor(frameColor);
        int fillColor = Color.parseColor(insideColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);

        return gd;
    }

    public void setListener(CustomDialogListener l) {
        this.dialogListener = l;
    }

    void init() {
        // Context comes from the hosting activity, so init only works while the fragment is
        // attached.
        mContext = getActivity();
        int id = 1;
        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundDrawable(generateBackgroundDrawable());
        //获取屏幕宽
        int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // The dialog is two thirds of the screen width; the button bar is a sixth of that and the
        // message area four thirds of the bar, e.g. screen 1080 gives width 720, bar 120, message
        // 160 and total h 160+1+120=281.
        int width = SCREEN_WIDTH - SCREEN_WIDTH / 3;
        int h = 0;

        //底部按钮条
        ViewGroup btns = getButtons(width, width / 6);
        int btnsHieght=btns.getLayoutParams().height;
        int tipHeight = btnsHieght*4/3;
        TextView tvTip = new TextView(mContext);
        tvTip.setText(title);
        tvTip.setLayoutParams(new RelativeLayout.LayoutParams(width, tipHeight));
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setTextColor(Color.parseColor("#22222d"));
        tvTip.setTextSize(16);

        // id++ gives this view ID 1, which the divider and button bar below refer to in their
        // BELOW rules.
        tvTip.setId(id++);
        // This second setText replaces the title set above, so the message area shows content.
        tvTip.setText(content);
        contentView.addView(tvTip);

        h += tipHeight;

        View view = new View(mContext);

        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(width, 2);
        lineParam.addRule(RelativeLayout.BELOW, 1);
        view.setLayoutParams(lineParam);

        view.setBackgroundColor(Color.parseColor("#CDCDCD"));

        h += 1;
        contentView.addView(view);

        ((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.BELOW, 1);
        btns.setId(id++);
        contentView.addView(btns);

        h += btnsHieght;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);

        contentView.setLayoutParams(params);
    }

    private ViewGroup getButtons(int w, int h) {

        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        lly.setLayoutParams(param);
        
        // Two buttons of (w-1)/2 plus the 2-pixel divider fill the bar, e.g. w=720 gives two
        // 359-pixel buttons and 720 in total.
        int bw = (w - 1) / 2;

        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setText(cancleText);
        btnCancel.setTextColor(Color.parseColor("#676767"));
        btnCancel.setTextSize(16);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bw, h);
        btnCancel.setLayoutParams(p);

        btnCancel.setOnClickListener(this);
        lly.addView(btnCancel);

        View view = new View(mContext);

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(2, h);

        view.setLayoutParams(lineParam);

        view.setBackgroundColor(Color.parseColor("#CDCDCD"));

        lly.addView(view);

        btnOk = new Button(mContext);

        btnOk.setGravity(Gravity.CENTER);
        btnOk.setBackgroundColor(Color.TRANSPARENT);
        btnOk.setText("\u786e\u5b9a");
        btnOk.setTextColor(Color.parseColor("#676767"));
        btnOk.setTextSize(16);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bw, h);
        btnOk.setLayoutParams(p1);

        btnOk.setOnClickListener(this);
        lly.addView(btnOk);

        return lly;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity; any click that is not the cancel button is treated
        // as confirm. setListener must be called before a click, since the listener is used with
        // no null check.
        if (v == btnCancel) {
            dialogListener.cancle();
            dismiss();
        } else {
            dialogListener.confrim();
            dismiss();
        }
    }

    public interface CustomDialogListener {
        void confrim();

        void cancle();
    }
}
