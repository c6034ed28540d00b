package com.teltalio.pay.http;

import android.content.Context;
import android.os.Bundle;

import java.util.Date;

/**
 * 支付/查询类接口封装
 */
public class BigPosPayInterface {

	/**
	 * 商户版微营销连接
	 * @param context
	 * @param url
	 * @param customerID
	 * @param dealTime
	 * @param requestFlowId
	 * @return
	 * @throws PayException
	 */
	public static Response getHsRequestOrderInfo(final Context context, final String url, final String customerID,
			String dealTime, String requestFlowId) throws PayException {
		// The flow id is set on the new BigPosPay before the request runs, so this one call
		// carries the caller's requestFlowId. Every method here builds a fresh BigPosPay, so
		// nothing carries over from one call to the next.
		return new BigPosPay(context, url).setFlowId(requestFlowId).getHsRequestOrderInfo(customerID, dealTime);


	}

	/**
	 * 签到
	 *
	 * @param context
	 * @throws PayException
	 *
	 */
	public static void signIn(final Context context, final String url, String userAccount) throws PayException {
		// The context goes to both the constructor and sign(). The flow id goes to sign() directly
		// rather than through setFlowId.
		new BigPosPay(context, url).sign(context, userAccount);

	}


	
	/**
	 * 获取当前商户产品版本
	 * @param context
	 * @param CustomerID   商户ID
	 * @return
	 */
	public static String getCustomerProductVersion (final Context context, final String CustomerID){
		// Delegates to the static Pay helper. No BigPosPay and no url are involved.
		return  Pay.getCustomerProductVersion(context, CustomerID);
	}
	
	
	/**
	 * 安卓 POS 设备登录
	 * @param url
	 * @param CustomerID
	 * @param LoginPasswd
	 * @return
	 */
	public static Response login (final Context context, final String url, final String CustomerID,final String LoginPasswd) throws PayException
	{
		// Uses the two-argument constructor. CustomerID and LoginPasswd go only to login(), not to
		// the constructor.
		return new BigPosPay(context, url).login(context, CustomerID, LoginPasswd);
	}
	
	
	/**
	 * 大POS设备登录
	 * @param url
	 * @param posSer            POS序列号
	 * @return
	 */
	public static Response loginBigPos(Context context, final String url, final String posSer) throws PayException {
		// Only the POS serial is sent. No customer id is bound to the BigPosPay instance.
		return new BigPosPay(context, url).loginBigPos(posSer);
	}
	
	/*
     * 获取产品列表
     * @param loginID  登录用户唯一标识
     * @param TypeID   产品类型
     * @param MenuID   产品父ID
     * @return
     * @throws PayException
     */
    public static com.teltalio.model.response.Response getProductList(final Context context, final String url, final String loginID,final String TypeID,final String MenuID) throws PayException{
    	// loginID is given to the constructor here. TypeID and MenuID are passed through in that
    	// order.
    	return new BigPosPay(context, url, loginID).getProductList(TypeID, MenuID);
    }
    
    
    /**
	 * 获取商户账户余额
     * @param loginID    登录用户唯一标识
	 * @return
	 */
	public static Response queryAccountBalance(final Context context, final String url, final String loginID) throws PayException{
		// The account is identified only by the loginID given to the constructor. The call itself
		// takes no arguments.
		return new BigPosPay(context, url, loginID).queryAccountBalance();
	}
    
   
	/**
	 * 以银行卡转账的方式给商户银行卡充值
	 * @param IDS                     唯一识别号
	 * @param pid                     支付ID标识
	 * @param passwd                  密码
	 * @param Amount                  充值金额  
	 * @param defaultParams           默认参数
	 * @param requestFlowId           支付请求流水号
	 * @return
	 */
    public static Response rechargeAccountByBankCard(final Context context, final String url, final String IDS,final String pid,final String passwd, final String Amount,final Bundle defaultParams, String requestFlowId) throws PayException
    {
    	// setFlowId must be chained before rechargeAccountByBankCard so this recharge carries
    	// requestFlowId. defaultParams is passed through unchanged.
    	return new BigPosPay(context, url, IDS).setFlowId(requestFlowId).rechargeAccountByBankCard(pid, passwd, Amount, defaultParams);
    }
    
	
    /**
     * 下单/支付产品
     * @param context                      android Activity
     * @param IDS                          唯一识别号
     * @param passwd                       支付密码
     * @param target                       目标帐号
     * @param PID                          商品ID
     * @param amount                       商品数目
     * @return                             
     */
    public static Response buyProduct (final Context context, final String url, final String IDS, final String passwd, final String target,final String PID,final int amount) throws PayException
    {
		// amount is an int here, unlike the String amounts used by the other payment calls.
		return new BigPosPay(context, url, IDS).buyProduct(passwd, target, PID, amount);
    } 
    
	
	/**
	 * 获取商户绑定的银行卡中的余额
	 * @param IDS                         唯一识别号
	 * @param pid                         支付ID标识
	 * @param passwd                      密码
	 * @param defaultParams               默认参数
	 * @return
	 */
	public static  Response queryBankCardBalance(final Context context, final String url,final String IDS,String pid,String passwd, Bundle defaultParams) throws PayException
	{
		// The argument order differs from this method's own parameters: passwd comes before pid.
		// Keep this order if either signature changes.
		return new BigPosPay(context, url, IDS).queryBankCardBalance(passwd, pid, defaultParams);
	}
    
	
	/**
	 * 修改登录密码
	 * @param IDS                                唯一识别号
	 * @param OldLoginPasswd                     当前登录密码
	 * @param NewLoginPasswd                     新登录密码
	 * @return
	 * @throws PayException
	 */
	public static Response modifyLoginPasswd (final Context context, final String url, final String IDS,String OldLoginPasswd,String NewLoginPasswd) throws PayException
	{
		// Both passwords are passed through as received. This method does not encrypt them.
		return new BigPosPay(context, url, IDS).modifyLoginPasswd(OldLoginPasswd, NewLoginPasswd);
	}
    
    /**
	 *修改支付密码
	 * @param IDS                               唯一识别号
	 * @param OldPayPasswd                      原支付密码
	 * @param NewPayPasswd                      新支付密码
	 * @return
	 * @throws PayException
	 */
	public static Response modifyPayPasswd (final Context context, final String url, final String IDS,String OldPayPasswd,String NewPayPasswd) throws PayException
	{
		// Both pay passwords are passed through as received. Any encryption has to happen before
		// this call, for example with onEncryptPasswd.
		return new BigPosPay(context, url, IDS).modifyPayPasswd(OldPayPasswd, NewPayPasswd);
	}
    
    /**
     * 商户转账
     * @param context           Activity上下文
     * @param IDS               唯一识别号
     * @param PayPasswd         支付密码 
     * @param pid               支付ID标识
     * @param Money             金额
     * @return
     */
    public static Response deposit (final Context context, final String url, final String IDS, final String PayPasswd,String pid,String Money) throws PayException
    {
		// The order is pid, PayPasswd, Money, which differs from this method's own parameter
		// order. The last two arguments are always empty strings, so callers of this wrapper
		// cannot set them.
		return new BigPosPay(context, url, IDS).deposit(pid, PayPasswd,Money, "" ,"");
    }
    
    /**
	 * 获取当前商户订单列表
	 * @param IDS                          唯一识别号
	 * @param Status                       订单状态
	 * @param BCTime                       开始时间
	 * @param ECTime                       结束时间
	 * @param PageIndex                   当前页码
	 * @param PageSize                   页面订单数量
	 * @return
	 */
	public static Response getOrderList (final Context context, final String url,final String IDS,String Status,String BCTime,String ECTime,int PageIndex,int PageSize) throws PayException
	{
			// The trailing argument is always an empty string, so this wrapper never fills it.
			return new BigPosPay(context, url, IDS).getOrderList(Status, BCTime,ECTime, PageIndex, PageSize,"");
	}
    
    
    /**
	 * 获取当前商户全部散票订单列表
	 * @param IDS                          唯一识别号
	 * @param OrderIDsString               代码
	 * @param BCTime                       开始时间
	 * @param ECTime                       结束时间
	 * @param PageIndex                    当前页码
	 * @param PageSize                     分页记录数
	 * @return
	 * @throws PayException
	 */
	public static Response getTicketOrderList(final Context context, final String url,final String IDS,String OrderIDsString,String BCTime,String ECTime,int PageIndex,int PageSize) throws PayException
	{
			// The order ids string, times and paging values are passed in the same order they are
			// received.
			return new BigPosPay(context, url, IDS).getTicketOrderList(OrderIDsString, BCTime,ECTime, PageIndex, PageSize);
	}
    
    /**
	 * 获取商户绑定银行卡列表
	 * @param IDS                        唯一识别号       
	 * @return
	 */
	public static Response getDepositBankcard(final Context context, final String url,String IDS) throws PayException
	{
		// The card list is scoped only by the IDS bound in the constructor.
		return new BigPosPay(context, url, IDS).getDepositBankcard();
	}
    
    /**
     * 获取当前商户帐号流水
     * @param IDS                      唯一识别号     
	 * @param Type                     账目明细
	 * @param PageIndex                页码
	 * @param PageSize                 页面记录数
	 * @return
	 */
	public static Response getAccountFlowList(final Context context, final String url,String IDS,String Type,int PageIndex,int PageSize) throws PayException
	{
		// The paging values are ints and are passed unchanged. This method applies no range check.
		return new BigPosPay(context, url, IDS).getAccountFlowList(Type,PageIndex, PageSize);
	}
    
    /**
	 * 获取当前商户系统消息
	 * @param IDS                        唯一识别号
	 * @param Type                       信息类型
	 * @param LastGetDateTime            最后获取时间
	 * @param PageIndex                  当前页码
	 * @param PageSize                   页面大小
	 * @return
	 */
	public static Response getMessage(final Context context, final String url,final String IDS,String Type,String LastGetDateTime,int  PageIndex,int PageSize) throws PayException
	{
		// LastGetDateTime is passed as a String, so its format is left to the caller.
		return new BigPosPay(context, url, IDS).getMessage(Type, LastGetDateTime, PageIndex, PageSize);
	}
    
    /**
	 * 获取当前商户订单详细信息
	 * @param IDS                          唯一识别号
	 * @param OrderID                      订单ID
	 * @return
	 */
	public static Response getOrderDetail (final Context context, final String url,final String IDS,String OrderID) throws PayException
	{
		 // Only the order id is sent. The merchant comes from IDS in the constructor.
		 return new BigPosPay(context, url, IDS).getOrderDetail(OrderID);
	}
    
    /**
	 * 获取飞机票列表
	 * @param IDS                  唯一识别号
	 * @param Pid                  支付ID标识
	 * @param Departure            起飞城市
	 * @param Destination          到达城市
	 * @param StartDate            查询日期
	 * @param CabinType            舱位类型
	 * @return
	 */
	public static Response getFlights (final Context context, final String url,final String IDS,String Pid,String Departure,String Destination,String StartDate,String CabinType) throws PayException
	{
			// StartDate is a String here. getTrainTickets takes a Date for the same purpose.
			return new BigPosPay(context, url, IDS).getFlights(Pid, Departure, Destination, StartDate, CabinType);
	}
	
	 /**
	 * 飞机票预下单
	 * @param IDS                        唯一识别号
	 * @param PID                        支付ID标识
	 * @param FlightNo                   航班号
	 * @param Cabin                      舱位
	 * @param ArrAipPort                 到达机场
	 * @param ArrTerm                    到达航站楼
	 * @param ArrTime                    到达时间
	 * @param DptAirport                 起飞机场
	 * @param DptTerm                    起飞航站楼
	 * @param DptTime                    起飞时间
	 * @param Date                       日期
	 * @param OilFee                     燃油费
	 * @param OSIMobile                  联系电话
	 * @param PolicyContent              政策内容
	 * @param AirportFee                 机场建设费
	 * @param Routes                     航程
	 * @param Passengers                 乘客信息
	 * @param OfficeID                   OfficeID
	 * @param PolicyID                   政策ID
	 * @param Price                      价格
	 * @param yprice                     官方公布价格
	 * @return
	 */
	public static Response fligtTicketMakeOrder (final Context context, final String url,final String IDS,
				final String PID,final String FlightNo,final String Cabin,final String ArrAipPort,final String ArrTerm,final Date ArrTime,final String DptAirport,final String DptTerm
				,final  Date DptTime,final Date Date,final String OilFee,final String OSIMobile,final String PolicyContent,final String AirportFee ,final String Routes,final String Passengers,
				final String OfficeID,final String PolicyID,final String Price,
				final String isChild,final String yprice,final String companycode,final String companynamebref,final String mileage,final String discount,final String planetype,final String planetypename,
				final String dptcode,final String arrcode,final String isneedrt,final String proxyfee,final String pricesource,final String deliverprice,final String policytext
			) throws PayException
	{
		// All 34 values are passed positionally in the same order as this method's parameters.
		// Inserting or moving one shifts every later argument, and since most are Strings the
		// compiler will not catch the mistake. ArrTime, DptTime and Date are the only Date-typed
		// values.
		return new BigPosPay(context, url, IDS).fligtTicketMakeOrder(PID,FlightNo, Cabin, ArrAipPort, ArrTerm, ArrTime, DptAirport, DptTerm, DptTime, Date, OilFee, OSIMobile, PolicyContent, AirportFee, Routes, Passengers,
				OfficeID,PolicyID, Price,isChild,yprice,companycode,companynamebref,mileage,discount,planetype,planetypename,dptcode,arrcode,isneedrt,proxyfee,pricesource,deliverprice,policytext);
	}
	
	
	/**
	 * 飞机票购买
	 * @param IDS                      唯一识别号
	 * @param OrderID                  订单ID
	 * @param PayPasswd                加密后的支付密码
	 * @return
	 * @throws PayException
	 */
	public static Response fligtTicketPayOrder (final Context context, final String url,final String IDS,String PID,String OrderID,String PayPasswd) throws PayException
	{
		// PID is passed through although it is not listed in the javadoc. The order is PID,
		// OrderID, PayPasswd.
		return new BigPosPay(context, url, IDS).fligtTicketPayOrder(PID,OrderID, PayPasswd);
	}
    
     /**
	 * 上传签购单数据
	 * @param IDS                            唯一识别号
	 * @param OrderID                        订单ID
	 * @param SignData                       签购单数据
	 * @return
	 * @throws PayException
	 */
	public static com.teltalio.model.response.Response uploadSignData(final Context context, final String url,final String IDS,String OrderID,byte[] SignData) throws PayException
	{
		// SignData is passed as raw bytes. This method does not copy or check it.
		return new BigPosPay(context, url, IDS).uploadSignData(OrderID, SignData);
	}
    
    
    /**
    * 绑定卡充值
    * @param context        上下文
    * @param IDS            唯一识别号
    * @param pid            支付ID标识
    * @param ksn            KSN
    * @param passwd         支付密码
    * @param Track2         二轨数据
    * @param Track3         三轨数据
    * @param Amount         充值金额
    * @return
    * @throws PayException
    */
	public static Response rechargeAccountByBindCard (final Context context, final String url,final String IDS,String pid,String ksn,
			                                  String passwd,String Track2,String Track3,String Amount) throws PayException
	{
		// The order differs from this method's parameters: passwd moves after the two track
		// values. It becomes pid, ksn, Track2, Track3, passwd, Amount, and all of these are
		// Strings, so a swap would still compile.
		return new BigPosPay(context, url, IDS).rechargeAccountByBindCard(pid,ksn,Track2,Track3,passwd,Amount);
	}
	
	
	
	
	
    
    
    
    /**
	 * 获取火车票列表
	 * @param IDS                      唯一识别号
	 * @param PID                      支付ID标识
	 * @param Departure                出发站
	 * @param Destination              目的站
	 * @param StartDate                出发时间
	 * @return
	 */
	public static Response getTrainTickets (final Context context, final String url,final String IDS,String PID,String Departure,String Destination,Date StartDate) throws PayException
	{
		// StartDate is a Date here. getFlights takes its date as a String.
		return new BigPosPay(context, url, IDS).getTrainTickets(PID, Departure, Destination, StartDate);
	}
    
    
    /**
    * 获取支持的省份
    * @param IDS                唯一识别号
    * @param PID                支付ID标识
    * @return
    */
	public static Response getProvinces (final Context context, final String url,final String IDS,String PID) throws PayException
	{
		// The province list depends on PID and the IDS bound in the constructor.
		return new BigPosPay(context, url, IDS).getProvinces(PID);
	}
	
	
	/**
	 * 获取Pid支持的地方水电费公司
	 * @param IDS                                 唯一识别号
	 * @param PID                                 支付ID标识
	 * @param Province                            省份
	 * @param City                                市
	 * @return
	 */
	public static Response getLifeCompanys(final Context context, final String url,final String IDS,String PID,String Province,String City) throws PayException
	{
		// Province and City go through in that order, after PID.
		return new BigPosPay(context, url, IDS).getLifeCompanys(PID, Province, City);
	}
    
    
    /**
     * 查询水电费账单   
	 * @param IDS                           唯一识别号
	 * @param PID                           支付ID标识
	 * @param companyCode                   公司代码
	 * @param code                          支付号
	 * @return
	 */
	public static Response getLifeQueryBills (final Context context, final String url,final String IDS,String PID,String companyCode,String code) throws PayException
	{
		// companyCode and code are expected to come from earlier calls such as getLifeCompanys.
		return new BigPosPay(context, url, IDS).getLifeQueryBills(PID, companyCode, code);
	}
    
    /**
	 * 日常账户类水费费缴费函数
	 * @param IDS                     唯一识别号
	 * @param OrderID                 需要付款的账单订单号
	 * @param PayPasswd               加密以后的支付密码
	 * @param PayAmount               支付金额
	 * @return
	 */
	public static Response getLifePayOrder (final Context context, final String url,final String IDS,String PID,String OrderID,String PayPasswd,String PayAmount) throws PayException
	{
		// PID is passed first although the javadoc omits it. PayAmount is a String and this method
		// does not parse it.
		return new BigPosPay(context, url, IDS).getLifePayOrder(PID, OrderID, PayPasswd, PayAmount);
	}
    
    
    /**
     * 获取火车票
     * @param context             Android  Activity
     * @param CustomerID          客户ID
     * @param Pid                 支付ID
     * @param trainNo             列车编号
     * @param Beginning           出发站
     * @param destino             目的站
     * @param startingTime        出发时间
     * @return
     */
    public static Response getTrainTicket (final Context context, final String url, final String CustomerID,final String Pid,String trainNo,final String Beginning,final String destino,final Date startingTime) throws PayException
    {
    	 // trainNo is moved to the last position even though it is the fifth parameter here. The
    	 // call order is Pid, Beginning, destino, startingTime, trainNo.
    	 return new BigPosPay(context, url, CustomerID).getTrainTicket(Pid, Beginning, destino, startingTime, trainNo);
    }
    
    
    
    /**
	 * 火车票预下单
	 * @param IDS                         唯一识别号
	 * @param PID                         支付ID标识
	 * @param FromStation                 出发站
	 * @param FromTime                    出发时间
	 * @param ToStation                   到达站
	 * @param ToTime                      到达时间
	 * @param Date                        乘坐日期
	 * @param TrainNum                    车次
	 * @param PsgArray                    乘车人
	 * @param AccountName                 联系人姓名
	 * @param AccountPhone                联系人电话
	 * @param AccountAddr                 联系人地址
	 * @param AccountEmail                联系人邮箱
	 * @param SeatCabinType               席位类型
	 * @param TicketPrice                 票价
	 * @param Money                       金额
	 * @return
	 */
	public static Response trainTicketMakeOrder (final Context context, final String url,final String IDS,
				final String  PID, String FromStation, Date FromTime, String ToStation, Date ToTime, Date Date, String TrainNum,
				String PsgArray,String AccountName, String AccountPhone, String AccountAddr, String AccountEmail,String SeatCabinType,
				String TicketPrice, String Money
			) throws PayException
	{
		// The 15 values are passed positionally in the same order as this method's parameters.
		// FromTime, ToTime and Date are the only Date-typed ones, so a misplaced String among the
		// rest would still compile.
		return new BigPosPay(context, url, IDS).trainTicketMakeOrder(PID, FromStation, FromTime, ToStation, ToTime, Date, TrainNum, PsgArray, AccountName, AccountPhone, AccountAddr,
				AccountEmail, SeatCabinType, TicketPrice, Money);
	}
    
    
	/**
	 * 火车票购买
	 * @param IDS                      唯一识别号
	 * @param OrderID                  订单ID
	 * @param PayPasswd                加密后的支付密码
	 * @return
	 * @throws PayException
	 */
	public static Response trainTicketPayOrder (final Context context, final String url,final String IDS,String OrderID,String PayPasswd) throws PayException
	{
		// Unlike fligtTicketPayOrder, this takes no PID. Only OrderID and PayPasswd are sent.
		return new BigPosPay(context, url, IDS).trainTicketPayOrder(OrderID, PayPasswd);
	}
    
	
	/**
	 * 退款
	 * @param IDS                                     唯一识别号
	 * @param OrderID                                 订单号 
	 * @param PayPasswd                               支付密码
	 * @return
	 * @throws PayException
	 */
	public static Response refundOrder (final Context context, final String url,final String IDS,String OrderID,String PayPasswd) throws PayException
	{
		// The refund is scoped by IDS in the constructor plus OrderID and PayPasswd.
		return new BigPosPay(context, url, IDS).refundOrder(OrderID, PayPasswd);
	}
    
    
    /**
     * 加密支付密码
     * @param IDS                             唯一识别号
     * @param password                        待加密的密码
     * @return
     */
    public static String onEncryptPasswd(final Context context, String IDS,String password) throws PayException
    {
        // The argument order is switched here: password comes before IDS when passed to
        // Pay.EncriptPayPasswd. Nothing goes over the network and no url is needed.
        return  Pay.EncriptPayPasswd(context, password, IDS);
    }
    
    
    /**
     * 加密银行卡密码
     * @param IDS                             唯一识别号
     * @param password                        待加密的密码
     * @return
     */
    public static String onEncryptBankPasswd(final Context context, String IDS,String password) throws PayException
    {
        // The same pattern as onEncryptPasswd, using the bank password routine. The order is
        // password, then IDS.
        return  Pay.EncriptBankPasswd(context, password, IDS);
    }
    
    
    
    /**
     * 冲正订单
     * @param CustomerID         唯一识别号
     * @param ReverseFlowID      冲正流水号
     * @return
     * @throws PayException
     */
    public static  Response reverse (final Context context, final String url,final String CustomerID,final String ReverseFlowID) throws PayException
    {
    	// The customer id goes to the constructor. Only the reversal flow id goes to reverse().
    	return new BigPosPay(context, url, CustomerID).reverse(ReverseFlowID);
    }
    
    
     
     /**
      * 获取系统配置
      * @param context                           Activity上下文
      * @return
      * @throws PayException
      */
     public static  Response getSystemConfig (final Context context, final String url) throws PayException
     {
    	 // No customer id is bound, so this request is not tied to a merchant.
    	 return new BigPosPay(context, url).getSystemConfig();
     }
     
     
     /**
      * 快捷支付充值下单
	 * @param IDS                    唯一识别号
	 * @param Pid                    支付ID标识
	 * @param money                  支付金额
	 * @return
	 */
    public static  Response fastPaymentMakeOrder(final Context context, final String url, final String IDS, String Pid,String money) throws PayException
    {
    	// money is passed as a String and this method does not parse it.
    	return new BigPosPay(context, url, IDS).fastPaymentMakeOrder(Pid, money);
    }
    
    
    

    /**
     * 上传图片文件
     * @param context         Activity上下文 
     * @param fileType        文件类型
     * @param data            文件数据
     * @param FileName        文件全名
     * @return
     */
    public static  Response uploadPhoto (final Context context, final String url,final String fileType,final byte[] data,final String FileName,PayFileUpLoadListener uploadListener) throws PayException
    {
    	// No customer id is bound here. UploadFile below binds CustomerID with the four-argument
    	// constructor.
    	return new BigPosPay(context, url).uploadPhoto(fileType, data, FileName, uploadListener) ;
    }
    
    
    
    /**
     * 查询银行名称
     * @param context               Activity上下文
     * @param bankName              银行名称
     * @return
     */
    public static  Response queryBankName (final Context context, final String url,final String bankName) throws PayException
    {
    	// bankName is the only value sent. No merchant id is bound.
    	return new BigPosPay(context, url).queryBankName(bankName);
    }
    
    /**
     * 会员消费下单
     * @param context                  Activity上下文
     * @param CustomerID               商户ID
     * @param Money                    消费金额
     * @return
     * @throws PayException
     */
    public static  Response memberConsumeMakeOrder (final Context context, final String url,final String CustomerID,final String Money) throws PayException
    {
    	 // The merchant is bound through the constructor. Money is a String.
    	 return new BigPosPay(context, url, CustomerID).memberConsumeMakeOrder(Money);
        
    }
    
    
    /**
     * 查询会员消费订单
     * @param context                       Activity上下文
     * @param CustomerID                    商户ID
     * @param SCOID                         订单号
     * @return
     */
    public static  Response queryMemberConsumeOrder (final Context context, final String url,final String CustomerID,final String SCOID) throws PayException
    {
    	// SCOID identifies the order. The merchant comes from the constructor.
    	return  new BigPosPay(context, url, CustomerID).queryMemberConsumeOrder(SCOID);
        
    }
    
    
    /**
     * 会员消费更新订单
     * @param context                      Activity上下文
     * @param CustomerID                   商户ID
     * @param SCOID                        订单号
     * @param CStatus                      订单状态
     * @return
     */
    public static  Response updateMemberConsumeOrderStatus (final Context context, final String url,final String CustomerID,final String SCOID,final String CStatus) throws PayException
    {
    	 // CStatus is passed through unchanged. This method does not check its values.
    	 return new BigPosPay(context, url, CustomerID).updateMemberConsumeOrderStatus(SCOID, CStatus);
        
    }
    
    
    	/**
     * 商户注册
     * */
    public static  Response regist (final Context context, final String url,final String POSSerial,final String customerName,final String loginPasswd,final String contactPhone,final String ids,
    		final String promotionMobilePhone,final String holdCardPhoto,final String idFontPhoto,final String idBackPhoto,final String salesmamPhoto,
    		final String legalName,final String legalIDsStartDate,final String legalIDsEndDate,final String legalAdress,final String checkCode,final String dCode) throws PayException
    {
        	// Uses the two-argument constructor because no merchant exists yet. All 16
        	// registration values are positional Strings in the same order as the parameters, so a
        	// misplaced value would still compile.
        	return new BigPosPay(context, url).regist(POSSerial, customerName, loginPasswd, contactPhone, ids, promotionMobilePhone, holdCardPhoto, idFontPhoto, idBackPhoto, salesmamPhoto,
        			legalName, legalIDsStartDate, legalIDsEndDate, legalAdress, checkCode, dCode);
    }
    
    /**
	* 添加银行绑定
	 * @param IDS                                 唯一识别号
	 * @param CustomerID                          商户ID
	 * @param BankCardNumber                      银行卡号
	 * @param CardHolderName                      持卡人姓名
	 * @param HolderIDs                           持卡人身份证号
	 * @param AccountType                         账户类型
	 * @param CardHolderMobilePhone               银行预留手机号
	 * @param Province                            省
	 * @param City                                市
	 * @param BankName                            银行名称
	 * @param BankAllName                         银行全称
	 * @param FenHangName                         分行名称
	 * @param ZhiHangName                         支行名称
	 * @param TogetherLineNumber                  联行号
	 * @param BankCardFontPhoto                   银行卡正面照
	 * @param BankCardBackPhoto                   银行卡反面照
	 * @param HoldBankPhoto                       手持银行卡照
	 * @return
	 * @throws PayException
	 */
    public static  Response bindBankCard (final Context context, final String url,final String IDS,final String CustomerID,final String BankCardNumber,final String CardHolderName,final String HolderIDs,
    		final String AccountType,final String CardHolderMobilePhone,final String Province,final String City,final String BankName,final String BankAllName,
    		final String FenHangName,final String ZhiHangName,
	   		String TogetherLineNumber,String BankCardFontPhoto,String BankCardBackPhoto,String HoldBankPhoto) throws PayException
    {
        // Binding a card first runs signIn, passing IDS in the userAccount position. The bind
        // request is only sent if that sign-in returns normally.
        try {
        	signIn(context, url, IDS);
        }catch(Exception ex)
        {
       	 // Any exception from signIn, including runtime exceptions, becomes a PayException with
       	 // this fixed message. The original exception is not attached to it.
       	 throw new PayException("绑定银行卡失败");
        }
       	
       	// This runs on a new BigPosPay, separate from the instance that signIn built. The 16
       	// String values are positional and must match bindBankCard's order.
       	return new BigPosPay(context, url, IDS).bindBankCard(CustomerID, BankCardNumber, CardHolderName, HolderIDs, AccountType, CardHolderMobilePhone, Province, City, BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber, BankCardFontPhoto, BankCardBackPhoto, HoldBankPhoto);
    }
    
    /**
     * 商户更新资料
     * @param IDS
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
     * @param BankCardHoldPhoto
     * @return
     */
    public static  Response updateCustomerInfo (final Context context, final String url,final String IDS,final String CustomerID,final String customerName,final String legalName,final String contactPhone,
    		final String ids,final String legalIDsStart,final String legalIDsEnd,final String legalAddress,
    		final String holdCardPhoto,final String idFontPhoto,final String idBackPhoto,final String idSamlesmanPhoto,
    		final String BankCardNumber,final String CardHolderName,final String HolderIDs,final String AccountType,final String CardHolderMobilePhone,final String Province,final String City,final String BankName,final String BankAllName,
    		final String FenHangName,final String ZhiHangName,
	   		String TogetherLineNumber,String BankCardFontPhoto,String BankCardBackPhoto,String BankCardHoldPhoto) throws PayException	 {
    	// The public name is updateCustomerInfo, but it calls updateCreditInfo. All 27 String
    	// values are positional, so their order must follow updateCreditInfo.
    	return new BigPosPay(context, url, IDS).updateCreditInfo(CustomerID, customerName, legalName, contactPhone, ids, legalIDsStart, legalIDsEnd, legalAddress, holdCardPhoto, idFontPhoto, idBackPhoto, idSamlesmanPhoto,
    			BankCardNumber, CardHolderName, HolderIDs, AccountType, CardHolderMobilePhone, Province, City, BankName, BankAllName, FenHangName, ZhiHangName, TogetherLineNumber, BankCardFontPhoto, BankCardBackPhoto, BankCardHoldPhoto);
    }
 
    
    
    
    
   /**
    * 获取商户绑定银行卡信息    
    * @param context
    * @param IDS
    * @param CustomerID
    * @return
    * @throws PayException
    */
    public static Response getCreditInfo(final Context context, final String url,final String IDS,String CustomerID) throws PayException{
    	// CustomerID is sent to the method while IDS is bound in the constructor. The two may
    	// differ.
    	return new BigPosPay(context, url, IDS).getCreditInfo(CustomerID);
    }
    
    
    

   
    /**
     * 获取全部银行名称信息
     * @param context
     * @return
     * @throws PayException
     */
    public static Response getBanks(final Context context, final String url) throws PayException
    {
    	// A global lookup with no merchant bound.
    	return new BigPosPay(context, url).getBanks();
    }
    
    /**
     * 获取商户信息
     * @param context               Activity上下文                                            
     * @param Mobile                手机号
     * @return
     */
    public static  Response getCustomers (final Context context, final String url,final String Mobile) throws PayException
    {
    	// The lookup is by mobile number only, and no merchant is bound.
    	return new BigPosPay(context, url).getCustomers(Mobile);
    }
   
    /**
     * 为商户自动开通帐号
	 * @param IDS                                 唯一识别号
	 * @return
	 */
    public static Response activeCustomer(final Context context, final String url,final String IDS) throws PayException{
    	// The account to activate comes only from IDS in the constructor.
    	return new BigPosPay(context, url, IDS).activeCustomer();
    }
    
    
    
    
    
    
   /**
	 * 获取该ID商户和该PID的支持的快捷支付银行列表 
	 * @param IDS                        唯一识别号
	 * @param AccountID                  账户ID
	 * @param OrderID                    订单号
	 * @return
	 */
	public static Response getFastPayMentSupportBanks (final Context context, final String url,final String IDS,String AccountID,String OrderID) throws PayException
	{
		// OrderID is passed as the second argument after AccountID.
		return new BigPosPay(context, url, IDS).getFastPayMentSupportBanks(AccountID, OrderID);
	}
   
   /**
    * 快捷支付预支付订单
    * @param context                         上下文
    * @param IDS                             唯一识别号
    * @param AccountID                       账户ID
    * @param OrderID                         订单号
    * @param bindId                          绑卡ID
    * @param BankCode                        银行编号
    * @param CardNumber                      银行卡号
    * @param CardHolder                      持卡人
    * @param CVV2                            检验码
    * @param Validate                        有效期
    * @param IDNumber                        身份证号
    * @param AccountType                     账户类型
    * @param CardType                        卡类型
    * @param Mobile                          银行卡绑定的手机号
    * @return
    */
	public static Response fastPayMentRechargPrePayOrder (final Context context, final String url,final String IDS,String AccountID,String OrderID,String bindId,String BankCode,
			String   CardNumber,  String    CardHolder,
			String CVV2,String Validate,String IDNumber,String AccountType,String CardType,String Mobile)
			throws PayException
	{
		// The 12 card values are positional Strings after the constructor's IDS. They must match
		// the order used by fastPayMentRechargPayOrder, which adds smsCode at the end.
		return new BigPosPay(context, url, IDS).fastPayMentRechargPrePayOrder(AccountID, OrderID,bindId,BankCode,CardNumber,CardHolder,CVV2, Validate, IDNumber, AccountType,CardType,Mobile);
	}
	
		/**
         * 快捷支付
		 * @param IDS                           唯一识别号    
		 * @param AccountID                     账户ID
		 * @param OrderID                       订单号
		 * @param bindId                        绑卡ID
		 * @param BankCode                      银行编号
		 * @param CardNumber                    银行卡号
		 * @param CardHolder                    持卡人
		 * @param CVV2                          检验码
		 * @param Validate                      有效期
		 * @param IDNumber                      身份证号
		 * @param AccountType                   账户类型
		 * @param CardType                      卡类型
		 * @param Mobile                        银行卡绑定的手机号
		 * @param smsCode                       验证码
		 */
		public static Response fastPayMentRechargPayOrder (final Context context, final String url,final String IDS,
				String AccountID,String OrderID,String bindId,String BankCode,String CardNumber,  String CardHolder,String CVV2,String Validate,
				String IDNumber,String AccountType,String CardType,String Mobile,String smsCode) throws PayException
		{
			// The same 12 values and order as the pre-pay call, plus smsCode last.
			return new BigPosPay(context, url, IDS).fastPayMentRechargPayOrder(AccountID, OrderID,
					bindId,BankCode,CardNumber,CardHolder,CVV2, Validate, IDNumber, AccountType,CardType,Mobile,smsCode);
		}   
		
	/**
     * 获取用户支持快捷支付的绑定卡
     * @param IDS                       唯一识别号
     * @param AccountID                 账户ID
     * @param OrderID                   订单号
     * @return
     */
    public static  Response getFastPayMentUserBindBankCards (final Context context, final String url,final String IDS,String AccountID,String OrderID) throws PayException
    {
    	// Binds IDS and passes AccountID and OrderID in that order.
    	return new BigPosPay(context, url, IDS).getFastPayMentUserBindBankCards(AccountID,OrderID);
    }
    
    /**
     * 快捷支付绑卡发送短信
     * @param context          Activity上下文
     * @param IDS              唯一识别号
     * @param AccountID        账户ID
     * @param OrderID          订单号
     * @return
     */
    public static  Response fastpayMentSendSms (final Context context, final String url,final String IDS,String AccountID,String OrderID) throws PayException
    {
    	// The wrapper name uses a lowercase "m" in fastpayMent, while the BigPosPay method is
    	// fastPaymentSendSms.
    	return new BigPosPay(context, url, IDS).fastPaymentSendSms(AccountID, OrderID);
    }
    
    
    /**
     * 快捷支付绑卡解绑
     * @param context          Activity上下文
     * @param IDS              唯一识别号
     * @param AccountID        账户ID
     * @param OrderID          订单号
     * @param bindId           绑卡ID
     * @return
     */
    public static Response fastPaymentUnBindBankCard (final Context context, final String url,final String IDS,String AccountID,String OrderID,String bindId) throws PayException
    {
    	// Unbinding needs the order id as well as bindId. The order is AccountID, OrderID, bindId.
    	return new BigPosPay(context, url, IDS).fastPaymentUnBindBankCard(AccountID, OrderID, bindId);
    }
    
    
    /**
     * 快捷支付查询订单
     * @param context          Activity上下文
     * @param IDS              唯一识别号
     * @param AccountID        账户ID
     * @param OrderID          订单号
     * @return
     */
    public static Response fastPaymentQueryOrder (final Context context, final String url,final String IDS,String AccountID,String OrderID) throws PayException
    {
    	// Passes AccountID and OrderID with IDS bound in the constructor.
    	return new BigPosPay(context, url, IDS).fastPaymentQueryOrder(AccountID, OrderID);
    }

    
    /**
     * 获取协议
     * @param IDS                           唯一标识
     * @return
     * @throws PayException
     */
    public static  Response getAgreement (final Context context, final String url,final String IDS) throws PayException
    {
    	// The agreement is fetched using only the IDS bound in the constructor.
    	return new BigPosPay(context, url, IDS).getAgreement();
    }
    
    /**
     * 加密数据
     * @param context                         上下文
     * @param IDS                             唯一识别号
     * @param Data                            待加密数据
     * @return
     */
    public static String onEncryptData(final Context context, String IDS,String Data) throws PayException
    {
        // The argument order is switched: Data comes before IDS when passed to Pay.onEncrptData.
        // This is a local call with no url.
        return  Pay.onEncrptData(context, Data, IDS);
    }
   
    
    /**
	 * 获取广告
	 * @param context   Activity上下文 
	 * @param IDS                唯一识别号
	 * @param Type               广告类型
	 * @param BussinessAreaID    商户所在经营区域ID
	 * @return
	 */
	public static com.teltalio.model.response.Response getAds (final Context context, final String url,final String IDS,final String Type,final String BussinessAreaID) throws PayException
	{
		// Returns the com.teltalio.model.response.Response type rather than the Response imported into
		// this package.
		return new BigPosPay(context, url, IDS).getAds(Type, BussinessAreaID);
	}
	
	/**
	 * 添加门店商品
	 * @param CustomerID            商户ID
	 * @param productID             商品父ID
	 * @param DetailPID             商品ID
	 * @param Count                 数量
	 * @param Status                状态
	 * @return
	 * @throws PayException
	 */
	public static  Response addproductstorage(final Context context, final String url,final String CustomerID,String productID,String DetailPID,String Count,String Status) throws PayException
	{
		// This and the other merchant-goods calls below use the four-argument constructor with
		// false. The account-style calls above use the three-argument form.
		return new BigPosPay(context, url, CustomerID, false).addproductstorage(productID, DetailPID, Count, Status);
	}
	
	
	/**
	 * 获取选中产品详细信息
     * @param CustomerID            商户ID
	 * @param productID         产品ID
	 * @return
	 */
	public static  Response productdetial2customer(final Context context, final String url,final String CustomerID,final String productID) throws PayException
	{
		// Uses the same four-argument constructor with false as the other product calls.
		return new BigPosPay(context, url, CustomerID, false).productdetial2customer(productID);
	}
    
    
    /**
	 * 产品下架
     * @param CustomerID            商户ID
	 * @param productID             产品ID
	 * @return
	 */
	public static  Response producttakeshelves(final Context context, final String url,final String CustomerID,final String productID) throws PayException
	{
		// Only productID is sent, with CustomerID bound through the constructor.
		return new BigPosPay(context, url, CustomerID, false).producttakeshelves(productID);
	}
    
    
    /**
	 * 产品上架
     * @param CustomerID            商户ID
	 * @param productID             产品ID
	 * @return
	 */
	public static  Response productshelves(final Context context, final String url,final String CustomerID,final String productID) throws PayException
	{
		// Mirrors producttakeshelves with the same constructor and arguments.
		return new BigPosPay(context, url, CustomerID, false).productshelves(productID);
	}
	
    
   
    /**
     * 提交审核
     * @param CustomerID            商户ID
     * @param productID             产品ID
     * @return
     */
    public static  Response sentreview(final Context context, final String url,final String CustomerID,final String productID) throws PayException
    {
    	 // Submits productID for review under the CustomerID bound in the constructor.
    	 return new BigPosPay(context, url, CustomerID, false).sentreview(productID);
    }
    
    
    
	/**
	 * 更新商城产品
     * @param CustomerID            商户ID
	 * @param productName           产品名称
	 * @param pType                 产品类型
	 * @param ExpressCost           运费
	 * @param ExpressAmount         运费金额
	 * @param Price                 价格
	 * @param Unit                  单位
	 * @param StorageCount          库存数量
	 * @param ShowPhotoesNames      产品展示多图片
	 * @param IntroPhotoesNames     产品介绍多图片
	 * @param FacePhoto             封面
	 * @param Description           描述
	 * @return
	 */
  
   public static  Response Updatemallproduct(Context context, String url, String CustomerID,String productName,String pType,String ExpressCost,String ExpressAmount,String Price,String Unit,String StorageCount,
		   String ShowPhotoesNames,String IntroPhotoesNames,
		   String FacePhoto,String Description) throws PayException
   {
	   // The 11 String values are positional after CustomerID. They must follow the order of
	   // Updatemallproduct.
	   return  new BigPosPay(context, url, CustomerID, false).Updatemallproduct(productName, pType, ExpressCost, ExpressAmount, Price, Unit, StorageCount, ShowPhotoesNames, IntroPhotoesNames,FacePhoto, Description);
   }
   
   /**
    * 添加商城产品
    * @param IDS                            唯一识别号
	* @param productName                    产品名称
	* @param pType                          产品类型
	* @param Price                          价格
	* @param StorageCount                   库存数量
	* @param ShowPhotoesNames               产品展示多图片
	* @param IntroPhotoesNames              产品介绍多图片
	* @param FacePhoto                      封面FacePhoto
	* @param Description                    描述
	* @param Details                        详情
	* @param param                          参数
	* @param publish                        发布
	* @param pAddr                          产地
	* @return
	*/

  
   public static  Response addmallproduct(final Context context, final String url,final String IDS, final String productName , final String pType ,final String Price,
		   final String StorageCount,final String ShowPhotoesNames,final String IntroPhotoesNames,final String FacePhoto,final String Description,
		   final String Details,final String param,final String publish,final String pAddr) throws PayException
   {
		   // The 12 String values are positional. This and mallRegist below are the only callers
		   // here that pass IDS, rather than CustomerID, to the false-flag constructor.
		   return  new BigPosPay(context, url, IDS ,false).addmallproduct(productName,pType, Price, StorageCount, ShowPhotoesNames, IntroPhotoesNames, FacePhoto, Description, Details,param ,publish, pAddr);
   }
   
   
   /**
    * 商城注册
    * @param IDS                                IDS
    * @param ShopsName                          店铺名称
    * @param TypeID                             类型ID
    * @param Province                           省
    * @param City                               市
    * @param Area                               地区
    * @param Street                             街道
    * @param CustomerAddress                    经营地址
    * @param Longitude                          经度
    * @param Latitude                           纬度
    * @param FacePhoto                          图片数据
    * @throws PayException
    */
  
   public static  Response mallRegist(final Context context, final String url,final String IDS, final String ShopsName ,final String TypeID,final String Province,final String City,
		   final String Area,final String Street,final String CustomerAddress,final String Longitude,final String Latitude,final byte[] FacePhoto) throws PayException
   {
	   // FacePhoto is raw bytes here, while the other photo values in this class are Strings.
	   return  new BigPosPay(context, url, IDS ,false).mallRegist(ShopsName, TypeID, Province, City, Area, Street, CustomerAddress, Longitude, Latitude, FacePhoto) ;
   }
   
   /**
    * 获取商户资质
    * @param context                        上下文
    * @param CustomerID                     商户ID
    * @return
    * @throws PayException
    */
  
   public static  Response getalljoincustomertype(final Context context, final String url,final String CustomerID) throws PayException
   {
	   // CustomerID is given to the method, not the constructor.
	   return  new BigPosPay(context, url).getalljoincustomertype(CustomerID);
   }
   
   
   /**
    * 获取商品分类
    * @param context     上下文
    * @return     
    * @throws PayException
    */
 
   public static  Response getProductClassity (final Context context, final String url) throws PayException
   {
      // A global lookup with no merchant bound.
      return  new BigPosPay(context, url).getProductClassity();

   }
   
   /**
    * 添加模板
    * @param context                          上下文
    * @param CustomerID                       商户ID
    * @param TemplateName                     产品模板
    * @param Speces                           规格
    * @return
    * @throws PayException
    */
 
   public static  Response addspectemplate (final Context context, final String url, final String CustomerID, final String TemplateName,final String Speces) throws PayException
   {
	   // Speces is passed as one String.
	   return  new BigPosPay(context, url, CustomerID,false).addspectemplate(TemplateName, Speces) ;
   }
   
   /**
	 * @param context
	 * @param CustomerID
	 * @param SpecTemplateTypeID
	 * @param TemplateName
	 * @param Speces
	 * @return
	 * @throws PayException
	 */
   public static  Response updatespectemplate (final Context context, final String url, final String CustomerID,final String SpecTemplateTypeID, final String TemplateName,final String Speces) throws PayException
   {
	   // SpecTemplateTypeID is passed first to name the template being updated.
	   return  new BigPosPay(context, url, CustomerID,false).updatespectemplate(SpecTemplateTypeID, TemplateName, Speces) ;
   }
   
   
   /**
	 * @param context
	 * @param CustomerID
	 * @return
	 * @throws PayException
	 */
   public static  Response getcustomerspectemplate (final Context context, final String url, final String CustomerID) throws PayException
   {
	   // Lists templates only for the CustomerID bound in the constructor.
	   return  new BigPosPay(context, url, CustomerID,false).getcustomerspectemplate() ;
   }
   
   
   /**
	 * @param context                       Activity上下文
	 * @param CustomerID                         商户ID
	 * @param updateType                         要更新的字段
	 * @param Content                            内容
	 * @return
	 * @throws PayException
	 */
   public static  Response updatecustomerinfo (final Context context, final String url, final String CustomerID,int updateType, final String Content) throws PayException
   {
	   // updateType is an int, unlike the other String fields. It is passed through unchanged.
	   return  new BigPosPay(context, url, CustomerID ,false).updatecustomerinfo(updateType, Content);
   }
   
   
   /**
	 * @param CustomerID                           商户ID
	 * @param StartTime                            开始时间
	 * @param EndTime                              结束时间
	 * @return
	 * @throws PayException
	 */
   public static  Response UpdateBusinessHourCustomerID (final Context context, final String url, final String CustomerID,String StartTime,String EndTime) throws PayException
   {
     // StartTime and EndTime are passed in that order.
     return  new BigPosPay(context, url, CustomerID ,false).UpdateBusinessHourCustomerID(StartTime, EndTime);
   }
   
   /**
	 * @param CustomerID                            商户ID
	 * @param Province            省
	 * @param City                市
	 * @param Area                地区
	 * @param Street              街道
	 * @param CustomerAddress     地址
	 * @param Longitude           经度
	 * @param Latitude            纬度
	 * @return
	 * @throws PayException
	 */
   public static  Response updateCustomerAddress (final Context context, final String url, final String CustomerID,String Province,String City,String Area,String Street,String CustomerAddress,
		   String Longitude,String Latitude) throws PayException
   {
	   // Longitude and Latitude are Strings, so this method does not parse or range-check them.
	   return  new BigPosPay(context, url, CustomerID ,false).updateCustomerAddress(Province, City, Area, Street, CustomerAddress, Longitude, Latitude);
   }
   
   
   /**
    * 上传商户头像
    * @param context         Activity上下文 
    * @param CustomerID                      商户ID                
    * @param FaceData                        文件数据
    * @param FileName                        文件全名
    * @param uploadListener                  进度
    * @return
    * @throws PayException
    */
  
   public static  Response UploadFacePhotoFile (final Context context, final String url, final String CustomerID,final byte[] FaceData,final String FileName,PayFileUpLoadListener uploadListener) throws PayException
   {
	   // FaceData is passed as raw bytes together with the file name and the progress listener.
	   return  new BigPosPay(context, url, CustomerID ,false).UploadFacePhotoFile(FaceData, FileName,uploadListener);
   }
  
   /**
    * 上传图片文件
    * @param context         Activity上下文 
    * @param CustomerID                      商户ID                
    * @param data                            文件数据
    * @param FileName                        文件全名
    * @param uploadListener                  进度
    * @return
    * @throws PayException
    */
   public static  Response UploadFile (final Context context, final String url, final String CustomerID,final byte[] data,final String FileName,PayFileUpLoadListener uploadListener) throws PayException
   {
	   // Binds CustomerID with the false-flag constructor. uploadPhoto above binds no merchant.
	   return  new BigPosPay(context, url, CustomerID ,false).UploadFile(data,FileName,uploadListener);
   }
   
   
   /**
    * 查询商户产品清单
    * @param context               Activity上下文 
    * @param CustomerID            CustomerID
    * @param status                状态
    * @param pagesize              页大小
    * @param pageIndex             页码
    * @param SortType              排序方式
    * @return
    */
   public static  Response cproductlist (final Context context, final String url, final String CustomerID,String status,String pagesize,String pageIndex,String SortType) throws PayException
   {
	     // Paging values arrive here as Strings, unlike the int paging used by getOrderList.
	     return  new BigPosPay(context, url, CustomerID ,false).cproductlist( status, pagesize, pageIndex,SortType);
   }
   
   
   public static  Response getcustomerinfo (final Context context, final String url, final String CustomerID) throws PayException
   {
	   // Fetches merchant info using only the CustomerID bound in the constructor.
	   return  new BigPosPay(context, url, CustomerID ,false).getcustomerinfo();
   }
   
   
   public static  Response updatecustomerpostage (final Context context, final String url, final String CustomerID,final String PostageMount,final String PostageMountLess) throws PayException
   {
	   // PostageMount and PostageMountLess are passed in that order as Strings.
	   return  new BigPosPay(context, url, CustomerID ,false).updatecustomerpostage(PostageMount, PostageMountLess);
   }
   
   
   /*
    * 校验验证码
    * @param MobilePhone
    * @param DCode
    * @return 
    */
   
   public static  Response CheckActCode (final Context context, final String url, final String MobilePhone,final String DCode) throws PayException
   {
	     // No merchant is bound. Only the phone number and code are sent.
	     return  new BigPosPay(context, url).CheckActCode(MobilePhone, DCode);

   }
   
   
   /**
    *驳回原因查询
    * @param IDS
    * @return
    * @throws PayException
    */

   public static  Response GetRejectReas (final Context context, final String url, final String IDS) throws PayException {
      // IDS goes to the method here, not to the constructor as in most IDS calls.
      return  new BigPosPay(context, url).GetRejectReas(IDS);
   } 
   
   /**
    * @param CustomerID                        商户ID
    * @param PID                               支付ID标识
    * @param Money                             金额
    * @param AuthCode                          授权码
    * @param requestFlowId                     支付请求流水号
    * @throws PayException
    */

   public static  Response micropay (final Context context, final String url, final String CustomerID, String PID, String Money,
   		String AuthCode,String requestFlowId
   		) throws PayException {
      // Uses the two-argument constructor, with CustomerID passed to micropay. The flow id is set
      // first, and the trailing argument is always an empty string.
      return  new BigPosPay(context, url).setFlowId(requestFlowId).micropay(CustomerID, PID, Money, AuthCode,"");
   } 
   
   
   /**
    * @param CustomerID                        商户ID
    * @param OrderID                           订单号
    * @throws PayException
    */

   public static  Response queryMicropay (final Context context, final String url, final String CustomerID,String OrderID) throws PayException {
      // Like micropay, this binds no id in the constructor and passes CustomerID to the method.
      return  new BigPosPay(context, url).queryMicropay(CustomerID, OrderID);
   } 
   
   
}
