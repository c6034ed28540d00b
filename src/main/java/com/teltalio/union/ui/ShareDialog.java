/*
 * Bottom-anchored, full-width dialog with message, Weibo, two WeChat and cancel buttons. Every
 * click is forwarded to the ShareDialogListener.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.teltalio.union.gszf.R;

/**
 * 分享方式选择对话框
 */
public class ShareDialog extends Dialog implements  View. OnClickListener {
    private Context context;
    private ShareDialogListener listener;
    Button btSina;
    Button btMsg;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets neither context nor listener.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareDialog(Context context, int theme, ShareDialogListener listener) {

        super(context, theme);
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share_share );
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.gravity = Gravity. BOTTOM;
        param.width = ViewGroup.LayoutParams. MATCH_PARENT;
        getWindow().setAttributes(param);

        findViewById( R.id.share_cancel).setOnClickListener(this);
       btMsg =  (Button) findViewById( R.id.share_message);
        btMsg.setOnClickListener(this);
        btSina =  (Button) findViewById( R.id.share_sina);
        btSina.setOnClickListener(this);
        findViewById( R.id.share_wechat0).setOnClickListener(this);
        findViewById( R.id.share_wechat1).setOnClickListener(this);


    }
    /**
     * btSina is assigned in onCreate, so this works only after the dialog has been created;
     * setMsgGone has the same precondition.
     */
    public void setSinaGone()
    {
        btSina.setVisibility(View. GONE);
    }
    public void setMsgGone()
    {
        btMsg.setVisibility(View. GONE);
    }

    public  interface ShareDialogListener
    {
        public void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Only the three-argument constructor sets listener; the cancel button is forwarded as
        // well and does not close the dialog here.
        listener.onClick(v);

    }

}
