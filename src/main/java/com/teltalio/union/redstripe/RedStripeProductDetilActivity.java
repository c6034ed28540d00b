/*
 * Shows one product's detail screen, built entirely in code once the product data arrives.
 * initView reads the product id, puts up a loading view and asks ProductBean for the product;
 * onCompelete then rebuilds the root layout, fills it through putInfo and attaches the photo and
 * parameter fragments to a tabbed ViewPager. The tab strip and the pager keep each other in sync
 * through setTableIndex. Buying goes through showProductDetail: variants come from the product or
 * from a "Detail" request, are chosen in a ShoppingFramentDown dialog (or picked directly when
 * there is one plain variant), and ok() then opens the purchase screen or adds to the cart. Bean
 * callbacks are told apart by their tag string.
 */
package com.teltalio.union.redstripe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.teltalio.union.Shopping.product.MyLinearLayout;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.Shopping.product.ProductParametersFragment;
import com.teltalio.union.Shopping.product.ProductPhotoesFragment;
import com.teltalio.union.address.ScrollViewContainer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.view.ProductShowPhotoesView;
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

public class RedStripeProductDetilActivity extends
							BaseFragmentActivity implements BeanListener,
							ShoppingFramentDown.ShoppingFramentDownListener,ProductItemClickListener {

	/**
	 * Starts this screen; initView reads back the "pid" and "type" extras, and a type of "1" gives
	 * the rebuilt page a grey background.
	 */
	public static void lanuch(Context context,String pid,String type) {
		Intent intent = new Intent(context, RedStripeProductDetilActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_red_stripe_product_detil;
	}

	private View header_left1;
	private View footerView;
	private MyLinearLayout contentView;
	private ViewPager mViewPager;
	private Fragment[] contentFragments;
	private ProductShowPhotoesView mProductShowPhotoesView;
	private Context mContext;
	private TextView pname;
	private TextView des;
	private TextView price;

    private ImageView customerLogo;
    private ViewGroup tabs;
	private final String[] titles = { "图文详情", "产品参数" };

	private View loadView = null;

	/**
	 * The loading view is inflated once and reused; when it already exists it is detached from its
	 * current parent first, because a view can only be added to one parent at a time.
	 */
	private View getLoadView() {

		if (loadView == null) {
			loadView = getLayoutInflater().inflate(R.layout.mall_loading_back,
					null);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			loadView.setLayoutParams(param);
			header_left1 = loadView.findViewById(R.id.header_left1);
			// The back control inside the loading view lets the user leave before data arrives;
			// onClick maps it to doBack.
			header_left1.setOnClickListener(this);
		} else {
			ViewGroup parent = (ViewGroup) loadView.getParent();
			parent.removeView(loadView);
		}
		return loadView;
	}

	/**
	 * Runs when product info arrives: removeAllViews drops the loading view, then the footer, the
	 * scrolling content and the floating top bar are added.
	 */
	private void loadDataView() {
		// Sequential ids let RelativeLayout rules refer to siblings: footer gets 1, the scroll
		// container 2, the product block 3, the tabbed content 4 and the top bar 5.
		int id = 1;
		int width = UnionApplication.SCREEN_WIDTH;
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.removeAllViews();
		if(type!=null&&type.equals("1")){
			root.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		// The footer must exist before getContentView runs, because that method subtracts the
		// footer's height from the screen height.
		footerView = getFooterView(width);
		((RelativeLayout.LayoutParams) footerView.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerView.setId(id++);
		root.addView(footerView);

		ScrollViewContainer content = new ScrollViewContainer(mContext);
		content.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Keeping the content above the footer means the buy button never covers scrolled content.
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

		/**
		 * 总出现的悬浮头部
		 */
		root.addView(content);
		// The top bar is added last, so it draws over the scrolling content as a floating header.
		View topView = getTopView(width);
		((RelativeLayout.LayoutParams) topView.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topView.setId(id++);
		root.addView(topView);
	}

	/**
	 * Built once; both fragments get the same argument Bundle, so mProduct must already be parsed
	 * when this runs.
	 */
	private void initFragemts() {
		if (contentFragments == null) {
			Bundle bundle = newArgmentBundle();
			contentFragments = new Fragment[2];
			contentFragments[0] = new ProductPhotoesFragment();
			contentFragments[0].setArguments(bundle);
			contentFragments[1] = new ProductParametersFragment();
			contentFragments[1].setArguments(bundle);

		}
	}

	/**
	 * Each intro photo URL is the shared path plus the file name, for example path "a/" and name
	 * "b.jpg" give "a/b.jpg"; with no path or no names the list stays empty but is still put in
	 * the bundle.
	 */
	private Bundle newArgmentBundle(){
		Bundle bundle =new Bundle();
		bundle.putString("pid", pid);
		bundle.putString("customerId", mProduct.getCustomerId());
		ArrayList<String> photoes =  new ArrayList<String>();
		if (!StringUtil.isEmpty(mProduct.getIntroPhotoPath())) {
			if(mProduct.getIntroPhotoes() != null && mProduct.getIntroPhotoes().size()>0){
				String path = mProduct.getIntroPhotoPath();
				for (int i = 0; i < mProduct.getIntroPhotoes().size(); i++) {
					photoes.add(path+ mProduct.getIntroPhotoes().get(i));
				}
			}
		}
		bundle.putStringArrayList("photoes", photoes);
		if(mProduct.getParams() != null && mProduct.getParams().size()>0)
			bundle.putSerializable("params", (Serializable)mProduct.getParams());
		return bundle ;
	}

	@Override
	protected void initView() {
		// Registers this activity in the "red" controller cache; the home button later clears that
		// controller.
		ProcessController.getController("red").addCache(this) ;
		mContext = this;
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		int width = UnionApplication.SCREEN_WIDTH;
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		type = intent.getStringExtra("type");
		mProductBean = new ProductBean(mContext, this,
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.mallUrl, pid);
		// Starts the product-info request; its reply reaches onCompelete under a tag that is
		// neither "Detail" nor "AddProductToShoppingCart", so it takes the page-building branch.
		mProductBean.getInfo("");
		root.addView(getLoadView());
	}

	/**
	 * 初始化底部按钮
	 *
	 * @param w
	 * @return
	 */
	private View getFooterView(int w) {
		RelativeLayout view = new RelativeLayout(mContext);
		view.setBackgroundColor(Color.WHITE);
		int baseWidth = 720;
		// Height scales from a 720-pixel design: at a 1080-pixel screen width the footer is
		// 1080*90/720 = 135 pixels tall.
		int headerHeight = w * 90 / baseWidth;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				headerHeight);
		view.setLayoutParams(param);
		Button buyNow = new Button(mContext);
		buyNow.setText("立即购买");
		buyNow.setTextSize(14);
		buyNow.setGravity(Gravity.CENTER);
		buyNow.setBackgroundResource(R.drawable.redstripe_ok);
		RelativeLayout.LayoutParams buyNowParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buyNowParam.setMargins(0, 0, 0, 0);
		buyNowParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		buyNow.setLayoutParams(buyNowParam);
		view.addView(buyNow);
		buyNow.setOnClickListener(clickListener);
		return view;
	}
	/**
	 * The footer button always starts the buy-now flow, so ok() will open the purchase screen
	 * rather than add to the cart.
	 */
	OnClickListener   clickListener=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			buyNowFlag=true;
			showProductDetail();
		}
	};
	/**
	 * 初始化头部
	 *
	 * @param w
	 * @return
	 */
	private View topBack;

	private View getTopView(int w) {

		RelativeLayout topView = new RelativeLayout(mContext);
		topView.setBackgroundColor(Color.TRANSPARENT);
		int headerHeight = (int) getResources().getDimension(R.dimen.header);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				headerHeight);
		topView.setLayoutParams(param);

		// The same content padding offsets the back icon from the left edge and the home icon from
		// the right edge.
		int margins = (int) getResources().getDimension(R.dimen.padding_content);

		ImageView back = new ImageView(mContext);
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParam.addRule(RelativeLayout.CENTER_VERTICAL);
		backParam.setMargins(margins, 0, 0, 0);
		back.setImageResource(R.drawable.icon_mall_productdetail_back);
		back.setLayoutParams(backParam);
		topView.addView(back);
		topBack = back;
		topBack.setOnClickListener(this);

		ImageView home = new ImageView(mContext);
		RelativeLayout.LayoutParams homeParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		home.setImageResource(R.drawable.icon_mall_productdetail_home);
		homeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homeParam.addRule(RelativeLayout.CENTER_VERTICAL);
		homeParam.setMargins(0, 0, margins, 0);
		home.setLayoutParams(homeParam);
		topView.addView(home);
		topHome = home;
		topHome.setOnClickListener(this);

		return topView;
	}

	/**
	 * 初始滚动产品视图内容
	 *
	 * @param w
	 * @return
	 */
	private View getProductView(int w) {

		ScrollView mScrollView = new ScrollView(mContext);
		RelativeLayout.LayoutParams mScrollViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mScrollView.setLayoutParams(mScrollViewParam);
		mScrollView.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout container = new LinearLayout(mContext);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(container);

		container.addView(getProductShowPhotoView(w));

		container.addView(getProductTitle(w));

        container.addView(getCustomerView(w));
		container.addView(getBtweenView(w));

		return mScrollView;
	}

    private View getProductTitle(int w) {
		int margins = (int) getResources().getDimension(R.dimen.padding_content);
		// Block height also scales from 720: at w=720 it is 130, minus one margin for the padding,
		// and the title takes 2/3 of that and 4/5 of the inner width.
		int h = w * 130 / 720;
		RelativeLayout view = new RelativeLayout(mContext);
		view.setPadding(margins, margins / 2, margins, margins / 2);
		view.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		int id =1; // 用于约束
		int width =w -2*margins;
		h = h -margins;

		TextView tvTitle = new TextView(mContext);
		tvTitle.setTextSize(14);
		tvTitle.setTextColor(Color.rgb(34, 34, 34));
		tvTitle.setMaxLines(2);
		tvTitle.setText("商品名称");

		int titleW = width *4/5;
		int titleH = h*2/3;

		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
				titleW, titleH);
		tvTitle.setLayoutParams(tvTitleParam);
		tvTitle.setId(id++);
		view.addView(tvTitle);
		pname = tvTitle;

		ImageView share = new ImageView(mContext);
		RelativeLayout.LayoutParams shareParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(shareParam);
		share.setImageResource(R.drawable.share);
		share.setId(id++);
		// The share icon is INVISIBLE rather than GONE, so it still keeps its space on the right
		// of the title row.
		share.setVisibility(View.INVISIBLE);
		view.addView(share);

		TextView tvPrice = new TextView(mContext);
		tvPrice.setTextSize(16);
		tvPrice.setTextColor(Color.rgb(205, 0, 0));
		tvPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvPrice.setSingleLine();
		tvPrice.setText("¥ 0.0");
		// The price takes 2/5 of the inner width on the right and the description 3/5 to its left,
		// so together they fill the row below the title.
		int priceW = width *2/5;
		RelativeLayout.LayoutParams tvPriceParam = new RelativeLayout.LayoutParams(
				priceW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvPriceParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		tvPriceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvPrice.setLayoutParams(tvPriceParam);
		tvPrice.setId(id++);
		TextView tvDes = new TextView(mContext);
		tvDes.setBackgroundColor(Color.TRANSPARENT);
		tvDes.setTextSize(11);
		tvDes.setTextColor(Color.rgb(205, 0, 0));
		tvDes.setGravity(Gravity.CENTER_VERTICAL);
		tvDes.setSingleLine();
		tvDes.setText("");
		int desW = width *3/5;
		RelativeLayout.LayoutParams tvDesParam = new RelativeLayout.LayoutParams(
				desW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvDesParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		tvDesParam.addRule(RelativeLayout.LEFT_OF, tvPrice.getId());
		tvDes.setLayoutParams(tvDesParam);
		tvDes.setId(id++);
		// The description is added before the price even though it is laid out LEFT_OF it;
		// RelativeLayout resolves rules by id after all children are added, so the order does not
		// matter.
		view.addView(tvDes);
		des = tvDes;
		view.addView(tvPrice);
		price = tvPrice;
		return view;
	}

	private View getCustomerView(int w) {
		int margins = (int) getResources().getDimension(R.dimen.padding_content);
		// Fixed height of (250+105)/720 of the width; the placeholder text is replaced by the
		// trade description in putInfo.
		int h = w * 250 / 720 + w * 105 / 720;

		RelativeLayout item = new RelativeLayout(mContext);
        item.setLayoutParams(new LinearLayout.LayoutParams(w,h));
        item.setBackgroundColor(Color.WHITE);

		TextView textView = new TextView(mContext);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setPadding(UnionApplication.dip2px(mContext,12),0,UnionApplication.dip2px(mContext,12),0);

		textView.setText("---------------------------------------------------------------------------------------2222222222222222222222222222222222222222222222222222222222");
		item.addView(textView);
		tv_product_description=textView;


		return item;
	}
	TextView tv_product_description;

	/**
	 * Draws the "keep dragging to see the picture details" hint between two grey lines; at w=720
	 * the text gets 250 pixels and each line (720-250)/2 = 235 pixels, 2 pixels tall.
	 */
	private View getBtweenView(int w){
		LinearLayout item = new LinearLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		int h = w * 100 / 720;
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(new LinearLayout.LayoutParams(w,h));

		int textW = w * 250/720;
		int lineW = (w -textW)/2;

		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line.setLayoutParams(new LinearLayout.LayoutParams(lineW,2));
		item.addView(line);

		TextView tv = new TextView(mContext);
		tv.setTextSize(10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(152, 152, 152));
		tv.setText("继续拖动，查看图文详情");
		tv.setLayoutParams(new LinearLayout.LayoutParams(textW,LinearLayout.LayoutParams.WRAP_CONTENT));
		item.addView(tv);

		View line1 = new View(mContext);
		line1.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line1.setLayoutParams(new LinearLayout.LayoutParams(lineW,2));
		item.addView(line1);
		return item;
	}
	/**
	 * 初始化选项卡
	 *
	 * @param w
	 * @return
	 */
	private View indicateView;

	/**
	 * Builds two tab labels plus a red indicator bar in a RelativeLayout; the indicator is the
	 * last child and sits under the selected label.
	 */
	private View getTitleView(int w) {
		int h = w * 110 / 720;

		int indicateH = w * 10 / 720;

		tabs = new RelativeLayout(this);
		tabs.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams rgParam = new LinearLayout.LayoutParams(w, h);

		int itemH =  w*80/720;

		// The first title's text width is measured at size 14 and scaled by the density to
		// approximate its on-screen width.
		TextPaint paint = new TextPaint();
		float size = 14;
		paint.setTextSize(size);
		float cw = paint.measureText("图文详情");
		// The +0.5 rounds; if a fraction remains after truncation, 10 pixels are added as slack:
		// for example 56 measured at density 2 gives 112.5, textW 112 and finally 122.
		cw = cw * getResources().getDisplayMetrics().density + 0.5f;
		int textW = (int) cw;
		if (cw > textW) {
			textW = textW + 10;
		}
		// Each tab has this margin on both sides, so two tabs fill the width: at w=720 and
		// textW=122 the margin is (720-244)/4 = 119.
		int padding = (w - textW * 2) / 4;

		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(this);
			title.setBackgroundColor(Color.TRANSPARENT);
			title.setTextSize(14);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#08202B"));
			ColorStateList colorList = getResources().getColorStateList(
					R.color.customer_table_title);
			title.setTextColor(colorList);
			title.setText(titles[i]);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, itemH);

			param.setMargins(padding, 0, padding,0);

			title.setLayoutParams(param);
			// Tab ids start at 1 so the second tab can be placed RIGHT_OF the first; the tag holds
			// the zero-based index used by tabClickListener.
			title.setId(i + 1);
			if (i != 0) {
				param.addRule(RelativeLayout.RIGHT_OF, i);
			}
			title.setTag(i);
			title.setOnClickListener(tabClickListener);

			tabs.addView(title);
		}
		indicateView = new View(this);
		indicateView.setBackgroundColor(Color.parseColor("#cd0000"));
		LayoutParams indicateViewParam = new LayoutParams(textW, indicateH);
		// The indicator starts under the first tab: left margin equals that tab's margin, and the
		// top margin places it just below the label height itemH.
		indicateViewParam.setMargins(padding, itemH, 0, 0);
		indicateViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicateView.setLayoutParams(indicateViewParam);
		tabs.addView(indicateView);
		tabs.setLayoutParams(rgParam);

		return tabs;
	}

	/**
	 * The selected child is disabled and the others enabled, so the tab color state list can style
	 * them differently; the indicator is then moved to the selected tab's x.
	 */
	private void setTableIndex(int index) {
		if (index < tabs.getChildCount()) {
			View selectItem = null;
			for (int i = 0; i < tabs.getChildCount(); i++) {
				View item = tabs.getChildAt(i);
				boolean enable = index == i ? false : true;
				if (!enable)
					selectItem = item;
				item.setEnabled(enable);
			}
			indicateView.setX(selectItem.getX());
			// setCurrentItem fires onPageSelected only when the page changes, which calls back
			// here once with the same index and then stops.
			mViewPager.setCurrentItem(index);
			// Records the selected tab on the MyLinearLayout container.
			contentView.currentIndex = index;

		}
	}

	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			setTableIndex(index);
		}
	};

	private View getProductShowPhotoView(int w) {

		mProductShowPhotoesView = new ProductShowPhotoesView(
				RedStripeProductDetilActivity.this, R.drawable.red_bj_ico);

		// The photo area is 600/720 of the width, for example 600 pixels tall at a 720 width.
		int h = w * 600 / 720;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				h);

		mProductShowPhotoesView.setLayoutParams(param);

		return mProductShowPhotoesView;
	}

	private View getContentView() {
		// 宽度=屏幕宽度
		// 高度=屏幕高度-状态栏高度-底部高度-选项卡高度
		int w = UnionApplication.SCREEN_WIDTH;
		int h = UnionApplication.SCREEN_HEIGHT;
		h = h - ViewUtil.getStatusHeight((Activity) mContext);

		RelativeLayout.LayoutParams footerViewParam = (RelativeLayout.LayoutParams) footerView
				.getLayoutParams();

		// Example: a 1280-pixel screen with a 50-pixel status bar and a 90-pixel footer leaves
		// 1140; the tab strip (110 at w=720) then leaves 1030 for the pager.
		h = h - (footerViewParam.bottomMargin + footerViewParam.topMargin + footerViewParam.height);

		contentView = new MyLinearLayout(mContext);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		// 减去选项卡的高度
		View titleView = getTitleView(w);
		contentView.addView(titleView);

		LinearLayout.LayoutParams TitleViewParam = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		h = h - (TitleViewParam.bottomMargin + TitleViewParam.topMargin + TitleViewParam.height);

		mViewPager = new ViewPager(this);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams contentsParam = new LinearLayout.LayoutParams(
				w, h);
		// Swiping the pager routes through setTableIndex so the tabs and indicator follow the
		// visible page.
		mViewPager.setOnPageChangeListener(pageChangerListener);
		mViewPager.setId(R.id.red_product_detail_viewpage);
		mViewPager.setLayoutParams(contentsParam);
		contentView.addView(mViewPager);
		return contentView;
	}

	private ViewPager.OnPageChangeListener pageChangerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			setTableIndex(i);
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};

	/**
	 * Serves the prebuilt fragments by position, so initFragemts must run before this adapter is
	 * set; position 0 is photos and 1 is parameters, matching titles.
	 */
	private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			LogUtil.log("TabsFragmentPagerAdapter", "" + position);
			return contentFragments[position];
		}

		@Override
		public int getCount() {
			return contentFragments.length;
		}

	}

	private void addToShopCart() {

	}
	/**
	 * Created on first need and reused afterwards; later openings only swap in fresh data.
	 */
	private ShoppingFramentDown dilog =null ;

	/**
	 * Chooses ok()'s outcome: true opens the purchase screen, false adds the chosen variant to the
	 * cart.
	 */
	private boolean buyNowFlag =false ;
	/**
	 * Variants already held by the product are used directly; otherwise a "Detail" request is
	 * made, and its reply in onCompelete calls showDetailProductsDialog.
	 */
	private void showProductDetail() {
		mProductDetails = mProduct.getmProductDetails();
		if (mProductDetails != null && mProductDetails.size() > 0) {

			showDetailProductsDialog();
		} else {
			getDetailProducts();
		}
	}

	private  void showDetailProductsDialog(){

		// A single variant with no specs needs no choice, so it goes straight to ok() with
		// quantity 1; any other case shows the selection dialog.
		if(mProductDetails != null && mProductDetails.size()==1&&(mProductDetails.get(0).getSpecs()==null ||
				mProductDetails.get(0).getSpecs().size()==0)){
			ok(mProductDetails.get(0),1);
		}else {
			if(dilog==null){
				dilog  =new ShoppingFramentDown() ;
				Bundle bundle  =new Bundle() ;
				bundle.putSerializable("datas",(Serializable) mProductDetails);
				// Both the first arguments and later setDatas calls pass type "1" with the variant
				// list.
				bundle.putString("type","1");
				dilog.setListener(this);
				dilog.setArguments(bundle);
			}else{
				dilog.setDatas(mProductDetails,"1");
				dilog.notifyDataChanged();
			}
			dilog.show(getSupportFragmentManager(),"dialog");
		}

	}


	private ShoppingCartBean mShoppingCartBean;
	private void getDetailProducts() {
		mProductBean.getDetailProducts("Detail");
	}

	private void call() {
		// A missing customer or a number that fails the phone check shows the "no contact info"
		// toast; otherwise the dialer opens with a tel: URI.
		if (mCustomer == null
				|| !StringUtil.isPhoneNumber(mCustomer.getMobilePhone())) {
			showToastMessage("这家伙没有留下联系方式");
		} else {
			String tel = mCustomer.getMobilePhone();

			if (StringUtil.isPhoneNumber(tel)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
			}
		}
	}
    private View addShoppCart,buyNow;

    private View topHome;
	private View contactShop;
	private View inShop, inShop2;

	@Override
	public void onClick(View view) {

			if (view.equals(inShop) || view.equals(inShop2) ) {
				ProcessController.createController("shopping").removeCache(this);
				CustomerInfoActivity.launch(this, mProduct.getCustomerId());
				return;
			} else if (view.equals(contactShop)) {
				this.call();
			} else if (view.equals(topBack)) {// 头部
				ProcessController.createController("shopping").removeCache(this);
				doBack();
			} else if (view.equals(header_left1)) {
				doBack();
			} else if (view.equals(topHome)) {
				ProcessController.clearController("red");
			} else if (view.equals(buyNow)) {
				buyNowFlag =true ;
				showProductDetail();
			}else if(view.equals(addShoppCart)){
				buyNowFlag =false;
				showProductDetail();
			}
			// Every branch except the shop one falls through to the base handler.
			super.onClick(view);

	}

	private ProductBean mProductBean;
	private String pid;

	private Product mProduct;
	private List<ProductDetail> mProductDetails;

	class CommentViewHolder {
		TextView tvMemberName;
		TextView tvContent;
		ImageView icon;
	}

	private Customer mCustomer;

	/**
	 * Fills the views built by loadDataView, so it must run after that method; with no show-photo
	 * path or names the carousel shows a default image.
	 */
	private void putInfo() {
		List<String> showPhotoes = mProduct.getShowPhotoes();
		String showPhotoPath = mProduct.getShowPhotoPath();
		if (!StringUtil.isEmpty(showPhotoPath) && showPhotoes != null && showPhotoes.size() > 0) {
			List<String> strs = new ArrayList<String>();
			for (int i = 0; i < showPhotoes.size(); i++) {
				strs.add(showPhotoPath + showPhotoes.get(i));
			}
			Log.i("aasa","strs="+strs);
			mProductShowPhotoesView.setUrls(strs);
			mProductShowPhotoesView.notifyDataChanged();
		} else {
			mProductShowPhotoesView
					.setBackgroundResource(R.drawable.shopping_default_img);
		}
		pname.setText((mProduct.getpName()));
		des.setText(mProduct.getDes());
		// The price is formatted with two decimals and prefixed with the yuan sign.
		price.setText("¥ " + StringUtil.formatMoneyNoFlag(mProduct.getPrice(), 2));
		if (mCustomer != null && customerLogo != null) {
			Log.i("aasa", "mCustomer.getLogo()=" + mCustomer.getLogo());
			ImageUtils.getInstace(mContext).display(customerLogo,
					mCustomer.getLogo(),
					R.drawable.default_brands,
					R.drawable.default_brands);
		}
		String PayCount = mProduct.getPayCount();
		if (StringUtil.isEmpty(PayCount)) {
		}
		// Replaces the placeholder text set in getCustomerView.
		tv_product_description.setText(mProduct.getTradeDes());

	}

	@Override
	public void onCompelete(String tag, Object result) {
		// The progress dialog shown in onStart is dismissed first, whatever the tag.
		cancelProgress();
		if (tag.equals("Detail")) {
			if (result != null) {
				// When the reply is null the variant list keeps its previous value and the dialog
				// still opens.
				mProductDetails = ProductDetail
						.onParse((JSONArray) result);
			}
			showDetailProductsDialog();
		} else if (tag.equals("AddProductToShoppingCart")) {
			showToastMessage("购物车商品添加成功");
		} else {
			// The layout is rebuilt before parsing because putInfo and setAdapter need mViewPager
			// and the text views to exist.
			loadDataView();
			JSONObject json = (JSONObject) result;
			mProduct = new Product(json);
			JSONObject customerJson = json.optJSONObject("joinCustomer");
			// 客户参入联系电话是以当前商品的sesntBpCustomer为准
			JSONObject senentCustomerJson = json
					.optJSONObject("SesntBpCustomer");
			// Only when both objects exist is the phone copied across; otherwise joinCustomer
			// keeps its own.
			if (senentCustomerJson != null && customerJson != null) {
				try {
					customerJson.put("MobilePhone",
							senentCustomerJson.opt("MobilePhone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// mCustomer stays unchanged when joinCustomer is missing or empty.
			if (customerJson != null && customerJson.length() > 0)
				mCustomer = Customer.onParseResponse(customerJson);

			initFragemts();
			if (mProduct != null) {
				putInfo();
				// Adapter and tab 0 are set after initFragemts so getItem has fragments to return.
				mViewPager.setAdapter(new TabsFragmentPagerAdapter(
						getSupportFragmentManager()));
				setTableIndex(0);
			}

		}
	}

	@Override
	public void onError(String tag, String code, String message) {
		cancelProgress();
		if (tag.equals("Detail")) {
			showToastMessage("无法获取产品详细信息,不能购买");
		} else if (tag.equals("AddProductToShoppingCart")) {
			showToastMessage("购物车商品添加失败," + message);
		} else
			showToastMessage("无法获取产品信息");
	}

	@Override
	public void onStart(String tag) {
		if (tag.equals("Detail")) {
			showProgress("正在获取信息");
		} else if (tag.equals("AddProductToShoppingCart")) {
			showProgress("正在将商品加入购物车");
		} else
			showProgress("正在获取信息");
	}

	@Override
	public void ok(Object o, int num) {
		if(dilog!=null){
			dilog.dismiss();
		}
		if(o==null){
			showToastMessage("该商品信息不完整不能购买");
			return;
		}
		ProductDetail p = (ProductDetail) o;

		if (!UnionApplication.isLogin()) {
			showToastMessage("还未登录，请先登录");
			return;
		}
		// The quantity goes to the cart request as a string; its reply comes back under
		// "AddProductToShoppingCart".
		if(!buyNowFlag){
			addShoppingCard(p.getDetailPid(),num);
		}else{
			RedStripeShoppingProgramsActivity.onRedStripeShoppingProgramsActivity(this,
					mProduct,p);
		}

	}
	String type ;
	private void addShoppingCard(String detailPid, int num) {
		getShoppingCartBean().add("AddProductToShoppingCart",detailPid, num + "");
	}

	/**
	 * The cart bean is created on first use and reused for later additions.
	 */
	private ShoppingCartBean getShoppingCartBean() {
		if(mShoppingCartBean==null){
			mShoppingCartBean = new ShoppingCartBean(mContext,this,UnionApplication.getBusinessAreaAccountID(), UnionApplication.mallUrl) ;
		}
		return mShoppingCartBean;
	}

	/**
	 * Called by the variant dialog, which only exists once showDetailProductsDialog has created
	 * it.
	 */
	@Override
	public void cancel() {
		dilog.dismiss();
	}

	@Override
	public void showError(String storageCount) {

	}

	@Override
	public void onMoreClick(Object o) {

	}

	@Override
	public void onItemClick(Object o) {
		// Other products shown on this screen open in ProductDetailActivity by their pid.
		if(o instanceof Product){
			Product p  =(Product)o ;
			ProductDetailActivity.lanuch(this,p.getPid());
		}
	}

	@Override
	public void onAddCart(Object o) {

	}
}
