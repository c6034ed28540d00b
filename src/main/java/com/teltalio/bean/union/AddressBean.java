/*
 * Adds, edits, deletes and lists delivery addresses through the mall API, each on its own lazily
 * built background task. Each Response is logged and passed to onResponse under the caller's tag.
 * Each public method stores its arguments in fields and calls onStart, builds its task on first
 * use, then sets the tag and runs it. The tasks read those fields when doInBack runs, and add and
 * edit share mAddress and maccountID, so each reads whatever the latest add or edit call stored.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.mall.Address;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

public class AddressBean extends BeanBase{
    /**
     * These task fields are left public. add, edit and del each create their task only while it is
     * still null.
     */
    public CustomerAsyncTask addTask=null;
    public CustomerAsyncTask editTask=null;
    public CustomerAsyncTask delTask=null;
    private CustomerAsyncTask getListTask=null;
    private Address mAddress;
    private String maccountID;
    private String receiveGoodsID;
    public AddressBean(Context context, BeanListener listener) {
        super(context, listener);
    }
    public AddressBean(Context context, BeanListener listener, String userAccount) {
        super(context, listener, userAccount);
    }
    public AddressBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }
    public void add(String tag,String accountID, Address address){
        this.mAddress=address;
        this.maccountID=accountID;
        onStart(tag);
        if(addTask==null){
            addTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    // Reads the account id through AddressBean.this, so the value stored by the
                    // latest call is the one used.
                    res=getMallApi().addAddress(mContext, AddressBean.this.maccountID, mAddress);
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    LogUtil.log("addressbean", res.toString());
                    onResponse(getTag(), res);
                }
            };
        }
        // setTag runs on every call, so getTag() in onPosExcute reports the tag of the call that
        // started the task.
        addTask.setTag(tag);
        addTask.excute();
    }
    public void edit(String tag, String accountID, Address address){
        this.mAddress=address;
        this.maccountID=accountID;
        onStart(tag);
        if(editTask==null){
            editTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    res=getMallApi().editAddress(mContext, AddressBean.this.maccountID, mAddress);
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    LogUtil.log("addressbean", res.toString());
                    onResponse(getTag(), res);
                }
            };
        }
        editTask.setTag(tag);
        editTask.excute();
    }
    public void del(String tag,String ReceiveGoodsID){
        this.receiveGoodsID = ReceiveGoodsID;
        onStart(tag);
        if(delTask==null){
        	delTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    res=getMallApi().del(mContext,AddressBean.this.receiveGoodsID);             
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    LogUtil.log("addressbean", res.toString());
                    onResponse(getTag(), res);
                }
            };
        }
        delTask.setTag(tag);
        delTask.excute();
    }
    public void getList(String tag){
        onStart(tag);
        if(getListTask==null){
            getListTask=new CustomerAsyncTask(mContext){
                Response res=null;
                public void doInBack() {
                    // The list is requested for userAccount from the base bean, so getList takes
                    // no account argument.
                    res=getMallApi().getAddressList(mContext, userAccount);
                }
                public void onPosExcute() {
                    onResponse(getTag(), res);
                }
            };
        }
        getListTask.setTag(tag);
        getListTask.excute();
    }
    /**
     * Builds a new MallApi on every call, so these tasks share no instance that could be
     * cancelled.
     */
    private MallApi getMallApi(){
        return new MallApi(mContext, url);
    }
}
