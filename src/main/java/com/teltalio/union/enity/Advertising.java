/*
 * Turns server JSON into advertising entries that pair a cover image with a target value, read
 * from the "Photo" and "CustomerID" keys. getList runs the JSON constructor on each array element
 * and keeps only entries that have a non-empty image, so callers get either null or a list of
 * displayable items. getDeugDatas returns four fixed entries built with the two-argument
 * constructor.
 */
package com.teltalio.union.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告
 */
public class Advertising {
	private String coverImage;
	private String target;

	public Advertising() {
	}

	/**
	 * A null object leaves both fields null; a present object with a missing key gets "" from
	 * optString.
	 */
	public Advertising(JSONObject rsp) {
		if (rsp != null) {
			coverImage = rsp.optString("Photo");
			target = rsp.optString("CustomerID");
		}
	}

	/**
	 * Returns null for a null or zero-length array, so callers must null-check; an element that is
	 * not an object yields null fields and is dropped by the image check.
	 */
	public static List<Advertising> getList(JSONArray array) {
		if (array != null) {
			int length = array.length();
			if (length > 0) {
				List<Advertising> advertisings = new ArrayList<Advertising>();
				Advertising advertising;
				for (int i = 0; i < length; i++) {
					advertising = new Advertising(array.optJSONObject(i));
					if (advertising.coverImage != null && advertising.coverImage.length() > 0) {
						advertisings.add(advertising);
					}
				}
				return advertisings;
			}
		}
		return null;
	}

	public Advertising(String coverImage, String target) {
		super();
		this.coverImage = coverImage;
		this.target = target;
	}

	public static List<Advertising> getDeugDatas() {
		List<Advertising> mAdvertisings = new ArrayList<Advertising>();
		mAdvertisings.add(new Advertising(
				"http://pica.nipic.com/2008-06-12/2008612733555_2.jpg", "ssss1"));
		mAdvertisings
				.add(new Advertising(
						"http://pic4.nipic.com/20091215/3479146_103002052089_2.jpg",
						"ssss2"));
		mAdvertisings
				.add(new Advertising(
						"http://pica.nipic.com/2007-08-31/2007831123325800_2.jpg",
						"ssss3"));
		mAdvertisings.add(new Advertising(
				"http://pic16.nipic.com/20110924/8450536_163001978000_2.jpg",
				"ssss4"));
		return mAdvertisings;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getTarget() {
		return target;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
