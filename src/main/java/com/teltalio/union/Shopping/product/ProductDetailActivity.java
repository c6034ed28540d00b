/*
 * Shows one mall product. initView reads the pid extra, puts up a loading screen and asks
 * ProductBean for the product. onCompelete then builds the whole page in code, fills it from the
 * parsed Product and Customer, and attaches three tab fragments to a ViewPager. The page is a
 * ScrollViewContainer: a scrolling summary (photo carousel, title and prices, address, sales row,
 * shop card) above a tabbed content area, with a fixed footer and a transparent top bar. Buy and
 * cart taps load the product's variants into a ShoppingFramentDown dialog, whose ok callback adds
 * to the cart or opens order confirmation, as buyNowFlag decides.
 */
package com.teltalio.union.Shopping.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ProductBean;
import com.teltalio.bean.union.ShoppingCartBean;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.ShoppingFramentDown;
import com.teltalio.union.Shopping.pay.ConfirmOrderActivity;
import com.teltalio.union.address.ScrollViewContainer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.util.BackHandledFragment;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.union.view.ProductShowPhotoesView;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three flows. BeanListener receives results from both ProductBean and
 * ShoppingCartBean, told apart by tag. ShoppingFramentDownListener receives the variant dialog's
 * ok, cancel and showError. ProductItemClickListener receives taps on recommended products.
 */
public class ProductDetailActivity  extends
		BaseFragmentActivity implements
		BeanListener, ShoppingFramentDown.ShoppingFramentDownListener, ProductItemClickListener, BackHandledFragment.BackHandledInterface {
	/**
	 * Set in initView to this activity, and used as the Context for every view built in code.
	 */
	private Context mContext;
	private ViewGroup tabs;
	private ViewPager mViewPager;
	private View indicateView;
	/**
	 * Built once by initFragemts after the product has loaded. The pager adapter hands out these
	 * same instances by position.
	 */
	private Fragment[] contentFragments;
	/**
	 * Product id taken from the "pid" extra that lanuch puts on the Intent. It is passed to
	 * ProductBean and to every tab fragment.
	 */
	private String pid;
	/**
	 * Null until the product-info response reaches onCompelete. Everything that reads it
	 * (newArgmentBundle, putInfo, the shop and buy taps) runs after that point.
	 */
	private Product mProduct;
	/**
	 * Parsed from the "joinCustomer" object of the product response. It may be null, which call
	 * and putInfo both check for.
	 */
	private Customer mCustomer;
	private TextView pname;
	private TextView des;
	private TextView specialPrice;
	private TextView price;
	private TextView credit;
	private ImageView customerLogo;
	private TextView customerName;
	private TextView textProductAddress;
	private TextView tvSaledCount;
	/**
	 * Tab labels, one per fragment in contentFragments, in the same order. getTitleView measures
	 * the first one to size all three tabs.
	 */
	private final String[] titles = { "图文详情", "产品参数", "店铺推荐" };
	private ProductShowPhotoesView mProductShowPhotoesView;
	/**
	 * The tab area built by getContentView. setTableIndex writes the selected tab into its
	 * currentIndex field.
	 */
	private MyLinearLayout contentView;
	private ProductBean mProductBean;
	private ShoppingCartBean mShoppingCartBean;
	private List<ProductDetail> mProductDetails;
	/**
	 * Inflated once by getLoadView and shown until the product info arrives. loadDataView then
	 * clears root, which removes it.
	 */
	private View loadView = null;
	/**
	 * The variant picker currently showing. ok and cancel dismiss it, so they rely on
	 * showDetailProductsDialog having set it first.
	 */
	private ShoppingFramentDown dilog = null;
	/**
	 * Records which footer button opened the variant dialog. ok reads it: true opens
	 * ConfirmOrderActivity, false adds the variant to the cart.
	 */
	private boolean buyNowFlag = false;
	/**
	 * Holds the last carousel URL built in putInfo's loop.
	 */
	String url_s="";
	private View inShop, inShop2,contactShop;
	private View addShoppCart, buyNow;
	private View topBack, topHome;
	private View footerView, header_left1;
	private boolean hadIntercept;
	/**
	 * Logo side length in pixels, set in getCustomerView to 96/720 of the screen width. putInfo
	 * passes it as the target size when loading the shop logo.
	 */
	private int logoW;
	/**
	 * Shop logo URL built in putInfo from the customer's logo path. It stays as it was if that
	 * path is empty.
	 */
	String a_url;

	/**
	 * Entry point for opening a product. The pid extra written here is read back in initView.
	 */
	public static void lanuch(Context context, String pid) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("pid", pid);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mall_productdetail;
	}

	/**
	 * On the first call this inflates the loading layout, fills root with it and hooks its
	 * header_left1 back button to onClick. On a later call it detaches the cached view from its
	 * current parent, so it can be added again without an "already has a parent" error.
	 */
	private View getLoadView() {
		if (loadView == null) {
			loadView = getLayoutInflater().inflate(R.layout.mall_loading_back,
					null);

			LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			loadView.setLayoutParams(param);
			header_left1 = loadView.findViewById(R.id.header_left1);
			header_left1.setOnClickListener(this);
		} else {
			ViewGroup parent = (ViewGroup) loadView.getParent();
			parent.removeView(loadView);
		}
		return loadView;
	}

	/**
	 * Replaces the loading screen with the real page, and runs first in onCompelete so that
	 * putInfo has views to fill. The footer must be built before the content because
	 * getContentView reads footerView's height. The ids 1 to 5 handed out here are local to root
	 * and only tie the RelativeLayout rules together: the content sits ABOVE the footer (id 1).
	 */
	private void loadDataView() {
		int id = 1;
		int width = UnionApplication.SCREEN_WIDTH;
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.removeAllViews();

		footerView = getFooterView(width);
		RelativeLayout.LayoutParams productViewParam = (RelativeLayout.LayoutParams) footerView
				.getLayoutParams();
		productViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerView.setId(id++);
		root.addView(footerView);

		ScrollViewContainer content = new ScrollViewContainer(mContext);
		content.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParam.addRule(RelativeLayout.ABOVE, footerView.getId());
		content.setLayoutParams(contentParam);
		content.setId(id++);

		View productInfoView = getProductView(width);
		productInfoView.setId(id++);
		content.addView(productInfoView);

		View contentView = getContentView();

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView
				.getLayoutParams();

		contentView.setId(id++);

		param.addRule(RelativeLayout.BELOW, 4);

		content.addView(contentView);

		// The top bar is added after the content, so it is drawn over the top of the photo
		// carousel.
		root.addView(content);

		View topView = getTopView(width);
		RelativeLayout.LayoutParams topViewParam = (RelativeLayout.LayoutParams) topView
				.getLayoutParams();
		topViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topView.setId(id++);
		root.addView(topView);
	}

	/**
	 * Runs only once, because later calls see contentFragments already set. It needs mProduct to
	 * be loaded, since newArgmentBundle reads from it. All three fragments share one argument
	 * Bundle, and the third also reports recommended-product taps back to this activity through
	 * onItemClick.
	 */
	private void initFragemts() {

		if (contentFragments == null) {

			Bundle bundle = newArgmentBundle();
			contentFragments = new Fragment[3];
			contentFragments[0] = new NEW_ProductParametersFragment();
			contentFragments[0].setArguments(bundle);
			Log.i("aas","-----------");
			contentFragments[1] = new ProductParametersFragment();
			contentFragments[1].setArguments(bundle);
			
			contentFragments[2] = new CustomerPromotionProductsFragment();
			contentFragments[2].setArguments(bundle);
			((CustomerPromotionProductsFragment) contentFragments[2])
					.setmProductItemClickListener(this);

		}

	}

	/**
	 * Packs the arguments for every tab fragment. These are pid, the product's customerId, the
	 * intro photo list, and the params only when present. Each photo URL is the intro photo path
	 * with its last four characters cut off, followed by the photo name. For example, a path of
	 * "pics/ab12" and a name "p1.png" give "pics/p1.png".
	 */
	private Bundle newArgmentBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("pid", pid);
		bundle.putString("customerId", mProduct.getCustomerId());
		ArrayList<String> photoes = new ArrayList<String>();
		if (!StringUtil.isEmpty(mProduct.getIntroPhotoPath())
				&& mProduct.getIntroPhotoes() != null
				&& mProduct.getIntroPhotoes().size() > 0) {
			String path = mProduct.getIntroPhotoPath();
			for (int i = 0; i < mProduct.getIntroPhotoes().size(); i++) {
				Log.i("aasa", " mProduct.getIntroPhotoes().get(i)="
						+ mProduct.getIntroPhotoes().get(i));
				String prefix = path.substring(0, path.length() - 4);
				Log.i("aasa", "path="+prefix);
				photoes.add(prefix + mProduct.getIntroPhotoes().get(i));
			}
		}
		// Always written, so a product without intro photos passes an empty list rather than none.
		bundle.putStringArrayList("photoes", photoes);

		if (mProduct.getParams() != null && mProduct.getParams().size() > 0) {
			bundle.putSerializable("params", (Serializable) mProduct.getParams());
		}
		return bundle;
	}

	@Override
	protected void initView() {
		ProcessController.createController("shopping").addCache(this);
		mContext = this;

		ViewGroup root = (ViewGroup) findViewById(R.id.root);

		int i = UnionApplication.SCREEN_WIDTH;
		pid = getIntent().getStringExtra("pid");
		mProductBean = new ProductBean(mContext, this,
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl, pid);
		mProductBean.getInfo("");

		View view = getLoadView();
		root.addView(view);

	}

	/**
	 * Builds the bottom bar, scaled against a 720-pixel-wide design. At w = 1080 the bar is
	 * 90*1080/720 = 135 px tall, each button is 200*1080/720 = 300 px wide and 135*4/5 = 108 px
	 * tall, and the cart button starts w*2/5 = 432 px from the left. The ids 1 to 4 are local to
	 * this bar: contactShop is 1, inShop 2, addShoppCart 3 and buyNow 4.
	 */
	private View getFooterView(int w) {
		RelativeLayout view = new RelativeLayout(mContext);

		view.setBackgroundColor(Color.WHITE);

		int baseWidth = 720;
		int headerHeight = 90 * w / baseWidth;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				headerHeight);
		view.setLayoutParams(param);

		int margins = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		int id = 1;
		TextView tv;

		// 掌柜
		tv = new TextView(mContext);
		tv.setTextSize(10f);
		Drawable drawable = getResources().getDrawable(
				R.drawable.call_1);

		tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		tv.setCompoundDrawablePadding(6);

		tv.setTextColor(Color.rgb(0x5e, 0x62, 0x68));

		tv.setText("掌柜");
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(margins, 0, 0, 0);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(tvParam);
		tv.setId(id++);
		view.addView(tv);
		contactShop = tv;
		
		contactShop.setOnClickListener(this);

		tv = new TextView(mContext);
		tv.setTextSize(10f);
		drawable = getResources().getDrawable(R.drawable.in_shop);

		tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		tv.setCompoundDrawablePadding(6);

		tv.setTextColor(Color.rgb(0x5e, 0x62, 0x68));

		tv.setText("进入店铺");
		tv.setGravity(Gravity.CENTER);
		tvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(60 * w / baseWidth, 0, 0, 0);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the shop entry to the right of contactShop, which has id 1.
		tvParam.addRule(RelativeLayout.RIGHT_OF, 1);
		tv.setLayoutParams(tvParam);
		tv.setId(id++);
		view.addView(tv);
		inShop = tv;
		inShop.setOnClickListener(this);

		Button btn = new Button(mContext);

		btn.setText("加入购物车");
		btn.setTextSize(14f);
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundResource(R.drawable.by_car);

		int btnW = 200 * w / baseWidth;

		tvParam = new RelativeLayout.LayoutParams(btnW, headerHeight * 4 / 5);
		tvParam.setMargins(w * 2 / 5, 0, 0, 0);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 2);
		btn.setLayoutParams(tvParam);
		btn.setId(id++);
		// INVISIBLE rather than GONE, so the cart button still takes up its space and buyNow,
		// anchored RIGHT_OF it (id 3), keeps its position.
		btn.setVisibility(View.INVISIBLE);
		view.addView(btn);

		btn.setOnClickListener(this);
		addShoppCart = btn;

		btn = new Button(mContext);

		btn.setText("立即购买");
		btn.setTextSize(14f);
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundResource(R.drawable.buy);

		tvParam = new RelativeLayout.LayoutParams(btnW, headerHeight * 4 / 5);
		tvParam.setMargins(10, 0, 0, 0);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParam.addRule(RelativeLayout.RIGHT_OF, 3);
		btn.setLayoutParams(tvParam);
		btn.setId(id++);
		view.addView(btn);
		buyNow = btn;

		btn.setOnClickListener(this);
		return view;
	}

	/**
	 * Transparent overlay with a back icon at the left and a home icon at the right, sized to the
	 * header dimension. Both icons route to onClick, where back also removes this activity from
	 * the "shopping" cache and home clears that cache.
	 */
	private View getTopView(int w) {
		RelativeLayout view = new RelativeLayout(mContext);

		view.setBackgroundColor(Color.TRANSPARENT);

		int headerHeight = (int) this.getResources().getDimension(
				R.dimen.header);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				headerHeight);
		view.setLayoutParams(param);

		int margins = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		ImageView tv = new ImageView(mContext);
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParam.setMargins(margins, 0, 0, 0);
		// 返回
		tv.setImageResource(R.drawable.icon_mall_productdetail_back);
		tv.setLayoutParams(tvParam);
		view.addView(tv);
		topBack = tv;
		topBack.setOnClickListener(this);

		tv = new ImageView(mContext);
		tvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		tv.setImageResource(R.drawable.icon_mall_productdetail_home);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParam.setMargins(0, 0, margins, 0);
		tv.setLayoutParams(tvParam);
		view.addView(tv);
		topHome = tv;
		topHome.setOnClickListener(this);

		return view;
	}

	/**
	 * Upper, scrolling half of the ScrollViewContainer. The views are stacked top to bottom: photo
	 * carousel, title and price block, address row, sales row, shop card, and the "keep dragging"
	 * divider that leads into the tabs below.
	 */
	private View getProductView(int w) {
		ScrollView mScrollView = new ScrollView(mContext);
		RelativeLayout.LayoutParams mScrollViewParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScrollView.setLayoutParams(mScrollViewParam);
		mScrollView.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout container = new LinearLayout(mContext);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(container);

		View productShowPhotoes = getProductShowPhotoView(w);
		container.addView(productShowPhotoes);

		container.addView(getProductTitle(w));
		container.addView(getProductActivity(w));
		container.addView(getProductComments(w));
		container.addView(getCustomerView(w));
		container.addView(getBtweenView(w));
		return mScrollView;
	}

	/**
	 * Title block. Its height budget h is 130/720 of the width less the padding; at w = 1080 with
	 * a padding of 30 that gives 195 - 30 = 165. The name gets 4/5 of the inner width and 2/3 of
	 * h, with at most two lines. The description sits below it, one line with an ellipsis. A price
	 * row is pinned to the bottom: current price, struck-through original price, and the credit
	 * badge.
	 */
	private View getProductTitle(int w) {
		int padding = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		int h = 130 * w / 720;

		Context mContext = this.mContext;
		RelativeLayout view = new RelativeLayout(mContext);
		view.setPadding(padding, padding / 2, padding, padding / 2);
		view.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		int id = 1;

		int width = w - padding * 2;
		h -= padding;

		mContext = this.mContext;

		TextView tvTitle;

		tvTitle = new TextView(mContext);

		tvTitle.setTextSize(14f);
		tvTitle.setTextColor(Color.rgb(34, 34, 34));
		tvTitle.setMaxLines(2);
		tvTitle.setText("商品名称");

		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
				4 * width / 5, 2 * h / 3);
		tvTitle.setLayoutParams(tvTitleParam);
		tvTitle.setId(id++);
		view.addView(tvTitle);

		pname = tvTitle;

		mContext = this.mContext;

		ImageView tv = new ImageView(mContext);

		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(tvParam);

		tv.setImageResource(R.drawable.share);
		tv.setId(id++);
		// The share icon is created but kept GONE; it still occupies id 2 in this block.
		tv.setVisibility(View.GONE);
		view.addView(tv);

		mContext = this.mContext;
		TextView tvDes = new TextView(mContext);

		tvDes.setBackgroundColor(Color.TRANSPARENT);
		tvDes.setTextSize(11f);
		tvDes.setTextColor(Color.rgb(205, 00, 00));
		tvDes.setGravity(Gravity.CENTER_VERTICAL);
		tvDes.setSingleLine();
		tvDes.setEllipsize(TruncateAt.END);
		tvDes.setText("");
		RelativeLayout.LayoutParams tvDesParam = new RelativeLayout.LayoutParams(
				3 * width / 5, LayoutParams.WRAP_CONTENT);
		tvDesParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		tvDesParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		tvDes.setLayoutParams(tvDesParam);

		tvDes.setId(id++);
		view.addView(tvDes);

		des = tvDes;

		mContext = this.mContext;
		RelativeLayout pricelayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams pricelayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pricelayoutParam.addRule(RelativeLayout.BELOW, tvDes.getId());
		pricelayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pricelayout.setLayoutParams(pricelayoutParam);
		pricelayout.setGravity(Gravity.BOTTOM);
		// 当前价格
		mContext = this.mContext;
		TextView tvSpecialPrice = new TextView(mContext);
		tvSpecialPrice.setTextSize(16f);
		tvSpecialPrice.setTextColor(Color.rgb(205, 00, 00));
		tvSpecialPrice.setSingleLine();
		tvSpecialPrice.setText("¥ 0.0");
		tvSpecialPrice.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams tvSpecialPriceParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvSpecialPriceParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvSpecialPrice.setLayoutParams(tvSpecialPriceParam);
		tvSpecialPrice.setId(id++);

		// 原价格
		mContext = this.mContext;
		TextView tvPrice = new TextView(mContext);
		tvPrice.setTextSize(12f);
		tvPrice.setTextColor(getResources().getColor(R.color.grey));
		tvPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvPrice.setSingleLine();
		// setFlags replaces every paint flag with the strike-through flag alone, rather than
		// adding it to the existing ones.
		tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvPrice.setText("¥0.0. 00.0");
		tvPrice.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams tvPriceParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPriceParam.addRule(RelativeLayout.RIGHT_OF, tvSpecialPrice.getId());
		tvPriceParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvPriceParam.setMargins(6, 0, 0, 0);
		tvPrice.setLayoutParams(tvPriceParam);
		tvPrice.setId(id++);

		mContext = this.mContext;
		TextView saleCount = new TextView(mContext);

		RelativeLayout.LayoutParams saleCountParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		saleCountParams.setMargins(100, 0, 0, 0);
		saleCountParams.addRule(RelativeLayout.RIGHT_OF, tvPrice.getId());
		saleCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		saleCount.setLayoutParams(saleCountParams);
		saleCount.setTextColor(Color.rgb(255, 255, 255));
		saleCount.setId(id++);
		saleCount.setTextSize(12f);
		saleCount.setSingleLine();
		// Placeholder only. putInfo hides this badge unless the product has solo credit, and
		// replaces its text.
		saleCount.setText("5000");
		saleCount.setGravity(Gravity.CENTER);
		saleCount.setBackground(this.mContext.getResources().getDrawable(
				R.drawable.bg_credit));

		pricelayout.addView(tvSpecialPrice);
		pricelayout.addView(tvPrice);
		pricelayout.addView(saleCount);
		view.addView(pricelayout);

		specialPrice = tvSpecialPrice;
		price = tvPrice;
		credit = saleCount;

		return view;
	}

	/**
	 * Address row, 105/720 of the width tall. The extra 50 px of left and bottom padding shift the
	 * text in and lift it above the 2 px divider that runs along the bottom edge. The text gets
	 * half of h minus the padding as its height.
	 */
	private View getProductActivity(int w) {
		int padding = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		int h = 105 * w / 720;

		Context mContext = this.mContext;
		RelativeLayout view = new RelativeLayout(mContext);
		view.setPadding(padding +50, padding / 2, padding, padding / 2+50);
		view.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				h);
		view.setLayoutParams(param);

		int id = 1;

		int width = w - padding * 2;
		int height = h - padding;

		mContext = this.mContext;

		TextView tv;

		tv = new TextView(mContext);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextSize(12f);
		tv.setTextColor(Color.rgb(150, 150, 150));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		// Placeholder text. putInfo replaces it with the product address, or hides the row when
		// there is none.
		tv.setText("示例省示例市示例大厦专柜门店A区");
		RelativeLayout.LayoutParams tvDesParam = new RelativeLayout.LayoutParams(
				width, height / 2);
		tv.setLayoutParams(tvDesParam);

		tv.setId(id++);
		view.addView(tv);
		textProductAddress = tv;

		mContext = this.mContext;
		View divider = new View(mContext);
		divider.setBackgroundColor(Color.parseColor("#D7D7D7"));
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				w, 2);
		param1.setMargins(0, 5, 0, 0);
		param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider.setLayoutParams(param1);
		view.addView(divider);
		
	
		return view;
	}

	/**
	 * Builds a white row with two fixed labels on the left and the sales count text right-aligned.
	 * titleH works out to w*35/720 + 20: 55 px at w = 720, and 52 + 20 = 72 px at w = 1080.
	 */
	private View getProductComments(int w) {
		int padding = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		int i = 300 * w / 720;

		LinearLayout item = new LinearLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setOrientation(LinearLayout.VERTICAL);

		int titleH = w * 55 / 720 - w * 20 / 720 + 20;
		RelativeLayout ll = new RelativeLayout(mContext);
		ll.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				w, titleH);
		ll.setLayoutParams(llParams);

		int id = 1;
		TextView tv;

		tv = new TextView(mContext);

		tv.setTextSize(11f);
		tv.setTextColor(Color.rgb(100, 104, 107));
		tv.setMaxLines(1);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText("商户级别");

		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				278 * w / 720 - padding, titleH);
		tvParam.setMargins(padding, 0, 0, 0);
		tv.setLayoutParams(tvParam);
		tv.setId(id++);
		ll.addView(tv);

		tv = new TextView(mContext);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextSize(11f);
		tv.setTextColor(Color.rgb(100, 104, 107));
		tv.setMaxLines(1);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		tv.setText("全国联保");
		RelativeLayout.LayoutParams tvParam1 = new RelativeLayout.LayoutParams(
				159 * w / 720,titleH);
		
		// id - 1 is the first label's id (1), so this label follows directly to its right.
		tvParam1.addRule(RelativeLayout.RIGHT_OF, id - 1);
		tv.setLayoutParams(tvParam1);
		tv.setId(id++);
		ll.addView(tv);

		// 销售件数
		tv = new TextView(mContext);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextSize(11f);
		tv.setTextColor(Color.rgb(100, 104, 107));
		tv.setMaxLines(1);
		tv.setSingleLine();
		tv.setText("已销售(0)笔");
		// This changes the margins of tvParam, which is the first label's LayoutParams object; the
		// sales text itself takes TvParam1 two lines below.
		tvParam.setMargins(padding+20, 0, 20, 0);
		tv.setLayoutParams(tvParam);

		RelativeLayout.LayoutParams TvParam1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, titleH);
		TvParam1.addRule(RelativeLayout.RIGHT_OF);
		tv.setPadding(0, 0, 24, 0);
		TvParam1.rightMargin=18;
		tv.setGravity(Gravity.RIGHT);
		tv.setLayoutParams(TvParam1);
		tv.setId(id++);
		ll.addView(tv);
		
		// Kept so that putInfo can write the real count, and move the text down by 15 px through
		// setTopMargin.
		tvSaledCount = tv;

		ImageView mImageView = new ImageView(mContext);
		mImageView.setVisibility(View.GONE);
		mImageView.setBackgroundColor(Color.TRANSPARENT);
		mImageView.setImageResource(R.drawable.customer_icon_favorite);
		RelativeLayout.LayoutParams ImageViewParam = new RelativeLayout.LayoutParams(
				159 * w / 720, titleH);
		mImageView.setScaleType(ScaleType.CENTER_INSIDE);
		mImageView.setLayoutParams(ImageViewParam);
		ImageViewParam
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mImageView.setId(id++);
		ll.addView(mImageView);
		
		item.addView(ll);

		return item;
	}

	/**
	 * Builds one comment row for a list. A round default avatar sits at the top left, the member
	 * name is aligned to the avatar's height on its right, and the content (at most two lines)
	 * spans below them. A CommentViewHolder stored as the row's tag gives direct access to the
	 * three views. The AbsListView LayoutParams mean the row is meant to be placed inside a list
	 * view.
	 */
	private ViewGroup getCommentItemView(int w) {
		int id = 1;
		int padding = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		CommentViewHolder holder = new CommentViewHolder();

		RelativeLayout item = new RelativeLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setPadding(padding, 0, padding, 0);

		ImageView icon = new ImageView(mContext);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.default_ads);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bt = bd.getBitmap();
		icon.setImageBitmap(BMapUtil.toRoundBitmap(bt));

		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setScaleType(ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(
				padding * 2, padding * 2);
		icon.setLayoutParams(iconParam);
		icon.setId(id++);
		item.addView(icon);
		holder.icon = icon;

		TextView memberName = new TextView(mContext);
		memberName.setTextSize(15f);
		memberName.setTextColor(Color.rgb(118, 118, 118));
		memberName.setBackgroundColor(Color.TRANSPARENT);
		memberName.setGravity(Gravity.CENTER_VERTICAL);
		memberName.setSingleLine();
		RelativeLayout.LayoutParams memberNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, padding * 2);
		memberNameParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		memberNameParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
		memberNameParams.addRule(RelativeLayout.ALIGN_BOTTOM, icon.getId());
		memberNameParams.setMargins(padding, 0, padding, 0);
		memberName.setLayoutParams(memberNameParams);
		memberName.setId(id++);
		item.addView(memberName);
		holder.tvMemberName = memberName;

		TextView content = new TextView(mContext);
		content.setTextSize(14f);
		content.setTextColor(Color.rgb(49, 57, 67));
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setMaxLines(2);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
				w - 26, LayoutParams.WRAP_CONTENT);
		contentParam.setMargins(0, 10, 0, 0);
		contentParam.addRule(RelativeLayout.ALIGN_LEFT, icon.getId());
		contentParam.addRule(RelativeLayout.ALIGN_RIGHT, memberName.getId());
		contentParam.addRule(RelativeLayout.BELOW, icon.getId());
		content.setLayoutParams(contentParam);
		content.setId(id++);
		item.addView(content);
		holder.tvContent = content;

		AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(
				w, LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(itemParam);

		item.setTag(holder);

		return item;
	}

	/**
	 * Shop card: the logo at top left, the shop name beside it, three rating labels each one third
	 * of the width in a row under the logo, and the inShop2 bar below them. At w = 1080 the logo
	 * is 96*1080/720 = 144 px, the name is 72 px tall, and the labels are 360 x 72 px.
	 */
	private View getCustomerView(int w) {
		int padding = (int) this.getResources().getDimension(
				R.dimen.padding_content);

		int h = 250 * w / 720 + 50;

		Context mContext = this.mContext;

		RelativeLayout item = new RelativeLayout(mContext);

		item.setLayoutParams(new LinearLayout.LayoutParams(w, h));

		item.setBackgroundColor(Color.WHITE);

		int id = 1;

		ImageView iv;
		TextView tv;

		iv = new ImageView(mContext);
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		logoW  = ((w * 96 / 720));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(logoW,logoW );
		param.setMargins(padding, padding, 0, 0);
		iv.setId(id++);
		iv.setLayoutParams(param);
		item.addView(iv);
		customerLogo = iv;

		tv = new TextView(mContext);
		tv.setText("");
		tv.setTextSize(16f);
		tv.setSingleLine(true);
		tv.setEllipsize(TruncateAt.END);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.rgb(60, 65, 68));
		// The name fills what is left of the row after the logo and two paddings; a long name is
		// cut off with an ellipsis.
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(w - padding - logoW - padding, logoW / 2);
		param1.addRule(RelativeLayout.ALIGN_TOP, iv.getId());
		param1.addRule(RelativeLayout.RIGHT_OF, iv.getId());
		param1.leftMargin = (padding);
		tv.setLayoutParams(param1);
		customerName = tv;
		tv.setId(id++);
		item.addView(tv);

		tv = new TextView(mContext);
		tv.setText("描述相符");
		tv.setTextSize(10f);
		tv.setTextColor(Color.rgb(139, 139, 139));
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(w / 3, logoW / 2);
		param2.addRule(RelativeLayout.BELOW, iv.getId());
		tv.setLayoutParams(param2);
		tv.setId(id++);
		item.addView(tv);

		tv = new TextView(mContext);
		tv.setText("服务态度");
		tv.setTextSize(10f);
		tv.setTextColor(Color.rgb(139, 139, 139));
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(w / 3, logoW / 2);
		// Chains this label to the right of the previous one (id - 1) and aligns their tops, so
		// the three labels form a single row.
		param3.addRule(RelativeLayout.RIGHT_OF, id - 1);
		param3.addRule(RelativeLayout.ALIGN_TOP, id - 1);

		tv.setLayoutParams(param3);
		tv.setId(id++);
		item.addView(tv);

		tv = new TextView(mContext);
		tv.setText("发货速度");
		tv.setTextSize(10f);
		tv.setTextColor(Color.rgb(139, 139, 139));
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(w / 3, logoW / 2);
		param4.addRule(RelativeLayout.RIGHT_OF, id - 1);
		param4.addRule(RelativeLayout.ALIGN_TOP, id - 1);

		tv.setLayoutParams(param4);
		tv.setId(id++);
		item.addView(tv);

		int btnW = (w - padding * 2 - 10) / 2;
		int btnH = w * 68 / 720;

		LinearLayout ll = new LinearLayout(mContext);
		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, btnH);

		// below the "描述相符" label (id 3)
		param5.addRule(RelativeLayout.BELOW, 3);

		param5.addRule(RelativeLayout.CENTER_HORIZONTAL);

		param5.setMargins(20, 0, 20, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundResource(R.drawable.content_bg);
		ll.setGravity(Gravity.CENTER);
		ll.setId(id++);
		ll.setLayoutParams(param5);

		ImageView ic = new ImageView(mContext);
		LinearLayout.LayoutParams ic_Params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ic.setImageDrawable(getResources().getDrawable(
				R.drawable.shopping_bt_home));
		ic.setLayoutParams(ic_Params);
		
		ll.addView(ic);
		
		tv = new TextView(mContext);
		tv.setTextSize(14f);
		tv.setText("进店逛逛");

		tv.setPadding(50, 0, 0, 0);
		tv.setTextColor(Color.rgb(94, 99, 109));
		RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(param8);
		
		ll.addView(tv);
		
		item.addView(ll);
		// The whole bar is clickable, and onClick treats it exactly like the footer's inShop.
		inShop2 = ll;
		ll.setOnClickListener(this);
		// hidden 进店逛逛 button
		Button btn = new Button(mContext);
		btn.setVisibility(View.GONE);
		btn.setBackgroundResource(R.drawable.content_bg);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(14f);
		btn.setText("进店逛逛");
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_bt_home, 0, 0, 0);

		btn.setTextColor(Color.rgb(94, 99, 109));
		RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(
				btnW, btnH);
		param7.setMargins(10, 0, 0, 0);
		param7.addRule(RelativeLayout.ALIGN_TOP, ll.getId());
		param7.addRule(RelativeLayout.RIGHT_OF, ll.getId());
		btn.setLayoutParams(param7);
		btn.setId(id++);
		item.addView(btn);
		btn.setOnClickListener(this);

		return item;
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				doBack();
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}

		}
	}

	private BackHandledFragment mBackHandedFragment;

	/**
	 * Divider between the summary and the tabs: a text hint with a grey 2 px line on each side. At
	 * w = 1080 the text is 250*1080/720 = 375 px wide and each line is (1080 - 375)/2 = 352 px.
	 */
	private View getBtweenView(int w) {

		Context mContext = this.mContext;

		LinearLayout item = new LinearLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		int h = 100 * w / 720;
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(new LinearLayout.LayoutParams(
				w, h));

		int textW = w * 250 / 720;
		int lineW = (w - textW) / 2;

		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line.setLayoutParams(new LinearLayout.LayoutParams(lineW, 2));
		item.addView(line);

		TextView tv = new TextView(mContext);
		tv.setTextSize(10f);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(152, 152, 152));
		tv.setText("继续拖动，查看图文详情");
		tv.setLayoutParams(new LinearLayout.LayoutParams(textW,
				LayoutParams.WRAP_CONTENT));
		item.addView(tv);

		View line1 = new View(mContext);
		line1.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line1.setLayoutParams(new LinearLayout.LayoutParams(lineW, 2));

		item.addView(line1);

		return item;
	}

	/**
	 * Tab strip. Tab titles get ids 1 to 3 and their indices as tags; each tab after the first is
	 * placed RIGHT_OF the one before. A red indicator sits just below the titles. The tab width
	 * textW comes from the pixel width of the first title at text size 14, scaled by screen
	 * density plus 0.5. Any fraction adds 10 px: 168.5 becomes 168 + 10 = 178. The leftover width
	 * is split into six equal margins, one on each side of each tab. At w = 1080 that is (1080 -
	 * 534)/6 = 91 px.
	 */
	private View getTitleView(int w) {
		int h = 110 * w / 720;
		int indicateH = 10 * w / 720;
		this.tabs = new RelativeLayout(this);
		tabs.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams rgParam = new LinearLayout.LayoutParams(w, h);

		int itemH = 80 * w / 720;

		TextPaint paint = new TextPaint();
		paint.setTextSize(14);
		float cw = paint.measureText("图文详情");
		cw = cw * this.getResources().getDisplayMetrics().density + 0.5f;
		int textW = (int) cw;
		if (cw > textW) {
			textW += 10;
		}
		int padding = (w - textW * 3) / 6;

		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(this);
			title.setBackgroundColor(Color.TRANSPARENT);
			title.setTextSize(14f);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#08202B"));
			ColorStateList colorList = getResources().getColorStateList(
					R.color.customer_table_title);
			title.setTextColor(colorList);
			title.setText(titles[i]);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, itemH);
			param.setMargins(padding, 0, padding, 0);
			title.setLayoutParams(param);
			title.setId(i + 1);
			if (i != 0) {
				param.addRule(RelativeLayout.RIGHT_OF, i);
			}
			// tabClickListener reads this tag back to learn which tab was tapped.
			title.setTag(i);
			title.setOnClickListener(tabClickListener);

			tabs.addView(title);
		}

		indicateView = new View(this);
		indicateView.setBackgroundColor(Color.parseColor("#cd0000"));

		RelativeLayout.LayoutParams indicateViewParam = new RelativeLayout.LayoutParams(
				textW, indicateH);
		indicateViewParam.setMargins(padding, itemH, 0, 0);
		indicateViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicateView.setLayoutParams(indicateViewParam);
		tabs.addView(indicateView);

		tabs.setLayoutParams(rgParam);
		return tabs;
	}

	/**
	 * Common path for tab taps and pager swipes. Every child of tabs except the one at index is
	 * enabled, and that one is disabled. The indicator jumps to the selected child's x position,
	 * and the pager and contentView are told the new index. Indices outside the child count are
	 * ignored.
	 */
	private void setTableIndex(int index) {
		if (index < tabs.getChildCount()) {
			View item;
			View selectItem = null;
			for (int i = 0; i < tabs.getChildCount(); i++) {
				item = tabs.getChildAt(i);
				boolean z = (index != i);
				if (!z) {
					selectItem = item;
				}
				item.setEnabled(z);
			}

			indicateView.setX(selectItem.getX());

			mViewPager.setCurrentItem(index);
			contentView.currentIndex = index;
		}
	}

	/**
	 * Photo carousel, 600/720 of the width tall (900 px at w = 1080). putInfo fills it with URLs
	 * or a default background.
	 */
	private View getProductShowPhotoView(int w) {
		mProductShowPhotoesView = new ProductShowPhotoesView(
				ProductDetailActivity.this);
		int h = w * 600 / 720;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		mProductShowPhotoesView.setLayoutParams(param);

		return mProductShowPhotoesView;
	}

	/**
	 * Tab area sized to fill one screen below the scrolled-off summary. Its height is the screen
	 * height minus the status bar and the footer's height and margins. The pager gets that height
	 * less the tab strip's. For example, a 1920 px screen with a 75 px status bar and a 135 px
	 * footer leaves 1710 px, and a 165 px tab strip leaves 1545 px for the pager. footerView must
	 * already exist when this runs.
	 */
	private View getContentView() {

		int w = UnionApplication.SCREEN_WIDTH;
		int h = UnionApplication.SCREEN_HEIGHT;
		h -= ViewUtil.getStatusHeight((Activity) mContext);
		RelativeLayout.LayoutParams footerViewParam = (RelativeLayout.LayoutParams) this.footerView
				.getLayoutParams();
		h -= footerViewParam.bottomMargin + footerViewParam.topMargin
				+ footerViewParam.height;

		contentView = new MyLinearLayout(mContext);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams contentViewParam = new RelativeLayout.LayoutParams(
				w, h);

		contentView.setLayoutParams(contentViewParam);

		View titleView = getTitleView(w);
		contentView.addView(titleView);
		LinearLayout.LayoutParams TitleViewParam = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		h -= TitleViewParam.bottomMargin + TitleViewParam.topMargin
				+ TitleViewParam.height;

		mViewPager = new ViewPager(ProductDetailActivity.this);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams contentsParam = new LinearLayout.LayoutParams(
				w, h);

		mViewPager.setOnPageChangeListener(pageChangerListener);
		// The pager gets a fixed resource id, as FragmentPagerAdapter builds its fragment tags
		// from the container id.
		mViewPager.setId(R.id.product_detail_viewpage);
		mViewPager.setLayoutParams(contentsParam);
		contentView.addView(mViewPager);

		return contentView;
	}

	/**
	 * Gives direct access to one comment row's three views. getCommentItemView stores an instance
	 * as the row's tag.
	 */
	class CommentViewHolder {

		TextView tvMemberName;
		TextView tvContent;
		ImageView icon;

	}

	/**
	 * Returns the prebuilt fragments in contentFragments by position, so mViewPager can only be
	 * given this adapter after initFragemts has run.
	 */
	private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.log("TabsFragmentPagerAdapter", position + "");
			return contentFragments[position];
		}

		@Override
		public int getCount() {
			return contentFragments.length;
		}

	}

	private OnPageChangeListener pageChangerListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip and indicator in step with swipes; setCurrentItem on the page
			// that is already current does not change the page.
			setTableIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in getTitleView, unboxed here.
			int index = (int) v.getTag();
			setTableIndex(index);
		}
	};

	/**
	 * Uses the variants that came with the product when there are any, and opens the picker at
	 * once. Otherwise it requests them under the "Detail" tag, and onCompelete opens the picker
	 * when they arrive.
	 */
	private void showProductDetail() {
		mProductDetails = mProduct.getmProductDetails();
		if (mProductDetails != null && mProductDetails.size() > 0) {
			showDetailProductsDialog();
		} else {
			getDetailProducts();

		}

	}

	private void addToShopCart() {

	}

	/**
	 * Opens a new ShoppingFramentDown each time, with the current mProductDetails under the
	 * "datas" key and this activity as its listener. It replaces the dilog reference that ok and
	 * cancel dismiss.
	 */
	private void showDetailProductsDialog() {
		dilog = new ShoppingFramentDown();

		Bundle b = new Bundle();
		b.putSerializable("datas", (Serializable) mProductDetails);
		dilog.setListener(this);
		dilog.setArguments(b);

		dilog.show(getSupportFragmentManager(), "dialog");
	}

	private void getDetailProducts() {
		mProductBean.getDetailProducts("Detail");
	}

	/**
	 * Dials the shop's mobile number. When there is no customer, or the number does not pass
	 * StringUtil.isPhoneNumber, a toast is shown and nothing is dialled. ACTION_VIEW with a tel:
	 * URI opens the dialer with the number already filled in, rather than placing the call.
	 */
	private void call() {
		if (mCustomer == null
				|| !StringUtil.isPhoneNumber(mCustomer.getMobilePhone())) {
			showToastMessage("这家伙没有留下联系方式");
			return;
		}
		String tel = mCustomer.getMobilePhone();
		if (StringUtil.isPhoneNumber(tel)) {
			// 用intent启动拨打电话
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(inShop) || v.equals(inShop2)) {

			ProcessController.createController("shopping").addCache(this);
			CustomerInfoActivity.launch(this, mProduct.getCustomerId());
			return;
		} else if (v.equals(contactShop)) {
			call();
		} else if (v.equals(topBack)) {
			ProcessController.createController("shopping")
					.removeCache(this);

			doBack();
		} else if (v.equals(header_left1)) {
			doBack();
		} else if (v.equals(topHome)) {
			ProcessController.clearController("shopping");
			doBack();
		} else if (v.equals(buyNow)) {
			if (!UnionApplication.isLogin()) {
				ProcessController.clearController("shopping");
				UnionApplication.goLogin(this);
				doBack();
				return;
			}
			buyNowFlag = true;
			showProductDetail();
		} else if (v.equals(addShoppCart)) {
			buyNowFlag = false;
			showProductDetail();
		}

		super.onClick(v);
	}

	/**
	 * Copies the loaded product and customer into the views built by loadDataView, so it must run
	 * after them. Each carousel URL is the show photo path with its last six characters removed,
	 * plus the photo name, passed through Picture_Address.Get_Format. A path shorter than six
	 * characters makes substring throw, and then the whole path is used as the prefix. With no
	 * photos the carousel just shows a default image.
	 */
	private void putInfo() {
		List<String> showPhotoes = mProduct.getShowPhotoes();

		String showPhotoPath = mProduct.getShowPhotoPath();

		if (!StringUtil.isEmpty(showPhotoPath) && showPhotoes != null
				&& showPhotoes.size() > 0) {
			List<String> strs = new ArrayList<String>();
			for (int i = 0; i < showPhotoes.size(); i++) {
					Log.i("aasas", "showPhotoes.get(i)="+showPhotoes.get(i));
				String prefix;
				try {
					prefix = showPhotoPath.substring(0,
							showPhotoPath.length() - 6);
				} catch (Exception e) {
					prefix = showPhotoPath;
				}
				Log.i("aasas", "showPhotoPath="+prefix);
				url_s=Picture_Address.Get_Format(prefix + showPhotoes.get(i),Picture_Address.Product_Details_Display_Carousel_Figure,
						showPhotoes.get(i));
				Log.i("aasas", "showPhotoPath="+url_s);
				strs.add(url_s);
			}

			mProductShowPhotoesView.setUrls(strs);
			mProductShowPhotoesView.notifyDataChanged();
		} else {

			mProductShowPhotoesView
					.setBackgroundResource(R.drawable.shopping_default_img);
		}
		pname.setText(mProduct.getpName());
		des.setText(mProduct.getDes());
		String sp = StringUtil.formatMoneyNoFlag(mProduct.getSpecialPrice(), 2);
		String p = StringUtil.formatMoneyNoFlag(mProduct.getPrice(), 2);

		// Prices are compared after formatting to two decimals. When they match, only one price is
		// shown and the struck-through original is hidden. For example, 9.9 and 9.90 both become
		// the same string, so no old price appears.
		if (sp.equals(p)) {
			price.setVisibility(View.GONE);
			specialPrice.setText("¥ " + p);
		} else {
			price.setVisibility(View.VISIBLE);
			specialPrice.setText("¥ " + sp);
		}
		price.setText("¥ " + p);
		credit.setVisibility(mProduct.getSoloCredit() > 0 ? View.VISIBLE
				: View.GONE);
		credit.setText("积");
		if (mCustomer != null) {
			String path = mCustomer.getLogo();
			
			if (!StringUtil.isEmpty(path) && path.length() > 0) {
				// index points just past "Advert" and the character after it. For
				// "x/Advert/logo.png" that is 2 + 6 + 1 = 9, which splits the path into
				// "x/Advert/" and "logo.png". Both pieces are joined back before being passed to
				// Get_Format, so a_url is built from the full path.
				int index = path.indexOf("Advert") + "Advert".length() + 1;

				String resize = path.substring(0, index)
						+ UnionApplication.getImgSize(1)
						+ path.substring(index, path.length());
				a_url = Picture_Address.Get_Format(
						path.substring(0, index)
								+ path.substring(index, path.length()),
								Picture_Address.Product_shanghu, path.substring(0, index)
						+ path.substring(index, path.length()));
			}
			
			// The logo is loaded at logoW by logoW, with default_brands shown while it loads and
			// if loading fails.
			ImageUtils.getInstace(mContext).display(customerLogo, a_url,
					logoW, logoW, R.drawable.default_brands,
					R.drawable.default_brands);
		}
		customerName.setText(mProduct.getCustomerName());
		String productAddress = mProduct.getProductAddress();

		// An empty address hides the address row; the fallback text is set but stays hidden.
		if (StringUtil.isEmpty(productAddress)) {
			productAddress = "就在小店里";
			textProductAddress.setText(productAddress);
			textProductAddress.setVisibility(View.GONE);
		} else {

			textProductAddress.setText(productAddress);
			textProductAddress.setVisibility(View.VISIBLE);
		}
		
		// A missing pay count is shown as "0".
		String PayCount = mProduct.getPayCount();
		if(StringUtil.isEmpty(PayCount)){
			PayCount = "0";
		}
		tvSaledCount.setText("已销售("+PayCount+")笔");
		setTopMargin(tvSaledCount, 15);
		
	}

	/**
	 * Replaces only the top margin and keeps the other three. The view's LayoutParams must be
	 * MarginLayoutParams, which holds for the RelativeLayout and LinearLayout params used in this
	 * class.
	 */
	public static void setTopMargin(View view, int topMargin) {
		MarginLayoutParams layParams = (MarginLayoutParams) view
				.getLayoutParams();
		layParams.setMargins(layParams.leftMargin, topMargin,
				layParams.rightMargin, layParams.bottomMargin);
		view.setLayoutParams(layParams);
	}

	@Override
	public void onCompelete(String tag, Object result) {
		cancelProgress();
		if (tag.equals("Detail")) {
			if (result != null) {
				mProductDetails = ProductDetail.onParse((JSONArray) result);
			}
			showDetailProductsDialog();
		} else if (tag.equals("AddProductToShoppingCart")) {
			showToastMessage("购物车商品添加成功");
		} else {

			loadDataView();

			JSONObject json = (JSONObject) result;
			mProduct = new Product(json);

			JSONObject customerJson = json.optJSONObject("joinCustomer");
			// When both objects exist, the "SesntBpCustomer" mobile number is copied into the
			// customer JSON. Customer.onParseResponse then reads it, and call dials it.
			JSONObject senentCustomerJson = json.optJSONObject("SesntBpCustomer");
			if(senentCustomerJson!=null && customerJson!=null)
			{
				try {
					customerJson.put("MobilePhone", senentCustomerJson.optString("MobilePhone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mCustomer = Customer.onParseResponse(customerJson);

			initFragemts();

			if (mProduct != null) {
				putInfo();

				mViewPager.setAdapter(new TabsFragmentPagerAdapter(
						getSupportFragmentManager()));
				setTableIndex(0);
			}

		}

	}

	@Override
	public void onError(String tag, String errorCode, String errorMessage) {
		cancelProgress();
		if (tag.equals("Detail")) {
			showToastMessage("无法获取产品详细信息,不能购买");
		} else if (tag.equals("AddProductToShoppingCart")) {
			showToastMessage("购物车商品添加失败," + errorMessage);
		} else {
			showToastMessage("无法获取产品信息");
		}

	}

	@Override
	public void onStart(String tag) {
		if (tag.equals("Detail")) {
			showProgress("正在获取信息");
		} else if (tag.equals("AddProductToShoppingCart")) {
			showProgress("正在将商品加入购物车");
		} else {
			showProgress("正在获取信息");
		}

	}

	@Override
	public void ok(Object result, int num) {
		dilog.dismiss();

		if (result == null) {
			showToastMessage("该商品信息不完整不能购买");
		} else {
			ProductDetail p = (ProductDetail) result;
			if (!UnionApplication.isLogin()) {
				showToastMessage("还未登录，请先登录");
			} else {

				if (buyNowFlag == false) {
					addShoppingCard(p.getDetailPid(), num);
				} else {
					ConfirmOrderActivity.lanuch(this, 2, mCustomer, mProduct, p, num);
				}
			}
		}

	}

	@Override
	public void showError(String storageCount) {
		showToastMessage("当前库存仅有" + storageCount + "件");
	}

	/**
	 * num goes out as a string. The result comes back to onCompelete or onError under the
	 * "AddProductToShoppingCart" tag.
	 */
	private void addShoppingCard(String detailPid, int num) {
		getShoppingCartBean().add("AddProductToShoppingCart", detailPid,
				num + "");
	}

	/**
	 * Created the first time the cart is used, against the same business area account and mall URL
	 * as ProductBean, and reused for later adds.
	 */
	private ShoppingCartBean getShoppingCartBean() {
		if (mShoppingCartBean == null) {
			mShoppingCartBean = new ShoppingCartBean(mContext, this,
					UnionApplication.getBusinessAreaAccountID(),
					UnionApplication.mallUrl);
		}
		return mShoppingCartBean;
	}

	@Override
	public void cancel() {
		dilog.dismiss();

	}

	@Override
	public void onMoreClick(Object o) {

	}

	@Override
	public void onItemClick(Object o) {
		if (o instanceof Product) {
			Product p = (Product) o;
			ProductDetailActivity.lanuch(ProductDetailActivity.this,
					p.getPid());
		}

	}

	@Override
	public void onAddCart(Object o) {
		
	}
}
