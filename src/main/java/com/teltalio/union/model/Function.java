/*
 * Builds a one-row home-screen section: a function panel with shortcut buttons, plus a permission
 * notice strip that TopView draws above it. Every button shares one click listener. While the user
 * is logged out, any tap opens the login screen. Once logged in, the tapped view's id picks the
 * screen to open. The scan button first checks camera permission and, if it is missing, hands the
 * result to TopView's check callback. fillData binds no row data; it only asks TopView's listener
 * to refresh the strip.
 */
package com.teltalio.union.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zxing.activity.CaptureActivity;
import com.teltalio.model.mall.Product;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.permission.topview.TopView;
import com.teltalio.union.permission.type.HomeTopShowType;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.ui.BrandsActivity;
import com.teltalio.union.ui.OrderLogActivity;
import com.teltalio.union.ui.nearby.NearbyActivity;
import com.teltalio.union.ui.nearby.RecommendStoreActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Function extends ListViewDataModel {
	
	private List<Product> datas = null;
	
	/**
	 * Supplied by the caller. getItemView and the scan branch call it without a null check, so it
	 * must be non-null before the row is shown.
	 */
	private TopView topView;

	public Function(Context mContext, String photoPath, JSONArray jsonArray,TopView topView) {
		super(mContext, photoPath, jsonArray);
		this.topView = topView;
	}
	
	@Override
	public List<Integer> getViewTypes(){
		// One raw type, 0, built once and never registered through getType. This matches
		// getViewType always returning 0, so MarketProcess reserves a single type slot for this
		// class.
		if(types != null){
			return types;
		}else{
			types = new ArrayList<Integer>();
			types.add(0);
			return types;
		}
	}
	
	@Override
	public int getViewType(int pos){
		return 0;
	}
	
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// The login check runs before the id switch, so a logged-out user reaches login from
			// every button, scan included.
			if( !UnionApplication.isLogin() ){
				
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				
			}else{
				
			switch(arg0.getId()){
	
				case R.id.surrounding://周边商家
				
	        		mContext.startActivity(new Intent(mContext,NearbyActivity.class));
	        		break;
				
				case R.id.brandstreet:///品牌街
					
	        		mContext.startActivity(new Intent(mContext,BrandsActivity.class));
					
	        		break;
				
				case R.id.youhuiquan://优惠券
	        		
					Intent intent = new Intent(mContext, RechargeInputMoneyActivity.class);

		        	mContext.startActivity(intent);
		        	break;
				
				// main_cart and item_allstore both open the same recommended-store screen.
				case R.id.main_cart:
					mContext.startActivity(new Intent(mContext,RecommendStoreActivity.class));
					break;
				
				case R.id.main_bill://账单
					
					 mContext.startActivity(new Intent(mContext,com.teltalio.union.ui.OrderLogActivity.class));
					
					break;
				
				case R.id.man_scan://扫一扫
					
					// startActivityForResult needs an Activity, so mContext must be one here; the
					// result comes back with request code 0.
					if(RequestPermissionProcess.getInstance(mContext).checkPermission("android.permission.CAMERA")){
						//若有权限
						((Activity) mContext).startActivityForResult(new Intent(mContext,CaptureActivity.class), 0);
						
					}else{
						//若没有权限
						if(topView.getcheckPermistionReslut() != null){
							topView.getcheckPermistionReslut().onCheckResult(0, "android.permission.CAMERA");
						}
					}
					
					break;
		
				case R.id.item_allstore:
					mContext.startActivity(new Intent(mContext,RecommendStoreActivity.class));
					break;
				}
			}
		}
	};
	
	@Override
	public View getItemView(int pos){
				
			// A fresh view is inflated on every call with no parent, so the strip is drawn and the
			// listeners are attached again each time.
			View view = mInflater.inflate(R.layout.main_function, null);			
			
			//权限提示
			RelativeLayout permission_notice = (RelativeLayout)view.findViewById(R.id.permission_notice);
			drawTopView(permission_notice);
		
			//周边商家
        	view.findViewById(R.id.surrounding).setOnClickListener(onClickListener);
        	
        	//品牌街
        	view.findViewById(R.id.brandstreet).setOnClickListener(onClickListener);
        	
        	//优惠券
        	view.findViewById(R.id.youhuiquan).setOnClickListener(onClickListener);
        	
        	//购物车（全部商家)
        	view.findViewById(R.id.main_cart).setOnClickListener(onClickListener);
        	
        	//账单
        	view.findViewById(R.id.main_bill).setOnClickListener(onClickListener);
        	
        	//扫一扫
        	view.findViewById(R.id.man_scan).setOnClickListener(onClickListener);
        	
			return view;			
	}
	
	private void drawTopView(ViewGroup containt) {
		
        List<Map<HomeTopShowType.HomeTopType,String>> maps = HomeTopShowType.getTopShowTypes(mContext);
        // Height in pixels: 0 notices gives 0, which hides the strip. One notice gives 104, and
        // two or more also give 104, because the branch for two or more returns 104 rather than a
        // multiple.
        int hight = (maps.size() >= 2) ? 104 : maps.size() * 104;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, hight);
        topView.drawTopMarqueeView(maps,containt,params);
	
    }
	
	@Override
	public int getItemCount(){
		// The whole section is always exactly one row.
		return 1;
	}
	@Override
	public Object getItem(int pos){
		// The row carries no data object, so MarketProcess.getItem yields null for it.
		return null;
	}
	@Override
	public void fillData(View view,int pos){
		
		// The row has nothing of its own to bind; this only refreshes the notice strip, and
		// getTopViewListener must return a listener.
		if(topView != null){
			
			topView.getTopViewListener().notifyDataTopView();
		}
	}
}
