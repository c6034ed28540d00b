/*
 * Empty subclass exposing the shared WeChat entry activity under this package.
 */
package com.teltalio.union.gszf.wxapi;

@SuppressWarnings("ALL")
public class WXEntryActivity extends com.teltalio.thirdplat.weixin.WXEntryActivity {
}
