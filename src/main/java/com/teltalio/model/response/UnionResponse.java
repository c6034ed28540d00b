/*
 * Parses a union reply where a "flag" of "1" marks success, unlike the "0000" used by the mall and
 * advertisement parsers.
 */
package com.teltalio.model.response;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class UnionResponse extends Response {

	@Override
	public void onParse(String data) {
		try {
			LogUtil.log(UnionResponse.class.getSimpleName(), "Res " + data);
			JSONObject jsonObject = new JSONObject(data);

			String flagString = jsonObject.optString("flag");
			if(! StringUtil.isEmpty(flagString)){
				if(flagString.equals("1")){
					this.flag = FLAG.SUCCESS;
				}
			}

			this.errorMessage = jsonObject.optString("errorMessage");

			// opt keeps whatever type is stored, so data is the raw "data" value when that key
			// exists and otherwise the raw "list" value, or null.
			if(jsonObject.has("data")) {
				this.data = jsonObject.opt("data");
			} else {
				this.data = jsonObject.opt("list");
			}
			LogUtil.log(UnionResponse.class.getSimpleName(), "flag " + flag);

		} catch (Exception e) {
			flag = FLAG.FAIL;
			LogUtil.log(UnionResponse.class.getSimpleName(), "" + e);
			errorMessage = "服务器返回的数据错误!";
		}
	}
}
