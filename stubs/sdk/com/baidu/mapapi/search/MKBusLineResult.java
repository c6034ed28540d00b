/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKBusLineResult. The stand-in MKSearch finds
 * nothing, so no result object is ever made; the app only names the type in its listener.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
