/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi, a point of interest tapped on the
 * map. The app reads none of its fields.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
