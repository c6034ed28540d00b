/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list, filtered by a status tab, and
 * lets the user pay, cancel, confirm receipt, view logistics or call customer service from each
 * row. A tab click, onResume, a pull gesture or a finished cancel or confirm sets orderStatus and
 * pageIndex and calls baseUrlCard_getorder_for_goods. That call parses the reply with parseOrders
 * and either appends to or replaces ListViewAdapter's rows. ListViewAdapter.getView reads each
 * row's orderStatus, payStatus, sendStatus and receiveStatus to pick the labels and button
 * actions. pageIndex, orderStatus, mList and adapter.list are shared by all of these paths.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.union.Shopping.adapder.Shopping_Order_Info_Adapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.util.ExitClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both pull callbacks and the tab buttons route here: the buttons pass this activity as their
 * click listener, so their clicks arrive in onClick(View).
 */
public class Shopping_OrderActivity extends BaseFragmentRequestPermissionActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private static String TAG = "UpdateUserinfo";
	@Override
	protected int getLayoutId() {
		return R.layout.shopping_order_activity;
	}

	private RelativeLayout layout_header;
	private ListView shouyi_listview;

	private ListViewAdapter adapter;
	private User user;
	private Button quanbu;
	private Button daifukuan;
	private Button daifahuo;
	private Button daishouhuo;
	private Button daipingjia;
	private Button yiwancheng;
	/**
	 * Status code sent to the order API. "00" is what the first tab sends, and every later
	 * refresh, footer load and post-action reload reuses whatever value the last tab click left
	 * here.
	 */
	private  String orderStatus="00";
	private Button start;
	private TextView tishi;
	@Override
	protected void initView() {
		setTitle("订单");
        // Adds this activity to ExitClient's static activityListShopping list.
        ExitClient.activityListShopping.add(this);
		layout_header = (RelativeLayout) findViewById(R.id.layout_header);
		layout_header.setVisibility(View.GONE);     //隐藏顶部栏
		user = UnionApplication.getCurrentUser();

		quanbu=(Button)findViewById(R.id.quanbu);
		daifukuan=(Button)findViewById(R.id.daifukuan);
		daifahuo=(Button)findViewById(R.id.daifahuo);
		daishouhuo=(Button)findViewById(R.id.daishouhuo);
		daipingjia=(Button)findViewById(R.id.daipingjia);
		yiwancheng=(Button)findViewById(R.id.yiwancheng);
		// All six tab buttons share onClick(View), which tells them apart by view id.
		quanbu.setOnClickListener(this);
		daifukuan.setOnClickListener(this);
		daifahuo.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		daipingjia.setOnClickListener(this);
		yiwancheng.setOnClickListener(this);
		//提示
		tishi=(TextView)findViewById(R.id.tishi);
		//list
		setListView();

		// The adapter, mList, tishi and mAbPullToRefreshView are all read inside load callbacks,
		// so they must exist before baseUrlCard_getorder_for_goods first runs.
		shouyi_listview=(ListView)findViewById(R.id.shouyi_listview);
		adapter = new ListViewAdapter(this);
		shouyi_listview.setAdapter(adapter);

		// Starts empty and is replaced by the rows parsed from each successful load.
		mList = new ArrayList<Map<String, Object>>();


		shouyi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // Reads from the adapter's rows, so the position matches the row that was tapped.
				  Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this, (String) adapter.list.get(position).get("ordersOrderNo"));
			}
		});
	}
	/**
	 * Customer-service dialog. The content shows the number from R.string.mianxiqie_phone, and
	 * submit opens the dialer with that number filled in through ACTION_DIAL, which does not place
	 * the call itself.
	 */
	private void dialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown, which would replace content set earlier.
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Touching outside does not close the dialog, so it closes through the cancel view or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("联系客服");
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("tel:"+getString(R.string.mianxiqie_phone));
		TextView submit = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit leaves the dialog open; only cancel dismisses it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.mianxiqie_phone)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Confirmation dialog. tag is the order number, test is the message shown, and tag_p picks the
	 * action run on confirm: 1 cancels the order and 2 confirms receipt. Any other value only
	 * closes the dialog.
	 */
	private void dialogs(final  String tag,String test, final int tag_p){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("提示");
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(""+test);
		TextView submit = (TextView) view.findViewById(R.id.submit);
		submit.setText("确定");
		submit.setTextColor(Color.parseColor("#333333"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request starts before the dialog is dismissed; its progress and result are
				// handled by the request's own callbacks.
				if (tag_p==1){
				   cancelOrdersOrder(tag);
			    }else if (tag_p==2){
			    	confirmMallsReceiptOrder(tag);
				}
				dialog.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking a
	 * new one, and its onResume then reloads page 1.
	 */
	public static void lanuch (Context context) {
		Intent intent = new Intent(context, Shopping_OrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, for example after paying or viewing an order. It
		// goes back to page 1 and replaces the rows, and taga "1" suppresses the end-of-data
		// toast.
		pageIndex=1;
		baseUrlCard_getorder_for_goods( orderStatus,""+pageIndex,"0","1");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each list tab highlights its button, stores its status code ("00", "01", "02", "03" or "04"
	 * in button order), resets to page 1 and reloads with replace mode.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The header's left view goes back through the base class's doBack.
			case R.id.header_left:
				doBack();
				break;
			case R.id.quanbu:
				quanbu();
				orderStatus="00";
				pageIndex=1;
				baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
				break;
			case R.id.daifukuan:
				daifukuan();
				orderStatus="01";
				pageIndex=1;
				baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
				break;
			case R.id.daifahuo:
				daifahuo();
				orderStatus="02";
				pageIndex=1;
				baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
				break;
			case R.id.daishouhuo:
				daishouhuo();
				orderStatus="03";
				pageIndex=1;
				baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
				break;
			case R.id.daipingjia:
				daipingjia();
				break;
			case R.id.yiwancheng:
				dianjiyiwancheng();
				orderStatus="04";
				pageIndex=1;
				baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
				break;
		}
	}
	/**
	 * Each of the six highlight methods gives its own button the highlight colour and the other
	 * five the grey, so exactly one tab stands out after any click.
	 */
	private void quanbu(){
		quanbu.setTextColor(Color.parseColor("#fff80830"));
		daifukuan.setTextColor(Color.parseColor("#ff666666"));
		daifahuo.setTextColor(Color.parseColor("#ff666666"));
		daishouhuo.setTextColor(Color.parseColor("#ff666666"));
		daipingjia.setTextColor(Color.parseColor("#ff666666"));
		yiwancheng.setTextColor(Color.parseColor("#ff666666"));
	}
	private void daifukuan(){
		quanbu.setTextColor(Color.parseColor("#ff666666"));
		daifukuan.setTextColor(Color.parseColor("#fff80830"));
		daifahuo.setTextColor(Color.parseColor("#ff666666"));
		daishouhuo.setTextColor(Color.parseColor("#ff666666"));
		daipingjia.setTextColor(Color.parseColor("#ff666666"));
		yiwancheng.setTextColor(Color.parseColor("#ff666666"));
	}
	private void daifahuo(){
		quanbu.setTextColor(Color.parseColor("#ff666666"));
		daifukuan.setTextColor(Color.parseColor("#ff666666"));
		daifahuo.setTextColor(Color.parseColor("#fff80830"));
		daishouhuo.setTextColor(Color.parseColor("#ff666666"));
		daipingjia.setTextColor(Color.parseColor("#ff666666"));
		yiwancheng.setTextColor(Color.parseColor("#ff666666"));
	}
	private void daishouhuo(){
		quanbu.setTextColor(Color.parseColor("#ff666666"));
		daifukuan.setTextColor(Color.parseColor("#ff666666"));
		daifahuo.setTextColor(Color.parseColor("#ff666666"));
		daishouhuo.setTextColor(Color.parseColor("#fff80830"));
		daipingjia.setTextColor(Color.parseColor("#ff666666"));
		yiwancheng.setTextColor(Color.parseColor("#ff666666"));
	}
	private void daipingjia(){
		quanbu.setTextColor(Color.parseColor("#ff666666"));
		daifukuan.setTextColor(Color.parseColor("#ff666666"));
		daifahuo.setTextColor(Color.parseColor("#ff666666"));
		daishouhuo.setTextColor(Color.parseColor("#ff666666"));
		daipingjia.setTextColor(Color.parseColor("#fff80830"));
		yiwancheng.setTextColor(Color.parseColor("#ff666666"));
	}
	/**
	 * Highlight for the yiwancheng button; it follows the same pattern as quanbu.
	 */
	private void dianjiyiwancheng(){
		quanbu.setTextColor(Color.parseColor("#ff666666"));
		daifukuan.setTextColor(Color.parseColor("#ff666666"));
		daifahuo.setTextColor(Color.parseColor("#ff666666"));
		daishouhuo.setTextColor(Color.parseColor("#ff666666"));
		daipingjia.setTextColor(Color.parseColor("#ff666666"));
		yiwancheng.setTextColor(Color.parseColor("#fff80830"));
	}

	/**
	 * 获取订单列表
	 * @param orderStatus 订单状态
	 * @param destpage 页码
	 * @param warp "1"时追加到已有列表，否则替换列表
	 * @param taga "1"时不提示已无更多数据
	 */
	private void baseUrlCard_getorder_for_goods(final String orderStatus, final String destpage, final String warp, final String taga){
		UnionApplication.getCurrentUser().getUserAccount();
		// The member, business-area account and business-area ids come from UnionApplication; only
		// the status and page vary between calls.
		getApi().getorder_for_goods(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),orderStatus,destpage,new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在加载");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				// A failed append rolls the page back. For example, onFooterLoad raises pageIndex
				// from 2 to 3, the request fails, pageIndex returns to 2, and the next pull asks
				// for page 3 again.
				if (warp.equals("1") && pageIndex > 1) {
					pageIndex--;
				}
				if (o != null) {
					showToastMessage(o.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				Log.i ( "aasd" , "o=" + o.toString () );

				// "000000" is the only code treated as success; any other code shows msg and rolls
				// back as in onError.
				String code = MianXiQia_Request.getcode(o.toString());
				String msg = MianXiQia_Request.getmsg(o.toString());
				if(code.equals("000000")) {
					try {
						// mList now holds only the rows of the page just fetched, not the whole
						// list shown.
						mList = parseOrders(o.toString());
						// An empty first page swaps the adapter onto that empty list, so rows left
						// over from another tab disappear.
						if (destpage.equals("1")) {
							if (mList.size() == 0) {
								mList.clear();
								adapter.notifyDataSetChanged();
								adapter.setLists(mList);
							}
						}
						// warp "1" (footer loads) appends to the rows already shown. Otherwise a
						// non-empty result replaces them, and the adapter then holds the very list
						// object that mList points to.
						if (warp.equals("1")) {
							adapter.setList(mList);
						} else {
							//正常情况下修改数据
							if (mList.size()>0) {

								adapter.setLists(mList);
							}
						}
						// The end-of-data toast needs all of these at once: an empty page beyond
						// page 1, taga "0", and rows already on screen. For example, a footer pull
						// that asks for page 3 and gets no rows shows it.
						if(mList.size()==0 && !destpage.equals("1")&&taga.equals("0")){
							if(adapter.list.size()>0) {

								showToastMessage("我是有底线哒！");
							}
						}
						// The empty-state hint tishi is visible only while the adapter has no
						// rows.
						if (adapter.list.size()>0){
							tishi.setVisibility(View.GONE);
						}else {
							tishi.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						// Both finish calls run on success, so whichever gesture started the load
						// stops its spinner. The error and non-success paths call them as well.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Both spinners are stopped here too, so a failed pull does not keep spinning.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					if (warp.equals("1") && pageIndex > 1) {
						pageIndex--;
					}
					showToastMessage(""+msg);
				}
			}
		});

	}
	/**
	 * 取消订单
	 * @param ordersOrderNo  订单No
	 */
	private void cancelOrdersOrder(final String ordersOrderNo){
		UnionApplication.getCurrentUser().getUserAccount();
		// Uses the same three ids as the list request plus the order number chosen in dialogs.
		getApi().cancelOrdersOrder(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),ordersOrderNo,new ApiListener() {

			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if (o != null) {
					showToastMessage(o.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				Log.i ("aasd" , "o=" + o.toString () );

				String code = MianXiQia_Request.getcode(o.toString());
				String msg = MianXiQia_Request.getmsg(o.toString());
				if(code.equals("000000")) {
					try {
						showToastMessage("取消成功");
						// After a successful cancel, the current tab is reloaded from page 1 so the
						// row shows its new state.
						pageIndex=1;
						baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					showToastMessage(""+msg);
				}
			}
		});

	}
	/**
	 * Turns the reply's "datalist" array into one map per order. Each map holds optString values,
	 * which are "" when a key is absent, plus a "mopbiList" list of product maps. Invalid JSON is
	 * caught here and yields the rows collected so far, which is an empty list when the reply
	 * cannot be parsed at all. When "datalist" or an order's "mopbiList" is absent, optJSONArray
	 * gives null and length() throws; that exception is not caught here and reaches the caller's
	 * catch.
	 */
	public static List<Map<String, Object>> parseOrders(String jsonStr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray data = json.optJSONArray("datalist");
			for (int i = 0; i <data.length() ; i++) {
				Map<String, Object> map = new HashMap<String, Object>();

				JSONObject title = data.optJSONObject(i);
				map.put("ordersOrderNo", title.optString("ordersOrderNo"));
				map.put("merchantId", title.optString("merchantId"));
				map.put("merchantName", title.optString("merchantName"));
				map.put("orderStatus", title.optString("orderStatus"));
				map.put("useIntegralFlag", title.optString("useIntegralFlag"));
				map.put("payAmount", title.optString("payAmount"));
				map.put("orderAmount", title.optString("orderAmount"));
				map.put("beansAmount", title.optString("beansAmount"));
				map.put("productFreightAmount", title.optString("productFreightAmount"));
				map.put("invoiceAmount", title.optString("invoiceAmount"));
				map.put("integralAmount", title.optString("integralAmount"));
				map.put("payStatus", title.optString("payStatus"));
				map.put("sendStatus", title.optString("sendStatus"));
				map.put("receiveStatus", title.optString("receiveStatus"));
				JSONArray products = title.optJSONArray("mopbiList");
				List<Map<String, String>> list_2 = new ArrayList<Map<String, String>>();
				for (int j = 0; j <products.length() ; j++) {
					Map<String, String> map_2= new HashMap<String, String>();
					JSONObject object = products.optJSONObject(j);
					map_2.put("productId", object.optString("productId"));
					map_2.put("productName", object.optString("productName"));
					map_2.put("productPrice", object.optString("productPrice"));
					map_2.put("productNum", object.optString("productNum"));
					map_2.put("productPicIndex", object.optString("productPicIndex"));
					map_2.put("productNum", object.optString("productNum"));
					map_2.put("unit", object.optString("unit"));

					JSONArray specificationParamList = object.optJSONArray("specificationParamList");
					// Only the first specification entry is kept. An absent or empty array leaves
					// the three specification keys out of the product map.
					if (specificationParamList!=null &&specificationParamList.length()>0) {
						JSONObject specif = specificationParamList.optJSONObject(0);
						if (specif!= null) {
							map_2.put("specificationKey", specif.optString("specificationKey"));
							map_2.put("specificationKeyName", specif.optString("specificationKeyName"));
							map_2.put("specificationValue", specif.optString("specificationValue"));
						}
					}
					list_2.add(map_2);
				}
				// getView later casts this value to ArrayList, which matches because list_2 is an
				// ArrayList.
				map.put("mopbiList", list_2);
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 确认收货
	 * @param ordersOrderNo  订单No
	 */
	private void confirmMallsReceiptOrder(final String ordersOrderNo){
		UnionApplication.getCurrentUser().getUserAccount();
		// On success the current tab reloads from page 1. A failure shows the server's msg or the
		// error object and leaves the list as it is.
		getApi().confirmMallsReceiptOrder(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),ordersOrderNo,new ApiListener() {

			@Override
			public void onStart() {
				showProgress("");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				if (o != null) {
					showToastMessage(o.toString());
				}
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				Log.i ( "aasd" , "o=" + o.toString () );

				String code = MianXiQia_Request.getcode(o.toString());
				String msg = MianXiQia_Request.getmsg(o.toString());
				if(code.equals("000000")) {
					try {
						// Confirming receipt reloads the current tab from page 1 without a toast.
						pageIndex=1;
						baseUrlCard_getorder_for_goods(orderStatus, "" + pageIndex, "0", "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					showToastMessage(""+msg);
				}
			}
		});

	}
	@Override
	protected void doBack() {
		super.doBack();

	}
	@Override
	public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
		super.onClick(dialog, confirm, isForces);
		dialog.dismiss();
		if (confirm) {
			goSetting();
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		 pageIndex++;
		baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"1","0");
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		pageIndex=1;
		baseUrlCard_getorder_for_goods(orderStatus,""+pageIndex,"0","0");
	}

	//list数据
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * The page most recently requested. Tabs, both pull gestures, onResume and the post-action
	 * reloads all write it.
	 */
	private int pageIndex=1;
	private final int pageCount = 10;
	private List<Map<String, Object>> mList;
	/**
	 * Registers this activity as both the header and footer listener and sets the same progress
	 * drawable on both.
	 */
	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

	}
	/**
	 * Always gives two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00". It is used
	 * for displayed amounts and for the amount passed to the payment screen.
	 */
	public static String doubleToString(double num) {
		//使用0.00不足位补0，#.##仅保留有效位
		return new DecimalFormat("0.00").format(num);
	}
	/**
	 * One row per order. Each row nests a RecyclerView of that order's products, and its buttons
	 * change meaning with the order's status fields.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		/**
		 * Holds the holder of the row currently being bound; the click listeners use the captured
		 * position, not this field.
		 */
		private ImageItemHolder viewHolder;
		Context context;

		/**
		 * Public because the activity reads it for item clicks, the empty hint and the end-of-data
		 * check.
		 */
		public List<Map<String, Object>> list;
		private  List<Map<String, String>> list_info;
		private Shopping_Order_Info_Adapter adapter;
		public ListViewAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			list = new ArrayList<Map<String, Object>>();
			list_info=new ArrayList<Map<String, String>>();
		}
		/**
		 * Appends the given rows to the current list instead of replacing it; footer loads use
		 * this.
		 */
		public void setList(List<Map<String, Object>> list) {
			this.list.addAll(list);

		}
		public void clear(){
			this.list.clear();
		}
		/**
		 * Replaces the reference itself, so the adapter then shares the caller's list object.
		 */
		public void setLists(List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	
		public Object getItem(int position) {
			return list.get(position);
		}

	
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A new row inflates the layout and caches its views in a holder stored as the view's
			// tag; a recycled row reuses that holder.
			if (view == null) {
				view = mInflater.inflate(R.layout.recycler_item_order, null);
				viewHolder = new ImageItemHolder();
				viewHolder.info=(LinearLayout)view.findViewById(R.id.info);
				viewHolder.list = (RecyclerView)view.findViewById(R.id.list);
				viewHolder.merchantName =(TextView) view.findViewById(R.id.name);
				viewHolder.payStatus =(TextView) view.findViewById(R.id.paytag);
				viewHolder.payAmount=(TextView)view.findViewById(R.id.pay);

				//操作
				viewHolder.wuliu =(Button) view.findViewById(R.id.wl);
				viewHolder.wuliu2=(Button)view.findViewById(R.id.w2);
				viewHolder.tag=(Button)view.findViewById(R.id.dangqianzhangtai);
				viewHolder.pay_yest=(TextView)view.findViewById(R.id.pay_yest);
                viewHolder.productFreightAmount=(TextView)view.findViewById(R.id.yunfei);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ImageItemHolder) view.getTag();
			}
			if (list != null && list.size() > 0) {
				if (!TextUtils.isEmpty((String) list.get(position).get("merchantName"))) {
					viewHolder.merchantName.setText((String) list.get(position).get("merchantName"));
				}
				if (!TextUtils.isEmpty((String) list.get(position).get("productFreightAmount"))) {
					try {
						// Freight is parsed as a whole number, so a value such as "5.5" fails
						// parseInt and shows 0 instead.
						int productFreightAmount=Integer.parseInt((String) list.get(position).get("productFreightAmount"));
						viewHolder.productFreightAmount.setText("(含运费："+productFreightAmount+")");
					}catch (Exception e){
						viewHolder.productFreightAmount.setText("(含运费：0)");
					}
				}
				try {
					// Products of this row; list_info is overwritten on every bind and passed to
					// the nested adapter below.
					list_info = (ArrayList<Map<String, String>>)list.get(position).get("mopbiList");
					// A row whose orderStatus is not "00" shows the revoked label with orderAmount
					// and hides all three action buttons. Only "00" rows go on to the payment,
					// shipping and receipt checks.
					if (!list.get(position).get("orderStatus").equals("00")){
                    	 viewHolder.payStatus.setText("已撤单");
						viewHolder.tag.setText("客服咨询");
						viewHolder.tag.setVisibility(View.GONE);
						viewHolder.wuliu.setVisibility(View.GONE);
						viewHolder.pay_yest.setText("订单金额:¥");
						viewHolder.wuliu2.setVisibility(View.GONE);
						Double a = Double.valueOf(list.get(position).get("orderAmount").toString());
						Log.i("aasd", "a121212a=" + a);

						viewHolder.payAmount.setText(""+doubleToString(a));
                     }else {
						// The branches are tried in order. payStatus "00" shows orderAmount with
						// pay and cancel buttons. Paid and unsent shows payAmount with only the
						// service button. Sent and not received adds confirm, logistics and
						// service buttons. Received shows service and logistics buttons.
						if (list.get(position).get("payStatus").equals("00")){
							viewHolder.pay_yest.setText("订单金额:¥");
							Double a = Double.valueOf(list.get(position).get("orderAmount").toString());
							Log.i("aasd", "a121212a=" + a);
							viewHolder.wuliu2.setVisibility(View.GONE);
							viewHolder.payAmount.setText(""+doubleToString(a));
							viewHolder.payStatus.setText("待付款");
							viewHolder.tag.setVisibility(View.VISIBLE);
							viewHolder.tag.setText("立即付款");
							viewHolder.wuliu.setVisibility(View.VISIBLE);
							viewHolder.wuliu.setText("取消订单");
						}else if (list.get(position).get("payStatus").equals("01")&&"00".equals(list.get(position).get("sendStatus"))){
							viewHolder.pay_yest.setText("实付款:¥");
							viewHolder.wuliu2.setVisibility(View.GONE);
							Double a = Double.valueOf(list.get(position).get("payAmount").toString());
							Log.i("aasd", "a121212a=" + a);
							viewHolder.tag.setVisibility(View.VISIBLE);
							viewHolder.payAmount.setText(""+doubleToString(a));
							viewHolder.payStatus.setText("待发货");
							viewHolder.tag.setText("客服咨询");
							viewHolder.wuliu.setVisibility(View.GONE);
						}else if("01".equals(list.get(position).get("sendStatus"))&&"00".equals(list.get(position).get("receiveStatus"))){
							viewHolder.pay_yest.setText("实付款:¥");
							Double a = Double.valueOf(list.get(position).get("payAmount").toString());
							Log.i("aasd", "a121212a=" + a);
							viewHolder.payAmount.setText(""+doubleToString(a));
							viewHolder.payStatus.setText("待收货");
							viewHolder.tag.setText("确认收货");
							viewHolder.wuliu.setText("查看物流");
							viewHolder.tag.setVisibility(View.VISIBLE);
							viewHolder.wuliu2.setVisibility(View.VISIBLE);
							viewHolder.wuliu2.setText("客服咨询");
							viewHolder.wuliu.setVisibility(View.VISIBLE);
						}else if ("01".equals(list.get(position).get("receiveStatus"))){
							viewHolder.pay_yest.setText("实付款:¥");
							Double a = Double.valueOf(list.get(position).get("payAmount").toString());
							Log.i("aasd", "a121212a=" + a);
							viewHolder.payAmount.setText(""+doubleToString(a));
							viewHolder.payStatus.setText("已完成");
							viewHolder.tag.setVisibility(View.VISIBLE);
							viewHolder.tag.setText("客服咨询");
							viewHolder.wuliu2.setVisibility(View.GONE);
							viewHolder.wuliu.setVisibility(View.VISIBLE);
							viewHolder.wuliu.setText("查看物流");
						}
                     }
				}catch (Exception e){

				}
				// Tapping the row's info area opens the detail screen for that row's order number.
				viewHolder.info.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) list.get(position).get("ordersOrderNo"));
					}
				});
				//取消订单 / 查看物流
				viewHolder.wuliu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Uses the same branch order as the labels in getView, so the action
						// matches the button text: cancel confirmation, service dialog, or
						// logistics for the two later states.
						if (list.get(position).get("orderStatus").equals("00")) {

							if (list.get(position).get("payStatus").equals("00")){
								dialogs((String) list.get(position).get("ordersOrderNo"),"是否确认取消订单？",1);
					        }else if (list.get(position).get("payStatus").equals("01")&&"00".equals(list.get(position).get("sendStatus"))){
								dialog();
				            }else if("01".equals(list.get(position).get("sendStatus"))&&"00".equals(list.get(position).get("receiveStatus"))){
								Shopping_Order_LogisticsActivity.lanuch (Shopping_OrderActivity.this,""+(String) list.get(position).get("ordersOrderNo"));
							}else if ("01".equals(list.get(position).get("receiveStatus"))){
								Shopping_Order_LogisticsActivity.lanuch (Shopping_OrderActivity.this,""+(String) list.get(position).get("ordersOrderNo"));
							}
						}
					}
				});
				//状态转换
				viewHolder.tag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The main button follows the same branches: pay, service dialog, receipt
						// confirmation, or service dialog.
						if (list.get(position).get("orderStatus").equals("00")) {
							if (list.get(position).get("payStatus").equals("00")){
								if (list.size() == 0) {
									showToastMessage("暂无数据");
								} else {
									String realPayAmount ="";
									if (list.get(position).get("payStatus").toString().equals("00")) {
										try {
										// Amount to pay is orderAmount minus integralAmount minus
										// beansAmount, floored at zero; for example 100, 20 and 5
										// give 75.0. If any field is not a number, a toast is
										// shown and no payment screen opens.
										Double orderAmounts = Double.valueOf(list.get(position).get("orderAmount").toString());
										Double integralAmounts = Double.valueOf(list.get(position).get("integralAmount").toString());
										Double beansAmounts = Double.valueOf(list.get(position).get("beansAmount").toString());
											realPayAmount = "" + Amout(orderAmounts, integralAmounts, beansAmounts);
									     }catch (Exception e){
											showToastMessage("缺少参数，请重试");
											return;
									 }
									} else {
										realPayAmount = "" + list.get(position).get("payAmount").toString();
									}
									// The order number is wrapped as a one-item bracketed, quoted
									// list, for example "['A1']".
									String ordersOrderNoList = "['" + (String) list.get(position).get("ordersOrderNo") + "']";
									String  productId ="0";
									String useIntegralFlag = list.get(position).get("useIntegralFlag").toString();

									// Passes the amount with two decimals, productId "0", the
									// row's useIntegralFlag and a final "0".
									Real_Name_Authentication_ShoppingActivity.lanuch(Shopping_OrderActivity.this,doubleToString(new Double(realPayAmount)), ordersOrderNoList,productId,useIntegralFlag,"0");
								}
					        }else if (list.get(position).get("payStatus").equals("01")&&"00".equals(list.get(position).get("sendStatus"))){
								dialog();
							}else if ("01".equals(list.get(position).get("sendStatus"))&&"00".equals(list.get(position).get("receiveStatus"))){
								dialogs((String) list.get(position).get("ordersOrderNo"),"是否确认收货？",2);
							}else if ("01".equals(list.get(position).get("receiveStatus"))){
								dialog();
							}
						}
					}
				});
				viewHolder.wuliu2.setOnClickListener(new View.OnClickListener() {//客服
					@Override
					public void onClick(View v) {//客服咨询
						dialog();
					}
				});

				// Inside ListViewAdapter this assigns the adapter's own
				// Shopping_Order_Info_Adapter field, not the activity's list adapter. A new
				// product adapter is built on every bind.
				adapter = new Shopping_Order_Info_Adapter(context ,(String) list.get(position).get("ordersOrderNo"));
				RecyclerView.LayoutManager manager = new LinearLayoutManager(Shopping_OrderActivity.this);
				viewHolder.list.setLayoutManager(manager);
				viewHolder.list.setAdapter(adapter);
                adapter.setList(list_info);
				adapter.notifyDataSetChanged();
				viewHolder.list.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Shopping_Order_InfoActivity.lanuch(Shopping_OrderActivity.this,(String) list.get(position).get("ordersOrderNo"));
					}
				});
			}
			return view;
		}
		  /**
		   * Subtracts points and beans from the order amount and floors the result at zero; for
		   * example 10 minus 8 minus 5 would be -3, so 0 is returned.
		   */
		  private double Amout (double Amout,double JiFen ,double Dou){
			  double orderAmount=Amout -JiFen - Dou;
			 if (orderAmount<0){
				 orderAmount=0;
			 }
			 return orderAmount;
		 }

		/**
		 * Caches one row's views so a recycled row skips the findViewById lookups.
		 */
		class ImageItemHolder {
			public LinearLayout info;
			public RecyclerView list;
			public TextView payAmount;
			public TextView merchantName;
			public TextView payStatus;
			public Button wuliu;
			public Button wuliu2;
			public Button tag;
			public TextView pay_yest;
			public TextView productFreightAmount;

		}
	}

	}
