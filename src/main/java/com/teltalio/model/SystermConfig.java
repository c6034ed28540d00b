/*
 * Holds application settings read from one JSON object: a name, an about text, Android and iOS
 * links, two further strings, an update time and a list of share templates. toString writes the
 * same keys back as JSON text, so a config can be stored as a string and rebuilt with the String
 * constructor. The lookup methods search the share templates by type, by type and source, or for
 * all templates from the Custoemr source.
 */
package com.teltalio.model;

import com.teltalio.systemdefine.Define;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystermConfig {
	private String applicationName;
	private long updateTime;//更新的时间
	private String about;//关于我们的信息
	private List<ShareModel> mShareModels;
    private String url;
    private String iosUrl;
	private String YuEBao;
	private String OPCURL;

	public String getIosUrl() {
		return iosUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public SystermConfig(String sc) throws JSONException {
		this(new JSONObject(sc));
	}

    /**
     * Exceptions while reading are logged and swallowed, for example from a null argument or a
     * non-object entry in ShareModels. The fields set before the exception keep their values and
     * the rest keep their defaults. A missing UpdateTime becomes 0.
     */
    public SystermConfig(JSONObject sc) {
		try {
			this.applicationName = sc.optString("Name");
			this.about = sc.optString("About");
			this.url = sc.optString("Android");
            this.iosUrl = sc.optString("IOS");
			this.YuEBao = sc.optString("YuEBao");
			this.OPCURL = sc.optString("OPCURL");
			this.updateTime = sc.optLong("UpdateTime");
			JSONArray shareModelJsonArray = sc.optJSONArray("ShareModels");
			mShareModels = ShareModel.getList(shareModelJsonArray);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.log("SystermConfig", ex.getMessage());
		}

	}

	@Override
	public String toString(){
        String result = null;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Name", applicationName);
            jsonObject.put("About",about);
            jsonObject.put("Android",url);
            jsonObject.put("IOS",iosUrl);
			jsonObject.put("YuEBao", YuEBao);
			jsonObject.put("OPCURL",OPCURL);
            jsonObject.put("UpdateTime",updateTime);
            // ShareModels is always written as an array, empty when there are no models, and
            // reading an empty array back through ShareModel.getList gives null, not an empty
            // list. Models whose toJsonObject returns null are left out.
            JSONArray mJSonArray = new JSONArray();
            if(mShareModels != null){
                for(int i = 0;i<mShareModels.size();i++){
                    JSONObject shareModel = mShareModels.get(i).toJsonObject();
                    if(shareModel != null){
                        LogUtil.log("SystemConfig","mShareModel  to Json :"+shareModel.toString());
                        mJSonArray.put(shareModel);
                    }
                }
            }
            jsonObject.put("ShareModels",mJSonArray);
            result =  jsonObject.toString();
        }catch (Exception e){
            result = super.toString();
        }
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

    public List<ShareModel> getmShareModels() {
        return mShareModels;
    }

    public void setmShareModels(JSONArray mShareModelJsonArray) {
        this.mShareModels = ShareModel.getList(mShareModelJsonArray);
    }


    /**
     * Returns the first model whose type equals the argument. It returns null when none match or
     * the list is null or empty. A model with a null type makes the equals call throw.
     */
    public ShareModel getShareModel(Define.ShareModelType shareModelType){
        if(mShareModels != null && mShareModels.size() > 0){
            for(int i = 0;i< mShareModels.size();i++){
                ShareModel shareModel = mShareModels.get(i);
                if(shareModel.getType().equals(shareModelType)){
                    return shareModel;
                }
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     *  根据ShareModeType与ShareModelSource是不是符合
     * @param shareModelType
     * @param source
     * @return
     */
    public ShareModel getShareModel(Define.ShareModelType shareModelType, Define.ShareModelSource source){
        // Works like the one-argument lookup but also requires the same source, and logs each
        // comparison. For example, with a System model and a Custoemr model of the same type and
        // the source Custoemr, the second one is returned.
        if(mShareModels != null && mShareModels.size() > 0){
            for(int i = 0;i< mShareModels.size();i++){
                ShareModel shareModel = mShareModels.get(i);
                LogUtil.log("SystemConfig",
                        "ShareModeType:"+shareModelType.toString()+",ShareModelSource:"+source.toString()+"............"+
                            "ShareModeType:"+shareModel.getType().toString()+",ShareModelSource:"+shareModel.getmShareModelSource().toString());
                if(shareModel.getType().equals(shareModelType) && source.equals(shareModel.getmShareModelSource())){
                    return shareModel;
                }
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     *  返回所有运营商的分享模板
     * @return
     */
    public List<ShareModel> getCustomerShareModel(){
        // Collects only models whose source is Custoemr. It returns null instead of an empty list
        // when there are none or the list is null or empty.
        List<ShareModel> customerShareModels = null;
        if(mShareModels != null && mShareModels.size() > 0){
            customerShareModels = new ArrayList<ShareModel>();
            for(int i = 0;i< mShareModels.size();i++){
                ShareModel shareModel = mShareModels.get(i);
                if( Define.ShareModelSource.Custoemr.equals(shareModel.getmShareModelSource())){
                    customerShareModels.add(shareModel);
                }
            }

            if(customerShareModels.size() <= 0){
                customerShareModels = null;
            }
        }
        return customerShareModels;
    }

	public String getYuEBao() {
		return YuEBao;
	}

	public void setYuEBao(String yuEBao) {
		YuEBao = yuEBao;
	}

	public String getOPCURL() {
		return OPCURL;
	}

	public void setOPCURL(String OPCURL) {
		this.OPCURL = OPCURL;
	}
}
