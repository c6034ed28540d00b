package com.teltalio.union.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that gets the back key first. Its Activity implements BackHandledInterface and asks
 * the selected fragment's onBackPressed before handling the key itself.
 */
public abstract class BackHandledFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}

	/** True when the fragment consumed the back key. */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof BackHandledInterface) {
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fragment that came to the front last is the one that gets the back key.
		if (mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}
}
