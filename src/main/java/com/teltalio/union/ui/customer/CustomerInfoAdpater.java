/*
 * Builds a merchant detail screen in a ListView from one flat list of mixed objects: the merchant
 * itself, an optional "更多评价" header followed by comments, an optional "店铺周边" header followed by
 * nearby merchants, and a trailing empty-string row. putData rebuilds that list and copies the
 * photo and product lists. getItemViewType maps each entry to one of seven row types by its class
 * or string value. getView inflates the matching layout only when no recycled view is given, and
 * binds data through holder objects stored as view tags. The adapter is also the click listener,
 * and its actions read the mCustomer field that getView sets when it binds the merchant row.
 */
package com.teltalio.union.ui.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.NewShoppingActivity;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.enity.CustomerNearby;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.CollapsibleTextView;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens to every clickable view it wires up, and onClick tells them apart by view
 * id.
 */
public class CustomerInfoAdpater extends BaseAdapter implements View.OnClickListener{

	
	private static final String TAG="CustomerInfoAdpater";
	
	
	Context context;
	private Customer mCustomer;
	private ListView evaluateList;
	private ListView shopList;
	private RelativeLayout writeEvaluate;
	private List<CustomerNearby> customers=new ArrayList<CustomerNearby>();
	private List<Product> products=new ArrayList<Product>();
	/**
	 * Backs the album count on the merchant row and is handed to the photo wall screen.
	 */
	private ArrayList<String> photos=new ArrayList<String>();
	/**
	 * Rows in display order; getItemViewType decides each row's layout from the entry's type or
	 * text.
	 */
	List<Object> datas=new ArrayList<Object>();
	private String count_ip_1;
	private String count_ip_2;
	private GoCustomerBaiduListener goCustomerBaiduListener;
	private LayoutInflater mInflater;
	
	/**
	 * Shown as "评价(n)" in the review header; stays "0" until putData supplies a value.
	 */
	private String commentNumber="0";
	/**
	 * Prefix joined in front of each comment's head photo name to form the image address.
	 */
	private String commentHeadPhotoPath;
	
	/**
	 * The holders are fields overwritten on every bind, so each only refers to the row most
	 * recently bound.
	 */
	private OneViewHold oneViewHold=null;
	private TwoViewHold twoViewHold=null;
	private CommentViewHold commentViewHold=null;
	
	/**
	 * Used for comment avatars: a failed load shows the default head icon, and a loaded bitmap is
	 * cropped round through BMapUtil.toRoundBitmap.
	 */
	private BitmapLoadCallBack<ImageView> callBack=new BitmapLoadCallBack<ImageView>() {
		@Override
		@SuppressLint("NewApi")
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	 		container.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_head_default));
		}
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	 		container.setImageBitmap(BMapUtil.toRoundBitmap(bitmap));
		}
	};
	
	
	
	public CustomerInfoAdpater(Context context,GoCustomerBaiduListener goCustomerBaiduListener){
		this.context=context;
		this.goCustomerBaiduListener = goCustomerBaiduListener;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Null lists are treated as empty. For example, one customer, two comments and no nearby shops
	 * give datas = [customer, "更多评价", c1, c2, ""], which is five rows.
	 */
	public void putData(List<CustomerNearby> customers,List<CustomerNearby> showCustomers,List<Comment> showComments,
			String commentNumber,ArrayList<String> photos,List<Product> products,Customer mCustomer,String headPhotoPath){
		datas.clear();
		this.commentHeadPhotoPath=headPhotoPath;
		this.commentNumber=commentNumber;
		if(this.customers!=null){
			this.customers.clear();
		}
		if(customers!=null){
			this.customers.addAll(customers);
		}
		if(this.photos!=null){
			this.photos.clear();
		}
		if(photos!=null){
			this.photos.addAll(photos);

		}
		if(this.products!=null){
			this.products.clear();
		}
		if(products!=null){
			this.products.addAll(products);
		}
		// With no merchant, datas stays cleared, so the list shows no rows at all.
		if(mCustomer==null){
			Toast.makeText(context, "未获取到商户信息", Toast.LENGTH_LONG).show();
		}else{
			datas.add(mCustomer);
			if(showComments!=null&&showComments.size()>0){
				datas.add("更多评价");
				datas.addAll(showComments);
			}
			if(showCustomers!=null&&showCustomers.size()>0){
				datas.add("店铺周边");
				datas.addAll(showCustomers);
			}
			// The empty string is the sentinel for the tools row, and getItemViewType maps it to
			// type 6.
			datas.add("");
		}
	}

	@Override
	public int getViewTypeCount() {
		// Row types run from 0 to 6, and ListView needs every value returned by getItemViewType to
		// be below this count.
		return 6+1;
	}

	@Override
	public int getItemViewType(int position) {
		Object o=getItem(position);
		// Tested in order: Customer→1, "更多评价"→2, Comment→3, CustomerNearby→5, "店铺周边"→4, ""→6, and
		// anything else→0. For example, the string "店铺周边" fails the first four tests and returns
		// 4.
		return (o instanceof Customer)?1:("更多评价".equals(o.toString())?2:
			((o instanceof Comment)?3:(o instanceof CustomerNearby)?5:("店铺周边".equals(o.toString())?4:("".equals(o.toString())?6:0))));
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		// ListView recycles views only within the same view type, so a non-null convertView
		// already carries the tag that the casts below expect.
		if(convertView==null){
			switch(type){
				case 0:
					// Type 0 rows use a static layout and get no data bound.
					convertView=LayoutInflater.from(context).inflate(R.layout.activity_without,null);
					break;
				case 1:
					convertView=LayoutInflater.from(context).inflate(R.layout.customer_info_adpater_one,null);
					oneViewHold=new OneViewHold();
					oneViewHold.collapsibleTextView=(CollapsibleTextView)convertView.findViewById(R.id.collapsibleTextView);
					oneViewHold.customer_logo=(ImageView)convertView.findViewById(R.id.customer_logo);
					oneViewHold.pwall=(TextView)convertView.findViewById(R.id.pwall);
					oneViewHold.customName=(TextView)convertView.findViewById(R.id.customName);
					oneViewHold.customAdd=(TextView)convertView.findViewById(R.id.custom_address);
					oneViewHold.soloCreditText=(TextView)convertView.findViewById(R.id.soloCreditText);
					oneViewHold.integralText=(TextView)convertView.findViewById(R.id.integralText);
					oneViewHold.shop_purchase=(TextView)convertView.findViewById(R.id.shop_purchase);
					oneViewHold.item_address=(TextView)convertView.findViewById(R.id.item_address);
					oneViewHold.item_phone=(TextView)convertView.findViewById(R.id.item_phone);
					oneViewHold.item_time=(TextView)convertView.findViewById(R.id.item_time);
					oneViewHold.soloCredit=(LinearLayout)convertView.findViewById(R.id.soloCredit);
					oneViewHold.integral=(LinearLayout)convertView.findViewById(R.id.integral);
					// Listeners are attached once, when the view is inflated; recycled merchant
					// rows keep them.
					oneViewHold.customer_logo.setOnClickListener(this);
					oneViewHold.item_phone.setOnClickListener(this);
					oneViewHold.item_address.setOnClickListener(this);
					oneViewHold.shop_purchase.setOnClickListener(this);
					convertView.setTag(oneViewHold);
					break;
				case 2:
					convertView=LayoutInflater.from(context).inflate(R.layout.customer_info_adpater_two,null);
					twoViewHold=new TwoViewHold();
					twoViewHold.evaluateNum=(TextView)convertView.findViewById(R.id.evaluateNum);
					twoViewHold.evaluateMore=(TextView)convertView.findViewById(R.id.evaluateMore);
					convertView.setTag(twoViewHold);
					break;
				case 3:	
				
					convertView=LayoutInflater.from(context).inflate(R.layout.customerinfo_comment_item,null);
					commentViewHold=new CommentViewHold();
					commentViewHold.commentHead=(MyImageView) convertView.findViewById(R.id.person_title);
					commentViewHold.conmmentContent=(TextView) convertView.findViewById(R.id.comment_content);
					commentViewHold.conmmentName=(TextView) convertView.findViewById(R.id.comment_name);
					commentViewHold.conmmentDate=(TextView) convertView.findViewById(R.id.comment_date);
					commentViewHold.line=convertView.findViewById(R.id.comment_line);
					// Comment text is capped at two lines and cut with an ellipsis at the end.
					commentViewHold.conmmentContent.setMaxLines(2);
					commentViewHold.conmmentContent.setEllipsize(TextUtils.TruncateAt.END);
					convertView.setTag(commentViewHold);
					break;
				case 4:
					convertView=LayoutInflater.from(context).inflate(R.layout.customer_info_adpater_four,null);
					break;
				case 5:
					// Case 5 below reads this view's tag as a CustomerItemView.ViewHolder.
					convertView=CustomerItemView.getItemView(context,null);
					break;
				case 6:
					convertView=LayoutInflater.from(context).inflate(R.layout.customerinfo_adpater_tools,null);
					break;
			}
		}
		// Only types 1, 2, 3 and 5 bind data; types 4 and 6 are plain layouts.
		switch(type){
			case 1:
				oneViewHold=(OneViewHold) convertView.getTag();
				// Stores the bound merchant in the field that onClick reads for the map, shopping,
				// phone and comment actions.
				mCustomer=(Customer)getItem(position);
				ImageUtils.getInstace(context).display(oneViewHold.customer_logo, mCustomer.getFacePhoto(), R.drawable.default_brands,R.drawable.default_brands);
				oneViewHold.customName.setText(mCustomer.getCustomerName());
				oneViewHold.customAdd.setText(mCustomer.getCity()+"  "+mCustomer.getArea());
				if(!StringUtil.isEmpty(mCustomer.getSoloCreditPercent())){//单笔优惠
					// Shown only when the text parses above zero; "5" shows "5%" and "0" hides the
					// block. Text that is not a number makes Double.valueOf throw
					// NumberFormatException.
					if(Double.valueOf(mCustomer.getSoloCreditPercent()) > 0){
						oneViewHold.soloCredit.setVisibility(View.VISIBLE);
						oneViewHold.soloCreditText.setText(mCustomer.getSoloCreditPercent() + "%");//单笔
					}else{
						oneViewHold.soloCredit.setVisibility(View.GONE);
					}
				}else{
					oneViewHold.soloCredit.setVisibility(View.GONE);
				}
				if(!StringUtil.isEmpty(mCustomer.getReturnCredit())){//返现积分比
					// Same rule as the single-purchase discount: zero or negative hides the
					// cash-back block, and a positive value is shown with "%".
					if(Double.valueOf(mCustomer.getReturnCredit()) <= 0){
						oneViewHold.integral.setVisibility(View.GONE);
					}else{
						oneViewHold.integral.setVisibility(View.VISIBLE);
						oneViewHold.integralText.setText(mCustomer.getReturnCredit() + "%");//到帐
					}
				}else{
					oneViewHold.integral.setVisibility(View.GONE);
				}
				oneViewHold.item_address.setText(mCustomer.getAddr());
				// The landline is preferred and the mobile number is the fallback; onClick uses
				// the same preference when dialing.
				if(!StringUtil.isEmpty(mCustomer.getTel())){
					oneViewHold.item_phone.setText(mCustomer.getTel());
				}else{
					oneViewHold.item_phone.setText(mCustomer.getMobilePhone());
				}
				
				// The album label stays disabled when there are no photos. Three photos give
				// "相册3张".
				if(photos.size()>0){
					oneViewHold.pwall.setEnabled(true);
				}else{
					oneViewHold.pwall.setEnabled(false);
				}
				oneViewHold.pwall.setText("相册"+photos.size()+"张");
				if(products!=null&&products.size()>0){
					oneViewHold.shop_purchase.setVisibility(View.VISIBLE);
				}else{
					oneViewHold.shop_purchase.setVisibility(View.GONE);
				}
				oneViewHold.item_time.setText(mCustomer.getCommercialTime());
				// An empty description is replaced by fixed placeholder text.
				if(StringUtil.isEmpty(mCustomer.getDetail())){
					oneViewHold.collapsibleTextView.setContent("商户添加描述");
				}else{
					oneViewHold.collapsibleTextView.setContent(mCustomer.getDetail());
				}
				break;
			case 2:
				twoViewHold=(TwoViewHold)convertView.getTag();
				twoViewHold.evaluateNum.setText("评价("+commentNumber+")");
				twoViewHold.evaluateMore.setOnClickListener(this);
				break;
			case 3:
				commentViewHold=(CommentViewHold)convertView.getTag();
				Comment comment=(Comment)getItem(position);
				// The avatar address is the prefix plus the comment's photo name; callBack handles
				// both round cropping and the failure icon.
				ImageUtils.getInstace(context).display(commentViewHold.commentHead, commentHeadPhotoPath+comment.getHeadPhoto(),callBack);
				commentViewHold.conmmentName.setText(comment.getMemberName());
				commentViewHold.conmmentContent.setText(comment.getContent());
				String entryTime=comment.getEntryTime();
				// Keeps only the part before the first space, so a value "A B" becomes "A"; empty
				// values and values without a space are shown as they are.
				if(!StringUtil.isEmpty(entryTime)&&entryTime.contains(" ")){
					entryTime=entryTime.substring(0, entryTime.indexOf(" "));
				}
				commentViewHold.conmmentDate.setText(entryTime);
				break;
			case 5:
				CustomerItemView.ViewHolder holder =(CustomerItemView.ViewHolder)convertView.getTag();
				CustomerNearby nearbyCustomer =(CustomerNearby)getItem(position);
				CustomerItemView.putData(context, holder, nearbyCustomer.getLogoAndFacePhotoPath(), nearbyCustomer);
				break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_address:
			// Passes longitude first, then latitude, to the host's map callback.
			goCustomerBaiduListener.goBDAddress(mCustomer.getLongitude(),mCustomer.getLatitude());
			break;
		case R.id.customer_logo://图片墙	
				// The photo wall gets the whole photo list under the "Photos" key.
				Intent intent=new Intent(context,PictureWallActivity.class);
				intent.putStringArrayListExtra("Photos", photos);
				context.startActivity(intent);
			break;
		case R.id.shop_purchase:
			// The context must be an Activity for this cast. The activity is cached in the
			// "shopping" controller before the shopping screen opens for this merchant's id.
			ProcessController.createController("shopping").addCache((Activity)context);
				NewShoppingActivity.lanuch(context,"", mCustomer.getCustomerId(), null, false);
			break;
		case R.id.item_phone:
			// Builds a tel: URI from the landline, or from the mobile number when the landline is
			// empty, matching the number shown in the row.
			Intent phoneIntent = new  Intent(Intent.ACTION_VIEW);
			if(StringUtil.isEmpty(mCustomer.getTel())){
				phoneIntent.setData(Uri.parse("tel:" + mCustomer.getMobilePhone()));
			}else{
				phoneIntent.setData(Uri.parse("tel:" + mCustomer.getTel()));
			}
			context.startActivity(phoneIntent);
		    break;
		case R.id.evaluateMore:
			// The comment list gets the same avatar prefix, so its avatars resolve the same way as
			// the rows here.
			NewCommentListActivity.launch(context,commentHeadPhotoPath,mCustomer.getCustomerId());
			break;
		}
		
	}
	
	
	/**
	 * Holds the merchant row's views; the two LinearLayouts are shown or hidden as a whole while
	 * their TextViews carry the percentages.
	 */
	class OneViewHold{
		ImageView customer_logo;//商户LOGO
		LinearLayout soloCredit;//单笔优惠(父)
		LinearLayout integral;//商户返现(父)
		TextView soloCreditText;//单笔优惠(子)
		TextView integralText;//商户返现(子)
		TextView pwall;//相册
		TextView customName;//商户名称
		TextView customAdd;//商户城市区域
		TextView shop_purchase;//商户购买
		TextView item_address;//商户地址
		TextView item_phone;//商户电话
		TextView item_time;//营业时间
		CollapsibleTextView collapsibleTextView;//商户介绍	
	}
	
	
	/**
	 * Holds the review header's count label and the "more" link that opens the full comment list.
	 */
	class TwoViewHold{
		TextView evaluateNum;
		TextView evaluateMore;
	}
	/**
	 * Holds one comment row: a round avatar, name, two-line content and the trimmed date.
	 */
	class CommentViewHold{
		MyImageView commentHead;
		TextView conmmentName;
		TextView conmmentContent;
		TextView conmmentDate;
		View line;
	}
	
	
	class NearByViewHold {
		public TextView title;
		public TextView content;
		public TextView item_distance;// 距离
		public TextView type;// 类型
		public ImageView imgico;// 图标
		public ImageView imgyouhui;// 优惠
		public ImageView imgcuxiao;// 促销
        public LinearLayout shopBoday; //购物添加返现
        public LinearLayout cashBoday;//金钱添加返现
        public TextView cashIntegarl;//金钱积分
        public TextView shopIntegarl;//购物积分
	}
	
	
	/**
	 * Implemented by the host to open map navigation when the merchant address is tapped; the
	 * coordinates arrive as strings.
	 */
	public interface GoCustomerBaiduListener {
		public void goBDAddress(String longitude,String latitude);
	}
}
