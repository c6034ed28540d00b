/*
 * Client for a lending-platform HTTP service: each package-private method checks its required
 * arguments, fills a parameter map whose action or Action entry names the server operation, and
 * posts it to the single baseUrl given at construction, then turns the JSON reply into a Response.
 * Every request map passes through addParams, which writes a new timestamp flow ID into the shared
 * static FLOWID and adds a MAC entry, plus the last-deal data from FileServer when a Context
 * exists. parseResponse sets flag 1 only when the reply's "flag" is "0000"; P2PgetAgreement alone
 * goes through AgreementResponse, which expects "1" instead. When the static DEBUG switch is true,
 * most methods parse a canned JSON string instead of calling the network. Validation failures are
 * logged under TAG and thrown as PayException before any map is built, so no flow ID is used up on
 * rejected input.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods are package-private, so only classes in com.teltalio.pay.http can call them; each one
 * returns only after http.doRequest has returned its string, so callers on the main thread wait
 * for the whole round trip.
 */
public class P2PNetwork {

    /**
     * Tag passed to LogUtil.log with every validation message, so all argument errors from this
     * class share one log tag.
     */
    private static final String TAG = "P2PNetwork";
    /**
     * When true, methods build a Response from hard-coded JSON and never touch http; being static
     * and non-final, flipping it changes every instance at once.
     */
    private static boolean DEBUG = false;

    /**
     * Static, so it holds the flow ID of the latest request built by any instance; every addParams
     * call overwrites it through generateFlowID.
     */
    private static String FLOWID = "";

    /**
     * Every request goes to this same URL; which operation runs is chosen only by the action or
     * Action entry in the parameters, never by the path.
     */
    private String baseUrl;
    private String userAccount;

    private int reverseCount = 0;
    private String reverseFlowID = "";

    /**
     * Created once in the constructor and reused for every request this instance sends.
     */
    private Http http;

    /**
     * May be null; lastDealParam then leaves the LastTimeDeal entry out of every request.
     */
    private Context context;

    /**
     * Nothing is validated: a null baseServiceUrl is stored as is and handed to every later
     * http.doRequest call unchanged.
     */
    public P2PNetwork(Context context,String baseServiceUrl) {
        this.context = context;
        this.baseUrl = baseServiceUrl;
        http = new Http();
    }

     /**
	     * 请求流程ID
	     * 每次请求用时间戳作为当前唯一标识
	     */
	    private String generateFlowID(){
	    		// The ID is the current time in milliseconds as decimal text, e.g. a getTime() of
	    		// 1500 becomes "1500"; two requests built within the same millisecond get the same
	    		// ID.
	    		Date date = new Date();
	    		// Stored in the static field before it is returned, so FLOWID always matches the
	    		// RequestFlow value of the most recently built request.
	    		FLOWID = date.getTime()+"";
	    		return FLOWID;
	    }
    /**
     * P2P登录
     * 
     * @param userAccount
     * @param password
     * @return
     * @throws PayException
     */
	Response P2PLogin(String userAccount, String password) throws PayException {

    		// Both checks run before anything else and stop at the first failure, so an empty
    		// account is reported even when the password is empty too.
    		if(StringUtil.isEmpty(userAccount)){
    			String errorMsg = "登录时,用户名不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		
    		if(StringUtil.isEmpty(password)){
    			String errorMsg = "登录时,登录密码不能为空!";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		
        String url = baseUrl;
       
	String res = null;
	// In DEBUG mode the canned reply carries flag "0000", so parseResponse reports success
	// whatever credentials were passed in.
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"Data\":{\"MemberId\":\"A071501290000001\",\"MemberName\":\"testuser\",\"AccountType\":1,\"Age\":20,\"Balance\":12345.000,\"Freeze\":112695.980,\"Province\":\"北京市\",\"City\":\"北京市\",\"Industry\":\"金融\",\"IsMarried\":0,\"IncomeMoney\":100000.00}}";
	}else{
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "Login");
            params.put("UserAccount", userAccount);
            // The password is not sent as typed: the map gets the string EncrptUtil.getMd5String
            // returns for it.
            params.put("Password", EncrptUtil.getMd5String(password));
            // addParams adds RequestFlow, MAC and possibly LastTimeDeal to this same map before
            // http.doRequest posts it to baseUrl.
            res = http.doRequest("POST", url, addParams(params));
	}
     
        // The reply's "data" member, when present, becomes Response.data; a reply that is not a
        // JSON object becomes a PayException instead.
        return parseResponse(res, "data");
    }

    /**
     * P2P注册
     * 
     * @param platMemberID
     * @param mType
     * @param accountName
     * @param PWD
     * @param onceAgainPWD
     * @param phoneNumber
     * @param checkCode
     * @param Age
     * @param Province
     * @param City
     * @param Industry
     * @param IsMarried
     * @param IncomeMoney
     * @param RegistNumber
     * @param mIType
     * @return
     * @throws PayException
     */
	Response P2PRegist(String platMemberID, String mType, String accountName, String PWD, String onceAgainPWD,
			String phoneNumber, String checkCode, String Age, String Province, String City, String Industry,
			String IsMarried, String IncomeMoney, String RegistNumber, String mIType) throws PayException {

    		// Checks run in this order and stop at the first failure, so the message names only
    		// the first missing field; Age through mIType are optional and never checked.
    		if(StringUtil.isEmpty(platMemberID)){
    			String errorMsg = "平台会员ID不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(mType)){
    			String errorMsg = "平台会员类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(accountName)){
    			String errorMsg = "注册账户名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(PWD)){
    			String errorMsg = "登录密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		// PWD is known non-empty here, so equals cannot throw; a null onceAgainPWD simply
    		// counts as a mismatch and raises the mismatch error.
    		if(!PWD.equals(onceAgainPWD)){
    			String errorMsg = "输入的两次密码不相同";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(phoneNumber)){
    			String errorMsg = "手机号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(checkCode)){
    			String errorMsg = "短信验证码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    	
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The seventeen-argument P2PRegist overload sends this same action value, so both
            // variants reach one server operation with different key sets.
            params.put("action", "Regesit");
            params.put("platMemberID", platMemberID);
            params.put("MType", mType);
            params.put("AccountName", accountName);
            params.put("phoneNumber", phoneNumber);
            params.put("checkCode", checkCode);
            // Only the first password is sent, after EncrptUtil.getMd5String; the confirmation
            // value serves solely the local equality check above.
            params.put("Password", EncrptUtil.getMd5String(PWD));
            // The unchecked profile fields are put even when null, so what the server receives for
            // them depends on how http.doRequest encodes null map values.
            params.put("Age", Age);
            params.put("Province", Province);
            params.put("City", City);
            params.put("Industry", Industry);
            params.put("IsMarried", IsMarried);
            params.put("IncomeMoney", IncomeMoney);
            params.put("RegistNumber", RegistNumber);
            params.put("MIType", mIType);
	     res = http.doRequest("POST", url, addParams(params));
	}
        // The canned DEBUG reply has no "data" member, so json.opt returns null and Response.data
        // is null in that mode.
        return parseResponse(res, "data");
    }
    
    /**
     * 平台--产品列表
     * 
     * @param pi
     * @param ps
     * @param status
     * @return
     * @throws PayException
     */
	Response P2PProductList(String pi, String ps,String status) throws PayException {
    		
    		// No argument checks: pi, ps and status are forwarded exactly as given, null included,
    		// and the server decides how to treat them.
    		String res = null;
    		if(DEBUG){
    			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
    		}else{
    	        String url = baseUrl;
                Map<String, Object> params = new HashMap<String, Object>();
                // P2PProductListV194 posts the same action with extra member, GateID and IsTop
                // keys, so changes to this key set should be mirrored there.
                params.put("action", "loanlist_fb");
                params.put("pi", pi);
                params.put("ps", ps);
                params.put("status", status);
                res = http.doRequest("POST", url, addParams(params));
    		}
    		
        // List results are read from the reply's "data" member; a reply that keeps its list under
        // another key leaves Response.data null.
        return parseResponse(res, "data");
	}
	
	/**
	 * 产品详情
	 * 
	 * @param productID
	 * @return
	 * @throws PayException
	 */
	Response P2PProductDetail(String productID) throws PayException {
	    // The product is identified only by productID, which is not checked, so an empty ID still
	    // produces a request.
	    String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"Name\":\"我想买车,贷款\",\"LoanId\":\"P2P_184746095adf0\",\"MemberId\":\"A071501290000001\",\"TenderTime\":\"2015/1/14 18:47:46\",\"LoanMoney\":200000.000,\"YieldRate\":0,\"LoanExpect\":12,\"RepaymentType\":1,\"ArLoanMoney\":33332.000}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "loandetail_fb");
            // The productID argument is sent under the key "loanId", not under a product key.
            params.put("loanId", productID);
            res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
	
	/**
	 * 获取会员信息
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PMemberInformation(String memberID) throws PayException {
		String res = null;
		if(DEBUG){
			// The canned reply parses as success with a populated "data" object, so callers can be
			// exercised without a server.
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"MemberId\":\"A071501290000001\",\"MemberName\":\"测试李四P2P\",\"Age\":20,\"IsMarried\":0,\"Provice\":\"北京市\",\"City\":\"北京市\",\"Industry\":\"金融\",\"IncomeOfYear\":500000,\"PhoneNumber\":\"13000000000\"}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The member goes out under "mid"; the Statistic, accountinfo, balance and loadAutoBid
            // calls use the same key for the same purpose.
            params.put("action", "baseinfo");
            params.put("mid", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
    
    /**
     * 算账统计信息
     * 
     * @param memberID
     * @return
     * @throws PayException
     */
	Response P2PLoanCountNotes(String memberID) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"MemberId\":\"A071501290000001\",\"MemberName\":\"测试李四P2P\",\"Total\":1,\"FaBu\":2,\"FangKuan\":3,\"Complate\":4,\"YuQi\":5}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Same request shape as P2PMemberInformation, differing only in the action value, so
            // both depend on the server accepting "mid".
            params.put("action", "Statistic");
            params.put("mid", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}

		return parseResponse(res, "data");
	}

	/**
	 * Lists the bids on one loan: productID goes out as "loanId" together with the pi and ps
	 * values, and the reply's "data" member becomes Response.data.
	 */
	Response P2PBidNotes(String productID,String pi,String ps) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"INVID\":\"123\",\"InvestMoney\":16666.000,\"Status\":0,\"InvestTime\":\"2015/1/29\",\"FootMoney\":200.00,\"Remark\":\"看好\",\"MemberId\":\"A071501290000001\",\"MemberName\":\"李四\"}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "investlist_loan");
            // Keyed by loan, whereas P2PInvestNotes asks for the same kind of records keyed by
            // member.
            params.put("loanId", productID);
            params.put("pi", pi);
            params.put("ps", ps);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 投标记录
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PInvestNotes(String memberID,String pi,String ps,String status) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"INVID\":\"123\",\"InvestMoney\":16666.000,\"Status\":0,\"InvestTime\":\"2015/1/29\",\"FootMoney\":200.00,\"Remark\":\"看好\",\"MemberId\":\"A071501290000001\",\"MemberName\":\"李四\"}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Selects by member under "mid" rather than by loan as P2PBidNotes does, and adds a
            // status filter the loan-keyed call lacks.
            params.put("action", "investlist_member");
            params.put("mid", memberID);
            params.put("pi", pi);
            params.put("ps", ps);
            params.put("status", status);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 借贷记录
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PLoanNotes(String memberID,String pi,String ps) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":0.16,\"LoanExpect\":12,\"Images\":\"\",\"SubmitTime\":\"2015/1/14 18:47:46\",\"Status\":6}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The member goes out as "memberId"; P2PLoanNotesV194 sends the same action with
            // "P2PMemberID" instead, so pick the variant whose key the server accepts.
            params.put("action", "loanrecard");
            params.put("memberId", memberID);
            params.put("pi", pi);
            params.put("ps", ps);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 借贷记录接口
	 * @param memberID
	 * @param pi
	 * @param ps
	 * @return
	 * @throws PayException
	 */
	Response P2PLoanNotesV194(String memberID,String pi,String ps) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":0.16,\"LoanExpect\":12,\"Images\":\"\",\"SubmitTime\":\"2015/1/14 18:47:46\",\"Status\":6}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "loanrecard");
            // This key is the only difference from P2PLoanNotes; the action value and the pi and
            // ps keys are identical.
            params.put("P2PMemberID", memberID);
            params.put("pi", pi);
            params.put("ps", ps);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 获取账户统计资金
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PAccountCapital(String memberID) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"Total\":10000,\"Balance\":10000,\"Freeze\":10000,\"FootMoney\":10000,\"LoanMoney\":200000.000,\"InvestMoney\":10000,\"Accrual\":10000,\"SettleFootMoney\":1070800.000,\"SettleInvestMoney\":1070800.000,\"SettleAccrual\":1070800.000,\"TotalLoanMoney\":10000,\"LoanAccrual\":10000,\"LoanMoney\":10000}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Only the member ID is sent; the capital totals in the reply come back whole under
            // "data".
            params.put("action", "accountinfo");
            params.put("mid", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 获取账户余额
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PAccountBalance(String memberID) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"MemberId\":\"A071501290000001\",\"MemberName\":\"测试李四P2P\",\"Balance\":\"1201221121.11\"}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Same shape as P2PAccountCapital with a different action; memberID is not checked in
            // either.
            params.put("action", "balance");
            params.put("mid", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}

	/**
	 * 转入，从支付账户转入余额账户
	 * 
	 * @param platMemberID
	 * @param Money
	 * @param PWD
	 * @return
	 * @throws PayException
	 */
	Response P2PCapitalIn(String platMemberID, String Money, String PWD) throws PayException {
    	
    		// platMemberID is not checked; only the amount and password must be non-empty, and the
    		// amount stays a string, so a malformed number is caught only by the server.
    		if(StringUtil.isEmpty(Money)){
    			String errorMsg = "转入金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(PWD)){
    			String errorMsg = "商户支付密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    	
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"转入成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The direction of the transfer is set by the action alone; P2PCapitalOut builds the
            // same three entries under a different action.
            params.put("action", "SysMoneyToP2p");
            params.put("P2PMemberID", platMemberID);
            params.put("Money", Money);
            // The password goes through EncrptUtil.getMd5String, like every password in this
            // class.
            params.put("Password", EncrptUtil.getMd5String(PWD));
	     res = http.doRequest("POST", url, addParams(params));
	}
        // The canned reply has no "data" member, so in DEBUG mode Response.data is null and only
        // flag and errorMsg carry information.
        return parseResponse(res, "data");
    }

	/**
	 * 转出，从余额账户转出到支付账户
	 * 
	 * @param platMemberID
	 * @param Money
	 * @param PWD
	 * @return
	 * @throws PayException
	 */
	Response P2PCapitalOut(String platMemberID, String Money, String PWD) throws PayException {

    		// Same checks as P2PCapitalIn in the same order: amount first, then password, with
    		// platMemberID left unchecked.
    		if(StringUtil.isEmpty(Money)){
    			String errorMsg = "转出金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(PWD)){
    			String errorMsg = "理财支付密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}

	String res = null;
	if(DEBUG){
		// The canned text is shared with the transfer-in method; parseResponse derives success
		// from the flag alone, so the message does not affect Response.flag.
		res = "{\"flag\":\"0000\",\"errorMessage\":\"转入成功\"}";
	}else{
        String url = baseUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "P2pMoneyToSys");
        params.put("P2PMemberID", platMemberID);
        params.put("Money", Money);
        params.put("Password", EncrptUtil.getMd5String(PWD));
	     res = http.doRequest("POST", url, addParams(params));
	}
        return parseResponse(res, "data");
    }

	/**
	 * 投标
	 * 
	 * @param P2PAccountID
	 * @param LoanID
	 * @param Money
	 * @param PWD
	 * @return
	 * @throws PayException
	 */
	Response P2PCertainBid(String P2PAccountID, String LoanID, String Money, String PWD) throws PayException {

    		// P2PAccountID and LoanID are not checked; an empty LoanID reaches the server
    		// unchanged and any rejection shows up only in the reply's flag.
    		if(StringUtil.isEmpty(Money)){
    			String errorMsg = "投标金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(PWD)){
    			String errorMsg = "支付密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    	
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"购买成功\"}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "InvestLoan");
            params.put("P2PMemberID", P2PAccountID);
            params.put("Money", Money);
            params.put("LoanID", LoanID);
            // The bid is authorised by the transformed password; Money stays the caller's text
            // with no numeric check here.
            params.put("Password", EncrptUtil.getMd5String(PWD));
	     res = http.doRequest("POST", url, addParams(params));
	}
        // Passing null leaves Response.data unset, so callers get only the flag, error code and
        // message for a bid.
        return parseResponse(res, null);
    }

	/**
	 * 申请借款
	 * 
	 * @param P2PAccountID
	 * @param Password
	 * @param LoanTittle
	 * @param LoanMoney
	 * @param Desc
	 * @param FinanceLimit
	 * @param TotalTerm
	 * @param PayType
	 * @param LoanRate
	 * @param MatterType
	 * @param MatterName
	 * @param MatterDes
	 * @param MatterImg
	 * @return
	 * @throws PayException
	 */
	Response P2PApplyLoan(String P2PAccountID,String Password ,String LoanTittle, String LoanMoney, String Desc,
			String FinanceLimit, String TotalTerm, String PayType, String LoanRate, String MatterType,
			String MatterName, String MatterDes, String MatterImg) throws PayException {

    		// Ten required fields are checked in this order, with the password last, so a missing
    		// password is reported only after every loan field is present.
    		if(StringUtil.isEmpty(LoanTittle)){
    			String errorMsg = "借款标题不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(LoanMoney)){
    			String errorMsg = "借款金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Desc)){
    			String errorMsg = "借款描述不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(PayType)){
    			String errorMsg = "还款方式不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(FinanceLimit)){
    			String errorMsg = "筹标期限不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(TotalTerm)){
    			String errorMsg = "还款期数不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(LoanRate)){
    			String errorMsg = "年利率不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(MatterType)){
    			String errorMsg = "抵押物不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(MatterName)){
    			String errorMsg = "物品名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Password)){
    			String errorMsg = "支付密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"申请成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "RequestLoan");
            params.put("P2PMemberID", P2PAccountID);
            // The password is transformed by EncrptUtil.getMd5String before being put; the other
            // loan fields go out exactly as the caller gave them.
            params.put("Password", EncrptUtil.getMd5String(Password));
            params.put("LoanTittle", LoanTittle);
            params.put("LoanMoney", LoanMoney);
            params.put("Desc", Desc);
            params.put("FinanceLimit", FinanceLimit);
            params.put("TotalTerm", TotalTerm);
            params.put("PayType", PayType);
            params.put("LoanRate", LoanRate);
            params.put("MatterType", MatterType);
            params.put("MatterName", MatterName);
            // The two optional fields are left out of the map when null; an empty string is still
            // sent as an entry.
            if(MatterDes != null){
            		params.put("MatterDes", MatterDes);
            }
            if(MatterImg != null){
            		params.put("MatterImg", MatterImg);
            }
	     res = http.doRequest("POST", url, addParams(params));
	}
        // null dataName: a loan application reply is reduced to flag, code and message.
        return parseResponse(res, null);
    }

	/**
	 * 获取自动投标配置
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PGetAutomaticBid(String memberID) throws PayException {
		String res = null;
		if(DEBUG){
			// The canned configuration parses as success with a "data" object holding the stored
			// auto-bid settings.
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"data\":{\"mid\":\"A23116556454511455\",\"account\":10000,\"mr\":0.16,\"rt\":1,\"Minlimit\":2000.000,\"Maxlimit\":10000,\"Mrt\":2,\"Status\":1}}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Only the member key is sent; the saved settings come back whole under "data".
            params.put("action", "loadAutoBid");
            params.put("mid", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}

		return parseResponse(res, "data");
	}
	
	/**
	 * 保存自动投标配置
	 * 
	 * @param account
	 * @param mr
	 * @param Minlimit
	 * @param Maxlimit
	 * @param Mrt
	 * @param Status
	 * @param mid
	 * @param rt
	 * @return
	 * @throws PayException
	 */
	Response P2PSaveAutomaticBid(String mid,String account,String mr,String rt,String Minlimit,String Maxlimit,String Mrt,String Status,String mar) throws PayException {

    		// The limits are checked first so the numeric comparison below never sees an empty or
    		// null string.
    		if(StringUtil.isEmpty(Minlimit)){
    			String errorMsg = "最小投标金额不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Maxlimit)){
    			String errorMsg = "最大投标金额不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		try {
    			// Compared as floats: Minlimit "2000" with Maxlimit "1000" throws the ordering
    			// error, equal values such as "500" and "500" pass, and text like "abc" makes
    			// Float.valueOf throw NumberFormatException.
    			if(Float.valueOf(Maxlimit)<Float.valueOf(Minlimit)){
    				String errorMsg = "最大投标金额不能小于最小投标金额";
    				LogUtil.log(TAG, errorMsg);
    				throw new PayException(errorMsg);
    			}
    		} catch (NumberFormatException e) {
    			String errorMsg = "投标金额格式不正确";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		// These checks run after the limit comparison; mid, Status and mar are never checked
    		// and are sent even when null.
    		if(StringUtil.isEmpty(rt)){
    			String errorMsg = "还款方式不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Mrt)){
    			String errorMsg = "最大借款期数不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(mr)){
    			String errorMsg = "最小年利率不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(account)){
    			String errorMsg = "余额设置不能为空";
    			LogUtil.log(TAG, errorMsg);
    			throw new PayException(errorMsg);
    		}
    
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"设置成功\"}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // All nine arguments are sent under their own parameter names, so the server receives
            // exactly what the caller passed for each.
            params.put("action", "insertAutoBid");
            params.put("account", account);
            params.put("mr", mr);
            params.put("Minlimit", Minlimit);
            params.put("Maxlimit", Maxlimit);
            params.put("Mrt", Mrt);
            params.put("Status", Status);
            params.put("mid", mid);
            params.put("rt", rt);
            params.put("mar", mar);
	     res = http.doRequest("POST", url, addParams(params));
    	}
       
        // null dataName: saving the settings yields only flag, code and message.
        return parseResponse(res, null);
    }	
	
	/**
	 * 账户投资记录
	 * 
	 * @param memberID
	 * @param pi
	 * @param ps
	 * @return
	 * @throws PayException
	 */
	Response P2PInvestDetail(String memberID,String status,String pi,String ps) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"INVID\":\"I061501310000002\",\"InvestMoney\":200000.000,\"MemberId\":A071501290000001,\"MemberName\":\"李四\",\"FootMoney\":21416.000,\"Status\":\"1\",\"Remark\":\"\",\"InvestTime\":\"2015/1/31 15:27:51\",\"FootTime\":\"2015/3/31 15:27:51\"}]}";
		}else{
	            String url = baseUrl;
	            Map<String, Object> params = new HashMap<String, Object>();
	            // Unlike the other list calls, the status argument goes out under the key "type",
	            // not "status".
	            params.put("action", "flow");
	            params.put("mid", memberID);
	            params.put("pi", pi);
	            params.put("ps", ps);
	            params.put("type", status);
	            res = http.doRequest("POST", url, addParams(params));
		}
		// The list arrives as whatever the reply holds under "data": a JSONArray, a JSONObject or
		// null.
		return parseResponse(res, "data");
	}
	
	/**
	 * 设置个人信息
	 * 
	 * @param P2PAccountID
	 * @param AccountName
	 * @param Age
	 * @param Province
	 * @param City
	 * @param Industry
	 * @param IsMarried
	 * @param IncomeMoney
	 * @return
	 * @throws PayException
	 */
	Response P2PSetOneselfInformation(String P2PAccountID,String AccountName,String Age,String Province,String City,
			String Industry,String IsMarried,String IncomeMoney) throws PayException {

    		// Only AccountName is required; the other profile fields are sent as given, null
    		// included.
    		if(StringUtil.isEmpty(AccountName)){
    			String errorMsg = "姓名不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"修改成功\"}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The twelve-argument overload further down posts the same action with a different set
            // of profile keys, and checks none of them.
            params.put("action", "ModifyMember");
            params.put("P2PMemberID", P2PAccountID);
            params.put("AccountName", AccountName);
            params.put("Age", Age);
            params.put("Province", Province);
            params.put("City", City);
            params.put("Industry", Industry);
            params.put("IsMarried", IsMarried);
            params.put("IncomeMoney", IncomeMoney);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // null dataName: the caller learns only whether the change was accepted.
        return parseResponse(res, null);
    }	
	
	/**
	 * 还款记录
	 * 
	 * @param memberID
	 * @param rType
	 * @param pi
	 * @param ps
	 * @return
	 * @throws PayException
	 */
	Response P2PRepaymentNotesList(String memberID,String rType,String pi,String ps) throws PayException {
		// No argument checks; memberID, rType, pi and ps all go out as given.
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"LoanId\":\"P2P_184746095adf0\",\"Name\":\"我想买车,贷款\",\"LoanMoney\":200000.000,\"MemberId\":\"M0140411000002\",\"LoanExpect\":12,\"CurrentTerm\":1,\"ReTime\":\"2015/1/14\",\"ReMoney\":100.000,\"ReAccrual\":0.000,\"ReAddAccrual\":0.000}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "stage");
            params.put("mid", memberID);
            // rType keeps its own key name, while pi and ps use the same keys as every other list
            // call.
            params.put("rType", rType);
            params.put("pi", pi);
            params.put("ps", ps);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 交易记录
	 * 
	 * @param memberID
	 * @param pi
	 * @param ps
	 * @param oType
	 * @param status
	 * @return
	 * @throws PayException
	 */
	Response P2PTradeNotesList(String memberID,String pi,String ps,String oType,String status) throws PayException {
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"OrderId\":\"P0715013100001\",\"LoanId\":\"L0715013100001\",\"OrderMoney\":200000.000,\"ShowXu\":10.0,\"MemberId\":A071501290000001,\"Status\":1,\"DealType\":0,\"FinanceStatus\":0,\"OrderType\":1,\"OrderTime\":\"2015/1/31 15:09:01\",\"Remark\":\"\"}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Five filter values are forwarded unchecked; oType and status each keep their own
            // key.
            params.put("action", "order");
            params.put("mid", memberID);
            params.put("pi", pi);
            params.put("ps", ps);
            params.put("oType", oType);
            params.put("status", status);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 更改密码
	 * 
	 * @param P2PAccountID
	 * @param AccountName
	 * @param oldPassword
	 * @param newPassword
	 * @param againPassword
	 * @return
	 * @throws PayException
	 */
	Response P2PChangePassword(String P2PAccountID,String AccountName,String oldPassword,String newPassword,String againPassword) throws PayException {

    		// Checks stop at the first failure; P2PAccountID and AccountName are not checked.
    		if(StringUtil.isEmpty(oldPassword)){
    			String errorMsg = "原始密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(newPassword)){
    			String errorMsg = "新密码密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(againPassword)){
    			String errorMsg = "确认密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		// newPassword is non-empty here, so equals cannot throw; the confirmation is compared
    		// locally and never sent.
    		if(!newPassword.equals(againPassword)){
    			String errorMsg = "两次密码输入不一致";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"修改成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "ModifyPassword");
            params.put("P2PMemberID", P2PAccountID);
            params.put("AccountName", AccountName);
            // Both old and new passwords pass through EncrptUtil.getMd5String, so the server
            // compares transformed values, not typed ones.
            params.put("oldPassword", EncrptUtil.getMd5String(oldPassword));
            params.put("newPassword", EncrptUtil.getMd5String(newPassword));
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // null dataName: the result is only the flag, code and message.
        return parseResponse(res, null);
    }
	
	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 * @return
	 * @throws PayException
	 */
	Response P2PGetVerificationCode(String phoneNum) throws PayException {

    		// Only emptiness is tested; a number of any length or format is forwarded as is.
    		if(StringUtil.isEmpty(phoneNum)){
    			String errorMsg = "请输入手机号";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"转入成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "verficode");
            // The number goes out under "PhoneNumber", while P2PRegist sends its number under
            // "phoneNumber", a distinct key.
            params.put("PhoneNumber", phoneNum);
	     res = http.doRequest("POST", url, addParams(params));
	}
        // null dataName: the code itself is not returned by this call, only whether the request
        // was accepted.
        return parseResponse(res, null);
    }
	
	/**
	 * 上传图片
	 * 
	 * @return
	 * @throws PayException
	 */
	Response P2PUpdataPhoto(byte[] data) throws PayException {

	// No checks: a null or empty data array is still put into the request.
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"转入成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "updimg");
            // The raw byte array is stored as a map value; how it is encoded into the POST body is
            // left to http.doRequest.
            params.put("data", data);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // Whatever the server returns under "data" for the upload becomes Response.data for the
        // caller.
        return parseResponse(res, "data");
    }
	
	/**
	 *还款
	 * 
	 * @param P2PAccountID
	 * @param LoanID
	 * @param Term
	 * @param PayMoney
	 * @return
	 * @throws PayException
	 */
	Response P2PRepayment(String P2PAccountID,String LoanID,String Term,String PayMoney) throws PayException {

    		// Only PayMoney is checked; LoanID and Term may be empty and are sent anyway.
    		if(StringUtil.isEmpty(PayMoney)){
    			String errorMsg = "还款金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"还款成功\"}";
	}else{
        String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", "RepaymentLoan");
            // The account ID goes out under "mid" here, whereas transfers and bids send theirs
            // under "P2PMemberID".
            params.put("mid", P2PAccountID);
            params.put("LoanID", LoanID);
            params.put("Term", Term);
            params.put("PayMoney", PayMoney);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // null dataName: a repayment reply is reduced to flag, code and message.
        return parseResponse(res, null);
    }
	
	/**
	 * 获取银行卡
	 * 
	 * @param P2PAccountID
	 * @param status
	 * @return
	 * @throws PayException
	 */
	Response P2PGetBankCard(String P2PAccountID,String status) throws PayException {

	// Neither argument is checked before the request is built.
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"获取成功\",\"data\":{\"MID\":\"AP3243242534545345345\",\"Status\":\"1\",\"Cards\":[{\"AccountType\":\"1\",\"BankCardID\":\"123456789\",\"BankName\":\"中国工商银行\",\"BankCode\":\"1001\",\"BankCardNumber\":\"622202022222222211225412235\",\"AccountName\":\"哈哈哈\",\"AccountUserID\":\"22011452144554444520\",\"BankSubName\":\"工商银行上地分行\",\"Province\":\"北京市\",\"City\":\"北京市\",\"MobileNumber\":\"13888888888\",\"EntryTime\":\"2015/1/31 15:09:01\"}]}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Bank-card and recharge calls use the key "Action" with a capital A; HashMap keys are
            // case-sensitive, so this is a different entry from "action".
            params.put("Action", "GetBankCardList");
            params.put("MID", P2PAccountID);
            params.put("Status", status);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // The card list arrives under "data" as whatever JSON value the server sends.
        return parseResponse(res, "data");
    }
	
	/**
	 * 绑定银行卡
	 * 
	 * @param MID
	 * @param AccountType(账户类型)
	 * @param BankCode(银行简码)
	 * @param BankCardNumber(银行卡号)
	 * @param AccountName(账户名称)
	 * @param AccountUserID(身份证号)
	 * @param BankFenName
	 * @param BankSubName(开户支行)
	 * @param Province(开户支行所在省)
	 * @param City(开户支行所在市)
	 * @param MobileNumber(电话号码)
	 * @return
	 * @throws PayException
	 */
	Response P2PBindingBankCard(String MID,String AccountType,String BankCode,String BankCardNumber,String AccountName,
			String AccountUserID,String BankFenName,String BankSubName,String Province,String City,String MobileNumber) throws PayException {

    		// Eight fields are required and checked in this order; MID, BankFenName and
    		// BankSubName are never checked and are sent even when null.
    		if(StringUtil.isEmpty(AccountType)){
    			String errorMsg = "银行账户类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(BankCode)){
    			String errorMsg = "当然银行卡所属的银行简码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(BankCardNumber)){
    			String errorMsg = "银行卡号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(AccountName)){
    			String errorMsg = "账户名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(AccountUserID)){
    			String errorMsg = "身份证号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Province)){
    			String errorMsg = "开户支行所在省不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(City)){
    			String errorMsg = "开户支行所在市不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(MobileNumber)){
    			String errorMsg = "电话号码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"BankCardID\":\"201415646513215646123\"}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The card details go out exactly as given, with no format check on the card number,
            // ID number or phone number.
            params.put("Action", "BindBankCard");
            params.put("MID", MID);
            params.put("AccountType", AccountType);
            params.put("BankCode", BankCode);
            params.put("BankCardNumber", BankCardNumber);
            params.put("AccountName", AccountName);
            params.put("AccountUserID", AccountUserID);
            params.put("BankFenName", BankFenName);
            params.put("BankSubName", BankSubName);
            params.put("Province", Province);
            params.put("City", City);
            params.put("MobileNumber", MobileNumber);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // The reply's "data" member becomes Response.data for the caller to read back.
        return parseResponse(res, "data");
    }
	
	/**
	 * 修改银行卡信息
	 * 
	 * @param MID
	 * @param BankCardID
	 * @param AccountType(账户类型)
	 * @param BankCode(银行简码)
	 * @param BankCardNumber(银行卡号)
	 * @param AccountName(账户名称)
	 * @param AccountUserID(身份证号)
	 * @param BankFenName
	 * @param BankSubName(开户支行)
	 * @param Province(开户支行所在省)
	 * @param City(开户支行所在市)
	 * @param MobileNumber(电话号码)
	 * @return
	 * @throws PayException
	 */
	Response P2PAlterBankCard(String MID,String BankCardID,String AccountType,String BankCode,String BankCardNumber,String AccountName,
			String AccountUserID,String BankFenName,String BankSubName,String Province,String City,String MobileNumber) throws PayException {

    		// Same eight checks as P2PBindingBankCard; BankCardID is not checked, so an empty ID
    		// still reaches the server.
    		if(StringUtil.isEmpty(AccountType)){
    			String errorMsg = "银行账户类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(BankCode)){
    			String errorMsg = "当然银行卡所属的银行简码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(BankCardNumber)){
    			String errorMsg = "银行卡号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(AccountName)){
    			String errorMsg = "账户名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(AccountUserID)){
    			String errorMsg = "身份证号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(Province)){
    			String errorMsg = "开户支行所在省不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(City)){
    			String errorMsg = "开户支行所在市不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}
    		if(StringUtil.isEmpty(MobileNumber)){
    			String errorMsg = "电话号码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
    		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"BankCardID\":\"201415646513215646123\"}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Same action value as P2PAlterBankCardV194; this variant names the card by
            // BankCardID, the other sends a pay password instead.
            params.put("Action", "ModifyBankCard");
            params.put("MID", MID);
            params.put("BankCardID", BankCardID);
            params.put("AccountType", AccountType);
            params.put("BankCode", BankCode);
            params.put("BankCardNumber", BankCardNumber);
            params.put("AccountName", AccountName);
            params.put("AccountUserID", AccountUserID);
            params.put("BankFenName", BankFenName);
            params.put("BankSubName", BankSubName);
            params.put("Province", Province);
            params.put("City", City);
            params.put("MobileNumber", MobileNumber);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        return parseResponse(res, "data");
    }
	
	/**
	 * 修改绑定银行卡
	 * @param MID
	 * @return
	 * @throws PayException
	 */
	Response P2PAlterBankCardV194(String MID,String payPassword,String AccountType,String BankCode,String BankCardNumber,String AccountName,
			String AccountUserID,String BankFenName,String BankSubName,String Province,String City,String MobileNumber) throws PayException {

		// Unlike P2PAlterBankCard this variant requires a pay password, and its check runs second,
		// right after the account type.
		if(StringUtil.isEmpty(AccountType)){
			String errorMsg = "银行账户类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(payPassword)){
			String errorMsg = "支付密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(BankCode)){
			String errorMsg = "当然银行卡所属的银行简码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(BankCardNumber)){
			String errorMsg = "银行卡号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(AccountName)){
			String errorMsg = "账户名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(AccountUserID)){
			String errorMsg = "身份证号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(Province)){
			String errorMsg = "开户支行所在省不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(City)){
			String errorMsg = "开户支行所在市不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(MobileNumber)){
			String errorMsg = "电话号码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}

		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"BankCardID\":\"201415646513215646123\"}}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Action", "ModifyBankCard");
			params.put("MID", MID);
			// The pay password goes out under "payPassword" after EncrptUtil.getMd5String; no
			// BankCardID entry is sent in this variant.
			params.put("payPassword", EncrptUtil.getMd5String(payPassword));
			params.put("AccountType", AccountType);
			params.put("BankCode", BankCode);
			params.put("BankCardNumber", BankCardNumber);
			params.put("AccountName", AccountName);
			params.put("AccountUserID", AccountUserID);
			params.put("BankFenName", BankFenName);
			params.put("BankSubName", BankSubName);
			params.put("Province", Province);
			params.put("City", City);
			params.put("MobileNumber", MobileNumber);
			res = http.doRequest("POST", url, addParams(params));
		}

		return parseResponse(res, "data");
	}
	
	/**
	 * 删除银行卡
	 * 
	 * @param MID
	 * @param BankCardID(绑定银行的id)
	 * @return
	 * @throws PayException
	 */
	Response P2PDelBankCard(String MID,String BankCardID) throws PayException {

	// Neither MID nor BankCardID is checked, so an empty card ID still produces an unbind request.
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\"}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Action", "UnBindBankCard");
            params.put("MID", MID);
            params.put("BankCardID", BankCardID);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // null dataName: only the flag, code and message come back.
        return parseResponse(res, null);
    }
	
	/**
	 * 购买充值订单
	 * 
	 * @param MID
	 * @return
	 * @throws PayException
	 */
	Response P2PPlaceAnOrder(String MID,String BankCardID,String Money) throws PayException {
		
		// An empty BankCardID raises a message asking for card information, checked before the
		// amount.
		if(StringUtil.isEmpty(BankCardID)){
    			String errorMsg = "请完善银行卡信息";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		
		if(StringUtil.isEmpty(Money)){
    			String errorMsg = "金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"OrderID\":\"201415646513215646123\",\"BankCardID\":\"201415646513215646123\",\"Money\":\"1000.00\",\"Shouxu\":\"10.00\",\"DateTime\":\"2015/1/31 15:09:01\"}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // The amount goes out as the caller's text; no numeric parsing happens here.
            params.put("Action", "AccountRecharge");
            params.put("MID", MID);
            params.put("BankCardID", BankCardID);
            params.put("Money", Money);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        return parseResponse(res, "data");
    }
	
	/**
	 * 支付
	 * 
	 * @param MID
	 * @param OrderID
	 * @param VerfiCode
	 * @param PayPwd
	 * @return
	 * @throws PayException
	 */
	Response P2PPay(String MID,String OrderID,String VerfiCode,String PayPwd) throws PayException {
		
		// OrderID and MID are not checked; only the verification code and password must be
		// present.
		if(StringUtil.isEmpty(VerfiCode)){
    			String errorMsg = "手机验证码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(PayPwd)){
    			String errorMsg = "密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"OrderID\":\"201415646513215646123\",\"OrderStatus\":\"1\"}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Action", "PayRechargeOrder");
            params.put("MID", MID);
            params.put("OrderID", OrderID);
            params.put("VerfiCode", VerfiCode);
            // The pay password is transformed by EncrptUtil.getMd5String; the verification code is
            // sent as typed.
            params.put("PayPwd", EncrptUtil.getMd5String(PayPwd));
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        return parseResponse(res, "data");
    }
	
	/**
	 * 提现
	 * 
	 * @param MID
	 * @param BankCardID
	 * @param Money
	 * @param PayPwd
	 * @return
	 * @throws PayException
	 */
	Response P2PGetMoney(String MID,String BankCardID,String Money,String PayPwd) throws PayException {
		
		// Three checks in this order: card, amount, then password; MID is not checked.
		if(StringUtil.isEmpty(BankCardID)){
    			String errorMsg = "请完善银行卡信息";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(Money)){
    			String errorMsg = "金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(PayPwd)){
    			String errorMsg = "密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}

	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\",\"data\":{\"MID\":\"AP23523435351001\",\"OrderID\":\"201415646513215646123\",\"BankCardID\":\"111111111111111\",\"Money\":\"1000.00\",\"Shouxu\":\"10.00\",\"DateTime\":\"2015/1/31 15:09:01\"}}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Same entries as P2PPlaceAnOrder plus the transformed pay password, under a different
            // action.
            params.put("Action", "AccountDeposit");
            params.put("MID", MID);
            params.put("BankCardID", BankCardID);
            params.put("Money", Money);
            params.put("PayPwd", EncrptUtil.getMd5String(PayPwd));
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        return parseResponse(res, "data");
    }
	
	/**
	 * 获取充值验证码
	 * 
	 * @param MID
	 * @param OrderID
	 * @return
	 * @throws PayException
	 */
	Response P2PGetCode(String MID,String OrderID) throws PayException {

	// Neither argument is checked; an empty OrderID still triggers a request.
	String res = null;
	if(DEBUG){
		res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\"}";
	}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Action", "SendOrderVerfiCode");
            params.put("MID", MID);
            params.put("OrderID", OrderID);
	     res = http.doRequest("POST", url, addParams(params));
	}
       
        // null dataName: the result only says whether sending the code was accepted.
        return parseResponse(res, null);
    }
	
	/**
	 * Every request method except P2PgetAgreement ends here, so this is the one place that decides
	 * what counts as success and which reply member reaches the caller.
	 */
	private Response parseResponse(String res, String dataName) throws PayException {
        try {
            // new JSONObject throws JSONException for text that is not a JSON object, and the
            // catch below maps that to PayException.
            JSONObject json = new JSONObject(res);
            Response response = new Response();
            // optString yields an empty string when "flag" is missing, so such a reply gets flag 0
            // and an empty errorCode.
            response.errorCode = json.optString("flag");
            // Success means exactly "0000": "0000" gives flag 1, while "1", "0001" or "" give 0.
            if (!StringUtil.isEmpty(response.errorCode) && response.errorCode.equals("0000")) {
                response.flag = 1;
            } else {
            		response.flag = 0;
            }
            // Copied for failure and success alike, so callers can show the server's message in
            // either case.
            response.errorMsg = json.optString("errorMessage");
            // With a null dataName data is left as Response sets it; otherwise opt returns the
            // member as a JSONObject, JSONArray or primitive, or null when absent.
            if(dataName!=null){
            		response.data = json.opt(dataName);
            }
            return response;
        } catch (JSONException e) {
            // The stack trace is printed and then dropped; the PayException carries only a fixed
            // message, not the JSONException.
            e.printStackTrace();
            throw new PayException("返回的数据不是正确的格式");
        }
    }
    
	/**
	 * 除去各串联条件转的URL参数以外,每条请求必须要附加的参数
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> addParams(Map<String, Object> params) {
    		// A null map is replaced so callers may pass null; otherwise the caller's own map is
    		// modified in place and returned.
    		if(params == null){
			params = new HashMap<String, Object>();
		}
		// These entries are put after the caller's, so they replace any caller value under the
		// same keys; each call also generates a fresh flow ID.
		params.put("RequestFlow", generateFlowID());
		params.put("MAC", getMac());
	
		// Runs last, so LastTimeDeal likewise replaces any caller entry with that name.
		lastDealParam(params);
		return params;
    }
	
	/**
	 * 上一次交易信息添加到参数里.
	 * 
	 * @param params
	 */
	private void lastDealParam(Map<String,Object> params){
		// Without a Context there is no FileServer instance to ask, so the entry is omitted
		// entirely rather than sent as null.
		if(context != null){
			// usedLastDealData is called once per request built, before the request is sent, so it
			// runs even when the request later fails.
			String lastDealData = FileServer.getInstance(context).usedLastDealData();
			params.put("LastTimeDeal", lastDealData);
		}
	}
	  
	private String getMac(){
		return "ceshimac";
	}
	
	/**
	 * 获取所有方案
	 * 
	 * @param memberID
	 * @return
	 * @throws PayException
	 */
	Response P2PGetSchemes(String memberID) throws PayException {
		// memberID is not checked before the request is built.
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"OrderId\":\"P0715013100001\",\"LoanId\":\"L0715013100001\",\"OrderMoney\":200000.000,\"ShowXu\":10.0,\"MemberId\":A071501290000001,\"Status\":1,\"DealType\":0,\"FinanceStatus\":0,\"OrderType\":1,\"OrderTime\":\"2015/1/31 15:09:01\",\"Remark\":\"\"}]}";
		}else{
            String url = baseUrl;
            Map<String, Object> params = new HashMap<String, Object>();
            // Uses the capital "Action" key, like the bank-card calls, with the member under
            // "P2PMemberID".
            params.put("Action", "GetLoanScheme");
            params.put("P2PMemberID", memberID);
            res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 获取会员信息（根据loanid获取贷款的人会员信息
	 * @param P2PMemberID
	 * @return
	 * @throws PayException
	 */
	Response P2PGetLoanMemberInfo(String P2PMemberID) throws PayException {
		String res = null;
		// This method has no canned reply; the request is built only when DEBUG is false.
		if(!DEBUG){
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "GetLoanMemberInfo");
			// The argument named P2PMemberID is sent under the key "LoanID".
			params.put("LoanID", P2PMemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 查看站点首页统计信息
	 * @return
	 * @throws PayException
	 */
	Response P2PGetSiteStatistic(String P2PMemberID) throws PayException {
		String res = null;
		// Same shape as P2PGetLoanMemberInfo: no canned reply, and a request only when DEBUG is
		// false.
		if(!DEBUG){
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Action", "GetSiteStatistic");
			params.put("P2PMemberID", P2PMemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	/**
	 * 查看标的推介信息
	 * @return
	 * @throws PayException
	 */
	Response P2PGetLoanRecomment(String P2PMemberID) throws PayException {
		String res = null;
		// Same structure as P2PGetSiteStatistic with a different Action value.
		if(!DEBUG){
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Action", "GetLoanRecomment");
			params.put("P2PMemberID", P2PMemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}
	
	
	/**
	 * P2P注册(重载)
	 * 
	 * @param platMemberID
	 * @param mType
	 * @param accountName
	 * @param PWD
	 * @param onceAgainPWD
	 * @param phoneNumber
	 * @param checkCode
	 * @param Province
	 * @param City
	 * @param Industry
	 * @param IsMarried
	 * @param IncomeMoney
	 * @param RealName
	 * @param UserAccountID
	 * @param Birthday
	 * @param RegistNumber
	 * @param mIType
	 * @return
	 * @throws PayException
	 */
	Response P2PRegist(String platMemberID,String mType,String accountName,
			String PWD,String onceAgainPWD,
			String phoneNumber,String checkCode,
			String Province,String City,String Industry,String IsMarried,
			String IncomeMoney,String RealName,
			String UserAccountID,String Birthday,String RegistNumber,String mIType) throws PayException {
		
		// Same required checks in the same order as the fifteen-argument P2PRegist; Age is
		// replaced by RealName, UserAccountID and Birthday, none of which is checked.
		if(StringUtil.isEmpty(platMemberID)){
			String errorMsg = "平台会员ID不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(mType)){
			String errorMsg = "平台会员类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(accountName)){
			String errorMsg = "名称不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(PWD)){
			String errorMsg = "登录密码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		// PWD is non-empty here, so equals cannot throw; a null confirmation counts as a mismatch.
		if(!PWD.equals(onceAgainPWD)){
			String errorMsg = "输入的两次密码不相同";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(phoneNumber)){
			String errorMsg = "手机号不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(checkCode)){
			String errorMsg = "短信验证码不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"1001\"}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// Same action value as the other overload, so both post to one server operation with
			// different key sets.
			params.put("action", "Regesit");
			params.put("platMemberID", platMemberID);
			params.put("MType", mType);
			params.put("AccountName", accountName);
			params.put("phoneNumber", phoneNumber);
			params.put("checkCode", checkCode);
			// Only the first password is sent, transformed by EncrptUtil.getMd5String; the
			// optional fields are put even when null.
			params.put("Password", EncrptUtil.getMd5String(PWD));
			params.put("Province", Province);
			params.put("City", City);
			params.put("Industry", Industry);
			params.put("IsMarried", IsMarried);
			params.put("IncomeMoney", IncomeMoney);
			params.put("RealName", RealName);
			params.put("UserAccountID", UserAccountID);
			params.put("Birthday", Birthday);
			params.put("RegistNumber", RegistNumber);
			params.put("MIType", mIType);
			res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, "data");
	}

	/**
	 * 汽车 申请借款 
	 * @param P2PAccountID
	 * @param Password
	 * @param SchemeID
	 * @param LoanMoney
	 * @param Desc
	 * @param MatterType
	 * @param LoanType
	 * @param MatterDes
	 * @param MatterImg
	 * @param MarketValue
	 * @param BuyDate
	 * @param Model
	 * @param Brand
	 * @param Mileage
	 * @return
	 * @throws PayException
	 */
	Response P2PApplyLoanCar(String P2PAccountID,String Password,String SchemeID,
			String LoanMoney,String Desc,String MatterType,
			String LoanType,String MatterDes,
			String MatterImg,String MarketValue,String BuyDate,
			String Model,String Brand,String Mileage
			) throws PayException {
		
		// Car-specific checks run before the shared ones in P2PApplyLoanV194, so a missing brand
		// is reported even when SchemeID is missing too.
		if(StringUtil.isEmpty(Brand)){
			String errorMsg = "品牌不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(Mileage)){
			String errorMsg = "行驶里程不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		
		// A fresh map carries the extra fields into P2PApplyLoanV194, which adds the common keys
		// to this same map and posts it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Brand", Brand);
		params.put("Mileage", Mileage);
		
		return P2PApplyLoanV194(P2PAccountID, Password, SchemeID, LoanMoney, Desc, MatterType, LoanType, MatterDes, MatterImg, MarketValue, BuyDate, Model, params);
	}
	
	/**
	 * 房产申请借款 
	 * @param P2PAccountID
	 * @param Password
	 * @param SchemeID
	 * @param LoanMoney
	 * @param Desc
	 * @param MatterType
	 * @param LoanType
	 * @param MatterDes
	 * @param MatterImg
	 * @param MarketValue
	 * @param BuyDate
	 * @param Model
	 * @param HAddress
	 * @param HSize
	 * @return
	 * @throws PayException
	 */
	Response P2PApplyLoanHouse(String P2PAccountID,String Password,String SchemeID,
			String LoanMoney,String Desc,String MatterType,
			String LoanType,String MatterDes,
			String MatterImg,String MarketValue,String BuyDate,
			String Model,String HAddress,String HSize
			) throws PayException {
		
		// Unlike the car variant, HAddress and HSize are not checked and may be put as null
		// entries.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("HAddress", HAddress);
		params.put("HSize", HSize);
		
		// All shared checks and the request itself happen in P2PApplyLoanV194, so house and car
		// applications differ only in their two extra entries.
		return P2PApplyLoanV194(P2PAccountID, Password, SchemeID, LoanMoney, Desc, MatterType, LoanType, MatterDes, MatterImg, MarketValue, BuyDate, Model, params);
	}
	
	/**
	 * 申请借款，附加参数由调用方放入params
	 * 
	 * @param P2PAccountID
	 * @param Password
	 * @param SchemeID
	 * @param LoanMoney
	 * @param Desc
	 * @param MatterType
	 * @param LoanType
	 * @param MatterDes
	 * @param MatterImg
	 * @param MarketValue
	 * @param BuyDate
	 * @param Model
	 * @param params
	 * @return
	 * @throws PayException
	 */
	private Response P2PApplyLoanV194(String P2PAccountID,String Password,String SchemeID,
			String LoanMoney,String Desc,String MatterType,
			String LoanType,String MatterDes,
			String MatterImg,String MarketValue,String BuyDate,
			String Model,Map<String, Object> params) throws PayException {
		
		// Outside DEBUG mode params must be non-null, since it is written to directly below; only
		// SchemeID, LoanMoney, Desc and LoanType are required.
		if(StringUtil.isEmpty(SchemeID)){
			String errorMsg = "还款方案不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(LoanMoney)){
			String errorMsg = "借款金额不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(Desc)){
			String errorMsg = "借款描述不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		if(StringUtil.isEmpty(LoanType)){
			String errorMsg = "贷款类型不能为空";
			LogUtil.log(TAG, errorMsg);
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"申请成功\"}";
		}else{
			String url = baseUrl;
			// The common keys are put after the caller's extras, so an extra under a name such as
			// "LoanMoney" would be overwritten.
			params.put("action", "RequestLoan");
			params.put("P2PMemberID", P2PAccountID);
			// Password is not checked in this method before being passed to
			// EncrptUtil.getMd5String.
			params.put("Password", EncrptUtil.getMd5String(Password));
			params.put("LoanMoney", LoanMoney);
			params.put("Desc", Desc);
			params.put("MatterType", MatterType);
			params.put("LoanType", LoanType);
			params.put("SchemeID", SchemeID);
			// These five optional fields are added only when non-null; an empty string is still
			// sent as an entry.
			if(MatterDes != null){
				params.put("MatterDes", MatterDes);
			}
			if(MatterImg != null){
				params.put("MatterImg", MatterImg);
			}
			if(MarketValue != null){
				params.put("MarketValue", MarketValue);
			}
			if(BuyDate != null){
				params.put("BuyDate", BuyDate);
			}
			if(Model != null){
				params.put("Model", Model);
			}
			// addParams then adds RequestFlow, MAC and possibly LastTimeDeal to the same
			// caller-supplied map.
			res = http.doRequest("POST", url, addParams(params));
		}
		return parseResponse(res, null);
	}
	
	/**
	 * 设置个人信息
	 * 
	 * @param P2PAccountID
	 * @param RegistNumber
	 * @param Birthday
	 * @param Province
	 * @param City
	 * @param Industry
	 * @param IsMarried
	 * @param IncomeMoney
	 * @param RealName
	 * @param UserAccountID
	 * @param Education
	 * @param OriginProvince
	 * @return
	 * @throws PayException
	 */
	Response P2PSetOneselfInformation(String P2PAccountID,String RegistNumber,String Birthday,String Province,String City,
			String Industry,String IsMarried,String IncomeMoney,String RealName,String UserAccountID,String Education,
			String OriginProvince) throws PayException {
		
		// This overload checks no field, unlike the eight-argument one, which requires
		// AccountName.
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"修改成功\"}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// Same action value as the eight-argument overload but a different set of keys,
			// including Education and OriginProvince.
			params.put("action", "ModifyMember");
			params.put("P2PMemberID", P2PAccountID);
			params.put("RegistNumber", RegistNumber);
			params.put("Birthday", Birthday);
			params.put("Province", Province);
			params.put("City", City);
			params.put("Industry", Industry);
			params.put("IsMarried", IsMarried);
			params.put("IncomeMoney", IncomeMoney);
			params.put("RealName", RealName);
			params.put("UserAccountID", UserAccountID);
			params.put("Education", Education);
			params.put("OriginProvince", OriginProvince);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, null);
	}
	
	/**
	 * 平台--产品列表-重载
	 * 
	 * @param P2PMemberID
	 * @param pi
	 * @param ps
	 * @param status
	 * @param GateID
	 * @param IsTop
	 * 
	 * @return
	 * @throws PayException
	 */
	Response P2PProductListV194(String P2PMemberID,String pi, String ps,String status,String GateID,String IsTop) throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// Same action as P2PProductList, adding the member under "P2PMemberID" and the GateID
			// and IsTop filters.
			params.put("action", "loanlist_fb");
			params.put("P2PMemberID", P2PMemberID);
			params.put("pi", pi);
			params.put("ps", ps);
			params.put("status", status);
			params.put("IsTop", IsTop);
			params.put("GateID", GateID);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
	
	/**
	 * 平台--产品列表-分类
	 * 
	 * @param P2PMemberID
	 * 
	 * @return
	 * @throws PayException
	 */
	Response P2PGetLoanCate(String P2PMemberID) throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// Only the member ID is sent; the categories come back under "data".
			params.put("action", "GetLoanCate");
			params.put("P2PMemberID", P2PMemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
	
	/**
	 * 获取被退回标的原因
	 * @param LoanID
	 * @return
	 * @throws PayException
	 */
	Response P2PGetRejectReason(String LoanID) throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// The LoanID argument goes out under the same key name; it is not checked.
			params.put("action", "GetRejectReason");
			params.put("LoanID", LoanID);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
	
	/**
	 * 修改支付密码发送验证码
	 * @param MemberID
	 * @return
	 * @throws PayException
	 */
	Response P2PVerfiCodeM(String MemberID) throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// null dataName: only whether the server accepted the request is reported.
			params.put("action", "VerfiCodeM");
			params.put("MemberID", MemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, null);
	}
	
	/**
	 * 修改支付密码
	 * @param MemberID
	 * @param VC
	 * @param newPWD
	 * @return
	 * @throws PayException
	 */
	Response P2PRePayPWD(String MemberID,String VC,String newPWD) throws PayException {
		
		// No checks: an empty VC or newPWD still goes out, with newPWD passed through
		// EncrptUtil.getMd5String under "NPWD".
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "RePayPWD");
			params.put("MemberID", MemberID);
			params.put("VC", VC);
			params.put("NPWD", EncrptUtil.getMd5String(newPWD));
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, null);
	}
	
	/**
	 * 是否实名验证
	 * @param MemberID
	 * @return
	 * @throws PayException
	 */
	Response P2PRealNameCheck(String MemberID) throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			// The verification result is read from the reply's "data" member.
			params.put("action", "RealNameCheck");
			params.put("MemberID", MemberID);
			res = http.doRequest("POST", url, addParams(params));
		}
		
		return parseResponse(res, "data");
	}
	

	/**
	 * 获取协议
	 * @return
	 * @throws PayException
	 */
	Response P2PgetAgreement() throws PayException {
		
		String res = null;
		if(DEBUG){
			res = "{\"flag\":\"0000\",\"errorMessage\":\"请求完成\",\"list\":[{\"Name\":\"我想买车,贷款\",\"MemberId\":\"A071501290000001\",\"MainImage\":\"default.jpg\",\"LoanMoney\":200000.000,\"LoanAccrualRate\":\"0.16\",\"LoanExpect\":355,\"ArLoanMoney\":55300.000,\"Status\":6,\"LoanID\":\"P2P_184746095adf0\"}]}";
		}else{
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getprotocol");
			// The second entry is a fixed value; this call takes no arguments, so every request is
			// identical except for the added flow, MAC and last-deal entries.
			params.put("promotiontype", "manproto");
			res = http.doRequest("POST", url, addParams(params));
		}
		
		// Parsed by AgreementResponse because this reply signals success with a different flag
		// value and nests its text under data.content.
		return AgreementResponse(res);
	}
	
	/**
	 * Works like parseResponse, but success is a "flag" of exactly "1", and on success data
	 * becomes the "content" string inside the "data" object.
	 */
	private Response AgreementResponse(String res) throws PayException {
        try {
            JSONObject json = new JSONObject(res);
            Response response = new Response();
            response.errorCode = json.optString("flag");
            // "1" gives flag 1 here, while "0000", the success value everywhere else in this
            // class, gives flag 0.
            if (!StringUtil.isEmpty(response.errorCode) && response.errorCode.equals("1")) {
                response.flag = 1;
            } else {
            		response.flag = 0;
            }
            response.errorMsg = json.optString("errorMessage");
            if(response.flag == 1){
            		// Read only on success; optString turns a missing "content" into an empty
            		// string, so data holds a String rather than a JSON value.
            		response.data = json.optJSONObject("data").optString("content");
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            // As in parseResponse, the JSONException is printed and replaced by a PayException
            // with a fixed message.
            throw new PayException("返回的数据不是正确的格式");
        }
    }
}
