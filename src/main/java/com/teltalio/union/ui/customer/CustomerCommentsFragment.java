/*
 * Shows one customer's comments in a list, fetching them page by page through a CustomerBean and
 * building each row in code rather than from a layout file. onCreateView builds the list once and
 * sends the first request. The bean reports back through onCompelete, which merges the parsed page
 * into comments and calls putdata to attach or refresh the adapter and notify the listener. Each
 * row is a RelativeLayout from getCommentItemView whose ViewHolder is stored both as the row's tag
 * and as its expand button's tag. That lets the shared click listener fold or unfold text whose
 * line count getView measured.
 */
package com.teltalio.union.ui.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.CustomerBean;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The fragment passes itself as the CustomerBean's listener, so results of its requests arrive in
 * onCompelete and onError.
 */
public class CustomerCommentsFragment extends Fragment implements CustomerFragmentInterface,BeanListener{

    /**
     * Told after each batch of comments reaches the list; it may stay null, in which case putdata
     * skips the call.
     */
    private CustomerFragmentListener listener;
    private Context mContext;
    private CustomerListViewNew contentView;
    private CustomerBean mCustomerBean;
    /**
     * List height in pixels, read from the "height" argument and used as the list's fixed layout
     * height.
     */
    private int height;
    private String customerId;
    private Adapter adapter = null;
    private List<Comment> comments;
    /**
     * Next page to request, starting at 1. It advances only when a response brings at least one
     * comment, and a value of 1 tells onCompelete to replace the list rather than append to it.
     */
    private int page = 1;
    private int count = 20;
    private int total;
    /**
     * Lines a comment shows while folded; comments that wrap to more lines get the expand button.
     */
    private final int lineCount = 5;
    private boolean flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The list view is kept across view recreation. Only the first call reads the arguments,
        // builds the list and sends the first request, so the arguments bundle must carry height
        // and customerId at that point.
        if (contentView == null) {
            Bundle b = getArguments();
            height = b.getInt("height");
            customerId = b.getString("customerId");
            contentView = new CustomerListViewNew(mContext);
            contentView.index = 3;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            contentView.setBackgroundColor(Color.WHITE);
            contentView.setDivider(new ColorDrawable(Color.parseColor("#D7D7D7")));
            contentView.setDividerHeight(2);
            contentView.setCacheColorHint(Color.TRANSPARENT);
            contentView.setLayoutParams(layoutParams);

            // The bean must exist before getData, which sends every request through it.
            mCustomerBean = new CustomerBean(mContext,this, UnionApplication.getBusinessAreaAccountID(),UnionApplication.baseUrl,customerId);
            getData(true);

        } else {
            // A reused list may still be attached to the container from the previous pass, and
            // Android refuses to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    public void setListener(CustomerFragmentListener mListener) {
        this.listener = mListener;
    }

    @Override
    public void getData(boolean refrush) {
        mCustomerBean.getComments("",UnionApplication.baseUrl, page, count, UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID());
    }

    private void putdata() {

        // Nothing is shown until at least one comment has arrived. The adapter reads the comments
        // field directly, so later pages that replace or extend it need only a notify.
        if (comments != null && comments.size() > 0) {
            if (adapter == null) {
                adapter = new Adapter();
                contentView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onLoadCompelete(contentView);
            }

        }
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are built for the full screen width; a recycled row already carries its
                // ViewHolder as its tag.
                convertView = getCommentItemView(UnionApplication.SCREEN_WIDTH);
            }
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            Comment comment = (Comment) getItem(position);

            mViewHolder.tvMemberName.setText(comment.getMemberName());
            String comm = comment.getContent();
            mViewHolder.tvContent.setText(comm);
            // The measured count is stored on the holder so unfolding can expand to exactly that
            // many lines. With lineCount 5, a comment that wraps to 7 lines shows the button and
            // unfolds to 7.
            int lc = countContentLines(mViewHolder.tvContent, comm);
            mViewHolder.lines = lc;
            mViewHolder.more.setVisibility(lc > lineCount ? View.VISIBLE : View.GONE);
            mViewHolder.tvTime.setText(comment.getEntryTime());

            return convertView;
        }

        /**
         * Counts how many lines the text takes when laid out at the view's width, including
         * explicit line breaks and word wrapping.
         */
        private int countContentLines(TextView tv, String content) {

            TextPaint paint = new TextPaint(tv.getPaint());

            // This uses the width from the layout params, which getCommentItemView sets to the row
            // width less its padding on both sides. It is not the measured width.
            int tvW = tv.getLayoutParams().width;
            // A line spacing multiplier of 1 and extra spacing of 0, with font padding included,
            // match a TextView's default line metrics. The paint is a copy, so measuring leaves
            // the view's own paint alone.
            return new StaticLayout(content, paint, tvW, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true).getLineCount();
        }
    }

    private View.OnClickListener moreOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((ViewHolder) v.getTag()).folding();
        }
    };

    /**
     * Holds one row's views plus its measured line count and fold state; getView refreshes lines
     * each time a comment is bound.
     */
    class ViewHolder {
        TextView tvTime, tvContent, tvMemberName;
        ImageView icon;
        ImageButton more;
        int lines = 0;

        boolean folding = false;

        /**
         * Each click flips the state. Unfolded sets the maximum lines to the measured count,
         * folded sets it back to lineCount, and the arrow image follows.
         */
        void folding() {
            folding = !folding;
            tvContent.setMaxLines(folding ? lines : lineCount);
            more.setImageResource(folding ? R.drawable.bg_mall_arrow_up : R.drawable.bg_mall_arrow_down);
        }
    }

    /**
     * Builds one row for width w in pixels. The views get ids 1 to 5 in the order they are added
     * (icon, name, time, content, button), and the layout rules below refer to those numbers, so
     * adding or reordering views means updating the rules too.
     */
    public ViewGroup getCommentItemView(int w) {

        int id = 1;
        // Padding scales with width against a 720-pixel base: w 720 gives 26 and w 1080 gives 39,
        // with integer division dropping any remainder.
        int padding = w * 26 / 720;
        ViewHolder holder = new ViewHolder();

        RelativeLayout item = new RelativeLayout(mContext);
        item.setBackgroundColor(Color.WHITE);
        item.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(mContext);
        icon.setImageBitmap(BMapUtil.toRoundBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.default_ads)).getBitmap()));
        icon.setBackgroundColor(Color.TRANSPARENT);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The avatar is a square twice the padding, 52 pixels at width 720.
        icon.setLayoutParams(new RelativeLayout.LayoutParams(padding * 2, padding * 2));
        icon.setId(id++);
        item.addView(icon);
        holder.icon = icon;

        TextView memberName = new TextView(mContext);
        memberName.setTextSize(14);
        memberName.setTextColor(Color.rgb(51, 63, 88));
        memberName.setBackgroundColor(Color.TRANSPARENT);
        memberName.setGravity(Gravity.CENTER_VERTICAL);
        memberName.setSingleLine();
        // The name takes half the row width and matches the avatar's height by aligning to its top
        // and bottom.
        RelativeLayout.LayoutParams memberNameParams = new RelativeLayout.LayoutParams(w / 2, padding * 2);
        memberNameParams.addRule(RelativeLayout.RIGHT_OF, 1);
        memberNameParams.addRule(RelativeLayout.ALIGN_TOP, 1);
        memberNameParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        memberNameParams.setMargins(padding, 0, padding, 0);
        memberName.setLayoutParams(memberNameParams);
        memberName.setId(id++);
        item.addView(memberName);
        holder.tvMemberName = memberName;

        TextView time = new TextView(mContext);
        time.setTextSize(11);
        time.setTextColor(Color.rgb(163, 163, 163));
        time.setBackgroundColor(Color.TRANSPARENT);
        time.setGravity(Gravity.CENTER_VERTICAL);
        time.setSingleLine();
        // The height of 0 is overridden by aligning top and bottom to the name (id 2), so the time
        // sits on the name's line at the right edge.
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0);
        timeParams.addRule(RelativeLayout.ALIGN_TOP, 2);
        timeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        time.setLayoutParams(timeParams);
        time.setId(id++);
        item.addView(time);
        holder.tvTime = time;

        TextView content = new TextView(mContext);
        content.setTextSize(14);
        content.setTextColor(Color.rgb(47, 47, 47));
        content.setBackgroundColor(Color.TRANSPARENT);
        content.setMaxLines(lineCount);
        // Content spans the row's inner width, 668 pixels at width 720. It runs from the avatar's
        // left edge to the time's right edge, below the avatar, and countContentLines measures
        // with this same width.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(w - padding * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParam.setMargins(0, 10, 0, 0);
        contentParam.addRule(RelativeLayout.ALIGN_LEFT, 1);
        contentParam.addRule(RelativeLayout.ALIGN_RIGHT, 3);
        contentParam.addRule(RelativeLayout.BELOW, 1);
        content.setLayoutParams(contentParam);
        content.setId(id++);
        item.addView(content);
        holder.tvContent = content;

        ImageButton more = new ImageButton(mContext);
        more.setBackgroundColor(Color.TRANSPARENT);
        more.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams moreParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        moreParam.setMargins(0, padding, 0, 0);
        moreParam.addRule(RelativeLayout.BELOW, 4);//content的id=4
        moreParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        more.setLayoutParams(moreParam);
        more.setImageResource(R.drawable.bg_mall_arrow_down);
        more.setId(id++);
        // Tagging the button with the holder is what lets moreOnClickListener find the row the
        // button belongs to.
        more.setTag(holder);
        more.setOnClickListener(moreOnClickListener);
        item.addView(more);
        holder.more = more;

        item.setLayoutParams(new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT));
        item.setTag(holder);
        return item;
    }

    @Override
    public void onScrollToBottom() {
        flag = true;
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onCompelete(String Cmd, Object result) {
        if(result!=null){
            JSONObject jsonObject = (JSONObject)result;
            // total must arrive as decimal text, since Integer.parseInt throws on anything else.
            total = Integer.parseInt(jsonObject.optString("total"));
            List<Comment> temp =  Comment.onParseResponse(jsonObject.optJSONArray("list"));
            if(temp != null && temp.size() > 0){
                // Page 1 replaces the list and later pages append to it. The first 20 comments
                // become comments and page moves to 2; the next response appends and page moves to
                // 3.
                if(page == 1){
                    comments = temp;
                }else{
                    comments.addAll(temp);
                }
                page++;
            }
            // putdata runs even for an empty page, which only refreshes the list if comments
            // already exist.
            putdata();
        }

    }

    @Override
    public void onError(String Cmd, String errCode, String errorMsg) {

    }

    private void log(String msg){
        LogUtil.log("CustomerCommentsFragment",msg);
    }
}
