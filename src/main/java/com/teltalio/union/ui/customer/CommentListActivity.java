/*
 * Shows one customer's member comments in a paged list and lets the member delete their own
 * comment by long-pressing it. launch passes the customer id as the "customerId" extra, and
 * initView reads it, wires the inner adapter to datas and requests the first page. Each successful
 * load advances page, fills datas and refreshes the adapter. A long press remembers the row in
 * index, and a confirmed delete removes that row once the server reports success.
 */
package com.teltalio.union.ui.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Backing list shared by the inner Adapter, the load callback and the delete callback.
     */
    private List<Comment> datas = new ArrayList<Comment>();
    private ListView mCommentListView;
    private Adapter mAdapter = null;
    private Button btnMore;

    /**
     * Page size and 1-based page number sent with each request. page moves up by one after each
     * successful load.
     */
    private int size = 20;
    private int page = 1;
    private int total = 0;
    /**
     * While false, a successful load clears datas before adding the new rows, so the list then
     * holds only the returned page.
     */
    private boolean isMore = false;
    private String customerID;

    @Override
    protected int getLayoutId() {
        return R.layout.comment_list;
    }

    @Override
    protected void initView() {
        setTitle("会员评论");

        customerID = getIntent().getStringExtra("customerId");

        mCommentListView = (ListView) findViewById(R.id.comment_list);
        mAdapter = new Adapter();
        mCommentListView.setAdapter(mAdapter);
        mCommentListView.setOnItemLongClickListener(this);
        getData();
    }

    private void getData() {
        // Sends the member, business-area account, business-area and customer ids, with page and
        // size as strings. The listener shows progress at start and hides it on completion or
        // error.
        getApi().getCommentes(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                customerID,
                "" + page,
                "" + size,
                new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在获取数据...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                        isMore = false;
                    }

                    @Override
                    public void onCompelete(Object t) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) t;
                        // A flag of 0 means failure: errorMessage is shown and the list is left
                        // untouched.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            JSONObject jsonObject = (JSONObject) mResponse.data;
                            // total must be numeric text, since Integer.parseInt throws otherwise.
                            total = Integer.parseInt(jsonObject.optString("total"));
                            page++;
                            List<Comment> temps = Comment.onParseResponse(jsonObject.optJSONArray("list"));
                            if (!isMore) datas.clear();
                            if (temps != null && temps.size() > 0)
                                datas.addAll(temps);
                            mAdapter.notifyDataSetChanged();
                            // Passes true once every row is loaded. With total 45 and 20 rows held
                            // it passes false, and with 20 of 20 it passes true.
                            setMoreButton(total <= datas.size());
                        }
                        // Reset after every response, so the next load starts with the
                        // clear-then-add behaviour.
                        isMore = false;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Reads straight from datas, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class Adapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates comment_item only when no view is recycled. It creates the inflater on first
         * use and stores the holder as the view's tag for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder mViewHolder = new ViewHolder();
                if (inflater == null) {
                    inflater = LayoutInflater.from(CommentListActivity.this);
                }
                convertView = inflater.inflate(R.layout.comment_item, null);
                mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.comment_item_title);
                mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.comment_item_content);
                mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.comment_item_time);
                convertView.setTag(mViewHolder);
            }
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            Comment comment = (Comment) getItem(position);
            // The title is the member name, a line break, then the comment word and the customer
            // name.
            mViewHolder.tvTitle.setText(comment.getMemberName() + "\n" + " 评论 " + comment.getCustomerName());
            mViewHolder.tvContent.setText(comment.getContent());
            mViewHolder.tvTime.setText(comment.getEntryTime());
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle, tvContent, tvTime;
        }
    }

    /**
     * This extra key must match the one read in initView.
     */
    public static void launch(Context cxt, String ID) {
        Intent mIntent = new Intent(cxt, CommentListActivity.class);
        mIntent.putExtra("customerId", ID);
        cxt.startActivity(mIntent);
    }

    /*
     * 显示或者隐藏更多按钮
     */
    private void setMoreButton(boolean allLoaded) {
        if (btnMore == null) {
            return;
        }
        // Hides the button once everything is loaded and shows it otherwise. While btnMore is null
        // the method returns without effect.
        if (allLoaded) {
            btnMore.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position of the last long-pressed row, read when a delete succeeds.
     */
    int index;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        index = position;
        final Comment c = datas.get(position);
        // The delete menu opens only when the comment's member id equals the current member id.
        if ((null == c || UnionApplication.getCurrentUser() != null && !"".equals(UnionApplication.getCurrentUser()))
                && c.getMemberId().equals(UnionApplication.getMemberID())) {
            // The single menu entry sits at index 0, the only case the click handler acts on.
            new AlertDialog.Builder(this).setItems(new String[]{"删除评论"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            delComment(c);
                            break;
                    }
                }
            }).show();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Sends the same account ids as the list load. On success the remembered row is removed
     * locally instead of reloading the page.
     */
    private void delComment(Comment c) {
        // The API's id field carries the chosen comment's id.
        getApi().delComment(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                c.getCommentId(), new ApiListener() {

                    @Override
                    public void onCompelete(Object t) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) t;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            // Removes by index rather than by the comment object, so the removed
                            // row is the one recorded at the long press.
                            datas.remove(index);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                    }

                    @Override
                    public void onStart() {
                        showProgress("正在删除...");
                    }
                });
    }
}
