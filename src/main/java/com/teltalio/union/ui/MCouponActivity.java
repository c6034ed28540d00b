/*
 * Shows the member's coupons in two ListView pages inside a ViewPager, with a two-button
 * RadioGroup as tabs and a bar that slides under the active tab. The tabs carry the coupon types
 * "5" and "6"; changing the tab moves the pager, and a page change sets selectType, reloads from
 * page 1 and checks the matching tab. A "more" button requests the next page and appends it. Both
 * tabs share page and total, and each response goes to the list of the type it asked for.
 */
package com.teltalio.union.ui;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltalio.model.Coupon;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.nearby.CouponAdapter;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MCouponActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * The server's reported total, used to decide when the "more" button hides; a response without
	 * a parsable total keeps the old value.
	 */
	private int total = 10;
	private int count = 10;
	/**
	 * The next page to request. It is reset to 1 on every reload and incremented after each
	 * successful response, and both tabs share it.
	 */
	private int page = 1;
	private int width = 0;
	private List<ListView> views = null;
	private String selectType = "5";

	private View indicate;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private LayoutInflater inflater;
	private Button btnMore;
	private ViewGroup.LayoutParams params;

	@Override
	protected int getLayoutId() {
		return R.layout.mcoupons;
	}

	@Override
	protected void initView() {
		setTitle("我的优惠券");
		initRadioButton();
	}

	private void initRadioButton() {
		views = new ArrayList<ListView>();
		if (inflater == null)
			inflater = LayoutInflater.from(this);
		// Index 0 holds type "5" and index 1 holds type "6"; the response handler relies on this
		// order.
		views.add((ListView) inflater.inflate(R.layout.nearby_list, null));
		views.add((ListView) inflater.inflate(R.layout.nearby_list, null));
		btnMore = (Button) findViewById(R.id.mcoupon_more);
		btnMore.setOnClickListener(this);

		WindowManager wm = getWindowManager();

		// Half the screen width, so the indicator spans exactly one of the two tabs.
		width = wm.getDefaultDisplay().getWidth() / 2;

		mViewPager = (ViewPager) findViewById(R.id.mcoupon_pager);
		mViewPager.setAdapter(new Adapter());
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.brands_radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);

		indicate = findViewById(R.id.mcoupon_indicate);
		params = indicate.getLayoutParams();
		params.width = width;
		params.height = 4;
		indicate.setLayoutParams(params);

		RadioButton tempButton;
		// Ids 1 and 2 let onCheckedChanged map a checked id to a page by subtracting 1; this
		// expects the group to have at least two children.
		for (int i = 0; i < 2; i++) {
			tempButton = (RadioButton) mRadioGroup.getChildAt(i);
			tempButton.setTag(i == 0 ? "5" : "6");
			tempButton.setId(i + 1);
		}

		getData();

	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For example, checkedId 2 gives page 1; setCurrentItem only fires onPageSelected when the
		// page actually changes.
		int position = checkedId - 1;
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The left margin is width × (position + offset); with width 360, position 0 and offset
		// 0.5 the bar sits at 180 px.
		if (position == 0) {
			((LinearLayout.LayoutParams) params).setMargins(
					(int) (params.width * positionOffset), 0, 0, 0);
		} else {
			((LinearLayout.LayoutParams) params).setMargins(params.width
					* position + (int) (params.width * positionOffset), 0, 0, 0);
		}
		indicate.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(position);
		// The page's tab tag becomes the type, the list reloads from page 1, and checking the
		// button leads back to the same page, so this does not loop.
		selectType = (String) childAt.getTag();
		getData();
		childAt.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void getData() {
		// Resets paging so the request asks for the first page again.
		page = 1;
		getData(false);
	}
	private void getData(final boolean isMore) {
		// The type is captured now so a reply landing after a tab switch still fills the right
		// list.
		final String requestType = selectType;
		getApi().getMCoupons(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), "", "" + page, ""
						+ count, selectType, new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在更新数据...");
					}

					@Override
					public void onError(Object error) {
						cancelProgress();
						if (error != null)
							showToastMessage(error.toString());
					}

					@Override
					public void onCompelete(Object result) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) result;
						// Flag 0 marks a failed request; only its message is shown and the lists
						// stay unchanged.
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONObject jsonObject = (JSONObject) mResponse.data;
							List<Coupon> coupons = Coupon.onParseResponse(jsonObject
									.optJSONArray("list"));
							String totlaString = jsonObject.optString("total");
							if (!StringUtil.isEmpty(totlaString)) {
								try {
									total = Integer.parseInt(totlaString);
								} catch (Exception e) {
								}
							}
							// Advanced even when the page is empty, so the next "more" asks for
							// the following page.
							page++;
							// The response goes to the list of the type that was requested, even
							// if the tab changed before the reply arrived.
							int viewIndex = "5".equals(requestType) ? 0 : 1;
							ListView view = views.get(viewIndex);
							CouponAdapter adapter = (CouponAdapter) view.getAdapter();
							// An empty page or a zero total hides "more" and leaves the list as it
							// was.
							if (coupons == null || coupons.size() <= 0
									|| total == 0) {
								btnMore.setVisibility(View.GONE);
							} else {
								if (isMore && adapter != null) {
									// A list with no adapter yet is filled as a first load below.
									List<Coupon> datas = adapter.getDatas();
									datas.addAll(coupons);
									adapter.notifyDataSetChanged();
									// For example, with total 25 and count 10, 20 loaded rows
									// leave "more" visible, and the third page brings 25 and hides
									// it.
									if(datas != null && datas.size() >= total) {
										btnMore.setVisibility(View.GONE);
									} else {
										btnMore.setVisibility(View.VISIBLE);
									}
								} else {
									if (coupons != null && coupons.size() > 0) {
										if(adapter != null) {
											adapter.setDatas(coupons);
											adapter.notifyDataSetChanged();
										} else {
											view.setAdapter(new CouponAdapter(MCouponActivity.this, coupons));
										}
									}
									// On a first load the page's own size is compared with total,
									// so a total within one page hides "more".
									if(coupons != null && coupons.size() >= total) {
										btnMore.setVisibility(View.GONE);
									} else {
										btnMore.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.mcoupon_more) {
			getData(true);
		}
	}

	/**
	 * Serves the two prepared ListViews. POSITION_NONE makes the pager rebuild its pages on every
	 * data change, and instantiateItem adds each list to the container at index 0.
	 */
	class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ListView item = views.get(position);
			container.removeView(item);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView item = views.get(position);
			container.addView(item, 0);
			return item;
		}
	}
}
