/*
 * Screen that shows only the advertnotsetting layout and does no setup of its own.
 */
package com.teltalio.union.ui;

import com.teltalio.union.gszf.R;

public class AdvertNotSettingActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.advertnotsetting;
    }

    @Override
    protected void initView() {

    }
}
