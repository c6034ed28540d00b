package com.teltalio.pay.http;

import android.content.Context;
import android.os.Bundle;

import com.teltalio.bean.BeanListener;

import java.util.Date;

/**
 * 支付系统接口类
 */
public class PayInterface {



	/**
	 * 获取结算详情
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
     * @param CustomerID
     * @param SettleDate
     * @return
     * @throws PayException
     */
	public static Response getsettledetail(Context context,String serverUrl, String CustomerID, String SettleDate) throws PayException
	{
		// Every method in this class builds a new Pay per call. No Pay instance or state outlives
		// a single request in this class.
		return new Pay(context, serverUrl).getsettledetail(CustomerID,SettleDate);
	}

	/**
	 * 更新协议跳转Activity
	 * @param context 方法运行的上下文环境
	 * @param serverUrl 方法调用所使用的服务器地址
	 * @param listener 更新协议结果监听器
	 */
	public static void regsitAgreement(Context context, String serverUrl, BeanListener listener)
	{
		// Returns nothing. The result reaches the caller only through listener.
		new Pay(context, serverUrl).regsitAgreement(listener);
	}

	/**
	 *  查询指定第三方登录方式
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param ThiredUserID
	 * @param ThiredType
	 * @return
	 * @throws PayException
	 */
	public static Response querySingleThirdParty(Context context, String serverUrl, String ThiredUserID, String ThiredType) throws PayException
	{
		return new Pay(context, serverUrl).querySingleThirdParty(ThiredUserID,ThiredType);
	}

	/**
	 *  解除第三方关联
	 * @param context  方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param CustomerID
	 * @param source
	 * @param ThirdUserID
	 * @return
	 * @throws PayException
	 */
	public static Response unRelation(Context context, String serverUrl, String CustomerID, String source, String ThirdUserID) throws PayException
	{
		return new Pay(context, serverUrl).unRelation(CustomerID,source,ThirdUserID);
	}

	/**
	 * 第三方关联-手机验证码发送
	 * @param context 方法运行的上下文环境
	 * @param serverUrl 方法调用所使用的服务器地址
	 * @param CustomerID
	 * @param phone
	 * @return
	 * @throws PayException
	 */
	public static Response relationSendSmscode(Context context, String serverUrl, String CustomerID, String phone) throws PayException
	{
		return new Pay(context, serverUrl).relationSendSmscode(CustomerID,phone);
	}

	/**
	 * 第三方授权关联
	 * @param context
	 * @param serverUrl
	 * @param appid
	 * @param source
	 * @param Authcode
	 * @param CustomerID
	 * @param phone
	 * @param phonecode
	 * @param promotionID
	 * @return
	 * @throws PayException
	 */
	public static Response bindRelation(Context context, String serverUrl, String appid, String source, String Authcode, String CustomerID, String phone, String phonecode, String promotionID) throws PayException
	{
		return new Pay(context, serverUrl).bindRelation(appid,source,Authcode,CustomerID,phone,phonecode,promotionID);
	}

	/**
	 *  获取第三方授权配置信息
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param source
	 * @return
	 * @throws PayException
	 */
	public static Response getAuthConfig(Context context, String serverUrl, String CustomerID, String source) throws PayException
	{
		return new Pay(context, serverUrl).getAuthConfig(CustomerID,source);
	}

	/**
	 *  查询第三方关联关系
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param source
	 * @return
	 * @throws PayException
	 */
	public static Response queryRelation(Context context, String serverUrl, String CustomerID, String source) throws PayException
	{
		return new Pay(context, serverUrl).queryRelation(CustomerID,source);
	}

	/**
	 *  获取状态配置信息
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param Pid
	 * @return
	 * @throws PayException
	 */
	public static Response  getMainScanConfig(Context context, String serverUrl, String CustomerID, String Pid) throws PayException
	{
		return new Pay(context, serverUrl).getMainScanConfig(CustomerID,Pid);
	}
	/**
	 * 二维码支付获取验证码
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param Phone
	 * @return
	 * @throws PayException
	 */
	public static Response qcodepaysendsms(Context context,String serverUrl,String CustomerID,String Phone)throws PayException
	{
		return new Pay(context, serverUrl).qcodepaysendsms(CustomerID,Phone);
	}

	/**
	 *验证二维码支付验证码
	 * @param context
	 * @param serverUrl
	 * @param Phone
	 * @param Amount
	 * @param CustomerID
	 * @param PromotionID
	 * @param code
	 * @param Pid
	 * @return
	 * @throws PayException
	 */
	public static Response verifyqcodepaycode(Context context,String serverUrl,String Phone,String Amount,String CustomerID,String PromotionID,String code,String Pid) throws PayException
	{
		return new Pay(context, serverUrl).verifyqcodepaycode(Phone,Amount,CustomerID,PromotionID,code,Pid);
	}

	/**
	 * 付款码支付
	 * @param context
	 * @param serverUrl
	 * @param Phone
	 * @param Amount
	 * @param CustomerID
	 * @param Pid
	 * @return
	 * @throws PayException
	 */
	public static Response memberpay(Context context, String serverUrl, String Phone , String Amount, String CustomerID, String Pid) throws PayException
	{
		return new Pay(context, serverUrl).memberpay(Phone,Amount,CustomerID,Pid);
	}

	/**
	 *  广告月度汇总报告
	 * @param context
	 * @param serverUrl
	 * @param PromotionID
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response getPromotionReport(Context context, String serverUrl, String PromotionID, String Date) throws PayException
	{
		return new Pay(context, serverUrl).getPromotionReport(PromotionID,Date);
	}

	/**
	 *  广告月度新增推荐会员汇总
	 * @param context
	 * @param serverUrl
	 * @param PromotionID
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response getPromotionMemberReport(Context context, String serverUrl, String PromotionID, String Date) throws PayException
	{
		return new Pay(context, serverUrl).getPromotionMemberReport(PromotionID,Date);
	}

	/**
	 *  广告月度新增利润汇总
	 * @param context
	 * @param serverUrl
	 * @param PromotionID
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response getPromotionProfitReport(Context context, String serverUrl, String PromotionID, String Date) throws PayException
	{
		return new Pay(context, serverUrl).getPromotionProfitReport(PromotionID,Date);
	}

	/**
	 *  广告月度新增推荐会员
	 * @param context
	 * @param serverUrl
	 * @param PromotionID
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response getPrmotionMember(Context context, String serverUrl, String PromotionID, String Date, int Page, int Size) throws PayException
	{
		return new Pay(context, serverUrl).getPrmotionMember(PromotionID,Date,Page,Size);
	}

	/**
	 *  广告月度新增利润明细
	 * @param context
	 * @param serverUrl
	 * @param PromotionID
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response getPrmotionProfit(Context context, String serverUrl, String PromotionID, String Date, int Page, int Size) throws PayException
	{
		return new Pay(context, serverUrl).getPrmotionProfit(PromotionID,Date,Page,Size);
	}

	/**
	 *  商户日流水
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param Month
	 * @return
	 * @throws PayException
	 */
	public static Response GetReport(Context context, String serverUrl, String CustomerID, String Month) throws PayException
	{
		return new Pay(context, serverUrl).GetReport(CustomerID,Month);
	}

	/**
	 *  交易订单
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param Page
	 * @param Count
	 * @param ConsumeType
	 * @param Code
	 * @param Date
	 * @return
	 * @throws PayException
	 */
	public static Response Trading_Order(Context context, String serverUrl, String CustomerID, String Page, String Count, String ConsumeType, String Code, String Date) throws PayException
	{
		return new Pay(context, serverUrl).Trading_Order(CustomerID,Page,Count,ConsumeType,Code,Date);
	}

	/**
	 * 查询商户账户信息
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public static Response Merchant_Account_Information(Context context, String serverUrl, String CustomerID) throws PayException
	{
		return new Pay(context, serverUrl).Merchant_Account_Information(CustomerID);
	}

	/**
	 *  二维码支付查询
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param AuthCode
	 * @return
	 * @throws PayException
	 */
	public static Response QRCodeQuery(Context context, String serverUrl, String CustomerID, String AuthCode) throws PayException
	{
		return new Pay(context, serverUrl).QRCodeQuery(CustomerID,AuthCode);
	}

	/**
	 * 微信绑定
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param SecKey
	 * @param APPID
	 * @param APPKey
	 * @param MID
	 * @param MKEY
	 * @return
	 * @throws PayException
	 */
	public static Response setWeiXinBind(Context context, String serverUrl, String CustomerID, String SecKey, String APPID, String APPKey, String MID, String MKEY) throws PayException
	{
		return new Pay(context, serverUrl).setWeiXinBind(CustomerID,SecKey,APPID,APPKey,MID,MKEY);
	}

	/**
	 *  微信绑定查询
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param SecKey
	 * @return
	 * @throws PayException
	 */
	public static Response getWeiXinBind(Context context, String serverUrl, String CustomerID, String SecKey) throws PayException
	{
		return new Pay(context, serverUrl).getWeiXinBind(CustomerID,SecKey);
	}

	/**
	 *  今日收款实时返回到后台查询
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public static Response totalPayMentMoney(Context context, String serverUrl, String CustomerID) throws PayException
	{
		return new Pay(context, serverUrl).totalPayMentMoney(CustomerID);
	}

	/**
	 *  订单查询
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param TerminalFlowID
	 * @param DealTime
	 * @param flowId
	 * @return
	 * @throws PayException
	 */
	public static Response hisenceQueryOrder(Context context, String serverUrl, String CustomerID, String TerminalFlowID, String DealTime, String flowId) throws PayException
	{
		// setFlowId is chained before the query, so it must return the same Pay (or one carrying
		// the flow id) for hisenceQueryOrder to send it.
		return new Pay(context, serverUrl).setFlowId(flowId).hisenceQueryOrder(CustomerID,TerminalFlowID,DealTime);
	}

	/**
	 *  撤消充值订单
	 * @param context
	 * @param serverUrl
	 * @param UserAccount
	 * @param OrderID
	 * @return
	 * @throws PayException
	 */
	public static Response cancelMemberRechargeOrder(Context context, String serverUrl, String UserAccount, String OrderID) throws PayException
	{
		return new Pay(context, serverUrl).cancelMemberRechargeOrder(UserAccount,OrderID);
	}

	/**
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param memberTicketID
	 * @return
	 * @throws PayException
	 */
	public static Response processMemberTicket(Context context, String serverUrl, String CustomerID, String memberTicketID) throws PayException
	{
		return new Pay(context, serverUrl).processMemberTicket(CustomerID,memberTicketID);
	}

	/**
	 * Paging values are Strings. TimeType is forwarded unchanged.
	 */
	public static Response getSvchis(Context context, String serverUrl, String CustomerID, String pageIndex, String pageSize, String MobilePhone, String TimeType) throws PayException
	{
		return new Pay(context, serverUrl).getSvchis(CustomerID,pageIndex,pageSize,MobilePhone,TimeType);
	}

	/**
	 *  领卷明细
	 * @param context
	 * @param serverUrl
	 * @param CustomerID
	 * @param pageIndex
	 * @param pageSize
	 * @param ticketType
	 * @return
	 * @throws PayException
	 */
	public static Response getreleaseticketlist(Context context, String serverUrl, String CustomerID, String pageIndex, String pageSize, String ticketType) throws PayException
	{
		return new Pay(context, serverUrl).getreleaseticketlist(CustomerID,pageIndex,pageSize,ticketType);
	}
	/**
	 * 登录
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @throws PayException
	 */
	public static void signIn(Context context, String serverUrl, String userAccount) throws PayException {

		// Passes context to both the constructor and sign.
		new Pay(context, serverUrl).sign(context, userAccount);

	}
	/**
	 * Ignores both arguments and always returns false, so callers can't use it to skip signIn.
	 */
	public static boolean isSignIn(Context context, String customerID)
	{
		return false;
	}

	public static String getCustomerProductVersion(Context context, String customerID)
	{
		// Static lookup with no serverUrl, so no Pay instance is built here.
		return Pay.getCustomerProductVersion(context, customerID);
	}

	/**
	 * 登录
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param password
	 * @return
	 * @throws PayException
	 */
	public static Response login(Context context, String serverUrl,
			String userAccount, String password) throws PayException {

		// Like sign, login receives context again besides the constructor.
		return new Pay(context, serverUrl).login(context, userAccount, password);
	}

	/**
	 * 快捷登录
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param password
	 * @return
	 * @throws PayException
	 */
	public static Response noPwdLogin(Context context, String serverUrl,
								  String userAccount, String password, String IsNoPassword) throws PayException {

		// IsNoPassword is forwarded unchanged next to password.
		return new Pay(context, serverUrl).noPwdLogin(context, userAccount, password, IsNoPassword);
	}

	/**
	 * 大POS登陆
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param posSer
	 * @throws PayException
	 */
	public static Response loginBigPos(Context context, String serverUrl, String posSer)
			throws PayException {

		// Built without userAccount; only posSer identifies the device.
		return new Pay(context, serverUrl).loginBigPos(posSer);
	}

	/**
	 * 获取产品列表
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param productCode
	 * @param menuCode
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response getProductList(Context context, String serverUrl,
			String userAccount, String productCode, String menuCode)
			throws PayException {

		// Return type is com.teltalio.model.response.Response, a different type from the Response used
		// by most methods here. Callers must not mix the two.
		return new Pay(context, serverUrl, userAccount)
				.getProductList(productCode,menuCode);
	}

	/**
	 * 查询残余款
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public static Response queryAccountBalance(Context context,
			String serverUrl, String userAccount)
			throws PayException {

		// Passes userAccount through the three-argument constructor, not as a method argument. Pay
		// appears to track which account the call is for through this constructor value.
		return new Pay(context, serverUrl, userAccount)
				.queryAccountBalance();
	}

	/**
	 * 查询卡信息
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @return
	 * @throws PayException
	 */
	public static Response queryCardInfo(Context context,
			String serverUrl, String userAccount, String pid)
			throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.queryCardInfo(pid);
	}

	/**
	 * 会员充值
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param passwd
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	public static Response rechargeAccountByBankCard(Context context,
													 String serverUrl, String userAccount, String pid,String passwd, String amount,String flowId, Bundle bundle)
			throws PayException {

		// The flow id is set on this Pay before the recharge call. Reordering would send the
		// request without it.
		return new Pay(context, serverUrl,userAccount).setFlowId(flowId)
				.rechargeAccountByBankCard(pid, passwd, amount, bundle);
	}

	/**
	 * 会员码开户充值
	 * @param context 方法运行的上下文环境
	 * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param passwd
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	public static Response activecustomer(Context context,
													 String serverUrl, String userAccount, String passwd, String amount ,Bundle bundle)
			throws PayException {

		// Unlike rechargeAccountByBankCard, no flow id is set before this call.
		return new Pay(context,serverUrl,userAccount).activecustomer(passwd,amount,bundle);
	}

	/**
	 * 购买商品
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param passwd
	 * @param target
	 * @param PID
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	public static Response buyProduct(Context context,
			String serverUrl, String userAccount, String passwd, String target,
			String PID, int amount) throws PayException {

		// amount is an int here, while most other money values in this class are Strings.
		return new Pay(context, serverUrl, userAccount)
				.buyProduct(passwd, target, PID, amount);
	}

	/**
	 * 查询银行卡余额
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param passwd
	 * @return
	 * @throws PayException
	 */
	public static Response queryBankCardBalance(Context context,
			String serverUrl, String userAccount, String pid, String passwd,
			String flowId,Bundle bundle) throws PayException {

		// Same pattern as the recharge: setFlowId must run before queryBankCardBalance on the same
		// chain.
		return new Pay(context, serverUrl, userAccount).setFlowId(flowId)
				.queryBankCardBalance(passwd, pid,bundle);
	}

	/**
	 * 修改登录密码
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws PayException
	 */
	public static Response modifyLoginPasswd(Context context,
			String serverUrl, String userAccount, String oldPassword,
			String newPassword) throws PayException {

		return new Pay(context, serverUrl,
				userAccount).modifyLoginPasswd(oldPassword, newPassword);
	}

	/**
	 * 修改支付密码
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param oldPasswd
	 * @param newPasswd
	 * @return
	 * @throws PayException
	 */
	public static Response modifyPayPasswd(Context context, String serverUrl,
			String userAccount, String oldPasswd, String newPasswd)
			throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.modifyPayPasswd(oldPasswd, newPasswd);
	}

	/**
	 * 账户提现
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param passwd
	 * @param pid
	 * @param money
	 * @param thirdUserID
	 * @return
	 * @throws PayException
	 */
	public static Response deposit(Context context, String serverUrl,
			String userAccount, String passwd, String pid, String money,
			String thirdUserID, String withdrawalType) throws PayException {

		// The facade orders passwd before pid, but Pay.deposit takes pid first. The arguments are
		// reordered here.
		return new Pay(context, serverUrl, userAccount)
				.deposit(pid, passwd, money, thirdUserID, withdrawalType);
	}

	/**
	 * 自动提现
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public static Response AutoDeposit(Context context, String serverUrl,
							   String userAccount, String pid, String money) throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.AutoDeposit(pid, money);
	}

	/**
	 * 交易明细订单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param type   查询类别
	 * @param startTime
	 * @param endTime
	 * @param pageIndex
	 * @param pageCount
	 * @param CosumeType   订单类别
	 * @return
	 * @throws PayException
	 */
	public static Response getOrderList(Context context, String serverUrl,
			String userAccount, String type, String startTime, String endTime,
			int pageIndex, int pageCount,String CosumeType) throws PayException {

		// Paging arguments are ints here, but several other list methods take them as Strings.
		return new Pay(context, serverUrl, userAccount).getOrderList(type,
				startTime, endTime, pageIndex, pageCount,CosumeType);
	}

	/**
	 * 交易记录查询
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param type   查询类别
	 * @param startTime
	 * @param endTime
	 * @param pageIndex
	 * @param pageCount
	 * @param CosumeType   订单类别
	 * @return
	 * @throws PayException
	 */
	public static Response getOrderRecordList(Context context, String serverUrl,
											   String userAccount, String type, String startTime, String endTime,
											   int pageIndex, int pageCount,String CosumeType,String Keywords) throws PayException {

		// Same as getOrderList, plus Keywords appended last.
		return new Pay(context, serverUrl, userAccount).getOrderRecordList(type,
				startTime, endTime, pageIndex, pageCount,CosumeType,Keywords);
	}

	public static Response getTicketOrderList(Context context,
			String serverUrl, String userAccount, String code,
			String startTime, String endTime, int pageIndex, int pageCount)
			throws PayException {

		// code leads the argument list.
		return new Pay(context, serverUrl, userAccount).getTicketOrderList(code,
				startTime, endTime, pageIndex, pageCount);
	}

	/**
	 * 查询绑卡列表
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public static Response getDepositBankcard(Context context,
			String serverUrl, String userAccount) throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.getDepositBankcard();
	}

	/**
	 * 账户流水
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param type
	 * @param pageIndex
	 * @param pageCount
	 * @return
	 * @throws PayException
	 */
	public static Response getAccountFlowList(Context context,
			String serverUrl, String userAccount, String type, int pageIndex,
			int pageCount) throws PayException {

		// pageIndex and pageCount are ints.
		return new Pay(context, serverUrl, userAccount).getAccountFlowList(
				type, pageIndex, pageCount);
	}

	/**
	 * 获取会员消息
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param type
	 * @param lastedTime
	 * @return
	 * @throws PayException
	 */
	public static Response getMessage(Context context,
			String serverUrl, String userAccount, String type, String lastedTime, int page, int count
			)
			throws PayException {

		// page and count follow lastedTime.
		return new Pay(context, serverUrl, userAccount).getMessage(type,
				lastedTime, page, count);
	}

	/**
	 * 查询订单详情
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param orderId
	 * @return
	 * @throws PayException
	 */
	public static Response getOrderDetail(Context context, String serverUrl,
			String userAccount, String orderId) throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.getOrderDetail(orderId);
	}

	/**
	 * 获取机票航班
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param fromCity
	 * @param toCity
	 * @param date
	 * @param cabinType
	 * @return
	 * @throws PayException
	 */
	public static Response getFlights(Context context, String serverUrl,
			String userAccount, String pid, String fromCity, String toCity,
			String date, String cabinType) throws PayException {

		return new Pay(context, serverUrl, userAccount).getFlights(pid,
				fromCity, toCity, date, cabinType);
	}

	/**
	 * 机票下单
	 */
	public static Response fligtTicketMakeOrder(Context context,
			String serverUrl, String userAccount, String pid, String flightNo,
			String cabin, String arrAipPort, String arrTerm, Date arrTime,
			String dptAirport, String dptTerm, Date dptTime, Date date,
			String oilFee, String osiMobile, String policyContent,
			String airportFee, String routes, String passengers, String officeId,
			String policyId, String price, String isChild, String yprice,
			String companycode, String companynamebref, String mileage,
			String discount, String planetype, String planetypename,
			String dptcode, String arrcode, String isneedrt, String proxyfee,
			String pricesource, String deliverprice, String policytext) throws PayException {

		// All 34 values are passed in the same order as declared. Many are adjacent Strings, so a
		// swap would still compile.
		return new Pay(context, serverUrl, userAccount).fligtTicketMakeOrder(pid,flightNo,cabin,arrAipPort,arrTerm,arrTime,
				dptAirport,dptTerm,dptTime,date,oilFee,osiMobile,policyContent,airportFee,routes,passengers,officeId,policyId,
				price,isChild,yprice,companycode,companynamebref,mileage,discount,planetype,planetypename,dptcode,arrcode,
				isneedrt,proxyfee,pricesource,deliverprice,policytext);
	}

	/**
	 * 机票支付
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param orderId
	 * @param payPasswd
	 * @return
	 * @throws PayException
	 */
	public static Response fligtTicketPayOrder(Context context,
			String serverUrl, String userAccount, String pid, String orderId,
			String payPasswd) throws PayException {

		return new Pay(context, serverUrl, userAccount).fligtTicketPayOrder(pid,
				orderId, payPasswd);
	}

	/**
	 * 上传电子签名
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param orderId
	 * @param datas
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response uploadSignData(Context context,
			String serverUrl, String userAccount, String orderId, byte[] datas)
			throws PayException {

		// Raw bytes are forwarded. The return is com.teltalio.model.response.Response.
		return new Pay(context, serverUrl, userAccount).uploadSignData(orderId,
				datas);
	}

	public static Response rechargeAccountByBindCard(Context context,
			String serverUrl, String userAccount, String pid, String ksn,
			String passwd, String track2, String track3, String amount)
			throws PayException {

		// The facade takes passwd before track2 and track3, but Pay receives the track data first
		// and passwd after. Both are plain Strings, so a mistaken order would still compile.
		return new Pay(context, serverUrl, userAccount).rechargeAccountByBindCard(pid,
				ksn, track2, track3,passwd, amount);
	}

	/**
	 * 查询火车票
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param fromStation
	 * @param toStation
	 * @param date
	 * @return
	 * @throws PayException
	 */
	public static Response getTrainTickets(Context context, String serverUrl,
			String userAccount, String pid, String fromStation,
			String toStation, Date date) throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.getTrainTickets(pid, fromStation, toStation, date);
	}

	/**
	 * 获取生活缴费省份
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @return
	 * @throws PayException
	 */
	public static Response getProvinces(Context context, String serverUrl,
			String userAccount, String pid) throws PayException {

		return new Pay(context, serverUrl, userAccount).getProvinces(pid);
	}

	/**
	 * 获取生活缴费提供商
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param province
	 * @param city
	 * @return
	 * @throws PayException
	 */
	public static Response getLifeCompanys(Context context, String serverUrl,
			String userAccount, String pid, String province, String city)
			throws PayException {

		return new Pay(context, serverUrl, userAccount).getLifeCompanys(pid,
				province, city);
	}

	/**
	 * 查询生活直缴账单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param companyCode
	 * @param target
	 * @return
	 * @throws PayException
	 */
	public static Response getLifeQueryBills(Context context,
			String serverUrl, String userAccount, String pid,
			String companyCode, String target) throws PayException {

		return new Pay(context, serverUrl, userAccount).getLifeQueryBills(pid,
				companyCode, target);
	}

	/**
	 * 生活直缴支付
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param orderId
	 * @param payPasswd
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public static Response getLifePayOrder(Context context, String serverUrl,
			String userAccount, String pid, String orderId, String payPasswd,
			String money) throws PayException {

		return new Pay(context, serverUrl, userAccount).getLifePayOrder(pid,
				orderId, payPasswd, money);
	}

	/**
	 * CustomerID is sent alongside userAccount.
	 */
	public static com.teltalio.model.response.Response yuebaoaccountin(Context context,
			String serverUrl, String userAccount, String CustomerID,
			String Pwd, String Money) throws PayException {

		return new Pay(context, serverUrl, userAccount).yuebaoaccountin(
				CustomerID, Pwd, Money);
	}

	/**
	 * Mirror of yuebaoaccountin, with the same argument order.
	 */
	public static com.teltalio.model.response.Response yuebaoaccountout(Context context,
			String serverUrl, String userAccount, String CustomerID,
			String Pwd, String Money) throws PayException {

		return new Pay(context, serverUrl, userAccount).yuebaoaccountout(
				CustomerID, Pwd, Money);
	}

	/**
	 * Counts and days are passed as Strings.
	 */
	public static com.teltalio.model.response.Response getyuebaoaccountdetails(Context context,
			String serverUrl, String userAccount, String CustomerID,
			String Count, String type, String Day, String HistoryDay)
			throws PayException {

		return new Pay(context, serverUrl, userAccount)
				.getyuebaoaccountdetails(CustomerID, Count, type, Day,
						HistoryDay);
	}

	public static com.teltalio.model.response.Response getyuebaoratehistory(Context context,
			String serverUrl, String userAccount, String customerID, String Day)
			throws PayException {

		return new Pay(context, serverUrl, userAccount).getyuebaoratehistory(
				customerID, Day);
	}

	public static com.teltalio.model.response.Response yuebaoaccountinfo(Context context,
			String serverUrl, String userAccount, String customerID)
			throws PayException {

		return new Pay(context, serverUrl, userAccount).yuebaoaccountinfo(
				customerID);
	}

	/**
	 * 获取开户信息
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param customerID
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response getcustomeractiveinfo(Context context,
			String serverUrl, String userAccount, String customerID)
			throws PayException {

		return new Pay(context, serverUrl, userAccount).getcustomeractiveinfo(
				customerID);
	}

	/**
	 * 号码通账户开户
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param customerID
	 * @param CVV2
	 * @param MobilePhone
	 * @param OrderID
	 * @param VerfyCode
	 * @param BankCardFontPhoto
	 * @param BankCardBackPhoto
	 * @param BankCardNumber
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response getactivecustomercheck(Context context,
			String serverUrl, String userAccount, String customerID,
			String CVV2, String MobilePhone, String OrderID, String VerfyCode,
			String BankCardFontPhoto, String BankCardBackPhoto,String BankCardNumber,String CardDate)
			throws PayException {

		// CardDate is last, after the photos, matching the facade's parameter order.
		return new Pay(context, serverUrl, userAccount).getactivecustomercheck(
				customerID, CVV2, MobilePhone, OrderID, VerfyCode,
				BankCardFontPhoto, BankCardBackPhoto, BankCardNumber, CardDate);
	}

	public static com.teltalio.model.response.Response getbankcardauthentication(Context context,
																			 String serverUrl, String userAccount, String customerID,
																			 String CVV2, String MobilePhone, String OrderID, String UserName,
																			 String UserIDs,
																			 String BankCardNumber, String CardDate, String VerfyCode,
																			 String BankCardFontPhoto, String BankCardBackPhoto)
			throws PayException {

		// Here CardDate comes before VerfyCode and the photos, an order that differs from
		// getactivecustomercheck.
		return new Pay(context, serverUrl, userAccount).getbankcardauthentication(
				customerID, CVV2, MobilePhone, OrderID,UserName, UserIDs,
				BankCardNumber, CardDate, VerfyCode
				, BankCardFontPhoto, BankCardBackPhoto);
	}

	/**
	 * 银行卡认证列表
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param customerID
	 * @param pageIndex
	 * @param pageCount
	 * @return
	 * @throws PayException
	 */
	public static Response getBankcardAuthenticationList(Context context,
																			 String serverUrl, String userAccount, String customerID,
																			 String pageIndex,String pageCount)
			throws PayException {

		// Paging values are Strings here.
		return new Pay(context, serverUrl, userAccount).getBankcardAuthenticationList(
				customerID, pageIndex, pageCount);
	}
	/**
	 * 获取验证码
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param customerID
	 * @param MobilePhone
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response getverfycode(Context context,
			String serverUrl, String userAccount, String customerID,
			String MobilePhone) throws PayException {

		return new Pay(context, serverUrl, userAccount).getverfycode(customerID,
				MobilePhone);
	}

	/**
	 * 查询火车票
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param trainCode
	 * @param fromStation
	 * @param toStation
	 * @param date
	 * @return
	 * @throws PayException
	 */
	public static Response getTrainTicket(Context context, String serverUrl,
			String userAccount, String pid, String trainCode,
			String fromStation, String toStation, Date date)
			throws PayException {

		// trainCode is the second facade argument but is passed last to Pay.getTrainTicket. Keep
		// the order in step with Pay.
		return new Pay(context, serverUrl, userAccount).getTrainTicket(pid,
				fromStation, toStation, date, trainCode);
	}

	/**
	 * 火车票下单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param fromStation
	 * @param fromTime
	 * @param toStation
	 * @param toTime
	 * @param date
	 * @param trainCode
	 * @param passengers
	 * @param contactName
	 * @param contactMobile
	 * @param contactAddress
	 * @param contactMail
	 * @param seatType
	 * @param ticketPrice
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public static Response trainTicketMakeOrder(Context context,
			String serverUrl, String userAccount, String pid,
			String fromStation, Date fromTime, String toStation, Date toTime,
			Date date, String trainCode, String passengers,
			String contactName, String contactMobile, String contactAddress,
			String contactMail, String seatType, String ticketPrice,
			String money) throws PayException {

		// Three Date values (fromTime, toTime, date) are passed in declared order.
		return new Pay(context, serverUrl, userAccount).trainTicketMakeOrder(pid,
				fromStation, fromTime, toStation, toTime, date, trainCode,
				passengers, contactName, contactMobile, contactAddress,
				contactMail, seatType, ticketPrice, money);
	}

	public static Response trainTicketPayOrder(Context context,
			String serverUrl, String userAccount, String orderId,
			String payPasswd) throws PayException {

		// No pid, unlike trainTicketMakeOrder.
		return new Pay(context, serverUrl, userAccount).trainTicketPayOrder(orderId,
				payPasswd);
	}

	public static Response refundOrder(Context context, String serverUrl,
			String userAccount, String orderId, String payPasswd)
			throws PayException {

		// Takes the pay password as a confirmation for the refund.
		return new Pay(context, serverUrl, userAccount).refundOrder(orderId,
				payPasswd);
	}

	/**
	 * 加密
	 * @param context 方法运行的上下文环境
     * @param customerID
	 * @param passwd
	 * @return
	 * @throws PayException
	 */

	public static String onEncryptPasswd(Context context,String customerID,String passwd) throws PayException {


		// Pay.EncriptPayPasswd takes passwd before customerID, the reverse of this facade, so the
		// arguments are swapped here.
		return Pay.EncriptPayPasswd(context, passwd, customerID);
	}

	/**
	 * 加密
	 * @param context 方法运行的上下文环境
     * @param customerID
	 * @param passwd
	 * @return
	 * @throws PayException
	 */

	public static String onEncryptBankPasswd(Context context,String customerID,String passwd) throws PayException {


		// Same swap as the pay password: Pay.EncriptBankPasswd takes passwd first, customerID
		// second.
		return Pay.EncriptBankPasswd(context, passwd, customerID);
	}

	/**
	 * reverseFlowID identifies the earlier flow to reverse.
	 */
	public static Response reverse(Context context,String serverUrl,String userAccount,String reverseFlowID) throws PayException
	{
		return new Pay(context, serverUrl, userAccount).reverse(reverseFlowID);
	}

	/**
	 * 获取支付系统配置
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @return
	 * @throws PayException
	 */
	public static Response getSystemConfig(Context context,String serverUrl) throws PayException
	{
		return new Pay(context, serverUrl).getSystemConfig();
	}

	/**
	 * 快捷支付下单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param pid
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public static Response fastPaymentMakeOrder(Context context,String serverUrl,String userAccount,String pid,String money) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).fastPaymentMakeOrder(pid,money);
	}


	public static Response uploadPhoto(Context context,String serverUrl,String fileType,byte[] datas,String tag,PayFileUpLoadListener uploadListener) throws PayException
	{
		// Has no userAccount. Progress is reported through uploadListener.
		return new Pay(context, serverUrl).uploadPhoto(fileType,datas,tag,uploadListener);
	}

	/**
	 * 根据银行卡号获取银行卡名字
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param bankName
	 * @return
	 * @throws PayException
	 */
	public static Response queryBankName(Context context,String serverUrl,String bankName) throws PayException
	{
		return new Pay(context, serverUrl).queryBankName(bankName);
	}

	/**
	 * 会员消费下单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param money
	 * @return
	 * @throws PayException
	 */
	public static Response memberConsumeMakeOrder(Context context,String serverUrl,String userAccount,String money) throws PayException
	{
		return new Pay(context, serverUrl,userAccount).memberConsumeMakeOrder(money);
	}

	/**
	 * 查询会员消费订单
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param orderID
	 * @return
	 * @throws PayException
	 */
	public static Response queryMemberConsumeOrder(Context context,String serverUrl,String userAccount,String orderID) throws PayException
	{
		return new Pay(context, serverUrl,userAccount).queryMemberConsumeOrder(orderID);
	}

	/**
	 * 修改会员消费订单状态
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param orderID
	 * @param status
	 * @return
	 * @throws PayException
	 */
	public static Response updateMemberConsumeOrderStatus(Context context,String serverUrl,String userAccount,String orderID,String status) throws PayException
	{
		return new Pay(context, serverUrl,userAccount).updateMemberConsumeOrderStatus(orderID,status);
	}

	/**
	 * 注册
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param POSSerial
	 * @param customerName
	 * @param loginPasswd
	 * @param contactPhone
	 * @param ids
	 * @param promotionMobilePhone
	 * @param holdCardPhoto
	 * @param idFontPhoto
	 * @param idBackPhoto
	 * @param salesmamPhoto
	 * @param legalName
	 * @param legalIDsStartDate
	 * @param legalIDsEndDate
	 * @param legalAdress
	 * @return
	 * @throws PayException
	 */
	public static Response regist(Context context,String serverUrl,String POSSerial, String customerName, String loginPasswd, String contactPhone, String ids,
								  String promotionMobilePhone, String holdCardPhoto, String idFontPhoto, String idBackPhoto,
								  String salesmamPhoto, String legalName, String legalIDsStartDate, String legalIDsEndDate, String legalAdress, String checkCode,String dCode) throws PayException
	{
		return new Pay(context, serverUrl).regist(POSSerial,customerName,loginPasswd,contactPhone,ids,promotionMobilePhone,
				holdCardPhoto,idFontPhoto,idBackPhoto,salesmamPhoto,legalName,legalIDsStartDate,legalIDsEndDate,
				legalAdress,checkCode,dCode);
	}

	/**
	 * 绑定银行卡
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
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
	 * @return
	 * @throws PayException
	 */
	public static Response bindBankCard(Context context,String serverUrl,String userAccount,String CustomerID,String BankCardNumber, String CardHolderName, String HolderIDs, String AccountType,
										String CardHolderMobilePhone, String Province, String City, String BankName,String BankAllName,
										String FenHangName, String ZhiHangName, String TogetherLineNumber, String BankCardFontPhoto,
										String BankCardBackPhoto,String HoldBankPhoto) throws PayException
	{
		// Signs in for userAccount before binding the card; any failure there, checked or
		// unchecked, is replaced by a PayException with a fixed message, so the original cause is
		// not passed to the caller.
		try {
			signIn(context, serverUrl, userAccount);
		}
		catch (Exception e)
		{
			throw new PayException("绑定银行卡失败");
		}
		// Runs only after signIn returned normally. Uses a fresh Pay built with userAccount,
		// separate from the one signIn created, so any sign-in state must be held outside that Pay
		// instance for this call to see it.
		return new Pay(context, serverUrl,userAccount).bindBankCard(CustomerID,BankCardNumber,CardHolderName,
		     HolderIDs,AccountType,CardHolderMobilePhone,Province,City,BankName,BankAllName,FenHangName,
				ZhiHangName,TogetherLineNumber,BankCardFontPhoto,BankCardBackPhoto,HoldBankPhoto);
	}

	/**
	 * 更新用户信息
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param CustomerID
	 * @param customerName
	 * @param legalName
	 * @param contactPhone
	 * @param ids
	 * @param legalIDsStart
	 * @param legalIDsEnd
	 * @param legalAddress
	 * @param holdCardPhoto
	 * @param idFontPhoto
	 * @param idBackPhoto
	 * @param idSamlesmanPhoto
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
	 * @return
	 * @throws PayException
	 */
	public static Response updateCustomerInfo(Context context,String serverUrl,String userAccount,String CustomerID,String customerName,
									   String legalName,String contactPhone, String ids,String legalIDsStart,
									   String legalIDsEnd, String legalAddress,String holdCardPhoto,
									   String idFontPhoto,String idBackPhoto,String idSamlesmanPhoto,
									   String BankCardNumber, String CardHolderName, String HolderIDs,
									   String AccountType,String CardHolderMobilePhone,String Province,
									   String City,String BankName,String BankAllName,
									   String FenHangName,String ZhiHangName,String TogetherLineNumber,
									   String BankCardFontPhoto,String BankCardBackPhoto,String BankCardHoldPhoto
										) throws PayException
	{
		// This facade is named updateCustomerInfo but forwards to Pay.updateCreditInfo. A separate
		// updatecustomerinfo further down, differing only in case, goes to another endpoint.
		return new Pay(context, serverUrl,userAccount).updateCreditInfo(CustomerID,customerName,legalName,contactPhone,ids,legalIDsStart,
				legalIDsEnd,legalAddress,holdCardPhoto,idFontPhoto,idBackPhoto,idSamlesmanPhoto,BankCardNumber,CardHolderName,
				HolderIDs,AccountType,CardHolderMobilePhone,Province,City,BankName,BankAllName,
				FenHangName,ZhiHangName,TogetherLineNumber,BankCardFontPhoto,BankCardBackPhoto,BankCardHoldPhoto);
	}

	/**
	 * 获取用户信息
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
	public static Response getCreditInfo(Context context,String serverUrl,String userAccount,String CustomerID) throws PayException
	{
		return new Pay(context, serverUrl,userAccount).getCreditInfo(CustomerID);
	}

	/**
	 * 获取银行名称
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @return
	 * @throws PayException
	 */
	public static Response getBanks(Context context,String serverUrl) throws PayException
	{
		return new Pay(context, serverUrl).getBanks();
	}

	/**
	 * Called without userAccount; the lookup is by MobilePhone only.
	 */
	public static Response getCustomers(Context context,String serverUrl,String MobilePhone) throws PayException
	{
		return new Pay(context, serverUrl).getCustomers(MobilePhone);
	}

	/**
	 * 会员开通
	 * @param context 方法运行的上下文环境
     * @param serverUrl 方法调用所使用的服务器地址
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public static Response activeCustomer(Context context,String serverUrl,String userAccount) throws PayException
	{
		return new Pay(context, serverUrl,userAccount).activeCustomer();
	}

	/**
	 * 获取当前快捷支付开通的银行
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @return
	 * @throws PayException
	 */
	public static Response getFastPayMentSupportBanks(Context context,String serverUrl,String userAccount,String AccountID,String orderId) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getFastPayMentSupportBanks(AccountID,orderId);
	}

	/**
	 * 用户快捷支付下单
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @param bindId
	 * @param bankCode
	 * @param cardNumber
	 * @param cardHolder
	 * @param cvv2
	 * @param validate
	 * @param ids
	 * @param accountType
	 * @param cardType
	 * @param mobile
	 * @return
	 * @throws PayException
	 */
	public static Response fastPayMentRechargPrePayOrder(Context context,String serverUrl,String userAccount,String AccountID,String orderId,
														 String bindId,String bankCode,String cardNumber,String cardHolder,String cvv2,
														 String validate,String ids,String accountType,String cardType,String mobile) throws PayException
	{
		// Twelve String values in declared order. An adjacent swap would not be caught by the
		// compiler.
		return new Pay(context,serverUrl,userAccount).fastPayMentRechargPrePayOrder(AccountID,orderId,bindId,bankCode,cardNumber,
				cardHolder,cvv2,validate,ids,accountType,cardType,mobile);
	}

	/**
	 * 用户快捷支付支付
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @param bindId
	 * @param bankCode
	 * @param cardNumber
	 * @param cardHolder
	 * @param cvv2
	 * @param validate
	 * @param ids
	 * @param accountType
	 * @param cardType
	 * @param mobile
	 * @param verifyCode
	 * @return
	 * @throws PayException
	 */
	public static Response fastPayMentRechargPayOrder(Context context,String serverUrl,String userAccount,String AccountID,String orderId,
													  String bindId,String bankCode,String cardNumber,String cardHolder,String cvv2,
													  String validate,String ids,String accountType,String cardType,String mobile,String verifyCode) throws PayException
	{
		// Same as the pre-pay call, plus verifyCode at the end.
		return new Pay(context,serverUrl,userAccount).fastPayMentRechargPayOrder(AccountID, orderId, bindId, bankCode, cardNumber,
				cardHolder, cvv2, validate, ids, accountType, cardType, mobile, verifyCode);
	}

	/**
	 * 获取用户绑定的银行卡列表
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @return
	 * @throws PayException
	 */
	public static Response getFastPayMentUserBindBankCards(Context context,String serverUrl,String userAccount,String AccountID,String orderId) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getFastPayMentUserBindBankCards(AccountID,orderId);
	}

	public static Response fastpayMentSendSms(Context context,String serverUrl,String userAccount,String AccountID,String orderId) throws PayException
	{
		// The facade is spelled fastpayMent, but it calls fastPaymentSendSms on Pay.
		return new Pay(context,serverUrl,userAccount).fastPaymentSendSms(AccountID,orderId);
	}

	/**
	 * 解绑快捷支付银行卡
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @param bindId
	 * @return
	 * @throws PayException
	 */
	public static Response fastPaymentUnBindBankCard(Context context,String serverUrl,String userAccount,String AccountID,String orderId,String bindId) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).fastPaymentUnBindBankCard(AccountID,orderId,bindId);
	}

	/**
	 * 快捷支付查询订单
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param AccountID
	 * @param orderId
	 * @return
	 * @throws PayException
	 */
	public static Response fastPaymentQueryOrder(Context context,String serverUrl,String userAccount,String AccountID,String orderId) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).fastPaymentQueryOrder(AccountID,orderId);
	}

	/**
	 * 获取Agreement
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @return
	 * @throws PayException
	 */
	public static Response getAgreement(Context context,String serverUrl,String userAccount) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getAgreement();
	}

	public static String onEncryptData(Context context,String customerID,String data) throws PayException {

		// Pay.onEncrptData takes data before customerID, the reverse of this method's parameters.
		return Pay.onEncrptData(context, data, customerID);
	}

	/**
	 *  获取广告信息
	 * @param context
	 * @param serverUrl
	 * @param userAccount
	 * @param type
	 * @param businessAreaId
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response getAds(Context context,String serverUrl,String userAccount,String type,String businessAreaId) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getAds(type,businessAreaId);
	}

	public static Response addproductstorage(Context context,String serverUrl, String userAccount,String productID, String DetailPID, String Count, String Status) throws PayException
	{
		// Count and Status are sent as Strings.
		return new Pay(context,serverUrl,userAccount).addproductstorage(productID,DetailPID,Count,Status);
	}

	public static Response productdetial2customer(Context context,String serverUrl,String userAccount,String productID) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).productdetial2customer(productID);
	}

	public static Response producttakeshelves(Context context,String serverUrl,String userAccount,String productID) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).producttakeshelves(productID);
	}

	public static Response productshelves(Context context,String serverUrl,String userAccount,String productID) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).productshelves(productID);
	}

	public static Response sentreview(Context context,String serverUrl,String userAccount,String productID) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).sentreview(productID);
	}

	public static Response Updatemallproduct(Context context,String serverUrl,String userAccount,String productName,String ptype,String Expresscost,String ExpressAmount,String PRrice,String Unit,String StorageCount,String ShowPhotoesNames,String IntroPhotoesNames,String FacePhoto,String Description) throws PayException
	{
		// No productID is passed; the product is identified only by these fields.
		return new Pay(context,serverUrl,userAccount).Updatemallproduct(productName,ptype,Expresscost,ExpressAmount,PRrice,Unit,StorageCount,ShowPhotoesNames,IntroPhotoesNames,FacePhoto,Description);
	}

	public static Response addmallproduct(Context context,String serverUrl,String userAccount,String productName,String ptype,String PRrice,String StorageCount,String ShowPhotoesNames,String IntroPhotoesNames,String FacePhoto,String Description,String Details,String param,String ispublish,String pshelvesaddress) throws PayException
	{
		// Unlike Updatemallproduct, takes no Expresscost, ExpressAmount or Unit.
		return new Pay(context,serverUrl,userAccount).addmallproduct(productName,ptype,PRrice,StorageCount,ShowPhotoesNames,IntroPhotoesNames,FacePhoto,Description,Details,param,ispublish,pshelvesaddress);
	}

	public static Response mallRegist(Context context,String serverUrl,String userAccount,String ShopsName,String typeID,String Province,String city,String area,String Street,String DetailedAddress,String Longitude,String Latitude,byte[] data) throws PayException
	{
		// The byte data goes last, after the coordinates.
		return new Pay(context,serverUrl,userAccount).mallRegist(ShopsName,typeID,Province,city,area,Street,DetailedAddress,Longitude,Latitude,data);
	}

	public static Response getalljoincustomertype(Context context,String serverUrl, String CustomerID) throws PayException
	{
		return new Pay(context, serverUrl).getalljoincustomertype(CustomerID);
	}

	public static Response getProductClassity(Context context,String serverUrl) throws PayException
	{
		return new Pay(context, serverUrl).getProductClassity();
	}

	public static Response addspectemplate(Context context,String serverUrl, String userAccount,String TemplateName,String Speces) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).addspectemplate(TemplateName,Speces);
	}

	public static Response updatespectemplate(Context context,String serverUrl, String userAccount,String TemplateID,String TemplateName,String Speces) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).updatespectemplate(TemplateID,TemplateName,Speces);
	}

	public static Response getcustomerspectemplate(Context context,String serverUrl, String userAccount) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getcustomerspectemplate();
	}

	/**
	 * Not the same as updateCustomerInfo above. Java names are case-sensitive, and this one sends
	 * a single typed field (updateType, Content) rather than the full credit record.
	 */
	public static Response updatecustomerinfo(Context context,String serverUrl, String userAccount,int updateType,String Content) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).updatecustomerinfo(updateType,Content);
	}

	public static Response UpdateBusinessHourCustomerID(Context context,String serverUrl, String userAccount,String StartHour,String EndHour) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).UpdateBusinessHourCustomerID(StartHour,EndHour);
	}

	public static Response updateCustomerAddress(Context context,String serverUrl, String userAccount,String Prov,String city,String area,String street,String DetailedAddress,String Longitude,String Latitude) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).updateCustomerAddress(Prov,city,area,street,DetailedAddress,Longitude,Latitude);
	}

	public static Response UploadFacePhotoFile(Context context,String serverUrl, String userAccount,byte[] datas,String tag,PayFileUpLoadListener Listener) throws PayException
	{
		// Also sends tag and Listener along with the bytes.
		return new Pay(context,serverUrl,userAccount).UploadFacePhotoFile(datas,tag,Listener);
	}

	public static Response UploadImg(Context context,String serverUrl,byte[] datas,String fileType,PayFileUpLoadListener Listener,String MemberID,String AccountID,String BusinessID) throws PayException
	{
		// Uses UnionApi instead of Pay, and takes no userAccount. Upload progress goes to
		// Listener.
		return new UnionApi(context,serverUrl).UploadimgPhotoFile(datas,fileType,Listener,MemberID,AccountID,BusinessID);
	}

	public static Response MianXiKa_UploadImg(Context context,String serverUrl,String data,String fileType,PayFileUpLoadListener Listener,String MemberID,String AccountID,String BusinessID) throws PayException
	{
		// Unlike UploadImg, the payload is a String rather than a byte array. It also goes through
		// UnionApi.
		return new UnionApi(context,serverUrl).MianXiKaUploadimgPhotoFile(data,fileType,Listener,MemberID,AccountID,BusinessID);
	}

	public static Response UploadFile(Context context, String serverUrl, String userAccount, byte[] datas, String tag, PayFileUpLoadListener Listener) throws PayException
	{
		// Same shape as UploadFacePhotoFile, but calls a different Pay method.
		return new Pay(context,serverUrl,userAccount).UploadFile(datas,tag,Listener);
	}

	public static Response cproductlist(Context context,String serverUrl,String userAccount,String status,String PageSize,String PageIndex,String SortType) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).cproductlist(status,PageSize,PageIndex,SortType);
	}

	public static Response getcustomerinfo(Context context,String serverUrl,String userAccount) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).getcustomerinfo();
	}

	public static Response updatecustomerpostage(Context context,String serverUrl, String userAccount,String postage,String Amount) throws PayException
	{
		return new Pay(context,serverUrl,userAccount).updatecustomerpostage(postage,Amount);
	}

	public static Response CheckActCode(Context context,String serverUrl, String phoneNumber,String ActCode) throws PayException
	{
		return new Pay(context,serverUrl).CheckActCode(phoneNumber, ActCode);
	}

	public static Response GetRejectReas(Context context,String serverUrl, String CustomerID) throws PayException
	{
		return new Pay(context,serverUrl).GetRejectReas(CustomerID);
	}
	/**
	 * 扫码支付
	 * @param customerID
	 * @param pid
	 * @param money
	 * @param authcode
	 * @param phone
	 * @return
	 */
	public static Response micropay(Context context,String serverUrl, String customerID,String pid,String money,String authcode, String phone) throws PayException
	{
		// phone is forwarded last.
		return new Pay(context,serverUrl).micropay(customerID,pid,money,authcode,phone);
	}

	public static Response queryMicropay(Context context,String serverUrl, String customerID,String orderId) throws PayException
	{
		return new Pay(context,serverUrl).queryMicropay(customerID,orderId);
	}



	public static com.teltalio.model.response.Response requestProcess(Context context, String serverUrl,String customerID,String pid,String processString) throws PayException
	{
		// processString is forwarded unchanged. Returns the model Response type.
		return new Pay(context,serverUrl).requestProcess(customerID, pid, processString);
	}

}
