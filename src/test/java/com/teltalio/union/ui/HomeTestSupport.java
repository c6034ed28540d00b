package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.testutil.Wait;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.AccountsSupport;

import java.util.concurrent.Callable;


/** What the home tests share: the signed-in member at the location stand-in's fix, screens, lists. */
final class HomeTestSupport {

	private HomeTestSupport() {
	}

	/** Fresh stand-in data; the seed member signed in to area 1, in Qingdao at the stand-in's fix. */
	static void signedIn() throws Exception {
		// The data is reset before signing in, so nothing one test changes reaches the next.
		AccountsSupport.reset();
		AccountsSupport.signedIn();
		UnionApplication.onSaveIs2SelectBusinessArea(true);
		UnionApplication.onSaveLocationAdrress("山东省", "青岛市");
		// Baidu GeoPoint takes degrees times 1e6: 36067100 is 36.0671° N and 120382600 is
		// 120.3826° E.
		UnionApplication.onGetLocationAdrress().setGeoPoint(new GeoPoint(36067100, 120382600));
	}

	static <T extends Activity> T start(Class<T> cls) {
		return OrdersTestSupport.start(cls, new Intent());
	}

	/** Waits until the list's adapter has at least n rows and returns it. */
	static Adapter rows(final AdapterView<?> list, final int n) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// At least n, not exactly n: header or footer rows may add to the count.
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
		return list.getAdapter();
	}
}
