/*
 * Gathers data about one merchant, identified by customerId: its info, all products, new products,
 * comments, home page info and promotion products, each fetched on its own lazily built background
 * task. Every public method stores its arguments in fields, calls onStart, builds its task on
 * first use, sets the caller's tag and runs it. The tasks read the fields when they run. Results
 * go to onResponse, except merchant info, which arrives as a String through listener.onCompelete.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.UnionApi;

public class CustomerBean extends BeanBase {

    private CustomerAsyncTask getCustomerInfoTask=null;
    private CustomerAsyncTask getCommentTask=null;
    private CustomerAsyncTask getAllProductsTask=null;
    private CustomerAsyncTask getNewProductsTask=null;
    private CustomerAsyncTask getPromotionProductsTask=null;
    private CustomerAsyncTask mGetIndexInfoTask=null;
    /**
     * Only the five-argument constructor sets this. With any other constructor it stays null and
     * is passed as null to every request.
     */
    private String customerId;
    private String latitude;
    private String longitude;
    /**
     * page and count are shared by getProducts, getNewProducts and getComments, so each task reads
     * the values stored by whichever of these ran last.
     */
    private int page;
    private int count;
    private String mMemberID;
    private String mAccountID;
    private String mBussinessID;
    public CustomerBean(Context context, BeanListener listener) {
        super(context, listener);
    }
    public CustomerBean(Context context, BeanListener listener, String userAccount) {
        super(context, listener, userAccount);
    }
    public CustomerBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }
    public CustomerBean(Context context, BeanListener listener, String userAccount, String url, String customerId) {
        this(context, listener, userAccount, url);
        this.customerId = customerId;
    }
    public void getCustomerInfo(String tag,String longi,String lati,
    		String MemberID,String AccountID,String bussinessID){
    	this.longitude = longi;
    	this.latitude = lati;
    	this.mMemberID=MemberID;
        this.mAccountID=AccountID;
        this.mBussinessID=bussinessID;
        onStart(tag);
        if(getCustomerInfoTask==null){
            getCustomerInfoTask=new CustomerAsyncTask(mContext){
            	// Holds the raw String reply, which starts empty rather than null.
            	String res = "";
                public void doInBack() {
                    res=getApi().getCustomerInfo(customerId,longitude,latitude,mMemberID,mBussinessID);
                }
                public void onPosExcute() {
                    super.onPosExcute();
                    // Calls listener.onCompelete directly with the String, instead of going
                    // through onResponse as the other tasks do with their Response objects.
                    listener.onCompelete(getTag(), res);
                }
            };
        }
        getCustomerInfoTask.setTag(tag);
        getCustomerInfoTask.excute();
    }
    /**
     * 获取商家商品列表
     * @param tag
     * @param p
     * @param c
     */
    public void getProducts(String tag,int p,int c){
        onStart(tag);
        // These are stored before the task runs because doInBack reads page and count from the
        // fields, not from p and c.
        page=p;
        count=c;
        if(getAllProductsTask==null){
            getAllProductsTask=new CustomerAsyncTask(mContext){
                MallResponse res=null;
                public void doInBack() {
                    // Page and count are sent as strings, so p 3 and c 20 become "3" and "20". The
                    // result is cast to MallResponse.
                    res=(MallResponse) getMallApi().getCustomerProducts(mContext, userAccount,customerId, String.valueOf((page)), String.valueOf(count));
                }
                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getAllProductsTask.setTag(tag);
        getAllProductsTask.excute();
    }

    /**
     * 获取商家新品列表
     * @param tag
     * @param p
     * @param c
     */
    public void getNewProducts(String tag,int p,int c){
        onStart(tag);
        page=p;
        count=c;
        if(getNewProductsTask==null){
            getNewProductsTask=new CustomerAsyncTask(mContext){
                MallResponse res=null;
                public void doInBack() {
                    res=(MallResponse) getMallApi().getCustomerNewProducts(mContext, userAccount,customerId, String.valueOf(page), String.valueOf(count));
                }
                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getNewProductsTask.setTag(tag);
        getNewProductsTask.excute();
    }

    /**
     * 获取商家商品评论
     * @param tag
     * @param p
     * @param c
     */
    public void getComments(String tag, final String Url, int p, int c,String MemberID,String AccountID,String bussinessID){
        page=p;
        count=c;
        this.mMemberID=MemberID;
        this.mAccountID=AccountID;
        this.mBussinessID=bussinessID;
        onStart(tag);
        if(getCommentTask==null){
            // Url is captured when this task is first built. Because the task is reused, later
            // calls keep using the first call's Url, while the other requests use the bean's url.
            getCommentTask=new CustomerAsyncTask(mContext){
                UnionResponse res=null;
                public void doInBack() {
                    // A fresh UnionApi is built for each run with that Url, and page and count are
                    // passed as ints.
                    res=(UnionResponse) new UnionApi(mContext, Url).getCommentes(customerId, page, count,mMemberID,mAccountID,mBussinessID);
                }
                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getCommentTask.setTag(tag);
        getCommentTask.excute();
    }

    /**
     * 获取商家首页信息
     * @param tag
     */
    public void getIndexInfo(String tag){
        onStart(tag);
        if(mGetIndexInfoTask==null){
            mGetIndexInfoTask=new CustomerAsyncTask(mContext){
                MallResponse res=null;
                public void doInBack() {
                    // Home page info needs only userAccount and customerId, so getIndexInfo takes
                    // no arguments besides the tag.
                    res=(MallResponse) getMallApi().getCustomerIndexInfo(mContext, userAccount,customerId);
                }
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        mGetIndexInfoTask.setTag(tag);
        mGetIndexInfoTask.excute();
    }

    /**
     * Like getIndexInfo, this sends only userAccount and customerId. Its result is passed on as a
     * plain Response, without a cast.
     */
    public void getPromotionProducts(String tag){
        onStart(tag);
        if(getPromotionProductsTask==null){
            getPromotionProductsTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    res=getMallApi().getCustomerPromotionProducts(mContext, userAccount,customerId);
                }
                public void onPosExcute() {
                    super.onPosExcute();
                    onResponse(getTag(), res);
                }
            };
        }
        getPromotionProductsTask.setTag(tag);
        getPromotionProductsTask.excute();
    }
    /**
     * Both factories build a new API object per request, so nothing here is kept for cancelling.
     */
    private UnionApi getApi(){
        return new UnionApi(mContext, url);
    }
    private MallApi getMallApi(){
        return new MallApi(mContext, url);
    }
}
