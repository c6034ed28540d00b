/*
 * A dialog that shows the current credit balance beside an asset figure and a ratio supplied by
 * the caller, and collects an amount to exchange. Submit hands the dialog and the raw input text
 * to the OnCloseListener, which decides what happens next, including whether to dismiss. Cancel
 * dismisses the dialog directly.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.util.StringUtil;

public class ExchangeDialog extends Dialog implements View.OnClickListener{
    private TextView cancelTxt;
    private TextView submitTxt;
    private TextView ratioTxt;
    private TextView assetsTxt;
    private TextView credit_blanace;
    private EditText inputCredit;
    private Context mContext;
    private String assets;
    private String ratio;

    private OnCloseListener listener;

    /**
     * Leaves assets, ratio and listener null, so both labels keep their layout text and Submit
     * does nothing.
     */
    public ExchangeDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public ExchangeDialog(Context context, int themeResId, String assets, String ratio, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.assets = assets;
        this.ratio = ratio;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange);
        // A touch outside does not close the dialog; the cancel button or the listener must do it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        ratioTxt = (TextView) findViewById(R.id.ratio);
        assetsTxt = (TextView) findViewById(R.id.assets_number);
        credit_blanace = (TextView) findViewById(R.id.credit_blanace);
        submitTxt = (TextView) findViewById(R.id.submit);
        inputCredit = (EditText) findViewById(R.id.inputCredit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        credit_blanace.setText(UnionApplication.getCurrentUser().getBAInfo().getCredit());
        // A value that StringUtil.isEmpty rejects leaves the layout's own text in place.
        if (!StringUtil.isEmpty(ratio))
            ratioTxt.setText(ratio);
        if (!StringUtil.isEmpty(assets))
            assetsTxt.setText(assets);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                if (listener != null)
                    listener.confirm(this,inputCredit.getText().toString());
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }

    public interface OnCloseListener{
        void confirm(Dialog dialog, String result);
    }
}
