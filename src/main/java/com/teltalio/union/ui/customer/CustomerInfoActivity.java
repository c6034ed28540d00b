/*
 * Shows a shop's details. On every resume it fetches the customer record and its products, then
 * runs a fixed chain of background requests for the photo wall, the first two comments and nearby
 * shops. Only the last step fills the adapter and reveals the comment bar. Each step starts the
 * next from its success branch, so a FAIL response stops the chain with a message and leaves the
 * list as it was. The steps share their results through fields (mCustomer, products, photos,
 * showComments, commentNumber, customers), which are passed to CustomerInfoAdpater together. Each
 * background task object is created once and run again on later calls.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.NearbyBean;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Product;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.enity.CustomerNearby;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.request.CustomerAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseRequestPermissionActivity implements View.OnClickListener,BeanListener,CustomerInfoAdpater.GoCustomerBaiduListener{

    /**
     * mian UI
     */
    private RelativeLayout writeEvaluate;
    private TextView pwall;
    private Context mContext;
    private ListView shopBoday;
    private CustomerInfoAdpater myAdapter;

    private String commentHeadPhotoPath;
    /**
     * String 商户ID
     */
    private String customerID;

    private CustomerBean mCustomerBean = null;
    private NearbyBean nearbyBean  = null;

    /**
     * Full nearby list from the last nearby request; showCustomers holds at most its first five
     * entries.
     */
    private List<CustomerNearby> customers = new ArrayList<CustomerNearby>();
    private List<Product> products = new ArrayList<Product>();

    private Customer mCustomer;

    private ArrayList<String> photos = new ArrayList<String>();

    /**
     * Current position in degrees as text. It stays empty until a location with a GeoPoint is
     * available and otherwise keeps the last value.
     */
    String longitude = "";
    String latitude  = "";
    /**
     * Total comment count as text, "0" until the comment request sets it.
     */
    private  String commentNumber = "0";

    /**
     * Opens this screen for one shop; initView reads the id back from the customerID extra.
     */
    public static void launch(Context context, String customerID){
        Intent intent = new Intent(context, CustomerInfoActivity.class);
        intent.putExtra("customerID", customerID);
        context.startActivity(intent);
    }

    AdapterView.OnItemClickListener itemClick  = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only rows whose tag is a CustomerItemView.ViewHolder open another instance of this
            // screen, for the CustomerNearby held in that holder; clicks on any other row are
            // ignored.
            Object tag = view.getTag();

            if(tag instanceof CustomerItemView.ViewHolder){
                CustomerItemView.ViewHolder holder = (CustomerItemView.ViewHolder)tag;
                CustomerInfoActivity.launch(CustomerInfoActivity.this,((CustomerNearby)holder.tag).getCustomerId());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume restarts the whole chain whenever the user returns to this
        // screen.
        getCustomerInfo();
        if(myAdapter != null){
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        mContext = this;
        ProcessController.createController("shopping").addCache(this);

        customerID = getIntent().getStringExtra("customerID");
        setCenter("店铺详情");
        writeEvaluate = (RelativeLayout) findViewById(R.id.writeEvaluate);
        // An alpha of 220 out of 255 makes the bar's background slightly see-through.
        writeEvaluate.getBackground().setAlpha(220);
        writeEvaluate.setOnClickListener(this);


        // Customer requests go to mallUrl, while nearby requests use baseUrl.
        mCustomerBean =  new CustomerBean(this,this,UnionApplication.getBusinessAreaAccountID(),UnionApplication.mallUrl,customerID);
        nearbyBean = new NearbyBean(this,this,UnionApplication.getUserAccount(),UnionApplication.baseUrl);

        myAdapter = new CustomerInfoAdpater(this,this);
    }

    private  void setListView(){

        // The list is looked up and given the adapter each time the chain finishes, so it can run
        // more than once.
        shopBoday = (ListView) findViewById(R.id.customer_content);

        shopBoday.setAdapter(myAdapter);
        //顾客选项监听
        shopBoday.setOnItemClickListener(itemClick);
    }

    /*
   * 加载网络数据
   * */
    private void getCustomerInfo(){

        // E6 coordinates are degrees times one million, so a latitude of 39915000 becomes
        // "39.915".
        GeoPoint mGeoPoint = UnionApplication.onGetLocationAdrress().getGeoPoint();
        if (mGeoPoint != null) {
            longitude = "" + mGeoPoint.getLongitudeE6() / 1e6;
            latitude = "" + mGeoPoint.getLatitudeE6() / 1e6;
        }

        mCustomerBean.getCustomerInfo("GetCustomerInfo",longitude,latitude, UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
    }

    @Override
    public void onStart(String Cmd) {

    }

    @Override
    public void onError(String Cmd, String errorCode, String errorMessage) {
        showMsg(Cmd+":"+errorCode);
    }

    @Override
    public void onCompelete(String Cmd, Object result) {
        org.json.JSONObject json = null;
        if (!"GetCustomerInfo".equals(Cmd)) {
            json = (org.json.JSONObject) result;
        }

        if("GetCustomerInfo".equals(Cmd)){


            try {
                // The info response is parsed again from its text, so it must print as JSON. If
                // parsing fails, json stays null and the error toast is shown.
                json = new org.json.JSONObject(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(json == null){
                showToastMessage("获取商户信息错误, 或商户已被停用");
            }else {
                /*
                获得单个商户信息
                * */
                if (json.has("GetCustomerInfo")) {
                    // The combined response holds two sections, each with its own flag. A section
                    // is parsed only when its flag is "0000"; a missing section or any other flag
                    // keeps the previous mCustomer or products.
                    org.json.JSONObject cI = json.optJSONObject("GetCustomerInfo");
                    String flag = cI.optString("flag");
                    cI.optString("errorMessage");
                    if (flag.equals("0000")) {
                        mCustomer = Customer.onParseResponse(cI.optJSONObject("data"));
                    }


                }

                /*
                 获得单个商户的商品
                * */
                if (json.has("getcustomerindex")) {

                    org.json.JSONObject customerindex = json.optJSONObject("getcustomerindex");
                    String flag = customerindex.optString("flag");
                    customerindex.optString("errorMessage");
                    if (flag.equals("0000")) {
                        // products is then replaced by a new list from Product.onParse, so the
                        // clear only empties the old list object.
                        if (products != null)
                            products.clear();
                        org.json.JSONObject dataJsonObject = customerindex.optJSONObject("data");
                        // Product parsing receives the FacePhotoPath prefix together with the
                        // Products array.
                        products = Product.onParse(dataJsonObject.optJSONArray("Products"),dataJsonObject.optString("FacePhotoPath"));
                    }
                }

                // mCustomer persists across resumes, so a failed reload after an earlier success
                // still continues the chain with the old record.
                if(mCustomer == null){
                    showToastMessage("获取商户信息错误, 或商户已被停用");
                }else {
                    getPhotoWall();
                }
            }
        }

    }
    /*
    *
    * 重设listView 高度
    * */
    private void reSertListViewHight(ListView listView,int size,int h){
        if(listView != null){
            // The new height is size rows times h pixels: 5 rows of 120 give 600, at full screen
            // width.
            listView.setLayoutParams(new LinearLayout.LayoutParams(UnionApplication.SCREEN_WIDTH,size*h));
        }

    }

    private void getContenData(){

       // Asks the bean for page 1 with 2 comments, reloads the photo wall, and requests page 1 of
       // 5 nearby shops around the current position.
       mCustomerBean.getComments("getComments",UnionApplication.baseUrl, 1, 2, UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());

        getPhotoWall();
        nearbyBean.getList("GetCustomerNeadby",false,"", longitude,latitude,"", "","",1,5,UnionApplication.getBusinessAreaID(),UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID());
    }
    CustomerAsyncTask task  = null;
    public void getPhotoWall(){
        // The task is built once and excute is called on each request, so every run overwrites its
        // res field.
        if(task == null){
            task = new CustomerAsyncTask(mContext) {

                Response res;
                @Override
                public void doInBack() {
                    res = getNewApi().getCustomerPhotoes(customerID,UnionApplication.getBusinessAreaMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // A FAIL result stops the chain here, and comments and nearby shops are not
                    // loaded.
                    if(res.flag == Response.FLAG.FAIL){
                        showMsg(res.errorCode);
                    }else{
                        if(photos != null && photos.size() > 0)
                            photos.clear();


                        JSONObject json = (JSONObject)res.data;

                        String  photoPath = json.optString("PhotoPath");
                        JSONArray jsonArray = json.optJSONArray("list");
                        if(jsonArray != null && jsonArray.length() > 0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String photo = jsonArray.optJSONObject(i).optString("Photo");
                                // Each photo URL is the shared PhotoPath prefix joined to the
                                // item's Photo value.
                                photos.add(photoPath+photo)   ;
                            }
                        }
                        // The comment request starts only after the photo list has been rebuilt.
                        getcommentData();
                    }
                }
            };
        }
        task.excute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.writeEvaluate:
                // Writing a comment needs a logged-in user, and mCustomer must already be loaded
                // to supply the shop id.
                if(UnionApplication.isLogin()){
                    WriteCommentActivity.launch(CustomerInfoActivity.this,mCustomer.getCustomerId());
                }else{
                    UnionApplication.goLogin(CustomerInfoActivity.this);
                }
                break;

            default:
                break;
        }

    }
    CustomerAsyncTask commentTask = null;
    List<Comment> showComments = new ArrayList<Comment>();
    public void  getcommentData(){
        if(commentTask == null){
            commentTask = new CustomerAsyncTask(mContext) {

               Response res;
                @Override
                public void doInBack() {

                     // Only the first page of two comments is fetched; commentNumber carries the
                     // full total for display.
                     res = getUnionApi().getCommentes(customerID, 1, 2, UnionApplication.getBusinessAreaMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag == Response.FLAG.FAIL){
                        showMsg(res.errorCode);
                    }else{

                        JSONObject json = (JSONObject)res.data;
                        commentHeadPhotoPath = json.optString("HeadPhotoPath");
                        if(showComments != null)
                            showComments.clear();

                        if(json != null)
                        commentNumber = json.optString("total");
                        // showComments is replaced by the parsed list, so the earlier clear only
                        // empties the old object.
                        showComments =  Comment.onParseResponse(json.optJSONArray("list"));
                        getCustomerNearBy();
                    }
                }
            };
        }
       commentTask.excute();
    }
    CustomerAsyncTask nearbyTask = null;
    List<CustomerNearby> showCustomers = new ArrayList<CustomerNearby>();
    public void getCustomerNearBy(){
        if(nearbyTask == null){
            nearbyTask = new CustomerAsyncTask(mContext) {

                Response res;
                @Override
                public void doInBack() {
                    // Searches around the loaded shop's own coordinates rather than the device
                    // position, with page 1 and size 100. mCustomer is set here because the chain
                    // starts only after onCompelete has loaded it.
                    res = getUnionApi().getNearbyCustomers(mCustomer.getCustomerId(),mCustomer.getLongitude(),mCustomer.getLatitude(),"", "", "", "1", "100",UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag == Response.FLAG.FAIL){
                        showMsg(res.errorCode);
                    }else{
                        if(customers != null)
                            customers.clear();
                        customers = CustomerNearby.onParse((JSONObject) res.data);

                        if(showCustomers!= null)
                            showCustomers.clear();

                        if(customers!= null&& customers.size() >0) {
                            // Copies at most five shops for the preview: 8 results give the first
                            // five, and 3 give all three.
                            if (customers.size() > 5) {
                                for (int i = 0; i < 5; i++){
                                    showCustomers.add(customers.get(i));
                                }

                            } else {
                                showCustomers.addAll(customers);
                            }
                        }

                        // The comment bar and list are shown only once every step in the chain has
                        // succeeded.
                        writeEvaluate.setVisibility(View.VISIBLE);
                        setListView();
                        // The adapter receives the full and the trimmed nearby lists together with
                        // all other results in a single call.
                        myAdapter.putData(customers,showCustomers,showComments,commentNumber,photos,products, mCustomer,commentHeadPhotoPath);
                        myAdapter.notifyDataSetChanged();

                    }

                }
            };
        }
        nearbyTask.excute();
    }

    @Override
    public void goBDAddress(String Longitude, String Latitude) {
        // The map opens with the loaded shop's own coordinates once storage write permission is
        // held; otherwise onCheckResult is called with 0 and that permission.
        if(RequestPermissionProcess.getInstance(this).checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            CustomerBaiDuMapActivity.luanch(this,mCustomer.getLongitude(), mCustomer.getLatitude());
        }else{
            onCheckResult(0,android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
