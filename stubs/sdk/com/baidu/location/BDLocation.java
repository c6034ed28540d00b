/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (a device fix). The only
 * fixes in this build come from LocationClient, which fills one from the fixed location setting.
 */
package com.baidu.location;

public class BDLocation {

	/** Result code of a network fix, the one code the app counts as success. */
	static final int TypeNetWorkLocation = 161;

	int locType;
	double latitude;
	double longitude;
	float radius;
	float direction;
	String province;
	String city;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** True when the fix carries an address (province/city). */
	public boolean hasAddr() {
		return city != null && city.length() > 0;
	}

	@Override
	public String toString() {
		return "BDLocation[" + locType + " " + latitude + "," + longitude + " " + addrStr + "]";
	}
}
