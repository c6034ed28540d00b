/*
 * Lets a member write a comment on a customer and send it through getApi().sendComment. Sending
 * starts from either the header's right button or the keyboard's done action. Text made only of
 * spaces is rejected with an error shown on the field. Otherwise the text is sent as typed, spaces
 * kept, together with the member, account, area and customer IDs. The ApiListener shows progress
 * while sending, toasts errors, and closes the screen after a reply whose flag is non-zero.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseActivity;

/***
 * 会员点评
 * 
 */
public class SendCommentActivity extends BaseActivity {

	private EditText etContent;
	private String customerID;

	public static void launch(Context context, String customerID) {
		Intent intent = new Intent(context, SendCommentActivity.class);
		intent.putExtra("customerID", customerID);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.send_comment;
	}

	@Override
	protected void initView() {
		setTitle("会员点评");
		setRight("发送", R.drawable.bg_header_right_login);
		customerID = getIntent().getStringExtra("customerID");
		etContent = (EditText) findViewById(R.id.comment_content);
		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendComment();
				}
				// Returning false leaves the done action to its default handling after the send
				// has started.
				return false;
			}
		});
	}

	@Override
	protected void doRight() {
		super.doRight();
		sendComment();
	}

	private void sendComment() {
		String content = etContent.getText().toString();
		// Only ordinary spaces are removed for the emptiness check, so tabs or newlines still
		// count as content.
		String preContent = content.replace(" ", "");
		if (TextUtils.isEmpty(preContent)) {
			editTextShowError("发送的内容不能为空", etContent);
		} else {
			getApi().sendComment(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
					UnionApplication.getBusinessAreaID(), customerID, content, new ApiListener() {
						@Override
						public void onStart() {
							showProgress("正在发送...");
						}

						@Override
						public void onError(Object o) {
							cancelProgress();
							// A null error object gives no toast; only the progress indicator is
							// cancelled.
							if (o != null) {
								showToastMessage(o.toString());
							}
						}

						@Override
						public void onCompelete(Object o) {
							cancelProgress();
							ApiResponse mResponse = (ApiResponse) o;
							// A flag of 0 is treated as failure: the server's errorMessage is
							// shown and the screen stays open, so the text can be sent again.
							if (mResponse.flag == 0) {
								showToastMessage(mResponse.errorMessage);
							} else {
								showToastMessage("发送成功");
								doBack();
							}
						}
					});
		}
	}
}
