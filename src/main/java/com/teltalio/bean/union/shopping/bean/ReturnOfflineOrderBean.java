/*
 * Sends a return request for an offline order through a lazily created MallApi and reports success
 * or failure to the BeanListener. getList stores the offline order ID and calls initTask, which
 * calls onStart and builds the return task on first use. The task then sends userAccount with that
 * ID. initTasks builds a second task in the same way that deletes an order by mproductID.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

public class ReturnOfflineOrderBean extends BeanBase
{
	/**
	 * Used for log lines and as the tag in listener callbacks, except for the delete task's
	 * success, which uses "delorder".
	 */
	public static final String tag = "ReturnOfflineOrderBean";
	private String mCustomerID;
	private String mMaxID;
	private String mMinID;
	private String mcount;
	private MallApi api = null;

	private DBManager dm;

	private String mAccountId;
	private String mOfflineOrderID;
	private String mproductID;

	public ReturnOfflineOrderBean(Context context, BeanListener listener, String userAccount, String url)
	{
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);

	}

	private CustomerAsyncTask mReturnOrderTask;
	private CustomerAsyncTask mDeleteOrderTask;

	public void getList(boolean isRefush ,String OfflineOrderID)
	{
		this.mOfflineOrderID = OfflineOrderID;
		initTask();

		mReturnOrderTask.excute();
	}

	private void initTask()
	{
		LogUtil.log(tag, "initTask()");
		// onStart runs on every call, even when the task already exists.
		onStart(tag);
		if (mReturnOrderTask == null)
		{
			mReturnOrderTask = new CustomerAsyncTask(mContext)
			{
				Response res = null;

				@Override
				public void doInBack()
				{
					LogUtil.log(tag, "initTask()");
					res = getApi().returnOfflineOrder(userAccount, mOfflineOrderID);
					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute()
				{
					super.onPosExcute();
					try
					{
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS))
						{
							if (listener != null)
							{
								// Success carries a fixed string rather than data from the
								// Response.
								listener.onCompelete(tag, "成功");
							}
						}
						else
						{
							LogUtil.log(tag, "访问失败");
							if (listener != null)
							{
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					}
					catch(Exception e)
					{
						// An exception here is only logged; the listener gets neither onCompelete
						// nor onError.
						LogUtil.log(tag, e.getMessage());
					}

				}
			};
		}
	}

	private void initTasks()
	{
		LogUtil.log(tag, "delorder()");
		onStart(tag);
		if (mDeleteOrderTask == null)
		{
			mDeleteOrderTask = new CustomerAsyncTask(mContext)
			{
				Response res = null;

				@Override
				public void doInBack()
				{
					LogUtil.log(tag, "initTask()");
					res = getApi().delorder_Order(mproductID);
					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute()
				{
					super.onPosExcute();
					try
					{
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS))
						{
							if (listener != null) //拿到退单申请成功的结果
							{
								// Reported under "delorder" instead of tag, so a listener can tell
								// a delete result from a return result.
								listener.onCompelete("delorder", "退单申请成功");
							}
						}
						else
						{
							LogUtil.log(tag, "访问失败");
							if (listener != null)
							{
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					}
					catch(Exception e)
					{
						LogUtil.log(tag, e.getMessage());
					}

				}
			};
		}
	}

	@Override
	public void stop()
	{
		super.stop();
		if (api != null)
		{
			api.cancel();
		}
	}

	/**
	 * Created once with the context and url from BeanBase and shared by both tasks, so stop's
	 * cancel call reaches the same instance they use.
	 */
	private MallApi getApi()
	{
		if (api == null)
		{
			api = new MallApi(mContext, url);
		}
		return api;
	}
}
