/*
 * Builds an order-confirmation screen in code and submits the order. The screen has a three-step
 * header, one card per shop with its products, an address list with delivery choices, voucher
 * check boxes, a buyer-message box, and a bottom bar with the total and the confirm button.
 * initView reads requestType from the Intent and fills the shop cards from cart items, from one
 * product, or from a stored order. For the first two it then requests vouchers and the address
 * list, and AddressBean and PayBean send their replies back through onCompelete. The running total
 * is kept in money, and receiveGoodsTypeChanged recomputes it whenever the delivery choice or a
 * voucher changes. Confirming calls makeOrder, and the MakeOrder reply opens either the success
 * screen or the payment screen.
 */
package com.teltalio.union.Shopping.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.bean.union.PayBean;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.model.Coupon;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Address;
import com.teltalio.model.mall.OrderAddress;
import com.teltalio.model.mall.OrderDetails;
import com.teltalio.model.mall.OrderProduct;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.model.mall.Shopping;
import com.teltalio.model.mall.SpecValues;
import com.teltalio.union.gszf.R;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.address.AddressEditActivity;
import com.teltalio.union.address.NewAddress;
import com.teltalio.union.address.ShoppingCar;
import com.teltalio.union.address.ShoppingCartCustomer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.BuynerMessageView;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, add-address and confirm buttons. It is also
 * its own BeanListener for AddressBean and PayBean replies, which arrive in onStart, onCompelete
 * and onError keyed by an api name string such as "Address", "Del", "Add", "MakeOrder" or
 * "CancelPay". It is also the touch listener of the buyer-message box. Almost every view is built
 * in code, and small holder classes keep references so that listeners can update one card without
 * searching the view tree.
 */
public class ConfirmOrderActivity extends BaseFragmentActivity implements OnClickListener, BeanListener,OnTouchListener {

    /**
     * 直接购买商品
     */
    public final static int PAY_PRODUCT = 2;
    /**
     * 购物车购物
     */
    public final static int PAY_SHOPPINGCART = 1;
    /**
     * 历史订单购买
     */
    public final static int PAY_ORDER = 3;

    /**
     * Set to this at the start of initView; every view builder below creates its views with it, so
     * none of them may run before initView has set it.
     */
    private Context context;
    private ImageButton btnBack;
    /**
     * 添加地址按钮
     */
    private Button btnAddress;
    /**
     * 减少积分消费的输入框
     */
    private EditText inputSoloCredit;
    /**
     * 显示积分抵消多少元
     */
    private TextView showCredit;
    /**
     * The three bottom-bar texts are rewritten by the text watcher, the credit check box,
     * receiveGoodsTypeChanged and both putProduct variants; they exist only after generateBottom
     * has run inside initView.
     */
    private TextView bottomPrices;
    private TextView bottomSoloCredit;
    private TextView maxSoloCredit;
    /**
     * The header RelativeLayout built by generateTitle; setStep reaches its children by index, so
     * the order in which generateTitle adds them is part of what setStep relies on.
     */
    private RelativeLayout titles;
    /**
     * Image placed between the first and second step columns of the header; setStep disables it
     * once the second step is reached.
     */
    private ImageView birdIv;
    /**
     * Root RelativeLayout taken from the layout file; it holds header, scroll content and bottom
     * bar, and showDelPopupWindow also uses it as the anchor for the popup.
     */
    private ViewGroup views;
    /**
     * 存放快递地址的LinearLayout
     */
    private LinearLayout llyAddress;
    /**
     * 存放客户的LinearLayout
     */
    private LinearLayout llyCustomers;
    /**
     * Buttons of the delete popup, created once together with it; btnOk carries, as its tag, the
     * address card that a confirmed delete applies to.
     */
    private Button btnOk;
    private Button btnCancel;
    /**
     * 确定删除地址
     */
    private PopupWindow delPopupWindow;
    /**
     * 可用的积分
     */
    private float useableSolorCredit = 0f;
    /**
     * 使用的积分
     */
    private float usedSolorCredit = 0.0f;
    /**
     * 整体商品的价钱
     */
    private float money;

    /**
     * 地址bean
     */
    private AddressBean mAddressBean = null;
    /**
     * 当前确认的产品列表
     */
    private List<Shopping> shoppings;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult's switch, so
     * each value has to stay distinct from the others.
     */
    private final int REQUEST_FASTPAY = 0;
    private final int REQUEST_WEIXIN = 1;
    private final int REQUEST_ADD_ADDRESS = 2;
    private final int REQUEST_EDIT_ADDRESS = 3;
    private final int REQUEST_SELECTPAYTYPE = 4;
    /**
     * Holds the PAY_ constant the screen was opened with; the initial 1 is replaced in initView by
     * the requestType extra, which also falls back to 1, the cart path.
     */
    private int REQUESTTYPE = 1;
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 订单支付信息
     */
    private String orderInfo;
    /**
     * 需要支付价格
     */
    private String payMoney;
    /**
     * 积分抵扣的金额;
     */
    private float deduction = 0;
    /**
     * Seller, product and chosen variant for the direct-purchase path; makeOrder sends the
     * variant's detail pid together with amount, so both must be set before the confirm button is
     * used in that path.
     */
    private Customer mCustomer;
    private Product mProduct;
    private ProductDetail mProductDetail;

    /**
     * Quantity bought in the direct-purchase path, read from the amount extra with 1 as its
     * default.
     */
    private int amount;
    /**
     * Stored order shown in the PAY_ORDER path; it is read only while initView builds the screen.
     */
    private OrderDetails mOrderDetail;
    // 每个商户发货需要多少快递费用
    private Map<String, Float> customerExpressMoney = null;
    /**
     * Starts at account balance. selectedPayType sends a PayOrder request only for other types,
     * cancelPayOrder puts the value back to balance, and the pay-type picker result sets it from
     * its payType extra.
     */
    private int payType = MallDefine.PayType.AccountBalance;
    /**
     * Shop card holders keyed by customer id (keyed by customer name in the order path);
     * getCustomerId joins the keys for the voucher request, and receiveGoodsTypeChanged walks them
     * to rewrite each card's fee and subtotal.
     */
    private Map<String, CustomerViewHolder> mCustomerViewHolders = null;
    /**
     * Tag is the holder stored by generaterCustomerView. After the toggle, folding true means the
     * summary block is visible and the arrow turns from 0 to 180 degrees; folding false turns it
     * back.
     */
    private OnClickListener customerArrowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CustomerViewHolder holder = (CustomerViewHolder) v.getTag();
			holder.folding();
			v.startAnimation(genertAnimation(holder.folding));
		}
	};
    /**
     * Tapping an address title opens that card and closes whichever card was open before, all
     * through showAddressViewHolder.
     */
    private OnClickListener addressArrowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AddressViewHolder holder = (AddressViewHolder) v.getTag();
			showAddressViewHolder(holder);
		}
	};
    /**
     * The card is remembered in mAddressViewHolder so the REQUEST_EDIT_ADDRESS result can refresh
     * or remove it; the object handed to the editor is the one putDataAddressView stored as the
     * contact name's tag.
     */
    private OnClickListener editAddressClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AddressViewHolder holder = (AddressViewHolder) v.getTag();
			mAddressViewHolder = holder;
			AddressEditActivity.lanuch(ConfirmOrderActivity.this, (Address) holder.cantactName.getTag(), REQUEST_EDIT_ADDRESS);
		}
	};
    private OnClickListener delAddressClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AddressViewHolder holder = (AddressViewHolder) v.getTag();
			showDelPopupWindow(holder);
		}
	};
    private OnClickListener delListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes first in every case. With no AddressBean, which the order path
			// never creates, no request is made.
			delPopupWindow.dismiss();
			if (mAddressBean == null) {
				return;
			}
			// The card comes from btnOk's tag set in showDelPopupWindow, and it is kept so the
			// "Del" reply in onCompelete can remove exactly that view.
			AddressViewHolder holder = (AddressViewHolder) v.getTag();
			mDelAddressViewHolder = holder;
			Address address = (Address) holder.cantactName.getTag();
			mAddressBean.del("Del", address.getId());
		}
	};
    private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			delPopupWindow.dismiss();
		}
	};
    /**
     * Keeps one delivery choice across all address cards. Ticking a card's ship-to box clears that
     * card's take-back box, clears both boxes and the star of the card chosen before, and records
     * this card as the choice. Unticking changes no other card. The total is recomputed in both
     * cases.
     */
    private OnCheckedChangeListener addressonCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AddressViewHolder holder = (AddressViewHolder) buttonView.getTag();
			if (isChecked) {
				holder.cbNo.setChecked(false);
				if (lastCheckAddress != null && !lastCheckAddress.equals(holder)) {
					lastCheckAddress.cbAddress.setChecked(false);
					lastCheckAddress.cbNo.setChecked(false);
					// setCBStatue also writes defaultCB, so after switching cards the shared
					// default flag reads false until a star is set again.
					setCBStatue(false, lastCheckAddress.cbTag);
				}
				lastCheckAddress = holder;
			}
			receiveGoodsTypeChanged();
		}
	};
    /**
     * 上一个选中的地址
     */
    private AddressViewHolder lastCheckAddress;
    /**
     * Card currently opened in the address editor; only onActivityResult reads it.
     */
    private AddressViewHolder mAddressViewHolder;
    /**
     * Card whose delete request is waiting for its "Del" reply; the reply handler removes the
     * card's view and then clears this field.
     */
    private AddressViewHolder mDelAddressViewHolder;
    /**
     * Last card opened by showAddressViewHolder. makeOrder and receiveGoodsTypeChanged read its
     * two check boxes to learn the delivery choice, so no choice counts until a card has been
     * opened. It is cleared when that card is deleted.
     */
    private AddressViewHolder lastAddressViewHolder;
    /**
     * One counter for view ids, shared by every address card, so ids keep rising from card to
     * card. Inside a card, the layout rules point at addressViewID - 1, the id of the view added
     * just before. Each card is its own RelativeLayout, so ids from an earlier card never meet
     * these rules.
     */
    int addressViewID = 1;
    /**
     * Buyer message box; makeOrder sends its text, and the length filter in initView caps it at
     * 300 characters.
     */
    private BuynerMessageView buyerMessage;
    
    /**
     * Each voucher box carries, as its tag, its index in Coupons, given at creation. The list and
     * the boxes therefore have to stay in the same order. The flag set here is what the totals and
     * makeOrder read.
     */
    OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int index = (Integer) buttonView.getTag();
			Coupons.get(index).setUSe(isChecked);	
			receiveGoodsTypeChanged();
		}
	};
    Address showAddress;
    /**
     * Container for the voucher check boxes, filled by getDataCoupon when the voucher reply
     * arrives.
     */
    LinearLayout coupslayout;
    /**
     * Null until the voucher request succeeds; every reader checks for null before summing or
     * sending ticked vouchers.
     */
    List<Coupon> Coupons;
    /**
     * Holds the isDefault value passed to the most recent setCBStatue call, whichever card that
     * call was for. cbIsDefaultChangeListener reads it to choose between setting and clearing the
     * default, and makeOrder sends it as setDefault.
     */
    private boolean defaultCB;
	/**
	 * Card most recently passed to showAddressViewHolder; the default-address row acts on this
	 * card, not on the card whose row was tapped.
	 */
	private AddressViewHolder showAddressHolder;
	private int cbAddrID = 1;
	/**
	 * When defaultCB is false, the card must have its ship-to box ticked and its take-back box
	 * clear; otherwise the box is unticked, a dialog explains the rule, and nothing is saved. When
	 * the rule holds, the address is marked default and saved. When defaultCB is true, an address
	 * that is already default is cleared and saved, and any other is left alone.
	 */
	private OnClickListener cbIsDefaultChangeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (showAddressHolder != null) {
				Address address = (Address)showAddressHolder.cantactName.getTag();
				if(address != null) {
					if (!defaultCB) {
						if (!showAddressHolder.cbAddress.isChecked() || showAddressHolder.cbNo.isChecked()) {
			        		showAddressHolder.cbAddress.setChecked(false);
				        	// Closing the dialog only unticks the box again; the listener has
				        	// already returned, so no edit request is sent on this branch.
				        	new CommomDialog(context, false, com.teltalio.payplugin.R.style.dialog, "先把本地地址设置成为'本次订单的收货地址'且不设置为'全部自己带回'，才能成为默认收货地址哦~", R.color.blue, new CommomDialog.OnCloseListener() {
				                @Override
				                public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
				                    if (confirm) {  

				                    	showAddressHolder.cbAddress.setChecked(false);
				                    	dialog.dismiss();
				                    }
				                }
				            }).show();
				            return;
			        	}
						showAddressHolder.cbAddress.setChecked(true);
						address.setDefault(true);
		    			// Sent under the api name "Add": onStart shows its progress text, and the
		    			// reply sets isRefreshAddr and reloads the list, which redraws every card
		    			// and its star from the returned data.
		    			mAddressBean.edit("Add", UnionApplication.getBusinessAreaAccountID(), address);
					} else {
						if (address.isDefault()) {
							address.setDefault(false);
			    			mAddressBean.edit("Add", UnionApplication.getBusinessAreaAccountID(), address);
						} else {
							return;
						}
					}
				}
			}
		}
	};

	/**
	 * The take-back box: ticking it clears the same card's ship-to box and star, and clears both
	 * boxes of the card chosen before. Because setCBStatue also sets defaultCB to false, the card
	 * starts out not marked as default.
	 */
	private OnCheckedChangeListener addressNoCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AddressViewHolder holder = (AddressViewHolder) buttonView.getTag();
			if (isChecked) {
				holder.cbAddress.setChecked(false);
				setCBStatue(false, holder.cbTag);
				if (lastCheckAddress != null && !lastCheckAddress.equals(holder)) {
					lastCheckAddress.cbAddress.setChecked(false);
					lastCheckAddress.cbNo.setChecked(false);
				}
				lastCheckAddress = holder;
			}
			receiveGoodsTypeChanged();
		}
	};
	/**
     * 使用积分金额输入控制
     */
    private TextWatcher inputSoloCreditTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty or non-numeric text throws inside the try, so credit stays 0 and
			// usedSolorCredit becomes 0. An amount above useableSolorCredit only shows a toast and
			// keeps the previous value.
			float credit = 0.0f;
			try {
				credit = Float.parseFloat(s.toString());
				if (credit > useableSolorCredit) {
					Toast.makeText(context, "可使用积分"+useableSolorCredit, Toast.LENGTH_SHORT).show();
					return ;
				}
			} catch (Exception e) {
			}
			usedSolorCredit = credit;			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Credit is turned into money by dividing by the business area's percent. For example,
			// 200 credits at a percent of 100 give ¥2.00, and the total shown is money minus 2. A
			// percent of zero or less returns early, so no label changes and no division by zero
			// happens.
			double ep = UnionApplication.getBusinessAreaSetting().getSoloCreditPercent();
			if (ep <= 0) {
				return ;
			}
			float mo = (float) (usedSolorCredit /ep);
			showCredit.setText("购物积分抵  ¥" + StringUtil.formatMoneyNoFlag(mo + "", 2));
			bottomSoloCredit.setText("购物积分抵 ¥" + StringUtil.formatMoneyNoFlag(mo + "" , 2));
			float m = money - mo;
			bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag(m+"", 2));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			LogUtil.log("ConfirmOrder", "str:" + s + ",start:" + start + ",before:" + before);
		}
	}; 
	/**
	 * True while money includes every shop's express fee, which is how putProduct builds it.
	 * receiveGoodsTypeChanged flips the flag when it takes the fees out or puts them back, so each
	 * is done once however often the boxes change.
	 */
	private boolean hasContaintExpressMoney = true;
	
	/**
	 * Cart entry point: the list is cast to Serializable for the extra, so it must be a
	 * serializable List implementation such as ArrayList, and initView reads it back under the
	 * same key.
	 */
	public static void lanuch(Context context, List<Shopping> shoppings, int REQUESTTYPE) {
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		
		intent.putExtra("shoppings", (Serializable) shoppings);
		intent.putExtra("requestType", REQUESTTYPE);
		context.startActivity(intent);
	}
	/**
	 * Direct-purchase entry point; initView reads the product, customer and detail back with
	 * getSerializableExtra, and the amount with 1 as its default.
	 */
	public static void lanuch(Context context,int REQUESTTYPE,Customer mCustomer,Product mProduct,ProductDetail mProductDetail,int amount) {
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		
		intent.putExtra("requestType", REQUESTTYPE);
		intent.putExtra("product", mProduct);
		intent.putExtra("customer", mCustomer);
		intent.putExtra("productDetail", mProductDetail);
		intent.putExtra("amount", amount);
		context.startActivity(intent);
	}
	
	/**
	 * Sends only the type. Used with the cart type, no list arrives, so initView calls doBack
	 * straight away.
	 */
	public static void lanuch(Context context, int REQUESTTYPE) {
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		intent.putExtra("requestType", REQUESTTYPE);
		context.startActivity(intent);
	}

	/**
	 * Order entry point: initView shows the stored order's address, products and totals and stops
	 * before any network request.
	 */
	public static void lanuch(Context context,int REQUESTTYPE, OrderDetails mOrderDetail) {
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		intent.putExtra("requestType", REQUESTTYPE);
		intent.putExtra("orderDetail", mOrderDetail);
		context.startActivity(intent);
	}

	/**
	 * Requests the address list under the api name "Address"; the JSONArray reply reaches putData
	 * through onCompelete. initView creates mAddressBean just before calling this.
	 */
	private void getData() {
		
		mAddressBean.getList("Address");
	}
	
	/**
	 * 改变进度
	 *
	 * @param step 第几步  1,2,3
	 */
	private void setStep (int step) {
		// Greys out a header step. Children of titles are, in order: progress bar, back button,
		// step one, the bird image, step two and step three, so child step+1 holds step number
		// step. For step 2 that child is the image, which is not a ViewGroup, so the call moves on
		// to step 3's index. That finds the second step's column, disables it with its children
		// and the image, and widens the progress bar to that column's right edge.
		if (step <= titles.getChildCount()) {
			View progres = titles.getChildAt(0);
			RelativeLayout.LayoutParams params = (LayoutParams) progres.getLayoutParams();
			View stepView = titles.getChildAt(step + 1);
			stepView.setEnabled(false);
			if (stepView instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) stepView).getChildCount(); i++) {
					View v = ((ViewGroup) stepView).getChildAt(i);
					v.setEnabled(false);
				}
				int w = stepView.getRight();
				birdIv.setEnabled(false);
				params.width = w;
				progres.setLayoutParams(params);
			} else {
				setStep(step + 1);
			}
		}
	}

	/**
	 * The layout has to contain a view with id views, which initView casts to ViewGroup and fills
	 * with RelativeLayout-positioned children.
	 */
	@Override
	protected int getLayoutId() {
		
		return R.layout.mall_confirmorder;
	}
	
	/**
	 * In the cart path, going back reopens the cart screen with the same list. In every path the
	 * activity leaves the "Buy" controller's cache that initView added it to.
	 */
	@Override
    protected void doBack() {
    	super.doBack();
    	if (REQUESTTYPE == PAY_SHOPPINGCART) {
			ShoppingCar.lanuch(this, shoppings);
    	}
    	ProcessController.getController("Buy").removeCache(this);
    }

	@SuppressLint("NewApi")
	@Override
    protected void initView() {
		// Registers this activity with the "Buy" controller; doBack and makeOrderSucess remove it
		// again.
		ProcessController.createController("Buy").addCache(this);
		context = this;
		
		// Header and bottom bar get ids 1 and 2 so that the scroll area below can be placed BELOW
		// one and ABOVE the other.
		int id = 1;
		views = (ViewGroup) findViewById(R.id.views);
		View title = generateTitle();
		
		title.setId(id ++);
		
		views.addView(title);
		View bottom = generateBottom();
		// generateBottom gives the bar RelativeLayout.LayoutParams, so this cast holds and the bar
		// can be pinned to the parent's bottom.
		LayoutParams bottomParam = (LayoutParams) bottom.getLayoutParams();
		bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom.setId(id ++);
		views.addView(bottom);
		
		ScrollView cotent = new ScrollView(context);
		cotent.setBackgroundColor(Color.TRANSPARENT);
		
		LayoutParams cotentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cotentParam.addRule(RelativeLayout.BELOW, title.getId());
		cotentParam.addRule(RelativeLayout.ABOVE, bottom.getId());

		cotent.setLayoutParams(cotentParam);
		cotent.setVerticalScrollBarEnabled(true);

		LinearLayout lly = new LinearLayout(context);
		lly.setBackgroundColor(Color.TRANSPARENT);
		lly.setOrientation(LinearLayout.VERTICAL);
		lly.setGravity(Gravity.CENTER_HORIZONTAL);
		lly.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Shared vertical gap between blocks: a 1080-pixel-wide screen gives 27 pixels.
		int padding = UnionApplication.SCREEN_WIDTH / 40;

		llyAddress = new LinearLayout(context);
		llyAddress.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams llyAddressParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llyAddress.setLayoutParams(llyAddressParam);
		lly.addView(llyAddress);
		
		// getAddAddressButton returns one lasting button, which onClick recognises by equality, so
		// it must not be rebuilt elsewhere.
		View view = getAddAddressButton();
		LinearLayout.LayoutParams viewParam = (LinearLayout.LayoutParams) view.getLayoutParams();
		viewParam.setMargins(0, padding, 0, 0);
		lly.addView(view);
		
		llyCustomers = new LinearLayout(context);
		llyCustomers.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams llyCustomersParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llyCustomers.setPadding(0, 0, 0, 0);
		llyCustomers.setLayoutParams(llyCustomersParam);
		lly.addView(llyCustomers);
		
		 // Empty voucher container added now so getDataCoupon can fill it later in the same place,
		 // between the shop cards and the message box.
		 coupslayout = new LinearLayout(this);
	        coupslayout.setBackgroundColor(Color.WHITE);
	       final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			coupslayout.setOrientation(LinearLayout.VERTICAL);
			coupslayout.setLayoutParams(layoutParams);
			layoutParams.setMargins(0,padding, 0, 0);
			coupslayout.setPadding(UnionApplication.SCREEN_WIDTH / 20, UnionApplication.SCREEN_WIDTH / 40, 
					UnionApplication.SCREEN_WIDTH / 20, UnionApplication.SCREEN_WIDTH / 40);
			// The voucher check boxes (getDataCoupon) go here, below the shops.
			lly.addView(coupslayout);
		
		   //留言
		   
		   RelativeLayout rlBuyMessage = new RelativeLayout(this);
		   LinearLayout.LayoutParams rlBuyMessageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		   rlBuyMessage.setBackgroundColor(Color.WHITE);
		   rlBuyMessageParams.setMargins(0, padding, 0, 0);
		   rlBuyMessage.setPadding(0, padding, 0, padding);
		   rlBuyMessage.setLayoutParams(rlBuyMessageParams);
		   rlBuyMessage.setFocusable(true);
		   rlBuyMessage.setFocusableInTouchMode(true);
		   // Converts 30 dp to pixels and back, which yields about 30 whatever the density. With
		   // density 3, pxValue2 is 90 and dpValue2 is 30, so the message box gets 150 raw pixels
		   // of left padding.
		   final float scale = context.getResources().getDisplayMetrics().density;
 	      int pxValue2 = (int) (30 * scale + 0.5f);
 	      int dpValue2 = (int) ((pxValue2 / scale) + 0.5f);
		   buyerMessage = new BuynerMessageView(this);
		   // Box height is four lines of a 12-pixel font as measured by getFontHeight, plus 20
		   // pixels.
		   RelativeLayout.LayoutParams buyerMessageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getFontHeight(12) * 4 + 20);
		   buyerMessageParam.setMargins(padding * 2, 0, padding * 2, 20);
		   buyerMessage.setLayoutParams(buyerMessageParam);
		   buyerMessage.setGravity(Gravity.TOP);
		   buyerMessage.setPadding(dpValue2*5, 0, 0, 0);
		   buyerMessage.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		   buyerMessage.setSelection(buyerMessage.getText().length(), buyerMessage.getText().length());
		   buyerMessage.setMaxLines(2);
		   buyerMessage.setSelection(buyerMessage.getText().length());
		   buyerMessage.setTextSize(12);
		   buyerMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});//设置最大输入300个字符
		   buyerMessage.setTextColor(getResources().getColor(R.color.black));
		   buyerMessage.setBackground(getResources().getDrawable(R.drawable.bg_mall_confirm_inputsolocredit));
		   // The activity's onTouch lets this box scroll its own text inside the outer ScrollView.
		   buyerMessage.setOnTouchListener(this);
		   rlBuyMessage.addView(buyerMessage);
		   lly.addView(rlBuyMessage);
		
		LinearLayout.LayoutParams textProtoclParam = (LinearLayout.LayoutParams) generateProtoclView().getLayoutParams();
		textProtoclParam.setMargins(0, padding, 0, 0);
		lly.setPadding(0, 0, 0, padding);
		cotent.addView(lly);
		views.addView(cotent);
		
		Intent intent = getIntent();
		// A missing extra gives 1, so a bare launch is treated as the cart path.
		REQUESTTYPE = getIntent().getIntExtra("requestType", 1);
		switch (REQUESTTYPE) {
		case PAY_SHOPPINGCART:
			shoppings = (List<Shopping>) intent.getSerializableExtra("shoppings");
			// A missing or empty list leaves the screen at once, returning before AddressBean
			// exists, so no vouchers or addresses are requested.
			if (shoppings != null && shoppings.size() > 0) {
				putProduct(shoppings);
			} else {
				doBack();
				return ;
			}
			break;
		case PAY_PRODUCT:
			mCustomer = (Customer) intent.getSerializableExtra("customer");
			mProduct = (Product) intent.getSerializableExtra("product");
			mProductDetail = (ProductDetail) intent.getSerializableExtra("productDetail");
			amount = intent.getIntExtra("amount", 1);
			
			putProduct(mCustomer,mProduct,mProductDetail,amount);
			
			break;
		// The order path returns early: no AddressBean, no voucher request and no address list.
		// The delete and default-address actions therefore send nothing here.
		case PAY_ORDER:
			mOrderDetail = (OrderDetails) intent.getSerializableExtra("orderDetail");
			putData(mOrderDetail);
			return ;
		default:
			break;
		}
		// putProduct must run before getDataCoupon, because the voucher request sends the shop ids
		// that putProduct stored in mCustomerViewHolders.
		String accountId = UnionApplication.getBusinessAreaAccountID();
		mAddressBean = new AddressBean(this, this, accountId,UnionApplication.mallUrl);
		getDataCoupon();
		getData();
	}
	/**
	 * Measures a line with a fresh Paint whose size is taken as raw pixels, not scaled units: the
	 * ceiling of descent minus top, plus 2.
	 */
	public int getFontHeight(float fontSize)
	  {
	    Paint paint = new Paint();
	    paint.setTextSize(fontSize);
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    return (int) Math.ceil(fm.descent - fm.top) + 2;
	  }
	
	/**
	 * 获取客户列表
	 * @return 
	 */
	private String getCustomerId() {
		// Joins the shop keys with commas and drops the trailing one, so keys a and b give "a,b"
		// in HashMap order. It returns an empty string when no shop cards exist yet.
		String ids = "";
		if (mCustomerViewHolders == null) {
			return ids;
		}
		Iterator<String> iterator = mCustomerViewHolders.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext()) {
			sb.append(iterator.next() + ",");
		}
		if (sb.length() > 0) {
			ids = sb.substring(0, sb.length() - 1);
		}
		return ids;
	}
	
	/**
	 * Asks the server for the member's vouchers for these shops. A reply with flag 0 only shows
	 * its error text. Otherwise each voucher gets an unticked check box labelled with its face
	 * value, and ticking it updates the total through changeListener.
	 */
	private void getDataCoupon() {
		getApi().getMCoupons(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), getCustomerId(), "1", "200","5", new ApiListener() {
					
					@Override
					public void onStart() {
						showProgress("正在更新数据...");
					}
					
					@SuppressWarnings({ "static-access", "deprecation" })
					@Override
					public void onError(Object errorMsg) {
						cancelProgress();
						if (errorMsg != null) {
							showToastMessage(errorMsg.toString());
		                }
					}
					
					@Override
					public void onCompelete(Object data) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) data;
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONObject jsonObject = (JSONObject) mResponse.data;
							// The parsed list replaces Coupons, and its order fixes the index each
							// box carries; boxes are only appended, and initView is the only
							// caller.
							Coupons=Coupon.onParseResponse(jsonObject.optJSONArray("list"));
							if(Coupons !=null)
							for(int i = 0; i < Coupons.size(); i++)
							{
								final CheckBox cbTip = new CheckBox(context);
						        RelativeLayout.LayoutParams cbNoParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						        cbTip.setLayoutParams(cbNoParam);
						        cbTip.setTextSize(12);
						        TextPaint paint = cbTip.getPaint();
						        Paint.FontMetrics fm = paint.getFontMetrics();
						        // Icon size follows the text: ascent plus descent of the box's own
						        // paint, so the check image matches one line of 12-size text.
						        int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
								Drawable check = getResources().getDrawable(R.drawable.icon_mall_check_red);
								check.setBounds(0, 0, textHeight, textHeight);
						        cbTip.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
						        cbTip.setCompoundDrawables(check, null, null, null);
						        cbTip.setCompoundDrawablePadding(textHeight / 2);
						        cbTip.setTextColor(Color.rgb(87, 77, 77));
						        cbTip.setText("使用"+Coupons.get(i).getFaceMoney()+"元面值代金券支付");
						         cbTip.setChecked(false);
						        cbTip.setOnCheckedChangeListener(changeListener);
						        // The index tag is how changeListener finds the voucher, so it
						        // must match the position in Coupons.
						        cbTip.setTag(i);
						        cbTip.setPadding(0, textHeight / 2, 0, textHeight / 2);
								coupslayout.addView(cbTip);
							}
						}
					}
				});
	}
	
	
	/**
	 * Builds a white block with a check box showing the usable credit, plus an input row ("use",
	 * amount field, converted amount). The box ties together the field, usedSolorCredit and the
	 * bottom totals.
	 */
	private View generateInpuSoloCredit() {
		RelativeLayout view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int padding = UnionApplication.SCREEN_WIDTH / 20;
		view.setPadding(padding, padding, padding, padding);

		int id = 1;
		CheckBox cbTip = new CheckBox(context);
        RelativeLayout.LayoutParams cbNoParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cbTip.setLayoutParams(cbNoParam);
        cbTip.setTextSize(12);
        TextPaint paint = cbTip.getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		Drawable check = getResources().getDrawable(R.drawable.icon_mall_check_red);
		check.setBounds(0, 0, textHeight, textHeight);
        cbTip.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        cbTip.setCompoundDrawables(check, null, null, null);
        cbTip.setCompoundDrawablePadding(textHeight / 2);
        cbTip.setTextColor(Color.rgb(87, 77, 77));
        cbTip.setText("可使用" + useableSolorCredit + "金购物积分抵 ¥" + StringUtil.formatMoneyNoFlag(useableSolorCredit+"", 2));
        cbTip.setChecked(false);
        cbTip.setId(id ++);
        cbTip.setPadding(0, textHeight / 2, 0, 0);
        view.addView(cbTip);
        maxSoloCredit = cbTip;
        
        
		LinearLayout lly = new LinearLayout(context);
		LayoutParams llyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Id 1 is the check box set just above; the input row sits below it and lines up with its
		// left edge.
		llyParams.addRule(RelativeLayout.BELOW, 1);
		llyParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
		llyParams.setMargins(textHeight, textHeight / 2, 0, 0);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		lly.setLayoutParams(llyParams);
		lly.setId(id ++);

		TextView tv = new TextView(context);
		tv.setText("使用");
		tv.setTextColor(Color.rgb(87, 77, 77));
		tv.setTextSize(12);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lly.addView(tv);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_mall_confirm_inputsolocredit);
		LinearLayout.LayoutParams inputSoloCreditParam = new LinearLayout.LayoutParams(textHeight * 5, textHeight + textHeight / 2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(inputSoloCreditParam);
		
		
		inputSoloCredit = (EditText) LayoutInflater.from(context).inflate(R.layout.editext_confirm_order, null);
		inputSoloCredit.setLayoutParams(inputSoloCreditParam);
		// The field starts unfocusable; the check box listener later sets its focusability to the
		// opposite of the box's state.
		inputSoloCredit.setFocusable(false);
		inputSoloCredit.setFocusableInTouchMode(false) ; 
		inputSoloCredit.clearFocus();
		inputSoloCredit.addTextChangedListener(inputSoloCreditTextWatcher);
		layout.addView(inputSoloCredit);
		lly.addView(layout);

		showCredit = new TextView(context);
		showCredit.setTextColor(Color.rgb(87, 77, 77));
		showCredit.setTextSize(12);
		showCredit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		showCredit.setText("购物积分抵 ¥0.00");
		lly.addView(showCredit);
		
		tv.requestFocus();
		tv.requestFocusFromTouch();
		
		view.addView(lly);
		// The row is stored as the box's tag so the two can be found from each other.
		cbTip.setTag(lly);
		
		cbTip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				inputSoloCredit.setFocusable(!isChecked);
				inputSoloCredit.setFocusableInTouchMode(!isChecked);
				// Clearing the text runs the watcher first, which sets usedSolorCredit to 0 and
				// rewrites the labels. The next line then sets the final value, so these two lines
				// must stay in this order.
				inputSoloCredit.setText("");
				usedSolorCredit = isChecked ? useableSolorCredit : 0.0f;
				bottomSoloCredit.setText("购物积分抵 ¥" + StringUtil.formatMoneyNoFlag("" + usedSolorCredit, 2));
				float m = money - usedSolorCredit;
				float nubs = 0f;
				if (Coupons !=null) 
               {
					for(int i = 0; i < Coupons.size(); i++)
					{
						if(Coupons.get(i).isUSe())
							nubs += Float.parseFloat(Coupons.get(i).getFaceMoney());
					}
               }
				// The total subtracts the credit and every ticked voucher from money, and it is
				// floored at zero. For example, 50 minus 20 credit minus a 40 voucher shows ¥0.00,
				// not a negative sum.
				float difference = m - nubs;
				if(difference > 0)
				{
					bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag(difference+"",2));
				}
				else
				{
					bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("0",2));
				}
			}
		});
		
		return view;
	}

	/**
	 * 用户协议
	 * @return
	 */
	private TextView generateProtoclView() {
		// Builds the terms line; the last part of it is bold and clickable, and a tap calls
		// showProtocl.
		TextView textProtocl = new TextView(context);
		textProtocl.setText("我已经阅读并且接受商城交易条款");
		textProtocl.setTextColor(Color.rgb(87, 77, 77));
		textProtocl.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textProtoclParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textProtocl.setLayoutParams(textProtoclParam);

		// 第一步：创建要显示的文本对象
		SpannableString ss = new SpannableString("我已经阅读并且接受商城交易条款");

		// 第二步：创建要显示的文本格式
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

		ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.rgb(87, 77, 77));
		// Indices 9 to 15 cover the last six characters of the fifteen-character sentence, the
		// words naming the mall's trading terms.
		ss.setSpan(mForegroundColorSpan, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 第三步：将要创建的文本格式应用到创建要显示的文本上
		ss.setSpan(styleSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				showProtocl();
			}
		}, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textProtocl.setText(ss);
		// Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
		textProtocl.setMovementMethod(LinkMovementMethod.getInstance());
		return textProtocl;
	}

	/**
	 * 显示交易条款
	 */
	private void showProtocl() {}

	/**
	 * 生成该View的标题字段
	 * @return
	 */
	private View generateTitle() {
		// Builds the header: a progress bar, a back button, three step columns and the bird image,
		// all in one RelativeLayout whose child order setStep depends on.
		float headerHeight = getResources().getDimension(R.dimen.header);
		int btnBackW = UnionApplication.SCREEN_WIDTH / 10;
		RelativeLayout views = new RelativeLayout(context);
		views.setBackgroundColor(Color.rgb(252, 252, 252));
		views.setLayoutParams(
				new RelativeLayout.LayoutParams(UnionApplication.SCREEN_WIDTH, (int) headerHeight));
		
		titles = views;

		// Ids start at 10001 so they stay apart from the small ids used elsewhere. The progress
		// bar gets 10001, the back button 10002 and the steps 10003 to 10005.
		int id = 10001;
		
		List<String> steps = new ArrayList<String>();
		steps.add("确认订单");
		steps.add("付款到商圈");
		steps.add("确认收货");
		
		int size = steps.size();
		// Each step column takes a third of the screen width, and the progress bar starts one
		// column wide.
		int w = UnionApplication.SCREEN_WIDTH / size;
		
		
		View progress = new View(context);
	    progress.setLayoutParams(new RelativeLayout.LayoutParams(w, -1));
		progress.setBackgroundResource(R.drawable.bg_mall_progress);
	    progress.setId(id ++);
	    
	    views.addView(progress);
	    
	    btnBack = new ImageButton(context);
        btnBack.setBackgroundColor(Color.TRANSPARENT);
		btnBack.setScaleType(ScaleType.CENTER_INSIDE);
		btnBack.setImageResource(R.drawable.icon_arrow_white_right);

		RelativeLayout.LayoutParams btnBackParams = new RelativeLayout.LayoutParams(btnBackW, -1);
		btnBack.setLayoutParams(btnBackParams);
		btnBack.setId(id ++);
		btnBack.setOnClickListener(this);
		views.addView(btnBack);
		
		ColorStateList color = (ColorStateList) getResources().getColorStateList(R.color.mall_confirmorder_title);
		for(int i = 0; i < size; i ++) {
			LinearLayout lly = new LinearLayout(context);

			LayoutParams params = new RelativeLayout.LayoutParams(w, -1);
			
			// Only the first step starts disabled, so the ColorStateList draws it in its
			// disabled-state colours; setStep later disables further steps in the same way.
			boolean enable = i == 0 ? false :true;
			
			// 每一步排在上一步的右边
			if (i != 0) {
				// id - 1 is the previous column's id, so each step is placed to the right of the
				// one before it.
				params.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			lly.setOrientation(LinearLayout.VERTICAL);
			lly.setGravity(Gravity.CENTER);
			lly.setLayoutParams(params);
			
			TextView tvNumber = new TextView(context);
			tvNumber.setTextColor(color);
			tvNumber.setTextSize(12);
			tvNumber.setGravity(Gravity.CENTER);
			tvNumber.setEnabled(enable);
			tvNumber.setText(i + 1 + "");
			tvNumber.setBackgroundResource(R.drawable.bg_mall_confirm_step);
			tvNumber.setLayoutParams(new LinearLayout.LayoutParams(48, 48));
			
			lly.addView(tvNumber);
			
			TextView tvOne = new TextView(context);
			tvOne.setTextColor(color);
			tvOne.setTextSize(12);
			tvOne.setGravity(Gravity.CENTER);
			tvOne.setCompoundDrawablePadding(10);
			tvOne.setText(steps.get(i));
			tvOne.setEnabled(enable);
			
			LinearLayout.LayoutParams tvOneParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvOneParam.setMargins(0, 10, 0, 0);
			
			tvOne.setLayoutParams(tvOneParam);

			if (i == 1) {
				birdIv = new ImageView(context);
				birdIv.setImageResource(R.drawable.mall_bird);
				// The image sits at one and five-eighths of a column from the left. With a
				// 1080-pixel screen the column is 360 pixels and X is 180 + 360 + 45 = 585.
				birdIv.setX(w / 2 + w + w / 8);
				birdIv.setY(headerHeight / 4);
				
				views.addView(birdIv);
			}
			
			lly.addView(tvOne);
			
			lly.setId(id ++);
			views.addView(lly);
		}
		return views;
	}

	/**
	 * 生成该View的底部视图
	 * @return
	 */
	private View generateBottom() {
		// Builds the bottom bar: a top line, the confirm button on the right, and the total above
		// the credit text to its left. All three texts are changed later by the total logic.
		int id = 2001;

		RelativeLayout item = new RelativeLayout(context);
		item.setBackgroundColor(Color.WHITE);
		
		int w = UnionApplication.SCREEN_WIDTH;
		int height = w / 8;
		//项尺寸
		item.setLayoutParams(new RelativeLayout.LayoutParams(w, height));
		//项边框
		int padding = w / 40;

		// 线段部分
		View line = new View(context);
		line.setBackgroundResource(R.drawable.mall_line);
		line.setLayoutParams(new RelativeLayout.LayoutParams(w, 1));
		item.addView(line);
		
		// 生成购买按钮
		int btnConfirmH = height - padding;
		// With a 1080-pixel screen the bar is 135 pixels high and padding is 27, so the button is
		// 108 high and 270 wide.
		int bthConfirmW = (int) (btnConfirmH * 2.5);
		
		Button btnConfirm = new Button(context);
		btnConfirm.setBackgroundResource(R.drawable.bg_mall_btn);
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setTextSize(12);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setText("√就买这些");
		RelativeLayout.LayoutParams btnConfirmParam = new RelativeLayout.LayoutParams(bthConfirmW, btnConfirmH);
		btnConfirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnConfirmParam.addRule(RelativeLayout.CENTER_VERTICAL);
		btnConfirmParam.setMargins(padding / 2, padding / 2, padding, padding / 2);

		btnConfirm.setLayoutParams(btnConfirmParam);
		btnConfirm.setId(id ++);
		btnConfirm.setOnClickListener(this);
		item.addView(btnConfirm);

		bottomPrices = new TextView(context);
		bottomPrices.setTextColor(Color.rgb(205, 0, 0));
		bottomPrices.setTextSize(14);
		bottomPrices.setSingleLine();
		
		RelativeLayout.LayoutParams pricesParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pricesParam.setMargins(padding, 0, 0, 0);
		// The rule names 2001, the id the confirm button received first, so the order of the setId
		// calls must stay as it is.
		pricesParam.addRule(RelativeLayout.LEFT_OF, 2001);
		pricesParam.addRule(RelativeLayout.ALIGN_TOP, 2001);
		bottomPrices.setLayoutParams(pricesParam);
		bottomPrices.setId(id ++);
		bottomPrices.setText("合计：¥ 0.00");
		item.addView(bottomPrices);
		
		bottomSoloCredit = new TextView(context);
		bottomSoloCredit.setTextColor(Color.rgb(119, 119, 119));
		bottomSoloCredit.setTextSize(10);
		bottomSoloCredit.setSingleLine();
		bottomSoloCredit.setText("购物积分抵 ¥ 0");
		
		RelativeLayout.LayoutParams soloCreditParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		soloCreditParam.addRule(RelativeLayout.BELOW, bottomPrices.getId());
		soloCreditParam.addRule(RelativeLayout.ALIGN_BOTTOM, btnConfirm.getId());
		soloCreditParam.addRule(RelativeLayout.ALIGN_LEFT, bottomPrices.getId());
		soloCreditParam.addRule(RelativeLayout.ALIGN_RIGHT, bottomPrices.getId());
		bottomSoloCredit.setLayoutParams(soloCreditParam);
		bottomSoloCredit.setId(id ++);
		item.addView(bottomSoloCredit);
		
		return item;
	}

	/**
	 * 获取‘添加地址’按钮
	 * @return
	 */
	private View getAddAddressButton() {
		// Built once and reused, because onClick identifies it by equality; width is a third of
		// the screen, height a quarter of that.
		if (btnAddress == null) {
			btnAddress = new Button(context);
			btnAddress.setTextSize(12);
			btnAddress.setTextColor(Color.WHITE);
			btnAddress.setText("+ 新增地址");
			btnAddress.getPaint().setFakeBoldText(true);
			btnAddress.setPadding(0, 0, 0, 0);
			btnAddress.setBackgroundResource(R.drawable.bg_mall_btn);
			int w = UnionApplication.SCREEN_WIDTH / 3;
			btnAddress.setLayoutParams(new LinearLayout.LayoutParams(w, w / 4));
			btnAddress.setOnClickListener(this);
		}
		return btnAddress;
	}

	/**
	 * References into one shop card. folding true means the fee, quantity and subtotal block is
	 * visible; the card starts folded with that block gone.
	 */
	class CustomerViewHolder {
		boolean folding = false;
		ImageView arrow;
		TextView customerName;
		LinearLayout products;
		View bottom;

		TextView expressMoney;

		TextView amount;

		TextView total;

		/**
		 * Flips the flag and shows or hides the summary to match it; the caller animates the arrow
		 * from the new value.
		 */
		void folding() {
			folding = !folding;
			bottom.setVisibility(folding == false ? View.GONE : View.VISIBLE);

		}
	}

	/**
	 * 生成该View的客户列表
	 * @return 所对应的View
	 */
	private View generaterCustomerView() {
		// Builds one shop card: a title row with name and arrow, an empty product list, and a
		// hidden summary of fee, quantity and subtotal that the put methods fill.
		CustomerViewHolder holder = new CustomerViewHolder();

		int w = UnionApplication.SCREEN_WIDTH;
		int padding = w / 20;

		LinearLayout item = new LinearLayout(context);
		item.setBackgroundColor(Color.WHITE);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setPadding(padding, 0, 0, padding / 4);
		item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout title = new RelativeLayout(context);

		int id = 1;

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.icon_arrow_red_down);
		iv.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ivParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivParam.addRule(RelativeLayout.CENTER_VERTICAL);
		iv.setLayoutParams(ivParam);
		iv.setId(id++);
		iv.setOnClickListener(customerArrowClickListener);
		iv.setTag(holder);
		iv.setPadding(padding, padding / 4, padding, padding / 4);
		title.addView(iv);
		holder.arrow = iv;

		TextView customerName = new TextView(context);
		customerName.setTextSize(14);
		customerName.setTextColor(Color.BLACK);
		customerName.setText("店铺名称");

		Paint.FontMetrics fm = customerName.getPaint().getFontMetrics();
		int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));

		Drawable customerIcon = getResources().getDrawable(R.drawable.icon_customer_ding);
		customerName.setCompoundDrawablePadding(textHeight / 2);
		customerName.setCompoundDrawablesWithIntrinsicBounds(customerIcon, null, null, null);

		RelativeLayout.LayoutParams customerNameParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		customerNameParam.setMargins(0, padding / 4, 0, 0);
		// Id 1 is the arrow in the same title layout, so the name stretches up to the arrow.
		customerNameParam.addRule(RelativeLayout.LEFT_OF, 1);
		customerNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
		customerName.setLayoutParams(customerNameParam);

		title.addView(customerName);

		item.addView(title);

		holder.customerName = customerName;

		LinearLayout productsView = new LinearLayout(context);
		productsView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams productsViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		productsView.setPadding(0, 0, padding, 0);
		productsView.setLayoutParams(productsViewParam);
		item.addView(productsView);
		holder.products = productsView;

		RelativeLayout bottom = new RelativeLayout(context);
		bottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bottom.setBackgroundColor(Color.TRANSPARENT);
		bottom.setPadding(0, 0, padding, 0);

		View lineView = new View(context);
		RelativeLayout.LayoutParams lineViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineViewParam.setMargins(0, padding / 4, 0, 0);
		lineView.setLayoutParams(lineViewParam);
		lineView.setBackgroundResource(R.drawable.mall_line);
		lineView.setId(id++);
		bottom.addView(lineView);

		TextView textExpress = new TextView(context);
		textExpress.setTextSize(14);
		textExpress.setTextColor(Color.rgb(119, 119, 119));
		textExpress.setText("配送方式:");
		RelativeLayout.LayoutParams textExpressParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Summary ids run 2 to 8 in creation order: line, fee label, fee value, quantity label,
		// quantity value, total label, total value. The fixed numbers in these rules assume that
		// order.
		textExpressParam.addRule(RelativeLayout.BELOW, 2);
		textExpress.setLayoutParams(textExpressParam);
		textExpress.setId(id++);
		bottom.addView(textExpress);
		
		TextView textExpressContent = new TextView(context);
		textExpressContent.setTextSize(14);
		textExpressContent.setTextColor(Color.rgb(119, 119, 119));
		textExpressContent.setText("快递 ￥0.0 ");
		RelativeLayout.LayoutParams textExpressContentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textExpressContentParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textExpressContentParam.addRule(RelativeLayout.ALIGN_TOP, 3);
		textExpressContentParam.addRule(RelativeLayout.ALIGN_BOTTOM, 3);
		textExpressContent.setLayoutParams(textExpressContentParam);
		textExpressContent.setId(id++);
		bottom.addView(textExpressContent);
		holder.expressMoney = textExpressContent;

		TextView textNumber = new TextView(context);
		textNumber.setTextSize(14);
		textNumber.setTextColor(Color.rgb(119, 119, 119));
		textNumber.setText("数量:");
		RelativeLayout.LayoutParams textNumberParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textNumberParam.addRule(RelativeLayout.BELOW, 3);
		textNumber.setLayoutParams(textNumberParam);
		textNumber.setId(id++);
		bottom.addView(textNumber);

		TextView textNumberContent = new TextView(context);
		textNumberContent.setTextSize(14);
		textNumberContent.setTextColor(Color.rgb(119, 119, 119));
		textNumberContent.setText("6件 ");
		RelativeLayout.LayoutParams textNumberContentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textNumberContentParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textNumberContentParam.addRule(RelativeLayout.ALIGN_TOP, 5);
		textNumberContentParam.addRule(RelativeLayout.ALIGN_BOTTOM, 5);
		textNumberContent.setLayoutParams(textNumberContentParam);
		textNumberContent.setId(id++);
		bottom.addView(textNumberContent);
		holder.amount = textNumberContent;

		TextView textMoney = new TextView(context);
		textMoney.setTextSize(14);
		textMoney.setTextColor(Color.parseColor("#CD0000"));
		textMoney.setText("小计:");
		RelativeLayout.LayoutParams textMoneypeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textMoneypeParam.addRule(RelativeLayout.BELOW, 5);
		textMoney.setLayoutParams(textMoneypeParam);
		textMoney.setId(id++);
		bottom.addView(textMoney);

		TextView textMoneyContent = new TextView(context);
		textMoneyContent.setTextSize(14);
		textMoneyContent.setTextColor(Color.parseColor("#CD0000"));
		textMoneyContent.setText("￥ 0.0");
		RelativeLayout.LayoutParams textMoneyContentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textMoneyContentParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textMoneyContentParam.addRule(RelativeLayout.ALIGN_TOP, 7);
		textMoneyContentParam.addRule(RelativeLayout.ALIGN_BOTTOM, 7);
		textMoneyContent.setLayoutParams(textMoneyContentParam);
		textMoneyContent.setId(id++);
		bottom.addView(textMoneyContent);
		holder.total = textMoneyContent;

		// Hidden until the arrow is tapped; folding() and the arrow listener are the only code
		// that changes it.
		bottom.setVisibility(View.GONE);

		item.addView(bottom);
		holder.bottom = bottom;

		item.setTag(holder);
		return item;
	}

	/**
	 * Builds one address card: a title that toggles a hidden block with ship-to box, contact,
	 * area, street, post code, phone, default row, take-back box, edit icon and delete icon. The
	 * listeners shared above find the card through the holder stored as the tags.
	 */
	private View generateAddressView() {
		AddressViewHolder holder = new AddressViewHolder();
		int padding = UnionApplication.SCREEN_WIDTH / 20;

		LinearLayout item = new LinearLayout(context);
		item.setBackgroundColor(Color.WHITE);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		item.setPadding(padding, padding / 2, padding, padding);
		
		holder.root = item;
		
		holder.name = new TextView(context);
		holder.name.setTextColor(Color.parseColor("#272222"));
		holder.name.setTextSize(14);
		holder.name.setSingleLine();
		holder.name.setText("收货地址名称");
		holder.name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		holder.name.setGravity(Gravity.CENTER_VERTICAL);
		holder.name.setCompoundDrawablePadding(10);
		holder.name.setSingleLine();
		Drawable arrowRed = getResources().getDrawable(R.drawable.icon_arrow_red_down);
		holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRed, null);
		item.addView(holder.name);
		holder.name.setTag(holder);
		holder.name.setOnClickListener(addressArrowClickListener);

		RelativeLayout content = new RelativeLayout(context);
		holder.content = content;
		// Collapsed at first; showAddressViewHolder opens it through folding().
		content.setVisibility(View.GONE);

		TextView tip = new TextView(context);

		tip.setTextSize(13);
		tip.setTextColor(Color.rgb(87, 77, 77));
		tip.setText("寄送至收货地址");
		
		RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		tip.setLayoutParams(tipParam);
		tip.setId(addressViewID ++);

		Paint.FontMetrics fm = tip.getPaint().getFontMetrics();
		
		
		int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		tip.setPadding(textHeight / 2 + textHeight, textHeight / 2, 0, 0);
		// The tip takes a second id here, so the counter's previous value, used by the rule below,
		// is the tip's final id.
		tip.setId(addressViewID ++);
		content.addView(tip);
		
		Drawable xinxin = getResources().getDrawable(R.drawable.customer_icon_favorite);
		xinxin.setBounds(0, 0, textHeight, textHeight);
		
		Drawable check = getResources().getDrawable(R.drawable.icon_mall_check_red);
		check.setBounds(0, 0, textHeight, textHeight);
		
		holder.cbAddress = new CheckBox(context);
		holder.cbAddress.setBackgroundColor(Color.TRANSPARENT);
		holder.cbAddress.setCompoundDrawables(check, null, null, null);
		RelativeLayout.LayoutParams cbAddressParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cbAddressParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		holder.cbAddress.setLayoutParams(cbAddressParam);
		holder.cbAddress.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		holder.cbAddress.setPadding(0, textHeight / 2, textHeight / 2, 0);
		holder.cbAddress.setId(addressViewID ++);
		holder.cbAddress.setOnCheckedChangeListener(addressonCheckedChangeListener);
		holder.cbAddress.setTag(holder);
		content.addView(holder.cbAddress);
		
		
		
		// The name text's tag later holds the Address (an OrderAddress in the order path), and the
		// edit, delete, default and order code read the record from that tag.
		holder.cantactName = new TextView(context);
		
		holder.cantactName.setTextSize(13);
		holder.cantactName.setTextColor(Color.rgb(0, 0, 0));
		holder.cantactName.setSingleLine();
		
		holder.cantactName.setText("联系人");
		
		RelativeLayout.LayoutParams cantactNameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cantactNameParam.addRule(RelativeLayout.RIGHT_OF, addressViewID - 1);
		cantactNameParam.addRule(RelativeLayout.ALIGN_TOP, addressViewID - 1);
		cantactNameParam.addRule(RelativeLayout.ALIGN_BOTTOM, addressViewID - 1);
		cantactNameParam.setMargins(0, 0, 50, 0);
		holder.cantactName.setPadding(0, textHeight / 2, 0, 0);
		holder.cantactName.setGravity(Gravity.CENTER_VERTICAL);
		holder.cantactName.setLayoutParams(cantactNameParam);
		
		Drawable address = getResources().getDrawable(R.drawable.icon_mall_address);
		address.setBounds(0, 0, textHeight, textHeight);
		
		holder.cantactName.setCompoundDrawables(address, null, null, null);
		holder.cantactName.setCompoundDrawablePadding(textHeight / 2);
		holder.cantactName.setId(addressViewID ++);
		content.addView(holder.cantactName);
		
		holder.area = new TextView(context);
		holder.area.setTextColor(Color.rgb(119, 119, 119));
		holder.area.setTextSize(10);
		
		holder.area.setPadding(textHeight / 2 + textHeight, textHeight / 2, 0, 0);
		RelativeLayout.LayoutParams areaParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		areaParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		holder.area.setLayoutParams(areaParam);
		holder.area.setId(addressViewID ++);
		holder.area.setText("北京市海淀区");
		content.addView(holder.area);
		
		
		
		holder.addresss = new TextView(context);
		holder.addresss.setTextColor(Color.rgb(119, 119, 119));
		holder.addresss.setTextSize(10);
		
		holder.addresss.setPadding(textHeight / 2 + textHeight, textHeight / 2, 0, 0);
		RelativeLayout.LayoutParams addresssParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addresssParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		holder.addresss.setLayoutParams(addresssParam);
		holder.addresss.setId(addressViewID ++);
		holder.addresss.setText("上地信息路9号");
		content.addView(holder.addresss);
		
		holder.postCode = new TextView(context);
		holder.postCode.setTextColor(Color.rgb(119, 119, 119));
		holder.postCode.setTextSize(10);
		
		holder.postCode.setPadding(textHeight / 2 + textHeight, textHeight / 2, 0, 0);
		RelativeLayout.LayoutParams postCodeParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		postCodeParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		holder.postCode.setLayoutParams(postCodeParam);
		holder.postCode.setId(addressViewID ++);
		holder.postCode.setText("1000000");
		content.addView(holder.postCode);
		
		holder.phone = new TextView(context);
		holder.phone.setTextColor(Color.rgb(119, 119, 119));
		holder.phone.setTextSize(10);
		holder.phone.setPadding(textHeight / 2 + textHeight, textHeight / 2, 0, 0);
		
		RelativeLayout.LayoutParams phoneParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		holder.phone.setLayoutParams(phoneParam);
		holder.phone.setId(addressViewID ++);

		holder.phone.setText("1381080xxxx");

		fm = tip.getPaint().getFontMetrics();
		int h = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		
		Drawable phone = getResources().getDrawable(R.drawable.customer_icon_phone);
		phone.setBounds(0, 0, h, h);
		
		holder.phone.setCompoundDrawables(phone, null, null, null);
		holder.phone.setCompoundDrawablePadding(h / 2);
		content.addView(holder.phone);
		
		View line = new View(context);
		line.setBackgroundResource(R.drawable.mall_line);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParam.addRule(RelativeLayout.BELOW, addressViewID - 1);
		line.setLayoutParams(lineParam);
		line.setId(addressViewID ++);
		content.addView(line);
		
		// The default row is placed below the separator line, whose id is passed in, and it gets
		// its id from the shared counter.
		holder.cbLayout = getCBAddressView(line.getId(), textHeight, holder);
		
		holder.cbLayout.setOnClickListener(cbIsDefaultChangeListener);
		
		
		content.addView(holder.cbLayout);
		
		
		// The take-back box goes below the default row, so the row's id must already be set.
		holder.cbNo = new CheckBox(context);
	    RelativeLayout.LayoutParams cbNoParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    cbNoParam.addRule(RelativeLayout.BELOW, holder.cbLayout.getId());
	    holder.cbNo.setLayoutParams(cbNoParam);
	    holder.cbNo.setTextSize(12);
	    holder.cbNo.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
	    Drawable check1 = getResources().getDrawable(R.drawable.icon_mall_check_red);
	    check1.setBounds(0, 0, textHeight, textHeight);
	    holder.cbNo.setCompoundDrawables(check1, null, null, null);
	    holder.cbNo.setCompoundDrawablePadding(textHeight / 2);
	    holder.cbNo.setTextColor(Color.rgb(119, 119, 119));
	    holder.cbNo.setText("全部自己带回");
	    holder.cbNo.setId(addressViewID ++);
	    holder.cbNo.setPadding(0, textHeight / 2, 0, 0);
	    holder.cbNo.setOnCheckedChangeListener(addressNoCheckedChangeListener);
	    holder.cbNo.setTag(holder);
	    content.addView(holder.cbNo);
	    
		// Edit and delete icons sit at the right edge, level with the contact name and below the
		// post code. Each carries the holder, so its listener knows the card.
		ImageView ivEdit = new ImageView(context);
		ivEdit.setScaleType(ScaleType.CENTER);
		ivEdit.setImageResource(R.drawable.icon_mall_edit);
		RelativeLayout.LayoutParams ivEditParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivEditParam.addRule(RelativeLayout.ALIGN_TOP, holder.cantactName.getId());
		ivEditParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivEdit.setLayoutParams(ivEditParam);
		ivEdit.setId(addressViewID ++);
		ivEdit.setOnClickListener(editAddressClickListener);
		ivEdit.setTag(holder);
		content.addView(ivEdit);

		ImageView ivDel = new ImageView(context);
		ivDel.setScaleType(ScaleType.CENTER);
		ivDel.setImageResource(R.drawable.icon_mall_del);
		RelativeLayout.LayoutParams ivDelParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivDelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivDelParam.addRule(RelativeLayout.BELOW, holder.postCode.getId());
		ivDel.setLayoutParams(ivDelParam);
		ivDel.setId(addressViewID ++);
		ivDel.setOnClickListener(delAddressClickListener);
		ivDel.setTag(holder);
		content.addView(ivDel);
		
		item.addView(content);
		item.setTag(holder);
		return item;
	}

	/**
	 * References into one address card. folding true means the detail block is visible. cbTag is
	 * the star image in the default row, and root is the card's outer view, used for removal.
	 */
	class AddressViewHolder {
		boolean folding = false;
		//点击地址时在这里隐藏显示
		ViewGroup content;
		//收货地址名称
		TextView name;
		//收件人/联系人
		TextView cantactName;
		//地区
		TextView area;
		//地址
		TextView addresss;
		//电话
		TextView phone;
		//邮编
		TextView postCode;
		
		CheckBox cbAddress;
		CheckBox cbNo;
		LinearLayout cbLayout;
		ImageView cbTag;
		View root;
		
		/**
		 * Toggles the flag and the detail block together; showAddressViewHolder then sets the
		 * arrow icon to match.
		 */
		void folding() {
			folding = !folding;
			content.setVisibility(folding == false ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 生成该VIew的商品列表的每一项
	 * @return
	 */
	private View generateProductItemView() {
		// Builds one product row: a picture on the left, the name beside it, the price on the
		// right, spec text under the name and a credit badge at the bottom right.
		ProductViewHolder holder = new ProductViewHolder();

		int id = 1;
		int padding = 20;
		// 整个项背景尺寸 宽度
		int width = UnionApplication.SCREEN_WIDTH;
		// With a 1080-pixel screen the picture is 216 by 129 pixels and the row is 169 high, after
		// adding 20 pixels above and below.
		int faceWidth = width / 5;
		// 商品图片尺寸
		int faceheight = faceWidth * 3 / 5;

		int height = faceheight + padding * 2;

		// 整个项背景
		RelativeLayout item = new RelativeLayout(context);
		item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

		// 商品头像
		ImageView facephoto = new ImageView(context);
		facephoto.setScaleType(ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams facephotoParam = new RelativeLayout.LayoutParams(faceWidth, faceheight);
		facephotoParam.setMargins(0, padding, 0, 0);
		facephoto.setLayoutParams(facephotoParam);
		facephoto.setImageResource(R.drawable.default_ads);
		facephoto.setId(id++);
		item.addView(facephoto);
		holder.facePhoto = facephoto;

		// 设置产品名称
		TextView pname = new TextView(context);
		pname.setText( "商品名称");
		pname.setTextSize(11f);
		pname.setPadding(0, 0, UnionApplication.SCREEN_WIDTH / 5, 0);
		pname.setTextColor(Color.parseColor("#666666"));
		// 最多显示两行
		pname.setMaxLines(2);

		Paint.FontMetrics fm = pname.getPaint().getFontMetrics();
		int pnameHeignt = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		pnameHeignt += 10;

		RelativeLayout.LayoutParams pnameParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pnameParam.setMargins(padding, 0, 0, 0);
		pnameParam.addRule(RelativeLayout.RIGHT_OF, 1);
		pnameParam.addRule(RelativeLayout.ALIGN_TOP, 1);
		pname.setLayoutParams(pnameParam);
		pname.setId(id++);
		item.addView(pname);
		holder.pName = pname;

		// 价格
		TextView price = new TextView(context);
		price.setText("x1 ￥2100");
		price.setTextColor(Color.rgb(119, 119, 119));
		price.setTextSize(11f);

		RelativeLayout.LayoutParams priceParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceParam.addRule(RelativeLayout.ALIGN_TOP, 2);
		priceParam.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		priceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		price.setLayoutParams(priceParam);
		price.setId(id++);
		item.addView(price);
		holder.price = price;

		// 属性列表
		int specsHeight = faceheight - pnameHeignt;
		TextView specs = new TextView(context);
		specs.setText("x1 ￥2100");
		specs.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		specs.setTextColor(Color.rgb(119, 119, 119));
		specs.setTextSize(11f);
		// 尾部显示 ...
		specs.setEllipsize(TextUtils.TruncateAt.END);

		RelativeLayout.LayoutParams specsParam = new RelativeLayout.LayoutParams(500, specsHeight);

		specsParam.addRule(RelativeLayout.ALIGN_LEFT, pname.getId());
		specsParam.addRule(RelativeLayout.ALIGN_BOTTOM, facephoto.getId());

		fm = specs.getPaint().getFontMetrics();
		int specsUnitHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		// 根据高度确认 只显示几行
		int maxlines = specsHeight / specsUnitHeight;

		// Spec lines are the space left under the name divided by one line's height, never less
		// than one, so tall names still leave one spec line.
		if (maxlines < 1)
			maxlines = 1;
		specs.setMaxLines(maxlines);

		specs.setLayoutParams(specsParam);
		specs.setId(id++);
		item.addView(specs);
		holder.specs = specs;
		
		//积分
		TextView integral= new TextView(context);
		// Credit badge; the put methods show or hide it depending on whether the product carries
		// credit.
		integral.setTextColor(Color.WHITE);
		integral.setTextSize(11f);
		integral.setBackground(getResources().getDrawable(R.drawable.icon_bg_credit));
		integral.setPadding(50, 0, 25, 0);
		RelativeLayout.LayoutParams integralParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		integralParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		integralParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		integralParams.setMargins(0, 0, 0, 10);
		integral.setLayoutParams(integralParams);
		integral.setId(id++);
		item.addView(integral);
		holder.integral = integral;
		
		item.setTag(holder);
		return item;
	}

	/**
	 * References into one product row, filled by the put methods right after
	 * generateProductItemView returns it.
	 */
	class ProductViewHolder {
		// 商品照片
		ImageView facePhoto;
		// 商品名称
		TextView pName;
		// 商品规格列表
		TextView specs;
		// 商品价格
		TextView price;

		
		TextView integral;
	}

	/**
	 * Creates a card, adds a top gap and fills it; the caller adds the returned view to
	 * llyAddress.
	 */
	private View addAddressView(Address address) {
		View view = generateAddressView();
		int padding = UnionApplication.SCREEN_WIDTH / 40;
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
		param.setMargins(0, padding, 0, 0);
		AddressViewHolder holder = (AddressViewHolder) view.getTag();
		putDataAddressView(address, holder);
		return view;
	}

	/**
	 * Fills an existing card from an Address and redraws its star. The Address becomes the contact
	 * name's tag, which the listeners and makeOrder read later. Because setCBStatue runs here,
	 * defaultCB ends up matching the last card filled.
	 */
	private void putDataAddressView(Address address, AddressViewHolder holder) {
		//地址名称
		holder.name.setText(address.getName());
		//区域
		holder.area.setText(address.getArea());
		//收货人
		holder.cantactName.setText(address.getContactName());
		setCBStatue(address.isDefault(), holder.cbTag);
		//电话
		holder.phone.setText(address.getContactPhone());
		//街道
		holder.addresss.setText(address.getStreet() + address.getAddress());
		//邮编
		holder.postCode.setText(address.getPostCode());

		// 校验信息
		holder.cantactName.setTag(address);
	}

	/**
	 * 加载历史订单详情信息
	 * @param mOrderDetail
	 */
	private void putData(OrderDetails mOrderDetail) {
		// Shows a stored order: one address card and one shop card with its products. Then the
		// bottom total is price plus express fee minus paid money.
		if (mOrderDetail != null) {
			OrderAddress mOrderAddress = mOrderDetail.getAddress();
			if (mOrderAddress != null) {
				View view = generateAddressView();
				int padding = UnionApplication.SCREEN_WIDTH / 40;
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
				param.setMargins(0, padding, 0, 0);
				AddressViewHolder holder = (AddressViewHolder) view.getTag();
				holder.name.setText(mOrderAddress.getConsigneeName());
				holder.area.setText(mOrderAddress.getConsigneeAddress());
				holder.cantactName.setText(mOrderAddress.getConsigneeName());
				holder.phone.setText(mOrderAddress.getConsigneePhone());
				// Here the tag is an OrderAddress, so makeOrder skips reading an address id when
				// REQUESTTYPE is PAY_ORDER.
				holder.cantactName.setTag(mOrderAddress);
				llyAddress.addView(view);
			}

			mCustomerViewHolders= new HashMap<String, CustomerViewHolder>();
			View view = generaterCustomerView();
			CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
			holder.customerName.setText(mOrderDetail.getCustomerName());
			
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
			
			// In this path the holder is keyed by customer name, as the order detail carries no
			// customer id in this code.
			mCustomerViewHolders.put(mOrderDetail.getCustomerName(), holder);
			
			int padding = UnionApplication.SCREEN_WIDTH / 40;
			param.setMargins(0, padding, 0, 0);
			
			List<OrderProduct> products= mOrderDetail.getOrderProduct();
			if (products != null && products.size() > 0) {
				for(int i = 0; i < products.size(); i ++) {
					OrderProduct product = products.get(i);
					
					if (i != 0) {
						View lineView = new View(context);
						LinearLayout.LayoutParams lineViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
						lineViewParam.setMargins(0, padding, 0, 0);
						lineView.setLayoutParams(lineViewParam);
						lineView.setBackgroundResource(R.drawable.mall_line);
						holder.products.addView(lineView);
					}
					
					View productView = generateProductItemView();
					holder.products.addView(productView);
					
					ProductViewHolder mProductViewHolder = (ProductViewHolder) productView.getTag();
					mProductViewHolder.pName.setText(product.getPName());
					Log.i("aassa", " product.getFacePhoto()="+product.getFacePhoto());
					ImageUtils.getInstace(this).display(mProductViewHolder.facePhoto, 
							product.getFacePhoto(), R.drawable.shopping_default_img, R.drawable.shopping_default_img);
					mProductViewHolder.price.setText("x" + product.getAmount() + "  ¥" 
					+ StringUtil.formatMoneyNoFlag(product.getPrice(), 2));
					//规格
					StringBuilder sb = new StringBuilder();
					List<SpecValues> specs = product.getSpecValues();
					if (specs != null && specs.size() > 0) {
						for(int j = 0; j < specs.size(); j ++) {
							SpecValues spec = specs.get(j);
							sb.append(spec.getSpecName() + ": " +spec.getValue()+"      ");
						}
					}
					mProductViewHolder.specs.setText(sb.toString());
				}
			}
			float price = 0, emoney = 0;
			String priceString = mOrderDetail.getPrice();
			String expressString = mOrderDetail.getExpressMoney();
			String payedString = mOrderDetail.getPayedMoney();
			// Values are parsed in order, so when one of them fails, those parsed before it keep
			// their values and the rest stay 0.
			try {
				price = Float.parseFloat(priceString);
				emoney = Float.parseFloat(expressString);
				usedSolorCredit = Float.parseFloat(payedString);
			} catch (Exception e) {
			}
			holder.amount.setText(amount + " 件");
			holder.total.setText("¥ " + StringUtil.formatMoneyNoFlag(mOrderDetail.getPrice(), 2));
			holder.expressMoney.setText("快递费 " + StringUtil.formatMoneyNoFlag(mOrderDetail.getExpressMoney(), 2));
			llyCustomers.addView(view);
			
			bottomSoloCredit.setText("购物积分抵 ¥" + StringUtil.formatMoneyNoFlag(""+usedSolorCredit, 2));
			// For example, price 100, fee 10 and paid 20 show ¥90.00 as the amount still owed.
			String needPayMoney = (price + emoney - usedSolorCredit)+"";
			
			bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag(needPayMoney, 2));
		}
	}

	/**
	 * 点开商品详情,购买时显示的提交订单界面,商品
	 * @param mCustomer
	 * @param mProduct
	 */
	private void putProduct(Customer mCustomer ,Product mProduct,ProductDetail mProductDetail,int amount) {
		// Builds the single shop card for a direct purchase, records that shop's express fee and
		// usable credit, and sets money and the bottom labels.
		customerExpressMoney = new HashMap<String, Float>();
		View view = generaterCustomerView();
		CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
		
		mCustomerViewHolders = new HashMap<String, CustomerViewHolder>();
		mCustomerViewHolders.put(mCustomer.getCustomerId(), holder);
		holder.customerName.setText(mCustomer.getCustomerName());
		holder.customerName.setTag(mCustomer);
		
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
		int padding = UnionApplication.SCREEN_WIDTH / 40;
		param.setMargins(0, padding, 0, 0);
		
		// Usable credit grows by the product's maximum credit per item times the amount.
		useableSolorCredit += mProduct.getMaxSoloCredit() * amount;
        
        String mExpressMoney =mProduct.getExpressCost();
		String mExpressAmount = mProduct.getExpressAmount();
		float total = 0;
		float emoney =0;
		// The fee is the cost times the number of parcels, rounding up. For example, amount 5, two
		// items per parcel and a cost of 8 give three parcels, so 24. If the per-parcel count
		// parses to 0, the division throws, and emoney stays at the single cost parsed just
		// before.
		try {
			int expressAmount = (int) Float.parseFloat(mExpressAmount);
						
			emoney = Float.parseFloat(mExpressMoney);
		
			int newExpressAmount = amount / expressAmount;
			if (amount % expressAmount  != 0) {
				newExpressAmount += 1;
			}
			
			emoney = emoney * newExpressAmount;
			} catch (Exception e) {
		}

		// The fee is stored under the shop id so receiveGoodsTypeChanged can take it out and
		// makeOrder can send it.
		customerExpressMoney.put(mCustomer.getCustomerId(), emoney);	
		
		View productView = generateProductItemView();
		holder.products.addView(productView);
		
		
		ProductViewHolder mProductViewHolder = (ProductViewHolder) productView.getTag();
		String imageUrl = Picture_Address.Get_Format(StringUtil.stringAddStr(mProduct.getFacePhoto(), "", "Logo"),
				Picture_Address.Product_shanghu,StringUtil.stringAddStr(mProduct.getFacePhoto(), "", "Logo"));
		ImageUtils.getInstace(context).display(mProductViewHolder.facePhoto, 
				imageUrl, R.drawable.shopping_default_img, R.drawable.shopping_default_img);
		
		mProductViewHolder.pName.setText(mProduct.getpName());
		
		mProductViewHolder.price.setText("x" + amount + "  ¥" 
		+ StringUtil.formatMoneyNoFlag(mProductDetail.getSpecial(), 2));
		//积分
		mProductViewHolder.integral.setVisibility(mProductDetail.getCredit()>0?View.VISIBLE:View.GONE);
		mProductViewHolder.integral.setText(""+mProductDetail.getCredit());
		Log.i("aasd", ""+"="+mProductDetail.getCredit());
		
		
		StringBuilder sb = new StringBuilder();
		List<ProductSpec> specs = mProductDetail.getSpecs();
		if (specs != null && specs.size() > 0) {
			for(int j = 0; j < specs.size(); j ++) {
				ProductSpec spec = specs.get(j);
				sb.append(spec.getSpecName() + ": " +spec.getSpecValue()+"      ");
			}
		}
		mProductViewHolder.specs.setText(sb.toString());
		
		Log.i("aasd", "sb.toString()="+sb.toString()+"sb.s="+sb.length());

		total = total + emoney;
		
		
		float subtotal=total;
		
		holder.amount.setText(amount + " 件");
		// The card's subtotal adds the detail's money to the fee when it is not negative, and that
		// sum becomes the Float tag that receiveGoodsTypeChanged reads.
		if(mProductDetail.getMoney() >=0)
		subtotal+=mProductDetail.getMoney();
		holder.total.setText("¥ " + StringUtil.formatMoneyNoFlag( subtotal+"", 2));
		holder.total.setTag(subtotal);
		holder.expressMoney.setText("快递费 ¥" + StringUtil.formatMoneyNoFlag( emoney+"", 2));
		
	    // money starts with only the fee here; the product price is added below when the product
	    // carries no credit badge.
	    money += total;
		llyCustomers.addView(view);
		// 如果存在积分则积分减免  integral
		if(mProductViewHolder.integral.getVisibility()==View.VISIBLE) {
			// With a badge, the badge value becomes the deduction, and the bottom text shows it
			// times the amount; money then stays at the fee alone.
			try {
				deduction=Float.parseFloat(mProductViewHolder.integral.getText().toString());
				DecimalFormat  fnum  =   new DecimalFormat("##0.00"); 
				bottomSoloCredit.setText("积分扣减: " + fnum.format(deduction * amount));
			} catch (Exception e) {
			}
		} else {
			// Without a badge, the special price times the amount is added. For example, price 30,
			// amount 2 and fee 8 give money 68.
			money += Double.valueOf(mProductDetail.getSpecial()) * amount;
		}
		bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag( money+"", 2));
	}

	/**
	 * 加载购物车列表
	 * @param shoppings
	 */
		private void putProduct(List<Shopping> shoppings) {
		  // 1.这样显示方便一些
		Map<String,ShoppingCartCustomer> cacheCustomer = new HashMap<String, ShoppingCartCustomer>();
		// Groups the cart items by seller and builds one card per seller. It also totals each
		// seller's express fees and prices and sums usable credit. Both maps are keyed by customer
		// id, so lines from the same seller land on one card.
		Map<String, List<Shopping>> cacheProduct = new HashMap<String, List<Shopping>>();
		customerExpressMoney = new HashMap<String, Float>();
		
		
		for(Shopping item : shoppings) {
			ProductDetail productDetail = item.getmProductDetail();
			item.getmProduct();
			ProductDetail.SaleTypes saleTypes = productDetail.getSaleTypes();
			// Only items whose sale type is "1" add credit: the type's value times the item
			// amount.
			if(saleTypes!=null && saleTypes.getType()!=null && saleTypes.getType().equals("1")) {
				useableSolorCredit += Double.valueOf(saleTypes.getValue()) * item.getAmount();
			}
			
			// 然后根据客户进行对商品进行了分组整理
			String customerId = item.getmCustomer().getCustomerId();
			List<Shopping> os = null;
			// The first item of a seller creates its list and its name entry; later items are
			// appended to that list.
			if (!cacheProduct.containsKey(customerId)) {
				os = new ArrayList<Shopping>();
				ShoppingCartCustomer mShoppingCartCustomer = new ShoppingCartCustomer();
				mShoppingCartCustomer.setCustomerId(customerId);
				mShoppingCartCustomer.setCustomerName(item.getmCustomer().getCustomerName());
				cacheCustomer.put(customerId, mShoppingCartCustomer);
				cacheProduct.put(customerId, os);
			} else {
				os = cacheProduct.get(customerId);
			}
			os.add(item);
		}

		
		int padding = UnionApplication.SCREEN_WIDTH / 40;
		// Cards are added in HashMap key order, which need not match the cart's order.
		Iterator<String> keys = cacheCustomer.keySet().iterator();
		// 一种商品有几个通过相同规格的进行重复累加
		Map<String, Integer> pcounts = new HashMap<String, Integer>();
		// Filled per seller as cards are built, so getCustomerId and receiveGoodsTypeChanged see
		// every card.
		mCustomerViewHolders = new HashMap<String, CustomerViewHolder>();
		// 2.根据每个客户进行操作处理
		while(keys.hasNext()) {
			String key = keys.next();
			
			ShoppingCartCustomer mShoppingCartCustomer = cacheCustomer.get(key); 

			List<Shopping> items = cacheProduct.get(mShoppingCartCustomer.getCustomerId());
			View view = generaterCustomerView();
			CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
			
			mCustomerViewHolders.put(mShoppingCartCustomer.getCustomerId(), holder);
			
			holder.customerName.setText(mShoppingCartCustomer.getCustomerName());
			holder.customerName.setTag(mShoppingCartCustomer);
			
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
			
			param.setMargins(0, padding, 0, 0);
			
			int amount = 0;
			
			float expressMoney = 0;
			float total = 0;
			for(int j = 0; j < items.size(); j ++) {
				if (j != 0) {
					View lineView = new View(context);
					LinearLayout.LayoutParams lineViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					lineViewParam.setMargins(0, padding, 0, 0);
					lineView.setLayoutParams(lineViewParam);
					lineView.setBackgroundResource(R.drawable.mall_line);
					holder.products.addView(lineView);
				}
				
				Shopping mShopping = items.get(j);
				int count = mShopping.getAmount(); 
				
				amount += count;
				Product mProduct = mShopping.getmProduct();
				String pid = mProduct.getPid();
				String mExpressMoney = mProduct.getExpressCost(); 
				
				String expressAmount = mProduct.getExpressAmount();
				
				// Parcels per line round up. pcounts keeps the first quantity seen for each
				// product id across all sellers. A later line of that product subtracts the first
				// quantity modulo the parcel size. With a parcel size of 3, a first line of 4
				// needs 2 parcels, and a later line of 2 counts 2 minus 1, so it needs 1 parcel.
				try {
					int expressAmount1 = (int) Float.parseFloat(expressAmount);
					
					float emoney = Float.parseFloat(mExpressMoney);
				
					int newExpressAmount = mShopping.getAmount();
					
					if (pcounts.containsKey(pid)) {
						int oldNumber = pcounts.get(pid);
						newExpressAmount = mShopping.getAmount() - (oldNumber % expressAmount1);
						
					} else {
						pcounts.put(pid, newExpressAmount);
					}
					
					// A count that drops to zero or below adds no parcel.
					if (newExpressAmount > 0) {
						int expressTimes = newExpressAmount / expressAmount1;
						if (newExpressAmount % expressAmount1 != 0) {
							expressTimes += 1;
						}
						newExpressAmount = expressTimes;
					} else {// 已经覆盖完了快递
						newExpressAmount = 0;
					}
					 
					emoney = emoney * newExpressAmount;
					// Fees add up per seller, because one seller can have several lines.
					if (customerExpressMoney.containsKey(key)) {
						float m = customerExpressMoney.get(key) + emoney;
						customerExpressMoney.put(key, m);
					} else {
						customerExpressMoney.put(key, emoney);
					}
					expressMoney += emoney;
				} catch (Exception e) {
				}
				
				ProductDetail mProductDetail = mShopping.getmProductDetail();
				
				
				View productView = generateProductItemView();
				holder.products.addView(productView);
				
				// A line without detail still gets an empty product row, but adds nothing to the
				// price total.
				if (mProductDetail != null) {
					
					
					ProductViewHolder mProductViewHolder = (ProductViewHolder) productView.getTag();
					String imageUrl = Picture_Address.Get_Format(mShopping.getFacePhotoPath() + mProduct.getFacePhoto(),
							Picture_Address.Product_shanghu,mShopping.getFacePhotoPath() + mProduct.getFacePhoto());
					ImageUtils.getInstace(context).display(mProductViewHolder.facePhoto, 
							imageUrl, R.drawable.shopping_default_img, R.drawable.shopping_default_img);
					
					mProductViewHolder.pName.setText(mProduct.getpName());
					
					mProductViewHolder.price.setText("x" + mShopping.getAmount() + "  ¥" 
					+ StringUtil.formatMoneyNoFlag(mProductDetail.getSpecial(), 2));
					
					
				if (REQUESTTYPE == PAY_SHOPPINGCART) {	
					if("1".equals(mProductDetail.getSaleTypes().getType())) {
        				mProductViewHolder.integral.setVisibility(View.VISIBLE);
        				String value=mProductDetail.getSaleTypes().getValue();
        				mProductViewHolder.integral.setText(value);
        			} else {
        				mProductViewHolder.integral.setVisibility(View.GONE);	
        			}
				} else {
					mProductViewHolder.integral.setVisibility(mProduct.getSoloCredit()>0?View.VISIBLE:View.GONE);	
					mProductViewHolder.integral.setText(""+mProduct.getSoloCredit());
				}
					
					StringBuilder sb = new StringBuilder();
					List<ProductSpec> specs = mProductDetail.getSpecs();
					if (specs != null && specs.size() > 0) {
						for(int i = 0; i < specs.size(); i ++) {
							ProductSpec spec = specs.get(i);
							sb.append(spec.getSpecName() + ": " +spec.getSpecValue()+"      ");
						}
					}
					mProductViewHolder.specs.setText(sb.toString());

					// Sale-type "1" lines add nothing to the total and set deduction to their
					// value times the amount, so the last such line decides deduction. Other lines
					// add special price times amount.
					String pString = "0";
					if("1".equals(mProductDetail.getSaleTypes().getType())) {
    					String value = mProductDetail.getSaleTypes().getValue();
    					if(!StringUtil.isEmpty(value))
    						deduction = Float.valueOf(value) * mShopping.getAmount();
    				} else {
    					pString = mProductDetail.getSpecial();
    				}
					
					try {
						float p = Float.parseFloat(pString);
						total += mShopping.getAmount() * p;
					} catch (Exception e) {
					}
				}
			}

			// The seller total includes fees; it is shown, kept as the Float tag, and added to
			// money, so money includes every fee, as hasContaintExpressMoney assumes.
			total = total + expressMoney;
			
			holder.amount.setText(amount + " 件");
			holder.total.setText("¥ " + StringUtil.formatMoneyNoFlag( total+"", 2));
			holder.total.setTag(total);
			holder.expressMoney.setText("快递费 ¥" + StringUtil.formatMoneyNoFlag( expressMoney+"", 2));
			
		    money += total;
			llyCustomers.addView(view);
		}

		DecimalFormat  fnum  =   new DecimalFormat("##0.00"); 
		// The bottom line shows the summed usable credit for the whole cart.
		bottomSoloCredit.setText("积分扣减: " + fnum.format(useableSolorCredit));
		bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag(money+"", 2));
	}
	
	/**
	 * false on the first load, which creates the cards. true after an "Add" reply: the reload then
	 * refills the existing cards by position, so the reply is matched to cards by index.
	 */
	private boolean isRefreshAddr = false;

	/**
	 * 根据当前加载获得到的地址信息
	 * @param data
	 */
	private void putData(JSONArray data) {
		// Shows the address list. The default address's card is opened; with no default, the first
		// card is opened.
		if (data != null && data.length() > 0) {
			List<Address> list =  Address.onParse(data);
			int i = UnionApplication.SCREEN_WIDTH / 40;
			
			boolean hasDefault = false;
			if (list != null) {
				int addressCount = list.size();
				if (addressCount > 0) {
					for(int index = 0; index < addressCount; index ++) {
						Address address = list.get(index);
						if (!isRefreshAddr) {
							View view = addAddressView(address);
							llyAddress.addView(view);
							if (address.isDefault()) {
								hasDefault = true;
								showAddressViewHolder((AddressViewHolder)view.getTag());
							}
						} else {
							// The refresh path assumes that the card at each index still belongs
							// to the address at the same index.
							AddressViewHolder holder = (AddressViewHolder) llyAddress.getChildAt(index).getTag();
							putDataAddressView(address, holder);
							if (address.isDefault()) {
								hasDefault = true;
								showAddressViewHolder(holder);
							}
						}
					}
					if (!hasDefault) {
						showAddressViewHolder((AddressViewHolder)llyAddress.getChildAt(0).getTag());
					}
				}
			}
		}
		
	}

	/**
	 * 显示地址视图
	 * @param holder
	 */
	private void showAddressViewHolder(AddressViewHolder holder) {
		// Works like an accordion. The given card is toggled, any other open card is closed, and
		// each arrow is set to match. Only an opened card becomes lastAddressViewHolder, so
		// closing the open card leaves the field pointing at it and makeOrder still reads its
		// boxes.
		showAddressHolder = holder;
		holder.folding();
		if (lastAddressViewHolder != null) {
			if (!lastAddressViewHolder.equals(holder)) {
				if (lastAddressViewHolder.folding) {
					lastAddressViewHolder.folding();	
					if (lastAddressViewHolder.folding) {
						Drawable arrowRed = getResources().getDrawable(R.drawable.icon_arrow_red_up);
						lastAddressViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRed, null);
					} else {
						Drawable arrowRed = getResources().getDrawable(R.drawable.icon_arrow_red_down);
						lastAddressViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRed, null);
					}
				}
			}
		}
		if (holder.folding) {
			lastAddressViewHolder = holder;
			Drawable arrowRed = getResources().getDrawable(R.drawable.icon_arrow_red_up);
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRed, null);
		} else {
			Drawable arrowRed = getResources().getDrawable(R.drawable.icon_arrow_red_down);
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRed, null);
		}
	}

	
	/**
	 * Rotates an arrow about its centre for 200 ms, 0 to 180 degrees when flag is true and back
	 * otherwise; fillAfter keeps the final angle after the run ends.
	 */
	private Animation genertAnimation(boolean flag) {
		float start = flag ? 0.0f : 180.0f;

		float end = flag ? 180.0f : 0.0f;

		RotateAnimation anim = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		
		anim.setFillAfter(true);
		anim.setDuration(200);
		return anim;
	}
	
	/**
	 * Builds the default-address row: the star image, stored as holder.cbTag, and its label. The
	 * row's id comes from the shared counter so the take-back box can be placed below it.
	 */
	private LinearLayout getCBAddressView(int belowID, int textHeight, AddressViewHolder holder) {
		
		LinearLayout layout = new LinearLayout(context);
		RelativeLayout.LayoutParams cbIsDefaultParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cbIsDefaultParam.addRule(RelativeLayout.BELOW, belowID);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(cbIsDefaultParam);
		layout.setId(addressViewID ++);
		layout.setPadding(0, textHeight / 2, 0, 0);
		
		holder.cbTag = new ImageView(context);
		LinearLayout.LayoutParams tagparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		holder.cbTag.setLayoutParams(tagparams);
		holder.cbTag.setImageDrawable(getResources().getDrawable(R.drawable.customer_icon_favorite_n));
		
		
		layout.addView(holder.cbTag);
		
		
		TextView text = new TextView(context);
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textparams.setMargins(5, 0, 0, 0);
		text.setLayoutParams(textparams);
		text.setTextSize(12);
		text.setTextColor(Color.BLACK);
		text.setText("指定为默认收货地址/方式");
		
		layout.addView(text);
		
		return layout;
	}

	/**
	 * Writes the shared defaultCB flag first, then sets the star image when one is given; a null
	 * image only changes the flag.
	 */
	private void setCBStatue(boolean isDefault, ImageView tag) {
		defaultCB = isDefault;
		if (tag != null) {
			if (isDefault) {
				tag.setImageDrawable(getResources().getDrawable(R.drawable.customer_icon_favorite_s));
			} else {
				tag.setImageDrawable(getResources().getDrawable(R.drawable.customer_icon_favorite_n));
			}
		}
	}
	
	/**
	 * Builds the delete popup on first use and reuses it after that. Its width is the screen width
	 * and its height three fifths of it. The card to delete is stored on btnOk each time the popup
	 * is shown.
	 */
	private void showDelPopupWindow(AddressViewHolder mAddressViewHolder) {
		if (delPopupWindow == null) {
			
			int w = UnionApplication.SCREEN_WIDTH;
			
			int h = w * 3 / 5;
			int id = 1;
			
			int padding = w / 20;
			
			
			RelativeLayout view = new RelativeLayout(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
			view.setBackgroundColor(Color.argb(216, 228, 228, 228));
			view.setPadding(padding, padding / 2, padding, padding / 2);

			TextView text = new TextView(context);
			text.setText("刪除这个收货地址");
			text.setTextSize(14);
			text.setTextColor(Color.rgb(205, 0, 0));
			text.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textParam.setMargins(0, h / 4, 0, 0);
			text.setLayoutParams(textParam);
			text.setId(id ++);
			
			view.addView(text);
			
			
			
			btnCancel = new Button(context);
			btnCancel.setTextSize(17);			           
			btnCancel.setTextColor(Color.rgb(40, 40, 40));
			btnCancel.setText("取消");
			btnCancel.setBackgroundColor(Color.rgb(247, 247, 247));
			
			int btnPadding = w / 8;
			// With a 1080-pixel screen, padding is 54 and the gap 135, so each button is 418 by
			// 139 pixels.
			int btnW = (w - padding * 2 - btnPadding) / 2;
			int btnH = btnW / 3;
			
			RelativeLayout.LayoutParams btnCancelParam = new RelativeLayout.LayoutParams(btnW, btnH);
			btnCancelParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			btnCancel.setLayoutParams(btnCancelParam);
			btnCancel.setId(id ++);
			btnCancel.setPadding(0, 0, 0, 0);
			btnCancel.setOnClickListener(cancelListener);
			
			view.addView(btnCancel);
			
			btnOk = new Button(context);
			btnOk.setTextSize(17);
			btnOk.setText("删除");
			btnOk.setTextColor(Color.rgb(205, 0, 0));
			btnOk.setBackgroundColor(Color.rgb(247, 247, 247));
			RelativeLayout.LayoutParams btnOkParam = new RelativeLayout.LayoutParams(btnW, btnH);
			btnOkParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Id 2 is the cancel button, so the delete button sits to its right after the gap.
			btnOkParam.addRule(RelativeLayout.RIGHT_OF, 2);
			
			btnOkParam.setMargins(btnPadding, 0, 0, 0);
			btnOk.setLayoutParams(btnOkParam);

			btnOk.setId(id ++);
			btnOk.setOnClickListener(delListener);
			view.addView(btnOk);
			delPopupWindow = new PopupWindow(view, w, h);
			delPopupWindow.setContentView(view);
			delPopupWindow.setTouchable(true);
			delPopupWindow.setOutsideTouchable(false);
		}
		// A popup that is already showing is closed and then shown again at the bottom of the root
		// view.
		if (delPopupWindow.isShowing()) {
			delPopupWindow.dismiss();
        }
		delPopupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);
		btnOk.setTag(mAddressViewHolder);
	}

	/**
	 * Only three views use this listener: the add button, the back button and the bottom confirm
	 * button. Anything other than the first two is therefore the confirm button.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnAddress)) {
			Intent intent = new Intent(this, NewAddress.class);
			startActivityForResult(intent, REQUEST_ADD_ADDRESS);
		} else if (v.equals(btnBack)) {
			doBack();
		} else {
			makeOrder();
		}
	}
	
	/**
	 * A popup still showing when the activity is destroyed would leak its window, so it is closed
	 * here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (delPopupWindow != null && delPopupWindow.isShowing()) {
			delPopupWindow.dismiss();
		}
	}
	/**
	 * 收货方式改变了
	 */
	private void receiveGoodsTypeChanged() {

		// The open card decides. A ticked take-back box zeroes each card's fee and takes all fees
		// out of money once. Otherwise the fees are shown again and put back once. For example,
		// money 68 with fee 8 becomes 60, and a ticked 10 voucher then shows ¥50.00; unticking
		// brings back 68 and ¥58.00.
		if (lastAddressViewHolder != null) {
			if (lastAddressViewHolder.cbNo.isChecked()) {
				// 清除快递费
				if (mCustomerViewHolders != null) {
					Iterator<String> iterator = mCustomerViewHolders.keySet().iterator();
					float expressMoney = 0.0f, allExpressMoney = 0.0f;
					// temp starts from the whole order money; it is shown only for a shop without a
					// stored subtotal.
					float temp = money;
					while(iterator.hasNext()) {
						String key = iterator.next();
						if (customerExpressMoney.containsKey(key)) {
							expressMoney = customerExpressMoney.get(key);
							allExpressMoney += expressMoney;
						}
						CustomerViewHolder holder = mCustomerViewHolders.get(key);
						holder.expressMoney.setText("快递费 ¥ 0.00");
						
						if (hasContaintExpressMoney == true) {
							temp -= expressMoney;
						}
						// Each shop shows its own stored subtotal without its fee, when one exists.
						float shopTotal = holder.total.getTag() != null ? (Float) holder.total.getTag() - expressMoney : temp;
						holder.total.setText("¥ " + StringUtil.formatMoneyNoFlag("" + shopTotal, 2));
					}
					// The flag makes the subtraction happen once even when this method runs again
					// with the box still ticked.
					if (hasContaintExpressMoney == true) {
						// The fees of all shops are subtracted from money here.
						money -= allExpressMoney;
						hasContaintExpressMoney = false;
					}
					float m = money - usedSolorCredit;
					float nubs = 0f;
					if (this.Coupons !=null) 
                   {
						for(int i = 0; i < this.Coupons.size(); i++)
						{
							if(this.Coupons.get(i).isUSe())
								nubs += Float.parseFloat(this.Coupons.get(i).getFaceMoney());
						}
                   }
					// Like every total in this class, the amount shown is floored at zero when
					// credit and vouchers exceed money.
					float difference = m - nubs;
					if(difference > 0)
					{
						bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("" + difference, 2));
					}
					else
					{
						bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("0", 2));
					}
				}
			} else {
				if (mCustomerViewHolders != null) {
					Iterator<String> iterator = mCustomerViewHolders.keySet().iterator();
					float emoney = 0.0f, expressMoney = 0.0f;
					float temp = money;
					while(iterator.hasNext()) {
						String key = iterator.next();
						
						expressMoney = 0f;
						if (customerExpressMoney != null && customerExpressMoney.containsKey(key)) {
							expressMoney = customerExpressMoney.get(key);
						}
						emoney += expressMoney;
						CustomerViewHolder holder = mCustomerViewHolders.get(key);
						holder.expressMoney.setText("快递费 ¥ " + StringUtil.formatMoneyNoFlag("" + expressMoney, 2));
						
						if (!hasContaintExpressMoney) {
							// emoney is cumulative, so temp is money plus the fees of shops 1..n
							// added again for each shop.
							temp += emoney;
						}
						// Each shop shows its own stored subtotal, fee included, when one exists.
						float shopTotal = holder.total.getTag() != null ? (Float) holder.total.getTag() : temp;
						holder.total.setText("¥ " + StringUtil.formatMoneyNoFlag("" + shopTotal, 2));
					}
					if (hasContaintExpressMoney == false) {
						money += emoney;
						hasContaintExpressMoney = true;
					}
					float m = money - usedSolorCredit;
					float nubs = 0f;
					if (this.Coupons !=null ) 
                   {
						for(int i = 0; i < this.Coupons.size(); i++)
						{
							if(this.Coupons.get(i).isUSe())
								nubs += Float.parseFloat(this.Coupons.get(i).getFaceMoney());
						}
                   }
					float difference = m - nubs;
					if(difference > 0)
					{
					   bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("" + difference, 2));
					}
					else
					{
					   bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("0", 2));
					}
				}
			}
		} else {
			// With no card opened yet, only ticked vouchers are subtracted; used credit is not.
			float nubs = 0f;
			if (this.Coupons !=null ) 
           {
				for(int i = 0; i < this.Coupons.size(); i++)
				{
					if(this.Coupons.get(i).isUSe())
						nubs += Float.parseFloat(this.Coupons.get(i).getFaceMoney());
				}
           }  
			float difference = money - nubs;
			if(difference > 0)
			{	
			bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("" + difference, 2));
			}
			else
			{
			bottomPrices.setText("合计：¥ " + StringUtil.formatMoneyNoFlag("0", 2));	
			}
		}
	}
	
	
	/**
	 * 进度条下一步
	 */
	private void makeOrderSucess(String json) {
		// Greys the header up to the payment step and opens the payment screen with the amount,
		// order id and the raw reply; the activity then leaves the "Buy" cache.
		setStep(2);
		PayOrderActivity.lanuch(this, payMoney, orderId, json);
		ProcessController.getController("Buy").removeCache(this);
	}
	
	/**
	 * Account balance needs no request here; other types send PayOrder with the order id and the
	 * amount to pay.
	 */
	private void selectedPayType() {
		if (payType != MallDefine.PayType.AccountBalance)
		getPayBean().payOrder("PayOrder", orderId, payType+"","","", payMoney);	
	}
	
	/**
	 * Resets the type to balance before asking the server to cancel, so a later attempt starts
	 * from balance; the reply only shows a toast.
	 */
	private void cancelPayOrder() {
		payType = MallDefine.PayType.AccountBalance;
		getPayBean().cacnePayOrder("CancelPay", orderId);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Handles the results of the fast-pay screen, the address editors and the pay-type picker,
	 * then passes every result on to the base class.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		switch(request) {
		case REQUEST_FASTPAY:
			// Defaults used when the fast-pay result carries no codes; a code of "0" is the only
			// success.
			String errCode = "9000", errDesc = "用户取消充值";
			switch(result)
			{
			case RESULT_OK:
				if(data!=null)
				{
					if(data.hasExtra("errCode"))errCode=data.getStringExtra("errCode");
					if(data.hasExtra("errDesc"))errDesc=data.getStringExtra("errDesc");
					
					// errorMessage and errorCode extras override errDesc and errCode when present.
					if(data.hasExtra("errorMessage"))errDesc=data.getStringExtra("errorMessage");
					if(data.hasExtra("errorCode"))errCode=data.getStringExtra("errorCode");
					//支付成功
					if("0".equals(errCode)) {
						// Success opens the result screen with orderInfo; any other code cancels
						// the pay request.
						PaySucessActivity.lanuch(this, orderInfo, "0");
					} else {
						cancelPayOrder();
					}
				}
				break;
			case RESULT_CANCELED:
				if(data!=null)
				{
					if(data.hasExtra("errCode"))errCode=data.getStringExtra("errCode");
					if(data.hasExtra("errDesc"))errDesc=data.getStringExtra("errDesc");
					
					if(data.hasExtra("errorMessage"))errDesc=data.getStringExtra("errorMessage");
					if(data.hasExtra("errorCode"))errCode=data.getStringExtra("errorCode");
				}
				String errorMessage2 = "充值失败!";
			    if(!StringUtil.isEmpty(errCode))
			    {
			    	errorMessage2 += "\n错误码:" + errCode;
			    }
			    if(!StringUtil.isEmpty(errDesc))
			    {
			    	errorMessage2 += "\n错误原因:" + errDesc;
			    }
				// A cancelled result always cancels the pay request, whatever codes came back.
				cancelPayOrder();
				break;
			default:
				break;
			}
			break;
		// A new address returned by the add screen gets a new card at the end of the list.
		case REQUEST_ADD_ADDRESS:
			if (result == RESULT_OK && data != null) {
				// 如果添加地址成功
				Address address = (Address) data.getSerializableExtra("address");
				if (address != null) {
					llyAddress.addView(addAddressView(address ));
				}
			}
			break;
		case REQUEST_EDIT_ADDRESS:
			if (result == RESULT_OK && data != null) {
				Address address = (Address) data.getSerializableExtra("address");
				// A null address from the editor means it was deleted, so the card is removed and
				// any field pointing at it is cleared.
				if (address == null) {
					//如果等于空就是删除了
					llyAddress.removeView(mAddressViewHolder.root);
					if (mAddressViewHolder.equals(lastCheckAddress)) {
						lastCheckAddress = null;
					}
					if (mAddressViewHolder.equals(lastAddressViewHolder)) {
						lastAddressViewHolder = null;
					}
				} else {
					putDataAddressView(address, mAddressViewHolder);
				}
			}
			break;
		// Only an OK result with data changes the pay type, with balance as the fallback.
		case REQUEST_SELECTPAYTYPE:
			switch(result) {
			case RESULT_OK:
				if (data != null) {
					payType = data.getIntExtra("payType", MallDefine.PayType.AccountBalance);
				} 
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(request, result, data);
	}
	/**
	 * Routes replies by api name. "Address" builds the list, "Del" removes the card, "MakeOrder"
	 * decides where to go next, "CancelPay" asks for another method, and "Add" reloads the list.
	 */
	@Override
	public void onCompelete(String apiName, Object result) {
		stopProgressDialog();
		if (apiName.equals("Address")) {
			putData((JSONArray)result);
		} else if (apiName.equals("Del")) {
				// The parent of the content block is the card's root, the view that was added to
				// llyAddress.
				llyAddress.removeView((ViewGroup)mDelAddressViewHolder.content.getParent());
				if (mDelAddressViewHolder.equals(lastCheckAddress)) {
					lastCheckAddress = null;
				}
				// Clears the open-card reference after any delete, so makeOrder asks for a
				// delivery choice again.
				lastAddressViewHolder = null;
				mDelAddressViewHolder = null;
		} else if (apiName.equals("MakeOrder")) {
			if (result == null) {
				// 失败
				showToastMessage("订单异常请联系客服");
			} else {
				JSONObject json = (JSONObject) result;
				JSONObject order = json.optJSONObject("Order");
				orderId = json.optString("OrderID");
				payMoney = json.optString("PayMoney");
				// An amount of zero or less means nothing is left to pay, and the order goes
				// straight to the result screen.
				Float payMoneys = Float.valueOf(payMoney);
				if(payMoneys <= 0) {
					String userCredit = UnionApplication.getCurrentUser().getCredit();
					orderInfo = order.toString(); 
					if (!StringUtil.isEmpty(userCredit)) {
						// The stored user credit drops by useableSolorCredit. For example, credit
						// "500" and usable 120 leave "380.0".
						double remainingCredit = Double.parseDouble(userCredit) - useableSolorCredit;
						UnionApplication.getCurrentUser().setCredit(remainingCredit+"");
					}
					PaySucessActivity.lanuch(this, orderInfo, "0");
					return;
				}
				//订单成功
				makeOrderSucess(json.toString());
			}
		} else if ("CancelPay".equals(apiName)) {
			showToastMessage("请选择别的支付方式支付");
		} else if ("Add".equals(apiName)) {
			// 刷新地址列表
			isRefreshAddr = true;
			// The reload runs with isRefreshAddr set, so cards are refilled in place.
			getData();
			showToastMessage("设置成功");
		}
	}
	/**
	 * Every failed request, whatever its api name, stops the progress dialog and shows the
	 * server's message.
	 */
	@Override
	public void onError(String apiName, String errorCode, String message) {
		stopProgressDialog();
		showToastMessage(message);
	}

	/**
	 * Stops any progress dialog when the screen is paused, so none is left showing when the user
	 * returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopProgressDialog();
	}

	/**
	 * Picks the progress text by api name; any other name gets the default dialog.
	 */
	@Override
	public void onStart(String apiName) {
		if (apiName.equals("MakeOrder")) {
			startProgressDialog("正在提交订单...");
		} else if (apiName.equals("PayOrder")) {
			startProgressDialog("正在提交支付信息");
		} else if (apiName.equals("Add")) {
			startProgressDialog("正在提交信息");
		} else if ("CancelPay".equals(apiName)) {
			startProgressDialog("当前选择的支付方式失败,正在更新订单的支付状态");
		}else {
			startProgressDialog();
		}
	}

	/**
	 * Submits the order. It needs an opened card with one of its two boxes ticked. It builds the
	 * receiving mode, the address id, the default flag, the per-shop fees, the ticked voucher ids
	 * and the message. Then it sends the cart or single-product request.
	 */
	private void makeOrder() {
		// 获得地址
		if (lastAddressViewHolder == null) {
			showToastMessage("请选择收货方式");
			return ;
		}
		// Mode "0" ships to the ticked address, and mode "1" means the buyer takes everything
		// back.
		if (lastAddressViewHolder.cbNo.isChecked() || lastAddressViewHolder.cbAddress.isChecked()) {
			String rid = "", ReceivingMode = "0";
			boolean setDefault = false;
			//不是全自己带
			if (lastAddressViewHolder.cbAddress.isChecked()) {
				// Outside the order path, the address id and the default flag come from the card;
				// in the order path both stay empty.
				if (PAY_ORDER != REQUESTTYPE) {
					Address address = (Address)lastAddressViewHolder.cantactName.getTag();
					rid = address.getId();
					setDefault = defaultCB;
				}
			} else {
				ReceivingMode = "1";
			}
		
			
			// Fees are sent as "id:fee" pairs joined by "|", such as "a:8.0|b:0.0". With no fee
			// map, which only the cart and product paths create, no order request is sent.
			String cExpressMoney = "";
			if (customerExpressMoney != null) {
				Iterator<String> iterator = customerExpressMoney.keySet().iterator();
				StringBuilder cExpressMoneySB = new StringBuilder();
				while(iterator.hasNext()) {
					String key = iterator.next();
					String em = "" +  customerExpressMoney.get(key);
					cExpressMoneySB.append(key + ":" + em + "|");

				}
				if (cExpressMoneySB.length() > 0) {
					cExpressMoney = cExpressMoneySB.substring(0, cExpressMoneySB.length() - 1);
				}
			
				String liveMessage = buyerMessage.getText().toString();
				// Every ticked coupon is sent (ids joined by commas), as the shown total subtracts them all.
				String ccs = "";
				if (Coupons != null) {
					for (int i = 0; i < Coupons.size(); i++) {
						if (Coupons.get(i).isUSe) {
							ccs += (ccs.length() > 0 ? "," : "") + Coupons.get(i).getID();
						}
					}
				}
				// Only the cart and product paths send a request; any other type, including
				// PAY_ORDER, ends here without one.
				switch(REQUESTTYPE) {
				case PAY_SHOPPINGCART:
					StringBuilder sb = new StringBuilder();
					if (shoppings != null) {
						for(int i = 0; i < shoppings.size(); i ++) {
							Shopping mShopping = shoppings.get(i);
							sb.append(mShopping.getId() + ",");
						}
					}
					String carids = "";
					if (sb.length() > 0) { 
						carids = sb.substring(0, sb.length() - 1);
					}
					// The cart ids are joined with commas in list order.
					getPayBean().makeOrder("MakeOrder", carids, usedSolorCredit+"", ccs, ReceivingMode, rid, setDefault, cExpressMoney ,liveMessage);
					break;
				case PAY_PRODUCT:
					getPayBean().makeOrderByProduct("MakeOrder", mProductDetail.getDetailPid(), ""+amount, usedSolorCredit+"",
							ccs, ReceivingMode, rid, setDefault, cExpressMoney,"",liveMessage);
					break;
				default:
					break;
				}
			}
		} else {
			showToastMessage("请选择收货方式");
		}
	}
	private PayBean mPayBean;
	/**
	 * Builds a new PayBean on every call, with this activity as listener, so each reply comes back
	 * through onCompelete with its api name.
	 */
	private PayBean getPayBean() {
		mPayBean = new PayBean(this, this,
				UnionApplication.getBusinessAreaAccountID(),UnionApplication.mallUrl);
		return mPayBean;
	}
	/**
	 * Builds the WeiXin payment parameters from the reply's PayParam object, registers
	 * mWxPayHandlerListener and starts payment. A missing PayParam throws inside the try, and
	 * nothing happens.
	 */
	private void startWXPay(JSONObject json) {
		JSONObject orderInfo = json.optJSONObject("OrderInfo");
		String price = orderInfo !=null? orderInfo.optString("OrderPrice"):"";
		
		try {
			JSONObject wxJsonObject = json.optJSONObject("PayParam");
			WeiXinParam mParam = new WeiXinParam();
			String appId = wxJsonObject.optString("appId");
			mParam.setAppId(appId);
			mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
			mParam.setPackageValue(wxJsonObject.optString("package"));
			mParam.setPartnerId(wxJsonObject.optString("partnerId"));
			mParam.setPrepayId(wxJsonObject.optString("prepayId"));
			mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
			mParam.setSign(wxJsonObject.optString("sign"));
			
			WeiXinManager mWeiXinManager = WeiXinManager.getInstance(appId);
			mWeiXinManager.registCallBack(mWxPayHandlerListener);
			mWeiXinManager.pay(this, mParam);	
		} catch(Exception e) {
		}
	
	}
	/**
	 * Payment success opens the result screen with orderInfo; an error or a cancel asks the server
	 * to cancel the pay request.
	 */
	private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
		
		@Override
		public void onError(int errorCode, String msg) {
			cancelPayOrder();
		}
		
		@Override
		public void onCompelete(Object data) {
			PaySucessActivity.lanuch(ConfirmOrderActivity.this, orderInfo, "0");
		}
		
		@Override
		public void onCancel() {
			cancelPayOrder();
		}
	};
	/**
	 * Copies the reply's PayParam and OrderInfo into a FastPaymentParams and starts the fast-pay
	 * flow. Any failure, such as an unparsable time, only shows the exception's message.
	 */
	private void startFastPay(JSONObject json) {
		try {
			FastPaymentParams param = new FastPaymentParams(json.optJSONObject("PayParam"));
			JSONObject orderInfo = json.optJSONObject("OrderInfo");
			String price = "";
			String orderTimerString="";
			if (orderInfo != null) {
				price = orderInfo.optString("OrderPrice");
				orderTimerString=orderInfo.optString("OrderTime");
			}
			Date dt=new Date();
			// OrderTime is parsed with the pattern year-month-day hour:minute; an empty value
			// keeps the current time.
			SimpleDateFormat sf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
			if(!StringUtil.isEmpty(orderTimerString)) {
			 dt = sf.parse(orderTimerString);	
			} 
			
			
			com.teltalio.fastpayment.FastPaymentParams fp = new com.teltalio.fastpayment.FastPaymentParams();
			fp.setOrderId(orderId);
			fp.setUrl(UnionApplication.dealUrl);
			fp.setAngencyId(param.getAngencyId());
			fp.setAngencyKey(param.getAngencyKey());
			fp.setAngencyName(param.getAngencyName());
			fp.setMoney(price);
			fp.setBackOrderID(param.getBackOrderID());
			fp.setBackUrl(param.getBackUrl());
			fp.setOrderTime(dt);
			fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
			fp.setUserAccountID(UnionApplication.getUserAccount());
			fp.setCustomerName(param.getAngencyName());
			fp.setGoodsName("购买商城商品");
			fp.setPlatID(param.getPlatID());
			fp.setShopeName(param.getAngencyName());
			fp.setVerify(param.getVerify());
			fp.setTag(param.getTag());
			
			fp.setPostUrl(param.getPostUrl());
			fp.setPostData(param.getPostData());	
					
			FastPaymentController.start(this, fp);
		} catch (Exception e) {
			showToastMessage(e.getMessage());
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The message box sits inside the ScrollView, so the parent is told not to intercept
		// touches while the finger is down; this lets the box scroll its own lines.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		//抬起之后交还滚动事件
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Returning false leaves the event to the text box, so typing and selection still work.
		return false;
	}
}
