/*
 * Fetches spec values from the mall API for the given specIds on a background task, then hands the
 * Response to the bean's listener through onResponse under the caller's tag. getList stores
 * specIds in a field and reuses one lazily built task, which reads that field when it runs.
 */
package com.teltalio.bean.mall;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class SepcValueBean extends BeanBase {
    private CustomerAsyncTask getListTask;
    private String specIds;
    public SepcValueBean(Context context, BeanListener listener) {
        super(context, listener);
    }
    public SepcValueBean(Context context, BeanListener listener, String userAccount) {
        super(context, listener, userAccount);
    }
    public SepcValueBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }
    public void getList(String tag, String specIds){
        this.specIds=specIds;
        // The task is built once and reused. Each call only updates specIds and the tag before
        // starting it again.
        if(getListTask==null){
            getListTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    res=getMallApi().getSpecValue(userAccount, SepcValueBean.this.specIds);
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getListTask.setTag(tag);
        getListTask.excute();
    }
    private MallApi getMallApi(){
        return new MallApi(mContext, url);
    }
}
