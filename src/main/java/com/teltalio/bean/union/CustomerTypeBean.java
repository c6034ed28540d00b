/*
 * Requests the list of brand merchant types for a member, account and business id from the union
 * API on a background task. The Response goes to onResponse under the caller's tag.
 * getBrandCustomerType stores the ids in fields and reuses one lazily built task that reads them
 * when it runs.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

public class CustomerTypeBean extends BeanBase {
    private CustomerAsyncTask getBrandTypeListTask;
    private String mMemberID;
    private String mAccountID;
    private String mBusinessAreaID;
    public CustomerTypeBean(Context context, BeanListener listener) {
        super(context, listener);
    }
    public CustomerTypeBean(Context context, BeanListener listener, String userAccount) {
        super(context, listener, userAccount);
    }
    public CustomerTypeBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }
    public void getBrandCustomerType(String tag,String MemberID,String AccountID,String bussinessID){
       this.mMemberID=MemberID;
       this.mAccountID=AccountID;
       // The bussinessID argument is kept as mBusinessAreaID, which is the name the task reads.
       this.mBusinessAreaID=bussinessID;
        onStart(tag);
        if(getBrandTypeListTask==null){
            getBrandTypeListTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    res=getApi().getBrandTypeList(mMemberID,mAccountID,mBusinessAreaID);
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getBrandTypeListTask.setTag(tag);
        getBrandTypeListTask.excute();
    }
    /**
     * A new UnionApi is made for each request, using the url held by the base bean.
     */
    private UnionApi getApi(){
        return new UnionApi(mContext, url);
    }
}
