/*
 * Fetches one page of flow records through UnionApi and reports the result straight to the
 * listener's onCompelete or onError instead of through onResponse. getFlows copies its arguments
 * into fields, and the single task, built on the first call, reads those fields when it runs, so
 * each run uses the latest arguments and tag. stop also cancels the UnionApi in use.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.model.order.Flow;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowBean extends BeanBase {

	public FlowBean(Context context, BeanListener listener, String url) {
		super(context, listener, "", url);
	}

	String AccountID;
	String FlowType;
	String MemberID;
	String BussinessID;
	int mCount;
	int mPage;
	String requestTag;
	private CustomerAsyncTask mGetFlowTask;

	public void getFlows(final String flag, int count, int page,
			String flowType, String memberID, String accountID,
			String bussinessID) {
		// Stored in fields rather than captured because the task is built once and reused, so
		// captured values would stay at the first call's.
		this.mCount = count;
		this.mPage = page;
		this.FlowType = flowType;
		this.MemberID = memberID;
		this.AccountID = accountID;
		this.BussinessID = bussinessID;
		this.requestTag = flag;

		if (mGetFlowTask == null) {
			mGetFlowTask = new CustomerAsyncTask(mContext) {

				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = getApi().getFlows(mCount + "", mPage + "",
								FlowType, MemberID, AccountID, BussinessID);
					} catch (Exception e) {
						// A failed request becomes a FAIL response, which onPosExcute reports
						// through onError.
						LogUtil.log(FlowBean.this.tag, e.getMessage());
						res = new UnionResponse();
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						// On success res.data is read as a JSONObject whose "list" array and
						// "total" count go to Flow.getFlows. A missing "total" reads as 0.
						if (res.flag == Response.FLAG.SUCCESS) {
							JSONObject json = (JSONObject) res.data;
							JSONArray jsonArray = json.optJSONArray("list");
							int total = json.optInt("total");
							List<Flow> flows = Flow.getFlows(jsonArray, total);
							res.data = flows;
							if (listener != null) {
								listener.onCompelete(requestTag, res.data);
							}
						} else {
							if (listener != null) {
								listener.onError(requestTag, res.errorCode,
										res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(FlowBean.this.tag, e.getMessage());
					}
				}

			};

		}

		mGetFlowTask.excute();
	}

	private String tag = "FlowBean";

	private UnionApi api = null;

	@Override
	public void stop() {
		super.stop();
		if (api != null) {
			api.cancel();
		}
	}

	/**
	 * Creates the UnionApi lazily and keeps it, so stop cancels the same instance that requests
	 * use; before the first request api is null and stop skips the cancel.
	 */
	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}

}
