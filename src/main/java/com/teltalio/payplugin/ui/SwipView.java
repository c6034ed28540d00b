/*
 * Drives a card-swipe payment screen. When password entry completes, doRecharge packs the card
 * data from params into the ProcessAction and hands the password to the static mListener; the
 * outcome later arrives as response and is read by payEnd and onDealCompelete. onDealCompelete
 * shows an error screen for a failed response, prints a receipt when asked, or otherwise starts
 * reverse for a successful one, which runs in the background and ends on an error screen.
 * response, isReverse and order are shared by these steps.
 */
package com.teltalio.payplugin.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.model.ProcessAction;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.task.CustomerAsyncTask;
import com.teltalio.payplugin.ui.pay.AccountRechargeOrder;
import com.teltalio.payplugin.ui.pay.PayError;
import com.teltalio.payplugin.ui.pay.PaySucess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipView extends SwipeBaseUI {
	
	/**
	 * Static, so it is shared by every instance and holds whatever setListener set last.
	 * doRecharge reports through it rather than through the listener given to the constructor, so
	 * setListener must be called first.
	 */
	private static SwipViewInterface mListener;
	private final String TAG = "AccountRechargeActivity";

	protected Response response;
	private boolean isReverse = false;
	private String pid;
	private String PIN;
	private boolean needPrintTicket = true;
	private String pName;
	private ProcessAction mAction;
	public SwipView(Context context, String url, ViewGroup contentView,
			String userAccount, String customerName, String pName,String pid,
			String amount, String deviceModel, String ksn,
			String DealName,SwipViewInterface listener,ProcessAction mAction) {
		super(context, url, contentView, listener,userAccount, amount, customerName,deviceModel, ksn,DealName);
		this.pid = pid;
		this.pName = pName;
		mSwipViewInterface = listener;
		this.mAction = mAction;
	}

	private SwipViewInterface mSwipViewInterface = null;


	public interface SwipViewInterface {

		void finish(Object result);
		void SwipeCompelete(String PassWord);
	};

	

	private BaseView getPaySucess(AccountRechargeOrder order) {
		BaseView mPaySucess = new PaySucess(mContext);
		mPaySucess.setBaseViewListener(new BaseViewListener() {

			@Override
			public void onError(Object data) {

				showErrorMsg(data.toString());
			}

			@Override
			public void onCompelete(Object data) {
				doBack();
			}

			@Override
			public void onCancel(Object data) {
				doBack();
			}
		});
		// The header title is found by tag in the parent of the content view, so that parent must
		// contain a TextView tagged tvHeaderCenter.
		TextView tvHeaderCenter = (TextView) ((View) getContentView()
				.getParent()).findViewWithTag("tvHeaderCenter");
		tvHeaderCenter.setText("付款成功");
		((PaySucess) mPaySucess).setOrder(order);
		mPaySucess.init();
		return mPaySucess;
	}

	private BaseView getPayError(String errorCode, String errorMsg) {
		BaseView mPayError = new PayError(mContext);
		mPayError.setBaseViewListener(new BaseViewListener() {
			@Override
			public void onError(Object data) {
				showErrorMsg(data.toString());
			}

			@Override
			public void onCompelete(Object data) {
				doBack();
			}

			@Override
			public void onCancel(Object data) {
				doBack();
			}
		});
		((PayError) mPayError)
				.setBaseViewSubListener(new BaseViewSubListener() {
					@Override
					public void onReDo() {
						onReSwipCard();
					}
				});
		((PayError) mPayError).setErrorMsg("错误码:" + errorCode + ",\n失败消息:"
				+ errorMsg);
		mPayError.init();
		return mPayError;
	}

	private void doRecharge() {
		showProgress("正在交易,请勿拔掉设备和卡片...");

		// Clears the previous outcome so payEnd and reverse treat this as a new transaction;
		// setting isReverse to false allows one reversal again.
		response = null;
		isReverse = false;
		JSONObject json = new JSONObject();
		// On a JSONException the stack trace is printed and the partly filled object is still
		// passed on. Random is always sent as an empty string.
		try {
			json.put("ISIC", params.getBoolean("IsICCard"));
			json.put("IC55", params.getString("Track"));
			json.put("T2", params.getString("Track2"));
			json.put("ICCardSerial", params.getString("ICCardSerial"));
			json.put("Random","");
			json.put("T1",params.getString("Track1"));
			json.put("T3",params.getString("Track3"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.mAction.setValue(json);
		mListener.SwipeCompelete(this.passwd);
		
	}

	protected void payEnd() {
		// Ignored while a reversal is running, since reverse replaces response with the reversal
		// result. response must be set by now. Flag 0 counts as failure; any other flag builds the
		// order from response.data, whose BackICData goes on to doDealResponse.
		if (!isReverse) {
			if (response.flag == 0) {
				cancelProgress();
				doDealResponse(false,null);
			} else {
				order = new AccountRechargeOrder((JSONObject) response.data);
				this.doDealResponse(true,((AccountRechargeOrder) order).BackICData);
			}
		}
	}

	@Override
	protected void onInputPasswdCompelete() {
		doRecharge();
	}

	@Override
	protected void onDealCompelete(boolean needPrint) {
		cancelProgress();
		// Worked cases: flag 0 shows the error screen and stops there; flag 1 with needPrint
		// prints and returns without reversing; flag 1 without needPrint reaches reverse; a null
		// response prints if needPrint is set and otherwise does nothing.
		if(response != null && response.flag==0){
			// Pops the current top so the error view replaces it instead of sitting above it on
			// the stack.
			removeView();
			BaseView view = getPayError(response.errorCode, response.errorMsg);
			addView(view);
		}
		else if (needPrint) {
			onPrintUseDefault();
			return;
		}

		if (response != null && response.flag == 1) {
			reverse();
		}
	}

	private void reverse() {
		// isReverse blocks a second reversal for the same transaction until doRecharge resets it.
		if (!isReverse) {
			isReverse = true;
			showProgress("交易失败,正在冲正...");

			new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// A PayException becomes a synthetic Response with flag 0 and the exception
					// message, so onPosExcute still gets a Response on failure.
					try {
						res = PayManager
								.getInstance(SwipView.this.url)
								.reverse(SwipView.this.mContext, SwipView.this.userAccount, SwipView.this.response.flowId);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					// The error screen is shown whatever the reversal outcome, using the
					// reversal's codes; response now holds the reversal result.
					SwipView.this.response=res;
					SwipView.this.cancelProgress();
					SwipView.this.removeView();
					BaseView view = SwipView.this.getPayError(res.errorCode, res.errorMsg);
					SwipView.this.addView(view);
				}
			}.excute();
		}

	}

	@Override
	protected void upladTicketSucess() {
		super.upladTicketSucess();
	}

	@Override
	protected PrintTask getPrintContent() {
		// order must already hold an AccountRechargeOrder, as payEnd sets it for a non-zero flag.
		// The receipt is assembled as a title, merchant fields, a line, transaction fields, then
		// the cardholder signature area and confirmation notes.
		AccountRechargeOrder ao = (AccountRechargeOrder) order;
		PrintTask pt = new PrintTask();
		List<PrintItem> items = new ArrayList<PrintItem>();
		pt.setPrintItems(items);
		items.add(new PrintItem(PrintItemType.TITLE, "银联签购单"));
		items.add(new PrintItem("商户名称", ao.PrintName));
		items.add(new PrintItem("商户编号", ao.customerNumber));
		items.add(new PrintItem("终端编号", ao.terminalNumber));
		items.add(new PrintItem("会员号", ao.customerID));
		items.add(new PrintItem(PrintItemType.LINE));

		items.add(new PrintItem("银行卡号", ao.cardNumber));
		items.add(new PrintItem("交易类型", ao.dealType));
		items.add(new PrintItem("流水号", ao.flowId));
		items.add(new PrintItem("收单机号", ao.singleInstitution));
		items.add(new PrintItem("发卡机号", ao.issueCardInstitution));
		items.add(new PrintItem("交易时间", ao.createTime));
		items.add(new PrintItem("使用现金积分", ao.useCash));
		items.add(new PrintItem("获得现金积分", ao.gainCash));
		items.add(new PrintItem("使用购物积分", ao.useShop));
		items.add(new PrintItem("获得购物积分", ao.gainShop));
		items.add(new PrintItem("交易金额", ao.money));
		items.add(new PrintItem("批次号", ao.batchNumber));
		items.add(new PrintItem("授权号", ao.grantNumber));
		items.add(new PrintItem("参考号", ao.referenceNumber));
		items.add(new PrintItem(PrintItemType.TIP, "持卡人签名"));
		items.add(new PrintItem(PrintItemType.LINE));
		items.add(new PrintItem(PrintItemType.SIGNAREA));
		items.add(new PrintItem(PrintItemType.LINE));
		items.add(new PrintItem(PrintItemType.TIP, "本人确认以上交易, 同意将其计入本卡账户。"));
		items.add(new PrintItem(PrintItemType.TIP,
				"本人同意对商家账户进行充值, 用于支付本终端服务内容。"));
		return pt;
	}
	
	public void setListener(SwipViewInterface listener){
		mListener = listener;
	}
	public void doResponse(Object data){
		
	}

 }
