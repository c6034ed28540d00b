/*
 * Reads JSON and delimited text from the app's assets and turns it into model lists for airports,
 * train stations, game groups and provinces. The first three lists are cached in static fields:
 * each getter loads from its asset on first use, or again while the cached list is empty, and the
 * by-name lookups search only that cached list. Loading runs through asString, which reads a whole
 * asset as UTF-8, and asJSONArray, which parses it; load failures become empty lists rather than
 * exceptions. loadPC parses its own delimited format on every call with no caching.
 */
package com.teltalio.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.model.Airport;
import com.teltalio.model.City;
import com.teltalio.model.GameComps;
import com.teltalio.model.Province;
import com.teltalio.model.Station;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 加载assets下文件工具
 */
public class LoadAssetUtil {
	/**
	 * Filled by the matching get method; the by-name lookups read these fields directly.
	 */
	private static List<Airport> airports;
	private static List<GameComps> comps;
	private static List<Station> stations;

	/**
	 * 获取飞机场
	 * 
	 * @param context
	 * @return
	 */
	public static List<Airport> getAirports(Context context) {
		// A failed load yields an empty list, so the next call tries the asset again.
		if (airports == null || airports.size() <= 0)
			airports = loadAirports(context);
		return airports;
	}

	/**
	 * 根据名字获取飞机场
	 * 
	 * @param name
	 * @return
	 */
	public static Airport getAirportByName(String name) {
		// Requires getAirports to have run first: with airports still null the loop throws
		// NullPointerException. Returns the first exact, case-sensitive name match.
		if (!TextUtils.isEmpty(name)) {
			for (Airport airport : airports) {
				if (airport.getName().equals(name)) {
					return airport;
				}
			}
		}
		return null;
	}

	/**
	 * 加载飞机场数据源
	 * 
	 * @param context
	 * @return
	 */
	private static List<Airport> loadAirports(Context context) {
		List<Airport> airports;
		try {
			JSONArray jsonArray = asJSONArray(context, "citys");
			// Both an unreadable asset (null) and an empty array end in the catch below, which
			// returns an empty list.
			if (jsonArray == null || jsonArray.length() <= 0) {
				throw new Exception();
			}
			int length = jsonArray.length();
			airports = new ArrayList<Airport>(length);
			for (int i = 0; i < length; i++) {
				Airport airport = new Airport(jsonArray.optJSONObject(i));
				if (airport != null)
					airports.add(airport);
			}
		} catch (Exception e) {
			airports = new ArrayList<Airport>();
		}
		return airports;
	}

	/**
	 * 获取火车站
	 * 
	 * @param context
	 * @return
	 */
	public static List<Station> getStations(Context context) {
		if (stations == null || stations.size() <= 0)
			stations = loadStations(context);
		return stations;
	}

	/**
	 * 根据名字获取火车站
	 * 
	 * @param name
	 * @return
	 */
	public static Station getStationByName(String name) {
		// Same precondition as getAirportByName: getStations must have filled the list first.
		if (!TextUtils.isEmpty(name)) {
			for (Station station : stations) {
				if (station.getName().equals(name)) {
					return station;
				}
			}
		}
		return null;
	}

	/**
	 * 加载火车站数据源
	 * 
	 * @param context
	 * @return
	 */
	private static List<Station> loadStations(Context context) {
		List<Station> stations;
		try {
			JSONArray jsonArray = asJSONArray(context, "trainstation");
			if (jsonArray == null || jsonArray.length() <= 0) {
				throw new Exception();
			}
			int length = jsonArray.length();
			stations = new ArrayList<Station>(length);
			for (int i = 0; i < length; i++) {
				Station station = new Station(jsonArray.optJSONObject(i));
				if (station != null)
					stations.add(station);
			}
		} catch (Exception e) {
			stations = new ArrayList<Station>();
		}
		return stations;
	}
	
	/**
	 * Records are split on '#', each "province&cities", with cities split on '%' and only the text
	 * before the first ',' kept as the city name. For "A&x,1%y#B&z" the result is province A with
	 * cities x and y, then B with z. Records without '&' are skipped and parts after a second '&'
	 * are ignored; an empty asset or any exception returns null.
	 */
	public static List<Object> loadPC(Context context) {
		List<Object> result = null;
		List<Object> pros;
		List<Object> cts;
		try {
			String str = asString(context, "pc");
			if (StringUtil.isEmpty(str)) {
				return null;
			}
			pros = new ArrayList<Object>();
			String[] pcs = str.split("#");
			// split drops trailing empty strings, so text made only of '#' gives an empty array
			// here.
			if (pcs.length <= 0) {
				return null;
			}
			for (String pc : pcs) {
				if (!StringUtil.isEmpty(pc)) {
					String[] items = pc.split("&");
					if (items != null && items.length >= 2) {
						Province p = new Province();
						p.setName(items[0]);
						cts = new ArrayList<Object>();
						String[] cities = items[1].split("%");
						for(String c : cities){
							if(!StringUtil.isEmpty(c)){
								String[] is = c.split(",");
								if(is != null && is.length >= 0){
									City city = new City();
									city.setName(is[0]);
									cts.add(city);
								}
							}
						}
						p.setCities(cts);
						pros.add(p);
					}
				}
			}
			result = pros;
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * 获取组别们
	 * 
	 * @param context
	 * @return
	 */
	public static List<GameComps> getComps(Context context) {
		if (comps == null || comps.size() <= 0)
			comps = loadComps(context);
		return comps;
	}

	/**
	 * 获取组别代码
	 * 
	 * @param name
	 * @return
	 */
	public static GameComps getCodeByName(String name) {
		// Requires getComps to have run first; matches on the group name and returns the whole
		// GameComps entry.
		if (!TextUtils.isEmpty(name)) {
			for (GameComps comps : comps) {
				if (comps.getCompName().equals(name)) {
					return comps;
				}
			}
		}
		return null;
	}

	/**
	 * 加载组别数据源
	 * 
	 * @param context
	 * @return
	 */
	private static List<GameComps> loadComps(Context context) {
		List<GameComps> comps;
		try {
			JSONArray jsonArray = asJSONArray(context, "gamemenu");
			if (jsonArray == null || jsonArray.length() <= 0) {
				throw new Exception();
			}
			int length = jsonArray.length();
			comps = new ArrayList<GameComps>(length);
			for (int i = 0; i < length; i++) {
				GameComps mComp = new GameComps(jsonArray.optJSONObject(i));
				if (mComp != null)
					comps.add(mComp);
			}
		} catch (Exception e) {
			comps = new ArrayList<GameComps>();
		}
		return comps;
	}

	/**
	 * 以流的形式读取assets文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	private static InputStream asStream(Context context, String fileName) throws IOException {
		// AssetManager.open throws IOException when the asset does not exist; asJSONArray and
		// loadPC catch it and return null.
		return context.getAssets().open(fileName);
	}

	/**
	 * 以JSONArray的形式读取文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static JSONArray asJSONArray(Context context, String fileName) {
		JSONArray array = null;
		String json = "";
		try {
			json = asString(context, fileName);
			Log.i("LoadAssetJsonArray", json + "json");
			// Blank text becomes an empty JSONArray; malformed JSON or a read failure is caught
			// and returns null.
			array = !TextUtils.isEmpty(json) ? new JSONArray(json) : new JSONArray();
		} catch (Exception jsone) {
			Log.i("LoadAssetJsonArray", json + "json" + jsone.getMessage());
			array = null;
		}
		return array;
	}

	/**
	 * 读取文件为文本文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	private static String asString(Context context, String fileName) throws IOException {
		String str = null;
		InputStream is = asStream(context, fileName);
		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			StringBuffer buf = new StringBuffer();
			while ((line = br.readLine()) != null) {
				// Every line, the last included, gets a trailing newline, so line breaks come out
				// as "\n" whatever the asset used.
				buf.append(line + "\n");
			}
			str = buf.toString();
			if (br != null) {
				br.close();
				is.close();
			}
			str = str != null ? str.replace("\\\\u", "\\u") : null;
		}
		return str;
	}
}
