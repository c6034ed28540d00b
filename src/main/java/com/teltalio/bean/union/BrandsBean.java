/*
 * Requests a page of brands from the union API on a background task, filtered by parent type id,
 * type id, member, account and business area. The Response goes to onResponse under the caller's
 * tag. getBrands copies its arguments into fields and reuses one lazily built task that reads them
 * when it runs.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

public class BrandsBean extends BeanBase {
    private CustomerAsyncTask getBrandListTask;
    private String mMemberID;
    private String mAccountID;
    private String mBusinessAreaID;
    private String typeId;
    private String PTypeID;
    /**
     * p and c start at 1 and 10 in every constructor and are replaced by the page and count given
     * to getBrands.
     */
    private int p;
    int c;
    public BrandsBean(Context context, BeanListener listener) {
        super(context, listener);
        p = 1;
        c = 10;
    }
    public BrandsBean(Context context, BeanListener listener, String userAccount) {
        super(context, listener, userAccount);
        p = 1;
        c = 10;
    }
    public BrandsBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        p = 1;
        c = 10;
    }
    public void getBrands(String tag,String PTID, String tId, int page, int count,String MemberID,String AccountID,String BusinessAreaID){
        this.PTypeID=PTID;
        this.typeId=tId;
        this.p = page;
        this.c = count;
        this.mMemberID=MemberID;
        this.mAccountID=AccountID;
        this.mBusinessAreaID=BusinessAreaID;
        onStart(tag);
        if(getBrandListTask==null){
            getBrandListTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    // Page and count go out as strings, so page 2 and count 10 become "2" and
                    // "10".
                    res=getApi().getBrands(PTypeID,typeId,p + "", c + "",mMemberID,mAccountID,mBusinessAreaID);
                }
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getBrandListTask.setTag(tag);
        getBrandListTask.excute();
    }

    /**
     * A new UnionApi is built for each request.
     */
    private UnionApi getApi(){
        return new UnionApi(mContext, url);
    }
}
