/*
 * Runs one card payment screen on a card reader, from reading the card through the PIN, the host
 * answer and the receipt. init creates a PosService, starts a DEAL task for the amount and shows
 * the swipe view; reader events in mReadLisetner update the progress text, and a read result fills
 * params, then leads to onInputPasswdCompelete, either directly or after the PIN entry view. The
 * host answer comes back through doDealResponse, and the reader's final IssueResult ends in
 * onDealCompelete. Receipts go to the device printer, or through the signature and ticket views.
 * The printEnd flag, shared by the printer callback, the retry dialog and close, keeps close from
 * going back while a print job is pending.
 */
package com.teltalio.payplugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltalio.deviceservice.DeviceService;
import com.teltalio.deviceservice.PosService;
import com.teltalio.deviceservice.PrinterService;
import com.teltalio.deviceservice.define.CardProcessType;
import com.teltalio.deviceservice.define.DriverType;
import com.teltalio.deviceservice.define.ReadCardType;
import com.teltalio.deviceservice.exception.PrintException;
import com.teltalio.deviceservice.model.InputPinResult;
import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.SwipeCardResult;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.ui.pay.AccountRechargeOrder;
import com.teltalio.payplugin.ui.pay.InputPasswd;
import com.teltalio.payplugin.ui.sign.Sign;
import com.teltalio.payplugin.ui.swipe.SwipeCard;
import com.teltalio.payplugin.view.AgainPrintDialog;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.TicketUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SwipeBaseUI
 * @Description: 刷卡基类
 */
public abstract class SwipeBaseUI extends BaseUI implements
		AgainPrintDialog.AgainPrintListener {

	private final String TAG = "SwipeBaseUI";

	/**
	 * Set only by the long constructors; flowId is set only by the BaseUiListener variant.
	 */
	protected String customerName, amount, userAccount, ksn, flowId;

	protected String url;

	/**
	 * Parsed from amount when it is non-empty; a non-numeric amount makes Double.parseDouble throw
	 * a NumberFormatException inside the constructor.
	 */
	private double money = 0;

	/**
	 * track holds field 55 from the read result, not a magnetic track; passwd is either the
	 * PayManager-encrypted PIN from the entry view or the PIN exactly as the reader returned it.
	 */
	protected String track, cardNumber, passwd;

	/**
	 * Read without a null check by the IC completion branch, getTicketView and DrawTicket, so it
	 * must be set before any of them runs.
	 */
	protected Order order;

	/**
	 * Chosen in swipeSucess; doDealResponse uses it to pick card write-back or immediate
	 * completion.
	 */
	protected boolean IsICCard = false;

	/**
	 * Rebuilt on every read; "Random" is present only when the reader captured the PIN itself.
	 */
	protected Bundle params;

	private PosService mPosService;

	private PrinterService mPrinterService;

	private Sign mSignView;

	private TicketView mTicketView;

	private TicketUtil tu;

	/**
	 * False only while a job sent by onPrintByDevice is pending; the printer's completion and a
	 * cancelled retry set it back to true.
	 */
	private boolean printEnd = true;

	/**
	 * The same tag is put on each PrintTask and returned by the printer callback's getTag.
	 */
	private String dealName, deviceModel, printTag = SwipeBaseUI.class.getName();

	private AgainPrintDialog againPrintDialog;

	/**
	 * The short constructors do not call init, so they start no reader task.
	 */
	public SwipeBaseUI(Context context, ViewGroup contentView,
			SwipView.SwipViewInterface listener) {
		super(context, contentView, listener);
	}

	/**
	 * Unlike the BaseUiListener variant, this one sets no flowId and does not call init.
	 */
	public SwipeBaseUI(Context context, String url, ViewGroup contentView,
			SwipView.SwipViewInterface listener, String userAccount,
			String amount, String customerName,String deviceModel, String KSN,
			String DealName) {
		this(context, contentView, listener);
		this.customerName = customerName;
		this.dealName = DealName;
		this.url = url;
		this.amount = amount;
		this.userAccount = userAccount;
		if(!StringUtil.isEmpty(this.amount)){
			money = Double.parseDouble(this.amount);
		}
		this.ksn = KSN;
		this.deviceModel = deviceModel;
	}

	public SwipeBaseUI(Context context, ViewGroup contentView,
			BaseUiListener listener) {
		super(context, contentView, listener);
	}

	public SwipeBaseUI(Context context, String url, ViewGroup contentView,
			BaseUiListener listener, String userAccount, String amount,
			String customerName, String deviceModel, String KSN,
			String DealName,String flowId) {
		this(context, contentView, listener);
		this.customerName = customerName;
		this.dealName = DealName;
		this.url = url;
		this.amount = amount;
		this.userAccount = userAccount;
		this.flowId = flowId;
		if(!StringUtil.isEmpty(this.amount)){
			money = Double.parseDouble(this.amount);
		}
		this.ksn = KSN;
		this.deviceModel = deviceModel;
		// init comes last because it reads money, customerName and amount, which must already be
		// set.
		init();
	}

	/**
	 * Also rerun by onReSwipCard after onDestroy stopped the previous PosService; each call builds
	 * a new service, and the listener is attached before the task starts.
	 */
	private void init() {
		LogUtil.log(TAG, "init--------------mPosService==null"
				+ (mPosService == null));
		mPosService = new PosService(mContext);
		mPosService.setReadListener(mReadLisetner);
		putSwipeProgress("正在初始设备...");
		// The amount is sent to the reader in the smallest currency unit: "12.34" becomes 1234.
		// The value is rounded, so a double like 0.29*100 = 28.999... sends 29.
		// An empty amount leaves money at 0 and sends 0.
		mPosService.excute(PosService.TaskType.DEAL, (int) Math.round(money * 100));
		BaseView view = getSwipeCard();
		addView(view);
	}

	/**
	 * mContext must be a FragmentActivity or the cast throws; a null message falls back to the
	 * generic print-failure text.
	 */
	private void showAgainPrintDialog(String content) {
		againPrintDialog = new AgainPrintDialog();
		if (content != null) {
			againPrintDialog.setContent(content);
		} else {
			againPrintDialog.setContent("打印小票失败");
		}
		againPrintDialog.setListener(this);
		if (!againPrintDialog.isAdded()) {
			againPrintDialog.show(
					((FragmentActivity) mContext).getSupportFragmentManager(),
					"dialog");
		}
	}

	/**
	 * Retrying repeats the whole device print: the reader is stopped again and getPrintContent is
	 * resubmitted.
	 */
	@Override
	public void againPrintConfrim() {
		onPrintByDevice();
	}

	@Override
	public void againPrintCancel() {
		// Marks printing as finished so close can actually go back.
		printEnd = true;
		close();
	}

	protected BaseView getSwipeCard() {
		BaseView mSwipeCard = new SwipeCard(mContext);
		((SwipeCard) mSwipeCard).setCustomerName(customerName);
		((SwipeCard) mSwipeCard).setAmount(amount);
		((SwipeCard) mSwipeCard).setBaseUI(this);
		((SwipeCard) mSwipeCard).init();
		return mSwipeCard;
	}

	/**
	 * The PIN view's listener decides what reaches onInputPasswdCompelete; cancelling only removes
	 * the view and leaves the reader task alone.
	 */
	private BaseView getInputPasswd() {
		BaseView mInputPasswd = new InputPasswd(mContext);
		mInputPasswd.setBaseViewListener(new BaseViewListener() {
			@Override
			public void onError(Object o) {
				showErrorMsg(o.toString());
			}

			@Override
			public void onCompelete(Object o) {
				// A null result becomes an empty PIN; an empty PIN skips encryption and continues
				// with passwd empty.
				passwd = o == null ? "" : o.toString();
				putSwipeProgress("正在交易请稍后...");
				LogUtil.log(TAG, "PIN entered:" + !StringUtil.isEmpty(passwd));
				if (!StringUtil.isEmpty(passwd)) {
					try {
						passwd = PayManager.onEncrptData(mContext, userAccount,
								passwd);
					} catch (PayException e) {
						e.printStackTrace();
						// On encryption failure the flow stops here and onInputPasswdCompelete is
						// not called.
						showErrorMsg("密码键盘加密失败，请重新签到");
						cancelProgress();
						return;
					}
				}
				onInputPasswdCompelete();
			}

			@Override
			public void onCancel(Object o) {
				removeView();
			}
		});
		((InputPasswd) mInputPasswd).setCustomerName(customerName);
		((InputPasswd) mInputPasswd).setAmount(amount);
		((InputPasswd) mInputPasswd).setCardNumber(cardNumber);
		((InputPasswd) mInputPasswd).init();
		return mInputPasswd;
	}

	/**
	 * Called for onRequestOnLine. IsICCard is false when the read type is Mag or the process type
	 * is ZYCard, and true otherwise; for example, a magnetic swipe gives false, so doDealResponse
	 * later finishes without write-back.
	 */
	private void swipeSucess(SwipeCardResult swipeCardResult) {
		LogUtil.log(TAG, "swipeSucess-------------");
		putSwipeProgress("刷卡成功");
		params = new Bundle();
		params.putString("Track1", swipeCardResult.getInfo().getT1());
		params.putString("Track2", swipeCardResult.getInfo().getT2());
		params.putString("Track3", swipeCardResult.getInfo().getT3());
		params.putString("CardNumber", swipeCardResult.getInfo().getNo());
		params.putString("ICCardSerial", swipeCardResult.getInfo()
				.getCardSerial());
		params.putString("Track", swipeCardResult.getInfo().getField55());
		// 判断是否 是IC卡
		params.putBoolean("IsICCard",!(swipeCardResult.getReadCardType() == ReadCardType.Mag ||
				swipeCardResult.getInfo().getCardProcessType() == CardProcessType.ZYCard));
		InputPinResult mInputPinResult = swipeCardResult.getPinInfo();
		params.putString("SN", ksn);
		IsICCard = params.getBoolean("IsICCard");
		track = params.getString("Track");
		cardNumber = params.getString("CardNumber");
		removeView();
		// With no PIN from the reader, the entry view collects it; otherwise the reader's PIN and
		// random value are used as they come, with no encryption step here.
		if (mInputPinResult == null) {
			BaseView view = getInputPasswd();
			addView(view);
		} else {
			if (currentView instanceof SwipeCard)
				((SwipeCard) currentView).putSucess(cardNumber, ksn);
			params.putString("Random", mInputPinResult.random);
			passwd = mInputPinResult.pin;
			onInputPasswdCompelete();
		}
	}

	/**
	 * Implemented by subclasses to send the deal using params, passwd and track; doDealResponse is
	 * where the host answer re-enters this class.
	 */
	protected abstract void onInputPasswdCompelete();

	private PosService.ReadListener mReadLisetner = new PosService.ReadListener() {

		public void onReading(String msg) {
			putSwipeProgress("正在读取卡信息...");
		}

		public void onWaitSwipe() {
			putSwipeProgress("请刷卡、插卡或者挥卡...");
		}

		public void onError(String msg) {
			putSwipeProgress(msg);
		}

		public void onRequestOnLine(SwipeCardResult swipeCardResult) {
			swipeSucess(swipeCardResult);
		}

		@Override
		public void onCompelete(IssueResult issueResult) {
			cancelProgress();
			// Success needs a non-null result whose sucess flag is set; a null result counts as
			// failure and skips saving.
			boolean flag = (issueResult != null && issueResult.sucess);
			if (flag) {
				String tc = issueResult.tc;
				String atc = issueResult.atc;
				String ivr = issueResult.ivr;
				String tsi = issueResult.tsi;
				String ScriptResult = issueResult.sr;
				LogUtil.log(TAG, "TC:" + tc + ",ATC:" + atc + ",ScriptResult:"
							+ ScriptResult + ",IVR:" + ivr + ",TSI:" + tsi);
				// This local map shadows the params field. haveTc and haveScript are "1" only for
				// non-empty values, and the order id is stored only then: an empty tc gives haveTc
				// "0" and tcOrderId "". Saving happens before onDealCompelete is called.
				Map<String,String> params = new HashMap<String, String>();
				boolean haveTc = tc != null && tc.length() > 0,haveScript=ScriptResult != null && ScriptResult.length() > 0;
				params.put("haveTc", haveTc?"1":"0");
				params.put("tcValue", tc);
				params.put("tcOrderId", haveTc?order.orderId:"");
				params.put("haveScript", haveScript?"1":"0");
				params.put("scriptResult", ScriptResult);
				params.put("scOrderId", haveScript?order.orderId:"");
				params.put("ivr", ivr);
				params.put("tsi", tsi);
				FileServer.getInstance(mContext).onSaveLastDealData(params);
			}
			onDealCompelete(flag);
		}

	};

	protected abstract void onDealCompelete(boolean c);

	/**
	 * Any progress dialog is cancelled first; the text then goes onto the swipe view if it is
	 * current, and into a new dialog otherwise.
	 */
	private void putSwipeProgress(String msg) {
		cancelProgress();
		if (currentView instanceof SwipeCard)
			((SwipeCard) currentView).setSwipeMessge(msg);
		else
			showProgress(msg);
	}

	/**
	 * Only IC cards wait for the reader to write back the host response; its IssueResult later
	 * reaches onDealCompelete. Non-IC deals finish at once with the host result flag.
	 */
	protected void doDealResponse(boolean flag, String response) {
		if (IsICCard) {
			LogUtil.log(TAG, "交易返回的认证信息:" + response);
			LogUtil.log(TAG, "flag:" + flag);
			putSwipeProgress("正在回写卡片交易结果，请勿拔掉卡片和设备");
			mPosService.setOnLineResult(flag, response);
		} else {
			onDealCompelete(flag);
		}
	}

	/**
	 * Returning null means onPrintByDevice submits nothing and printEnd stays as it was.
	 */
	protected PrintTask getPrintContent() {
		return null;
	}

	/**
	 * Needs mPosService, so init must have run; it is true only when the device reports a printer
	 * driver.
	 */
	protected boolean deviceSupportPrint() {
		DeviceService ds = mPosService.getDeviceService();
		return ds != null && ds.hasDevice(DriverType.Printer);
	}

	/**
	 * The reader listener is detached and the reader stopped first, so no card events arrive
	 * during printing. The printer service and its callback are set up only on the first print,
	 * and printEnd turns false only when a job is actually submitted.
	 */
	protected void onPrintByDevice() {
		if (mPosService != null) {
			mPosService.setReadListener(null);
			mPosService.stop();
		}
		PrintTask pt = getPrintContent();
		if (deviceSupportPrint() && pt != null) {
			pt.setTag(printTag);
			if (mPrinterService == null) {
				mPrinterService = PrinterService.getService(mContext);
				mPrinterService.registCallback(mPrinterServiceCallback);
			}
			mPrinterService.print(pt);
			printEnd = false;
		}
	}

	/**
	 * The header text is found by tag in the content view's parent; if that view is missing,
	 * findViewWithTag returns null and setText throws.
	 */
	protected void onPrintUseDefault() {
		removeView();
		BaseView view = getSignView();
		addView(view);
		((TextView) ((View) getContentView().getParent()).findViewWithTag("tvHeaderCenter")).setText("电子签名");
	}

	private BaseView getSignView() {
		mSignView = new Sign(mContext);
		mSignView.setBaseViewListener(new BaseViewListener() {

			@Override
			public void onError(Object o) {
				showErrorMsg(o.toString());
			}

			@Override
			public void onCompelete(Object o) {
				Bitmap bitmap = (Bitmap) o;
				bitmap = BMapUtil.roateBitmapWH(bitmap);
				Bitmap bm = DrawTicket(bitmap);
				removeView();
				BaseView view = getTicketView(bm);
				addView(view);
				getPrintContent().update(PrintItemType.SIGNAREA, bitmap);
				onPrintByDevice();
			}

			@Override
			public void onCancel(Object o) {
				doBack();
			}

		});
		mSignView.setUrl(url);
		mSignView.setUserAccount(userAccount);
		mSignView.init();
		return mSignView;
	}

	protected void upladTicketSucess() {
		close();
	}

	/**
	 * Synchronized because upload success and printer callbacks can both end up here. Example: if
	 * the upload finishes while printing is pending, nothing happens; when the print completes
	 * later, the screen goes back.
	 */
	private synchronized void close() {
		if(printEnd){
			doBack();
		}
	}

	private BaseView getTicketView(Bitmap bitmap) {
		mTicketView = new TicketView(mContext);
		mTicketView.setBaseViewListener(new BaseViewListener() {

			@Override
			public void onError(Object o) {
				showErrorMsg(o.toString());
			}

			@Override
			public void onCompelete(Object o) {
				LogUtil.log(TAG, "小票上传成功-----------------------");
				upladTicketSucess();
			}

			@Override
			public void onCancel(Object o) {
				doBack();
			}

		});
		mTicketView.setUrl(url);
		mTicketView.setUserAccount(userAccount);
		mTicketView.setTicketBitmap(bitmap);
		mTicketView.setOrderId(order.orderId);
		mTicketView.setCardNumber(cardNumber);
		mTicketView.init();
		return mTicketView;
	}

	/**
	 * Returns the width through the deprecated Display.getWidth; DrawTicket replaces it with the
	 * metrics width on its first call.
	 */
	private static int getScreenWidth(Context context) {
		WindowManager manager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Only the first call scales sizes from a 320-pixel baseline with integer division: at 720
	 * pixels, text is 14*720/320 = 31 and the title 28*720/320 = 63. Later calls clear and reuse
	 * the same TicketUtil.
	 */
	private Bitmap DrawTicket(Bitmap bitmap) {
		int pWidth = getScreenWidth(mContext);
		int textsize = 14, titlesize = 28;
		if (tu == null) {
			pWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			LogUtil.log("with", "宽度：" + pWidth);
			textsize = (textsize * pWidth) / 320;
			titlesize = (titlesize * pWidth) / 320;
			tu = new TicketUtil(pWidth, textsize);
			Log.i(TAG, pWidth + "");
		} else
			tu.clear();
		// Throws ClassCastException unless order is an AccountRechargeOrder.
		AccountRechargeOrder ao = (AccountRechargeOrder) order;
		tu.drawSpace();
		tu.drawSpace();
		tu.drawTitle("银联签购单", titlesize);
		tu.drawText("商户名称:  " + ao.PrintName);
		tu.drawText("商户编号:  " + ao.customerNumber);
		tu.drawText("终端编号:  " + ao.terminalNumber);
		tu.drawText("会员号    :  " + ao.customerID);
		tu.drawLine();
		tu.drawText("银行卡号:  " + ao.cardNumber);
		tu.drawText("交易类型:  " + ao.dealType);
		tu.drawText("流水号    :  " + ao.flowId);
		tu.drawText("收单机号:  " + ao.singleInstitution);
		tu.drawText("发卡机号:  " + ao.issueCardInstitution);
		tu.drawText("交易时间:  " + ao.createTime);
		tu.drawText("交易金额:  (RMB) " + ao.money);
		// The four points lines appear only for orders with a member id.
		if(!TextUtils.isEmpty(ao.memberId)){
			tu.drawText("使用现金积分:  " + ao.useCash);
			tu.drawText("获取现金积分:  " + ao.gainCash);
			tu.drawText("使用购物积分:  " + ao.useShop);
			tu.drawText("获取购物积分:  " + ao.gainShop);
		}
		tu.drawText("批次号    :  " + ao.batchNumber);
		tu.drawText("授权号    :  " + ao.grantNumber);
		tu.drawText("参考号    :  " + ao.referenceNumber);
		tu.drawText("持卡人签名:  ");
		tu.drawLine();
		tu.drawBitmap(bitmap, pWidth / 5);
		tu.drawLine();
		tu.drawText("本人确认以上交易, 同意将其计入本卡账户。");
		tu.drawText("");
		tu.drawText("本人同意对商家账户进行充值, 用于支付本终端服务内容。");
		return tu.getBitmap();
	}

	/**
	 * A full restart of the reader: stop and release through onDestroy, then start a fresh DEAL
	 * task.
	 */
	protected void onReSwipCard() {
		onDestroy();
		init();
	}

	@Override
	protected void onDestroy() {
		LogUtil.log(TAG, "onDestroy----------");
		if (mPosService != null) {
			LogUtil.log(TAG, "mPosService != null");
			mPosService.setReadListener(null);
			mPosService.stop();
		}
		if (mPrinterService != null) {
			mPrinterService.unRegistCallback(mPrinterServiceCallback);
		}
		super.onDestroy();
	}
	
	/**
	 * Success clears printEnd and tries close. An error leaves printEnd false and offers a retry;
	 * a null exception shows the generic text, and a null message also falls back to it inside
	 * showAgainPrintDialog.
	 */
	private PrinterService.Callback mPrinterServiceCallback = new PrinterService.Callback(){

		@Override
		public void onCompelete(int len) {
			printEnd = true;
			close();
		}

		@Override
		public void onError(PrintException e) {
			String msg = "打印小票失败";
			if(e!=null){
				msg = e.msg;
			}
			showAgainPrintDialog(msg);
		}

		@Override
		public String getTag() {
			return printTag;
		}
		
	};

}
