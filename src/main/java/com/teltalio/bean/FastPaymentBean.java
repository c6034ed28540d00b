/*
 * Runs the fast-payment backend requests (supported banks, bound cards, unbinding, pre-pay order,
 * pay order, SMS code, order query) as CustomerAsyncTask jobs. Each public method calls
 * onStart(tag) and builds a task. The task's doInBack fills res from a PayInterface call, or
 * builds a flag 0 Response from a PayException, and its onPosExcute passes res to onResponse with
 * the task's tag. Two results are kept in fields after a successful fetch: the supported banks,
 * grouped by card type for getBanks, and the user's bound cards for getUserBindBankCards.
 * makeOrder and refundOrder build their task on the first call only and reuse it afterwards.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.model.fastpayment.Bank;
import com.teltalio.model.fastpayment.BankCard;
import com.teltalio.model.order.FastPaymentOrder;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.systemdefine.Define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request kind keeps the task built for its latest call; results go back through
 * onResponse with the tag.
 */
public class FastPaymentBean extends BeanBase {
	/**
	 * Passed to every PayInterface call; only the five-argument constructor sets it, so the other
	 * constructors leave it null.
	 */
	private String accountId;

	public FastPaymentBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public FastPaymentBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	public FastPaymentBean(Context context, BeanListener listener,
			String userAccount, String url, String AccountID) {
		super(context, listener, userAccount, url);
		this.accountId = AccountID;
	}

	/**
	 * Uses the cached bank list when there is one; see the three-argument overload.
	 */
	public void getSupportBanks(String tag, final String OrderID) {
		getSupportBanks(tag, OrderID, false);
	}

	/**
	 * When reget is false and an earlier fetch filled bankMaps, answers at once with a flag 1
	 * Response that carries no data, and callers then read the banks through getBanks. Passing
	 * reget true always fetches again and rebuilds the cache on success.
	 */
	public void getSupportBanks(String tag, final String OrderID,
			boolean reget) {
		onStart(tag);

		if (!reget && bankMaps != null) {
			Response res = new Response();
			res.flag = 1;
			onResponse(tag, res);
		} else {
			// The task and its tag are built on each call, so the closure captures the current
			// tag and OrderID.
			mGetSupportBanksTask = null;
			if (mGetSupportBanksTask == null) {
				mGetSupportBanksTask = new CustomerAsyncTask(mContext) {

					Response res = null;

					@Override
					public void doInBack() {
						try {
							res = PayInterface.getFastPayMentSupportBanks(
									mContext, url, userAccount, accountId,
									OrderID);
						} catch (PayException e) {
							e.printStackTrace();
							res = new Response();
							res.flag = 0;
							// The status becomes a decimal string, so a status of 500 gives
							// errorCode "500".
							res.errorCode = e.getStatus() + "";
							res.errorMsg = e.getMessage();
						}
					}

					@Override
					public void onPosExcute() {
						super.onPosExcute();
						// On success res.data is cast to a JSONArray; a failed fetch leaves any
						// earlier bankMaps in place.
						if (res.flag == 1) {
							List<Bank> banks = Bank
									.getList((JSONArray) res.data);
							cacheBanks(banks);
						}

						// getTag returns the tag given to setTag when this task was built, which
						// is the tag of the call that started it.
						onResponse(getTag(), res);

					}

				};
				mGetSupportBanksTask.setTag(tag);
			}
			mGetSupportBanksTask.excute();
		}
	}

	private CustomerAsyncTask mGetSupportBanksTask = null;
	/**
	 * Null until the first successful fetch that returns at least one bank; after that it holds
	 * exactly the keys DEBIT, CREDIT and UNKNOW.
	 */
	private Map<Define.BankCardType, List<Bank>> bankMaps;

	/**
	 * Builds a new list on each call, starting with the UNKNOW banks and then adding those of the
	 * requested type. With 2 unknown and 3 debit banks cached, getBanks(DEBIT) returns 5 banks
	 * with the 2 unknown ones first. If nothing is cached, the list is empty.
	 */
	public List<Bank> getBanks(Define.BankCardType type) {
		List<Bank> result = new ArrayList<Bank>();
		if (bankMaps != null && bankMaps.containsKey(Define.BankCardType.UNKNOW)) {
			result.addAll(bankMaps.get(Define.BankCardType.UNKNOW));
		}

		if (bankMaps != null && bankMaps.containsKey(type)
				&& bankMaps.get(type) != null) {
			result.addAll(bankMaps.get(type));
		}

		return result;
	}

	/**
	 * A null or empty list returns without touching bankMaps, so the earlier grouping survives. A
	 * non-empty list replaces the whole map.
	 */
	private void cacheBanks(List<Bank> banks) {
		if (banks != null && banks.size() > 0) {
			bankMaps = new HashMap<Define.BankCardType, List<Bank>>();

			List<Bank> creditBanks = new ArrayList<Bank>();
			List<Bank> debitBanks = new ArrayList<Bank>();
			List<Bank> otherBanks = new ArrayList<Bank>();
			for (int i = 0; i < banks.size(); i++) {
				Bank b = banks.get(i);

				switch (b.getType()) {
				case DEBIT:
					debitBanks.add(b);
					break;
				case CREDIT:
					creditBanks.add(b);
					break;
				// Any type other than DEBIT or CREDIT, UNKNOW included, is stored under UNKNOW.
				default:
					otherBanks.add(b);
					break;
				}

			}
			bankMaps.put(Define.BankCardType.DEBIT, debitBanks);
			bankMaps.put(Define.BankCardType.CREDIT, creditBanks);
			bankMaps.put(Define.BankCardType.UNKNOW, otherBanks);
		}
	}

	private CustomerAsyncTask mGetUserBindBankCardTask = null;

	/**
	 * On success the parsed card list replaces mUserBindBankCards. On failure the earlier list is
	 * kept, and the response still goes to onResponse.
	 */
	public void getUserBindBankCard(String tag, final String orderId) {
		onStart(tag);
		// As with getSupportBanks, orderId and tag come from the current call.
		mGetUserBindBankCardTask = null;
		if (mGetUserBindBankCardTask == null) {
			mGetUserBindBankCardTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = PayInterface.getFastPayMentUserBindBankCards(
								mContext, url, userAccount, accountId, orderId);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 1) {
						mUserBindBankCards = BankCard
								.getList((JSONArray) res.data);
					}

					onResponse(getTag(), res);

				}

			};
			mGetUserBindBankCardTask.setTag(tag);
		}

		mGetUserBindBankCardTask.excute();
	}

	/**
	 * Null until the first successful getUserBindBankCard call.
	 */
	private List<BankCard> mUserBindBankCards;

	public List<BankCard> getUserBindBankCards() {
		return mUserBindBankCards;
	}

	private CustomerAsyncTask mUnBindBankCardTask = null;

	/**
	 * The response is passed on unchanged and mUserBindBankCards is not updated, so
	 * getUserBindBankCard has to run again to refresh the bound-card list.
	 */
	public void unBindBankCard(String tag, final String orderId,
			final String bindId) {
		onStart(tag);
		mUnBindBankCardTask = null;
		if (mUnBindBankCardTask == null) {
			mUnBindBankCardTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = PayInterface.fastPaymentUnBindBankCard(mContext,
								url, userAccount, accountId, orderId, bindId);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}

			};
			mUnBindBankCardTask.setTag(tag);
		}

		mUnBindBankCardTask.excute();

	}

	private CustomerAsyncTask mChannelMakeOrderTask = null;

	/**
	 * A null param, or one that fails isCompelete, gets a flag 0 response with a message about
	 * incomplete parameters and no errorCode. In that case no request is made.
	 */
	public void channelMakeOrder(String tag, final String orderID,
			final FastPaymentMakeOrderParam param) {
		onStart(tag);
		if (param == null || !param.isCompelete()) {
			Response res = new Response();
			res.flag = 0;
			res.errorMsg = "参数不全";
			onResponse(tag, res);
			return;
		}

		// The param captured here is the one given to this call.
		mChannelMakeOrderTask = null;
		if (mChannelMakeOrderTask == null) {
			mChannelMakeOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// accountType and cardType are turned into request values through Define
						// before sending; the other card fields go as they are.
						res = PayInterface.fastPayMentRechargPrePayOrder(
								mContext, url, userAccount, accountId, orderID,
								param.bindId, param.bankCode, param.cardNumber,
								param.cardHolder, param.cvv2, param.validate,
								param.ids,
								Define.getBankAccountType(param.accountType),
								Define.getBankCardType(param.cardType),
								param.mobilePhone);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}

			};
			mChannelMakeOrderTask.setTag(tag);
		}

		mChannelMakeOrderTask.excute();
	}

	private CustomerAsyncTask mPayOrderTask = null;

	/**
	 * Sends the same card fields as channelMakeOrder plus param.verfyCode. Here param goes to the
	 * request without the isCompelete check.
	 */
	public void payOrder(String tag, final String orderId,
			final FastPaymentMakeOrderParam param) {
		onStart(tag);
		mPayOrderTask = null;
		if (mPayOrderTask == null) {
			mPayOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = PayInterface.fastPayMentRechargPayOrder(mContext,
								url, userAccount, accountId, orderId,
								param.bindId, param.bankCode, param.cardNumber,
								param.cardHolder, param.cvv2, param.validate,
								param.ids,
								Define.getBankAccountType(param.accountType),
								Define.getBankCardType(param.cardType),
								param.mobilePhone, param.verfyCode);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}

			};
			mPayOrderTask.setTag(tag);
		}

		mPayOrderTask.excute();
	}

	private CustomerAsyncTask mMakeOrderTask = null;

	/**
	 * Because mMakeOrderTask is not cleared, the task and its tag come from the first call, and
	 * later calls run that same task again.
	 */
	public void makeOrder(String tag, final String money, final String pid) {
		onStart(tag);

		if (mMakeOrderTask == null) {
			mMakeOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// No backend call here; always reports failure
					res = new Response();
					res.flag = 0;
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On flag 1, res.data is read as a JSONObject and replaced by a
					// FastPaymentOrder, so the listener receives the model instead of raw JSON.
					if (res.flag == 1) {
						FastPaymentOrder order = new FastPaymentOrder(
								(JSONObject) res.data);
						res.data = order;
					}
					onResponse(getTag(), res);
				}

			};

			mMakeOrderTask.setTag(tag);
		}

		mMakeOrderTask.excute();
	}

	private CustomerAsyncTask mRefundOrderTask = null;

	/**
	 * Like makeOrder, the task and its tag are built once and reused on later calls.
	 */
	public void refundOrder(String tag, final String OrderId) {
		onStart(tag);
		if (mRefundOrderTask == null) {
			mRefundOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// No backend call here; always reports failure
					res = new Response();
					res.flag = 0;
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					onResponse(getTag(), res);
				}

			};

			mRefundOrderTask.setTag(tag);
		}

		mRefundOrderTask.excute();
	}

	private CustomerAsyncTask mSendSMSTask = null;

	/**
	 * Requests an SMS for orderId and passes the backend response through unchanged.
	 */
	public void sendSms(String tag, final String orderId) {
		onStart(tag);

		mSendSMSTask = null;
		if (mSendSMSTask == null) {
			mSendSMSTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = PayInterface.fastpayMentSendSms(mContext, url,
								userAccount, accountId, orderId);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}

			};
			mSendSMSTask.setTag(tag);
		}

		mSendSMSTask.excute();
	}

	private CustomerAsyncTask mQueryOrderTask = null;

	/**
	 * Sends one query for orderId and passes the response through without parsing it.
	 */
	public void queryOrder(String tag, final String orderId) {
		onStart(tag);

		mQueryOrderTask = null;
		if (mQueryOrderTask == null) {
			mQueryOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = PayInterface.fastPaymentQueryOrder(mContext, url,
								userAccount, accountId, orderId);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorCode = e.getStatus() + "";
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}

			};
			mQueryOrderTask.setTag(tag);
		}

		mQueryOrderTask.excute();
	}
}
