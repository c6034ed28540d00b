/*
 * Shows one store's page. initView asks a CustomerBean for the store's details, and onCompelete
 * parses the reply into mCustomer. Only when that succeeds does loadView build the header in code
 * (cover photo with a photo-count badge, info panel, tab bar) and the ViewPager below it; putInfo
 * then fills the texts and the pager gets its adapter. The show type picks three tabs and
 * fragments or one of each. Tab clicks move the pager and page changes call setTableIndex, so both
 * stay in step. Many methods read mCustomer unchecked and rely on this order.
 */
package com.teltalio.union.ui.customer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Product;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.union.view.CustomerScrollView;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNewActivity extends BaseFragmentActivity implements CustomerFragmentListener,CustomerIndexFragment.CustomerIndexFragmentListener,CustomerScrollView.CustomerScrollViewLisener,BeanListener,ProductItemClickListener,View.OnClickListener{

	private static final String TAG="CustomerNewActivity";

	/**
	 * Built by initFragemts; its length is the pager's page count, so it must be filled before the
	 * adapter is set.
	 */
	private Fragment[] contentFragments;

	/**
	 * The scroll container that is the parent of the views layout; it gets a stop offset, the
	 * current tab index and each loaded list view.
	 */
	private CustomerScrollView contentView;

	private ImageView facePhotoView;

	private TextView picWall;

	private TextView customerName;

	private TextView returnCashCredit,returnSoloCredit;

	private CheckBox favorite;

	private TextView addressView;

	private TextView commicationTime;

	private TextView contactPhone;

	private ViewGroup tabs;

	private ViewGroup views;

	/**
	 * Running view ID for the children of views: the cover photo gets 1, the info panel 2 and the
	 * tab bar 3, and each later child's BELOW rule points at id-1.
	 */
	int initY=0;

	/**
	 * Height given to the ViewPager and passed to each fragment as "height": the screen height
	 * minus status bar, header and tab bar.
	 */
	private int contentHeight=0;

	private String customerID;

	private ViewPager mViewPager;

	private View indicateView;

	private  View imageView ;

	private Customer mCustomer;

	private CustomerBean mCustomerBean=null;

	int id=1;

	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The badge this listener is attached to exists only after loadView, which runs only
			// once mCustomer is set, so mCustomer is not null here.
			if(mCustomer.getPhotoes().size()<1){
				showToastMessage("暂无图片墙");
			}else{
				Intent intent=new Intent(CustomerNewActivity.this,PictureWallActivity.class);
				intent.putExtra("customer",mCustomer);
				startActivity(intent);
			}
		}
	};

	private final String[] titles={"店铺首页","全部商品","新品上架","网友评论"};

	/**
	 * Kept in the same order as titles; index i of both arrays describes the same tab.
	 */
	private final int[] icons={R.drawable.customer_icon_index,R.drawable.customer_icon_allgoods,R.drawable.customer_icon_newgoods,R.drawable.customer_icon_comment};

	private final String[] titles1={"店铺首页","网友评论"};

	private final int[] icons1={R.drawable.customer_icon_index,R.drawable.customer_icon_comment};

	/**
	 * Divisor for the tab width; it stays 4 even when fewer tabs are shown, so each tab always
	 * gets a quarter of the screen width.
	 */
	int titleCount=4;

	int tlesCnt=1;

	private ViewPager.OnPageChangeListener pageChangerListener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab bar in step when the page changes by swipe, by tab click or by
			// showAllGoods.
			setTableIndex(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	private View.OnClickListener tabClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the tab's index, set in getTableTitles, which matches its page position.
			int index=(int)view.getTag();
			mViewPager.setCurrentItem(index, true);
		}
	};

	/**
	 * Serves the fragments built up front in contentFragments; a null slot is filled with a plain
	 * CustomerIndexFragment that has no arguments or listeners.
	 */
	private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.log("TabsFragmentPagerAdapter",""+position);
			Fragment fragment=contentFragments[position];
			if(fragment == null){
				fragment= new CustomerIndexFragment();
				contentFragments[position]=fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return contentFragments.length;
		}

	}

	/**
	 * The selected tab is the one set disabled and all others enabled; the title texts use a color
	 * state list, so this flag alone switches their colors. The red indicator is moved to the
	 * selected item's x. Only ViewGroup children count as tabs, which skips the indicator view.
	 */
	private void setTableIndex(int index){
		if(index<tabs.getChildCount()){
			float x=0f;
			View selectItem=null;
			for(int i=0;i<tabs.getChildCount();i++){
				View child=tabs.getChildAt(i);
				if(child instanceof ViewGroup){
					ViewGroup item=(ViewGroup)child;
					boolean enabled=!(index==i);
					 if(!enabled){
						 selectItem=child;
					 }
					item.setEnabled(enabled);
					for (int j=0;j<item.getChildCount();j++){
						View view=item.getChildAt(j);
						view.setEnabled(enabled);
					}
				}
			}
			x=selectItem.getX();
			indicateView.setX(x);
			indicateView.setVisibility(View.VISIBLE);
			contentView.currentIndex=index;

		}
	}

	/**
	 * Must run after mCustomer is set, because getCustomerShowType reads it. Example for a 1080 px
	 * wide screen: cover 1080×648, info panel 354 high with a top margin of -169, so the scroll
	 * stop is 648+354-169 = 833.
	 */
	private void loadView(){
		int h=UnionApplication.SCREEN_HEIGHT;
		int statusHeight= ViewUtil.getStatusHeight(this);
		h-=statusHeight;
		int headerH=(int)getResources().getDimension(R.dimen.header);
		h-=headerH;
		contentHeight=h;
		views=(ViewGroup)findViewById(R.id.views);

		// The layout is expected to put views directly inside a CustomerScrollView; the cast fails
		// otherwise.
		contentView=(CustomerScrollView)views.getParent();
		contentView.setListener(this);

		facePhotoView=new ImageView(this);
		facePhotoView.setBackgroundColor(Color.BLACK);
		facePhotoView.setImageResource(R.drawable.default_ads);
		int w=UnionApplication.SCREEN_WIDTH;
		// The cover keeps a 5:3 ratio to the screen width, e.g. 1080 wide gives 648 high.
		int facePhotoViewH=(int)(w*0.6);
		LayoutParams facePhotoViewParam=new LayoutParams(w,facePhotoViewH);
		facePhotoView.setLayoutParams(facePhotoViewParam);
		facePhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
		facePhotoView.setId(id++);


		picWall=new TextView(this);
		LayoutParams param=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		picWall.setText("11111");
		picWall.setTextColor(Color.parseColor("#000000"));
		picWall.setGravity(Gravity.CENTER);
		picWall.setBackgroundResource(R.drawable.sunt);
		// id-1 is the cover photo's ID here, so the badge sits at its top-right corner.
		param.addRule(RelativeLayout.ALIGN_TOP,id-1);
		param.addRule(RelativeLayout.ALIGN_RIGHT,id-1);
		param.setMargins(0,20,30,0);
		picWall.setLayoutParams(param);
		picWall.setOnClickListener(clickListener);

		views.addView(facePhotoView);
		views.addView(picWall);

		h-=facePhotoViewH;
		// The info panel height keeps a 230:420 ratio to the cover, e.g. 648*230/420 = 354 by
		// integer division.
		int customerInfosH=facePhotoViewH*230/420;
		View customerInfos=getCustomerInfosView(w,customerInfosH);
		RelativeLayout.LayoutParams customerInfosParam=(RelativeLayout.LayoutParams)customerInfos.getLayoutParams();
		customerInfosParam.addRule(RelativeLayout.BELOW,id-1);
		customerInfos.setId(id++);
		views.addView(customerInfos);

		// topMargin is negative, so this removes less than the panel height: 354 - 169 = 185 in
		// the example.
		h-=customerInfosParam.topMargin+customerInfosH;
		View rg=getTableTitles(w,getCustomerShowType());
		RelativeLayout.LayoutParams rgParam=(RelativeLayout.LayoutParams)rg.getLayoutParams();
		rgParam.addRule(RelativeLayout.BELOW,id-1);
		rg.setId(id++);
		views.addView(rg);

		int tabsHeight=rgParam.height+rgParam.topMargin;
		// Only the cover plus the part of the panel below it scrolls away; past this offset the
		// tab bar stays in view.
		contentView.setStopScrollY(facePhotoViewH+customerInfosH+customerInfosParam.topMargin);
		h-=tabsHeight;
		// contentHeight must hold its final value before initFragemts runs, because
		// newArgmentBundle copies it into each fragment's arguments.
		contentHeight-=tabsHeight;

		if(h<UnionApplication.SCREEN_HEIGHT/4){
			int mindH=UnionApplication.SCREEN_HEIGHT/4;
		}

		mViewPager=new ViewPager(this);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);//透明;
		RelativeLayout.LayoutParams contentsParam=new RelativeLayout.LayoutParams(w,contentHeight);
		// id-1 is the tab bar's ID, so the pager starts right below the tabs.
		contentsParam.addRule(RelativeLayout.BELOW,id-1);
		mViewPager.setOnPageChangeListener(pageChangerListener);
		mViewPager.setId(R.id.customer_new_viewpage_id);
		mViewPager.setLayoutParams(contentsParam);
		views.addView(mViewPager);

		initFragemts(getCustomerShowType());
	}

	@Override
	protected void initView() {
		// Registers this activity with the "shopping" controller; doBack removes it again.
		ProcessController.createController("shopping").addCache(this);
		customerID=getIntent().getStringExtra("customerID");
		mCustomerBean=new CustomerBean(this,this, UnionApplication.getBusinessAreaAccountID(), UnionApplication.baseUrl,customerID);
		// Nothing else is built here; the whole layout waits for the reply handled in onCompelete.
		getCustomerInfo();
	}

	private void initFragemts(int showType){
		// Show type 0 gives index, all goods and new goods pages that share one argument bundle;
		// any other value gives the single page from initFragemts2.
		if(showType==0){
			Bundle bundle=newArgmentBundle();
			contentFragments=new Fragment[3];
			contentFragments[0]=new CustomerIndexFragment();
			contentFragments[0].setArguments(bundle);
			((CustomerIndexFragment)contentFragments[0]).setListener(this);
			((CustomerIndexFragment)contentFragments[0]).setCustomerIndexFragmentListener(this);
			((CustomerIndexFragment)contentFragments[0]).setmProductItemClickListener(this);

			contentFragments[1]=new CustomerAllGoodsFragment();
			contentFragments[1].setArguments(bundle);
			((CustomerAllGoodsFragment)contentFragments[1]).setListener(this);
			((CustomerAllGoodsFragment)contentFragments[1]).setmProductItemClickListener(this);

			contentFragments[2]=new CustomerNewGoodsFragment();
			contentFragments[2].setArguments(bundle);
			((CustomerNewGoodsFragment)contentFragments[2]).setListener(this);
			((CustomerNewGoodsFragment)contentFragments[2]).setmProductItemClickListener(this);

		}else{
			initFragemts2();
		}
	}

	private Bundle  newArgmentBundle(){
		Bundle bundle=new Bundle();
		bundle.putInt("height",contentHeight);
		bundle.putString("customerId",customerID);
		return bundle;
	}

	private View getTableTitles(int w,int showType){
		// Example with width 1080: itemW 270, bar height 189, indicator height 9, side margin 90
		// and tab width 162.
		int itemW=w/titleCount;
		int h=(int)(itemW*0.7);
		int indicateH=h/20;
		int itemsize=1;
		// Show type 0 has three tabs, any other type one; the four-entry titles array is never
		// read past index 2.
		if(showType==0){
			itemsize=3;
		}
		tabs=new RelativeLayout(this);
		tabs.setBackgroundColor(Color.TRANSPARENT);//透明;
		RelativeLayout.LayoutParams rgParam=new RelativeLayout.LayoutParams(w,h);
		int marging=itemW/3;

		for(int i=0;i<itemsize;i++){
			LinearLayout item=new LinearLayout(this);
			item.setBackgroundColor(Color.TRANSPARENT);//透明;
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			int width=itemW*3/5;
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(width,h-indicateH);

			// A single tab is centered; otherwise each tab has side margins and, from the second
			// on, sits right of the previous one.
			if(showType==1){
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}else{
				param.setMargins(marging,0,marging,0);
			}

			ImageView icon=new ImageView(this);
			icon.setBackgroundColor(Color.TRANSPARENT);//透明;
			// With three tabs the full arrays are used, otherwise the two-entry arrays, of which
			// only index 0 is read.
			icon.setImageResource(itemsize==3?icons[i]:icons1[i]);
			LinearLayout.LayoutParams iconParam=new LinearLayout.LayoutParams(width/2,width/2);
			icon.setLayoutParams(iconParam);
			item.addView(icon);

			TextView title=new TextView(this);
			title.setBackgroundColor(Color.TRANSPARENT);//透明;
			title.setTextSize(13);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#08202B"));
			ColorStateList colorList= null;
			colorList = getResources().getColorStateList(R.color.customer_table_title);
			title.setTextColor(colorList);
			title.setText(itemsize==3?titles[i]:titles1[i]);
			title.setPadding(0,10,0,10);
			// Items get IDs i+1, so ID i is the previous item; the first tab starts selected,
			// which is shown as disabled.
			if(i!=0){
				param.addRule(RelativeLayout.RIGHT_OF,i);//id
				param.addRule(RelativeLayout.ALIGN_TOP,i);//id
				item.setEnabled(true);
				title.setEnabled(true);
				icon.setEnabled(true);
			}else{
				item.setEnabled(false);
				title.setEnabled(false);
				icon.setEnabled(false);
			}
			item.setLayoutParams(param);
			item.setId(i+1);
			item.addView(title);
			item.setTag(i);
			item.setOnClickListener(tabClickListener);
			tabs.addView(item);
		}
		indicateView=new View(this);
		indicateView.setBackgroundColor(Color.parseColor("#cd0000"));
		RelativeLayout.LayoutParams indicateViewParam=new RelativeLayout.LayoutParams(itemW*3/5,indicateH);
		indicateViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if(showType==1){
			indicateViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}else{
			// Places the indicator under the first tab, whose left margin is also marging.
			indicateView.setX(marging);
		}
		indicateView.setLayoutParams(indicateViewParam);
		tabs.addView(indicateView);

		tabs.setLayoutParams(rgParam);
		return tabs;
	}

	/**
	 * The local id shadows the field: IDs here count from 1 inside this panel only. The top strip
	 * is 110/230 of the panel, the address and hours rows share the rest, e.g. 354 gives a strip
	 * of 169, p = 30 and rows of 92.
	 */
	private View getCustomerInfosView(int width,int customerInfosH){
		int id=1;
		int customerInfos1H=customerInfosH*110/230;
		int p=(customerInfosH-customerInfos1H)/6;
		RelativeLayout customerInfos=new RelativeLayout(this);
		customerInfos.setBackgroundColor(Color.TRANSPARENT);//透明;
		RelativeLayout.LayoutParams customerInfosParam=new RelativeLayout.LayoutParams(width,customerInfosH);
		// A negative top margin pulls the panel up so the translucent strip overlaps the bottom of
		// the cover photo.
		customerInfosParam.setMargins(0,-customerInfos1H,0,0);
		customerInfos.setLayoutParams(customerInfosParam);

		RelativeLayout customerInfos1=new RelativeLayout(this);
		customerInfos1.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		customerInfos1.setPadding(p, 0, p, 0);
		RelativeLayout.LayoutParams customerInfos1Param=new RelativeLayout.LayoutParams(width,customerInfos1H);
		customerInfos1.setLayoutParams(customerInfos1Param);
		customerInfos1.setId(id++);


		int subid=1;

		customerName=new TextView(this);
		int customerNameH=customerInfos1H*68/110;
		customerName.setText("店铺名称");
		customerName.setTextSize(14);
		customerName.setSingleLine();
		customerName.setGravity(Gravity.CENTER_VERTICAL);
		customerName.setCompoundDrawablePadding(10);
		int tW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int tH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with no limits yields the text's own line height, which then sizes the square
		// name icon.
		customerName.measure(tW, tH);
		int s=customerName.getMeasuredHeight();
		Drawable customerNameIcon=getResources().getDrawable(R.drawable.customer_icon_cusotmername);
		customerNameIcon.setBounds(0,0,s,s);
		customerName.setCompoundDrawables(customerNameIcon, null, null, null);//设置左图标
		customerName.setTextColor(Color.parseColor("#322A2A"));
		RelativeLayout.LayoutParams customerNameParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,customerNameH);
		customerName.setLayoutParams(customerNameParam);
		customerName.setId(subid++);
		customerInfos1.addView(customerName);

		int returnCashCreditW=width/3;
		returnCashCredit=new TextView(this);
		returnCashCredit.setText("返现:0%");
		returnCashCredit.setTextSize(12);
		returnCashCredit.setSingleLine();
		returnCashCredit.setTextColor(Color.parseColor("#322A2A"));
		RelativeLayout.LayoutParams returnCashCreditParam=new RelativeLayout.LayoutParams(returnCashCreditW,customerInfos1H/2);
		// ID 1 in this strip is customerName, so the cash credit sits under the name and
		// left-aligned with it.
		returnCashCreditParam.addRule(RelativeLayout.ALIGN_LEFT,1);
		returnCashCreditParam.addRule(RelativeLayout.BELOW,1);
		returnCashCredit.setLayoutParams(returnCashCreditParam);
		returnCashCredit.setId(subid++);
		customerInfos1.addView(returnCashCredit);

		returnSoloCredit=new TextView(this);
		returnSoloCredit.setText("返积分:0%");
		returnSoloCredit.setTextSize(12);
		returnSoloCredit.setSingleLine();
		returnSoloCredit.setTextColor(Color.parseColor("#322A2A"));
		RelativeLayout.LayoutParams returnSoloCreditParam=new RelativeLayout.LayoutParams(returnCashCreditW,customerInfos1H/2);
		returnSoloCreditParam.addRule(RelativeLayout.BELOW,customerName.getId());
		// ID 2 is returnCashCredit; the point credit is placed on the same row to its right.
		returnSoloCreditParam.addRule(RelativeLayout.ALIGN_TOP,2);
		returnSoloCreditParam.addRule(RelativeLayout.ALIGN_BOTTOM,2);
		returnSoloCreditParam.addRule(RelativeLayout.RIGHT_OF,2);
		returnSoloCreditParam.addRule(RelativeLayout.BELOW,customerName.getId());
		returnSoloCredit.setLayoutParams(returnSoloCreditParam);
		returnSoloCredit.setId(subid++);
		customerInfos1.addView(returnSoloCredit);

		favorite=new CheckBox(this);
		// The favorite box is set up but kept hidden; nothing in this class makes it visible.
		favorite.setVisibility(View.GONE);
		favorite.setText("");
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		favorite.setButtonDrawable(cd);//设置成透明的自定义样式;
		favorite.setBackgroundResource(R.drawable.customer_icon_favorite);
		RelativeLayout.LayoutParams favoriteParam=new RelativeLayout.LayoutParams(p*2,p*2);
		favoriteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		favoriteParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		favoriteParam.setMargins(p,0,0,p*12/20);
		favorite.setLayoutParams(favoriteParam);
		favorite.setId(subid++);
		customerInfos1.addView(favorite);
		customerInfos.addView(customerInfos1);

		int h=(customerInfosH-customerInfos1H)/2;

		addressView=new TextView(this);
		addressView.setBackgroundColor(Color.WHITE);//白;
		addressView.setTextColor(Color.parseColor("#322A2A"));
		addressView.setTextSize(14);
		addressView.setSingleLine();
		addressView.setGravity(Gravity.CENTER_VERTICAL);
		addressView.setPadding(p,0,p,0);
		addressView.setText("商户地址");
		addressView.setCompoundDrawablePadding(10);
		Drawable leftIcon=getResources().getDrawable(R.drawable.customer_icon_address);
		Drawable rightIcon=getResources().getDrawable(R.drawable.arrow_right);
		addressView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);//设置左右图标
		RelativeLayout.LayoutParams addressViewParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,h);
		// ID 1 in the outer panel is the translucent strip, ID 2 the address row and ID 3 the
		// divider, which the next rules chain below one another.
		addressViewParam.addRule(RelativeLayout.BELOW,1);
		addressView.setLayoutParams(addressViewParam);
		addressView.setId(id++);
		addressView.setOnClickListener(this);
		customerInfos.addView(addressView);

		View lineView=new View(this);
		lineView.setBackgroundColor(Color.parseColor("#D7D7D7"));//线;
		RelativeLayout.LayoutParams lineViewParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,2);
		lineViewParam.addRule(RelativeLayout.BELOW,2);
		lineView.setLayoutParams(lineViewParam);
		lineView.setId(id++);
		customerInfos.addView(lineView);

		LinearLayout lly=new LinearLayout(this);
		lly.setOrientation(LinearLayout.HORIZONTAL);//水平方向
		lly.setBackgroundColor(Color.WHITE);//白;
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setPadding(p, 0, p, 0);
		RelativeLayout.LayoutParams llyViewParam=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,h);
		llyViewParam.addRule(RelativeLayout.BELOW,3);
		lly.setLayoutParams(llyViewParam);
		lly.setId(id++);

		commicationTime=new TextView(this);
		commicationTime.setTextSize(12);
		commicationTime.setTextColor(Color.parseColor("#22222D"));
		commicationTime.setSingleLine();
		commicationTime.setGravity(Gravity.CENTER_VERTICAL);
		commicationTime.setText("营业时间: 00:00-00:00");
		// Business hours take two fifths of the width and the phone the rest.
		int commicationTimeW=width*2/5;
		LinearLayout.LayoutParams commicationTimeParam=new LinearLayout.LayoutParams(commicationTimeW,LayoutParams.MATCH_PARENT);
		commicationTime.setLayoutParams(commicationTimeParam);
		lly.addView(commicationTime);

		contactPhone=new TextView(this);
		contactPhone.setTextSize(12);
		contactPhone.setTextColor(Color.parseColor("#22222D"));
		contactPhone.setSingleLine();
		contactPhone.setGravity(Gravity.CENTER_VERTICAL);
		contactPhone.setText("13800000000");
		contactPhone.setCompoundDrawablePadding(10);
		Drawable phoneIcon=getResources().getDrawable(R.drawable.customer_icon_phone);
		contactPhone.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);//设置左图标
		int contactPhoneW=width-commicationTimeW;
		LinearLayout.LayoutParams contactPhoneParam=new LinearLayout.LayoutParams(contactPhoneW,LayoutParams.MATCH_PARENT);
		contactPhone.setLayoutParams(contactPhoneParam);
		contactPhone.setOnClickListener(this);
		lly.addView(contactPhone);
		customerInfos.addView(lly);

		return  customerInfos;
	}

	@Override
	public void onClick(View v) {
		// Both rows register this activity as their listener; every click is still passed on to
		// the base class afterwards.
		if(v.equals(contactPhone)){
			call();
		}else if(v.equals(addressView)){
			CustomerMapActivity.lanuch(CustomerNewActivity.this,mCustomer);
		}
		super.onClick(v);
	}

	@Override
	protected void doBack() {
		ProcessController.createController("shopping").removeCache(this);
		super.doBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_new;
	}

	@Override
	public void onLoadCompelete(CustomerListViewNew listView) {
		contentView.addListView(listView);
	}

	@Override
	public void showAllGoods() {
		// Position 1 is the all-goods page only in the three-page layout.
		mViewPager.setCurrentItem(1);
	}

	@Override
	public void onSrollToTop() {
		LogUtil.log(TAG, "onSrollToTop...");
	}

	@Override
	public void onSroll() {

	}

	@Override
	public void onSrollToBottom() {
		LogUtil.log(TAG, "onSrollToBottom...");
	}

	private void getCustomerInfo(){
		// Location is stored in microdegrees, e.g. 39915000 becomes 39.915; with no fix both
		// values stay empty strings.
		GeoPoint mGeoPoint=UnionApplication.onGetLocationAdrress().getGeoPoint();
		String longitude="";
		String latitude="";
		if(mGeoPoint!=null){
			longitude=""+(mGeoPoint.getLongitudeE6()/1e6);
			latitude=""+(mGeoPoint.getLatitudeE6()/1e6);
		}
		mCustomerBean.getCustomerInfo("GetCustomerInfo", longitude, latitude, UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
	}

	private int getCustomerShowType(){
		return mCustomer.getShowType();
	}

	private void putInfo(){
		// The image path is the logo base path, then the size segment for 2, then the file name.
		ImageManager.getInstace(this).display(facePhotoView, mCustomer.getLogoAndFacePhotoPath()+UnionApplication.getImgSize(2)+mCustomer.getFacePhoto(),facePhotoView.getWidth(), facePhotoView.getHeight());
		customerName.setText(mCustomer.getCustomerName());
		// A value that does not parse, including null, leaves 0 and hides its label; e.g. "5"
		// shows "返现 5%".
		float ReturnCredit=0,ReturnSoloCredit=0;
		try{
			ReturnCredit=Float.parseFloat(mCustomer.getReturnCredit());
		}catch(Exception e){}
		try{
			ReturnSoloCredit=Float.parseFloat(mCustomer.getSoloCreditPercent());
		}catch(Exception e){}
		if(ReturnCredit<=0){
			returnCashCredit.setVisibility(View.GONE);
		}else{
			returnCashCredit.setVisibility(View.VISIBLE);
			returnCashCredit.setText("返现 "+mCustomer.getReturnCredit()+"%");
		}
		if(ReturnSoloCredit<=0){
			returnSoloCredit.setVisibility(View.GONE);
		}else{
			returnSoloCredit.setVisibility(View.VISIBLE);
			returnSoloCredit.setText("返积分 "+mCustomer.getSoloCreditPercent()+"%");
		}
		// The badge shows the photo count, which the click listener also checks.
		picWall.setText(mCustomer.getPhotoes().size() + "");
		contactPhone.setText(mCustomer.getMobilePhone());
		addressView.setText(mCustomer.getAddr());
		commicationTime.setText("营业时间: "+mCustomer.getCommercialTime());

		facePhotoView.setFocusable(true);
		facePhotoView.setFocusableInTouchMode(true);
		facePhotoView.requestFocus();
	}

	private void initFragemts2(){
		Bundle bundle=newArgmentBundle();
		contentFragments=new Fragment[1];
		contentFragments[0]=new CustomerIndexFragment();
		contentFragments[0].setArguments(bundle);
		// Only the single-page layout gets the photo list and path.
		bundle.putStringArrayList("photoes", (ArrayList<String>)mCustomer.getPhotoes());
		bundle.putString("photoePath", mCustomer.getPhotoPath());
		((CustomerIndexFragment)contentFragments[0]).setListener(this);
		((CustomerIndexFragment)contentFragments[0]).setCustomerIndexFragmentListener(this);
		((CustomerIndexFragment)contentFragments[0]).setmProductItemClickListener(this);
	}

	private void call(){
		if(mCustomer!=null){
			String tel=mCustomer.getMobilePhone();
			// The dialer opens only for numbers that StringUtil accepts; ACTION_VIEW on a tel: URI
			// shows the number and does not place the call.
			if(StringUtil.isPhoneNumber(tel)){
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onMoreClick(Object item) {

	}

	@Override
	public void onItemClick(Object item) {
		if(item instanceof Product){
			// Registers again with the "shopping" controller before opening the product page.
			ProcessController.createController("shopping").addCache(this);
			Product product=(Product)item;
			ProductDetailActivity.lanuch(this, product.getPid());
		}
	}

	@Override
	public void onAddCart(Object item) {

	}

	@Override
	public void onCompelete(String action, Object result) {
		// The bean hands over the raw combined reply; the store is its GetCustomerInfo part.
		JSONObject info = null;
		try {
			info = new JSONObject(String.valueOf(result)).optJSONObject("GetCustomerInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On failure only a message is shown and no layout is built, so the screen keeps its empty
		// layout.
		mCustomer = info == null || !"0000".equals(info.optString("flag")) ? null : Customer.onParseResponse(info.optJSONObject("data"));
		if(mCustomer==null){
			showToastMessage("获取商户信息错误, 或商户已被停用");
		}else{
			// Order matters: loadView creates the views and fragments, putInfo fills those views,
			// and the adapter needs contentFragments.
			loadView();
			putInfo();
			mViewPager.setAdapter(new TabsFragmentPagerAdapter(getSupportFragmentManager()));
			// These setters are static, so the name and ID are shared by every
			// CustomerIndexFragment.
			CustomerIndexFragment.setCustomerNmae(mCustomer.getCustomerName());
			CustomerIndexFragment.setCustomerid(mCustomer.getCustomerId());
		}
	}

	@Override
	public void onError(String action, String errorCode, String message) {
		// A lost connection gets its own message; every other error code gets the same message as
		// a failed parse.
		if(errorCode.equals(ResponseCode.NETWORK_NOTALIVE)){
			showToastMessage("网络连接失败,请检查网络设置");
		}else{
			showToastMessage("获取商户信息错误, 或商户已被停用");
		}
	}

	@Override
	public void onStart(String action) {

	}


}
