/*
 * Lists brands page by page in a pull-to-refresh list and lets the user filter them by customer
 * type. initView builds the two request beans and the list, then asks for the first page. Every
 * reply comes back through onStart, onCompelete or onError, which tell requests apart by tag:
 * "Types" for categories, anything else for brand data. Tapping the title fetches the types, gets
 * a title icon from the local database or by download, and then shows a drop-down type picker;
 * picking a type resets paging and reloads. nowPage, total, isRefresh and brandses track paging
 * and must stay in step with the adapter's own list.
 */
package com.teltalio.union.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.BrandsBean;
import com.teltalio.bean.union.CustomerTypeBean;
import com.teltalio.dao.NearlyTypePicture;
import com.teltalio.db.DBManager;
import com.teltalio.model.CustomerType;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Brands;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.ui.nearby.TypeConditionPopupWindow;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrandsActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,BeanListener, TypeConditionPopupWindow.TypeOnClick, ImageUtils.NeedCutBitmapListener{

	/**
	 * Selection state the popup reports through getTypeIndex; it is handed back on the next show
	 * so the popup reopens on the same choice.
	 */
	private int clickTemp;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView list;
	private DBManager dm;
	/**
	 * The type filters sent by getData; they stay empty until a type is picked in the popup.
	 */
	private String typeID ="";
	private String PTypeID ="";
	private List<CustomerType> mCustomerTypes = null;
	private List<Brands> brandses = new ArrayList<>();
	private CustomerTypeBean mCustomerTypeBean = null;
	private BrandsBean mBrandsBean = null;
	private Bitmap secondaryBitmap = null;
	private BrandAdapter brandAdapter = null;
	/**
	 * One-based page number sent with each brand request. total is the count the server reports,
	 * and onFooterLoad compares it with brandses to decide whether another page exists.
	 */
	private int nowPage = 1;
	private int total = 0;
	/**
	 * True when the next brand reply should replace brandses rather than append to it.
	 */
	private boolean isRefresh = true;
	TypeConditionPopupWindow typeConditionPopupWindow = null;
	private View mAnchorView =null;
	private boolean isShowFirstAll = false;

	@Override
	protected int getLayoutId() {
		return R.layout.brands;
	}
	Api api;
	@Override
	protected void initView() {
		setTitle(getResources().getString(R.string.item_brand));
		dm = DBManager.getInstance(this);
		findViewById(R.id.ly_title).setOnClickListener(this);
		api=getApi();
		mCustomerTypes= new ArrayList<>();
		mCustomerTypeBean = new CustomerTypeBean(this, this, UnionApplication.getUserAccount(), UnionApplication.baseUrl);
		mBrandsBean = new BrandsBean(this, this, UnionApplication.getUserAccount(), UnionApplication.baseUrl);
		setListView();
		getData();
	}

	private void getCustomeerType(){
		mCustomerTypeBean.getBrandCustomerType("Types",UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
	}


	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.bradndPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		list = (ListView) findViewById(R.id.bradndListList);
		// The header view takes position 0, so brand i sits at list position i+1 and the footer
		// follows the last brand.
		RelativeLayout hearderViewLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_footer, null);
		list.addHeaderView(hearderViewLayout);
		list.addFooterView(footerViewLayout);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// positions are shifted by one because of the header view
				if(brandses.size()>1){
					// Taps on the header (position 0) or on the footer (position size+1) fall
					// outside brandses and are ignored.
					if(position-1 < 0 || position-1 >= brandses.size()){
						return;
					}
					CustomerInfoActivity.launch(BrandsActivity.this,brandses.get(position-1).getCustomerID());
				}else{
					// With one brand held, any tap, header and footer included, opens that brand.
					CustomerInfoActivity.launch(BrandsActivity.this,brandses.get(0).getCustomerID());
				}
			}
		});
		brandAdapter = new BrandAdapter(this);
		list.setAdapter(brandAdapter);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.ly_title:
				// This only requests the types. The popup appears once that reply, and possibly
				// its icon, has arrived, through onCompelete or the bitmap callbacks.
				getCustomeerType();
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles the type popup, so a call while it is showing just dismisses it. Otherwise it
	 * creates the popup once, anchored on the title, refreshes it with the cached icon and the
	 * last selection, and shows it with offsets 0 and 100.
	 */
	private void showPop() {
		if(mAnchorView == null){
			mAnchorView = findViewById(R.id.ly_title);
		}
		if(typeConditionPopupWindow != null && typeConditionPopupWindow.isShowing()){
			typeConditionPopupWindow.dismiss();
			return;
		}
		else if(typeConditionPopupWindow == null){
			typeConditionPopupWindow = new TypeConditionPopupWindow(this, mAnchorView);
		}
		typeConditionPopupWindow.setOnTypeClick(this);
		typeConditionPopupWindow.setData(secondaryBitmap, mCustomerTypes, clickTemp, secondaryIndex, isShowFirstAll);
		typeConditionPopupWindow.showAsDropDown(typeConditionPopupWindow, mAnchorView,0,100);
	}

	private int secondaryIndex;
	@Override
	public void getTypeIndex(int flag, int position, boolean clickable) {
		clickTemp = flag;
		secondaryIndex = position;
		isShowFirstAll = clickable;
	}

	@Override
	public void onTypeClic(String PType, String Type, String Type_Name) {
		isRefresh = true;
		nowPage = 1;
		typeID=Type;
		PTypeID=PType;
		brandAdapter.setclear();
		brandAdapter.notifyDataSetChanged();
		getData();
		if(typeConditionPopupWindow!= null && typeConditionPopupWindow.isShowing()){
			typeConditionPopupWindow.dismiss();
		}
	}

	/**
	 * Requests one page of 10 brands for nowPage with the current type filters; the reply arrives
	 * in onCompelete.
	 */
	private void getData() {
		int page = nowPage;
		int pagesize=10;
		mBrandsBean.getBrands("",PTypeID,typeID,page,pagesize,UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
	}
	@Override
	public void onCompelete(String requestTag, Object result) {
		// Both pull-to-refresh indicators are stopped on every reply, whichever request it
		// answers.
		stopProgressDialog();
		if(mAbPullToRefreshView != null){
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
		if (requestTag.equals("Types")) {
			mCustomerTypes = CustomerType.onPare((JSONObject) result);
			if(mCustomerTypes.isEmpty()){
				cancelProgress();
				showToastMessage("没有相关数据");
				return;
			}
			// At least one type is present here.
			String titleIconPath = mCustomerTypes.get(0).getTitleIconPath();
			// The title icon path decides where the popup's bitmap comes from. If a copy is stored
			// in the local database, it is used and the popup shows at once. Otherwise the icon is
			// downloaded with displayCut, and cutBitmap or cutBitmapError shows the popup later.
			// Without a path, the popup shows with whatever bitmap is already held.
			if(titleIconPath!=null && !"".equals(titleIconPath)){
				boolean exist= NearlyTypePicture.isExist(titleIconPath, dm);
				if(exist){
					byte[] bb = NearlyTypePicture.getPicture(titleIconPath, dm);
					secondaryBitmap = ImageUtils.getInstace(this).byte2Bitmap(bb);
					cancelProgress();
					showPop();
				}else{
					ImageUtils.getInstace(this).displayCut(true, titleIconPath, this);
				}
			}else{
				cancelProgress();
				showPop();
			}
		} else {
			JSONObject jsonObject = ((JSONObject) result);
			// If the field is missing or not a number, parsing fails and total keeps its previous
			// value.
			String number = jsonObject.optString("total");
			try{
				total = Integer.parseInt(number);
			}catch(Exception e){

			}
			List<Brands> temp = Brands.onParse(jsonObject);
			// On page 1 the adapter is emptied first, so setBrands, which appends, ends up holding
			// just this page. brandses follows the same pattern through isRefresh; for example,
			// after page 2 of 10 items both hold 20 brands.
			if(nowPage == 1){
				brandAdapter.setclear();
			}
			if(isRefresh){
				brandses.clear();
				brandses.addAll(temp);
			}else {
				brandses.addAll(temp);
			}
			// Shows a notice only when no brands have been collected at all.
			if(brandses==null || brandses.size()<=0){

				showToastMessage("没有相关数据");
			}
			brandAdapter.setBrands(temp);
			brandAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onError(String requestTag, String errorCode, String errorMsg) {
		stopProgressDialog();
		if(mAbPullToRefreshView != null){
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
		if (errorCode.equals(ResponseCode.NETWORK_NOTALIVE)) {
			showToastMessage("对不起，暂时无法获取到品牌街相关数据信息！");
		} else {
			showToastMessage("获取失败!");
		}
	}

	@Override
	public void onStart(String requestTag) {
		if (requestTag.equals("Types")) {
			startProgressDialog("正在获取类别数据");
		} else if (requestTag.equals("Brands")) {
			startProgressDialog("正在获取品牌");
		}
	}

	@Override
	public void cutBitmap(View view, Bitmap bitmap, String uri) {
		if (view == null) {
			return;
		}

		NearlyTypePicture.clean(uri, dm);
		byte[] bb = ImageUtils.getInstace(this).bitmap2Byte(bitmap);
		NearlyTypePicture.insertNearlyTypePicture(bb, uri, dm);
		secondaryBitmap = bitmap;
		cancelProgress();
		showPop();
	}
	@Override
	public void cutBitmapError(View arg0, int arg1) {
		cancelProgress();
		showPop();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		isRefresh = false;
		if(total>brandses.size()){
			nowPage++;
			getData();
		}else{
			showToastMessage("已经获取全部品牌");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		isRefresh = true;
		nowPage = 1;
		getData();
	}
}
