/*
 * Gives app code one entry point to the payment, mall and card-reader backend. Most instance
 * methods forward their arguments to a static method of PayInterface of the same or a similar
 * name, inserting the stored baseUrl right after the Context. They hand back the returned
 * Response, and any PayException passes through because nothing here catches it. The only shared
 * state is baseUrl: set by the constructor or setUrl, it is read on each forwarding call, so
 * setUrl affects only calls made after it. The mall, member-order and some query methods take
 * their own address argument instead and ignore baseUrl. The last group builds UI objects and
 * attaches a listener to each, calling init after the listener where init is called.
 */
package com.teltalio.payplugin;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.bindcardrecharge.BindCardRecharge;
import com.teltalio.payplugin.ui.pay.AccountRecharge;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;
import com.teltalio.payplugin.ui.querycardbalance.QueryCardBalance;
import com.teltalio.payplugin.ui.sign.Sign;

import java.util.Date;

/**
 * Instances come either from the public constructor or from getInstance. These are independent: an
 * object made with new is never stored as the shared instance, and setUrl on one does not touch
 * the other.
 */
public class PayManager {
	
	private final String TAG = PayManager.class.getSimpleName();
	
	/**
	 * Read on every forwarding call rather than copied, so a later setUrl changes the target of
	 * all later calls on this object. The UI builders pass the current value into the objects they
	 * create.
	 */
	private String baseUrl;
	
	/**
	 * Stays null until the first getInstance call and is never reset by this class, so the first
	 * address passed there sticks unless setUrl is used.
	 */
	private static PayManager instance;
	
	public PayManager(String baseUrl){
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Only the first call's argument is used. For example, getInstance(a) followed by
	 * getInstance(b) returns the same object, still pointing at a, so switching servers needs
	 * setUrl on the returned object.
	 */
	public static PayManager getInstance(String baseUrl){
		if(instance == null){
			instance = new PayManager(baseUrl);
		}
		return instance;
	}
	
	/**
	 * Java passes the String reference by value. An AccountRecharge or QueryCardBalance built
	 * earlier keeps the old string it was given, while later calls on this object use the new one.
	 */
	public void setUrl(String baseUrl){
		this.baseUrl = baseUrl;
	}
	//累计促销费
	public Response getPromotionReport(Context context,String PromotionID,String Date)  throws PayException{	
		// PromotionID and Date are forwarded unchanged. Date here is a String, not the
		// java.util.Date that the flight and train methods take, so no formatting happens in this
		// layer.
		return  PayInterface.getPromotionReport(context, baseUrl, PromotionID,Date);
	}
	
	//累计促销人数
	public Response getPromotionMemberReport(Context context,String PromotionID,String Date)  throws PayException{	
		// Same argument shape as getPromotionReport. Only the PayInterface method called differs.
		return  PayInterface.getPromotionMemberReport(context, baseUrl, PromotionID,Date);
	}
		
		//累计促销分润金额
	public Response getPromotionProfitReport(Context context,String PromotionID,String Date)  throws PayException{	
	// Same argument shape as the two promotion reports above, sent to a third PayInterface method.
	return  PayInterface.getPromotionProfitReport(context, baseUrl, PromotionID,Date);
	}

	/**
	 * Page and Size are ints here, while getTrading_Order and getSvchis take their paging values
	 * as Strings, so each caller must match the signature it uses.
	 */
	public Response getPrmotionMember(Context context,String PromotionID,String Date,int Page,int Size)  throws PayException{	
		return  PayInterface.getPrmotionMember(context, baseUrl, PromotionID,Date,Page,Size);
	}	
		
	/**
	 * Paged like getPrmotionMember, with the same int Page and Size, but it calls
	 * PayInterface.getPrmotionProfit.
	 */
	public Response getPrmotionProfit(Context context,String PromotionID,String Date,int Page,int Size)  throws PayException{	
		return  PayInterface.getPrmotionProfit(context, baseUrl, PromotionID,Date,Page,Size);
	}
	
	
	/**
	 * Only the customer id and the stored address are sent.
	 */
	public Response totalPayMentMoney(Context context,String CustomerID)  throws PayException{	
		return  PayInterface.totalPayMentMoney(context, baseUrl, CustomerID);
	}
			

	/**
	 * Calls PayInterface.Trading_Order, whose name differs from this wrapper's, so search for that
	 * name when tracing it. The six values after CustomerID keep their order, with Page and Count
	 * passed as Strings.
	 */
	public Response getTrading_Order(Context context,String CustomerID,String Page,String Count,String ConsumeType,String Code,String Date)  throws PayException{	
		return  PayInterface.Trading_Order(context, baseUrl, CustomerID,Page,Count,ConsumeType,Code,Date);
	}
	/**
	 * 查询订单
	 * 
	 * @param context
	 * @param url
	 * @param CustomerID
	 * @param TerminalFlowID
	 * @param DealTime
	 * @return
	 * @throws PayException
	 */
	public Response hisenceQueryOrder(Context context, String url,String CustomerID,String TerminalFlowID,String DealTime,String flowId)  throws PayException{	
		// Uses the caller's url instead of baseUrl, so setUrl has no effect on this query. flowId
		// is forwarded last, after DealTime.
		return  PayInterface.hisenceQueryOrder(context, url, CustomerID,TerminalFlowID,DealTime,flowId);
	}	
	public Response getMerchant_Account_Information(Context context,String CustomerID)  throws PayException{	
		// Forwards to PayInterface.Merchant_Account_Information, whose name lacks the get prefix
		// used here.
		return  PayInterface.Merchant_Account_Information(context, baseUrl, CustomerID);
	}
	/**
	 * 取消会员充值订单
	 * @param context
	 * @param url
	 * @param UserAccount
	 * @param OrderID 
	 * @return
	 * @throws PayException
	 */

	public Response cancelMemberRechargeOrder(Context context,String url, String UserAccount,String OrderID) throws PayException 
	{
		// Like hisenceQueryOrder, this goes to the explicit url argument rather than the stored
		// baseUrl.
		return  PayInterface.cancelMemberRechargeOrder(context, url, UserAccount, OrderID);
	}	
	/**
	 * 处理内部购券请求
	 * 
	 * @param context
	 * @param CustomerID
	 * @param memberTicketID
	 * @return
	 * @throws PayException
	 */
	public Response processMemberTicket(Context context, String CustomerID,String memberTicketID) throws PayException 
	{
		// Uses the stored baseUrl. The ticket id is passed after CustomerID, as declared.
		return PayInterface.processMemberTicket(context, baseUrl, CustomerID, memberTicketID);

	}			
		
	public Response getSvchis(Context context,String CustomerID,String pageIndex,String pageSize,String MobilePhone,String TimeType)  throws PayException{	
			// Paging arrives as Strings (pageIndex, pageSize), followed by MobilePhone and
			// TimeType, all in declared order.
			return  PayInterface.getSvchis(context, baseUrl, CustomerID,pageIndex, pageSize,MobilePhone,TimeType);
		}			
	//获取优惠券详细信息
	
	public Response getreleaseticketlist(Context context,String CustomerID,String pageIndex,String pageSize,String ticketType)  throws PayException{	
		// pageIndex and pageSize are Strings here, and ticketType is appended after them.
		return  PayInterface.getreleaseticketlist(context, baseUrl, CustomerID,pageIndex, pageSize,ticketType);
	}
	
	
	public void signIn(Context context,String userAccount) throws PayException{
		// Returns nothing, so the caller learns of success only because no PayException was
		// thrown. The sign-in state is read separately through the static isSignIn.
		PayInterface.signIn(context, baseUrl, userAccount);
	}
	/**
     * 获取签到状态
     * 
     * @param context
     * @param customerID
     * @return true表示已经签到，否则为签到
     */
	public static boolean isSignIn(Context context,String customerID){
		// Static and given no address, so it works without any PayManager instance. The result
		// depends only on what PayInterface derives from the Context and customerID.
		return PayInterface.isSignIn(context, customerID);
	}
	
	public static String getCustomerProductVersion(Context context,String customerID){
		// Also static and address-free, so it can be called before getInstance has ever run.
		return PayInterface.getCustomerProductVersion(context, customerID);
	}
	
	public Response login(Context context,String userAccount,String password) throws PayException{
		// Account and password go to PayInterface as given. No hashing or encryption is applied in
		// this wrapper.
		return PayInterface.login(context, baseUrl, userAccount, password);
	}
	
	public Response noPwdLogin(Context context,String userAccount,String password,String IsNoPassword) throws PayException{
		// IsNoPassword is a String flag forwarded as is. No boolean conversion is done here.
		return PayInterface.noPwdLogin(context, baseUrl, userAccount, password,IsNoPassword);
	}
	
	/**
	 * Returns com.teltalio.model.response.Response, a different type from the imported
	 * com.teltalio.pay.http.Response that most methods here return, so callers must import the
	 * matching class.
	 */
	public com.teltalio.model.response.Response getProductList(Context context,String userAccount,String productCode,String menuCode) throws PayException{
		return PayInterface.getProductList(context, baseUrl, userAccount, productCode,menuCode);
	}
	
	public Response rechargeAcountByBankCard(Context context,String userAccount,String pid,String passwd,String amount,String flowId,Bundle extras) throws PayException{
		// Forwards to rechargeAccountByBankCard, spelled differently from this wrapper. The extras
		// Bundle is passed last, after flowId.
		return PayInterface.rechargeAccountByBankCard(context, baseUrl, userAccount, pid, passwd, amount, flowId,extras);
	}

	//激活
	
	public Response activecustomer(Context context,String userAccount,String passwd,String amount,Bundle extras) throws PayException{
		// Distinct from activeCustomer further down: Java names are case-sensitive, and this one
		// also carries passwd, amount and a Bundle.
		return PayInterface.activecustomer(context, baseUrl, userAccount, passwd, amount,extras);
	}
	public Response buyProduct(Context context,String userAccount,String target,String PID,int amount,String payPasswd) throws PayException{
		// The argument order changes between the two layers: PayInterface gets payPasswd right
		// after userAccount, then target, PID and amount. For example, buyProduct(ctx, acct, t, p,
		// 5, pw) calls buyProduct(ctx, baseUrl, acct, pw, t, p, 5).
		return PayInterface.buyProduct(context, baseUrl, userAccount, payPasswd, target, PID, amount);
	}
	
	public Response getAccountBalance(Context context,String userAccount) throws PayException{
		// Forwards to PayInterface.queryAccountBalance, so the get and query names refer to the
		// same operation.
		return PayInterface.queryAccountBalance(context, baseUrl, userAccount);
	}
	
	public Response getCardInfo(Context context,String userAccount,String pid) throws PayException{
		// Forwards to PayInterface.queryCardInfo with the account and pid only. No card password
		// is involved, unlike getCardBalance.
		return PayInterface.queryCardInfo(context, baseUrl, userAccount, pid);
	}
	
	public Response getCardBalance(Context context,String userAccount,String pid,String passwd,String flowId,Bundle extras) throws PayException{
		// Forwards to queryBankCardBalance. flowId and the extras Bundle follow the password, the
		// same tail that rechargeAcountByBankCard uses.
		return PayInterface.queryBankCardBalance(context, baseUrl, userAccount, pid, passwd,flowId,extras);
	}
	
	public Response modifyLoginPasswd(Context context,String userAccount,String oldPassword,String newPassword) throws PayException{
		// Old and new passwords pass through in that order. Any encryption would have to happen in
		// the caller or in PayInterface, since none is applied here.
		return PayInterface.modifyLoginPasswd(context, baseUrl, userAccount, oldPassword, newPassword);
	}
	
	public Response modifyPayPasswd(Context context,String userAccount,String oldPasswd,String newPasswd) throws PayException{
		// Same shape as modifyLoginPasswd, sent to the pay-password endpoint.
		return PayInterface.modifyPayPasswd(context, baseUrl, userAccount, oldPasswd, newPasswd);
	}
	
	public Response deposit(Context context,String userAccount,String pid,String payPasswd,String money) throws PayException{
		// payPasswd moves ahead of pid in the forwarded call, and two empty strings are appended.
		// For example, deposit(ctx, acct, p, pw, "10") calls deposit(ctx, baseUrl, acct, pw, p,
		// "10", "", "").
		return PayInterface.deposit(context, baseUrl, userAccount, payPasswd, pid, money,"","");
	}
	/**自动充值
	 * 
	 * @param context
	 * @param userAccount
	 * @param pid
	 * @param money
	 * @return
	 * @throws PayException
	 */

	public Response AutoDeposit(Context context,String userAccount,String pid,String money) throws PayException{
		// Unlike deposit, this takes no pay password, and pid precedes money in both layers.
		return PayInterface.AutoDeposit(context, baseUrl, userAccount,pid, money);
	}
	/**
	 * 获取充值购物订单集合
	 * @param context
	 * @param userAccount 	账号Id
	 * @param type 
	 * @param startTime
	 * @param endTime
	 * @param pageIndex
	 * @param pageCount
	 * @param CosumeType  null ->全部充值业务；0-》转账  1-》当面付 2-》消费金额兑换  3-》自动充值 4-》手动充值
	 * @return
	 * @throws PayException
	 */

	public Response getOrderList(Context context,String userAccount,String type,String startTime,String endTime,int pageIndex,int pageCount,String CosumeType) throws PayException{
		// CosumeType is forwarded as the caller gave it. A null is not replaced here, so null
		// reaches PayInterface unchanged.
		return PayInterface.getOrderList(context, baseUrl, userAccount, type,startTime,endTime,pageIndex,pageCount,CosumeType);
	}
	
	/**
	 * Same parameters as getOrderList, plus a trailing code. Both are sent to PayInterface in
	 * declared order.
	 */
	public Response getOrderRecordList(Context context,String userAccount,String type,String startTime,String endTime,int pageIndex,int pageCount,String CosumeType,String code) throws PayException
	{
		//type 充值前端不传值  值为0   全部 -1 
		return PayInterface.getOrderRecordList(context, baseUrl, userAccount, type,startTime,endTime,pageIndex,pageCount,CosumeType,code);
	}	
	
	public Response getTicketOrderList(Context context,String userAccount,String code,String startTime,String endTime,int pageIndex,int pageCount) throws PayException
	{
		// code comes before the time range here, whereas getOrderRecordList takes it last.
		return PayInterface.getTicketOrderList(context, baseUrl, userAccount, code,startTime,endTime,pageIndex,pageCount);
	}


	
	public Response getDepositBankcard(Context context,String userAccount) throws PayException{
		// Only the account and the stored address are sent.
		return PayInterface.getDepositBankcard(context, baseUrl, userAccount);
	}
	
	public Response getAccountFlowList(Context context,String userAccount,String type,int pageIndex,int pageSize) throws PayException{
		// Paged with ints, with type placed before the paging values.
		return PayInterface.getAccountFlowList(context, baseUrl, userAccount, type, pageIndex, pageSize);
	}
	
	public Response getMessage(Context context,String userAccount,String type,String lastedTime,int page,int number)  throws PayException{
		// lastedTime is a String forwarded as is. page and number are ints.
		return PayInterface.getMessage(context, baseUrl, userAccount, type, lastedTime, page, number);
	}
	
	public Response rechargeAcountByBindCard(Context context,String userAccount,String pid,String ksn,String passwd,String track2,String track3,String amount) throws PayException{
		// ksn, track2 and track3 are passed through untouched, between pid and passwd, then
		// amount, in the order declared.
		return PayInterface.rechargeAccountByBindCard(context, baseUrl, userAccount, pid, ksn, passwd, track2, track3, amount);
	}
	public Response getOrderDetail(Context context,String userAccount,String orderId) throws PayException{
		// Looks up a single order by orderId under the given account.
		return PayInterface.getOrderDetail(context, baseUrl, userAccount, orderId);
	}
	
	public Response getFlights(Context context,String userAccount,String pid,String fromCity,String toCity,String date,String cabinType) throws PayException{
		// date is a String here, not java.util.Date as in the train methods. cabinType is appended
		// last.
		return PayInterface.getFlights(context, baseUrl, userAccount, pid, fromCity, toCity, date, cabinType);
	}
	
	/**
	 * Every value is forwarded in exactly its declared order, so adding or moving a parameter must
	 * be mirrored in PayInterface.fligtTicketMakeOrder. Only arrTime, dptTime and date are
	 * java.util.Date, and the rest are Strings.
	 */
	public Response fligtTicketMakeOrder(Context context,String userAccount,String pid,String flightNo,String cabin,String arrAipPort,String arrTerm,Date arrTime,String dptAirport,String dptTerm,Date dptTime,Date date,String oilFee,String osiMobile,String policyContent,String airportFee,String routes,String passengers,String officeId,String policyId,String price,String isChild,String yprice,String companycode,
			String companynamebref,String mileage,String discount,String planetype,String planetypename,String dptcode,String arrcode,String isneedrt,String proxyfee,String pricesource,String deliverprice,String policytext) throws PayException{
		return PayInterface.fligtTicketMakeOrder(context, baseUrl, userAccount, pid, flightNo, cabin, arrAipPort, arrTerm, arrTime, dptAirport, dptTerm, dptTime, date, oilFee, osiMobile, policyContent, airportFee, routes, passengers,officeId,policyId,price,isChild,yprice,companycode,companynamebref,mileage,discount,planetype,planetypename,dptcode,arrcode,isneedrt,proxyfee,pricesource,deliverprice,policytext);
	}
	public Response fligtTicketPayOrder(Context context,String userAccount,String pid,String orderId,String payPasswd) throws PayException{
		// The flight payment carries pid, while trainTicketPayOrder below does not.
		return PayInterface.fligtTicketPayOrder(context, baseUrl, userAccount, pid, orderId, payPasswd);
	}
	
	
	public Response getTrainTickets(Context context,String userAccount,String pid,String fromStation,String toStation,Date date) throws PayException{
		// The travel date is a java.util.Date object, handed over without formatting in this
		// class.
		return PayInterface.getTrainTickets(context, baseUrl, userAccount, pid, fromStation, toStation, date);
	}
	
	public Response trainTicketMakeOrder(Context context,String userAccount,String pid,String fromStation,Date fromTime,String toStation,Date toTime,Date date,String trainCode,
			String passengers,String contactName,String contactMobile,String contactAddress,String contactMail,String seatType,String ticketPrice,String money) throws PayException{
		// All sixteen values after baseUrl keep their declared order, including the three
		// java.util.Date values fromTime, toTime and date.
		return PayInterface.trainTicketMakeOrder(context, baseUrl, userAccount, pid, fromStation, fromTime, toStation, toTime, date, trainCode, 
				passengers, contactName, contactMobile, contactAddress, contactMail, seatType, ticketPrice, money);
	}
	
	public Response trainTicketPayOrder(Context context,String userAccount,String orderId,String payPasswd) throws PayException{
		// Takes no pid, unlike fligtTicketPayOrder. It sends only the account, orderId and
		// payPasswd.
		return PayInterface.trainTicketPayOrder(context, baseUrl, userAccount, orderId, payPasswd);
	}
	
	public Response refundOrder(Context context,String userAccount,String orderId,String payPasswd) throws PayException{
		// Same argument shape as trainTicketPayOrder, sent to the refund endpoint.
		return PayInterface.refundOrder(context, baseUrl, userAccount, orderId, payPasswd);
	}
	
	public Response getTrainTicket(Context context,String userAccount,String pid,String trainCode,String fromStation,String toStation,Date date) throws PayException{
		// Differs from getTrainTickets by the added trainCode, which is placed after pid.
		return PayInterface.getTrainTicket(context, baseUrl, userAccount, pid,trainCode, fromStation, toStation, date);
	}
	
	public com.teltalio.model.response.Response uploadSignData(Context context,String userAccount,String orderId,byte[] datas) throws PayException{
		// Sends raw bytes and returns the model-package Response type rather than the http one.
		return PayInterface.uploadSignData(context, baseUrl, userAccount, orderId, datas);
	}
	
	/**
	 * Static and address-free, it is a thin alias: the wrapper name onEncrptPayPasswd maps to
	 * PayInterface.onEncryptPasswd.
	 */
	public static String onEncrptPayPasswd(Context context,String userAccount,String passwd) throws PayException{
		return PayInterface.onEncryptPasswd(context, userAccount, passwd);
	}
	public static String onEncrptBankPasswd(Context context,String userAccount,String passwd) throws PayException{
		// Maps onEncrptBankPasswd to PayInterface.onEncryptBankPasswd, with the same static,
		// no-address shape.
		return PayInterface.onEncryptBankPasswd(context, userAccount, passwd);
	}
	public static String onEncrptData(Context context,String userAccount,String data) throws PayException{
		// Maps onEncrptData to PayInterface.onEncryptData, which gets only the Context, account
		// and value.
		return PayInterface.onEncryptData(context, userAccount, data);
	}
	
	public Response getProvinces(Context context,String userAccount,String pid) throws PayException{
		// Takes the account and pid, with no further filters.
		return PayInterface.getProvinces(context, baseUrl, userAccount, pid);
	}
	
	public Response getLifeCompanys(Context context,String userAccount,String pid,String province,String city) throws PayException{
		// Narrows by the province and city strings, which are passed after pid.
		return PayInterface.getLifeCompanys(context, baseUrl, userAccount, pid, province, city);
	}
	
	public Response getLifeQueryBills(Context context,String userAccount,String pid,String companyCode,String target) throws PayException{
		// companyCode precedes target in both layers.
		return PayInterface.getLifeQueryBills(context, baseUrl, userAccount, pid, companyCode, target);
	}
	
	public Response getLifePayOrder(Context context,String userAccount,String pid,String orderId,String payPasswd,String money) throws PayException{
		// Carries both orderId and money, with payPasswd between them.
		return PayInterface.getLifePayOrder(context, baseUrl, userAccount, pid, orderId, payPasswd, money);
	}
	
	
	/**
	 * 冲正接口
	 * 
	 * @param context
	 * @param userAccount
	 * @param reverseFlowID 请求流水号
	 * @return
	 * @throws PayException
	 */
	public Response reverse(Context context,String userAccount,String reverseFlowID) throws PayException {
		// Only the flow id to reverse is sent, together with the account and the stored address.
		return PayInterface.reverse(context, baseUrl, userAccount, reverseFlowID);
	}
	
	public Response getSystemConfig(Context context)throws PayException{
		// Needs no account, just the Context and baseUrl.
		return PayInterface.getSystemConfig(context, baseUrl);
	}
	
	public Response fastPaymentMakeOrder(Context context,String userAccount,String pid,String money) throws PayException{
		return PayInterface.fastPaymentMakeOrder(context, baseUrl, userAccount, pid, money);
	}
	public Response uploadPhoto(Context context,String type, byte[] data,String tag,PayFileUpLoadListener uploadListener) throws PayException{
		// The PayFileUpLoadListener is handed to PayInterface unchanged. The Response is still
		// returned from this call.
		return PayInterface.uploadPhoto(context, baseUrl, type, data, tag, uploadListener);
	}
	
	public Response queryBankName(Context context,String bankName) throws PayException{
		// Looks up banks by a free-text name.
		return PayInterface.queryBankName(context, baseUrl, bankName);
	}
	
	public Response memberConsumeMakeOrder(Context context,String userAccount,String money) throws PayException{
		// Takes only the account and money, with no pid or password.
		return PayInterface.memberConsumeMakeOrder(context, baseUrl, userAccount, money);
	}
	public Response queryMemberConsumeOrder(Context context,String userAccount,String orderId) throws PayException{
		// Finds the member-consume order by the orderId that the caller supplies.
		return PayInterface.queryMemberConsumeOrder(context, baseUrl, userAccount, orderId);
	}
	public Response updateMemberConsumeOrderStatus(Context context,String userAccount,String orderId,String status) throws PayException{
		// status is a String forwarded as is. No values are checked here.
		return PayInterface.updateMemberConsumeOrderStatus(context, baseUrl, userAccount, orderId, status);
	}
	
	/**
	 * 商户开户这块的接口
	 * 
	 * @param context
	 * @param POSSerial
	 *            POS机编号
	 * @param customerName
	 *            商户名称
	 * @param loginPasswd
	 *            app登录密码
	 * @param contactPhone
	 *            联系人号码 和账户Id一致
	 * @param ids
	 *            法人身份证号码
	 * @param promotionMobilePhone
	 *            推荐人号码
	 * @param holdCardPhoto
	 *            法人手持身份证照片
	 * @param idFontPhoto
	 *            法人身份证正面照片
	 * @param idBackPhoto
	 *            法人身份证反面照片
	 * @param salesmamPhoto
	 *            门店照
	 * @param legalName
	 *            法人名称
	 * @param legalIDsStartDate
	 *            法人身份证起始日期
	 * @param legalIDsEndDate
	 *            法人身份证有效日期
	 * @param legalAdress
	 *            法人通讯地址
	 * @return
	 * @throws PayException
	 */
	public Response regist(Context context,String POSSerial,String customerName,String loginPasswd,String contactPhone,String ids,String promotionMobilePhone,String holdCardPhoto,String idFontPhoto,String idBackPhoto,
			String salesmamPhoto,String legalName,String legalIDsStartDate,String legalIDsEndDate,String legalAdress,String checkCode,String dCode) throws PayException{
		// The photo arguments are Strings, not byte arrays. checkCode and dCode are appended after
		// legalAdress in that order, matching the signature.
		return PayInterface.regist(context, baseUrl, POSSerial, customerName, loginPasswd, contactPhone, ids, promotionMobilePhone, holdCardPhoto, 
				idFontPhoto, idBackPhoto, salesmamPhoto, legalName, legalIDsStartDate, legalIDsEndDate, legalAdress,checkCode,dCode);
	}
	/**
	 * 商户开户绑定银行卡
	 * @param context
	 * @param userAccount
	 * @param CustomerID 账号Id 加密保存
	 * @param BankCardNumber APP 未处理，后台不保存
	 * @param BankName 银行编码
	 * @param Province 省编码
	 * @param City 市编码
	 * @param BankAllName 银行名称
	 * @return
	 * @throws PayException
	 */
	
	public Response bindBankCard(Context context,String userAccount,String CustomerID,String BankCardNumber,String CardHolderName,String HolderIDs,String AccountType,String CardHolderMobilePhone
			,String Province,String City,String BankName,String BankAllName,String FenHangName,String ZhiHangName,String TogetherLineNumber,String BankCardFontPhoto,String BankCardBackPhoto,String HoldBankPhoto) throws PayException{
		// Arguments follow the signature order, not the order of the doc block above, so Province
		// and City go before BankName and BankAllName.
		return PayInterface.bindBankCard(context, baseUrl, userAccount, CustomerID, BankCardNumber, CardHolderName, HolderIDs, 
				AccountType, CardHolderMobilePhone, Province, City, BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber
				, BankCardFontPhoto, BankCardBackPhoto, HoldBankPhoto);
	}
	/**
	 * 商户修改个人信息
	 * 
	 * @param context
	 * @param userAccount
	 *            账号Id
	 * @param CustomerID
	 *            账号Id 加密保存
	 * @param customerName
	 *            商户名称
	 * @param legalName
	 *            法人姓名
	 * @param contactPhone
	 *            联系电话
	 * @param ids
	 *            法人身份证号
	 * @param legalIDsStart
	 *            身份证起始时间
	 * @param legalIDsEnd
	 *            身份证到期时间
	 * @param legalAddress
	 *            通讯地址
	 * @param holdCardPhoto
	 *            法人手持身份证照片
	 * @param idFontPhoto
	 *            法人身份证正面照片
	 * @param idBackPhoto
	 *            法人身份证反面照片
	 * @param idSamlesmanPhoto
	 *            门店开头照片
	 * @param BankCardNumber
	 *            银行卡号
	 * @param BankCardFontPhoto
	 *            银行卡正面照片
	 * @param BankCardBackPhoto
	 *            银行卡反面照片
	 * @param BankCardHoldPhoto
	 *            持卡照片
	 * @return
	 * @throws PayException
	 */
	public Response updateCustomerInfo(Context context,String userAccount,String CustomerID,String customerName,String legalName,String contactPhone,String ids,String legalIDsStart
			,String legalIDsEnd,String legalAddress,String holdCardPhoto,String idFontPhoto,String idBackPhoto,String idSamlesmanPhoto,String BankCardNumber,String CardHolderName,String HolderIDs,String AccountType,String CardHolderMobilePhone
			,String Province,String City,String BankName,String BankAllName,String FenHangName,String ZhiHangName,String TogetherLineNumber,String BankCardFontPhoto,String BankCardBackPhoto,String BankCardHoldPhoto) throws PayException{
		// Not the same method as updatecustomerinfo further down, which takes mBaseUrl, an int key
		// and one content string.
		return PayInterface.updateCustomerInfo(context, baseUrl, userAccount, CustomerID, customerName, legalName, contactPhone, ids, legalIDsStart, legalIDsEnd, legalAddress
				, holdCardPhoto, idFontPhoto, idBackPhoto, idSamlesmanPhoto, BankCardNumber, CardHolderName, HolderIDs, AccountType, CardHolderMobilePhone, 
				Province, City, BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber, BankCardFontPhoto, BankCardBackPhoto, BankCardHoldPhoto);
	}
	
	
	
	/**
	 * 扫码获取电子账户信息接口
	 * @param context
	 * @param CustomerID 账号Id
	 * @return
	 * @throws PayException
	 */
	public Response getCreditInfo(Context context,String CustomerID) throws PayException{
		// The single CustomerID fills two argument slots of PayInterface.getCreditInfo, so callers
		// cannot send different values for them.
		return PayInterface.getCreditInfo(context, baseUrl, CustomerID,CustomerID);
	}
	
	public Response getBanks(Context context) throws PayException{
		// Only the Context and baseUrl are sent.
		return PayInterface.getBanks(context, baseUrl);
	}

	/**
	 * 根据手机号查询客户信息
	 * @param context
	 * @param mobilePhone
	 * @return
	 * @throws PayException
	 */
	public Response getCustomers(Context context,String mobilePhone) throws PayException{
		// Sends the mobile number as the only query value.
		return PayInterface.getCustomers(context, baseUrl, mobilePhone);
	}
	
	/**
	 * 激活客户
	 * @param context
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public Response activeCustomer(Context context,String userAccount) throws PayException{
		// This overload sends only the account, with no password, amount or Bundle, unlike
		// activecustomer.
		return PayInterface.activeCustomer(context, baseUrl, userAccount);
	}

	/**
	 * 获取商户协议
	 * @param context
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public Response getAgreement(Context context,String userAccount)throws PayException{
		return PayInterface.getAgreement(context, baseUrl, userAccount);
	}
	public Response getalljoincustomertype(Context context,String url,String customerID)throws PayException{
		// Goes to the caller's url instead of baseUrl.
		return PayInterface.getalljoincustomertype(context, url, customerID);
	}
	
	//商城商户开户
	public Response mallRegist(Context context,String mBaseUrl,String userAccount,String shopsName,String typeID,String prov,String city,String area,String street,
			String detailedAddress,
			String Longitude,
			String Latitude, byte[] data)throws PayException
			{
			// From here on the mall methods send everything to the caller's mBaseUrl. data is the
			// only binary argument and is passed last.
			return PayInterface.mallRegist(context, mBaseUrl, userAccount, shopsName, typeID, prov, city, area, street, detailedAddress, Longitude, Latitude, data);
			}
			
	public Response addmallproduct(Context context,String mBaseUrl,String userAccount,String productName,String pType,String ExpressCost,
			String ExpressAmount,
			String Price,
			String Unit, String StorageCount,String ShowPhotoesNames,String IntroPhotoesNames,String FacePhoto,String Description,String Details)throws PayException
		{
			// Includes Details as the final value, which Updatemallproduct below does not take.
			return PayInterface.addmallproduct(context, mBaseUrl,userAccount, productName, 
					pType, ExpressCost, ExpressAmount, Price, Unit,StorageCount ,ShowPhotoesNames, IntroPhotoesNames, FacePhoto, Description, Details);			
		}
						
	public Response Updatemallproduct(Context context,String mBaseUrl,String userAccount,String productName,String pType,String ExpressCost,
			String ExpressAmount,
			String Price ,
				String Unit, String StorageCount,String ShowPhotoesNames,String IntroPhotoesNames,String FacePhoto,String Description)throws PayException
				{
			// Mirrors addmallproduct up to Description, but no Details are sent.
			return PayInterface.Updatemallproduct(context, mBaseUrl, userAccount, productName, pType, ExpressCost, ExpressAmount, Price, Unit, StorageCount,
					ShowPhotoesNames, IntroPhotoesNames, FacePhoto, Description);
				}
			
		public Response sentreview(Context context,String mBaseUrl,String userAccount,String productID)throws PayException
		{
			// The product lifecycle calls each take the account and productID and differ only in
			// the PayInterface method they reach.
			return PayInterface.sentreview(context, mBaseUrl, userAccount, productID);
		}
			
		public Response productshelves(Context context,String mBaseUrl,String userAccount,String productID)throws PayException
				{
			// Same argument shape as sentreview, sent to the shelving endpoint.
			return PayInterface.productshelves(context, mBaseUrl, userAccount, productID);	
		}
			
		public Response producttakeshelves(Context context,String mBaseUrl,String userAccount,String productID)throws PayException
		{
			// Same argument shape again, sent to the take-off-shelf endpoint.
			return PayInterface.producttakeshelves(context, mBaseUrl, userAccount, productID);
		}
			
		public Response productdetial2customer(Context context,String mBaseUrl,String userAccount,String productID)throws PayException
				{
			// Another productID lookup against mBaseUrl.
			return PayInterface.productdetial2customer(context, mBaseUrl, userAccount, productID);	
		}
				
		public Response addproductstorage(Context context,String mBaseUrl,String userAccount,String productID,String DetailPID,String Count,String Status)throws PayException
				{
			// DetailPID, Count and Status are Strings, forwarded after productID.
			return PayInterface.addproductstorage(context, mBaseUrl, userAccount, productID, DetailPID, Count, Status);
		}
		
		public Response getProductClassity(Context context,String mBaseUrl)throws PayException
		{
		// Needs only the address, with no account.
		return PayInterface.getProductClassity(context, mBaseUrl);	
	 }
	
	public Response addspectemplate(Context context,String mBaseUrl,String userAccount,String TemplateName,String Speces)throws PayException
	{
		// Speces is a single String, so any structure inside it is formed by the caller.
		return PayInterface.addspectemplate(context, mBaseUrl, userAccount, TemplateName, Speces);	
	}
	
	public Response updatespectemplate(Context context,String mBaseUrl,String userAccount,String TemplateID,String TemplateName,String Speces)throws PayException
	{
		// Like addspectemplate, with TemplateID placed first.
		return PayInterface.updatespectemplate(context, mBaseUrl, userAccount, TemplateID, TemplateName, Speces);	
	}
	
	public Response getcustomerspectemplate(Context context,String mBaseUrl,String userAccount)throws PayException
	{
		// Lists the account's templates at mBaseUrl.
		return PayInterface.getcustomerspectemplate(context, mBaseUrl, userAccount);	
	}
	
	public Response updatecustomerpostage(Context context,String mBaseUrl,String userAccount,String money,String amount)throws PayException
	{
		// money precedes amount in both layers.
		return PayInterface.updatecustomerpostage(context, mBaseUrl, userAccount, money, amount);	
	}
	
	public Response getcustomerinfo(Context context,String mBaseUrl,String userAccount)throws PayException
	{
		// Calls PayInterface.getcustomerinfo against mBaseUrl, unrelated to the stored baseUrl.
		return PayInterface.getcustomerinfo(context, mBaseUrl, userAccount);	
	}
	public com.teltalio.model.response.Response cproductlist(Context context,String mBaseUrl,String userAccount,String status,
			String PageSize, String PageIndex, String SortType, String productName)throws PayException
	{
		// A new MallApi is built per call from the Context and mBaseUrl, so nothing is kept
		// between calls. These MallApi methods return the model-package Response.
		MallApi mallApi=new MallApi(context, mBaseUrl);
		return mallApi.cproductlist(userAccount, status, PageSize, PageIndex, SortType, productName);
	}
	public com.teltalio.model.response.Response getWXurl(Context context,String mBaseUrl)throws PayException
	{
		MallApi mallApi=new MallApi(context, mBaseUrl);
		// Same per-call MallApi pattern, with no arguments beyond the address.
		return mallApi.getWXurl();
	}
	public com.teltalio.model.response.Response	getcustomerphotoes(Context context,String mBaseUrl,String CustomerID)throws PayException
	{
		MallApi mallApi=new MallApi(context, mBaseUrl);
		// Looks up the photos for CustomerID through a fresh MallApi.
		return mallApi.getcustomerphotoes(CustomerID);
	}
	public com.teltalio.model.response.Response	updatePhoto(Context context,String mBaseUrl,String CustomerID,String photoID,String photoSort,
			byte[] data)throws PayException
	{
		MallApi mallApi=new MallApi(context, mBaseUrl);
		// photoSort and data are forwarded after photoID.
		return mallApi.updatePhoto(CustomerID, photoID, photoSort, data);
	}
	public com.teltalio.model.response.Response	delcustomerphoto(Context context,String mBaseUrl,String CustomerID,
			String photoID)throws PayException
	{
		MallApi mallApi=new MallApi(context, mBaseUrl);
		// Deletion is keyed by CustomerID and photoID.
		return mallApi.delcustomerphoto(CustomerID, photoID);
	}
	public Response UploadFile(Context context,String mBaseUrl,String userAccount,
			byte[] data,String tag,PayFileUpLoadListener Listener)throws PayException
	{
		// The listener and tag go through to PayInterface unchanged.
		return PayInterface.UploadFile(context, mBaseUrl, userAccount, 
				data, tag, Listener);
	}
	
	public Response UploadFacePhotoFile(Context context,String mBaseUrl,String userAccount,
			byte[] data,String tag,PayFileUpLoadListener Listener)throws PayException
	{
		// Same argument shape as UploadFile, sent to a different endpoint.
		return PayInterface.UploadFacePhotoFile(context, mBaseUrl, userAccount, data, tag, Listener);
	}
	
	/**
	 * 营业时间
	 * @param context
	 * @param userAccount 账号ID
	 * @param startTime 营业开始时间
	 * @param endTime 营业结束时间
	 * @return
	 * @throws PayException
	 */
	public Response UpdateBusinessHourCustomerID(Context context,String mBaseUrl,String userAccount,
			String startTime,String endTime)throws PayException
	{
		// startTime and endTime are Strings. No parsing or range check happens here.
		return PayInterface.UpdateBusinessHourCustomerID(context, mBaseUrl, userAccount, startTime, endTime);
	}
	/**
	 * 店铺程度，店铺位置地址
	 * @param context
	 * @param mBaseUrl
	 * @param userAccount
	 * @param prove
	 * @param city
	 * @param area
	 * @param street
	 * @param customerAddress
	 * @param Longitude
	 * @param Latitude
	 * @return
	 * @throws PayException
	 */
	public Response updateCustomerAddress(Context context,String mBaseUrl,String userAccount,String prove,
			String city,String area,String street,
			String customerAddress,String Longitude,String Latitude)throws PayException 
	{
		// The location fields are forwarded in the declared order, with Longitude before Latitude.
		return PayInterface.updateCustomerAddress(context, mBaseUrl, userAccount, prove, city, area, 
				street, customerAddress, Longitude, Latitude);
	}
	/**
	 * 修改商户商圈

	 * @param context
	 * @param mBaseUrl
	 * @param userAccount
	 * @param key 1 修改商圈 2 修改商家介绍
	 * @param content 
	 * @return
	 * @throws PayException
	 */
	public Response updatecustomerinfo(Context context,String mBaseUrl,String userAccount,int key,String content)throws PayException
	{
		// key is an int that selects which field content replaces, and it is passed through as is.
		return PayInterface.updatecustomerinfo(context, mBaseUrl, userAccount, key, content);
	}
	/**
	 * APP 开户第一步 验证激活码
	 * @param context
	 * @param mBaseUrl
	 * @param phoneNumber 手机号
	 * @param dCode 验证码
	 * @param dType 验证码类型 1 app 2 刷卡器
	 * @return
	 * @throws PayException
	 */
	public Response CheckActCode(Context context,String mBaseUrl,String phoneNumber,String dCode,String dType)throws PayException
	{
		return PayInterface.CheckActCode(context, mBaseUrl, phoneNumber, dCode);
	}
	/**
	 * 获取驳回原因
	 * @param context
	 * @param customerID
	 * @return
	 * @throws PayException
	 */
	public Response GetRejectReas(Context context,String customerID)throws PayException
	{
		// Uses the stored baseUrl, not an mBaseUrl argument like the mall methods.
		return PayInterface.GetRejectReas(context, baseUrl, customerID);
	}
	/**
	 * 余额宝赎回接口  余额宝转余额（活钱包） 
	 * @param context
	 * @param customerID 客户ID
	 * @param Pwd 交易密码
	 * @param Money 赎回金额
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response yuebaoaccountin(Context context,String customerID,String Pwd,String Money) throws PayException
	{
		// customerID again fills two PayInterface slots, as in yuebaoaccountout.
		return PayInterface.yuebaoaccountin(context, baseUrl, customerID,customerID, Pwd, Money);
	}
	
	/**
	 * 余额宝（余额到余额宝）   余额（活钱包）转余额宝
	 * @param context
	 * @param customerID 客户ID
	 * @param Pwd 交易密码
	 * @param Money 转入金额
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response yuebaoaccountout(Context context,String customerID,String Pwd,String Money) throws PayException
	{
		// Shares the argument pattern of yuebaoaccountin and differs only in the endpoint.
		return PayInterface.yuebaoaccountout(context, baseUrl, customerID, customerID, Pwd, Money);
	}
	
	/**
	 * 获取余额宝转入转出明细
	 * @param context
	 * @param userAccount 账号ID
	 * @param customerID
	 * @param Count 条数
	 * @param type 0 累计  1 昨日
	 * @param Day 日期 yyyy-MM-dd
	 * @param HistoryDay 历史数据 HistoryDay：天数
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response getyuebaoaccountdetails(Context context,String userAccount,String customerID,String Count,String type,String Day,String HistoryDay) throws PayException
	{
		// Unlike yuebaoaccountin and yuebaoaccountout, userAccount and customerID are separate
		// arguments here, so they may differ.
		return PayInterface.getyuebaoaccountdetails(context, baseUrl, userAccount, customerID, Count, type, Day, HistoryDay);
	}
	/**
	 * 获取指定日期余额宝指定天数（日期）的利率历史记录
	 * @param context
	 * @param userAccount
	 * @param customerID 用户ID
	 * @param Day 日期
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response getyuebaoratehistory(Context context,String userAccount,String customerID,String Day) throws PayException
	{
		// Day is forwarded as a String without formatting.
		return PayInterface.getyuebaoratehistory(context, baseUrl, userAccount, customerID, Day);
	}
	/**
	 * 获取账户余额宝总资产、昨日收益、累计利率最新一天利率、是否显示余额宝信息
	 * @param context
	 * @param userAccount
	 * @param customerID 用户ID
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response yuebaoaccountinfo(Context context,String userAccount,String customerID) throws PayException
	{
		// Both identifiers are sent separately.
		return PayInterface.yuebaoaccountinfo(context, baseUrl, userAccount, customerID);
	}
	
	public com.teltalio.model.response.Response getcustomeractiveinfo(Context context,String userAccount,String customerID) throws PayException
	{
		// Same identifier pair as yuebaoaccountinfo.
		return PayInterface.getcustomeractiveinfo(context, baseUrl, userAccount, customerID);
	}

	public com.teltalio.model.response.Response getactivecustomercheck(Context context,String userAccount,String customerID,String CVV2,String MobilePhone,String OrderID,String VerfyCode,String BankCardFontPhoto,String BankCardBackPhoto,String BankCardNumber,
			String CardDate) throws PayException
	{
		// The nine values after customerID are forwarded in declared order, with the photo Strings
		// before BankCardNumber and CardDate.
		return PayInterface.getactivecustomercheck(context, baseUrl, userAccount, customerID, CVV2, MobilePhone, OrderID, VerfyCode, BankCardFontPhoto, BankCardBackPhoto, BankCardNumber, CardDate);
	}
	
	public com.teltalio.model.response.Response getbankcardauthentication(Context context,String userAccount,String customerID,String CVV2,String MobilePhone,String OrderID,String UserName,String UserIDs,
			String BankCardNumber,String CardDate,String VerfyCode,String BankCardFontPhoto,String BankCardBackPhoto) throws PayException
	{
		// The order is kept exactly, but it differs from getactivecustomercheck: here VerfyCode
		// follows CardDate.
		return PayInterface.getbankcardauthentication(context, baseUrl, userAccount, customerID, CVV2, MobilePhone, OrderID, UserName, UserIDs, BankCardNumber, CardDate, VerfyCode, BankCardFontPhoto, BankCardBackPhoto);
	}
	
	public Response getBankcardAuthenticationList(Context context,String userAccount,String customerID,String pageIndex,String pageCount) throws PayException
	{
		// Paging is passed as Strings, and the return type is the http package Response.
		return PayInterface.getBankcardAuthenticationList(context, baseUrl, userAccount, customerID, pageIndex, pageCount);
	}
	public AccountRecharge startAccountRecharge(Context context,ViewGroup contentView,String customerName,String userAccount,String pid,String amount,String ksn,String deviceModel,String dealName,String flowId, BaseUiListener listener){
    	
		// The argument order is rearranged: AccountRecharge gets userAccount before customerName,
		// then an empty string, and deviceModel before ksn. For example, (ctx, v, name, acct, pid,
		// amt, k, dm, ...) becomes (ctx, baseUrl, v, acct, name, "", pid, amt, dm, k, ...).
		return new AccountRecharge(context, baseUrl, contentView, userAccount,customerName,"", pid, amount, deviceModel, ksn, dealName, flowId, listener);
	
	}
	
	public QueryCardBalance startQueryCardBanalce(Context context,ViewGroup contentView,String customerName,String userAccount,String pid,String ksn,String deviceModel,String dealName,String flowId, BaseUiListener listener){
    	
		// Follows the same rearrangement as startAccountRecharge but has no amount: userAccount
		// comes before customerName, and deviceModel before ksn.
		return new QueryCardBalance(context, baseUrl, contentView, userAccount,customerName,"", pid, deviceModel, ksn, dealName, flowId, listener);
	
	}
	
	public com.teltalio.model.response.Response getverfycode(Context context,String userAccount,String customerID,String MobilePhone) throws PayException {
		// MobilePhone follows the two identifiers.
		return PayInterface.getverfycode(context, baseUrl, userAccount, customerID, MobilePhone);
	}
	
	/**
	 * 
	 * 用绑卡充值请求那的接口，获取接口返回的数据， url:查询的地址，processString:查询参数
	 * 
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response requestProcess(Context context, String url,
			String customerID, String pid, String processString)
			throws PayException {
		// Static, so no instance is needed, and the address comes from the url argument rather
		// than baseUrl.
		return PayInterface.requestProcess(context, url, customerID, pid, processString);
	}
	public BindCardRecharge startBindCardRecharge(Context context,
			ViewGroup contentView, String customerName, String userAccount,
			String pid, String amount, BaseUiListener listener) {
		// Unlike the other two start methods, BindCardRecharge receives no baseUrl. It gets
		// userAccount before customerName, followed by an empty string.
		return new BindCardRecharge(context, contentView, userAccount, customerName, "", pid, amount, listener);
	}
	/**
	 * 启动密码对话框
	 * @param context
	 * @param userAccount
	 * @return
	 */
	public BaseView getInputPayPasswd(Context context,String userAccount,BaseViewListener listener){
		// The listener is set before init is called, so it is already attached while init runs.
		// The returned object is typed as BaseView.
		InputPayPasswd mBaseView = new InputPayPasswd(context, userAccount);
		mBaseView.setBaseViewListener(listener);
		mBaseView.init();
		return mBaseView;
	}
	
	public BaseView getSignView(Context context, BaseViewListener listener) {
		// Same setup order as getInputPayPasswd, except that Sign is built from the Context alone.
		Sign mBaseView= new Sign(context);
		mBaseView.setBaseViewListener(listener);
		mBaseView.init();
		return mBaseView;
	}
}
