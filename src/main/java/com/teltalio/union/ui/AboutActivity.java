package com.teltalio.union.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.teltalio.model.SystermConfig;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

/**
 * 关于: the application name and about text of the server's system config saved at start (the
 * app's label before one arrived), and the installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		setTitle("关于");
		SystermConfig config = UnionApplication.getSystemConfig();
		// Until the config arrives only the label is set, and about_text keeps whatever the layout
		// gives it.
		if (config == null) {
			((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		} else {
			((TextView) findViewById(R.id.about_name)).setText(config.getApplicationName());
			((TextView) findViewById(R.id.about_text)).setText(config.getAbout());
		}
		// Starts empty, so a failed lookup shows "版本号: " with no number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本号: " + version);
	}
}
