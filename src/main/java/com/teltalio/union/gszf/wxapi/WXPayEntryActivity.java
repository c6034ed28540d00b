/*
 * Empty subclass reusing that same shared WeChat entry activity under this package.
 */
package com.teltalio.union.gszf.wxapi;

@SuppressWarnings("ALL")
public class WXPayEntryActivity extends com.teltalio.thirdplat.weixin.WXEntryActivity {
}
