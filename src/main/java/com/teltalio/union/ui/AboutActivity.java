package com.teltalio.union.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

/**
 * 关于: the app's name and installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		setTitle("关于");
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本号: " + version);
	}
}
