/*
 * Shows the current user's two credit values, read once from UnionApplication when the screen is
 * built.
 */
package com.teltalio.union.address;

import android.view.View;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

public class Integral extends BaseActivity implements View.OnClickListener {

	TextView info_credit, info_solocredit;

	private User user = null;

	@Override
	protected int getLayoutId() {
		return R.layout.integral;
	}

	@Override
	protected void initView() {
		// getData must run before init, because init reads user; with no current user, the two
		// text views keep their layout text.
		getData();
		init();
		setTitle("积分明细");
	}

	private void getData() {
		user = UnionApplication.getCurrentUser();
	}

	private void init() {
		info_credit = (TextView) this.findViewById(R.id.profile_info_credit);
		info_solocredit = (TextView) this.findViewById(R.id.profile_info_solocredit);

		if (user != null) {
			info_credit.setText(user.getCredit());
			info_solocredit.setText(user.getSoloCredit());
		}
	}
}
