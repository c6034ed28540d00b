/*
 * Shows a customer's home page as one list: a block of coupons, then either hot products in pairs
 * with a title row and an "all goods" button, or a photo wall in pairs. onCreateView builds the
 * list once and calls getData, which asks CustomerBean for the index data. The bean reports back
 * through onCompelete, and putData turns the JSON into the datas rows that the inner Adapter
 * renders by type. The fragment arguments must hold "height" and "customerId", and the presence of
 * "photoes" picks photo mode over product mode. Clicks on coupons, product slots, photos and the
 * button all come back to this fragment's listeners.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.Coupon;
import com.teltalio.model.mall.Product;
import com.teltalio.union.CouponsActivity;
import com.teltalio.union.Shopping.ProductItemClickListener;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Message;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerIndexFragment extends Fragment implements
		CustomerFragmentInterface ,android.view.View.OnClickListener, BeanListener{

	/**
	 * List view returned by onCreateView; it is built once and kept when the fragment's view is
	 * recreated.
	 */
	private CustomerListViewNew contentView;
	/**
	 * Restored from and saved to the instance state under "content".
	 */
	private Serializable data;
	/**
	 * Adapter rows, rebuilt by putData on each response; the class of each row decides its view
	 * type.
	 */
	private List<Object> datas;
	
	/**
	 * Told through onLoadCompelete after each response has been put into the list.
	 */
	private CustomerFragmentListener listener;
	
	private Adapter adapter=null;
	
	/**
	 * List height in pixels, read from the "height" argument.
	 */
	private int height;	
	private Context mContext;

	private String customerId;
	/**
	 * Created in initView with this fragment as its callback, so the requests it starts end in
	 * onCompelete.
	 */
	private CustomerBean mCustomerBean;
	
	private List<Message> acitives;
	/**
	 * Parsed from "Coupons"; the Adapter reads it directly when binding the coupon row, and the
	 * click listener indexes it by view tag.
	 */
	private List<Coupon> coupons;
	private List<Product> products;
	/**
	 * Photo file names from the "photoes" argument; photo-wall tags index into this list.
	 */
	private List<String> photoes;
	/**
	 * Built once on first need and reused for each "all goods" row, so onClick can match it by
	 * identity.
	 */
	private Button allGoodsBtn;
	private ProductItemClickListener mProductItemClickListener;

	ListView listviewOne;

	/**
	 * Static, so one value is shared by every instance of this fragment.
	 */
	public static String id="";
	/**
	 * Static name passed to the coupon page when a coupon is clicked.
	 */
	private static String name;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only what onSaveInstanceState stored; a fresh start leaves data null.
		if(savedInstanceState!=null&&savedInstanceState.containsKey("content")){
			data=savedInstanceState.getSerializable("content");
		}
	}
	/**
	 * Sets the shared static name for all instances; it takes effect on the next coupon click.
	 */
	public static void setCustomerNmae(String names){
		name=names;
	}
	public static void   setCustomerid(String ids){
		id=ids;
	}
	
	public CustomerIndexFragment() {
	}
	/**
	 * This listener receives the Product stored in a slot's name tag when a product slot is
	 * clicked.
	 */
	public void setmProductItemClickListener(
			ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		// The list and its data request are made only once; later calls reuse the same view.
		if(contentView==null){
			initView();
			getData(true);
		}else{			
			// A reused view can still be attached to the old container, and adding a view that
			// already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup)contentView.getParent();
			if(parent!=null){
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	public void setListener(CustomerFragmentListener listener){
		this.listener=listener;
	}
	/**
	 * Called with showAllGoods when the shared "all goods" button is clicked.
	 */
	private CustomerIndexFragmentListener mCustomerIndexFragmentListener;
	public void setCustomerIndexFragmentListener(
			CustomerIndexFragmentListener mCustomerIndexFragmentListener) {
		this.mCustomerIndexFragmentListener = mCustomerIndexFragmentListener;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("content", data);
	}
	
	private void initView(){
		contentView=new CustomerListViewNew(mContext);
		contentView.index=0;
		
		contentView.setBackgroundColor(Color.TRANSPARENT);
		
		contentView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		// The gap between rows scales with screen width, e.g. a 720 px wide screen gives 10 px.
		contentView.setDividerHeight(UnionApplication.SCREEN_WIDTH/72);
		
		// getArguments must not be null here; "height" and "customerId" have to be set before the
		// fragment is shown.
		Bundle bundle=getArguments();
		height=bundle.getInt("height");
		
		customerId=bundle.getString("customerId");
		
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		contentView.setLayoutParams(params);
		
		// The bean gets the business-area account, the mall URL and this customer's id; getData
		// uses it later.
		mCustomerBean=new CustomerBean(mContext, this,UnionApplication.getBusinessAreaAccountID(),UnionApplication.mallUrl,customerId);			
	}

	/**
	 * Returns a row image with a 720x270 aspect ratio, e.g. width 1080 gives height 405.
	 */
	private View getActivityView(int w){
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		int h=w*270/720;
		imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
		
		imageView.setImageResource(R.drawable.default_ads);

		return imageView;
	}
	
	/**
	 * Places two coupon views side by side with a 10 px gap; (w-10)/2 keeps them inside the row,
	 * e.g. w 720 gives 355 + 10 + 355 = 720.
	 */
	private View getCouponItem(int w){
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		
		int itemW=(w-10)/2;
		int margins=10;
		
		for(int i=0;i<2;i++){
			View couponView=getCouponView(itemW);
			
			if(i!=0){
				// This cast works because getCouponView sets LinearLayout.LayoutParams on the item
				// it returns.
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)couponView.getLayoutParams();
				params.setMargins(margins, 0, 0, 0);				
			}
			
			lly.addView(couponView);
		}
		return lly;
	}
	
	/**
	 * Builds one coupon tile: a red frame holding a content panel with icon, face value, name and
	 * a buy line, plus a narrow button on the right edge. For w 355 the height is 118, the button
	 * 35 wide and the panel 300 wide. The panel is inset 10 px on each side and btnW + 10 px from
	 * the right, so it clears the button.
	 */
	private View getCouponView(int w){
		int h=w*240/720;
		
		int btnW=w/10;
		int contentW=w-btnW-20;
		int margins=10;
		
		RelativeLayout item = new RelativeLayout(mContext);		
		item.setBackgroundColor(Color.rgb(205, 0, 0));
		item.setLayoutParams(new LinearLayout.LayoutParams(w,h));
		
		RelativeLayout content = new RelativeLayout(mContext);
		content.setBackgroundResource(R.drawable.bg_mall_coupon);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(contentW,h);
		contentParam.setMargins(margins, margins, btnW+margins, margins);
		content.setLayoutParams(contentParam);
		
		TextView facePrice = new TextView(mContext);
		facePrice.setTextColor(Color.WHITE);
		facePrice.setTextSize(32);
		FontMetrics mFontMetrics = facePrice.getPaint().getFontMetrics();
		// Height of one line of the 32 sp face-value text, used to size the icon, the price and
		// the two smaller lines.
		int priceH =(int) (Math.abs(mFontMetrics.ascent) + Math.abs(mFontMetrics.descent));
		
		// child views get the ids 1 to 4 in order; the rules below refer to them
		int childId=1;
		ImageView image = new ImageView(mContext);
		// The icon takes half of what is left of the tile height after the 20 px of margins and
		// the price line.
		RelativeLayout.LayoutParams imagePriceParam = new RelativeLayout.LayoutParams((h-20-priceH)/2,(h-20-priceH)/2);
		imagePriceParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imagePriceParam.addRule(RelativeLayout.ALIGN_LEFT);
		image.setLayoutParams(imagePriceParam);
		image.setImageResource(R.drawable.customer_icon_newgoods);
		image.setId(childId++);
		
		content.addView(image);
		
		RelativeLayout.LayoutParams facePriceParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,priceH);
		facePrice.setPadding(0, 0, 0, 0);
		facePrice.setGravity(Gravity.CENTER);
		facePriceParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// The rule refers to the icon by the id 1 set above, so the id order must not change.
		facePriceParam.addRule(RelativeLayout.RIGHT_OF, 1);
		
		facePrice.setLayoutParams(facePriceParam);
		facePrice.setText("50");
		facePrice.setId(childId++);
		
		content.addView(facePrice);	
		TextView couponName = new TextView(mContext);
		couponName.setTextSize(12);
		couponName.setTextColor(Color.WHITE);
		couponName.setSingleLine();
		couponName.getPaint().setFakeBoldText(true);
		couponName.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams couponNameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,priceH/2);
		couponNameParam.setMargins(20, 0, 0, 0);
		// Placed to the right of the face value (id 2), with its top aligned to it.
		couponNameParam.addRule(RelativeLayout.RIGHT_OF, 2);
		couponNameParam.addRule(RelativeLayout.ALIGN_TOP, 2);
		
		couponName.setLayoutParams(couponNameParam);
		couponName.setId(childId++);
		couponName.setText("代金券");
		content.addView(couponName);
		
		TextView couponTitle = new TextView(mContext);
		couponTitle.setTextSize(12);
		couponTitle.setTextColor(Color.WHITE);
		couponTitle.setSingleLine();
		couponTitle.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams couponTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,priceH/2);
		// The buy line sits under the coupon name (id 3) and is left-aligned with it.
		couponTitleParam.addRule(RelativeLayout.BELOW, 3);
		couponTitleParam.addRule(RelativeLayout.ALIGN_LEFT, 3);
		
		couponTitle.setLayoutParams(couponTitleParam);
		couponTitle.setId(childId++);
		couponTitle.setText("40购买");
		content.addView(couponTitle);

		item.addView(content);
		
		Button btn = new Button(mContext);
		// The newlines stack the characters so the label fits the narrow btnW width.
		btn.setText("立\n即\n购\n买");
		btn.setTextSize(10);
		btn.setTextColor(Color.rgb(102, 67, 51));
		btn.setBackgroundColor(Color.rgb(255, 127, 0));
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(btnW,h);
		btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn.setLayoutParams(btnParam);
		item.addView(btn);

		return item;
		
	}
	
	/**
	 * Only builds and stores the button; the Adapter places it in the row after the last product
	 * pair. Its height is 60/720 of the width, e.g. 60 px at 720.
	 */
	private void getAllGoods(int width){
		int titleH = width*60/720;
		
		allGoodsBtn = new Button(mContext);
		allGoodsBtn.setGravity(Gravity.CENTER);
		allGoodsBtn.setTextSize(12);
		allGoodsBtn.setBackgroundColor(Color.WHITE);
		allGoodsBtn.setText("查看全部商品");
		allGoodsBtn.setPadding(0, 0, 0, 0);
		allGoodsBtn.setTextColor(Color.rgb(8, 32, 43));
		AbsListView.LayoutParams allGoodsBtnParam = new AbsListView.LayoutParams(width, titleH);
		allGoodsBtn.setLayoutParams(allGoodsBtnParam);
		
		// The click comes back to onClick, which matches this exact button.
		allGoodsBtn.setOnClickListener(this);
	}
	
	/**
	 * Row height follows the same 60/720 rule as the button, and the left padding is a quarter of
	 * it, e.g. 15 px at width 720.
	 */
	private View getProductTitle(int width){
		TextView title = new TextView(mContext);
		
		int titleH = width*60/720;
		AbsListView.LayoutParams titleParam = new AbsListView.LayoutParams(width, titleH);
		title.setLayoutParams(titleParam);
		
		title.setText("热销商品");
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextSize(14);
		title.setTextColor(Color.rgb(20, 20, 20));
		title.setPadding(titleH/4, 0, 0, 0);
		
		return title;
	}
	
	/**
	 * Two square images with a gap of one percent of the width; e.g. width 720 gives a 7 px gap
	 * and 356 px squares, 356 + 7 + 356 = 719. The local height hides the field of the same name.
	 */
	private View getPhotoWallView(int width){
		LinearLayout item = new LinearLayout(mContext);
		PhotoWallViewHolder holder = new PhotoWallViewHolder();
		int padding = width/100;
		int height =(width-padding)/2;
		
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,height);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setLayoutParams(param);
		
		SquareCenterImageView imageView1 = new SquareCenterImageView(mContext);
		imageView1.setScaleType(ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(height,height);
		imageView1.setLayoutParams(param1);
		item.addView(imageView1);
		holder.imageLeft = imageView1;
		
		SquareCenterImageView imageView2 = new SquareCenterImageView(mContext);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(height,height);
		param2.setMargins(padding, 0, 0, 0);
		imageView2.setLayoutParams(param2);
		imageView2.setScaleType(ScaleType.CENTER_CROP);
		item.addView(imageView2);
		holder.imageRight = imageView2;
		
		// The holder travels in the row's tag so getView can find both images when binding.
		item.setTag(holder);
		return item;
	}
	
	/**
	 * Rebuilds every row from the response; an array missing from the JSON comes back null from
	 * optJSONArray, and its section is skipped.
	 */
	private void putData(JSONObject json){
		log("Response:" + json.toString());
		JSONArray activiesJSONArray = json.optJSONArray("Activities");
		JSONArray couponsJSONArray = json.optJSONArray("Coupons");
		JSONArray productsJSONArray = json.optJSONArray("Products");
						
		datas=new ArrayList<Object>();
		acitives = new ArrayList<Message>();
		
		acitives = Message.onParseResponse(activiesJSONArray);
		coupons = Coupon.onParseResponse(couponsJSONArray);
		// Photo mode takes the names and path from the arguments rather than the response;
		// otherwise products are parsed with the response's face-photo path.
		if(getArguments().containsKey("photoes")){
			photoes = getArguments().getStringArrayList("photoes");
			photoePath = getArguments().getString("photoePath");
		}else{
			products = Product.onParse(productsJSONArray,json.optString("FacePhotoPath"));
		}
		
		if(acitives!=null&&acitives.size()>0){
		}
		
		if(coupons!=null){
			int size = coupons.size();
			if(size>0){
				Coupon[] cs=new Coupon[size];
				for(int i=0;i<size;i++){
					cs[i]=coupons.get(i);
				}
				// All coupons go into a single Coupon[] row, which the Adapter renders as one
				// block.
				datas.add(cs);
			}
		}
		
		if(products!=null){
			int size=products.size();
			if(size>0){
				// A plain Object marks the title row before the pairs. The closing one below
				// becomes the "all goods" row because getItemViewType treats a plain Object at the
				// last position as type 4.
				datas.add(new Object());
				for(int i=0;i<size;){
					Product[] ps=new Product[2];
					// The pair is added before it is filled; both refer to the same array, so
					// later writes show in the row. With an odd count the last pair keeps a null
					// second slot, e.g. 5 products give [p0,p1], [p2,p3], [p4,null].
					datas.add(ps);
					ps[0]=products.get(i++);
					if(i>=size){
						break;
					}
					ps[1]=products.get(i++);
				}
				datas.add(new Object());
			}
		}
		
		if(photoes!=null && photoes.size()>0){
			if(photoes!=null){
				int size=photoes.size();
				if(size>0){
					// Photos are paired the same way, e.g. 3 names give [a,b] and [c,null].
					for(int i=0;i<size;){
						String[] ss=new String[2];
						datas.add(ss);
						ss[0]=photoes.get(i++);
						if(i>=size){
							break;
						}
						ss[1]=photoes.get(i++);
					}
				}
			}
		}
		
		// The adapter is attached once; later responses only signal a change, so the list keeps
		// its position.
		if(adapter==null){
			adapter=new Adapter();
			contentView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		if(listener!=null){
			listener.onLoadCompelete(contentView);
		}
	}
	
	@Override
	public void getData(boolean refrush) {
		mCustomerBean.getIndexInfo("");
	}

	@Override
	public void onCompelete(String method, Object result) {
		// The result is expected to be a JSONObject; a null result leaves the list as it was.
		JSONObject json=(JSONObject)result;
		if(json!=null){
			putData(json);
		}
	}


	@Override
	public void onError(String arg0, String arg1, String arg2) {
		
	}
	@Override
	public void onScrollToBottom(){
		
	}
	
	
	/**
	 * Views for one row of two coupons; reout1 and reout2 are the click targets.
	 */
	class CouponsTwowView{
		TextView FaceMoney1;
		TextView price1;
		TextView FaceMoney2;
		TextView price2;
		RelativeLayout reout1;
		RelativeLayout reout2;
	}
	
	/**
	 * Views for a row that holds one coupon.
	 */
	class CouponsOnewView{
		TextView FaceMoney;
		TextView price;
	}
	
	
	View.OnClickListener cuoponsOneClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the coupon's index in coupons, set by getCoupsOneView or getCoupsTwoView.
			int index=(Integer)v.getTag();			
			Coupon coupon=coupons.get(index);
			//跳转到优惠券页面.
			Intent intent=new Intent(mContext, CouponsActivity.class);
			intent.putExtra("data", coupon);
			intent.putExtra("name", name);
			startActivity(intent);
		}
	};
	
	private void log(String msg){
		LogUtil.log("CustomerIndexFragment", msg);
	}
	
	/**
	 * Inflates the coupon container and adds one row per coupon, each followed by a transparent 10
	 * px spacer. Each row is tagged with its index for the click listener, and the holder array is
	 * stored in the root's tag for getView.
	 */
	private View getCoupsOneView(int length){
		
		View v=LayoutInflater.from(mContext).inflate(R.layout.coupons_customer, null);	
		LinearLayout lout=(LinearLayout)v.findViewById(R.id.lout);
		RelativeLayout coupView;
		
		CouponsOnewView[] onewViews=new CouponsOnewView[length];
		for(int i=0;i<length;i++){	
			onewViews[i]=new CouponsOnewView();
			coupView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.coupons_cus_one, null);
			onewViews[i].price=(TextView)coupView.findViewById(R.id.price);
			onewViews[i].FaceMoney=(TextView)coupView.findViewById(R.id.faceMoney);
			coupView.setOnClickListener(cuoponsOneClickListener);
			coupView.setTag(i);
			View view=new View(mContext);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,10));
			view.setBackgroundColor(Color.parseColor("#00ffffff"));
			coupView.setId(i);
			lout.addView(coupView);
			lout.addView(view);
		}
		
		v.setTag(onewViews);
		return v;
	}
	/**
	 * Adds length/2 rows of two coupons; the Adapter calls it only for an even count, so none is
	 * left over. The halves are tagged i*2 and i*2+1, e.g. the second row holds coupons 2 and 3.
	 */
	private View getCoupsTwoView(int length){
		
		View v=LayoutInflater.from(mContext).inflate(R.layout.coupons_customer, null);
		LinearLayout lout=(LinearLayout)v.findViewById(R.id.lout);
		CouponsTwowView[] couponsTwowView=new CouponsTwowView[length/2];
		LinearLayout coupView;
		for(int i=0;i<length/2;i++){	
			couponsTwowView[i]=new CouponsTwowView();
			coupView=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.coupons_cus_two, null);
			couponsTwowView[i].FaceMoney1=(TextView)coupView.findViewById(R.id.nubs);
			couponsTwowView[i].price1=(TextView)coupView.findViewById(R.id.priceone);
			couponsTwowView[i].FaceMoney2=(TextView)coupView.findViewById(R.id.nubs2);
			couponsTwowView[i].price2=(TextView)coupView.findViewById(R.id.privcetwo);
			couponsTwowView[i].reout1=(RelativeLayout)coupView.findViewById(R.id.reout1);
			couponsTwowView[i].reout2=(RelativeLayout)coupView.findViewById(R.id.reout2);
			couponsTwowView[i].reout1.setTag(i*2);
			couponsTwowView[i].reout2.setTag(i*2+1);
			couponsTwowView[i].reout2.setOnClickListener(cuoponsOneClickListener);
			couponsTwowView[i].reout1.setOnClickListener(cuoponsOneClickListener);
			
			View view=new View(mContext);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,10));
			view.setBackgroundColor(Color.parseColor("#00ffffff"));
			lout.addView(coupView);
			lout.addView(view);
			
		}
		v.setTag(couponsTwowView);
		return v;
	}

	// rows: coupons, product title, product pairs, "all goods" button, photo pairs
	private class Adapter extends BaseAdapter{

		/**
		 * Zero until the first response has built datas.
		 */
		@Override
		public int getCount() {
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position){
			Object obj=getItem(position);
			return obj instanceof Message?0:
				obj instanceof Coupon[]?1:
					obj instanceof Product[]?3:
						obj instanceof String[]?5:(position == getCount()-1)?4:2;
		}
		
		@Override
		public int getViewTypeCount(){
			// Covers the type values 0 to 5 that getItemViewType returns.
			return 6;//0-活动 1-优惠券 2-商品标题 3-商品
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View v, ViewGroup parent) {

			int type=getItemViewType(position);
	
			int width=UnionApplication.SCREEN_WIDTH;
			
			Object d=null;
			ProductViewHolder[] holdes = null;
			CouponsOnewView[] couponsOnewView=null;
			CouponsTwowView[] couponsTwowView=null;
			
			// New views are built per type; recycled ones only give back the holders kept in their
			// tags.
			if(v==null){
				switch (type) {
				case 0:
					v=getActivityView(width);
					break;
				case 1:
					// An even coupon count uses the two-per-row layout and an odd count the
					// one-per-row layout, e.g. 4 coupons give two rows and 3 give three.
					if(coupons.size()%2==0){
						v=getCoupsTwoView(coupons.size());	
						couponsTwowView=(CouponsTwowView[]) v.getTag();
					}else{
						v=getCoupsOneView(coupons.size());	
						couponsOnewView=(CouponsOnewView[]) v.getTag();
					}
					break;
				case 2:
					v=getProductTitle(width);
					break;
				case 3:
					v=ShoppingListViewItem.getProductItemView(mContext, width,2);
					holdes=(ProductViewHolder[])v.getTag();				
					
					// onClick handles these only when the clicked view's tag is a
					// ProductViewHolder.
					for(ProductViewHolder holder:holdes){
						holder.mainreout.setOnClickListener(CustomerIndexFragment.this);
					}
					break;
				case 4:
					// Every type-4 row returns the same button instance.
					if(allGoodsBtn==null){
						getAllGoods(width);
					}
					v=allGoodsBtn;
					break;
				case 5:
					v=getPhotoWallView(width);
					PhotoWallViewHolder holder = (PhotoWallViewHolder)v.getTag();
					holder.imageLeft.setOnClickListener(CustomerIndexFragment.this);
					holder.imageRight.setOnClickListener(CustomerIndexFragment.this);
					break;
				}
			}else{
				switch (type) {
				case 1:
					if(coupons.size()%2==0){
						couponsTwowView=(CouponsTwowView[]) v.getTag();
					}else{
						couponsOnewView=(CouponsOnewView[]) v.getTag();
					}
					break;
				case 3:
					holdes=(ProductViewHolder[])v.getTag();				
					break;

				default:
					break;
				}
			}
			
			
			d=getItem(position);
			
			switch (type) {
			case 0:
				String photoString = ((Message)d).getPhoto();
				if(!StringUtil.isEmpty(photoString)){
					ImageUtils.getInstace(mContext).display((ImageView)v, photoString,R.drawable.default_ads, R.drawable.default_ads);	
				}else{
					((ImageView)v).setImageResource(R.drawable.default_ads);
				}
				break;
			case 1:
				if(coupons.size()%2==0){
					for(int j=0;j<couponsTwowView.length;j++){
						couponsTwowView[j].FaceMoney1.setText(coupons.get(j*2).getFaceMoney());
						couponsTwowView[j].price1.setText("仅需"+coupons.get(j*2).getPrice()+"元");
						couponsTwowView[j].FaceMoney2.setText(coupons.get(j*2+1).getFaceMoney());
						couponsTwowView[j].price2.setText("仅需"+coupons.get(j*2+1).getPrice()+"元");
					}
				}else{
					for(int i=0;i<couponsOnewView.length;i++){
						couponsOnewView[i].FaceMoney.setText(coupons.get(i).getFaceMoney());
						couponsOnewView[i].price.setText("仅需"+coupons.get(i).getPrice()+"元");
					}
				}
				break;
			case 3:
				Product[] ps=(Product[])d;
				// Slots are filled left to right; a null product hides its slot and stops the
				// loop, so the last pair of an odd list shows one item.
				for(int i=0;i<holdes.length;i++){
					ProductViewHolder holder=holdes[i];
					Product p=ps[i];
					holder.mainreout.setVisibility(p==null?View.GONE:View.VISIBLE);	
					if(p==null){
						break;
					}
					String facePhoto=p.getFacePhoto();
					if(!StringUtil.isEmpty(facePhoto)){
						// The image URL is the product's photo path, then the size part from
						// addImgStr, then the file name.
						ImageUtils.getInstace(mContext).display(holder.facePhoto, p.getFacePhotoPath()+UnionApplication.addImgStr()+facePhoto, R.drawable.shopping_default_img,R.drawable.shopping_default_img);
					}
					holder.pname.setText(p.getpName());
					
					holder.specialInt.setText("¥"+p.getSpecialPrice());
					
					// The struck-through original price is written only when it differs from the
					// special price. Otherwise the text is cleared and the strike flag removed, so
					// a recycled view shows nothing from an earlier product.
					if(!p.getPrice().equals(p.getSpecialPrice())){
						holder.price.setText(" "+p.getPrice());
						holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						
					}else{
						holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						holder.price.setText("");
					}
					holder.saleCount.setText(p.getPayCount()+"人已买");
					// onClick reads this Product back from the name view's tag.
					holder.pname.setTag(p);
				}
				break;
			case 5:
				String[] strs = (String[])d;
				PhotoWallViewHolder holder = (PhotoWallViewHolder)v.getTag();
				// The tags hold indices into photoes: the pair's rank among photo rows times two,
				// plus one for the right image, e.g. the third photo row (po 2) gets tags 4 and 5.
				int po = getObjectPosition(strs);
				holder.imageLeft.setTag(po*2);
				holder.imageRight.setTag(po*2+1);
				
				
				ImageUtils.getInstace(mContext).displayWhithDefault(holder.imageLeft, photoePath+UnionApplication.getImgSize(3)+strs[0], R.drawable.picwall_null);
				Log.i("wwws", "es="+photoePath+UnionApplication.getImgSize(3)+strs[0]);
				// The right image is hidden when StringUtil reports the second name empty, so a
				// recycled row does not keep an old photo there.
				if(!StringUtil.isEmpty(strs[1])){
					holder.imageRight.setVisibility(View.VISIBLE);
					ImageUtils.getInstace(mContext).displayWhithDefault(holder.imageRight, photoePath+UnionApplication.getImgSize(3)+strs[1], R.drawable.picwall_null);
					Log.i("wwws", "as="+photoePath+UnionApplication.getImgSize(3)+strs[1]);
				}else{
					holder.imageRight.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			return v;
		}
		
		/**
		 * Finds src among the rows of the same class, counting only those rows, and returns -1 if
		 * it is absent. Arrays compare by identity, so the exact row object is matched; e.g. for
		 * datas [Coupon[], a, b] with b given, it skips the Coupon[] row, counts a as 0 and
		 * returns 1.
		 */
		private int getObjectPosition(Object src){
			String srcClassName = src.getClass().getName();
			int index = 0;
			int position = -1;
			for(Object dst:datas){
				String dstClassName = dst.getClass().getName();
				if(!srcClassName.equals(dstClassName)){
					continue;
				}
				
				if(dst.equals(src)){
					position = index;
					break;
				}
				index++;
			}
			return position;
		}
	}
	public interface CustomerIndexFragmentListener{
		void showAllGoods();
		
	}
	/**
	 * Empty until photo mode sets it from the "photoePath" argument.
	 */
	private String photoePath="";
	@Override
	public void onStart(String method) {
		
	}

	@Override
	public void onClick(View v) {
		// Checked in order: the shared button, then product slots, then photo-wall images.
		if(v==allGoodsBtn){
			if(mCustomerIndexFragmentListener!=null){
				mCustomerIndexFragmentListener.showAllGoods();
			}
		}else if(v.getTag() instanceof ProductViewHolder){
			ProductViewHolder holder = null;
			holder=(ProductViewHolder)v.getTag();
			if(mProductItemClickListener!=null){
				mProductItemClickListener.onItemClick(holder.pname.getTag());
				
			}
		}else if(v instanceof ImageView){
			// Opens the photo viewer at the clicked photo's index with the whole list, plus the
			// view's screen position and size; the default transition is turned off.
			Intent intent = new Intent();
		     /* 指定intent要启动的类 */
			 intent.setClass(getActivity(), SpaceImageDetailActivity.class);
		     intent.putExtra("images", (ArrayList<String>)photoes);
		     intent.putExtra("index", (Integer)v.getTag());
		     intent.putExtra("facePhotoPath", photoePath);
		     int[] location = new int[2];
		     v.getLocationOnScreen(location);
		     intent.putExtra("locationX", location[0]);
		     intent.putExtra("locationY", location[1]);
			 
		     intent.putExtra("width", v.getWidth());
		     intent.putExtra("height", v.getHeight());
		     startActivity(intent); 
		     getActivity().overridePendingTransition(0, 0);
		}
	}

	/**
	 * Kept in a photo row's tag by getPhotoWallView.
	 */
	private class PhotoWallViewHolder{
		ImageView imageLeft;
		ImageView imageRight;
	}
	
}
