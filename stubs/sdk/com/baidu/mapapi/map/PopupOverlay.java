/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PopupOverlay. The app only declares fields
 * of this type, so it has no members.
 */
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
}
