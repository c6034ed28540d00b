/*
 * Shows the card home screen as a RecyclerView whose first row is the card summary and whose later
 * rows each hold up to two promoted merchants. Each onResume requests the card data; on success
 * setMianXiQia_info rebuilds the row list, getData then fetches the hot merchants in the
 * background, and putHotsData appends them in pairs before the adapter is refreshed. The summary
 * row hosts a ViewPager of three fragments whose tab labels, underline views and radio group are
 * kept in step by the click handler, the checked-change handler and MyPageChangeListener. v_tag
 * holds the tab that a rebind restores. Card info and registration data sit in static fields, so
 * they outlive this instance and other classes can read them.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.CreditQuotaBean;
import com.teltalio.union.enity.MianXiQia_Info;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_RenMen;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.enity.profitInfoBean;
import com.teltalio.union.enity.takeOutInfoBean;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout comes from getLayoutId and views are wired in initView, both hooks of the base
 * activity; getApi, the progress and toast helpers and goSetting are inherited from it as well.
 */
public class MianxiqiaActivity extends BaseFragmentRequestPermissionActivity{
	private TextView header_center;
	private ImageView header_left;
	private  RelativeLayout layout_header;
	private Button newdiananid;
	private RecyclerView mRecyclerView;
	private User user;
	private FragmentAdapter mFragmentAdapter;
	private RepaymentFragment repaymentFragment;
	private IncomeFragment incomeFragment;
	private CashFragment cashFragment;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private int      currentIndex;
	/**
	 * Text from the "info" intent extra; the summary row shows it as the user name instead of the
	 * name in the card data.
	 */
	private String info;
	private List<MianXiQia_RenMen> list_data;
	private List<profitInfoBean> ProfitInfoBean;
	private List<takeOutInfoBean> TakeOutInfoBean;
	private List<CreditQuotaBean> CreditQuotaBean_2;
	private String provice,city;
	/**
	 * Both coordinates are reset to 0 in getData before every hot-merchant request, so the request
	 * always sends "0.0" for each.
	 */
	private double Latitude;
	private  double Longitude;
	private List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private InfoAdapter mInfoAdapter = null;
	/**
	 * Static, so the last loaded card info and registration data stay shared across instances of
	 * this screen and with other classes.
	 */
	public static MianXiQia_Info mianXiQia_info;
	public static MianXiQia_Register_InFO mianXiQia_Register_inFO;
	/**
	 * Index of the tab last picked by tapping a label (0 to 2); bindInfoViewHolder moves the pager
	 * back to it whenever the summary row is rebound.
	 */
	public int v_tag = 0;



	/**
	 * 汇通卡首页
	 * @param context
	 */
	public static void lanuch(Context context){
		Intent intent = new Intent(context,MianxiqiaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 汇通卡首页
	 * @param context
	 */
	public static void lanuch(Context context, String info, MianXiQia_Register_InFO mianXiQia_Register_InFO){
		// The extra keys "info" and "MianXiQia_Register_InFO" must match the keys initView reads
		// back.
		Intent intent = new Intent(context,MianxiqiaActivity.class);
		intent.putExtra("info",info);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	/**
	 * 汇通卡首页
	 * @param context
	 */
	public static void lanuch(Context context, String info){
		Intent intent = new Intent(context,MianxiqiaActivity.class);
		intent.putExtra("info",info);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param mianXiQia_Register_InFO
	 */
	public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO){
		Intent intent = new Intent(context,MianxiqiaActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mianxika_home;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start too, after initView, so the card data is requested again every time
		// the screen comes back to the front.
		getMianXiqiq();
	}

	@Override
	protected void initView() {
		setTitle("汇通卡");
		ExitClient.activityListMianxika.add(this);
		user = UnionApplication.getCurrentUser();
		mRecyclerView = (RecyclerView) findViewById(R.id.content);
		layout_header = (RelativeLayout) findViewById(R.id.layout_header);

		header_left= (ImageView) findViewById(R.id.header_left);
		header_left.setImageResource(R.drawable.back_fanhui);
		header_center= (TextView) findViewById(R.id.header_center);
		header_center.setTextColor(getResources().getColor(R.color.share_view));
		layout_header.setBackgroundColor(getResources().getColor(R.color.beijingyanshe));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter( new InfoAdapter(this));
		mRecyclerView.setItemAnimator( new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);

		// mInfoAdapter must exist before setMianXiQia_info below, which calls notifyDataSetChanged
		// on it.
		mInfoAdapter = new InfoAdapter(this);
		mRecyclerView.setAdapter(mInfoAdapter);

		// Added to mFragmentList as income, repayment, cash, so pager pages 0, 1 and 2 match the
		// three tab labels in that order.
		repaymentFragment = new RepaymentFragment();
		incomeFragment = new IncomeFragment();
		cashFragment   = new CashFragment();
		info = getIntent().getStringExtra("info");

		mianXiQia_info = new MianXiQia_Info();
		ProfitInfoBean = new ArrayList<profitInfoBean>();
		TakeOutInfoBean = new ArrayList<takeOutInfoBean>();
		CreditQuotaBean_2 = new ArrayList<CreditQuotaBean>();

		newdiananid = (Button) findViewById(R.id.newdiananid);
		newdiananid.setVisibility(View.GONE);

		newdiananid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BravoActivity.lanuch(MianxiqiaActivity.this);
			}
		});

		mFragmentList.add(incomeFragment);
		mFragmentList.add(repaymentFragment);
		mFragmentList.add(cashFragment);
		// Must be built before any InfoViewHolder is created, because the holder's constructor
		// sets this adapter on its ViewPager.
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		// Seeds datas with one Info row holding an empty info object; bindInfoViewHolder leaves
		// that row unfilled until a card number arrives.
		setMianXiQia_info(mianXiQia_info);

		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
		list_data = new ArrayList<MianXiQia_RenMen>();

		// Only two of the lanuch overloads put this extra. The promotion request is sent only when
		// the flag is "0" and the user has a non-empty parent member ID.
		if(mianXiQia_Register_inFO != null ){
			if(mianXiQia_Register_inFO.getPromotionRelationFlag().equals("0") && !StringUtil.isEmpty(user.getBAInfo().getParentMemberID())){
				getGeneralization(user.getBAInfo().getParentMemberID());
			}
		}

	}


	/**
	 * Builds rows from the activity's datas list: an Info entry gets the inflated summary layout,
	 * and every other entry gets a horizontal row of two merchant slots.
	 */
	class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		Context mContext = null;
		private LayoutInflater mLayoutInflater;

		public InfoAdapter(Context context){
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// getItemViewType returns the HomeDataType ordinal, so Info is 0 and any other value,
			// which here can only be Hots, falls to the else branch.
			if(viewType == HomeDataType.Info.ordinal()){
				return new InfoViewHolder( mLayoutInflater.inflate(R.layout.mianxika_home_info,parent,false));
			}else{
				LinearLayout vg = new LinearLayout(mContext);
				int w = UnionApplication.SCREEN_WIDTH;
				vg.setOrientation(LinearLayout.HORIZONTAL);
				vg.setBackground(new ColorDrawable(Color.TRANSPARENT));
				vg.setGravity(Gravity.LEFT);
				vg.setLayoutParams(new RecyclerView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Example with a 1080 px wide screen: padding is 1080/60 = 18, and each of the two
				// slots is (1080 - 36 - 18)/2 = 513 px wide.
				int padding = w/60;
				int itemW = (w - padding*2 - padding)/2;
				for(int i = 0;i < 2 ;i++){
					View view = mLayoutInflater.inflate(R.layout.mianxiaqia_remen_item,vg,false);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(lp);
					// Each slot gets a fixed 9 px left margin and a top margin of half the
					// padding, 9 px in the 1080 px example.
					lp.setMargins(9, padding/2, 0, 0);
					vg.addView(view);
				}
				return new HotsViewHolder(vg);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// datas belongs to the activity and is read here directly, so every change to it has
			// to be followed by a notify on this adapter to reach the screen.
			Log.i("aasd","datas="+datas.size());
			if(holder instanceof InfoViewHolder){

				// The cast relies on setMianXiQia_info pairing the Info type with a
				// MianXiQia_Info, and putHotsData pairing Hots with a List of merchants.
				bindInfoViewHolder((InfoViewHolder)holder,(MianXiQia_Info)datas.get(position).data);
			}else{
				bindHotsViewHolder((HotsViewHolder)holder,(List<MianXiQia_RenMen>)datas.get(position).data);
			}
		}

		@Override
		public int getItemCount() {
			// Covers a null list; datas is assigned at construction and only ever cleared or
			// appended to.
			return datas == null?0:datas.size();
		}

		@Override
		public int getItemViewType(int position) {
			return  datas.get(position).type.ordinal();
		}


		/**
		 * The row's tag carries the customer ID that bindHotsViewHolder stores, and that ID is
		 * passed to the customer detail screen.
		 */
		private View.OnClickListener onCustomerInfoClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerInfoActivity.launch(MianxiqiaActivity.this,v.getTag().toString());
			}
		};

		/**
		 * 首页热门数据
		 * @param holder
		 * @param hotDats
		 */
		private void bindHotsViewHolder(HotsViewHolder holder,List<MianXiQia_RenMen> hotDats) {
			Log.i("aasd","hotDats="+hotDats.size());
			Log.i("aasd"," holder.items.length="+ holder.items.length);
			if(hotDats != null){
				int size = hotDats.size();

				// An empty list leaves both slots exactly as they were last bound.
				if(size > 0){
					for(int i = 0;i < holder.items.length;i++){
						Log.i("aasd"," i="+ i);
						// A slot is shown only while a merchant exists for it. The last row of an
						// odd-sized list holds one merchant, so its second slot is hidden.
						boolean visible = (i < size);
						holder.items[i].root.setVisibility(visible?View.VISIBLE:View.GONE);
						if(visible){

							MianXiQia_RenMen data = hotDats.get(i);
							// The image address is the merchant's photo path joined directly to
							// its logo value; default_brands is used while loading and on failure.
							ImageUtils.getInstace(MianxiqiaActivity.this).display(holder.items[i].notify_logo, data.getPhotoPath()+data.getLogo(), R.drawable.default_brands,R.drawable.default_brands);

							if(!TextUtils.isEmpty(data.getIntro())){
								holder.items[i].content.setText(data.getIntro());
							}else {
								holder.items[i].content.setText("店主很忙,啥都没有留下！");
							}

							holder.items[i].root.setTag(data.getCustomerID());
							holder.items[i].root.setOnClickListener(onCustomerInfoClick);
							holder.items[i].name.setText(data.getCustomerName());
							// The return-credit badge shows only when the text is non-empty and
							// parses as a double above 0; an empty string, "0" or a negative value
							// hides it.
							if(!StringUtil.isEmpty(data.getReturnCredit()) && !(Double.valueOf(data.getReturnCredit())<=0) ){
								holder.items[i].retrunIntegral.setVisibility(View.VISIBLE);
							}else{
								holder.items[i].retrunIntegral.setVisibility(View.GONE);
							}

							if(!StringUtil.isEmpty(data.getSoloCreditPercent()) && !(Double.valueOf(data.getSoloCreditPercent())<=0)){
								holder.items[i].retrunMoney.setVisibility(View.VISIBLE);
							}else{
								holder.items[i].retrunMoney.setVisibility(View.GONE);
							}
							// Both percentage texts are set even when their badges are hidden; an
							// empty value shows as just "%".
							holder.items[i].intergral.setText(data.getReturnCredit()+"%");
							holder.items[i].rmoney.setText(data.getSoloCreditPercent()+"%");
						}
					}
				}
			}
		}

		/**
		 * 首页信息UI
		 * @param hodler
		 * @param info
		 */
		private void bindInfoViewHolder(final InfoViewHolder hodler, MianXiQia_Info info) {

			// A null info or an empty card number skips the whole binding, which is how the
			// placeholder row from initView stays blank.
			if(info !=null && !TextUtils.isEmpty(info.getCardNo())){

				Log.i("aasd","info.getUserName()="+info.getUserName());

				//判断是否登陆,用户名
				if(!info.getUserName().equals("点击登录")){
					// Shows the activity's intent extra, not info.getUserName(), unless the name
					// equals the login prompt text.
					hodler.username.setText(MianxiqiaActivity.this.info);
				}else{
					hodler.username.setText("暂时没有获取到用户数据");
				}

				// Status "03" shows the weijihuo image. The literal comes first, so a null status
				// simply hides it.
				if ("03".equals(info.getCardStatus())) {
					hodler.weijihuo.setVisibility(View.VISIBLE);
				}else{
					hodler.weijihuo.setVisibility(View.INVISIBLE);
				}

				hodler.supportminenum.setText("集赞总数：" + info.getSupportMineNum());
				hodler.mypromotionnum.setText("客户数量：" + info.getMyPromotionNum());
				hodler.dianzan.setText(""+info.getSupportMineNum());
				hodler.tuigongshu.setText(""+info.getMyPromotionNum());
				// Here the status is the receiver, so a null status throws. The catch then leaves
				// tongming's visibility as it was.
				try {
					if(info.getCardStatus().equals("02")){
						hodler.tongming.setVisibility(View.VISIBLE);
					}else{
						hodler.tongming.setVisibility(View.GONE);
					}
				}catch(Exception e){
				}

				hodler.tongming.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog();
					}
				});


				String cl =info.getCardLevel();

				// Level "2" to "6" picks the matching card background. Empty, "1" or any other
				// value keeps huitongka_1.
				int cardLevelDrawableId  = R.drawable.huitongka_1;
				if (TextUtils.isEmpty(cl)){
					cardLevelDrawableId = R.drawable.huitongka_1;
				}else  if(cl.equals("2")){
					cardLevelDrawableId = R.drawable.huitongka_2;
				}else if(cl.equals("3")){
					cardLevelDrawableId = R.drawable.huitongka_3;
				}else if(cl.equals("4")){
					cardLevelDrawableId = R.drawable.huitongka_4;
				}else if(cl.equals("5")){
					cardLevelDrawableId = R.drawable.huitongka_5;
				}else if(cl.equals("6")){
					cardLevelDrawableId = R.drawable.huitongka_6;
				}
				hodler.cardInfo.setBackgroundResource(cardLevelDrawableId);

				// The newdiananid button belongs to the activity layout, not this row; it is
				// hidden only when the support flag is "1".
				newdiananid.setVisibility(info.getSupportFlag().equals("1")?View.GONE:View.VISIBLE);
				hodler.qiehuan.setCurrentItem(v_tag);
				// The holder is passed as the cut listener, so the loaded head photo comes back
				// through cutBitmap or cutBitmapError on this holder.
				ImageUtils.getInstace(mContext).displaycut(hodler.headPhoto, user.getHeadPhoto(), 480, 800,R.drawable.huitongka_touxiang,R.drawable.huitongka_touxiang,hodler);
				// Draws the card number as digit images into the shuzi container.
				addGroupImage(hodler.shuzi,info.getCardNo());



			}

		}



	}

	/**
	 * Holds the summary row's views and handles its taps, the radio group's checked changes and
	 * the rounded head photo.
	 */
	class InfoViewHolder extends RecyclerView.ViewHolder implements ImageUtils.NeedCutBitmapListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{
		private TextView huitongka_shouyi,huitongka_edou,huitongka_xianjin;
		private View huadongyi,huadonger,huadongsan;
		private LinearLayout tuigaungdianzji,dianzanbu;
		/**
		 * Field initializers run after super(itemView), so this lookup goes through the holder's
		 * own findViewById and searches inside the row.
		 */
		private ViewPager qiehuan = (ViewPager) findViewById(R.id.group_info_content);
		private RadioGroup rgTypeGroups;
		private View cardInfo;

		private LinearLayout shuzi;
		private ImageView headPhoto;
		private TextView	username,dianzan,tuigongshu;
		private ImageView  dainzan,weijihuo;
		private Button supportminenum,mypromotionnum,dianhua;
		private RelativeLayout tongming;



		/**
		 * Shadows the activity's findViewById so every lookup in this holder is limited to the
		 * row's itemView.
		 */
		View findViewById(int id){
			return itemView.findViewById(id);
		}
		public InfoViewHolder(View itemView) {
			super(itemView);
			// ViewPager raises a limit below 1 to its default of 1, so neighbouring fragment pages
			// are still kept alive.
			qiehuan.setOffscreenPageLimit(0);
			headPhoto = (ImageView) findViewById(R.id.head_photo);
			supportminenum = (Button) findViewById(R.id.supportminenum);
			dainzan = (ImageView) findViewById(R.id.dainzan);
			cardInfo =  findViewById(R.id.shangbanbufen);
			username = (TextView) findViewById(R.id.username);
			weijihuo = (ImageView) findViewById(R.id.weijihuo);
			mypromotionnum = (Button) findViewById(R.id.mypromotionnum);
			shuzi = (LinearLayout) findViewById(R.id.shuzi);
			dianzan = (TextView) findViewById(R.id.dianzan);
			tuigongshu = (TextView) findViewById(R.id.tuigongshu);
			tongming = (RelativeLayout) findViewById(R.id.tongming);
			dianhua = (Button) findViewById(R.id.dianhua);
			huitongka_shouyi = (TextView) findViewById(R.id.huitongka_shouyi);
			huitongka_edou = (TextView) findViewById(R.id.huitongka_edou);
			huitongka_xianjin = (TextView) findViewById(R.id.huitongka_xianjin);
			huadongyi = findViewById(R.id.huadongyi);
			huadonger = findViewById(R.id.huadonger);
			huadongsan = findViewById(R.id.huadongsan);

			huitongka_shouyi.setOnClickListener(this);//设置点击事件
			huitongka_edou.setOnClickListener(this);
			huitongka_xianjin.setOnClickListener(this);


			tuigaungdianzji = (LinearLayout) findViewById(R.id.tuigaungdianzji);
			dianzanbu = (LinearLayout) findViewById(R.id.dianzanbu);
			tuigaungdianzji.setOnClickListener(this);
			dianzanbu.setOnClickListener(this);
			mypromotionnum.setOnClickListener(this);
			supportminenum.setOnClickListener(this);
			dainzan.setOnClickListener(this);

			rgTypeGroups = (RadioGroup) findViewById(R.id.type_groups);
			rgTypeGroups.setOnCheckedChangeListener(this);
			// Each radio child is tagged with its position, and onCheckedChanged turns a checked
			// id into a page index through this tag.
			int cc = rgTypeGroups.getChildCount();
			for(int i = 0 ; i < cc ; i ++){
				rgTypeGroups.getChildAt(i).setTag(i);
			}



			qiehuan.setAdapter(mFragmentAdapter);
			// The listener gets the same label and underline views, so a swipe restyles them the
			// same way a tap does in onClick.
			qiehuan.setOnPageChangeListener(new MyPageChangeListener(rgTypeGroups,huitongka_shouyi,huitongka_edou,huitongka_xianjin,huadongyi,huadonger,huadongsan));//添加滑动监听事件

		}


		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.dainzan:
					BravoActivity.lanuch(MianxiqiaActivity.this);
					break;
				case R.id.dianzanbu: //我的推广，
					My_PromtionActivity.lanuch(MianxiqiaActivity.this);
					break;
				case R.id.tuigaungdianzji:
					My_PromtionActivity.lanuch(MianxiqiaActivity.this);
					break;
				case R.id.huitongka_shouyi:
					qiehuan.setCurrentItem(0);
					v_tag = 0;
					huitongka_shouyi.setTextColor(Color.parseColor("#ffd6af80"));
					huitongka_edou.setTextColor(Color.parseColor("#ff999999"));
					huitongka_xianjin.setTextColor(Color.parseColor("#ff999999"));
					huadongyi.setVisibility(View.VISIBLE);
					huadonger.setVisibility(View.GONE);
					huadongsan.setVisibility(View.GONE);
					break;
				case R.id.huitongka_edou:
					qiehuan.setCurrentItem(1);
					v_tag = 1;
					huitongka_shouyi.setTextColor(Color.parseColor("#ff999999"));
					huitongka_edou.setTextColor(Color.parseColor("#ffd6af80"));
					huitongka_xianjin.setTextColor(Color.parseColor("#ff999999"));
					huadongyi.setVisibility(View.GONE);
					huadonger.setVisibility(View.VISIBLE);
					huadongsan.setVisibility(View.GONE);
					break;
				case R.id.huitongka_xianjin:
					qiehuan.setCurrentItem(2);
					v_tag = 2;
					huitongka_shouyi.setTextColor(Color.parseColor("#ff999999"));
					huitongka_edou.setTextColor(Color.parseColor("#ff999999"));
					huitongka_xianjin.setTextColor(Color.parseColor("#ffd6af80"));
					huadongyi.setVisibility(View.GONE);
					huadonger.setVisibility(View.GONE);
					huadongsan.setVisibility(View.VISIBLE);
					break;
			}
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View v = group.findViewById(checkedId);
			if(v != null) {
				int index = (Integer) v.getTag();
				// onPageSelected checks the radio button for the new page, which calls back here.
				// This test stops that callback from setting the page a second time.
				if(qiehuan.getCurrentItem() != index){
					qiehuan.setCurrentItem(index);
				}
			}
		}

		@Override
		public void cutBitmap(View view, Bitmap bitmap, String s) {
			Bitmap bm = BMapUtil.toRoundBitmap(bitmap);
			ImageView v = (ImageView) view;
			v.setImageBitmap(bm);
		}

		@Override
		public void cutBitmapError(View view, int errorCode) {
			view.setBackground(getResources().getDrawable(R.drawable.huitongka_touxiang));
		}
	}

	/**
	 * Wraps a two-slot merchant row. items gets one HoderItem per child of the row, so its length
	 * is the slot count made in onCreateViewHolder.
	 */
	public class HotsViewHolder extends RecyclerView.ViewHolder{

		class HoderItem{
			public ImageView notify_logo;
			public TextView name,content,pay,rmoney,intergral;
			public LinearLayout dianji;
			public View root;
			public LinearLayout retrunIntegral,retrunMoney;
			HoderItem(View itemView){
				root = itemView;
				notify_logo = (ImageView) itemView.findViewById(R.id.notify_logo);
				pay = (TextView) itemView.findViewById(R.id.pay);
				content = (TextView) itemView.findViewById(R.id.content);
				name = (TextView) itemView.findViewById(R.id.name);
				rmoney = (TextView) itemView.findViewById(R.id.money);
				intergral = (TextView) itemView.findViewById(R.id.integral);
				retrunIntegral = (LinearLayout) itemView.findViewById(R.id.retrunIntegral);
				retrunMoney = (LinearLayout) itemView.findViewById(R.id.retrunMoney);

			}
		}
		HoderItem[] items;
		public HotsViewHolder(View itemView) {
			super(itemView);
			// A view that isn't a ViewGroup leaves items null.
			if (itemView instanceof ViewGroup) {
				int itemCount = ((ViewGroup) itemView).getChildCount();
				items = new HoderItem[itemCount];
				for (int i = 0; i < itemCount; i++) {
					items[i] = new HoderItem(((ViewGroup) itemView).getChildAt(i));
				}
			}

		}
	}

	/**
	 * Keeps the list it is given, not a copy, so its page order is the order of mFragmentList.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		public FragmentAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}


	/**
	 * Keeps the radio group and the tab labels in step with swipes. Unlike onClick, it doesn't
	 * update v_tag, so a rebind returns to the last tapped tab.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		private TextView huitongka_shouyi,huitongka_edou,huitongka_xianjin;
		private View huadongyi,huadonger,huadongsan;
		private RadioGroup rgTitle;
		public MyPageChangeListener(RadioGroup rgTitle,TextView huitongka_shouyi,TextView huitongka_edou,TextView huitongka_xianjin,View huadongyi,View huadonger,View huadongsan) {
			this.rgTitle = rgTitle;

			this.huitongka_shouyi = huitongka_shouyi;
			this.huitongka_edou =huitongka_edou;
			this.huitongka_xianjin=huitongka_xianjin ;
			this.huadongyi =huadongyi ;
			this.huadonger=huadonger ;
			this.huadongsan=huadongsan ;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("wwe","arg="+state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.i("wwe","arg-------="+position+"   arg1="+positionOffset+"arg2="+positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			Log.i("wwe","======"+position);
			// Checks the radio button at the page's index. A child that isn't a RadioButton is
			// skipped, but the labels below are still restyled.
			View v = rgTitle.getChildAt(position);
			if(v instanceof RadioButton) {
				((RadioButton) v).setChecked(true);
			}

			if(position ==0  ){
				huitongka_shouyi.setTextColor(Color.parseColor("#ffd6af80"));
				huitongka_edou.setTextColor(Color.parseColor("#ff999999"));
				huitongka_xianjin.setTextColor(Color.parseColor("#ff999999"));
				huadongyi.setVisibility(View.VISIBLE);
				huadonger.setVisibility(View.GONE);
				huadongsan.setVisibility(View.GONE);
			}else if(position ==1){
				huitongka_shouyi.setTextColor(Color.parseColor("#ff999999"));
				huitongka_edou.setTextColor(Color.parseColor("#ffd6af80"));
				huitongka_xianjin.setTextColor(Color.parseColor("#ff999999"));
				huadongyi.setVisibility(View.GONE);
				huadonger.setVisibility(View.VISIBLE);
				huadongsan.setVisibility(View.GONE);
			}else if(position ==2){
				huitongka_shouyi.setTextColor(Color.parseColor("#ff999999"));
				huitongka_edou.setTextColor(Color.parseColor("#ff999999"));
				huitongka_xianjin.setTextColor(Color.parseColor("#ffd6af80"));
				huadongyi.setVisibility(View.GONE);
				huadonger.setVisibility(View.GONE);
				huadongsan.setVisibility(View.VISIBLE);
			}

		}

	}


	private void addGroupImage(ViewGroup shuzi,String cardNo) {
		// Clears the digits of an earlier binding first, so rebinding doesn't append a second
		// copy.
		shuzi.removeAllViews();
		for (int i = 0; i < cardNo.length(); i++) {
			ImageView imageView = new ImageView(this);

			imageView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ImageView spacer = new ImageView(this);

			spacer.setLayoutParams(new LinearLayoutCompat.LayoutParams(
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

			// Adds a spacer before every group of four characters, the first one included.
			// Example: "123456" gives spacer,1,2,3,4,spacer,5,6.
			if(i%4==0 ){

				Log.i("aasd","substring="+ cardNo.charAt(i));

				spacer.setImageResource(R.drawable.touming_test);

				shuzi.addView(spacer);

			}

			// A character that isn't a digit still adds an image view, with no picture set.
			if (cardNo.charAt(i) == '0') {
				imageView.setImageResource(R.drawable.zero);
			} else if (cardNo.charAt(i)== '1') {
				imageView.setImageResource(R.drawable.one);
			} else if (cardNo.charAt(i) == '2') {
				imageView.setImageResource(R.drawable.two);
			}else if (cardNo.charAt(i) == '3') {
				imageView.setImageResource(R.drawable.three);
			}else if (cardNo.charAt(i) == '4') {
				imageView.setImageResource(R.drawable.four);
			}else if (cardNo.charAt(i) == '5') {
				imageView.setImageResource(R.drawable.five);
			}else if (cardNo.charAt(i) == '6') {
				imageView.setImageResource(R.drawable.six);
			}else if (cardNo.charAt(i) == '7') {
				imageView.setImageResource(R.drawable.seven);
			}else if (cardNo.charAt(i) == '8') {
				imageView.setImageResource(R.drawable.eight);
			}else if (cardNo.charAt(i) == '9') {
				imageView.setImageResource(R.drawable.nine);
			}

			shuzi.addView(imageView);
		}
	}

	CustomerAsyncTask asyncTask;
	/**
	 * The ordinals (Info 0, Hots 1) are the view types the adapter reports and compares.
	 */
	public enum HomeDataType{
		Info,Hots
	}
	/**
	 * One adapter row: type decides the holder, and data holds a MianXiQia_Info for Info or a List
	 * of up to two merchants for Hots.
	 */
	public class HomeData {
		HomeDataType  type;
		Object data;
	}
	private List<HomeData> datas = new ArrayList<HomeData>();

	public MianXiQia_Info getMianXiQia_info() {
		return mianXiQia_info;
	}

	/**
	 * Stores the info in the static field, then resets datas to the single Info row, which drops
	 * any hot rows from an earlier load. Because of that, putHotsData has to run after this call.
	 */
	public void setMianXiQia_info(MianXiQia_Info mianXiQia_info) {
		MianxiqiaActivity.mianXiQia_info = mianXiQia_info;
		if(datas.size() > 0)
			datas.clear();
		HomeData infos = new HomeData();
		datas.add(infos);
		infos.type = HomeDataType.Info;
		infos.data = mianXiQia_info;
		mInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm, isForces);
		dialog.dismiss();
		if(confirm){
			goSetting();
		}
	}


	/**
	 * 免息卡主页数据请求
	 */
	private void getMianXiqiq(){
		UnionApplication.getCurrentUser().getUserAccount();
		String memeberId= UnionApplication.getMemberID();
		String accountId=UnionApplication.getBusinessAreaAccountID();
		String businessAreaID = UnionApplication.getBusinessAreaID();

		// The listener callbacks show progress on start and take it down on error and on
		// completion. An error toast is shown only when the error object isn't null.
		getApi().getMianXiQia(memeberId,accountId,businessAreaID, new ApiListener() {
			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if(o != null){
					showToastMessage(o.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();

				Log.i("免息卡主页","o="+ o.toString());

				String code=MianXiQia_Request.getcode(o.toString());
				String msg=MianXiQia_Request.getmsg(o.toString());
				// Only "000000" counts as success; any other code toasts the server's message and
				// keeps the data already shown.
				if(code.equals("000000")){
					try {
						// Each successful response starts these lists afresh with one parsed entry
						// each, and they are then attached to the new info object.
						ProfitInfoBean = new ArrayList<profitInfoBean>();
						CreditQuotaBean_2 = new ArrayList<CreditQuotaBean>();
						TakeOutInfoBean = new ArrayList<takeOutInfoBean>();
						// The same response text is parsed into a fresh JSONObject for each bean,
						// and each bean reads its own fields from it.
						ProfitInfoBean.add(profitInfoBean.onParseResponse(new JSONObject(o.toString())));
						CreditQuotaBean_2.add(CreditQuotaBean.onParseResponse(new JSONObject(o.toString())));
						TakeOutInfoBean.add(takeOutInfoBean.onParseResponse(new JSONObject(o.toString())));
						mianXiQia_info = MianXiQia_Info.onParseResponse(new JSONObject(o.toString()));
						mianXiQia_info.setProfitInfoBean(ProfitInfoBean);
						mianXiQia_info.setCreditQuotaBean(CreditQuotaBean_2);
						mianXiQia_info.setTakeOutInfoBean(TakeOutInfoBean);
						Log.i("aasd","aa1="+mianXiQia_info.toString());
						// The order matters: setMianXiQia_info clears the rows first, then getData
						// appends the hot rows behind the summary row.
						setMianXiQia_info(mianXiQia_info);
						getData();

						sendBroadcast(new Intent("jiazaishyuju"));

					} catch (Exception e) {
						// A parse failure is only printed, so the screen keeps its earlier info
						// and rows.
						e.printStackTrace();
					}

				}else{
					showToastMessage(""+msg);
				}
			}
		});

	}

	/**
	 *  获取热门推广
	 */
	private void getData(){
		// Location is not used here: both coordinates are zero, and only the province and city
		// from the application's stored address are sent.
		Latitude =0;
		Longitude = 0;
		provice=UnionApplication.onGetLocationAdrress().getProvice();
		city=UnionApplication.onGetLocationAdrress().getCity();
		// The task is built once and reused on later calls. Its doInBack reads the activity's
		// fields when it runs, so each call sends the province and city just read.
		if(task == null){
			task = new CustomerAsyncTask(this) {
				Response res = null;
				@Override
				public void doInBack() {
					// Cleared on each run so a failed call can't reuse the last response.
					res = null;
					try {
						res = new UnionApi(MianxiqiaActivity.this, UnionApplication.baseUrl,
								UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID()).getHomeViewShowData(UnionApplication.getBusinessAreaAccountID(),
								UnionApplication.getBusinessAreaMemberID(),
								UnionApplication.getBusinessAreaID(),provice,city, 	Latitude+"", Longitude+"","1");
					} catch (PayException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// res stays null when the call threw PayException; nothing is shown in that
					// case.
					if (res == null) {
						return;
					}
					if (res.flag == Response.FLAG.FAIL) {
						Toast.makeText(MianxiqiaActivity.this, res.errorMessage, Toast.LENGTH_LONG).show();
					} else {

						Log.i("aasd","获取热门推荐="+res.data.toString());
						// Non-empty data is parsed and its merchants are appended as rows;
						// putHotsData itself doesn't notify, so the notify below is needed.
						if(!TextUtils.isEmpty(res.data.toString())){
							list_data=getCardReply(res.data.toString());
							Log.i("aasd","listy="+list_data);
							putHotsData(list_data);


							mInfoAdapter.notifyDataSetChanged();
						}
					}
				}
			};
		}
		task.excute();
	}

	public CustomerAsyncTask task;

	/**
	 * 解析热门推荐的
	 * @param jsonStr  热门推荐的JSON数据
	 */
	public static List<MianXiQia_RenMen> getCardReply(String jsonStr){
		// Returns an empty list when the expected entry is absent, and a partial list when an
		// exception stops the loop.
		List<MianXiQia_RenMen> list=new ArrayList<MianXiQia_RenMen>();

		try{
			JSONObject object = new JSONObject(jsonStr);
			// optJSONArray gives null for a missing key, so the length() call below throws and the
			// catch returns the empty list.
			JSONArray list_ar = object.optJSONArray("List");
			for( int j = 0 ; j < list_ar.length();j++){
				JSONObject data=list_ar.optJSONObject(j);
				Log.i("data","data="+data);

				// Only the top-level entry at index 3 is read; its own "List" array holds the hot
				// merchants, and every other entry is skipped.
				if(j == 3){
					JSONArray list_br = data.optJSONArray("List");

					for( int k = 0 ; k < list_br.length();k++) {
						JSONObject jsonObject=list_br.optJSONObject(k);
						MianXiQia_RenMen item=new MianXiQia_RenMen();
						item.setReturnCredit(jsonObject.optString("ReturnCredit"));
						item.setStreet(jsonObject.optString("Street"));
						item.setLogo(jsonObject.optString("Logo"));
						item.setDistance(jsonObject.optString("Distance"));
						item.setArea(jsonObject.optString("Area"));
						item.setTypeName(jsonObject.optString("TypeName"));
						item.setShowType(jsonObject.optString("ShowType"));
						item.setCustomerName(jsonObject.optString("CustomerName"));
						item.setTypeID(jsonObject.optString("TypeID"));
						item.setPhotoPath(jsonObject.optString("PhotoPath"));
						item.setCity(jsonObject.optString("City"));
						item.setProvice(jsonObject.optString("Provice"));
						item.setFacePhoto(jsonObject.optString("FacePhoto"));
						item.setDetail(jsonObject.optString("Detail"));
						item.setCommercialTime(jsonObject.optString("CommercialTime"));
						item.setCustomerID(jsonObject.optString("CustomerID"));
						item.setCoupon(jsonObject.optString("Coupon"));
						item.setLatitude(jsonObject.optString("Latitude"));
						item.setSoloCreditPercent(jsonObject.optString("SoloCreditPercent"));
						item.setDiscount(jsonObject.optString("Discount"));
						item.setLongitude(jsonObject.optString("Longitude"));
						item.setIntro(jsonObject.optString("Intro"));
						item.setAddr(jsonObject.optString("Addr"));
						item.setMobilePhone(jsonObject.optString("MobilePhone"));
						list.add(item);
					}
				}

			}
		}catch (Exception e){
			// The list is returned even after a failure, holding whatever was parsed before the
			// exception.
			e.printStackTrace();
			Log.i("","");
		}

		return list;
	}


	public  boolean putHotsData(List<MianXiQia_RenMen> items){
		// Splits items into rows of two and appends them to datas. Example: five merchants give
		// three rows, [0,1], [2,3] and [4]. It returns true when at least one row was added and
		// false for null or empty input.
		boolean  isContains = false;
		if(items != null && items.size() > 0){
			int itemCount = 2;
			for(int i = 0 ; i< items.size() ; i += itemCount){
				isContains = true;
				HomeData hd = new HomeData();
				hd.type = HomeDataType.Hots;
				hd.data = new ArrayList<MianXiQia_RenMen>();
				for(int j = i; j < (i + itemCount) && j < items.size();j++){
					((List<MianXiQia_RenMen>)hd.data).add(items.get(j));
				}
				datas.add(hd);
			}
		}
		return isContains;
	}

	private void getGeneralization(String eShopMemID){
		// Sends the parent member ID passed in as eShopMemID, together with the current member,
		// account and business-area IDs.
		UnionApplication.getCurrentUser().getUserAccount();
		String memeberId= UnionApplication.getMemberID();
		String accountId=UnionApplication.getBusinessAreaAccountID();
		String businessAreaID = UnionApplication.getBusinessAreaID();


		getApi().getGeneralization(memeberId,accountId,businessAreaID,eShopMemID, new ApiListener() {
			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if(o != null){
					showToastMessage(o.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				Log.i("aasd","o="+o.toString());

				String code=MianXiQia_Request.getcode(o.toString());
				String msg=MianXiQia_Request.getmsg(o.toString());
				// A success gives no feedback; only a non-success code is toasted.
				if(!code.equals("000000")){
					showToastMessage(""+msg);
				}
			}
		});

	}



	/**
	 * 拨打个性客服 的弹窗
	 */
	private void dialog(){
		// Builds the customer-service dialog from dialog_phone; tapping outside doesn't close it.
		View view  = LayoutInflater.from(this).inflate(R.layout.dialog_phone,null);
		final Dialog dialog  = new AlertDialog.Builder(this)
				.create();
		dialog.show();


		// The content view is set after show(), and it replaces the empty AlertDialog's content
		// with the inflated layout.
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView title  = (TextView) view.findViewById(R.id.title);
		title.setText("联系客服");
		TextView content  = (TextView) view.findViewById(R.id.content);
		content.setText("tel:"+getString(R.string.mianxiqie_phone));
		TextView submit  = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user; the dialog stays open behind it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.mianxiqie_phone)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		TextView cancel  = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}




}
