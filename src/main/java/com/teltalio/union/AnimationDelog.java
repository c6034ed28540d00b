/*
 * Loading dialog with a transparent window and one message line. createDialog builds and
 * configures each instance, and setMessage writes into the TextView that createDialog looked up.
 */
package com.teltalio.union;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

public class AnimationDelog extends Dialog {

    private Context context = null;
    /**
     * Holds the most recently created dialog; each createDialog call replaces it.
     */
    private static AnimationDelog customProgressDialog = null;
    private TextView tvMessage;

    public AnimationDelog(Context context) {
        super(context);
        this.context = context;
    }

    public AnimationDelog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Touches outside the dialog don't close it, but the back key does, because setCancelable is
     * true.
     */
    public static AnimationDelog createDialog(Context context) {
        customProgressDialog = new AnimationDelog(context, R.style.dialogaddress);
        customProgressDialog.setContentView(R.layout.activity_animation_delog);
        customProgressDialog.tvMessage = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(true);
        customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return customProgressDialog;
    }


    /**
     * [Summary] setMessage 提示内容
     *
     */
    public void setMessage(String strMessage) {
        tvMessage.setText(strMessage);
    }
}
