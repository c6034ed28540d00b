/*
 * Binds a list of Comment objects to rows of the customerinfo_comment_item layout, showing each
 * commenter's head photo, name, content and entry time. The constructor and setData both take the
 * list together with a URL prefix, and that prefix is joined to each comment's head-photo value.
 * Photos load through ImageUtils with one shared callback, which shows a rounded bitmap on success
 * and a default head icon on failure.
 */
package com.teltalio.union.ui.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.util.List;

public class CommentAdater extends BaseAdapter{

    private List<Comment> comments;
    Context context;
    private String headPhotoPath;

    public CommentAdater(Context context,List<Comment> comments,String headPhotoPath) {
        super();
        this.context = context;
        this.comments = comments;
        this.headPhotoPath = headPhotoPath;
    }

    /**
     * Replaces both the list and the photo prefix, then calls notifyDataSetChanged so the attached
     * view redraws with the new rows.
     */
    public void setData(List<Comment> conments,String headPhotoPath){
        this.comments = conments;
        this.headPhotoPath = headPhotoPath;
        this.notifyDataSetChanged();
    }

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
        return 0;
    }

    /**
     * Reuses a recycled row and its ViewHolder tag, but looks the child views up again on every
     * call before filling them from this position's comment.
     */
    @Override
    public View getView(int position, View v, ViewGroup p) {
        ViewHolder h;
        if (v == null) {
            h = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.customerinfo_comment_item,p,false);
            v.setTag(h);
        }else
            h = (ViewHolder) v.getTag();

        Comment comment = comments.get(position);
        h.commentHead = (MyImageView) v.findViewById(R.id.person_title);
        h.conmmentContent = (TextView) v.findViewById(R.id.comment_content);
        h.conmmentName = (TextView) v.findViewById(R.id.comment_name);
        h.conmmentDate = (TextView) v.findViewById(R.id.comment_date);
        h.line = v.findViewById(R.id.comment_line);

        // The image address is the stored prefix followed by the comment's head-photo value, and
        // the result arrives through callBack.
        ImageUtils.getInstace(context).display(h.commentHead, headPhotoPath + (comment.getHeadPhoto()),callBack);
        h.conmmentName.setText(comment.getMemberName());
        h.conmmentContent.setText(comment.getContent());

        // Only the part before the first space is shown, so an entry time of "A B" displays as
        // "A". Empty values and values without a space are shown unchanged.
        String entryTime = comment.getEntryTime();
        String newTime = entryTime;
        if (!StringUtil.isEmpty(entryTime) && entryTime.contains(" ")) {
            newTime = entryTime.substring(0, entryTime.indexOf(" "));
        }

        h.conmmentDate.setText(newTime);

        return v;
    }

    class ViewHolder{
        MyImageView commentHead;
        TextView conmmentName;
        TextView conmmentContent;
        TextView conmmentDate;
        View line;
    }

    /**
     * Set by a field initializer, so it exists before any getView call, and one instance serves
     * every row.
     */
    private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

        @SuppressLint("NewApi")
        @Override
        public void onLoadFailed(ImageView container, String uri,
                                 Drawable drawable) {
            container.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_head_default));
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            // The loaded bitmap passes through BMapUtil.toRoundBitmap before it is set on the
            // image view.
            container.setImageBitmap(BMapUtil.toRoundBitmap(bitmap));
        }

    };
}
