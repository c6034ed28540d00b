/*
 * Builds one POST request per mall operation and returns the parsed reply. The operations cover
 * the catalog, search, cart, orders, payment, delivery addresses, merchant products and shop
 * settings. Each public method fills a fresh HashMap with an "action" key that names the server
 * operation, adds its own fields, and hands the map to doPost. doPost checks connectivity with the
 * constructor's Context, has dealPostParams add a flow ID and a fixed version, appends the handler
 * path to baseUrl once, and sends through the single shared Http object. The reply text becomes a
 * MallResponse, and failures come back as a Response with an error code or FAIL flag rather than
 * as an exception from doPost.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.mall.Address;
import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 专供mall的请求类
 *
 */
public class MallApi {

    /**
     * Log tag, used only by the parameter logging in dealPostParams when DEBUG is on.
     */
    private static final String TAG = "Api";
    private static final int TIMEOUT = 20000;
    /**
     * Set by the first getInstance call and then handed back on every later call.
     */
    private static MallApi instance;
    /**
     * Static, so it is shared by every MallApi object. Each request overwrites it, so it holds the
     * flow ID of the most recent request built.
     */
    private static String FLOWID = "";
    /**
     * Private and without a setter, so parameter logging is turned on only by editing this line.
     * While it is on, every field is written to the log, including PayPassword and byte arrays.
     */
    private boolean DEBUG = false;

    private final String RequestTag = "Request";

    /**
     * Read only by the connectivity check in doPost. The Context arguments that many public
     * methods take are not read by them; this stored one is used instead.
     */
    private Context mContext;

    /**
     * The first doPost whose URL lacks "ashx" rewrites this to include the handler path, so the
     * value changes after the first request.
     */
    private String baseUrl;

    /**
     * One Http object serves every request from this instance, and cancel and setTimeOut act on
     * this same object.
     */
    private Http http;

    /**
     * 校验session
     */
    private boolean checkSignIn = false;

    /**
     * ashx地址
     */
    private String ashx = "BusinessPlatServiceHandel.ashx";

    /**
     * Only the first call's context and url are used. Later calls get that same instance back and
     * ignore their arguments. The constructor is public, so objects made with new are separate
     * from this shared one.
     */
    public static MallApi getInstance(Context context, String url) {
        if (instance == null) {
            instance = new MallApi(context, url);
        }
        return instance;
    }

    /**
     * url should be the server base without the handler file, because doPost appends it. If url
     * already contains "ashx", doPost uses it exactly as given.
     */
    public MallApi(Context context, String url) {
        this.mContext = context;
        this.baseUrl = url;
        this.http = new Http();
    }

    /**
     * 设置超时时间
     */
    public void setTimeOut(int TimeOut) {
        // Passes the value straight to Http, so Http decides the unit and the effect on a request
        // already running.
        if (http != null) {
            http.setTimeOut(TimeOut);
        }
    }

    /**
     * 流水号生成
     */
    private String generateFlowID() {
        // The flow ID is the current time in epoch milliseconds as a decimal string. For example,
        // a getTime() of 1234 gives "1234". Two requests built in the same millisecond get the
        // same ID.
        Date date = new Date();
        FLOWID = date.getTime() + "";
        return FLOWID;
    }

    /**
     * 设置是否校验登录
     */
    public void setCheckSignIn(boolean checkSignIn) {
        this.checkSignIn = checkSignIn;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Closes the Http that every request from this instance shares, not one particular
        // request. What happens to a request in progress or a later one is decided by Http.
        http.close();
    }

    /**************************获取分类--Begin*******************************/
    public Response getCommodity_type(Context context, String AccountId, String MemberID, String BusinessAreaID, String parentId, String page,
                                      String count, String CustomerID) {
        // Category list under action "pt". Page and count pass through as strings. This request
        // differs from getCustomerCommodity_type only by the Sub field.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "pt");
        params.put("AccountId", AccountId);
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", BusinessAreaID);
        params.put("ParentID", parentId);
        params.put("Page", page);
        params.put("Count", count);
        params.put("CustomerID", CustomerID);
        return doPost(params);
    }
    /**************************获取分类--End*******************************/

    /**************************获取店铺分类--Begin*******************************/
    public Response getCustomerCommodity_type(Context context, String AccountId, String MemberID, String BusinessAreaID, String parentId, String page,
                                              String count, String CustomerID) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "pt");
        params.put("AccountId", AccountId);
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", BusinessAreaID);
        params.put("ParentID", parentId);
        params.put("Page", page);
        params.put("Count", count);
        // The only field that sets this request apart from getCommodity_type. It is stored as an
        // Integer, unlike the String values around it.
        params.put("Sub", 1);
        params.put("CustomerID", CustomerID);
        return doPost(params);
    }
    /**************************获取店铺分类--End*******************************/


    /**************************获取市列表--Begin*******************************/
    public Response getcityType(String AccountId, String ParentID, String Level, String SearchType) {
        // Region list under action "getcitys": ParentID chooses the parent region, while Level and
        // SearchType are passed through unchanged.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getcitys");
        params.put("AccountId", AccountId);
        params.put("ParentID", ParentID);
        params.put("Level", Level);
        params.put("SearchType", SearchType);
        return doPost(params);
    }
    /**************************获取市列表--End*******************************/


    /**************************获取商品地区--Begin*******************************/
    public Response getProductArea(Context mContext, String AccountId, String Province, String City) {

        // The province is sent under the key "prove", not "Province".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getcitysbyprove");
        params.put("AccountId", AccountId);
        params.put("prove", Province);
        params.put("City", City);
        return doPost(params);
    }

    /**************************获取商品地区--End*******************************/

    /**************************获取店铺首页信息--Begin*******************************/
    public Response getCustomerIndexInfo(Context context, String UserAccount, String CustomerID){
        // Shop home data. The account is sent under UserAccount here, while other calls use
        // AccountId or AccountID.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getcustomerindex");
        params.put("UserAccount", UserAccount);
        params.put("CustomerID", CustomerID);
        return doPost(params);
    }
    /**************************获取店铺首页信息--End*******************************/

    /**************************商城商品搜索列表--Begin*******************************/
    public Response getShoppingMain(String UserAccount, String MemberID, String BusinessAreaID, String CustomerID,
                                    String KeyWord, String KeyWordType, String ProductType, String Province, String City,
                                    String SortType, String Page, String Count) {
        // The UserAccount argument is sent under AccountID, and ProductType is sent under PTypeID.
        // Every other argument keeps its own name as the key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "SearchProductList");
        params.put("AccountID", UserAccount);
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", BusinessAreaID);
        params.put("CustomerID", CustomerID);
        params.put("KeyWord", KeyWord);
        params.put("KeyWordType", KeyWordType);
        params.put("PTypeID", ProductType);
        params.put("Province", Province);
        params.put("City", City);
        params.put("SortType", SortType);
        params.put("Page", Page);
        params.put("Count", Count);
        return doPost(params);
    }
    /**************************商城商品搜索列表--End*******************************/

    /**************************商城首页接口--Begin*******************************/
    public Response getMarketHomeData(String AccountID, String MemberID, String BusinessAreaID,
                                      String Province, String City, String Latitude, String Longitude, String Page) {
        // Latitude and Longitude are taken as strings and sent unchanged, so the caller decides
        // their format.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getShoppingHomeData");
        params.put("AccountID", AccountID);
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", BusinessAreaID);
        params.put("Province", Province);
        params.put("Latitude", Latitude);
        params.put("City", City);
        params.put("Longitude", Longitude);
        params.put("Page", Page);
        return doPost(params);
    }
    /**************************商城首页接口--End*******************************/

    /**************************商城商品搜索热词--Begin*******************************/
    public Response getSearchHotKey(String AccountID, String MemberID, String BusinessAreaID) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "GetShoppingHotWords");
        params.put("AccountID", AccountID);
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", BusinessAreaID);
        return doPost(params);
    }
    /**************************商城商品搜索热词--End*******************************/


    /**************************获取店铺商品--Begin*******************************/
    public Response getCustomerProducts(Context context, String UserAccount, String CustomerID, String page, String count) {
        // The paging keys are lowercase "page" and "count" here but "Page" and "Count" in other
        // calls. Key casing has to match each action exactly.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getCustomerProducts");
        params.put("UserAccount", UserAccount);
        params.put("CustomerID", CustomerID);
        params.put("page", page);
        params.put("count", count);
        return doPost(params);
    }

    /**************************获取店铺商品--End*******************************/


    /**************************获取店铺新品上市--Begin*******************************/
    public Response getCustomerNewProducts(Context context, String UserAccount, String CustomerID, String page, String count) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "customernewproducts");
        params.put("UserAccount", UserAccount);
        params.put("CustomerID", CustomerID);
        params.put("page", page);
        params.put("count", count);
        return doPost(params);
    }

    /**************************获取店铺新品上市--End*******************************/

    /**************************获取所有订单列表--Begin*******************************/
    public Response getOrderAll(String userAccount, String orderStatus, String CustomerID, String MaxID, String MinID, String count, String type) {
        // Pages through orders with MaxID and MinID as bounds, with count as the size. orderStatus
        // and type are passed through unchanged.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "orderlist");
        params.put("AccountId", userAccount);
        params.put("CustomerID", CustomerID);
        params.put("OrderStatus", orderStatus);
        params.put("MaxID", MaxID);
        params.put("MinID", MinID);
        params.put("count", count);
        params.put("type", type);
        return doPost(params);
    }

    /**
     * Same "orderlist" action as getOrderAll, but it omits AccountId and filters by CustomerID
     * alone.
     */
    public Response getCustomerOrderAll(String orderStatus, String CustomerID, String MaxID, String MinID, String count, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "orderlist");
        params.put("CustomerID", CustomerID);
        params.put("OrderStatus", orderStatus);
        params.put("MaxID", MaxID);
        params.put("MinID", MinID);
        params.put("count", count);
        params.put("type", type);
        return doPost(params);
    }
    /**************************获取所有订单列表--End*******************************/

    /**************************确定收货--Begin*******************************/
    public Response onConfirm_goods(String OrderID, String AccountID) {
        // Marks an order as received, using the order and account ids.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "confirmorder");
        params.put("AccountID", AccountID);
        params.put("OrderID", OrderID);
        return doPost(params);
    }
    /**************************确定收货--End*******************************/

    /**************************订单详情--Begin*******************************/
    public Response onOrderDetails(String OrderID, String AccountID) {
        // Fetches one order's detail under action "orderdetail".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "orderdetail");
        params.put("AccountID", AccountID);
        params.put("OrderID", OrderID);
        return doPost(params);
    }
    /**********************************订单--End*******************************/


    /**************************物流Web视图--Begin*******************************/
    public Response onConfirm_goods(String OrderID) {
        // This one-argument overload sends "getorderdelivery", a delivery lookup, not
        // "confirmorder". The number of arguments decides which action goes out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getorderdelivery");
        params.put("OrderID", OrderID);
        return doPost(params);
    }
    /**************************物流Web视图--End*******************************/

    /**************************商城取消订单--Begin*******************************/
    public Response cancel_Order(String OfflineOrderID) {
        // Builds a request identical to Cancel_order further down.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "cancelorder");
        params.put("OfflineOrderID", OfflineOrderID);
        return doPost(params);
    }

    /**************************商城删除订单--Begin*******************************/
    public Response delorder_Order(String OfflineOrderID) {
        // Deletes an order; only the OfflineOrderID is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "delorder");
        params.put("OfflineOrderID", OfflineOrderID);
        return doPost(params);
    }
    /**************************商城取消订单--End*******************************/

    /**************************商城提交订单--Begin*******************************/
    public Response onMakeSureOrder(final String AccountId, String OrderID,
                                    String soloCredit, String CouponCodes, String ReceiveID, String pids,
                                    String pcounts, String Price, String ExpressMoney) {

        // 设置参数
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends action "payorder". The money and count fields are strings passed through without
        // parsing.
        params.put("action", "payorder");
        params.put("AccountId", AccountId);
        params.put("OrderID", OrderID);
        params.put("soloCredit", soloCredit);
        params.put("CouponCodes", CouponCodes);
        params.put("pids", pids);
        params.put("pcounts", pcounts);
        params.put("Price", Price);
        params.put("ExpressMoney", ExpressMoney);
        return doPost(params);
    }
    /****************************商城提交订单--End********************************/

    /**************************获取商品详情--Begin*******************************/
    public Response getProductInfo(Context context, String UserAccount, String pid){
        // UserAccount is sent under CustomerID, and the product id under lowercase "pid".
        // productdetial2customer uses the same action with "PID".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "productdetial2customer");
        params.put("CustomerID", UserAccount);
        params.put("pid", pid);
        return doPost(params);
    }
    /**************************获取商品详情--End*******************************/

    public Response getarticle(Context context, String orderid){
        // Same action as the one-argument onConfirm_goods, but the id goes under lowercase
        // "orderid" instead of "OrderID".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getorderdelivery");
        params.put("orderid", orderid);
        return doPost(params);
    }
    /**************************获取商品参数--Begin*******************************/
    public Response getProductParams(Context context, String UserAccount, String pid){
        // Product parameters under action "detail", keyed by UserAccount and pid.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "detail");
        params.put("UserAccount", UserAccount);
        params.put("pid", pid);
        return doPost(params);
    }
    /**************************获取商品参数--End*******************************/

    /**************************获取店铺活动--Begin*******************************/
    public Response getCustomerPromotionProducts(Context context, String UserAccount, String CustomerId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "customerpromotionproducts");
        params.put("UserAccount", UserAccount);
        params.put("CustomerId", CustomerId);
        return doPost(params);
    }
    /**************************获取店铺活动--End*******************************/

    /**************************配送地址列表--Begin*******************************/
    public Response getAddressList(Context context, String AccountId) {
        // Lists the account's delivery addresses.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "addresslist");
        params.put("AccountId", AccountId);
        return doPost(params);
    }
    /**************************配送地址列表--End*******************************/


    /**************************新增地址--Begin*******************************/
    public Response addAddress(Context context, String accountID, Address address){
        // address must be non-null because its getters are called directly. The default flag is
        // sent as the String "1" or "0".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "addressadd");
        params.put("AccountID", accountID);
        params.put("ReceiveGoodsName", address.getContactName());
        params.put("ReceiGoodsPhone", address.getContactPhone());
        params.put("ReceiGoodsArea", address.getArea());
        params.put("ReceiGoodsAddress", address.getAddress());
        params.put("IsDefault", address.isDefault() ? "1" : "0");
        params.put("ReceiveGoodsNickName", address.getName());
        params.put("ReceiveGoodsPostCode", address.getPostCode());
        params.put("ReceiveGoodsStreet", address.getStreet());
        return doPost(params);
    }
    /**************************新增地址--End*******************************/

    /**
     * 修改地址
     */
    public Response editAddress(Context context, String accountID, Address address) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "addressupd");
        params.put("AccountID", accountID);
        // Sends the same fields as addAddress, plus ReceiveGoodsID, which names the address row to
        // change.
        params.put("ReceiveGoodsID", address.getId());
        params.put("ReceiveGoodsName", address.getContactName());
        params.put("ReceiGoodsPhone", address.getContactPhone());
        params.put("ReceiGoodsArea", address.getArea());
        params.put("ReceiGoodsAddress", address.getAddress());
        params.put("IsDefault", address.isDefault() ? "1" : "0");
        params.put("ReceiveGoodsNickName", address.getName());
        params.put("ReceiveGoodsPostCode", address.getPostCode());
        params.put("ReceiveGoodsStreet", address.getStreet());
        return doPost(params);
    }
    /**
     * 删除地址
     * @param receiveGoodsID 收货地址编号
     */
    public Response del(Context context, String receiveGoodsID){
        // Deletion is keyed by the address id alone; no account id is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "addressdel");
        params.put("ReceiveGoodsID", receiveGoodsID);
        return doPost(params);
    }

    /**************************加入购物车--Begin*******************************/
    public Response addToShoppingCart(Context context, String accountID, String detailPid, String num){
        // DetailPID picks the product variant, and Amount carries the quantity as a string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "addproducttoshoppingcart");
        params.put("AccountID", accountID);
        params.put("DetailPID", detailPid);
        params.put("Amount", num);
        return doPost(params);
    }
    /**************************加入购物车--End*******************************/

    public Response getDetailProducts(Context context, String accountID, String pid){
        // Product detail for an account under action "getproductdetail".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getproductdetail");
        params.put("AccountID", accountID);
        params.put("pid", pid);
        return doPost(params);
    }
    /**************************获取购物车接口--Begin*******************************/
    public Response getshopcart(Context context, String accountID){
        // Fetches the whole cart for the account.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getshoppingcart");
        params.put("AccountID", accountID);
        return doPost(params);
    }
    /**************************获取购物车接口--End*******************************/

    /**************************删除购物车接口--Begin*******************************/
    public Response removeshopcart(Context context, String accountID, String cartid){
        // ID is the cart row id, not a product id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "removeproductfromshoppingcart");
        params.put("AccountID", accountID);
        params.put("ID", cartid);
        return doPost(params);
    }
    /**************************删除购物车接口--End*******************************/

    /**************************修改购物车数量接口--Begin*******************************/
    public Response updateProductNumberFromShoppingCart(Context context, String accountID, String id,String number){
        // Sets the cart row given by ID to the quantity in Amount; it does not add to the current
        // quantity.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "modifyproductcountofshoppingcart");
        params.put("AccountID", accountID);
        params.put("ID", id);
        params.put("Amount", number);
        return doPost(params);
    }
    /**************************修改购物车数量接口--End*******************************/
    /**************************购物车立即购买接口--begin*******************************/
    public Response shoppingbuynow(Context context, String accountID, String pids,String pcounts){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "removeproductfromshoppingcart");
        params.put("AccountID", accountID);
        params.put("pids", "");
        params.put("pcounts", "");
        return doPost(params);
    }
    /**************************购物车立即购买接口--end*******************************/
    /**************************商品下单--Begin*******************************/
    public Response makeOrderFromShoppingCart(Context context, String accountID, String carIds,  String shoppingPoint,String customerExpressMoneys,
                                              String couponCodes, String rModel, String rid, boolean rNeedSetDefault, String LiveMessage) {
        // Places an order from cart rows listed in carIds. The default flag is sent as the Integer
        // 1 or 0 under the key "rNeedSetDefaul", unlike IsDefault in the address calls, which is a
        // String.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "createorder2");
        params.put("AccountID", accountID);
        params.put("CarIDs", carIds);
        params.put("shoppingPoint", shoppingPoint);
        params.put("customerExpressMoneys", customerExpressMoneys);
        params.put("couponCodes", couponCodes);
        params.put("ReceivingMode", rModel);
        params.put("RID", rid);
        params.put("LiveMessage", LiveMessage);
        params.put("rNeedSetDefaul", rNeedSetDefault ? 1 : 0);
        return doPost(params);
    }

    /**
     * 直接商品下单
     */
    public Response makeOrderFromProduct(Context context, String accountID, String detailPids, String numbers,
                                         String shoppingPoint, String customerExpressMoneys,String couponCodes, String rModel,
                                         String rid, boolean rNeedSetDefault, String PlanID, String LiveMessage) {
        // Same order fields as makeOrderFromShoppingCart, but the products come from DetailPIDs
        // with pcounts instead of cart ids. Here the points key is "ShoppingPoint", capitalised,
        // while the cart call uses "shoppingPoint".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "buynow2");
        params.put("AccountID", accountID);
        params.put("DetailPIDs", detailPids);
        params.put("pcounts", numbers);
        params.put("ShoppingPoint", shoppingPoint);
        params.put("RID", rid);
        params.put("ReceivingMode", rModel);
        params.put("customerExpressMoneys", customerExpressMoneys);
        params.put("couponCodes", couponCodes);
        params.put("rNeedSetDefaul", rNeedSetDefault ? 1 : 0);
        params.put("PlanID", PlanID);
        params.put("LiveMessage", LiveMessage);
        return doPost(params);
    }
    /**************************商品下单--End*******************************/

    /**************************订单支付--Begin*******************************/
    public Response payOrder(Context context, String accountID, String OrderID, String PayType, String cardNo, String PayPassword,String Price) {
        // PayPassword goes into the same map as every other field, so it is written to the log
        // whenever DEBUG is on.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "payorder2");
        params.put("AccountID", accountID);
        params.put("OrderID", OrderID);
        params.put("PayType", PayType);
        params.put("PayType", PayType);
        params.put("CardNo", cardNo);
        params.put("PayPassword", PayPassword);
        params.put("Price", Price);
        return doPost(params);
    }
    /**************************订单支付--End*******************************/



    /**************************注册商城--Begin*******************************/
    public Response mallRegist(String accountID, String shopsName, String typeID, String prov, String city,
                               String area, String street, String Longitude, String Latitude) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();

        // Opens a shop. accountID is sent under lowercase "customerID", and the location arrives
        // as separate province, city, area and street fields.
        params.put("action", "openmall");
        params.put("customerID", accountID);
        params.put("name", shopsName);
        params.put("typeID", typeID);
        params.put("prov", prov);
        params.put("city", city);
        params.put("area", area);
        params.put("street", street);
        params.put("Longitude", Longitude);
        params.put("Latitude", Latitude);

        return doPost(params);
    }
    /**************************注册商城--End*******************************/
    /**************************添加商品信息--Begin*******************************/
    public Response addmallproduct(String userAccount, String productName, String pType, String Price, String StorageCount,  String ShowPhotoesNames,
                                   String IntroPhotoesNames, String FacePhoto, String Description, String Details, String param, String publish, String pAddr, String Special) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Creates a product. The photo name lists and the params text are strings passed through
        // unchanged.
        params.put("action", "addmallproduct");
        params.put("CustomerID", userAccount);
        params.put("PName", productName);
        params.put("PType", pType);
        params.put("Price", Price);
        params.put("StorageCount", StorageCount);
        params.put("ShowPhotoesNames", ShowPhotoesNames);
        params.put("IntroPhotoesNames", IntroPhotoesNames);
        params.put("FacePhoto", FacePhoto);
        params.put("Description", Description);
        params.put("Details", Details);
        params.put("params", param);
        params.put("Publish", publish);
        params.put("ProductAddress", pAddr);
        params.put("SpecialPrice", Special);
        return doPost(params);
    }
    /**************************添加商品信息--End*******************************/
    /**************************修改商品信息--Begin*******************************/
    public Response Updatemallproduct(String userAccount,String pID, String productName, String pType, String ExpressCost,String ExpressAmount, String Price, String StorageCount,
                                      String ShowPhotoesNames, String IntroPhotoesNames, String FacePhoto, String Description, String Details, String param, String publish, String pAddr, String Special) throws PayException
    {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike addmallproduct, the account here goes under lowercase "customerID". PID names the
        // product to change, and ExpressCost and ExpressAmount carry the shipping settings.
        params.put("action", "Updatemallproduct");
        params.put("customerID", userAccount);
        params.put("PName", productName);
        params.put("PType", pType);
        params.put("Price", Price);
        params.put("ExpressCost", ExpressCost);
        params.put("ExpressAmount", ExpressAmount);
        params.put("StorageCount", StorageCount);
        params.put("ShowPhotoesNames", ShowPhotoesNames);
        params.put("IntroPhotoesNames", IntroPhotoesNames);
        params.put("FacePhoto", FacePhoto);
        params.put("Description", Description);
        params.put("SpecialPrice", Special);
        params.put("Details", Details);
        params.put("params", param);
        params.put("Publish", publish);
        params.put("ProductAddress", pAddr);
        params.put("PID", pID);
        return doPost(params);
    }
    /**************************修改商品信息--End*******************************/
    /**************************发送商品审核请求--Begin*******************************/
    public Response sentreview(String userAccount, String productID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Submits a product for review.
        params.put("action","sentreview");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        return doPost(params);
    }
    /**************************发送商品审核请求--End*******************************/

    /**************************商品上架--Begin*******************************/
    public Response productshelves(String userAccount, String productID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Puts a product on sale.
        params.put("action", "productshelves");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        return doPost(params);
    }
    /**************************商品上架--End*******************************/

    /**************************商品下架--Begin*******************************/
    public Response producttakeshelves(String userAccount, String productID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Takes a product off sale.
        params.put("action", "producttakeshelves");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        return doPost(params);
    }
    /**************************商品下架--End*******************************/

    /**************************商品删除--Begin*******************************/
    public Response delmallproduct(String userAccount, String productID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Deletes a merchant product.
        params.put("action", "delmallproduct");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        return doPost(params);
    }
    /**************************商品删除--End*******************************/

    /**************************商品详情(商家专用)--Begin*******************************/
    public Response productdetial2customer(String userAccount, String productID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Same action as getProductInfo, but the id goes under uppercase "PID".
        params.put("action", "productdetial2customer");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        return doPost(params);
    }
    /**************************商品详情(商家专用)--End*******************************/

    /**************************商品库存表--Begin*******************************/
    public Response addproductstorage(String userAccount, String productID, String DetailPID, String Count,String Status) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sets stock for one variant (DetailPID) of a product. Status is sent as a string and
        // turns the entry on or off.
        params.put("action", "addproductstorage");
        params.put("CustomerID", userAccount);
        params.put("PID", productID);
        params.put("DetailPID", DetailPID);//商品详情id
        params.put("Count", Count);
        params.put("Status", Status);//是否启用
        return doPost(params);
    }
    /**************************商品库存表--End*******************************/

    /**************************获取商品分类列表(商家专用)--Begin*******************************/
    public Response getProductClassity() throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Same "pt" action as the category calls above, but with no filter fields at all.
        params.put("action", "pt");
        return doPost(params);
    }
    /**************************获取商品分类列表(商家专用)--End*******************************/

    /**************************获取商家自定义规格--Begin*******************************/
    public Response getcustomerspectemplate(String userAccount) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Fetches the merchant's own spec templates.
        params.put("action", "getcustomerspectemplate");
        params.put("CustomerID", userAccount);
        return doPost(params);
    }
    /**************************获取商家自定义规格--End*******************************/

    /**************************修改商家自定义规格--Begin*******************************/
    public Response updatespectemplate(String userAccount, String TemplateID, String TemplateName, String Speces) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Edits the template named by TemplateID. Speces is passed through as one string.
        params.put("action", "updatespectemplate");
        params.put("CustomerID", userAccount);
        params.put("TemplateID", TemplateID);
        params.put("TemplateName", TemplateName);
        params.put("Speces", Speces);
        return doPost(params);
    }
    /**************************修改商家自定义规格--End*******************************/

    /**************************增加商家自定义规格--Begin*******************************/
    public Response addspectemplate(String userAccount,String TemplateName, String Speces) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Creates a template; the server assigns the id, so none is sent.
        params.put("action", "addspectemplate");
        params.put("CustomerID", userAccount);
        params.put("TemplateName", TemplateName);
        params.put("Speces", Speces);
        return doPost(params);
    }
    /**************************增加商家自定义规格--End*******************************/

    /**************************商家更新运费设置--Begin*******************************/
    public Response updatecustomerpostage(String userAccount, String money, String amount) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Shipping fee settings: money goes under ExpressMoney and amount under ExpressAmount.
        params.put("action", "updatecustomerpostage");
        params.put("CustomerID", userAccount);
        params.put("ExpressMoney", money);
        params.put("ExpressAmount", amount);
        return doPost(params);
    }
    /**************************商家更新运费设置--End*******************************/

    /**************************获取商家基本信息--Begin*******************************/
    public Response getcustomerinfo(String userAccount) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Basic merchant profile.
        params.put("action", "getcustomerinfo");
        params.put("CustomerID", userAccount);
        return doPost(params);
    }
    /**************************获取商家基本信息--End*******************************/

    /**************************获取商品列表--Begin*******************************/
    public Response cproductlist(String userAccount, String status, String PageSize, String PageIndex, String SortType, String productName) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Merchant product list, paged by PageSize and PageIndex, filtered by status and name,
        // with a sort key.
        params.put("action", "cproductlist");
        params.put("CustomerID", userAccount);
        params.put("status", status);
        params.put("PageSize", PageSize);
        params.put("PageIndex", PageIndex);
        params.put("SortType", SortType);
        params.put("ProductName", productName);
        return doPost(params);
    }
    /**************************获取商品列表--End*******************************/


    /**************************获取微信小店URL--Begin*******************************/
    public Response getWXurl() throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs no field other than the action.
        params.put("action", "getweixinmallurl");
        return doPost(params);
    }
    /**************************获取微信小店URL--End*******************************/

    /**************************获取店铺相册--Begin*******************************/
    public Response getcustomerphotoes(String CustomerID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Fetches the shop's photo album.
        params.put("action", "getcustomerphotoes");
        params.put("CustomerID", CustomerID);
        return doPost(params);
    }
    /**************************获取店铺相册--End*******************************/


    /**************************上传相册图片--Begin*******************************/
    public Response updatePhoto(String CustomerID,String photoID,String photoSort,byte[]data) throws PayException {
        // The image goes in as a raw byte[] under "Data", which is why the map holds Object
        // values. How it is encoded is left to Http. With DEBUG on, the log shows the array's
        // default toString, not its bytes.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "uploadcustomerphoto");
        params.put("CustomerID", CustomerID);
        params.put("ID", photoID);
        params.put("Data", data);
        params.put("Sort", photoSort);
        return doPost(params);
    }
    /**************************上传相册图片--End*******************************/

    /**************************删除相册图片--Begin*******************************/
    public Response delcustomerphoto(String CustomerID, String photoID) throws PayException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Deletes the photo given by ID from the shop album.
        params.put("action", "delcustomerphoto");
        params.put("CustomerID", CustomerID);
        params.put("ID", photoID);
        return doPost(params);
    }
    /**************************删除相册图片--End*******************************/

    /**************************订单商家发货--Begin*******************************/
    public Response deliver(Context context, String OrderID,String ExpressNo,String ExpressCompany,String ReceivingMode){
        // Ships an order with tracking number and carrier. deliverNull sends the same action
        // without them.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "delivergoods");
        params.put("OrderID", OrderID);
        params.put("ExpressNo", ExpressNo);
        params.put("ExpressCompany", ExpressCompany);
        params.put("ReceivingMode", ReceivingMode);
        return doPost(params);
    }
    /**************************订单商家发货--End*******************************/

    /**************************订单商家改价--Begin*******************************/
    public Response changePrice(String OrderID, String CustomerID,String ExpressMoney,String Price, String OrderProductID){
        // The order id goes under lowercase "orderID" here. OrderProductID names the order line
        // being repriced.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "updateorderprice");
        params.put("orderID", OrderID);
        params.put("CustomerID", CustomerID);
        params.put("ExpressMoney", ExpressMoney);
        params.put("Price", Price);
        params.put("OrderProductID",OrderProductID);
        return doPost(params);
    }

    /**************************订单线下发货--Begin*******************************/
    public Response deliverNull(Context context, String OrderID,String ReceivingMode){
        // Same "delivergoods" action as deliver, but with no ExpressNo or ExpressCompany fields.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "delivergoods");
        params.put("OrderID", OrderID);
        params.put("ReceivingMode", ReceivingMode);
        return doPost(params);
    }

    public Response getPplatformproductlist(String Page,String Count,String BusinessAreaID){
        // Platform product list, paged by Page and Count within a business area.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getpplatformproductlist");
        params.put("Page", Page);
        params.put("Count", Count);
        params.put("BusinessAreaID", BusinessAreaID);
        return doPost(params);
    }
    public Response getProductredlist(String PID){
        // Keyed by the product id alone.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "getproductredlist");
        params.put("PID", PID);
        return doPost(params);
    }

    public Response updateCustomerAddress(String UserAccount,String prove,String city,String area,String street,String customerAddress,String Longitude,String Latitude) throws PayException {
        // UpdateType "5" matches getKeyStr(5), which is "customerAddress". This method also sends
        // the province, city, area, street and coordinates that the generic updatecustomerinfo
        // cannot send.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "updatecustomerinfo");
        params.put("CustomerID", UserAccount);
        params.put("UpdateType", "5");//更新方式
        params.put("customerAddress", customerAddress);//详细地址
        params.put("prove", prove);//省
        params.put("city", city);//市
        params.put("area", area);//区
        params.put("street", street);
        params.put("Longitude", Longitude);
        params.put("Latitude",Latitude);
        return doPost(params);
    }
    public Response UpdateBusinessHourCustomerID(String UserAccount,String StartTime,String EndTime) throws PayException {
        // getKeyStr returns no field name for type "4", so business hours are sent through this
        // method with their own start and end keys.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "updatecustomerinfo");
        params.put("CustomerID", UserAccount);
        params.put("UpdateType", "4");//更新方式
        params.put("CommercialStartTime", StartTime);//营业起始时间
        params.put("CommercialEndTime",EndTime);//营业结束时间
        return doPost(params);
    }
    public Response updatecustomerinfo(String UserAccount,int key,String content) throws PayException {
        // key picks both the field name and UpdateType. For example, key 3 sends UpdateType "3"
        // with content under "MobilePhone", and key 7 sends content under "ReturnAddress".
        String keyStr = getKeyStr(key);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "updatecustomerinfo");
        params.put("CustomerID", UserAccount);
        params.put("UpdateType",key+"");//更新方式
        params.put(keyStr, content);//参数
        return doPost(params);
    }

    public Response deletespectemplate(String UserAccount, String TemplateID ) throws PayException {
        // Removes the spec template given by TemplateID.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "deletespectemplate");
        params.put("CustomerID", UserAccount);
        params.put("TemplateID", TemplateID);//模板ID
        return doPost(params);
    }

    /**
     * Maps an update type to the field name that carries its value. Types 1, 2, 3, 5 and 7 have
     * names, while types 4 and 6 and any other number give an empty string.
     */
    private String getKeyStr(int key){
        String str = "";
        switch (key){
            case 1:str="CustomerName";//商家名称
                break;
            case 2:str="CustomerType";//商家类型
                break;
            case 3:str="MobilePhone";//联系电话
                break;
            case 4:str="";//营业时间
                break;
            case 5:str="customerAddress";//详细地址
                break;
            case 6:str="";//运费设置
                break;
            case 7:str="ReturnAddress";//退货地址
                break;
            default:
                break;
        }
        return str;
    }

    public Response getSpecValue(String UserAccount, String SpecIds) {
        // Fetches the values of the specs whose ids are listed in SpecIds.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("CustomerID", UserAccount);
        params.put("SpecIds", SpecIds);
        params.put("action", "getspecvalues");
        return doPost(params);
    }
    //获取推广位列表
    public Response getAdlist(String BusinessAreaID, String CustomerID, String UserAccount) {
        // Fetches the promotion slots for a business area, shop and user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("CustomerID", CustomerID);
        params.put("BusinessAreaID", BusinessAreaID);
        params.put("UserAccount", UserAccount);
        params.put("action", "getadschannels");
        return doPost(params);
    }
    //申请线下商城退货
    public Response returnOfflineOrder(String UserAccount, String OrderID) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Customer side of a return: asks to return an order.
        params.put("action", "applicationreturnofflineorder");
        params.put("UserAccount", UserAccount);
        params.put("OrderID", OrderID);
        return doPost(params);
    }
    //确定退货线下商城确定退货
    public Response confirmReturnOrder(String CustomerID, String OrderID) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Merchant side: confirms a return. This call uses CustomerID, while the request call uses
        // UserAccount.
        params.put("action", "confirmreturnofflineorder");
        params.put("CustomerID", CustomerID);
        params.put("OrderID", OrderID);
        return doPost(params);
    }
    //申请参与推广位
    public Response sendCustomerapplyad(String AdKey, String CustomerID, String PID) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Applies to put product PID into the promotion slot given by AdKey.
        params.put("CustomerID", CustomerID);
        params.put("PID", PID);
        params.put("AdKey", AdKey);
        params.put("action", "customerapplyad");
        return doPost(params);
    }
    /**************************取消订单--Begin*******************************/
    public Response Cancel_order(String OfflineOrderID) {
        // Builds exactly the same request as cancel_Order.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "cancelorder");
        params.put("OfflineOrderID", OfflineOrderID);
        return doPost(params);
    }
    /**************************取消订单--End*******************************/

    /**
     * 主动取消当前订单
     */
    public Response cancelPayOrder(Context context, String accountID, String orderId) {
        // accountID is accepted but not sent; only the order id goes under OfflineOrderID.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "cancelpayorder");
        params.put("OfflineOrderID", orderId);
        return doPost(params);
    }





    /*********************************Post请求--Begin*********************************/
    private Response doPost(Map<String, Object> params) {
        // Checked before anything else. When offline, no flow ID is made, no URL is changed and
        // nothing is sent; the caller gets a MallResponse with the NETWORK_NOTALIVE error code.
        if (!ApplicationUtil.NetWorkIsAlive(mContext)) {
            Response r = new MallResponse();
            r.errorCode = ResponseCode.NETWORK_NOTALIVE;
            return r;
        }
        // Every operation in this class goes through this single method, so all of them are sent
        // as POST.
        final String method = "POST";
        String res;
        try {
            // dealPostParams adds RequestFlow and version to the caller's map and returns that
            // same map.
            Map<String, Object> map = dealPostParams(params);
            // Runs once per instance. For example, a base of "X" becomes
            // "X/BusinessPlatServiceHandel.ashx?" and is stored back, so later calls find "ashx"
            // and use it as it is.
            if (!baseUrl.contains("ashx")) {
                baseUrl = baseUrl+"/"+ashx+"?";
            }
            // Waits for doRequest to return the reply text, which goes to onParseResponse only if
            // no PayException was raised.
            res = http.doRequest(method, baseUrl, map);
        } catch (PayException e) {
            e.printStackTrace();
            // A PayException becomes a MallResponse with flag FAIL and the exception's message, so
            // callers check the Response instead of catching.
            Response r = new MallResponse();
            r.flag = Response.FLAG.FAIL;
            r.errorMessage = e.getMessage();
            return r;
        }
        // Reached only after doRequest succeeded.
        return onParseResponse(res);
    }
    /*********************************Post请求--End*********************************/

    /**
     * 对返回结果进行解析
     */
    private Response onParseResponse(String response) {
        // All reading of the reply text is done by MallResponse.onParse, so every operation here
        // gets the same Response type.
        Response res = new MallResponse();
        res.onParse(response);
        return res;
    }

    /**
     * 处理请求参数
     */
    private Map<String, Object> dealPostParams(Map<String, Object> params) {
        // 对于在调试模式下，通过拼接日志
        if (DEBUG) {
            // Debug log line built from the map before RequestFlow and version are added, so those
            // two keys never appear in it.
            StringBuilder sb = new StringBuilder();
            if (!params.isEmpty()) {
                Set<String> keys = params.keySet();
                int index = 0;
                // A HashMap's key order is not the order the fields were put in, so the log order
                // may differ from the code above.
                for (String key : keys) {
                    // The counter keeps a leading "&" off the first pair. For example, two fields
                    // a=1 and b=2 log as "a=1&b=2" or "b=2&a=1".
                    if (index == 0) {
                        sb.append(key + "=" + params.get(key));
                    } else {
                        sb.append("&" + key + "=" + params.get(key));
                    }
                    index++;
                }
            }
            LogUtil.log(TAG, sb.toString());
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        } else {
            // Adds a fresh flow ID and the fixed version "3.5" to the same map the caller built,
            // replacing any earlier values under those keys.
            params.put("RequestFlow", generateFlowID());
            params.put("version", "3.5");
        }
        return params;
    }
}
