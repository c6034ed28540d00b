/*
 * Shows one shopping-mall order and offers the actions its status allows: cancel, pay, confirm
 * receipt, view logistics, delete, or call the seller. The activity is launched with an order id
 * and a type flag. On every resume it fetches the order through OrderDetailsBean, and the activity
 * itself is that fetch's listener. The parsed OrderDetails is kept in the bean field, which
 * setDate renders into the views and which onClick and onTouch read to decide what the bottom
 * buttons do. The cancel and confirm beans report back through their own anonymous listeners,
 * which close the screen on success.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.CancalOrderBean;
import com.teltalio.bean.union.shopping.bean.ConfirmGoodsBean;
import com.teltalio.bean.union.shopping.bean.OrderDetailsBean;
import com.teltalio.model.mall.ConfirmGoods;
import com.teltalio.model.mall.OrderDetails;
import com.teltalio.union.ConfirmGoodsActivity;
import com.teltalio.union.Shopping.pay.PayOrderActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Implements BeanListener so it can serve as the callback of the order-details fetch created at
 * the end of initView.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnTouchListener,BeanListener{
	private TextView address, shopping_points,cash_points, trading_nubs,date_nubs, order_nubs,
			buynerMessageInfo,trading_nubs_tv,payment,freight_order;
	TextView consignee, state, order_amount, freight, phone, title;
	ImageView title_tag,state_img;
	LinearLayout items,down_lout;
	/**
	 * Replaced by a second instance at the end of initView; the second one is the instance
	 * onResume calls.
	 */
	private OrderDetailsBean orderDetailsBean;
	private CancalOrderBean cancalOrderBean;
	/**
	 * Stays null until the first fetch succeeds, and is replaced on each later successful fetch.
	 */
	private OrderDetails bean;
	String orderId="";
	LinearLayout call_lout;
	ConfirmGoodsBean confirmGoodsBean;
	/**
	 * Builds the launch intent with the two extras that initView reads back: "type" for the
	 * display mode and "order" for the order id.
	 */
	public static void onpuseOrderDetailsActivity(Context context,String Type,String order) {
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		intent.putExtra("type", Type);
		intent.putExtra("order", order);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_details_activity;
	}
	String Type;
	
	TextView time_tv;
	TextView time;
	ScrollView scrollview;
	@Override
	protected void initView() {
		// Both extras come from onpuseOrderDetailsActivity, and the type extra is compared with
		// equals below, so it must be set.
		orderId = getIntent().getStringExtra("order");
		Type=getIntent().getStringExtra("type");
		setTitle("订单详情");
		setRight(R.drawable.title_more);
		time_tv = (TextView)findViewById(R.id.time_tv);
		time = (TextView) findViewById(R.id.time);
		title_tag=(ImageView) findViewById(R.id.title_tag);
		items=(LinearLayout) findViewById(R.id.items);
		title_tag.setVisibility(View.VISIBLE);
		state_img=(ImageView) findViewById(R.id.state_img);
		call_lout=(LinearLayout) findViewById(R.id.call_lout);
		call_lout.setOnClickListener(this);
		consignee = (TextView) findViewById(R.id.consignee);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(this);
		down_lout =(LinearLayout)findViewById(R.id.down_lout);
		state = (TextView) findViewById(R.id.state);
		order_amount = (TextView) findViewById(R.id.order_amount);
		freight = (TextView) findViewById(R.id.freight);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		title = (TextView) findViewById(R.id.title);
		shopping_points=(TextView)findViewById(R.id.shopping_points);
		cash_points=(TextView)findViewById(R.id.cash_points);
		payment=(TextView)findViewById(R.id.payment);
		trading_nubs_tv=(TextView)findViewById(R.id.trading_nubs_tv);
		order_nubs=(TextView) findViewById(R.id.order_nubs);
		buynerMessageInfo=(TextView) findViewById(R.id.buyner_message_info);
		trading_nubs=(TextView)findViewById(R.id.trading_nubs);
		date_nubs = (TextView) findViewById(R.id.date_nubs);
		freight_order =(TextView) findViewById(R.id.freight_order);
		bt_esc=(Button) findViewById(R.id.bt_esc);
		bt_ok=(Button) findViewById(R.id.bt_ok);
		bt_esc.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		// The action bar starts hidden; setDate decides whether to show it once the order has
		// loaded.
		down_lout.setVisibility(View.GONE);
		
		// Type "1" shows the return-time row and hides the seller call row and the seller name.
		if(Type.equals("1")){
			time_tv.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			call_lout.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			
		}else{
			time_tv.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}
		
		// Handles both cancelling and deleting, which onClick starts through getList and
		// delmallproduct. The completion type "delorder" chooses the delete message.
		cancalOrderBean = new CancalOrderBean(this, new BeanListener() {
			@Override
			public void onStart(String arg0) {
				showProgress("提交成功 ，请稍后！");
			}

			@Override
			public void onError(String arg0, String arg1, String arg2) {
				cancelProgress();
				showToastMessage("订单取消失败");
			}

			@Override
			public void onCompelete(String arg0, Object arg1) {
				cancelProgress();
				if(arg0.equals("delorder")){
					showToastMessage("删除订单成功");
				}else{
					showToastMessage("订单取消成功");
				}
				// Sets result code 0 before closing so the calling screen gets a result back.
				setResult(0);
				finish();
			}
		}, UnionApplication.getUserAccount(), UnionApplication.mallUrl);
		
		
		// Serves two requests. The "getorderdelivery" result opens ConfirmGoodsActivity with the
		// logistics data. The "confirmorder" result closes this screen. Errors from either request
		// are ignored.
		confirmGoodsBean=new ConfirmGoodsBean(this,new BeanListener() {
			
			@Override
			public void onStart(String arg0) {
			}
			
			@Override
			public void onError(String arg0, String arg1, String arg2) {
				
			}
			
			@Override
			public void onCompelete(String arg0, Object arg1) {
				if("getorderdelivery".equals(arg0)){
					ConfirmGoods confirmGoods = (ConfirmGoods) arg1;
					Intent intent = new Intent(OrderDetailsActivity.this, ConfirmGoodsActivity.class);
					intent.putExtra("confirmGoods", confirmGoods);
					startActivity(intent);
				}else if("confirmorder".equals(arg0)){
					showToastMessage("操作成功！");
					setResult(0);
					finish();
				}
				
			}
		}, UnionApplication.getUserAccount(), UnionApplication.mallUrl);

		orderDetailsBean = new OrderDetailsBean(this, new BeanListener() {

			@Override
			public void onStart(String arg0) {
			}

			@Override
			public void onError(String arg0, String arg1, String arg2) {
				showToastMessage("订单付款失败");

			}

			@Override
			public void onCompelete(String arg0, Object arg1) {
				bean = (OrderDetails) arg1;
			}
		}, UnionApplication.getUserAccount(), UnionApplication.mallUrl);
		// Passes this activity as the listener, so the fetch result arrives in this class's
		// onCompelete and onError.
		orderDetailsBean = new OrderDetailsBean(this, OrderDetailsActivity.this,
				UnionApplication.getUserAccount(), UnionApplication.mallUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showProgress("");
		// Runs on every resume, so coming back from payment or from the logistics screen reloads
		// the order and redraws it with its new status.
		orderDetailsBean.getOrder("", orderId,
				UnionApplication.getBusinessAreaAccountID());
	}

	/**
	 * Renders the bean into every view and sets isShowButton, which both the button block at the
	 * end and onTouch read. It assumes the bean has an address and a product list.
	 */
	private void setDate() {
		consignee.setText(bean.getAddress().getConsigneeName());
		if(bean.getStatus().equals("8")){
			state.setText("退款\\退货中");
			down_lout.setVisibility(View.GONE);
		}else{
			state.setText(bean.getStatusText());
		}
		// Statuses "2", "5" and "8" never show the action buttons.
		if(bean.getStatus().equals("2")||bean.getStatus().equals("5")||bean.getStatus().equals("8")){
			isShowButton = false;
		}else{
			isShowButton = true;
		}

		if (Type.equals("1")){
			time.setText("");
			time.append(bean.getReturnTime()+ "定金将返还到您的余额。");
		}
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		// 总额
		Float price = getFloat(bean.getPrice());
		// 运费
		Float expressMoney = getFloat(bean.getExpressMoney());
		// 积分
		Float payedSoloCredit = getFloat(bean.getPayedSoloCredit());
		// Payable amount is the price plus freight minus the credit already paid. For example,
		// price "100", freight "10" and credit "5.5" give 104.5, shown as "104.50".
		Float f = price + expressMoney - payedSoloCredit;
		String p=decimalFormat.format(f);
		order_amount.setText(p);

		freight.setText(bean.getExpressMoney());

		// Statuses other than 1, 3, 4, 5 and 6 leave the status image as the layout defines it.
		if (bean.getStatus().equals("1")||bean.getStatus().equals("6")
				||bean.getStatus().equals("5")) {
			state_img.setImageResource(R.drawable.order_status_payment);
		} else if (bean.getStatus().equals("4")) {
			state_img.setImageResource(R.drawable.order_status_shouhuo);
		}else if (bean.getStatus().equals("3")) {
			state_img.setImageResource(R.drawable.order_status_goods);
		}

		phone.setText(bean.getAddress().getConsigneePhone());

		String area = bean.getAddress().getConsigneeArea();
		String street = bean.getAddress().getConsigneeStreet();
		String addr = bean.getAddress().getConsigneeAddress();
		// Missing address parts become empty strings, so the concatenation never contains the text
		// "null".
		if (StringUtil.isEmpty(area)) area = "";
		if (StringUtil.isEmpty(street)) street = "";
		if (StringUtil.isEmpty(addr)) addr = "";
		address.setText(area+street+addr);
		title.setText(bean.getCustomerName());
		
		// Clears the product rows first because setDate runs again on each resume; otherwise rows
		// would pile up.
		items.removeAllViews();
		for (int i = 0; i < bean.getOrderProduct().size(); i++) {
			View view=LayoutInflater.from(this).inflate(R.layout.orderdetails_item, null);
			// Unlike getFloat, this parses the price with no empty-string check, so each product
			// needs a numeric price.
			Float Prices = Float.parseFloat(bean.getOrderProduct().get(i).getPrice());
			TextView money=(TextView)view.findViewById(R.id.money);
			money.setText("¥"+decimalFormat.format(Prices));
			
			TextView shopping_name=(TextView)view.findViewById(R.id.shopping_name);
			shopping_name.setText(bean.getOrderProduct().get(i).getPName());
			
			TextView shopping_nubs=(TextView)view.findViewById(R.id.shopping_nubs);
			shopping_nubs.setText("x"+bean.getOrderProduct().get(i).getAmount());
		
			TextView sizi=(TextView) view.findViewById(R.id.size);
			if(bean.getOrderProduct().get(i).getSpecValues()!=null){
				String specText="";
				for (int j = 0; j < bean.getOrderProduct().get(i).getSpecValues().size(); j++) {
					
					// Builds one line from every spec name and value, for example "Color: Red
					// Size: L ", with a trailing space.
					specText=specText+bean.getOrderProduct().get(i).getSpecValues().get(j).getSpecName()+": "+bean.getOrderProduct().get(i).getSpecValues().get(j).getValue()+" ";
				}
				sizi.setText(specText);
			}
			
			ImageView title_ico=(ImageView) view.findViewById(R.id.title_ico);
			
			String facePhoto = bean.getOrderProduct().get(i).getFacePhoto();
			String path = "";
			// path stays empty unless facePhoto contains "Logo" with more than five characters
			// from that index on. In that case head plus tail rebuild the whole facePhoto string.
			if(facePhoto.contains("Logo")){
				int logoIndex = facePhoto.indexOf("Logo");
				if(facePhoto.length() > logoIndex + 5){
					String head = facePhoto.substring(0, logoIndex + 5);
					String tail = facePhoto.substring(logoIndex + 5, facePhoto.length());
					path = head + tail;
				}
			}
			String url = Picture_Address.Get_Format(path,
					Picture_Address.Merchandise_In_The_Order_From_The_Mall,path);
			Log.i("aass", "url="+url);
			// The view size is read here before the new row is attached, so the image loader
			// receives whatever width and height the view reports at that point.
			ImageUtils.getInstace(this)
					.display(title_ico, url,
							title_ico.getWidth(), title_ico.getHeight(),
							R.drawable.shopping_default_img, R.drawable.shopping_default_img);
		
			items.addView(view);
		}
		date_nubs.setText(bean.getEntryTime());
		shopping_points.setText("¥"+bean.getInSoloCredit());
		cash_points.setText("¥"+bean.getInMoneyCredit());
		
		freight_order.setText("¥"+bean.getExpressMoney());
		payment.setText("¥"+p);
		order_nubs.setText(bean.getOrderID());
		buynerMessageInfo.setText(bean.getBuyersMessage());
		// The trading-number label is hidden when there is no sent order id. It is never shown
		// again here.
		if(StringUtil.isEmpty(bean.getSesntOrderID())){
			trading_nubs_tv.setVisibility(View.GONE);
		}
		
		if(isShowButton){
			down_lout.setVisibility(View.VISIBLE);
			// Status 1 shows cancel and pay. Status 3 hides the bar. Status 4 shows logistics and
			// confirm receipt. Status 6 shows only delete. Any other status keeps the cancel and
			// pay labels but hides the bar; onTouch can show it later.
			if(bean.getStatus().equals("1")){
				bt_esc.setVisibility(View.VISIBLE);
				bt_ok.setVisibility(View.VISIBLE);
				bt_esc.setText("取消订单");
				bt_ok.setText("付款");
			}else if(bean.getStatus().equals("3")){
				bt_esc.setVisibility(View.GONE);
				bt_ok.setVisibility(View.GONE);
				down_lout.setVisibility(View.GONE);
				bt_esc.setText("取消订单");
				bt_ok.setText("提醒卖家");
				
			}else if(bean.getStatus().equals("4")){
				bt_esc.setVisibility(View.VISIBLE);
				bt_ok.setVisibility(View.VISIBLE);
				bt_esc.setText("查看物流");
				bt_ok.setText("确认收货");
				
			}else if(bean.getStatus().equals("6")){
				down_lout.setVisibility(View.VISIBLE);
				bt_esc.setVisibility(View.GONE);
				bt_ok.setVisibility(View.VISIBLE);
				bt_ok.setText("删除订单");
			}else{
				down_lout.setVisibility(View.GONE);
				bt_esc.setVisibility(View.VISIBLE);
				bt_ok.setVisibility(View.VISIBLE);
				bt_esc.setText("取消订单");
				bt_ok.setText("付款");
			}
		}else {
			down_lout.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns an empty string into 0. Any other string goes to Float.parseFloat, which throws
	 * NumberFormatException for non-numeric text.
	 */
	private Float getFloat(String str) {
		Float f = 0.0f;
		if (!StringUtil.isEmpty(str)) {
			f = Float.parseFloat(str);
		}

		return f;
	}

	Button bt_esc,bt_ok;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_ok:
			// bt_ok's meaning follows the labels set in setDate: status 3 only shows a toast, 4
			// confirms receipt, 6 deletes, and every other status pays.
			if (bean.getStatus().equals("3")) {
				showToastMessage("已提醒卖家");
			}else if (bean.getStatus().equals("4")) {
				//确认收货
				confirmGoodsBean.Confirm_goods(bean.getOrderID(), UnionApplication.getBusinessAreaAccountID());
			}else if (bean.getStatus().equals("6")) {
				//删除
				cancalOrderBean.delmallproduct(false, bean.getOrderID());
			}else {
				//立即付款
				Float paymoney = getFloat(bean.getPrice())
						+ getFloat(bean.getExpressMoney()) - getFloat(bean.getPayedSoloCredit());
				// Passes the same amount setDate shows, but unformatted through String.valueOf.
				// For example, 104.5 is sent as "104.5", not "104.50".
				PayOrderActivity.lanuch(OrderDetailsActivity.this,
						String.valueOf(paymoney), bean.getOrderID(),"");
				
			}
			break;
		case R.id.call_lout:
			//拨打电话
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+bean.getSesntBpCustomerBean().getMobilePhone()));
            startActivity(intent);
			break;
		case R.id.bt_esc:
			// With status 4 the left button is "view logistics"; with any other status it cancels
			// the order.
			if (bean.getStatus().equals("4")) {
				//获取物流信息
				confirmGoodsBean.getWuLiu(bean.getOrderID());
			}else{
				//取消订单
				cancalOrderBean.getList(false, bean.getOrderID());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Defaults to false, so onTouch does nothing until setDate has run.
	 */
	boolean isShowButton ;
	
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Lifting a finger on the scroll view brings back the action bar, but only when buttons
		// are allowed, an order is loaded and its status is not "3".
		if(isShowButton&&bean!=null&&!bean.getStatus().equals("3")){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				break;
				case MotionEvent.ACTION_MOVE:
				break;
				case MotionEvent.ACTION_UP:
					down_lout.setVisibility(View.VISIBLE);
					break;
			default:
				break;
			}
			
		}
		
		// Returns false so the ScrollView still handles the touch and scrolls normally.
		return false;
	}

	
	@Override
	public void onCompelete(String type, Object data) {
		cancelProgress();
		// A null payload only shows a toast and keeps the screen open. A payload that parses to
		// null changes nothing; only the progress dialog is dismissed.
		if(data == null){
			showToastMessage("无法获取订单信息");
		}else{
			// The payload must be a JSONObject; OrderDetails.onpase turns it into the bean that
			// setDate renders.
			OrderDetails parsed = OrderDetails.onpase((JSONObject)data);
			if(parsed != null){
				bean = parsed;
				setDate();
			}
		}
	}

	

	@Override
	public void onError(String arg0, String arg1, String arg2) {
		cancelProgress();
		LogUtil.log("", "失败你妹");
		// Shows the server's message when there is one, then the generic failure toast, and closes
		// the screen because nothing can be rendered.
		if(arg2!=null){
			showToastMessage(arg2);
		}
		showToastMessage("订单获取失败");
		finish();
	}

	@Override
	public void onStart(String arg0) {
		
	}
}
