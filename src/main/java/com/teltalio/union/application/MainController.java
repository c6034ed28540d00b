package com.teltalio.union.application;

import android.content.Context;

import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the main screen's bottom tab list once and caches it in a static field. Later calls
 * return that same list whatever Context they pass.
 */
public class MainController {
	
	public static List<App> apps = null;
	
	public static List<App> getApps(Context context) {
		
		// The first call fixes the tabs. A later change to the P2P setting does not alter the
		// cached list.
		if (apps != null)
			return apps;
		List<App> tempApps = new ArrayList<App>();
		tempApps.add(new App(-1, R.drawable.main_tab_store, context
				.getResources().getString(R.string.main_tab_store),
				R.id.main_home));
		// The financing tab appears only when the union P2P setting equals "2". It goes between
		// the store and shop tabs.
		if (UnionApplication.getUnionP2PSetting().equals("2")) {
			tempApps.add(new App(-1, R.drawable.main_tab_financing, context
					.getResources().getString(R.string.main_tab_financing),
					R.id.main_p2p));
		}
		if ("1".equals("1"))
			tempApps.add(new App(-1, R.drawable.main_tab_shop, context
					.getResources().getString(R.string.main_tab_shop),
					R.id.main_shop));
		tempApps.add(new App(-1, R.drawable.main_tab_account, context
				.getResources().getString(R.string.main_tab_account),
				R.id.main_my));
		apps = tempApps;
		return apps;
	}

}
