/*
 * Holds one mall product parsed from a server JSON object and turns parts of it back into upload
 * strings. The JSON constructor reads one of two key sets for id, name and customer, caps the
 * special price at the regular price, and hands nested arrays and objects to the onParse helpers
 * of Spec, ProductDetail, ProductParam and SpecValues. The static onParse methods turn a list
 * payload into Products, giving each the shared cover-photo path and its list index.
 * getProductDetailUpLoadString reads both specList and mProductDetails and reorders each detail's
 * specs to specList order before it writes them.
 */
package com.teltalio.model.mall;

import com.teltalio.systemdefine.MallDefine;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product implements Serializable {
	private String pName;
	private String pid;
	private String intro;
	private String price;
	private String customerId;
	private String customerName;
	/**
	 * Filled from the keyed "productDetial" object, so its order follows that object's key
	 * iteration, not any index.
	 */
	private List<ProductDetail> mProductDetails;
	private String facePhoto;// 封面图片路径
	private String showPhotoPath;// 产品展示图片路径
	private List<String> showPhotoes;// 展示图片集合
	private String introPhotoPath;// 介绍页面图片路径
	private List<String> introPhotoes;// 介绍图片的集合
	private List<ProductParam> params;
	private String des;
	private String productAddress;
	private String saledCount; // 已售数量
	private float maxSoloCredit; // 最高积分
	private float soloCredit; //专享积分
	private String payCount; // 已支付
	/**
	 * Stays Forbide when "Statu" is missing or not an integer, because the parse failure in the
	 * constructor is swallowed.
	 */
	private int Status = MallDefine.ProductStatus.Forbide;// 产品状态
	private String tradeDes;// 交易说明
	private ArrayList<SpecValues> specValues;
	private String StorageCount; // 库存数量
	private String DetailPID;
	private String ExpressCost;
	private String ExpressAmount;
	private String ReturnCredit;
	private String Amount; 
	private String Distance;  // 距离标记
	private String MemberPrice;// 会员折扣价
	private List<Spec> specList;
	private String FacePhotoPath;// 图片父路径
	private String platDes;// 平台说明
	private String pTypeID;// 商品分类ID
	private String pTypeName;// 商品分类名称
	private String pTypeParentID;// 商品分类父对象ID
	private String pTypeParentName;// 商品分类父对象名称
	private String UnitName;
	private String SpecialPrice;// 特价
	/**
	 * Set by onParse(JSONArray, String) to the item's position in the parsed array, so the first
	 * item is 0.
	 */
	public int id;// 标识
	private String OrderProductID;//订单详情商品ID
	
	public String getOrderProductID() {
		return OrderProductID;
	}

	public void setOrderProductID(String orderProductID) {
		OrderProductID = orderProductID;
	}

	private String SaleAbleCount;// 库存数量
	private String EntryTime;// 入仓时间
	/**
	 * Date form of EntryTime; stays null when the string cannot be parsed by new Date(String).
	 */
	private Date entryTime;
	
	public String getpTypeParentID() {
		return pTypeParentID;
	}

	public String getSaleAbleCount() {
		return SaleAbleCount;
	}

	public void setSaleAbleCount(String saleAbleCount) {
		SaleAbleCount = saleAbleCount;
	}

	public String getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(String entryTime) {
		EntryTime = entryTime;
	}

	public void setpTypeParentID(String pTypeParentID) {
		this.pTypeParentID = pTypeParentID;
	}

	public String getpTypeParentName() {
		return pTypeParentName;
	}

	public void setpTypeParentName(String pTypeParentName) {
		this.pTypeParentName = pTypeParentName;
	}

	public List<Spec> getSpecList() {
		return specList;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public void setSpecList(List<Spec> specList) {
		this.specList = specList;
	}

	public String getpTypeID() {
		return pTypeID;
	}

	public void setpTypeID(String pTypeID) {
		this.pTypeID = pTypeID;
	}

	public String getpTypeName() {
		return pTypeName;
	}

	public void setpTypeName(String pTypeName) {
		this.pTypeName = pTypeName;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public boolean showMoreInfo = false;

	public Product() {
	}

	/**
	 * A null json leaves every field at its default. When "PID" is present the PID, PName and
	 * CustomerId keys are used; otherwise ProductID, ProductName and CustomerID, so a payload with
	 * both key sets reads only the first trio. Missing string keys come back from optString as "".
	 */
	public Product(JSONObject json) {
		if (json != null) {
			if (json.has("PID")) {
				pid = json.optString("PID");
				pName = json.optString("PName");
				customerId = json.optString("CustomerId");
			} else {
				pid = json.optString("ProductID");
				pName = json.optString("ProductName");
				customerId = json.optString("CustomerID");
			}
			price = json.optString("Price");
			ReturnCredit = json.optString("ReturnCredit");
			MemberPrice = json.optString("MemberPrice");
			Distance = json.optString("Distance");
			// distanceNumbe keeps the raw value, or "0" when it is empty, while getDistance
			// formats Distance for display.
			if(StringUtil.isEmpty(Distance)){
				distanceNumbe = "0";
			}else{
				distanceNumbe = Distance;
			}
			customerName = json.optString("CustomerName");
			ExpressCost = json.optString("ExpressCost");
			ExpressAmount = json.optString("ExpressAmount");
			facePhoto = json.optString("FacePhoto");
			platDes = json.optString("PlatDes");
			Amount = json.optString("Amount");
			SpecialPrice = json.optString("SpecialPrice");
			// Price "100" with SpecialPrice "120" or "-5" becomes "100"; "80" is kept. An empty
			// special price or price also falls back to price. Non-numeric text makes
			// Double.valueOf throw NumberFormatException, which this constructor does not catch.
			if (StringUtil.isEmpty(SpecialPrice) || StringUtil.isEmpty(price)
					|| Double.valueOf(SpecialPrice) < 0
					|| Double.valueOf(SpecialPrice) > Double.valueOf(price)) {
				SpecialPrice = price;
			}
			specList = Spec.onParse(json.optJSONArray("specList"));
			mProductDetails = ProductDetail.onParse(json
					.optJSONObject("productDetial"));
			showPhotoPath = json.optString("ShowPhotoPath");
			JSONArray ja = json.optJSONArray("ShowPhotoes");
			// Left null rather than an empty list when the array is absent or empty; the same
			// holds for introPhotoes below.
			if (ja != null && ja.length() > 0) {
				showPhotoes = new ArrayList<String>();
				for (int i = 0; i < ja.length(); i++) {
					showPhotoes.add(ja.optString(i));
				}
			}
			introPhotoPath = json.optString("IntroPhotoPath");
			JSONArray ijs = json.optJSONArray("IntroPhotoes");
			if (ijs != null && ijs.length() > 0) {
				introPhotoes = new ArrayList<String>();
				for (int i = 0; i < ijs.length(); i++) {
					introPhotoes.add(ijs.optString(i));
				}
			}
			params = ProductParam.onParse(json.optJSONArray("productParam"));
			des = json.optString("ProductDes");
			StorageCount = json.optString("StorageCount");
			// The cast holds because onParses builds an ArrayList; it returns null for a missing
			// or empty array.
			specValues = (ArrayList<SpecValues>) onParses(json
					.optJSONArray("SpecValues"));
			productAddress = json.optString("ProductAddress");
			saledCount = json.optString("SaledCount");
			String max_solo_String = json.optString("MaxSoloCredit");
			// An unparsable MaxSoloCredit leaves 0, while an unparsable Credit below sets -1, so
			// callers can tell a missing credit from zero only for soloCredit.
			try{
				maxSoloCredit = Float.parseFloat(max_solo_String);
			}catch(Exception e){
				
			}
			String solo_String = json.optString("Credit");
			try{
				soloCredit = Float.parseFloat(solo_String);
			}catch(Exception e){
				soloCredit =-1;
			}
			
			pTypeID = json.optString("PTypeID");
			pTypeName = json.optString("PTypeName");
			pTypeParentID = json.optString("ParentPTypeID");
			pTypeParentName = json.optString("ParentPTypeName");
			UnitName = json.optString("UnitName");
			// The order-item id comes from the plain "ID" key, not from PID or ProductID.
			OrderProductID = json.optString("ID");
			SaleAbleCount = json.optString("SaleAbleCount");
			EntryTime = json.optString("EntryTime");
			String status_String = json.optString("Statu");
			try {
				Status = Integer.parseInt(status_String);
			} catch (Exception e) {

			}
			payCount = json.optString("PayCount");
			try{
				// Date(String) throws IllegalArgumentException on text it cannot parse; the catch
				// leaves entryTime null while the EntryTime string is still kept.
				entryTime = new Date(json.optString("EntryTime"));
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * jsonObject must be non-null. The items are read from "list" and, if that is absent, from
	 * "List", and each Product gets the top-level FacePhotoPath.
	 */
	public static List<Product> onParse(JSONObject jsonObject) {
		String facePhotoPath = jsonObject.optString("FacePhotoPath");
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray == null) {
			jsonArray = jsonObject.optJSONArray("List");
		}
		return onParse(jsonArray, facePhotoPath);
	}

	/**
	 * Returns null, not an empty list, when the array is missing or has no elements. An element
	 * that is not an object gives optJSONObject null, so that slot holds a Product with only
	 * default fields.
	 */
	public static List<Product> onParse(JSONArray jsonArray, String facePhotoPath) {
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				List<Product> list = new ArrayList<Product>();
				for (int i = 0; i < len; i++) {
					Product p = new Product(jsonArray.optJSONObject(i));
					p.setFacePhotoPath(facePhotoPath);
					p.id = i;
					list.add(p);
				}
				return list;
			}
		}
		return null;
	}
	
	public ArrayList<SpecValues> getSpecValues() {
		return specValues;
	}

	public void setSpecValues(ArrayList<SpecValues> specValues) {
		this.specValues = specValues;
	}
	/**
	 * Instance method used by the constructor to parse "SpecValues"; returns an ArrayList, or null
	 * when the array is missing or empty.
	 */
	public List<SpecValues> onParses( JSONArray jsonArray) {
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				List<SpecValues> lists = new ArrayList<SpecValues>();
				for (int i = 0; i < len; i++) {
					SpecValues p = new SpecValues(jsonArray.optJSONObject(i));
					lists.add(p);
				}
				return lists;
			}
		}
		return null;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMemberPrice() {
		return MemberPrice;
	}
	
	public String getPlatDes() {
		return platDes;
	}

	public void setPlatDes(String platDes) {
		this.platDes = platDes;
	}
	
    /**
     * Treats Distance as metres and returns kilometres with two decimals: "2500" gives "2.50km".
     * The "###.00" pattern drops the leading zero below 1 km, so "850" formats as ".85" and the
     * prefix makes it "0.85km". "0" is returned as is, and null or "" is logged and returned
     * unchanged.
     */
    public String getDistance() {
    	    String s;
		if ("0".equals(Distance)) {
			s = "0";
		} else if (Distance == null || "".equals(Distance)) {
			LogUtil.log("abs", Distance+"   ");
			s=Distance;
		} else {
			DecimalFormat df=new DecimalFormat("###.00");
			double db=Double.parseDouble(Distance)/1000;
			if(db<1){
				s="0"+df.format(db)+"km";
			}else{
				s=df.format(db)+"km";
			}
		}
		return s;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public void setMemberPrice(String memberPrice) {
		MemberPrice = memberPrice;
	}

	public String getDetailPID() {
		return DetailPID;
	}

	public void setDetailPID(String detailPID) {
		DetailPID = detailPID;
	}

	public String getExpressCost() {
		return ExpressCost;
	}

	public void setExpressCost(String expressCost) {
		ExpressCost = expressCost;
	}

	public String getExpressAmount() {
		return ExpressAmount;
	}

	public void setExpressAmount(String expressAmount) {
		ExpressAmount = expressAmount;
	}
	
	public String getStorageCount() {
		// Returns "0" when the stored count is empty, so callers get a string they can show or
		// parse.
		return StringUtil.isEmpty(StorageCount) ? "0" : StorageCount;
	}

	public void setStorageCount(String storageCount) {
		StorageCount = storageCount;
	}

	public boolean isShowMoreInfo() {
		return showMoreInfo;
	}

	public void setShowMoreInfo(boolean showMoreInfo) {
		this.showMoreInfo = showMoreInfo;
	}

	public String getpName() {
		return pName;
	}
	

	public String getReturnCredit() {
		return ReturnCredit;
	}

	public void setReturnCredit(String returnCredit) {
		ReturnCredit = returnCredit;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public List<ProductDetail> getmProductDetails() {
		return mProductDetails;
	}

	public void setmProductDetails(List<ProductDetail> mProductDetails) {
		this.mProductDetails = mProductDetails;
	}

	public String getFacePhoto() {
		// Returns the stored name passed through MallDefine.Photo.getPhoto with the Detail type,
		// not the raw field set by setFacePhoto.
		return MallDefine.Photo.getPhoto(facePhoto, MallDefine.PhotoType.Detail);
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	public List<String> getShowPhotoes() {
		return showPhotoes;
	}

	public void setShowPhotoes(List<String> showPhotoes) {
		this.showPhotoes = showPhotoes;
	}

	public String getShowPhotoPath() {
		return MallDefine.Photo.getPhotoPath(showPhotoPath, MallDefine.PhotoType.Detail);
	}

	public void setShowPhotoPath(String showPhotoPath) {
		this.showPhotoPath = showPhotoPath;
	}

	public List<String> getIntroPhotoes() {
		return introPhotoes;
	}

	public void setIntroPhotoes(List<String> introPhotoes) {
		this.introPhotoes = introPhotoes;
	}

	public String getIntroPhotoPath() {
		// Intro photos go through the Big photo type, while the show photo path above uses Detail.
		return MallDefine.Photo.getPhotoPath(introPhotoPath, MallDefine.PhotoType.Big);
	}

	public void setIntroPhotoPath(String introPhotoPath) {
		this.introPhotoPath = introPhotoPath;
	}

	public List<ProductParam> getParams() {
		return params;
	}

	public void setParams(List<ProductParam> params) {
		this.params = params;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getSaledCount() {
		return saledCount;
	}

	public void setSaledCount(String saledCount) {
		this.saledCount = saledCount;
	}
	

	public float getMaxSoloCredit() {
		return maxSoloCredit;
	}

	public void setMaxSoloCredit(float maxSoloCredit) {
		this.maxSoloCredit = maxSoloCredit;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getTradeDes() {
		return tradeDes;
	}

	public void setTradeDes(String tradeDes) {
		this.tradeDes = tradeDes;
	}
	

	public Date getEntryTimeDate() {
		return entryTime;
	}

	public void setEntryTimeDate(Date entryTime) {
		this.entryTime = entryTime;
	}
	
	/**
	 * Joins each param's ToUploadString with "&" and trims the trailing separator, so params
	 * giving "a" and "b" yield "a&b". A null or empty list yields "".
	 */
	public String getParamUploadString() {
		String param = "";
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (ProductParam pp : params) {
				sb.append(pp.ToUploadString() + "&");
			}
			param = sb.substring(0, sb.length() - 1);
		}
		return param;
	}

	/**
	 * Produces "" unless there is at least one detail, and also when the only detail has no specs.
	 * Otherwise the result starts with the specList ids joined by "|" and followed by "&", then
	 * each detail's upload string separated by "&". With spec ids 1 and 2 and two details the
	 * shape is "1|2&red|L|5|9.9|0&blue|M|3|9.9|0".
	 */
	public String getProductDetailUpLoadString() {
		String productDetail = "";
		if (mProductDetails != null
				&& mProductDetails.size() > 0
				&& !(mProductDetails.size() == 1 && (mProductDetails.get(0)
						.getSpecs() == null || mProductDetails.get(0).getSpecs()
						.size() <= 0))) {
			
			StringBuilder sb = new StringBuilder();
			for(Spec s:specList){
				sb.append(s.getSpecId()+"|");
			}
			productDetail = sb.substring(0, sb.length() - 1)+"&";
			sb = new StringBuilder();
			sb.append(productDetail);
			for (ProductDetail mProductDetail : mProductDetails) {
				// Sorting before serialising puts each detail's values in the same column order as
				// the id header written above; sortSpec changes the detail's stored spec list.
				mProductDetail.sortSpec(specList);
				sb.append(mProductDetail.toUploadString() + "&");
			}
			productDetail = sb.substring(0, sb.length() - 1);
		}
		return productDetail;
	}

	public String getFacePhotoPath() {
		return FacePhotoPath;
	}

	public void setFacePhotoPath(String facePhotoPath) {
		FacePhotoPath = facePhotoPath;
	}


	public String getSpecialPrice() {
		return SpecialPrice;
	}

	public void setSpecialPrice(String specialPrice) {
		SpecialPrice = specialPrice;
	}
	/**
	 * Raw distance kept by the constructor, "0" when the JSON value was empty.
	 */
	private String distanceNumbe;
	 

	public String getDistanceNumbe() {
		return distanceNumbe;
	}

	public void setDistanceNumbe(String distanceNumbe) {
		this.distanceNumbe = distanceNumbe;
	}

	public float getSoloCredit() {
		return soloCredit;
	}

	public void setSoloCredit(float soloCredit) {
		this.soloCredit = soloCredit;
	}

}
