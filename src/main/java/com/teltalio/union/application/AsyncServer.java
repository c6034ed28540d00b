/*
 * Refreshes the system configuration from the server and tells a listener when the app may
 * proceed. The fetch is skipped when a saved config exists and was updated today. If a config
 * exists but is stale, onCompelete fires at once and the refresh runs in the background. With no
 * saved config, the caller waits for the network result. The compeleted flag keeps a successful
 * refresh from reporting completion twice.
 */
package com.teltalio.union.application;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.teltalio.model.ShareModel;
import com.teltalio.model.SystermConfig;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AsyncServer {
	AsyncServerListener listener;
	private Context context;
	/**
	 * True when completion was already reported in start(boolean), so onPostExecute must not
	 * report it again.
	 */
	private boolean compeleted;

	public AsyncServer(AsyncServerListener listener) {
		super();
		this.listener = listener;
	}

	public void start(Context context) {
		this.context = context;
		boolean isNeedWait = false;
		SystermConfig mSystermConfig = UnionApplication.getSystemConfig();
		if (mSystermConfig == null) {
			isNeedWait = true;
		}
		// The isNeedWait test comes first, so getUpdateTime is never called on a null config.
		if (isNeedWait || !DateUtils.isToday(mSystermConfig.getUpdateTime())) {
			start(isNeedWait);
		} else {
			if (listener != null)
				listener.onCompelete();
		}
	}
	/**
	 * isNeedWait true means no config is available yet. The listener then hears onCompelete or
	 * onError only after the network call returns.
	 */
	public void start(boolean isNeedWait) {
		compeleted = !isNeedWait;
		if (!isNeedWait){
			if (listener != null)
				listener.onCompelete();
		}
		async();
	}

	private void async() {
		AsyncTask<Void, Void, Response> mTask = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				Response mRespose = new UnionApi(context, UnionApplication.baseUrl,
						UnionApplication.getUserAccount(), UnionApplication.getBusinessAreaAccountID()).getSystemConfig();
				if (mRespose.flag != Response.FLAG.FAIL) {
					List<ShareModel> customer = null;
					// Keeps the customer share models from the old config and appends them to the
					// new config's share models, so a refresh does not drop them.
					SystermConfig oldSystermConfig = UnionApplication.getSystemConfig();
					if(oldSystermConfig != null){
						customer = oldSystermConfig.getCustomerShareModel();
					}
					SystermConfig mSystermConfig = new SystermConfig(
							(JSONObject) mRespose.data);
					if(customer != null){
						mSystermConfig.getmShareModels().addAll(customer);
					}
					// The save time is what start(Context) checks with DateUtils.isToday on the
					// next launch.
					mSystermConfig.setUpdateTime(new Date().getTime());
					UnionApplication.saveSystemConfig(mSystermConfig);
				}
				return mRespose;
			}

			protected void onPreExecute() {
				if(listener != null)listener.onStart();
			}

			@Override
			protected void onPostExecute(Response result) {
				super.onPostExecute(result);
				// A failure is reported through onError even when onCompelete was already sent
				// from start(boolean).
				if (result.flag == Response.FLAG.FAIL) {
					if(listener != null)listener.onError(result.errorMessage);
				} else if (!compeleted) {
					if(listener != null)listener.onCompelete();
				}
			};
		};
		mTask.execute((Void[]) null);
	}

	public static interface AsyncServerListener {
		public void onStart();
		public void onError(String msg);
		public void onCompelete();
	}
}
