/*
 * Shows a customer's comments in a pull-to-refresh list, fetched 8 per page from the union API and
 * displayed through CommentAdater. onResume and a header refresh go back to page 1 and replace the
 * list. A footer load moves to the next page and appends it, unless count already reaches the
 * total reported by the server. Every load runs through one lazily created CustomerAsyncTask,
 * which reads the activity's page, isRefresh and total fields when it runs. The write button opens
 * WriteCommentActivity, and coming back from it passes through onResume, which reloads page 1.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 消费者评论列表
 *
 */
public class NewCommentListActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private RelativeLayout back;
    private RelativeLayout writeComment;
    CommentAdater adater;
    private List<Comment> showComments = new ArrayList<Comment>();
    private String customerID;
    private String photoPath = "";
    private AbPullToRefreshView abPullToRefreshView;
    /**
     * isRefresh tells putinfo whether to clear the list before adding a page. page starts at 1.
     * total is the comment count from the last server reply.
     */
    private boolean isRefresh = true;
    private int page = 1;
    private int count = 8;
    private int total = 0;

    public static void launch(final Context context, final String path, final String customerID) {
        Intent intent = new Intent(context, NewCommentListActivity.class);
        intent.putExtra("customerID", customerID);
        intent.putExtra("HeadPath", path);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including after returning from WriteCommentActivity, so
        // a newly written comment appears.
        isRefresh = true;
        page = 1;
        count = 8;
        getcommentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_list;
    }

    @Override
    protected void initView() {
        setCenter("网友评论");
        customerID = getIntent().getStringExtra("customerID");
        photoPath = getIntent().getStringExtra("HeadPath");
        adater = new CommentAdater(this, showComments, "");
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.comment_freshView);
        abPullToRefreshView.setOnFooterLoadListener(this);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.comment_list);
        back = (RelativeLayout) findViewById(R.id.back);
        writeComment = (RelativeLayout) findViewById(R.id.writeComment);
        listView.setAdapter(adater);
        writeComment.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    CustomerAsyncTask commentTask = null;

    public void getcommentData() {
        // The task is built once and rerun on later calls. doInBack reads page and customerID at
        // run time, so each run fetches the page that is current then.
        if (commentTask == null) {
            commentTask = new CustomerAsyncTask(this) {
                Response res;

                public void doInBack() {
                    // The page size of 8 sent here matches the 8 per page that putinfo and
                    // onHeaderRefresh use for count.
                    res = getUnionApi().getCommentes(customerID, page, 8, UnionApplication.getBusinessAreaMemberID(),
                            UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    if (res.flag == Response.FLAG.FAIL) {
                        showMsg(res.errorCode);
                    } else {
                        JSONObject json = (JSONObject) res.data;
                        total = json.optInt("total");
                        putinfo(json);

                    }
                    // Both indicators are stopped after success and after failure, so whichever
                    // pull gesture started the load stops spinning.
                    abPullToRefreshView.onHeaderRefreshFinish();
                    abPullToRefreshView.onFooterLoadFinish();
                }
            };

        }
        commentTask.excute();
    }

    private void putinfo(JSONObject json) {
        // count covers every comment on the pages requested so far, at 8 per page.
        count = page * 8;
        // A null parse result leaves the shown list and the adapter unchanged.
        List<Comment> comments = Comment.onParseResponse(json.optJSONArray("list"));
        if (comments != null) {
            if (isRefresh) {
                showComments.clear();
            }
            showComments.addAll(comments);
            adater.setData(showComments,photoPath);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                doBack();
                break;
            case R.id.writeComment:
                WriteCommentActivity.launch(this, customerID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        isRefresh = false;
        // Example: with total 20, after page 2 count is 16, so page 3 is requested. After page 3
        // count is 24, which is at least 20, so the load ends with a message instead of a request.
        if (total <= count) {
            showMsg("已经获取全部评论");
            view.onFooterLoadFinish();
        } else {
            page++;
            getcommentData();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting count to 8 makes the footer check treat only the first page as loaded until
        // putinfo sets count again.
        isRefresh = true;
        page = 1;
        count = 8;
        getcommentData();
    }
}
