package com.teltalio.payplugin;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.teltalio.pay.http.BigPosPayInterface;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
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

public class BigPosPayManager {
	private final String TAG = "BigPosPayManager";
	/**
	 * Server root passed to every BigPosPayInterface call that has no explicit server path. It is
	 * set by the constructor and by setUrl, and it is never checked for null here.
	 */
	private String baseUrl;
	/**
	 * 获取HS 定义单号信息
	 * @param context
	 * @param UserAccount
	 * @param DealTime
	 * @param FlowId
	 * @return
	 */
	public Response getHsRequestOrderInfo(Context context, String UserAccount, String DealTime,String FlowId) throws PayException{
		// A thin pass-through. Any failure reaches the caller as a PayException from the
		// interface.
		return BigPosPayInterface.getHsRequestOrderInfo(context, baseUrl, UserAccount, DealTime, FlowId);
	}
	/**
	 * HS kek 签到 
	 * @param context
	 * @param UserAccount
	 * @throws PayException
	 */
	public void signIn(Context context, String UserAccount) throws PayException{
		// Returns nothing. Success means no PayException was thrown.
		BigPosPayInterface.signIn(context, baseUrl, UserAccount);
	}
	
	/**
	 * 获取产品的当前版本
	 * 
	 * @param context
	 * @param customerID
	 * @return
	 */
	public static String getCustomerProductVersion(Context context,String customerID){
		return BigPosPayInterface.getCustomerProductVersion(context, customerID);
	}
	/**
	 * 设置主服务的Url
	 * @param baseUrl
	 */
	public void setUrl(String baseUrl){
		this.baseUrl = baseUrl;
	}
	
	/**
	 * @param baseUrl
	 */
	public BigPosPayManager(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Shared instance that getInstance creates lazily. It stays null until the first getInstance
	 * call.
	 */
	private static BigPosPayManager instance= null;
	
	/**
	 * Creates the shared manager on the first call only. Later calls return that same instance and
	 * ignore their url argument, so use setUrl to point it elsewhere. This method does no locking.
	 */
	public static BigPosPayManager getInstance(String url){
		if( instance == null ){
			instance = new BigPosPayManager( url );
		}
		return instance;
	}
	
	/**
	 * @param context
	 * @param userAccount
	 * @param password
	 * @return
	 * @throws PayException
	 */
	public Response login(Context context, String userAccount, String password)
			throws PayException {
		return BigPosPayInterface.login(context, baseUrl, userAccount,password);
	}
	
	
	/**
	 * Returns the model Response type, not the http Response that most methods here return.
	 */
	public com.teltalio.model.response.Response getProductList( Context context , String userAccount ,String productCode ,String menuCode )
			throws PayException{
		return BigPosPayInterface.getProductList(context, baseUrl, userAccount, productCode, menuCode);
	}
	
	/**
	 * 银行卡进行充值
	 * 
	 * @param context
	 * @param userAccount
	 * @param pid
	 * @param passwd
	 * @param amount
	 * @param data
	 * @param payOrderNumber
	 * @return
	 * @throws PayException
	 */
	public Response rechargeAcountByBankCard(Context context, String userAccount, String pid,String passwd, String amount, Bundle data,String payOrderNumber) throws PayException{
		// Argument order matches the interface one to one, with baseUrl inserted after context.
		return BigPosPayInterface.rechargeAccountByBankCard(context, baseUrl, userAccount, pid, passwd, amount, data, payOrderNumber);
	}
	/**
	 * 购买商品
	 * 
	 * @param context
	 * @param userAccount
	 * @param target
	 * @param PID
	 * @param amount
	 * @param payPasswd
	 * @return
	 * @throws PayException
	 */
	public Response buyProduct(Context context, String userAccount,String target, String PID, int amount,String payPasswd) throws PayException{
		// The interface takes payPasswd right after userAccount, ahead of target and PID. The
		// amount stays an int here, while the recharge and deposit methods pass amounts as
		// strings.
		return BigPosPayInterface.buyProduct(context, baseUrl,userAccount, payPasswd, target, PID, amount);
	}
	/**
	 * 获取账户余额
	 * 
	 * @param context
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public Response getAccountBalance(Context context, String userAccount) throws PayException{
		return BigPosPayInterface.queryAccountBalance(context, baseUrl, userAccount);
	}
	
	
	/**
	 * 获取卡余额
	 * 
	 * @param context
	 * @param userAccount
	 * @param pid
	 * @param payPasswd
	 * @param data
	 * @return
	 * @throws PayException
	 */
	public Response getCardBalance(Context context, String userAccount,
			String pid, String payPasswd, Bundle data) throws PayException{
		return BigPosPayInterface.queryBankCardBalance(context, baseUrl, userAccount, pid, payPasswd, data);
	}
	
	/**
	 * 修改登录密码
	 * 
	 * @param context
	 * @param account
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws PayException
	 */
	public Response modifyLoginPasswd(Context context, String account,
			String oldPassword, String newPassword) throws PayException{
		return BigPosPayInterface.modifyLoginPasswd(context, baseUrl, account,oldPassword, newPassword);
	}
	
	/**
	 * 修改支付密码
	 * 
	 * @param context
	 * @param userAccount
	 * @param oldPayPasswd
	 * @param newPayPasswd
	 * @return
	 * @throws PayException
	 */
	public Response modifyPayPasswd(Context context, String userAccount,
			String oldPayPasswd, String newPayPasswd) throws PayException{
		return BigPosPayInterface.modifyPayPasswd(context, baseUrl, userAccount,oldPayPasswd, newPayPasswd);
	}
	
	/**
	 * 提现
	 * @param context
	 * @param account
	 * @param pid
	 * @param payPasswd
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public Response deposit(Context context,String account,String pid,String payPasswd ,String money) throws PayException{
		// The interface takes the pay password before pid, the reverse of this method's
		// parameters. Keep the swap if either signature changes.
		return BigPosPayInterface.deposit(context, baseUrl, account, payPasswd, pid, money);
	}
	
	/**
	 * 订单查询结果
	 * 
	 * @param context
	 * @param userAccount
	 * @param type
	 * @param beginTime
	 * @param endTime
	 * @param page
	 * @param count
	 * @return
	 * @throws PayException
	 */
	public Response getOrderList(Context context, String userAccount,
			String type, String beginTime, String endTime, int page,int count) throws PayException{
		// Page and count are plain ints, forwarded without range checks.
		return BigPosPayInterface.getOrderList(context, baseUrl, userAccount, type, beginTime, endTime, page, count);
	}
	
	/**
	 * 查询票务订单列表
	 * @param context
	 * @param account
	 * @param code
	 * @param beginTime
	 * @param endTime
	 * @param page
	 * @param maxRowCount
	 * @return
	 * @throws PayException
	 */
	public Response getTicketOrderList(Context context, String account,String code,String beginTime,String endTime ,int page ,int maxRowCount) throws PayException{
		// Paging is forwarded as given.
		return BigPosPayInterface.getTicketOrderList(context, baseUrl, account, code, beginTime, endTime, page, maxRowCount);
	}
	
	
	/**
	 * 查询提现银行卡
	 * @param context
	 * @param account
	 * @return
	 * @throws PayException
	 */
	public Response getDepositBankcard(Context context, String account) throws PayException{
		return BigPosPayInterface.getDepositBankcard(context, baseUrl, account);
	}
	
	
	/**
	 * 查询账户流水
	 * @param context
	 * @param userAccount
	 * @param type
	 * @param page
	 * @param maxRowCount
	 * @return
	 * @throws PayException
	 */
	public Response getAccountFlowList(Context context, String userAccount,String type,int page ,int maxRowCount) throws PayException{
		// Paging is forwarded as given.
		return BigPosPayInterface.getAccountFlowList(context, baseUrl, userAccount,type, page, maxRowCount);
	}
	
	/**
	 * 消息推送
	 * @param context
	 * @param account
	 * @param type
	 * @param lastedTime
	 * @param page
	 * @param maxRowCount
	 * @return
	 * @throws PayException
	 */
	public Response getMessage(Context context ,String account ,String type ,String lastedTime , int page ,int maxRowCount) throws PayException{
		// lastedTime is passed as a string in whatever format the caller supplies.
		return BigPosPayInterface.getMessage(context, baseUrl, account, type, lastedTime, page, maxRowCount);
	}
	
	/**
	 * 流水冲正
	 * @param context
	 * @param account
	 * @param flowId
	 * @return
	 * @throws PayException
	 */
	public Response reverse(Context context , String account ,String flowId) throws PayException{
		// Reverses the flow entry identified by flowId for this account.
		return BigPosPayInterface.reverse(context, baseUrl, account, flowId);
	}
	
	/**
	 * 获取系统配置
	 */
	public Response getSystemConfig(Context context) throws PayException{
		return BigPosPayInterface.getSystemConfig(context, baseUrl);
	}
	
	/**
	 * 绑定银行卡充值
	 * 
	 * @param context
	 * @param account
	 * @param pid
	 * @param ksn
	 * @param password
	 * @param track2
	 * @param track3
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	public Response rechargeAcountByBindCard(Context context, String account,
			String pid, String ksn,String password, String track2,String track3, String amount)
			throws PayException{
		// Card track data and ksn are passed on as given; nothing is checked here.
		return BigPosPayInterface.rechargeAccountByBindCard(context, baseUrl, account, pid, ksn, password,track2, track3, amount);
	}
	
	/**
	 * 按id查询单个订单详情
	 * 
	 * @param context
	 * @param account
	 * @param orderid
	 * @return
	 * @throws PayException
	 */
	public Response getOrderDetail(Context context, String account, String orderid) throws PayException{
		return BigPosPayInterface.getOrderDetail(context, baseUrl, account, orderid);
	}
	
	
	/**
	 * 获取航班列表
	 * 
	 * @param context
	 * @param account
	 * @param pid
	 * @param fromCity
	 * @param toCity
	 * @param time
	 * @param cabinType
	 * @return
	 * @throws PayException
	 */
	public Response getFlights(Context context, String account,String pid,
			String fromCity, String toCity, String time, String cabinType) throws PayException{
		return BigPosPayInterface.getFlights(context, baseUrl, account,pid, fromCity, toCity, time, cabinType);
	}
	
	/**
	 * 飞机票下单
	 * 
	 * @param context
	 * @param account
	 * @return
	 * @throws PayException
	 */
	public Response fligtTicketMakeOrder(Context context, String account,String pid, String flightNo,
			String cabin,String arrAipPort,String arrTerm,Date arrTime,
			String dptAirport,String dptTerm,Date dptTime,
			Date flightDate,String oilFee,String mobile,String policyContent,
			String airportFee,String routes,String passengers ,String officeid,
			String policyId,String price,String isChild,String yprice,String companycode,String companynamebref,
			String mileage,String discount,String planetype,String planetypename,String dptcode,
			String arrcode,String isneedrt,String proxyfee,String pricesource,String deliverprice,
			String policytext) throws PayException{
		// A long positional list that mirrors the interface exactly. Any reordering here would
		// silently swap fields of the same type.
		return BigPosPayInterface.fligtTicketMakeOrder(context, baseUrl,
				account, pid, flightNo, cabin, arrAipPort, arrTerm, arrTime,
				dptAirport, dptTerm, dptTime, flightDate, oilFee, mobile, policyContent, 
				airportFee, routes, passengers, officeid, policyId, price,
				isChild, yprice, companycode, companynamebref, mileage, discount,
				planetype, planetypename, dptcode, arrcode, isneedrt, proxyfee, pricesource, deliverprice,policytext);

	}
	
	public Response fligtTicketPayOrder(Context context, String account, String pid,
			String orderid, String payPasswd) throws PayException{
		return BigPosPayInterface.fligtTicketPayOrder(context, baseUrl, account, pid, orderid, payPasswd);
	}
	
	/**
	 * 获取火车票列表
	 * 
	 * @param context
	 * @param account
	 * @return
	 * @throws PayException
	 */
	public Response getTrainTickets(Context context, String account,String pid,
			String fromStation, String toStation, Date date) throws PayException{
		// The date is passed as a Date object, not a formatted string.
		return BigPosPayInterface.getTrainTickets(context, baseUrl, account, pid, fromStation, toStation, date);
	}
	
	/**
	 * 火车票下单
	 * 
	 * @param context
	 * @param account
	 * @param pid
	 * @return
	 * @throws PayException
	 */
	public Response trainTicketMakeOrder(Context context, String account,
			String pid,String fromCity,Date fromDate,String toCity,Date toDate,Date trafficDate,
			String trafficNumber,String passengers,String contactName,String contactPhone,
			String contactAddress,String contactMail,String seatType,
			String ticketPrice,String money) throws PayException{
		// The same caution applies as for the flight order: many adjacent String and Date
		// parameters are passed by position.
		return BigPosPayInterface.trainTicketMakeOrder(context, baseUrl, account, pid, fromCity	, fromDate, toCity,
				toDate, trafficDate, trafficNumber, passengers, contactName, contactPhone, contactAddress,
				contactMail,seatType,ticketPrice,money);
	}
	
	/**
	 * 火车票支付
	 * 
	 * @param context
	 * @param account
	 * @param orderid
	 * @param payPasswd
	 * @return
	 * @throws PayException
	 */
	public Response trainTicketPayOrder(Context context, String account,
			String orderid, String payPasswd) throws PayException{
		return BigPosPayInterface.trainTicketPayOrder(context,baseUrl, account, orderid, payPasswd);
	}
	
	/**
	 * 订单退票
	 * 
	 * @param context
	 * @param account
	 * @param orderId
	 * @param payPasswd
	 * @return
	 * @throws PayException
	 */
	public Response refundOrder(Context context, String account, String orderId,String payPasswd) throws PayException{
		return BigPosPayInterface.refundOrder(context,baseUrl, account, orderId, payPasswd);
	}
	/**
	 * 
	 * @param context
	 * @param account
	 * @param pid
	 * @param trainCode
	 * @param fromCity
	 * @param toCity
	 * @param trafficDate
	 * @return
	 * @throws PayException
	 */
	public Response getTrainTicket(Context context,  String account,String pid,String trainCode ,String fromCity,
			String toCity, Date trafficDate	) throws PayException{
		// Looks up a single train by its code, forwarded with the date as a Date object.
		return BigPosPayInterface.getTrainTicket(context, baseUrl, account, pid, trainCode,fromCity ,
				toCity, trafficDate);
	}
	
	/**
	 * 上传签名数据
	 * @param context
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response uploadSignData( Context context,String userAccount,String OrderID, byte[] signData ) throws PayException{
		return BigPosPayInterface.uploadSignData(context, baseUrl, userAccount, OrderID, signData);
	}
	
	
	/**
	 * 对支付密码进行加密
	 * @param context
	 * @param userAccount
	 * @param payPasswd
	 * @return
	 */
	public static String onEncrptPayPasswd(Context context,String userAccount , String payPasswd) throws PayException{
		return BigPosPayInterface.onEncryptPasswd(context, userAccount, payPasswd);
	}
	
	/**
	 * 对银行卡密码进行加密
	 * @param context
	 * @param userAccount
	 * @param bankPasswd
	 * @return
	 */
	public static String onEncrptBankPasswd(Context context ,String userAccount , String bankPasswd) throws PayException{
		return BigPosPayInterface.onEncryptBankPasswd(context, userAccount, bankPasswd);
	}
	
	/**
	 * 
	 * @param context
	 * @param userAccount
	 * @param data
	 * @return
	 */
	public static String onEncrptData(Context context, String userAccount,String data) throws PayException{
		return BigPosPayInterface.onEncryptData(context, userAccount, data);
				
	}
	
	/**
	 * 获取交罚的省份
	 */
	public Response getProvinces(Context context ,String account,String productId) throws PayException{
		return BigPosPayInterface.getProvinces(context, baseUrl, account, productId);
	}
	
	/**
	 * 获取交罚的公司
	 */
	public Response getLifeCompanys(Context context,String  account, String productId,String provinceCode, String cityCode) throws PayException{
		return BigPosPayInterface.getLifeCompanys(context, baseUrl, account, productId, provinceCode, cityCode);
	}
	
	/**
	 * 查询生活缴费账单
	 */
	public Response getLifeQueryBills(Context context,String account ,String productId,String lifeCompanyID , String lifeRegist)throws PayException{
		return BigPosPayInterface.getLifeQueryBills(context, baseUrl, account, productId, lifeCompanyID, lifeRegist);
	}
	
	
	/**
	 * 
	 * @param context
	 * @param userAccount
	 * @param pid
	 * @param orderId
	 * @param payPasswd
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public Response getLifePayOrder(Context context,String userAccount,String pid ,String orderId ,String payPasswd,String money ) throws PayException{
		return BigPosPayInterface.getLifePayOrder(context, baseUrl, userAccount, pid, orderId, payPasswd, money);
	}
	
	/**
	 * 快速支付下单
	 */
	public Response fastPaymentMakeOrder(Context context,String userAccount,String pid,String money ) throws PayException{
		// The amount stays a string, as elsewhere in this class.
		return BigPosPayInterface.fastPaymentMakeOrder(context, baseUrl, userAccount, pid, money);
	}
	
	
	
	
	
	
	/**
	 * The photo goes to baseUrl with a type and file suffix, and the listener gets progress.
	 */
	public Response uploadPhoto( Context context,String type, byte[] photoData,String suffix, PayFileUpLoadListener uploadListener ) throws PayException{
		return BigPosPayInterface.uploadPhoto( context, baseUrl, type, photoData, suffix, uploadListener );
	}
	
	
	public Response queryBankName( Context context,String BankID ) throws PayException{
		return BigPosPayInterface.queryBankName(context, baseUrl, BankID);
	}
	
	/**
	 * 卡卡转账下单
	 * @param context
	 * @param account
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	public Response memberConsumeMakeOrder(Context context,String account,String amount) throws PayException{
		// Only the account and amount are sent; the response carries the order.
		return BigPosPayInterface.memberConsumeMakeOrder(context, baseUrl, account, amount);
	}
	
	/**
	 * 查询支付结果
	 * @param context
	 * @param mobile
	 * @param billno
	 * @return
	 * @throws PayException
	 */
	public Response queryMemberConsumeOrder(Context context,String mobile,String billno)throws PayException{
		// Identified by mobile and bill number, not by account.
		return BigPosPayInterface.queryMemberConsumeOrder(context, baseUrl, mobile, billno);
	}
	
	
	/**
	 * 更新订单状态
	 * 
	 * @return
	 * @throws PayException
	 */
	public Response updateMemberConsumeOrderStatus(Context context,String mobile,String billno,String orderstatus) throws PayException{
		// The new status is sent as a raw string.
		return BigPosPayInterface.updateMemberConsumeOrderStatus(context, baseUrl, mobile, billno,orderstatus);
	}
	
	/**
	 * 商户注册
	 * @param context
	 * @param POSSerial
	 * @param CustomerName
	 * @param LoginPasswd
	 * @param LinkMobilePhone
	 * @param IDs
	 * @param PromotionMobilePhone
	 * @param HoldCardPhoto
	 * @param IDPhotoFont
	 * @param IDPhotoBack
	 * @param SalesmanPhoto
	 * @param LegalName
	 * @param LegalIDsStartDate
	 * @param LegalIDsEndDate
	 * @param LegalAdress
	 * @param CheckCode
	 * @param DCode
	 * @return
	 * @throws PayException
	 */
	public Response regist(Context context,String POSSerial,String CustomerName, String LoginPasswd, 
			String LinkMobilePhone, String IDs,String PromotionMobilePhone,String HoldCardPhoto, String IDPhotoFont,
			String IDPhotoBack,String SalesmanPhoto,String LegalName,String LegalIDsStartDate , String LegalIDsEndDate, String LegalAdress,
			String CheckCode,String DCode) throws PayException {
		// Registration fields are passed in declared order to the interface together with baseUrl.
		return BigPosPayInterface.regist(context, baseUrl, POSSerial, CustomerName, LoginPasswd, LinkMobilePhone, IDs, PromotionMobilePhone, HoldCardPhoto, IDPhotoFont, IDPhotoBack, SalesmanPhoto, LegalName, LegalIDsStartDate, LegalIDsEndDate, LegalAdress, CheckCode, DCode);
	}
	
	/**
	 * 绑定银行卡
	 * @param context
	 * @param UserAccount
	 * @param CustomerID
	 * @param BankCardNumber
	 * @param CardHolderName
	 * @param HolderIDs
	 * @param AccountType
	 * @param CardHolderMobilePhone
	 * @param Province
	 * @param City
	 * @param BankName
	 * @param BankAllName
	 * @param FenHangName
	 * @param ZhiHangName
	 * @param TogetherLineNumber
	 * @param BankCardFontPhoto
	 * @param BankCardBackPhoto
	 * @param HoldBankPhoto
	 * @return
	 * @throws PayException
	 */
	public Response bindBankCard(Context context,String UserAccount, String CustomerID, String BankCardNumber,
			String CardHolderName, String HolderIDs, String AccountType,String CardHolderMobilePhone,String Province,
			String City,String BankName,String BankAllName,String FenHangName,String ZhiHangName,
			String TogetherLineNumber,String BankCardFontPhoto,String BankCardBackPhoto,String HoldBankPhoto) throws PayException {
		// Bank card binding is passed straight through; photo arguments are strings, not bytes.
		return BigPosPayInterface.bindBankCard(context, baseUrl, UserAccount, CustomerID, BankCardNumber, CardHolderName,
				HolderIDs, AccountType,CardHolderMobilePhone, Province, City, BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber,
				BankCardFontPhoto, BankCardBackPhoto,HoldBankPhoto);
	}
	
	/**
	 * 更新用户基本信息
	 */
	public Response updateCustomerInfo(Context context,String UserAccount, String CustomerID, String CustomerName,
			String LegalName, String ContactPhone, String LegalIDs, String LegalIDsStart,String LegalIDsEnd, String LegalAddress, String HoldCardPhoto,
			String IDPhotoFont, String IDPhotoBack, String SalesmanPhoto, String BankCardNumber, String CardHolderName, String HolderIDs, String AccountType, String CardHolderMobilePhone,
			String Province, String City, String BankName, String BankAllName, String FenHangName, String ZhiHangName, String TogetherLineNumber,
			String BankCardFontPhoto, String BankCardBackPhoto,String BankCardHoldPhoto) throws PayException {
		// The full customer profile, including bank card data, goes in one call, positionally.
		return BigPosPayInterface.updateCustomerInfo(context, baseUrl, UserAccount, CustomerID, CustomerName, LegalName, ContactPhone, LegalIDs,
				LegalIDsStart, LegalIDsEnd, LegalAddress, HoldCardPhoto, IDPhotoFont, IDPhotoBack, SalesmanPhoto,
				BankCardNumber, CardHolderName, HolderIDs, AccountType,CardHolderMobilePhone,Province, City,
				BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber,
				BankCardFontPhoto, BankCardBackPhoto,BankCardHoldPhoto);
	}
	
	/**
	 * 查询用户返佣信息
	 * @param context
	 * @param UserAccount
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public Response getCreditInfo(Context context,String UserAccount, String CustomerID) throws PayException {
		return BigPosPayInterface.getCreditInfo(context, baseUrl, UserAccount, CustomerID);
	}
	
	/**
	 * 获取银行列表
	 * 
	 * @param context
	 * @return
	 * @throws PayException
	 */
	public Response getBanks(Context context) throws PayException{
		return BigPosPayInterface.getBanks(context, baseUrl);
	}
	
	
	/**
	 * 获取下级列表
	 * @param context
	 * @param Account
	 * @return
	 * @throws PayException
	 */
	public Response getCustomers(Context context,String Account) throws PayException{
		return BigPosPayInterface.getCustomers(context, baseUrl, Account);
	}
	
	/**
	 * 为下级用户升级
	 * @param context
	 * @param Account
	 * @return
	 * @throws PayException
	 */
	public Response activeCustomer(Context context,String Account) throws PayException{
		return BigPosPayInterface.activeCustomer(context, baseUrl, Account);
	}
	
	/**
	 * 获取充值和提现协议
	 */
	public Response getAgreement(Context context,String Account) throws PayException{
		return BigPosPayInterface.getAgreement(context, baseUrl, Account);
	}
	
	/**
	 * 获取所有加盟商户类型
	 * @param context
	 * @param TempURL
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public Response getalljoincustomertype(Context context,String TempURL, String CustomerID) throws PayException{
		// Uses the caller's TempURL rather than baseUrl. All mall methods from here on send their
		// requests to the URL they are given.
		return BigPosPayInterface.getalljoincustomertype( context,  TempURL , CustomerID);
	}
	
	
	/**//****************************** ***商城接口***** ********************************************************/
	
	/**
	 * 商城注册
	 * @param context
	 * @param UserAccount
	 * @param shopsname
	 * @param TypeID
	 * @param Prov
	 * @param City
	 * @param Area
	 * @param Street
	 * @param AddressDetail
	 * @param Longitude
	 * @param Latitude
	 * @param TempURL
	 * @param SerialNumber
	 * @return
	 * @throws PayException
	 */
	public Response mallRegist(Context context, String TempURL , String UserAccount , String shopsname , String TypeID , String Prov ,
			String City, String Area ,String Street , String AddressDetail , String Longitude , String Latitude , byte[] SerialNumber) throws PayException{
		// Mall registration uses TempURL. SerialNumber is raw bytes, unlike the other string
		// fields.
		return BigPosPayInterface.mallRegist(context, TempURL, UserAccount, shopsname, TypeID, Prov, City, Area, Street, AddressDetail, Longitude, Latitude, SerialNumber);
	}
	
	
	/**
	 * 商城新增商品
	 * @param context
	 * @param UserAccount
	 * @param ProductName
	 * @param PType
	 * @param ExpressCost
	 * @param ExpressAmount
	 * @param Price
	 * @param Unit
	 * @param StorageCount
	 * @param ShowPhotoesNames
	 * @param IntroPhotoesNames
	 * @param FacePhoto
	 * @param Description
	 * @param TempURL
	 * @param Details
	 * @return
	 * @throws PayException
	 */
	public Response addmallproduct(Context context, String TempURL, String UserAccount , String ProductName , String PType , String ExpressCost , String ExpressAmount,
			String Price ,String Unit , String StorageCount , String ShowPhotoesNames , String IntroPhotoesNames , String FacePhoto , String Description,String Details) throws PayException{
		// Details is the only field here that Updatemallproduct does not take.
		return BigPosPayInterface.addmallproduct(context, TempURL, UserAccount, ProductName, PType, ExpressCost, ExpressAmount, Price, Unit, StorageCount, ShowPhotoesNames, IntroPhotoesNames, FacePhoto, Description, Details);
	}
	
	/**
	 * 更新商品
	 * @param context
	 * @param UserAccount
	 * @param ProductName
	 * @param PType
	 * @param ExpressCost
	 * @param ExpressAmount
	 * @param Price
	 * @param Unit
	 * @param StorageCount
	 * @param ShowPhotoesNames
	 * @param IntroPhotoesNames
	 * @param FacePhoto
	 * @param Description
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response Updatemallproduct(Context context, String TempURL, String UserAccount , String ProductName , String PType , String ExpressCost , String ExpressAmount,
			String Price ,String Unit , String StorageCount , String ShowPhotoesNames , String IntroPhotoesNames , String FacePhoto , String Description) throws PayException{
		// The same fields as addmallproduct without Details, sent to TempURL.
		return BigPosPayInterface.Updatemallproduct(context, TempURL, UserAccount, ProductName, PType, ExpressCost, ExpressAmount, Price, Unit, StorageCount, ShowPhotoesNames, IntroPhotoesNames, FacePhoto, Description);
	}
	
	/**
	 * 提交商品审核
	 * @param context
	 * @param UserAccount
	 * @param ProductID
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response sentreview(Context context, String TempURL, String UserAccount , String ProductID) throws PayException{
		return BigPosPayInterface.sentreview(context, TempURL, UserAccount, ProductID);
	}
	
	/**
	 * 商品上架
	 * @param context
	 * @param UserAccount
	 * @param ProductID
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response productshelves(Context context, String TempURL, String UserAccount , String ProductID) throws PayException{
		return BigPosPayInterface.productshelves(context, TempURL, UserAccount, ProductID);
	}
	
	
	/**
	 * 商品下架
	 * @param context
	 * @param UserAccount
	 * @param ProductID
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response producttakeshelves(Context context, String TempURL, String UserAccount , String ProductID) throws PayException{
		return BigPosPayInterface.producttakeshelves(context, TempURL, UserAccount, ProductID);
	}
	
	/**
	 * 后台详解详情
	 * @param context
	 * @param UserAccount
	 * @param ProductID
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response productdetial2customer(Context context, String TempURL, String UserAccount , String ProductID) throws PayException{
		return BigPosPayInterface.productdetial2customer(context, TempURL, UserAccount, ProductID);
	}
	
	/**
	 * 商品入库
	 * @param context
	 * @param UserAccount
	 * @param ProductID
	 * @param DetailPID
	 * @param Count
	 * @param Status
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response addproductstorage(Context context, String TempURL, String UserAccount, String ProductID , String DetailPID ,String Count , String Status) throws PayException{
		return BigPosPayInterface.addproductstorage(context, TempURL, UserAccount, ProductID, DetailPID, Count, Status);
	}
	
	
	/**
	 * 获取商品分类列表
	 * @param context
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response getProductClassity(Context context, String TempURL) throws PayException{
		return BigPosPayInterface.getProductClassity(context, TempURL);
	}
	
	/**
	 * 规格模板增加
	 * @param context
	 * @param UserAccount
	 * @param TemplateName
	 * @param Speces
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response addspectemplate(Context context, String TempURL, String UserAccount , String TemplateName , String Speces) throws PayException{
		return BigPosPayInterface.addspectemplate(context, TempURL, UserAccount, TemplateName, Speces);
	}
	
	
	/**
	 * 规格模板更新
	 * @param context
	 * @param UserAccount
	 * @param TemplateID
	 * @param TemplateName
	 * @param Speces
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response updatespectemplate(Context context, String TempURL, String UserAccount , String TemplateID ,String TemplateName , String Speces) throws PayException{
		return BigPosPayInterface.updatespectemplate(context, TempURL, UserAccount, TemplateID, TemplateName, Speces);
	}
	
	/**
	 * 商户绑定的规格模板
	 * @param context
	 * @param UserAccount
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response getcustomerspectemplate(Context context, String TempURL, String UserAccount) throws PayException{
		return BigPosPayInterface.getcustomerspectemplate(context, TempURL, UserAccount);
	}
	
	/**
	 * 设置商户条件包邮
	 * @param context
	 * @param UserAccount
	 * @param Condition
	 * @param Ispost
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response updatecustomerpostage(Context context, String TempURL, String UserAccount, String Condition , String Ispost) throws PayException{
		return BigPosPayInterface.updatecustomerpostage(context, TempURL, UserAccount, Condition, Ispost);
	}
	
	/**
	 * 获取商家信息
	 * @param context
	 * @param UserAccount
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public Response getcustomerinfo(Context context, String TempURL, String UserAccount) throws PayException{
		return BigPosPayInterface.getcustomerinfo(context, TempURL, UserAccount);
	}
	
	/**
	 * 获取商家的商品列表
	 * @param context
	 * @param TempURL
	 * @param UserAccount
	 * @param Status
	 * @param PageSize
	 * @param PageIndex
	 * @param SortType
	 * @param QueryCond
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response cproductlist(Context context, String TempURL, String UserAccount,String Status, String PageSize,String PageIndex, String SortType,String QueryCond) throws PayException{
		// Unlike the calls above, this builds a new MallApi for each call, bound to TempURL. It
		// returns the model Response type, not the http one.
		return new MallApi(context, TempURL).cproductlist(UserAccount, Status, PageSize, PageIndex, SortType, QueryCond);
	}
	
	/**
	 * 获取公众号
	 * @param context
	 * @param TempURL
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response getWXurl(Context context, String TempURL) throws PayException{
		// A new MallApi is created for each request; no client is kept between calls.
		return new MallApi(context, TempURL).getWXurl();
	}
	
	/**
	 * 商家图片
	 * @param context
	 * @param TempURL
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response getcustomerphotoes(Context context, String TempURL, String CustomerID) throws PayException{
		return new MallApi(context, TempURL).getcustomerphotoes(CustomerID);
	}
	/**
	 * 上传图片
	 * @param context
	 * @param TempURL
	 * @param CustomerID
	 * @param PhotoName
	 * @param IsFaceImg 图片排序
	 * @param PhotoBuffer
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response updatePhoto(Context context, String TempURL, String CustomerID, String PhotoName,String IsFaceImg, byte[] PhotoBuffer) throws PayException{
		// IsFaceImg carries the picture's sort order, as its parameter note says, and is passed
		// through as a string.
		return new MallApi(context, TempURL).updatePhoto(CustomerID, PhotoName, IsFaceImg, PhotoBuffer);
	}
	
	/**
	 * 删除商家图片
	 * @param context
	 * @param TempURL
	 * @param CustomerID
	 * @param PhotoName
	 * @return
	 * @throws PayException
	 */
	public com.teltalio.model.response.Response delcustomerphoto(Context context, String TempURL, String CustomerID, String PhotoName) throws PayException{
		return new MallApi(context, TempURL).delcustomerphoto(CustomerID, PhotoName);
	}

	
	
	
	/**
	 * 上传文件
	 * @param context
	 * @param serverPath
	 * @param accountNumber
	 * @param bytes
	 * @param type
	 * @param listener
	 * @return
	 * @throws PayException
	 */
	public Response UploadFile(Context context, String serverPath, String accountNumber, byte[] bytes, String type, PayFileUpLoadListener listener) throws PayException {
	    	// The server path comes from the caller, not from baseUrl. Progress is reported
	    	// through the listener.
	    	return BigPosPayInterface.UploadFile(context, serverPath, accountNumber, bytes, type, listener);
	}
	
	/**
	 * 上传文件
	 * @param context
	 * @param serverPath
	 * @param accountNumber
	 * @param bytes
	 * @param type
	 * @param listener
	 * @return
	 * @throws PayException
	 */
	public Response UploadFacePhotoFile(Context context, String serverPath, String accountNumber, byte[] bytes, String type, PayFileUpLoadListener listener) throws PayException {
	    	// The same argument shape as UploadFile, routed to the interface's face photo upload.
	    	return BigPosPayInterface.UploadFacePhotoFile(context, serverPath, accountNumber, bytes, type, listener);
	}
	
	/**
	 * 修改营业时间
	 * @param context
	 * @param serverPath
	 * @param customerid
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws PayException
	 */
	public Response UpdateBusinessHourCustomerID(Context context, String serverPath, String customerid, String startTime, String endTime) throws PayException {
	    	// Goes to the caller's serverPath, not to baseUrl.
	    	return BigPosPayInterface.UpdateBusinessHourCustomerID(context, serverPath, customerid, startTime, endTime);
	}
	
	/**
	 * 修改地址经纬度
	 * @param context
	 * @param serverPath
	 * @param customerid
	 * @param shengID
	 * @param shiID
	 * @param xianID
	 * @param stateID
	 * @param address
	 * @param longitude
	 * @param latitude
	 * @return
	 * @throws PayException
	 */
	public Response updateCustomerAddress(Context context, String serverPath, String customerid, String shengID, String shiID, String xianID,String stateID, String address,String longitude,String latitude) throws PayException{
		// Region IDs, address and coordinates are all passed as strings, in the order the
		// interface expects.
		return BigPosPayInterface.updateCustomerAddress(context, serverPath, customerid, shengID, shiID, xianID, stateID,address,longitude,latitude);
	}
	
	/**
	 * 修改营业时间,修改地址经纬度成同一个接口
	 * @param context
	 * @param serverPath
	 * @param userAccount
	 * @param keyType
	 * @param keyValue
	 * @return
	 * @throws PayException
	 */
	public Response updatecustomerinfo(Context context, String serverPath, String userAccount, int keyType, String keyValue) throws PayException{
		// One call covers both business hours and address. keyType selects which field keyValue
		// replaces.
		return BigPosPayInterface.updatecustomerinfo(context, serverPath, userAccount, keyType, keyValue);
	}
	
	
	
	/**
	 * 短信模块
	 * @param context
	 * @param serverPath
	 * @param phoneNumber
	 * @param dCode
	 * @param dType
	 * @return
	 * @throws PayException
	 */
	public Response CheckActCode(Context context, String serverPath, String phoneNumber, String dCode ,String dType) throws PayException{
		// Only the phone number and code are sent. The dType argument does not reach the interface
		// call.
		return BigPosPayInterface.CheckActCode(context, serverPath, phoneNumber, dCode);
	}
	/**
	 * Sends the customer ID to the service at the instance's base URL and returns the reject
	 * reason unchanged.
	 */
	public Response GetRejectReas(Context context,String customerID) throws PayException{
		return BigPosPayInterface.GetRejectReas(context,baseUrl,customerID);
	}
	
	/**
	 * Builds the account recharge view against baseUrl. The two string slots given as "" are
	 * passed empty on purpose, and payOrderNumber is not forwarded. The customerName and account
	 * arguments swap places in the constructor call, with account first.
	 */
	public AccountRecharge startAccountRecharge(final Context context,//上下文
									   ViewGroup contentView,//显示的父试图
									   String customerName,//交易发起招商名称
									   String account, // 账号
									   String pid,//产品ID
									   String amount, // 要充值的金额
									   String ksn, // 签名ksn kek密钥
									   String deviceModel,// 手机型号
									   String dealName, // 发起对方的名字
									   BaseUiListener listener,
									   String payOrderNumber // 支付订单号
									   ){
		// The order is account then customerName, which differs from this method's own parameter
		// order. Check the AccountRecharge signature before changing it.
		return new AccountRecharge(context, baseUrl, contentView, account, customerName, "", pid, amount, deviceModel, ksn, dealName, "", listener);
	}
	
	/**
	 * Builds the card balance query view against baseUrl, with the same empty string slots and the
	 * same account-before-customerName order as startAccountRecharge.
	 */
	public QueryCardBalance startQueryCardBanalce(final Context context,//上下文
									   ViewGroup contentView,//显示的父试图
									   String customerName,//交易发起招商名称
									   String account, // 账号
									   String pid,//产品ID
									   String ksn, // 签名ksn kek密钥
									   String deviceModel,// 手机型号
									   String dealName, // 发起对方的名字
									   BaseUiListener listener){
		return new QueryCardBalance(context, baseUrl, contentView, account, customerName, "", pid, deviceModel, ksn, dealName, "", listener);
	}
	
	
	/**
	 * This view takes no base URL and no device or ksn data, only the account, name, product,
	 * amount and listener.
	 */
	public BindCardRecharge startBindCardRecharge(Context context,//上下文
			ViewGroup contentView,//显示的父试图
			String customerName,//交易发起招商名称
			String account, // 账号
			String pid,//产品ID
			String amount, //money
			BaseUiListener listener) {
		return new BindCardRecharge(context,contentView,account,customerName,"",pid,amount,listener);
	}
	
	/**
	 * The listener is set before init. Callers get a view that is already initialised and should
	 * not call init again.
	 */
	public BaseView getInputPayPasswd(Context context,String account,BaseViewListener listener){
		InputPayPasswd mBaseView = new InputPayPasswd(context,account);
		mBaseView.setBaseViewListener(listener);
		mBaseView.init();
		return mBaseView;
	}
	
	/**
	 * Same sequence as getInputPayPasswd: create the view, attach the listener, then init.
	 */
	public BaseView getSignView(Context context,BaseViewListener listener){
		Sign mBaseView = new Sign(context);
		mBaseView.setBaseViewListener(listener);
		mBaseView.init();
		return mBaseView;
	}
	

}
