/*
 * Shows the recharge success screen from the plugin_pay_sucess layout and reports a click on
 * confirm to the listener. setOrder stores the order, and init only connects the confirm button.
 */
package com.teltalio.payplugin.ui.bindcardrecharge;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;

public class RechargeSucess extends BaseView implements View.OnClickListener{


    private BindCardRechargeOrder order;

    public RechargeSucess(Context context){
        super(context);
    }

    @Override
    public void init() {
        getContentView().findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_pay_sucess;
    }

    /**
     * Appends content to the label's current text: a label reading 金额: with content 100 becomes
     * 金额:100. Null content leaves the label unchanged.
     */
    private void setContent(int id,String content){
        if(content!=null){
            TextView textView=(TextView)getContentView().findViewById(id);
            String title=textView.getText().toString();
            textView.setText(title+content);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes an empty string. The BindCardRecharge listener responds by opening the signature
        // view.
        if(mBaseViewListener!=null)mBaseViewListener.onCompelete("");
    }

    public void setOrder(BindCardRechargeOrder order) {
        this.order = order;
    }
}
