/*
 * Exposes one static entry point per server operation. Each one builds a new P2PNetwork from the
 * given Android Context and url, forwards the remaining arguments (in most cases to the P2PNetwork
 * method of the same name) and returns that Response. No state is kept between calls, so the
 * methods can be called in any order, and any PayException from P2PNetwork reaches the caller
 * unchanged. Arguments are passed positionally in their declared order. Because nearly all of them
 * are Strings, a swapped pair would still compile, so the order must match the P2PNetwork
 * signatures. Only P2PApplyLoanV194 chooses between two targets.
 */
package com.teltalio.pay.http;

import android.content.Context;

public class P2PNetworkInterface {
	/**
	 * The account and password go through as given; nothing here checks for null or empty values.
	 */
	public static Response P2PLogin(Context context, String url,
			String userAccount, String password) throws PayException {
		return new P2PNetwork(context, url).P2PLogin(userAccount, password);
	}

	/**
	 * All seventeen fields are forwarded in declared order; PWD and onceAgainPWD are not compared
	 * here.
	 */
	public static Response P2PRegist(Context context, String url,
			String platMemberID, String mType, String accountName, String PWD,
			String onceAgainPWD, String phoneNumber, String checkCode,
			String Province, String City, String Industry,
			String IsMarried, String IncomeMoney, String RealName,
			String UserAccountID, String Birthday, String RegistNumber, String mIType)
			throws PayException {
		return new P2PNetwork(context, url).P2PRegist(platMemberID, mType,
				accountName, PWD, onceAgainPWD, phoneNumber, checkCode,
				Province, City, Industry, IsMarried, IncomeMoney,
				RealName, UserAccountID, Birthday, RegistNumber, mIType);
	}

	/**
	 * pi, ps and status stay Strings, and none of them is converted or checked here.
	 */
	public static Response P2PProductList(Context context, String url,
			String pi, String ps, String status)
			throws PayException {
		return new P2PNetwork(context, url).P2PProductList(pi,
				ps, status);
	}

	/**
	 * The single productID is the only request argument.
	 */
	public static Response P2PProductDetail(Context context, String url,
			String productID) throws PayException {
		return new P2PNetwork(context, url).P2PProductDetail(productID);
	}

	public static Response P2PMemberInformation(Context context,
			String url, String memberID) throws PayException {
		return new P2PNetwork(context, url)
				.P2PMemberInformation(memberID);
	}

	public static Response P2PLoanCountNotes(Context context, String url,
			String memberID) throws PayException {
		return new P2PNetwork(context, url)
				.P2PLoanCountNotes(memberID);
	}

	/**
	 * Takes productID before pi and ps, where the member-based list calls start with memberID.
	 */
	public static Response P2PBidNotes(Context context, String url,
			String productID, String pi, String ps)
			throws PayException {
		return new P2PNetwork(context, url).P2PBidNotes(productID,
				pi, ps);
	}

	/**
	 * status comes last here, while P2PInvestDetail takes status before pi and ps, so the two
	 * calls must not share one argument order.
	 */
	public static Response P2PInvestNotes(Context context, String url,
			String memberID, String pi, String ps,
			String status) throws PayException {
		return new P2PNetwork(context, url).P2PInvestNotes(memberID,
				pi, ps, status);
	}

	public static Response P2PLoanNotes(Context context, String url,
			String memberID, String pi, String ps)
			throws PayException {
		return new P2PNetwork(context, url).P2PLoanNotes(memberID,
				pi, ps);
	}

	/**
	 * Takes the same arguments as P2PLoanNotes but forwards to P2PLoanNotesV194, so callers pick
	 * the server call by picking the method.
	 */
	public static Response P2PLoanNotesV194(Context context,
			String url, String memberID, String pi,
			String ps) throws PayException {
		return new P2PNetwork(context, url).P2PLoanNotesV194(
				memberID, pi, ps);
	}

	/**
	 * P2PAccountCapital and P2PAccountBalance take only memberID and differ only in the P2PNetwork
	 * method they reach.
	 */
	public static Response P2PAccountCapital(Context context,
			String url, String memberID) throws PayException {
		return new P2PNetwork(context, url)
				.P2PAccountCapital(memberID);
	}

	public static Response P2PAccountBalance(Context context,
			String url, String memberID) throws PayException {
		return new P2PNetwork(context, url)
				.P2PAccountBalance(memberID);
	}

	/**
	 * Money and PWD are forwarded as raw Strings; no amount parsing happens here.
	 */
	public static Response P2PCertainBid(Context context, String url,
			String P2PAccountID, String LoanID, String Money,
			String PWD) throws PayException {
		return new P2PNetwork(context, url).P2PCertainBid(P2PAccountID,
				LoanID, Money, PWD);
	}

	/**
	 * Thirteen fields are forwarded in declared order; MatterImg is a String here, unlike the raw
	 * bytes P2PUpdataPhoto takes.
	 */
	public static Response P2PApplyLoan(Context context, String url,
			String P2PAccountID, String Password, String LoanTittle, String LoanMoney,
			String Desc, String FinanceLimit, String TotalTerm, String PayType,
			String LoanRate, String MatterType, String MatterName, String MatterDes,
			String MatterImg) throws PayException {
		return new P2PNetwork(context, url).P2PApplyLoan(P2PAccountID, Password, LoanTittle,
				LoanMoney, Desc, FinanceLimit, TotalTerm, PayType, LoanRate,
				MatterType, MatterName, MatterDes, MatterImg);
	}

	public static Response P2PGetAutomaticBid(Context context,
			String url, String memberID) throws PayException {
		return new P2PNetwork(context, url)
				.P2PGetAutomaticBid(memberID);
	}

	/**
	 * Nine settings, from mid through mar, are forwarded in declared order.
	 */
	public static Response P2PSaveAutomaticBid(Context context,
			String url, String mid, String account, String mr,
			String rt, String Minlimit, String Maxlimit, String Mrt,
			String Status, String mar) throws PayException {
		return new P2PNetwork(context, url).P2PSaveAutomaticBid(mid,
				account, mr, rt, Minlimit, Maxlimit, Mrt,
				Status, mar);
	}

	/**
	 * P2PCapitalIn and P2PCapitalOut take the same three arguments; only the target method
	 * differs.
	 */
	public static Response P2PCapitalIn(Context context, String url,
			String platMemberID, String Money, String PWD)
			throws PayException {
		return new P2PNetwork(context, url).P2PCapitalIn(platMemberID,
				Money, PWD);
	}

	public static Response P2PCapitalOut(Context context, String url,
			String platMemberID, String Money, String PWD)
			throws PayException {
		return new P2PNetwork(context, url).P2PCapitalOut(platMemberID,
				Money, PWD);
	}

	/**
	 * Here status comes before pi and ps.
	 */
	public static Response P2PInvestDetail(Context context, String url,
			String memberID, String status, String pi,
			String ps) throws PayException {
		return new P2PNetwork(context, url).P2PInvestDetail(memberID,
				status, pi, ps);
	}

	/**
	 * This overload has eight Strings after url, and the later overload has twelve, so Java picks
	 * between them by argument count alone.
	 */
	public static Response P2PSetOneselfInformation(Context context,
			String url, String P2PAccountID, String AccountName, String Age,
			String Province, String City, String Industry,
			String IsMarried, String IncomeMoney) throws PayException {
		return new P2PNetwork(context, url).P2PSetOneselfInformation(
				P2PAccountID, AccountName, Age, Province, City, Industry,
				IsMarried, IncomeMoney);
	}

	/**
	 * rType comes before the paging arguments pi and ps.
	 */
	public static Response P2PRepaymentNotesList(Context context,
			String url, String memberID, String rType,
			String pi, String ps) throws PayException {
		return new P2PNetwork(context, url).P2PRepaymentNotesList(
				memberID, rType, pi, ps);
	}

	/**
	 * pi and ps come before oType and status here.
	 */
	public static Response P2PTradeNotesList(Context context, String url,
			String memberID, String pi, String ps,
			String oType, String status) throws PayException {
		return new P2PNetwork(context, url).P2PTradeNotesList(memberID,
				pi, ps, oType, status);
	}

	/**
	 * newPassword and againPassword are both forwarded and are not compared here.
	 */
	public static Response P2PChangePassword(Context context,
			String url, String P2PAccountID, String AccountName,
			String oldPassword, String newPassword, String againPassword)
			throws PayException {
		return new P2PNetwork(context, url).P2PChangePassword(P2PAccountID,
				AccountName, oldPassword, newPassword, againPassword);
	}

	/**
	 * The phone number is the only request argument.
	 */
	public static Response P2PGetVerificationCode(Context context,
			String url, String phoneNum) throws PayException {
		return new P2PNetwork(context, url)
				.P2PGetVerificationCode(phoneNum);
	}
	
	/**
	 * The only method here that takes a byte array rather than Strings; the same array reference
	 * is handed on, with no copy made in this method.
	 */
	public static Response P2PUpdataPhoto(Context context, String url,
			byte[] data) throws PayException {
		return new P2PNetwork(context, url).P2PUpdataPhoto(data);
	}
	
	/**
	 * 还款（整笔还款）
	 * @param context
	 * @param P2PAccountID P2P用户ID
	 * @param LoanID  标ID
	 * @param Term 期数
	 * @return
	 * @throws PayException
	 */
	public static Response P2PRepayment(Context context, String url,
			String P2PAccountID, String LoanID, String Term, String PayMoney)
			throws PayException {
		// Term and PayMoney follow the account and loan ids, in that order.
		return new P2PNetwork(context, url).P2PRepayment(P2PAccountID, LoanID,
				Term, PayMoney);
	}
	
	/**
	 * 获取绑定的银行卡
	 * @param context
	 * @param P2PAccountID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetBankCard(Context context, String url,
			String P2PAccountID, String status)
			throws PayException {
		// status is a second argument after P2PAccountID and is forwarded with it.
		return new P2PNetwork(context, url).P2PGetBankCard(P2PAccountID, status);
	}
	
	/**
	 * 卡绑定
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PBindingBankCard(Context context, String url,
			String MID, String AccountType, String BankCode,
			String BankCardNumber, String AccountName, String AccountUserID,
			String BankSubName, String BankFenName, String Province,
			String City, String MobileNumber) throws PayException {
		// Eleven fields are forwarded; BankSubName comes before BankFenName here, the reverse of
		// both alter methods below.
		return new P2PNetwork(context, url).P2PBindingBankCard(MID, AccountType, 
				BankCode, BankCardNumber, AccountName, AccountUserID, 
				BankSubName, BankFenName, Province, City, MobileNumber);
	}

	/**
	 * 修改绑定银行卡
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PAlterBankCard(Context context , String url,
			String MID, String BankCardID, String AccountType,
			String BankCode, String BankCardNumber, String AccountName,
			String AccountUserID, String BankFenName, String BankSubName,
			String Province, String City, String MobileNumber)
			throws PayException {
		// BankFenName comes before BankSubName in this signature, so a caller copying arguments
		// from P2PBindingBankCard must swap those two.
		return new P2PNetwork(context, url).P2PAlterBankCard(MID, BankCardID, AccountType, BankCode, BankCardNumber, AccountName, AccountUserID, BankFenName, BankSubName, Province, City, MobileNumber);
	}

	/**
	 * 修改绑定银行卡
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PAlterBankCardV194(Context context , String url,
			String MID, String payPassword, String AccountType,
			String BankCode, String BankCardNumber, String AccountName,
			String AccountUserID, String BankFenName, String BankSubName,
			String Province, String City, String MobileNumber)
			throws PayException {
		// Takes payPassword where P2PAlterBankCard takes BankCardID; the other eleven arguments
		// keep the same order.
		return new P2PNetwork(context, url).P2PAlterBankCardV194(MID, payPassword, AccountType, BankCode, BankCardNumber, AccountName, AccountUserID, BankFenName, BankSubName, Province, City, MobileNumber);
	}
	
	/**
	 * 下单
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PPlaceAnOrder(Context context , String url,
			String MID, String BankCardID, String Money)
			throws PayException {
		// MID, BankCardID and Money are forwarded in that order.
		return new P2PNetwork(context, url).P2PPlaceAnOrder(MID, BankCardID, Money);
	}
	
	/**
	 * 充值
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PPay(Context context , String url,
			String MID, String OrderID,String VerfiCode,String PayPwd)
			throws PayException {
		// OrderID, VerfiCode and PayPwd follow MID in that order.
		return new P2PNetwork(context, url).P2PPay(MID,  OrderID,  VerfiCode, PayPwd);
	}
	
	/**
	 * 提现
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetMoney(Context context , String url,
			String MID, String BankCardID,String Money,String PayPwd)
			throws PayException {
		// Has the same first three arguments as P2PPlaceAnOrder, with PayPwd appended at the end.
		return new P2PNetwork(context, url).P2PGetMoney(MID, BankCardID,  Money, PayPwd);
	}
	
	/**
	 * Takes the same MID and OrderID pair that P2PPay also receives.
	 */
	public static Response P2PGetCode(Context context , String url,
			String MID, String OrderID)
			throws PayException {
		return new P2PNetwork(context, url).P2PGetCode(MID, OrderID);
	}
	/**
	 * 解绑
	 * @param context
	 * @param MID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PDelBankCard(Context context , String url,
			String MID, String BankCardID)
			throws PayException {
		// MID comes before BankCardID, in the same order as P2PPlaceAnOrder.
		return new P2PNetwork(context, url).P2PDelBankCard(MID, BankCardID);
	}
	/**
	 * 得到所需的材料
	 * 
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetSchemes(Context context , String url,
			String P2PMemberID)
			throws PayException {
		// The member id is the only request argument.
		return new P2PNetwork(context, url).P2PGetSchemes(P2PMemberID);
	}
	/**
	 * 发标，MatterType 为 "1" 时按房贷提交，否则按车贷提交
	 * 
	 * @return
	 * @throws PayException
	 */
	public static Response P2PApplyLoanV194(Context context , String url,
			String P2PAccountID, String Password ,String SchemeID, String LoanMoney, String Desc, String MatterType,
			String LoanType, String MatterDes,String MatterImg, 
			String MarketValue,String BuyDate, String Model, String Brand, String Mileage)
			throws PayException {
		// Writing the test as "1".equals(MatterType) means a null MatterType does not throw and
		// goes to the else branch.
		if ("1".equals(MatterType)) {
			return new P2PNetwork(context, url).P2PApplyLoanHouse(P2PAccountID, Password , SchemeID,  LoanMoney,  Desc,  MatterType, LoanType,MatterDes, 	MatterImg, 
					 MarketValue,BuyDate, Model, Brand, Mileage);
		}else {
			// Every other value, e.g. "2", "01" or null, reaches this branch; both branches pass
			// the same fourteen arguments in the same order.
			return new P2PNetwork(context, url).P2PApplyLoanCar(P2PAccountID, Password , SchemeID,  LoanMoney,  Desc,  MatterType, LoanType,MatterDes, 	MatterImg, 
					 MarketValue,BuyDate, Model, Brand, Mileage);
		}
		
	}
	
	/**
	 * 借款人信息
	 * @param context
	 * @param P2PMemberID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetLoanMemberInfo(Context context , String url,
			String P2PMemberID)
			throws PayException {
		return new P2PNetwork(context, url).P2PGetLoanMemberInfo(P2PMemberID);
	}
	/**
	 * 设置个人信息
	 * @param context
	 * @param P2PAccountID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PSetOneselfInformation(Context context , String url,
			String P2PAccountID, String RegistNumber,String Birthday,
			String Province, String City,String Industry,
			String IsMarried, String IncomeMoney,String RealName, 
			String UserAccountID,String Education,String OriginProvince)
			throws PayException {
		// Twelve Strings after url select this overload; RegistNumber and Birthday come second and
		// third, before Province.
		return new P2PNetwork(context, url).P2PSetOneselfInformation(P2PAccountID, RegistNumber, Birthday, Province, City, Industry, IsMarried, IncomeMoney, RealName, UserAccountID, Education, OriginProvince);
	}
	
	//站点的一些统计信息
	public static Response P2PGetSiteStatistic(Context context , String url,
			String P2PMemberID)
			throws PayException {
		return new P2PNetwork(context, url).P2PGetSiteStatistic(P2PMemberID);
	}
	/**
	 * 首页产品列表
	 * @param context
	 * @param P2PMemberID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PProductListV194(Context context , String url,
			String P2PMemberID, String pi,String ps,
			String status, String GateID,String IsTop)
			throws PayException {
		// Adds P2PMemberID, GateID and IsTop to the fields of P2PProductList, in the order member
		// id, pi, ps, status, GateID, IsTop.
		return new P2PNetwork(context, url).P2PProductListV194(P2PMemberID, pi, ps, status, GateID, IsTop);
	}
	
	/**
	 * 取得贷款具体说明
	 * @param context
	 * @param P2PMemberID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetLoanCate(Context context , String url,
			String P2PMemberID)
			throws PayException {
		return new P2PNetwork(context, url).P2PGetLoanCate(P2PMemberID);
	}
	
	/**
	 * 得到标被拒绝的理由
	 * @param context
	 * @param loanID 标ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PGetRejectReason(Context context , String url,
			String loanID)
			throws PayException {
		// Keyed by loanID rather than by a member id.
		return new P2PNetwork(context, url).P2PGetRejectReason(loanID);
	}
	
	/**
	 * 取得验证码
	 * @param context
	 * @param MemberID P2P会员ID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PVerfiCodeM(Context context , String url,
			String MemberID)
			throws PayException {
		return new P2PNetwork(context, url).P2PVerfiCodeM(MemberID);
	}
	/**
	 * 验证短信验证码
	 * @param context
	 * @param MemberID
	 * @param VC
	 * @param newPWD
	 * @return
	 * @throws PayException
	 */
	public static Response P2PRePayPWD(Context context , String url,
			String MemberID, String VC,String newPWD)
			throws PayException {
		// VC and newPWD are forwarded together in one call after MemberID.
		return new P2PNetwork(context, url).P2PRePayPWD(MemberID, VC, newPWD);
	}
	/**
	 * 判断此账号是不是已经实名认证
	 * @param context
	 * @param MemberID
	 * @return
	 * @throws PayException
	 */
	public static Response P2PRealNameCheck(Context context , String url,
			String MemberID)
			throws PayException {
		return new P2PNetwork(context, url).P2PRealNameCheck(MemberID);
	}
	/**
	 * 逾期风险提示
	 * @param context
	 * @param url
	 * @return Response
	 * @throws PayException
	 *
	 */
	public static Response P2PgetAgreement(Context context , String url)
			throws PayException {
		// The only call with no request arguments beyond context and url.
		return new P2PNetwork(context, url).P2PgetAgreement();
	}
}
