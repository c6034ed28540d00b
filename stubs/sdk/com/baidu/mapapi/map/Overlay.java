/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: the base of everything kept in
 * MapView.getOverlays(). Nothing is drawn.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
