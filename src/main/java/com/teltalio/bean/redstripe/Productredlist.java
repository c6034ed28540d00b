/*
 * Loads the red-strip description images for one product id from the mall API on a background task
 * and passes the Response to the listener under the caller's tag. Each call stores PID, cancels
 * any cached MallApi and notifies onStart, then tags and runs a single reused task.
 */
package com.teltalio.bean.redstripe;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class Productredlist  extends BeanBase{
    private CustomerAsyncTask mGetRedListTask;
    String tag="Productredlist";
    private MallApi api = null;
    private String PID;
    private DBManager dm;
    public Productredlist(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm=DBManager.getInstance(context);
    }
	/**
	 * 获得红条描述图片
	 * @param PID 商品的ID
	 */
	public void getProductredlist(String tag,String PID){
		this.PID=PID;
		stop();
		onStart(tag);
		initTask();
		// The tag is set on the task on every call, so getTag() in onPosExcute returns the tag of
		// this call rather than the one the task was built with.
		mGetRedListTask.setTag(tag);
		mGetRedListTask.excute();
	}
	private void initTask() {
		if (mGetRedListTask == null) {
			mGetRedListTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					res = getApi().getProductredlist(PID);
				}

				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
	}

	@Override
    public void stop() {
        super.stop();
        if (api != null) {
            api.cancel();
        }
    }
    private MallApi getApi() {
        if (api == null) {
            api = new MallApi(mContext, url);
        }
        return api;
    }
}
