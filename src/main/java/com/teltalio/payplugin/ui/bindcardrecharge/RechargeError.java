/*
 * Shows a recharge failure screen from the plugin_pay_error layout, with the error text and one
 * confirm button. init connects the button, which reports onCompelete to the listener, and fills
 * in the reason, so setErrorMsg must be called before init.
 */
package com.teltalio.payplugin.ui.bindcardrecharge;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;

public class RechargeError extends BaseView implements View.OnClickListener{
    private String errorMsg;

    public RechargeError(Context context){
        super(context);
    }

    @Override
    public void init() {
        getContentView().findViewById(R.id.confirm).setOnClickListener(this);
        // A null message leaves the layout's own text unchanged.
        setContent(R.id.error_reason,errorMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_pay_error;
    }

    private void setContent(int id,String content){
        if(content!=null){
            TextView textView=(TextView)getContentView().findViewById(id);
            textView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes an empty string. The BindCardRecharge listener ignores this value and calls
        // doBack.
        if(mBaseViewListener!=null)mBaseViewListener.onCompelete("");
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
