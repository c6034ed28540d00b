/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PoiOverlay. The app only declares a field
 * of this type, so it has no members.
 */
package com.baidu.mapapi.map;

public class PoiOverlay extends Overlay {
}
