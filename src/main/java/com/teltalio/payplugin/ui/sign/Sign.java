/*
 * Shows a handwritten signature pad whose layout comes from getLayoutId, and init must run on the
 * inflated content view to bind the DrawView and route the cancel, redraw and OK buttons to
 * onClick. OK accepts the drawing only when the DrawView reports it long enough, then hands its
 * bitmap to the shared BaseView listener; otherwise the pad is wiped.
 */
package com.teltalio.payplugin.ui.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.view.DrawView;
import com.teltalio.util.BMapUtil;

/**
 * 手写单用户界面
 */
public class Sign extends BaseView implements View.OnClickListener {
	
	private DrawView mDrawView;
	private String userAccount;
	private Bitmap bitmap;
	private String url;

	private String orderId;

	public Sign(Context context) {
		super(context);
	}
	
	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.cancel) {
			mBaseViewListener.onCancel(null);
		} else if (i == R.id.reDraw) {
			mDrawView.clean();
		} else if (i == R.id.ok) {
			// A signature that is too short is cleared, so the user has to redraw from scratch
			// before pressing OK again.
			boolean bool = mDrawView.getIsMoreLong();
			if (bool) {
				ok();
			} else {
				mDrawView.clean();
				showMessage("签名不合格");
			}
		}
	}
	
	public void setUserAccount(String ua) {
		this.userAccount = ua;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	private void ok() {
		bitmap = mDrawView.getBitmap();
		if (bitmap == null && mBaseViewListener != null) {
			mBaseViewListener.onError("未发现任何签名!");
			return;
		}
		if (mBaseViewListener != null) {
			// The listener receives the result of BMapUtil.roateBitmapWH, not the raw bitmap kept
			// in the bitmap field.
			mBaseViewListener.onCompelete(BMapUtil.roateBitmapWH(bitmap));
		}
		
	}
	
	@Override
	public void init() {
		mDrawView = (DrawView) getContentView().findViewById(R.id.drawView);
		getContentView().findViewById(R.id.cancel).setOnClickListener(this);
		getContentView().findViewById(R.id.ok).setOnClickListener(this);
		getContentView().findViewById(R.id.reDraw).setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.plugin_sign;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
