/*
 * Shows one merchant's profile, identified by the "customerID" intent extra. getData sends that ID
 * and the device's current coordinates to the API. On success it stores the parsed Customer in
 * mCustomer, fills the views, embeds a coupon fragment and asks for the first page of comments; on
 * any failure it closes the screen. The click handlers, the photo grid and the share dialog all
 * read mCustomer, so they depend on that first request having completed. A tapped phone number is
 * held in phonestr and goes through a confirmation dialog that checks call permission before
 * dialing.
 */
package com.teltalio.union.ui.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.model.Customer;
import com.teltalio.systemdefine.Define;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.SendShareActivity;
import com.teltalio.union.ui.ShareDialog;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class CustomerActivity extends BaseFragmentActivity {
	private String tag = "CustomerActivity";
	private TextView tvCustomerName, tvCoupon, tvReturnCredit,
			tvReturnCashCredit, tvMobilePhone, tvTel, tvEmail, tvAddr,
			tvCommercialTime, tvDetail;
	private TextView tvCouponTotal, tvCommentTotal;
	private FrameLayout frame;
	private LinearLayout llComments;
	private CouponsMerchantFragment couponsFragment;
	private GridView gvPhoto;
	private ImageView facePhoto;
	private ShareDialog shareDialog;

	/**
	 * Taken from the launching intent in initView and passed unchanged to every API request and
	 * every child screen opened from here.
	 */
	private String customerID;
	/**
	 * Assigned only in getData's completion callback after a successful parse; the members that
	 * read it expect that assignment to have happened.
	 */
	private Customer mCustomer;

	/**
	 * Request parameters for the comment list: page 1 with count 2 asks for the first two
	 * comments, and count is also handed to the coupon fragment. total holds the server's overall
	 * comment count for the header.
	 */
	private int page = 1, count = 2, total;
	/**
	 * Most recently parsed comment page; null when the response carried no data object.
	 */
	private List<Comment> comments = null;
	/**
	 * Written by onClick just before dialog() is shown and read again when the confirm button is
	 * pressed, so the call goes to the number tapped last.
	 */
	String phonestr = "";

	@Override
	protected int getLayoutId() {
		return R.layout.customer;
	}

	@Override
	protected void doRight() {
		if (UnionApplication.isLogin()) {
			showShareDialog();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void initView() {
		setTitle("商户简介");
		setRight(R.drawable.icon_share_logo);
		customerID = getIntent().getStringExtra("customerID");
		tvCustomerName = (TextView) findViewById(R.id.customer_customerName);
		tvCoupon = (TextView) findViewById(R.id.customer_coupon);
		tvReturnCredit = (TextView) findViewById(R.id.customer_returncredit);
		tvReturnCashCredit = (TextView) findViewById(R.id.customer_returncashcredit);
		tvMobilePhone = (TextView) findViewById(R.id.customer_info_mobilePhone);
		tvMobilePhone.setOnClickListener(this);
		tvTel = (TextView) findViewById(R.id.customer_info_tel);
		tvTel.setOnClickListener(this);
		tvEmail = (TextView) findViewById(R.id.customer_info_email);
		tvAddr = (TextView) findViewById(R.id.customer_info_addr);

		llComments = (LinearLayout) findViewById(R.id.customer_comments);
		frame = (FrameLayout) findViewById(R.id.customer_content);
		tvCommercialTime = (TextView) findViewById(R.id.customer_commercialTime);
		tvCommentTotal = (TextView) findViewById(R.id.customer_comment_total);
		tvCommentTotal.setOnClickListener(this);
		findViewById(R.id.customer_couponlist_more).setOnClickListener(this);
		findViewById(R.id.customer_intro_more).setOnClickListener(this);

		tvCouponTotal = (TextView) findViewById(R.id.customer_couponlist_title);
		tvCouponTotal.setOnClickListener(this);
		facePhoto = (ImageView) findViewById(R.id.customer_image);
		gvPhoto = (GridView) findViewById(R.id.customer_photolist);

		tvDetail = (TextView) findViewById(R.id.customer_intro);
		findViewById(R.id.customer_comment).setOnClickListener(this);
		findViewById(R.id.customer_map).setOnClickListener(this);
		findViewById(R.id.customer_comment_more).setOnClickListener(this);
		getData();
	}

	/**
	 * GeoPoint stores micro-degrees, so dividing by 1E6 turns 116397000 into 116.397. With no
	 * location fix, both coordinates are sent as empty strings.
	 */
	private void getData() {
		String longitude = "", latitude = "";
		GeoPoint mGeoPoint = UnionApplication.onGetLocationAdrress()
				.getGeoPoint();
		if (mGeoPoint != null) {
			longitude = mGeoPoint.getLongitudeE6() / 1E6 + "";
			latitude = mGeoPoint.getLatitudeE6() / 1E6 + "";
		}
		// Every failure path (transport error, flag 0, or a response that fails to parse) shows a
		// message and finishes the activity, so the page is never left up without a Customer.
		getApi().getCustomerInfo(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaID(), customerID, longitude,
				latitude, new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在获取商户信息");
					}

					@Override
					public void onError(Object error) {
						cancelProgress();
						if (error != null) {
							showToastMessage(error.toString());
						}
						finish();
					}

					@Override
					public void onCompelete(Object result) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) result;
						// A flag of 0 marks a failed request; any other value means the data
						// object carries the merchant.
						if (mResponse.flag == 0) {
							showToastMessage("获取商户信息错误, 或商户已被停用");
							finish();
						} else {
							mCustomer = Customer
									.onParseResponse((JSONObject) mResponse.data);
							if (mCustomer == null) {
								showToastMessage("获取商户信息错误, 或商户已被停用");
								finish();
							} else
								putInfo();
						}
					}
				});
	}

	private void getCustomerContent() {
		// A fresh fragment is built on each call and given customerID and count as arguments, so
		// it can load the same number of coupons independently.
		couponsFragment = new CouponsMerchantFragment(R.layout.customerinfocoupons);
		  frame.removeAllViews();
		Bundle bundle = new Bundle();
		bundle.putString("customerID", customerID);
		bundle.putInt("count", count);
		couponsFragment.setArguments(bundle);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace swaps out any fragment already in customer_content, after the container's plain
		// child views were cleared above.
		ft.replace(R.id.customer_content, couponsFragment);
		ft.commit();
	}

	private void getComments() {
		// Asks for page `page` of size `count`; the results are drawn by putCommentes.
		getApi().getCommentes(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), customerID,
				String.valueOf(page), String.valueOf(count),
				new ApiListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onError(Object obj) {
						cancelProgress();
					}

					@Override
					public void onCompelete(Object obj) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) obj;
						// Responses flagged 0 are ignored, so the comment area keeps whatever it
						// showed before. Otherwise total comes from the "total" string and the
						// rows from the "list" array. A missing data object resets them to 0 and
						// null, so the section is redrawn as empty.
						if (mResponse.flag != 0) {
							JSONObject jsonObject = (JSONObject) mResponse.data;
							if (jsonObject != null) {
								total = Integer.parseInt(jsonObject
										.optString("total"));
								comments = Comment.onParseResponse(jsonObject
										.optJSONArray("list"));
							} else {
								total = 0;
								comments = null;
							}
							putCommentes();
						}
					}
				});

	}

	/**
	 * Runs once the merchant has parsed. It first starts the coupon fragment and the comment
	 * request, which complete asynchronously, and then fills the merchant's own fields.
	 */
	private void putInfo() {
		getCustomerContent();
		getComments();
		// The image URL is the logo path, then UnionApplication.addImgStr(), then the face photo
		// name. The width is the view's current width and the height is fixed at 160.
		ImageManager.getInstace(this).display(
				facePhoto,
				mCustomer.getLogoAndFacePhotoPath() + UnionApplication.addImgStr()
						+ mCustomer.getFacePhoto(), facePhoto.getWidth(), 160);
		tvCustomerName.setText(mCustomer.getCustomerName());
		// Both rebate values start at 0, and a string that fails to parse leaves 0. "5" therefore
		// shows its line with "5%", while "0", "" or "abc" hide it. The first line uses
		// getSoloCreditPercent and the second uses getReturnCredit.
		float ReturnCredit = 0;
		float ReturnCashCredit = 0;
		try{
			ReturnCredit =  Float.parseFloat(mCustomer.getSoloCreditPercent());
		}catch (Exception e) {
		}
		try{
			ReturnCashCredit =  Float.parseFloat(mCustomer.getReturnCredit());
		}catch (Exception e) {
		}
		if(ReturnCredit <=0){
			tvReturnCredit.setVisibility(View.GONE);
		}else{
			tvReturnCredit.setVisibility(View.VISIBLE);
			tvReturnCredit.setText("购物积分返利 " + mCustomer.getSoloCreditPercent() + "%");
		}
		if(ReturnCashCredit <=0){
			tvReturnCashCredit.setVisibility(View.GONE);
		}else{
			tvReturnCashCredit.setVisibility(View.VISIBLE);
			tvReturnCashCredit.setText("现金积分返利 " + mCustomer.getReturnCredit() + "%");
		}

		// The discount label appears only when the discount text is non-empty.
		if (StringUtil.isEmpty(mCustomer.getDiscount())) {
			tvCoupon.setVisibility(View.GONE);
		} else {
			tvCoupon.setVisibility(View.VISIBLE);
			tvCoupon.setText(mCustomer.getDiscount());
		}
		tvMobilePhone.setText(mCustomer.getMobilePhone());
		tvTel.setText(mCustomer.getTel());
		tvEmail.setText(mCustomer.getEmail());
		tvAddr.setText(mCustomer.getAddr());
		tvCommercialTime.setText(mCustomer.getCommercialTime());
		tvDetail.setText(mCustomer.getIntro());
		// An adapter is attached only when the photo list exists; the click listener below is
		// installed either way.
		if (mCustomer.getPhotoes() != null) {
			gvPhoto.setAdapter(new CustomerPhotoAdapter(this,
					mCustomer.getPhotoes()));
		}
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtil.log(tag,
						"index :" + position + " --url:"
								+ mCustomer.getPhotoes().get(position));
				// Passes the tapped position and the whole Customer to ViewpageActivity, which
				// gets its photo list from that extra.
				Intent intent = new Intent(CustomerActivity.this,
						ViewpageActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("mCustomer", mCustomer);
				startActivity(intent);
			}
		});

		facePhoto.setFocusable(true);
		facePhoto.setFocusableInTouchMode(true);
		facePhoto.requestFocus();
	}

	/**
	 * Writes the header from total, so 7 gives "评论( 共 7 条 )". Existing rows in llComments are
	 * reused by index and only the missing ones are inflated. Rows beyond the comment count are
	 * then removed: with 3 rows and 2 comments, rows 0 and 1 are rewritten and row 2 is dropped.
	 */
	private void putCommentes() {
		String s = "<font size=28 >评论</font>( 共 " + total + " 条 )";

		tvCommentTotal.setText(Html.fromHtml("" + s));
		if (comments != null && comments.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < comments.size(); i++) {
				Comment comment = comments.get(i);
				ViewHolder mViewHolder;
				View view = llComments.getChildAt(i);
				if (view == null) {
					mViewHolder = new ViewHolder();
					view = inflater.inflate(R.layout.comment_item, null);
					mViewHolder.tvTitle = (TextView) view
							.findViewById(R.id.comment_item_title);
					mViewHolder.tvContent = (TextView) view
							.findViewById(R.id.comment_item_content);
					// Each comment's text is kept to one line in this preview list.
					mViewHolder.tvContent.setSingleLine();
					mViewHolder.tvTime = (TextView) view
							.findViewById(R.id.comment_item_time);
					// The holder is stored as the row's tag, so a reused row is updated without
					// new findViewById lookups.
					view.setTag(mViewHolder);
					llComments.addView(view);
				}
				mViewHolder = (ViewHolder) view.getTag();
				mViewHolder.tvTitle.setText(comment.getMemberName());
				mViewHolder.tvContent.setText(comment.getContent());
				mViewHolder.tvTime.setText(comment.getEntryTime());
			}
			while (comments.size() < llComments.getChildCount()) {
				llComments.removeViewAt(llComments.getChildCount() - 1);
			}
		} else {
			llComments.removeAllViews();
		}

	}

	/**
	 * Caches the three text views of one comment row.
	 */
	class ViewHolder {
		TextView tvTitle, tvContent, tvTime;
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.customer_couponlist_more) {
			CouponsListActivity.launch(CustomerActivity.this, customerID);
		} else if (id == R.id.customer_comment) {
			if (!UnionApplication.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				SendCommentActivity.launch(CustomerActivity.this, customerID);
			}
		} else if (id == R.id.customer_map) {
			CustomerMapActivity.lanuch(CustomerActivity.this, mCustomer);
		} else if (id == R.id.customer_comment_more
				|| id == R.id.customer_comment_total) {
		} else if (id == R.id.customer_intro_more) {
			CustomerIntroActivity.launch(CustomerActivity.this,
					mCustomer.getDetail());
		} else if (id == R.id.customer_info_tel) {
			// Copies the number as currently shown into phonestr before opening the confirmation
			// dialog.
			if(tvTel.getText().toString() != null){
				phonestr = tvTel.getText().toString();
				dialog();
			}
		} else if (id == R.id.customer_info_mobilePhone) {
			if(tvMobilePhone.getText().toString() != null){
				phonestr = tvMobilePhone.getText().toString();
				dialog();
			}
		}
	}
	/**
	 * On confirm, CALL_PHONE is checked at runtime. Without the permission a toast is shown and
	 * the method returns, leaving the dialog open. With it, the dialog is dismissed and
	 * ACTION_CALL dials "tel:" plus phonestr directly instead of opening the dialer.
	 */
	protected void dialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(phonestr);
	    builder.setTitle("拨打电话提示");
	    builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    	if (ActivityCompat.checkSelfPermission(CustomerActivity.this,
					"android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
				Toast
						.makeText(
								CustomerActivity.this,
								"应用还未获得电话拨打授权，请设置应用权限",
								Toast.LENGTH_SHORT).show();
				return;
			}
	        dialog.dismiss();
	        Intent intent = new Intent(Intent.ACTION_CALL);
	        intent.setData(Uri.parse("tel:" + phonestr));
	        startActivity(intent);
	    }
	    });
	    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	    }
	    });
	    builder.create().show();
	}

	/**
	 * 显示分享的弹出框
	 */
	private void showShareDialog() {
		// shareText is read from mCustomer once, when the listener is created. Every share target
		// is given that text, the same face-photo URL as the header image, and its own type key
		// such as "wbShare". The static share model type is set to Customer before the id is
		// checked, on every click including cancel. Any exception in the handler is only printed.
		shareDialog = new ShareDialog(CustomerActivity.this,
				R.style.CustomProgressDialog, new ShareDialog.ShareDialogListener() {
					// 分享的文字，不用进入页面输入。
					String shareText = mCustomer.getCustomerName();

					@Override
					public void onClick(View v) {
						try {
							SendShareActivity.mShareModelType = Define.ShareModelType.Customer;
							int id = v.getId();
							if (id == R.id.share_cancel) {
								shareDialog.dismiss();
							} else if (id == R.id.share_message) {
								SendShareActivity.launch(
										CustomerActivity.this,
										shareText, "messageShare",
										mCustomer.getLogoAndFacePhotoPath()
												+ UnionApplication.addImgStr() + mCustomer.getFacePhoto());
							} else if (id == R.id.share_sina) {
								SendShareActivity.launch(CustomerActivity.this,
										shareText, "wbShare",
										mCustomer.getLogoAndFacePhotoPath()
												+ UnionApplication.addImgStr() + mCustomer.getFacePhoto());
							} else if (id == R.id.share_wechat0) {
								SendShareActivity.launch(CustomerActivity.this,
										shareText, "wechatShare0",
										mCustomer.getLogoAndFacePhotoPath()
												+ UnionApplication.addImgStr() + mCustomer.getFacePhoto());
							} else if (id == R.id.share_wechat1) {
								SendShareActivity.launch(CustomerActivity.this,
										shareText, "wechatShare1",
										mCustomer.getLogoAndFacePhotoPath()
												+ UnionApplication.addImgStr() + mCustomer.getFacePhoto());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// The window attributes are changed before show(), so the dialog sits at the bottom of the
		// screen and spans UnionApplication.SCREEN_WIDTH; touching outside it cancels it.
		shareDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		shareDialog.getWindow().getAttributes().width = UnionApplication.SCREEN_WIDTH;
		shareDialog.setTitle("分享到");
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
	}
}
