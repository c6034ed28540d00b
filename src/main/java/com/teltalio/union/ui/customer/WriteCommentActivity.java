/*
 * Screen for writing a comment on a customer. A live hint counts toward a 15-character minimum and
 * a 100-character mark. The publish button checks the text and sends it through
 * UnionApi.sendComment in a background task, and a success dialog leads back. Cancel with text
 * typed opens CommentCancelDialog, whose ok and cancel callbacks on this activity either discard
 * the text and finish or just close the dialog; cancel on an empty field finishes at once. Both
 * dialogs and the task are created on first use and kept in fields for reuse.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.view.CommentCancelDialog;
import com.teltalio.union.view.CommentSucessDialog;
import com.teltalio.util.ButtonUtils;
import com.teltalio.util.StringUtil;

/**
 * @功能描述 ：写评论
 */
public class WriteCommentActivity extends BaseFragmentActivity implements CommentCancelDialog.CommentCancelDialogListener {

    private EditText content;
    private TextView cancel;
    private TextView comment_public;
    private TextView hint;
    private String customerID;

    public static void launch(final Context context, final String customerID) {
        Intent intent = new Intent(context, WriteCommentActivity.class);
        intent.putExtra("customerID", customerID);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.write_commect;
    }

    @Override
    protected void initView() {
        setTitle("写评论");
        customerID = getIntent().getStringExtra("customerID");
        content = (EditText) findViewById(R.id.comment_content);
        content.addTextChangedListener(contentWatch);
        hint = (TextView) findViewById(R.id.comment_hint);
        cancel = (TextView) findViewById(R.id.cancel);
        comment_public = (TextView) findViewById(R.id.comment_public);
        comment_public.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    TextWatcher contentWatch = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // The hint uses the raw length, spaces included, while publishing checks the trimmed
            // length. Example: 10 characters shows 5 still needed, and 40 characters shows 60
            // left.
            if (s.length() < 15) {
                hint.setText("加油还差" + (15 - s.length()) + "个字就可以发布");
            } else {
                hint.setText("你还可以输入" + (100 - s.length()) + "字");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                // Any character, even a single space, counts as text that needs confirming before
                // leaving.
                if (content.getText().toString().length() > 0) {
                    if (commentCancelDialog == null) {
                        commentCancelDialog = new CommentCancelDialog();
                        commentCancelDialog.setListener(this);
                    }
                    commentCancelDialog.show(getSupportFragmentManager(), "dialog");
                } else {
                    finish();
                }
                break;
            case R.id.comment_public:
                if (StringUtil.isEmpty(content.getText().toString())) {
                    showToastMessage("您还没有输入评价");
                } else if (content.getText().toString().trim().length() < 15) {
                    showToastMessage("请输入15个字以上");
                } else {
                    // The double-click check is keyed by this button's id; a tap it reports as too
                    // quick is dropped, so the same comment is not sent twice.
                    if (!ButtonUtils.isFastDoubleClick(R.id.comment_public)) {
                        publicComment(content.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    CustomerAsyncTask task = null;
    private String commentText;

    private void publicComment(final String content) {
        // The task is created once and reused; each call sends the content passed in.
        commentText = content;
        // The content is passed through the commentText field because the anonymous task is built
        // only once and would otherwise keep the first call's text.
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                Response res;

                @Override
                public void doInBack() {
                    // A new UnionApi is created on every run, using the application's baseUrl.
                    res = new UnionApi(WriteCommentActivity.this, UnionApplication.baseUrl).sendComment(customerID, commentText, UnionApplication.getBusinessAreaMemberID(),
                            UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // On failure, errorCode is toasted and the typed text stays for another try.
                    // On success only the dialog opens; closing the screen is left to its ok
                    // button.
                    if (res.flag == Response.FLAG.FAIL) {
                        showToastMessage(res.errorCode);
                    } else {
                        showSucessTip();
                    }
                }
            };

        }
        task.excute();
    }

    private CommentCancelDialog commentCancelDialog;
    private CommentSucessDialog mCommentSucessDialog;

    private void showSucessTip() {
        // The listener refers to the mCommentSucessDialog field, which is already assigned when ok
        // can be pressed. Pressing ok dismisses the dialog and then goes back.
        if (mCommentSucessDialog == null) {
            mCommentSucessDialog = new CommentSucessDialog();
            mCommentSucessDialog.setListener(new CommentSucessDialog.Listener() {

                @Override
                public void ok() {
                    mCommentSucessDialog.dismiss();
                    doBack();
                }
            });
        }
        mCommentSucessDialog.show(getSupportFragmentManager(), "sucess");
    }

    @Override
    public void ok() {
        content.setText("");
        commentCancelDialog.dismiss();
        finish();
    }

    @Override
    public void cancel() {
        commentCancelDialog.dismiss();
    }
}
