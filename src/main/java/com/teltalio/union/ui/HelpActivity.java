/*
 * Static help screen showing the help layout under the title "帮助" (Help).
 */
package com.teltalio.union.ui;

import com.teltalio.union.gszf.R;

public class HelpActivity extends BaseActivity {
	
	@Override
	protected int getLayoutId() {
		return R.layout.help;
	}

	@Override
	protected void initView() {
		setTitle("帮助");
	}
}
