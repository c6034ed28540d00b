/*
 * Shows the mall's product listing: launch extras set the customer, search text and category, then
 * a ShoppingMainBean requests one page of products filtered by category, area, sort index and page
 * number. Each filter tab makes its popup on first click and keeps it in the tab's tag. Choices
 * come back through onItemSelected, which updates the filter fields, resets paging to page 1 and
 * requests again. Each response lands in onCompelete, where TAGlogo decides whether it replaces or
 * extends the shared products list. The list then goes to the grid or list fragment, chosen by the
 * parity of index, and the fragments' refresh and load-more gestures return through
 * shoppingListener.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.ShoppingMainBean;
import com.teltalio.model.mall.CommodiType;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductAll;
import com.teltalio.model.mall.ShoppingCityType;
import com.teltalio.model.mall.SortingType;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.Shopping.view.POPWindowListner;
import com.teltalio.union.Shopping.view.ShoppingClassificatiom;
import com.teltalio.union.Shopping.view.ShoppingDistancePOPView;
import com.teltalio.union.Shopping.view.ShoppingScreeningPopView;
import com.teltalio.union.Shopping.view.ShoppingSearchTypePOPView;
import com.teltalio.union.Shopping.view.ShoppingSortingPOPView;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.model.PageCommodiTypes;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewShoppingActivity extends BaseFragmentActivity implements
		BeanListener, ShoppingSearchTypePOPView.POPListner, POPWindowListner {

	public static final int SEARCH_RESULT = -0x02;
	private String Tag = "ShoppingActivity";

	FrameLayout content;

	private ViewGroup viewConditions;

	TextView classification_tv, sorting_tv, location_tv;

	private TextView search_bt;
	private TextView search_type;
	private String searchStr;
	ShoppingMainBean shoppingMainBean;
	/**
	 * The one list handed to both fragments, through their Bundle on creation and through
	 * upAdapter/upAdpter afterwards. A header refresh replaces it with the response's list, and a
	 * footer load appends to it.
	 */
	private List<Product> products = new ArrayList<Product>();
	private ArrayList<String> arrayList = new ArrayList<String>();
	private String CustomerID;
	/**
	 * Only "1" is kept by initViews; any other value, including null, becomes "0". The value is
	 * sent with every list request and passed on to the search screen.
	 */
	private String searchType = "0";

	/**
	 * Page number sent with each request, starting at 1. It is raised before a load-more request
	 * and lowered again in onError if that request fails.
	 */
	private int Page = 1;

	/**
	 * Page size. A load-more page with fewer than Count items marks the end of the list.
	 */
	private int Count = 12;

	private Product clickProduct = null;

	private FragmentManager fragmentManager;
	ShoppingSearchTypePOPView searchTypePOPView;

	/**
	 * Tab whose popup was last toggled. popClick, close, onPause and onItemSelected all read its
	 * tag as that popup, so the tag must be set before this field points at the tab.
	 */
	private ViewGroup selectedViewTab = null;

	/**
	 * The extra keys must match those read in getIntentData. isSelectItem decides in initViews
	 * whether the tab shows the chosen child type's name or whether productType is taken from the
	 * parent's selectTypeId.
	 */
	public static void lanuch(Context context, String searchString,
							  String CustomerID, PageCommodiTypes parentType, boolean isSelectItem) {
		Intent intent = new Intent(context, NewShoppingActivity.class);

		intent.putExtra("SearchString", searchString);
		intent.putExtra("CustomerID", CustomerID);
		intent.putExtra("parent", parentType);
		intent.putExtra("isSelectItem", isSelectItem);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Registers with two named controllers; doBack clears only "shoppingsearch".
		ProcessController.getController("shoppingsearch").addCache(this);
		ProcessController.getController("shopping").addCache(this);
		// Must run before initViews, which reads searchStr, CustomerID, searchType, mParentType
		// and mCommodiType when it fills in the labels.
		getIntentData();
		context = this;
		shoppingMainBean = new ShoppingMainBean(this, this,
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl);
		shoppingMainBean.setRequestTimeOut(10000);
		initViews();
	}

	private boolean isSelectItem = true;

	/**
	 * Works out productType from the parent type. The last child marked selected wins, because the
	 * loop does not break. With no selected child, the parent's own typeId is used: a parent with
	 * typeId "A" and no selected children gives productType "A".
	 */
	private void getIntentData() {

		CustomerID = this.getIntent().getStringExtra("CustomerID");
		searchStr = this.getIntent().getStringExtra("SearchString");
		searchType = this.getIntent().getStringExtra("searchType");

		mParentType = (PageCommodiTypes) this.getIntent().getSerializableExtra(
				"parent");
		isSelectItem = this.getIntent().getBooleanExtra("isSelectItem", true);
		if (mParentType != null) {
			if (mCommodiType == null) {

				for (CommodiType type : mParentType.types) {
					if (type.isSelected()) {
						mCommodiType = type;
					}
				}
			}

			if (mCommodiType != null) {
				productType = mCommodiType.getPTypeID();
			} else {
				productType = mParentType.typeId;
				;
			}
		}
	}

	String productType = "";
	String sortIndex = "";

	/**
	 * sortIndex keeps its last value when no sorting choice exists; only the reset branch of
	 * onItemSelected clears it.
	 */
	void getData() {

		if (mSortingType != null) {
			sortIndex = mSortingType.getType();
		}

		String City = UnionApplication.onGetLocationAdrress().getCity();
		String Prov = UnionApplication.onGetLocationAdrress().getProvice();
		// A district chosen in the area popup narrows the city to it ("-1" is the whole city).
		if (mShoppingCityType != null && !"-1".equals(mShoppingCityType.getId())) {
			City = mShoppingCityType.getValue();
		}

		// Numbers are sent as strings, so Page 2 with Count 12 goes out as "2" and "12". The reply
		// arrives in onCompelete or onError.
		shoppingMainBean.getList(false, "",
				UnionApplication.getBusinessAreaMemberID(),
				UnionApplication.getBusinessAreaID(), CustomerID, searchStr,
				searchType, productType, Prov, City, "" + sortIndex, "" + Page,
				"" + Count);
	}

	@Override
	protected void doBack() {
		ProcessController.clearController("shoppingsearch");
		super.doBack();
	}

	/**
	 * Both fragments are made lazily in setTabSelection, and only the one matching the parity of
	 * index is shown.
	 */
	private ShoppingFramentGongge framentGongge;
	private ShoppingFramentList framentList;

	private View.OnClickListener popClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popClick((ViewGroup) v);
		}


	};

	/**
	 * Even index means the grid fragment and odd means the list fragment. The fragment for the
	 * current parity has already been created by setTabSelection before this runs.
	 */
	private void notifyDataChanged() {

		if (index % 2 == 0) {
			framentGongge.upAdapter(products, facePhotoPath);

		} else if (index % 2 == 1) {
			framentList.upAdpter(products, facePhotoPath);
		}

	}

	ProductAll productAll;

	/**
	 * Swaps between the empty-result layout and the fragment container; the adapter refresh only
	 * happens when there is data.
	 */
	private void showDataView() {
		if (products != null && products.size() > 0) {
			relativeLayout.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			notifyDataChanged();
		} else {
			relativeLayout.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume()

	{
		super.onResume();

		// Gives the bean the account current at each resume, so requests made after a pause use
		// it.
		shoppingMainBean.setUserAccount(UnionApplication.getUserAccount());

	}

	private PageCommodiTypes mParentType;

	/**
	 * The clicked tab's position within viewConditions picks the popup type in getPop. The popup
	 * is built once and cached in the tab's tag, and each later click toggles it. Example: tab 0
	 * open, then tab 2 clicked: tab 2's popup opens and is highlighted, then close() dismisses tab
	 * 0's popup and tab 0 is reset to default styling.
	 */
	private void popClick(ViewGroup child) {

		PopupWindow pop = (PopupWindow) child.getTag();

		int count = viewConditions.getChildCount();
		// This local index is the tab position, separate from the layout-toggle field of the same
		// name.
		int index = 0;
		for (int i = 0; i < count; i++) {
			View view = viewConditions.getChildAt(i);
			if (view.equals(child)) {
				index = i;
				break;
			}
		}

		if (pop == null) {

			pop = getPop(index);
			child.setTag(pop);
		}

		if (pop.isShowing()) {

			pop.dismiss();

			tabSelect(child, true, false);

		} else {

			tabSelect(child, true, true);
			pop.showAsDropDown(child);
		}

		// close() here still acts on the previous tab, because selectedViewTab is only reassigned
		// afterwards.
		if (selectedViewTab == null) {
			selectedViewTab = child;
		} else if (selectedViewTab != null && !selectedViewTab.equals(child)) {

			PopupWindow lastPop = (PopupWindow) selectedViewTab.getTag();

			if (lastPop.isShowing()) {
				close();
			}

			tabSelect(selectedViewTab, false, false);

			selectedViewTab = child;
		}
	}

	/**
	 * Highlights only when flag and isShow are both true. TextView children get the text colour,
	 * ImageView children get the arrow drawable, and other children are left unchanged.
	 */
	private void tabSelect(ViewGroup child, boolean flag, boolean isShow) {
		int color;

		if (flag && isShow) {
			color = Color.parseColor("#cd0000");
		} else {
			color = Color.parseColor("#1b2125");
		}

		int drawId;
		if (flag && isShow) {
			drawId = R.drawable.shopping_pop_choose_down;
		} else {
			drawId = R.drawable.shopping_pop_default;
		}

		for (int i = 0; i < child.getChildCount(); i++) {

			View v = child.getChildAt(i);

			if (v instanceof TextView) {
				((TextView) v).setTextColor(color);
			} else if (v instanceof ImageView) {
				((ImageView) v).setImageResource(drawId);
			}
		}

	}

	/**
	 * Tab position picks the popup: 0 category, 1 area, 2 sorting, and any other position the
	 * screening popup. The category popup is seeded with the current label text, and each popup
	 * gets this activity as its listener.
	 */
	private PopupWindow getPop(int index) {

		PopupWindow window = null;
		switch (index) {
			case 0:
				window = new ShoppingClassificatiom(this, mParentType, isSelectItem, false, false, CustomerID, classification_tv.getText().toString());
				((ShoppingClassificatiom) window).setmPOPWindowListner(this);
				break;
			case 1:
				window = new ShoppingDistancePOPView(this);
				((ShoppingDistancePOPView) window).setmPOPWindowListner(this);
				break;
			case 2:
				window = new ShoppingSortingPOPView(this);
				((ShoppingSortingPOPView) window).setmPOPWindowListner(this);
				break;
			default:
				window = new ShoppingScreeningPopView(this);
				((ShoppingScreeningPopView) window).setmPOPWindowListner(this);
				break;
		}

		return window;
	}

	private Context context;

	/**
	 * The layout toggle returns early, so only the other ids fall through to the base class's
	 * onClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_bt:
				// With no parent type and no customer, the search button just closes the screen.
				if (mParentType == null && StringUtil.isEmpty(CustomerID)) {
					finish();
				} else {

					if (!StringUtil.isEmpty(CustomerID))
					{
						ShoppingSearchActivity.lanuch(this, CustomerID, searchType, true);
					}

					else if (mParentType != null) {
						ShoppingSearchActivity.lanuch(this, CustomerID, searchType, true);
					}

				}
				break;
			case R.id.search_type:
				showSearchTypePop();
				break;
			case R.id.img_bujufenlei:
				// Each press flips the parity of index, which then selects both the toggle icon
				// and the fragment shown.
				index++;
				if (index % 2 == 0) {
					img_bujufenlei.setImageResource(R.drawable.shopping_switch);

				} else if (index % 2 == 1) {
					img_bujufenlei
							.setImageResource(R.drawable.shopping_switch_9);
				}

				setTabSelection(index % 2);
				return;
		}
		super.onClick(v);
	}

	RelativeLayout relativeLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shopping;
	}

	private ImageView img_bujufenlei;

	private void initViews() {
		img_bujufenlei = (ImageView) this.findViewById(R.id.img_bujufenlei);
		relativeLayout = (RelativeLayout) this.findViewById(R.id.data_null_rout);
		img_bujufenlei.setOnClickListener(this);

		// Fragments are added under this same container id in setTabSelection, so the two ids must
		// stay the same.
		content = (FrameLayout) this.findViewById(com.teltalio.payplugin.R.id.content);

		viewConditions = (ViewGroup) findViewById(R.id.search_conditions);
		classification_tv = (TextView) findViewById(R.id.classification_tv);
		sorting_tv = (TextView) findViewById(R.id.sorting_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);

		search_bt = (TextView) findViewById(R.id.search_bt);
		search_bt.setText(searchStr);
		search_bt.setOnClickListener(this);

		search_type = (TextView) findViewById(R.id.search_type);

		// The goods/shops chooser is hidden when the list is scoped to one customer.
		if (!StringUtil.isEmpty(CustomerID)) {
			search_type.setVisibility(View.GONE);
		} else {
			search_type.setVisibility(View.VISIBLE);
		}

		if (searchType != null && searchType.equals("1")) {
			search_type.setText("店铺");

		} else {
			searchType = "0";
			search_type.setText("商品");
		}

		search_type.setOnClickListener(this);

		// Every child of search_conditions becomes a filter tab, and its order decides which popup
		// getPop builds for it.
		for (int i = 0; i < viewConditions.getChildCount(); i++) {
			View v = viewConditions.getChildAt(i);
			v.setOnClickListener(popClickListener);
		}
		fragmentManager = getSupportFragmentManager();

		// When isSelectItem is true, productType is replaced by the parent's selectTypeId,
		// overriding the value set in getIntentData, and the label stays at its default.
		String typeName = "全部";
		if (!isSelectItem) {

			if (mCommodiType != null) {
				typeName = mCommodiType.getTypeName();
			}
		} else {
			if (mParentType != null) {
				productType = mParentType.selectTypeId;
				;
			}
		}

		classification_tv.setText(typeName + "");

		// Starts on the grid, matching the initial even index, then loads page 1.
		setTabSelection(0);

		getData();

	}

	FragmentTransaction transaction;

	/**
	 * Hides whichever fragments exist, then creates or shows the requested one. A new fragment
	 * gets the current products and photo path through its arguments, while an existing one is
	 * refreshed before it is shown.
	 */
	public void setTabSelection(int index) {
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);


		switch (index) {
			case 0:
				if (framentGongge == null) {
					framentGongge = new ShoppingFramentGongge();

					android.os.Bundle bundle = new android.os.Bundle();
					bundle.putSerializable("products", (Serializable) products);
					bundle.putString("FacePhotoPath", facePhotoPath);
					framentGongge.setArguments(bundle);
					framentGongge.setshoppingListener(shoppingListener);
					framentGongge
							.setProductItemClickListener(mProductItemClickListener);
					transaction.add(com.teltalio.payplugin.R.id.content, framentGongge);
				} else {
					framentGongge.upAdapter(products, facePhotoPath);
					transaction.show(framentGongge);
				}
				break;

			case 1:
				if (framentList == null) {
					framentList = new ShoppingFramentList();
					framentList
							.setProductItemClickListener(mProductItemClickListener);

					framentList.setshoppingListener(shoppingListener);

					android.os.Bundle bundle = new android.os.Bundle();

					bundle.putSerializable("products", (Serializable) products);
					bundle.putString("FacePhotoPath", facePhotoPath);
					framentList.setArguments(bundle);
					transaction.add(com.teltalio.payplugin.R.id.content, framentList);
				} else {
					framentList.upAdpter(products, facePhotoPath);
					transaction.show(framentList);
				}
				break;
			default:
				break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (framentGongge != null) {
			transaction.hide(framentGongge);
		}
		if (framentList != null) {
			transaction.hide(framentList);
		}

	}

	boolean isbl = false;

	private ShoppingCityType mShoppingCityType;

	private SortingType mSortingType;

	private CommodiType mCommodiType;

	/**
	 * On an item tap, any expanded more-info row is collapsed and the visible fragment refreshed
	 * before the detail screen opens for the product's pid.
	 */
	private ProductItemClickListener mProductItemClickListener = new ProductItemClickListener() {

		@Override
		public void onMoreClick(Object product) {
		}

		@Override
		public void onItemClick(Object product) {

			Product p = (Product) product;

			if (p != null) {
				if (laout_id != -1) {
					// laout_id is static and indexes into products, so it must still be a valid
					// position in the current list.
					NewShoppingActivity.this.products.get(laout_id).showMoreInfo = false;
					laout_id = -1;
				}

				if (index % 2 == 1) {

					framentList.upAdpter(products, facePhotoPath);
				} else if (index % 2 == 0) {

					framentGongge.upAdapter(products, facePhotoPath);
				}

				ProductDetailActivity.lanuch(NewShoppingActivity.this,
						p.getPid());

			}
		}

		@Override
		public void onAddCart(Object product) {

			showToastMessage("加入购物车");

		}
	};

	/**
	 * Only a failed load-more request for the list lowers Page, so the next load-more asks for the
	 * same page again: a failure on page 3 sets Page back to 2, and the next attempt raises it to
	 * 3. Apart from cart requests, every failure ends the visible fragment's refresh indicator.
	 */
	@Override
	public void onError(String requestTag, String errorCode, String detail) {
		cancelProgress();
		stopProgressDialog();
		if (!requestTag.equals("AddProductToShoppingCart") && "onFooterLoad".equals(TAGlogo)) {
			Page--;
		}
		if (errorCode.equals(ResponseCode.NETWORK_NOTALIVE)) {
			if (!requestTag.equals("AddProductToShoppingCart")) {
				if (index % 2 == 0) {
					framentGongge.upfinish();
				} else if (index % 2 == 1) {
					framentList.upfinish();
				}
			}
			showToastMessage("网络连接失败,请检查网络设置");
		} else {

			if (requestTag.equals("AddProductToShoppingCart")) {
				showToastMessage("添加出错");

			} else {

				if (index % 2 == 0) {

					framentGongge.upfinish();
				} else if (index % 2 == 1) {

					framentList.upfinish();
				}

				showToastMessage("数据加载失败");

			}
		}

	};

	/**
	 * Same collapse-and-refresh as the item click, without opening the detail screen.
	 */
	protected void hiderMoreInfoView() {

		if (laout_id != -1) {
			this.products.get(laout_id).showMoreInfo = false;
			laout_id = -1;
		}

		if (index % 2 == 1) {

			framentList.upAdpter(products, facePhotoPath);
		} else if (index % 2 == 0) {
			framentGongge.upAdapter(products, facePhotoPath);
		}

	};
	int index = 0;

	/**
	 * Only the add-to-cart request shows a progress dialog.
	 */
	@Override
	public void onStart(String requestTag) {

		if (requestTag.equals("AddProductToShoppingCart")) {
			startProgressDialog("正在将宝贝搬进购物车");
		}

	};
	/**
	 * -1 means no product row has its more-info section expanded.
	 */
	public static int laout_id = -1;

	private String facePhotoPath;
	boolean isOne = true;

	/**
	 * Mode for the next response: "onHeaderRefresh" replaces the list, "onFooterLoad" appends to
	 * it and "SearchTAG" replaces it.
	 */
	String TAGlogo = "onHeaderRefresh";

	/**
	 * Example for a load-more: with Count 12, a page of 5 items is appended and sets isLiseDteEnd
	 * to false, so the next load-more shows a toast instead of sending a request.
	 */
	@Override
	public void onCompelete(String requestTag, Object result) {
		stopProgressDialog();
		cancelProgress();
		productAll = (ProductAll) result;
		facePhotoPath = productAll.getFacePhotoPath();
		if ("onHeaderRefresh".equals(TAGlogo)) { // 头部刷新
			if (productAll.getProducts() == null) {

				products.clear();
			} else {
				// The list reference itself is replaced, and showDataView passes the new list to
				// the visible fragment.
				products = productAll.getProducts();
			}

		} else if ("onFooterLoad".equals(TAGlogo)) { // 加载更多
			List<Product> p = productAll.getProducts();
			if (p != null) {
				products.addAll(p);
				if (p.size() < Count) {
					isLiseDteEnd = false;
				}
			} else {
				isLiseDteEnd = false;
			}
		} else if ("SearchTAG".equals(TAGlogo)) {
			products = productAll.getProducts();
		}
		showDataView();

	}

	/**
	 * True while more pages may remain; false stops load-more requests until a header refresh or a
	 * new filter sets it back to true.
	 */
	boolean isLiseDteEnd = true;

	/**
	 * With isRefresh true, object carries the mode string. A header refresh restarts at page 1 and
	 * clears the end marker. A footer load requests Page + 1 only while more pages may remain;
	 * otherwise it refreshes the fragment, ending its loading state, and shows a toast.
	 */
	ShoppingActivity.ShoppingListener shoppingListener = new ShoppingActivity.ShoppingListener() {

		@Override
		public void refreshOrMore(Object object, boolean isRefresh) {

			if (isRefresh) {
				String type = (String) object;
				TAGlogo = type;

				if ("onHeaderRefresh".equals(TAGlogo)) { // 下拉刷新

					TAGlogo = "onHeaderRefresh";
					Page = 1;
					isLiseDteEnd = true;
					getData();

				} else if ("onFooterLoad".equals(TAGlogo)) { // 上拉加载更多

					TAGlogo = "onFooterLoad";

					if (isLiseDteEnd) {
						Page++;
						getData();
					} else {
						if (index % 2 == 0) {
							framentGongge.upAdapter(products, facePhotoPath);
						} else if (index % 2 == 1) {
							framentList.upAdpter(products, facePhotoPath);
						}
						showToastMessage("暂无更多信息");
					}

				}
			} else {

				showToastMessage("更多");
			}
		}
	};

	/**
	 * Dismisses any open popup and resets its tab to unselected styling, so nothing stays open
	 * over another screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (selectedViewTab != null) {
			final PopupWindow pop = (PopupWindow) selectedViewTab.getTag();

			if (pop.isShowing()) {
				pop.dismiss();
			}

			tabSelect(selectedViewTab, false, false);
		}
	}

	/**
	 * Called back by the popups and by popClick. With isShow false, tabSelect applies the default
	 * styling even though flag is true.
	 */
	@Override
	public void close() {

		if (selectedViewTab != null) {
			final PopupWindow pop = (PopupWindow) selectedViewTab.getTag();

			if (pop.isShowing()) {
				pop.dismiss();
			}

			tabSelect(selectedViewTab, true, false);
		}

	}

	/**
	 * Every choice closes the popup first and then acts by the type of object. A category with
	 * PTypeID "0000" returns without changing the label or reloading. Any object that is not one
	 * of the three types, null included, resets all filters and labels. Updating the tab label
	 * assumes the tab's first child is a TextView.
	 */
	@Override
	public void onItemSelected(int postion, Object object) {

		close();

		if (object instanceof CommodiType) {

			mCommodiType = (CommodiType) object;

			if (StringUtil.isEmpty(mCommodiType.getPTypeID())) {
				mCommodiType.setPTypeID("");
			}

			if (mCommodiType.getPTypeID().equals("0000")) {
				return;
			}

			((TextView) selectedViewTab.getChildAt(0)).setText(mCommodiType
					.getTypeName());

			productType = mCommodiType.getPTypeID();


		} else if (object instanceof ShoppingCityType) {

			mShoppingCityType = (ShoppingCityType) object;

			((TextView) selectedViewTab.getChildAt(0)).setText(mShoppingCityType
					.getName());

		} else if (object instanceof SortingType) {

			mSortingType = (SortingType) object;
			((TextView) selectedViewTab.getChildAt(0)).setText(mSortingType
					.getName());

		} else {
			classification_tv.setText("购物分类");

			location_tv.setText("全城");
			sorting_tv.setText("最新发布");

			mCommodiType = null;
			mShoppingCityType = null;
			mSortingType = null;
			productType = "";
			sortIndex = "";
		}

		// Clears the old results before the new request so they are not shown under the new
		// filter.
		if (products != null && products.size() > 0) {
			products.clear();
			notifyDataChanged();
		}

		// Forces the reply to be handled as a fresh first page.
		Page = 1;
		isLiseDteEnd = true;
		TAGlogo = "onHeaderRefresh";
		getData();

	}

	/**
	 * Built once and shown left-shifted by 80 pixels under the search type label; a second tap
	 * while it is showing does nothing.
	 */
	private void showSearchTypePop() {
		if (searchTypePOPView == null) {
			searchTypePOPView = new ShoppingSearchTypePOPView(context, this);
		}
		if (!searchTypePOPView.isShowing()) {
			searchTypePOPView.showAsDropDown(search_type, -80, 0);
		}
	}

	private void closeSearchTypePop() {
		if (searchTypePOPView != null && searchTypePOPView.isShowing()) {
			searchTypePOPView.dismiss();
		}
	}

	/**
	 * searchType takes the chosen number as a string. Only 0 and 1 change the label; any other
	 * value is still stored.
	 */
	@Override
	public void onSelected(int type) {
		closeSearchTypePop();
		searchType = "" + type;
		switch (type) {
			case 0:
				search_type.setText("商品");

				break;
			case 1:

				search_type.setText("店铺");
				break;

			default:
				break;
		}
	}

	/**
	 * Every event with the back key code runs doBack, which clears the search controller, and is
	 * then dispatched as usual.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent evet) {
		if (evet.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			doBack();

		}
		return super.dispatchKeyEvent(evet);
	}

	class HoldeView {

		TextView tv;

	}

}
