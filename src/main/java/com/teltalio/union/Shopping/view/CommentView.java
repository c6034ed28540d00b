/*
 * Builds, entirely in code, one list row for a comment: a round avatar, a name line, a time label
 * pinned to the right on the same line, up to two lines of content below, and a centred arrow
 * button under the content. All sizes scale from the screen width passed in. Every child is placed
 * with RelativeLayout rules that refer to earlier children by id, so children must be created and
 * given ids in this order. A ViewHolder collecting the children is set as the tag of both the root
 * and the button, and its folding method toggles the content's line limit and flips the arrow
 * image.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.util.BMapUtil;

public class CommentView {
    static public ViewGroup getCommentItemView(Context mContext, int screen_width)
    {
        // Sequential ids 1 to 5, unique only inside this row; RelativeLayout rules need an id on a
        // sibling before they can reference it.
        int id = 1;
        // Spacing unit scaled from a 720-pixel-wide reference, where it is 26 px. On a 1080-wide
        // screen it is 1080 * 26 / 720 = 39 px, which also makes the avatar 78 px square.
        int margin = (screen_width * 26 / 720);

        ViewHolder holder = new ViewHolder();

        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        mRelativeLayout.setBackgroundColor(Color.WHITE);
        mRelativeLayout.setPadding(margin,margin,margin,margin);

        ImageView ivIcon = new ImageView(mContext);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_ads);
        // The default image is cast to BitmapDrawable, so the resource must decode to a bitmap;
        // the rounded copy is what is shown.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bt = bd.getBitmap();
        ivIcon.setImageBitmap(BMapUtil.toRoundBitmap(bt));
        ivIcon.setBackgroundColor(0x0);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(margin*2, margin*2);
        ivIcon.setLayoutParams(param);
        ivIcon.setId(id++);
        mRelativeLayout.addView(ivIcon);
        holder.icon = ivIcon;

        //昵称
        TextView tvName = new TextView(mContext);
        tvName.setTextSize(14);
        tvName.setTextColor(Color.rgb(51, 63, 88));
        tvName.setBackgroundColor(0x0);
        tvName.setGravity(Gravity.CENTER_VERTICAL);
        tvName.setSingleLine();
        // Aligning top and bottom to the avatar makes the name exactly as tall as the icon, so it
        // is centred vertically beside it.
        RelativeLayout.LayoutParams paramName = new RelativeLayout.LayoutParams(screen_width/2,margin*2);
        paramName.addRule(RelativeLayout.RIGHT_OF, ivIcon.getId());
        paramName.addRule(RelativeLayout.ALIGN_TOP, ivIcon.getId());
        paramName.addRule(RelativeLayout.ALIGN_BOTTOM, ivIcon.getId());
        paramName.setMargins(margin,0,margin,0);
        tvName.setLayoutParams(paramName);
        tvName.setId(id++);
        mRelativeLayout.addView(tvName);
        holder.tvMemberName = tvName;

        //时间
        TextView tvTime = new TextView(mContext);
        tvTime.setTextSize(11);
        tvTime.setTextColor(Color.rgb(163, 163, 163));
        tvTime.setBackgroundColor(0x0);
        tvTime.setGravity(Gravity.CENTER_VERTICAL);
        tvTime.setSingleLine();
        // The height of 0 is replaced by the ALIGN_TOP and ALIGN_BOTTOM rules, which stretch the
        // time label to the name's vertical extent.
        RelativeLayout.LayoutParams paramTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,0);
        paramTime.addRule(RelativeLayout.ALIGN_TOP, tvName.getId());
        paramTime.addRule(RelativeLayout.ALIGN_BOTTOM, tvName.getId());
        paramTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvTime.setLayoutParams(paramTime);
        tvTime.setId(id++);
        mRelativeLayout.addView(tvTime);
        holder.tvTime = tvTime;

        //内容
        TextView tvContent = new TextView(mContext);
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.rgb(47,47,47));
        tvContent.setBackgroundColor(0x0);
        // Starts folded to two lines; ViewHolder.folding later swaps this limit.
        tvContent.setMaxLines(2);
        int width = screen_width - 26;
        RelativeLayout.LayoutParams paramContent = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramContent.setMargins(0,10,0,0);
        // Left and right alignment span the content from the avatar's left edge to the time
        // label's right edge.
        paramContent.addRule(RelativeLayout.ALIGN_LEFT, ivIcon.getId());
        paramContent.addRule(RelativeLayout.ALIGN_RIGHT, tvTime.getId());
        paramContent.addRule(RelativeLayout.BELOW, ivIcon.getId());
        tvContent.setLayoutParams(paramContent);
        tvContent.setId(id++);
        mRelativeLayout.addView(tvContent);
        holder.tvContent = tvContent;

        ImageButton ib = new ImageButton(mContext);
        ib.setBackgroundColor(0x0);
        ib.setPadding(margin,0,margin,0);
        RelativeLayout.LayoutParams paramib = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramib.setMargins(0,margin,0,0);
        paramib.addRule(RelativeLayout.BELOW,tvContent.getId());
        paramib.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ib.setLayoutParams(paramib);
        ib.setImageResource(R.drawable.bg_mall_arrow_down);
        ib.setId(id++);
        // Tagging the button with the holder lets a click handler on it reach the content view and
        // the folding state without walking the hierarchy.
        ib.setTag(holder);
        mRelativeLayout.addView(ib);

        holder.more = ib;

        // AbsListView params let the row serve as a list item; its width is the full screen width.
        AbsListView.LayoutParams abs = new AbsListView.LayoutParams(screen_width,AbsListView.LayoutParams.WRAP_CONTENT);
        mRelativeLayout.setLayoutParams(abs);
        mRelativeLayout.setTag(holder);
        return mRelativeLayout;
    }

    /**
     * Holds the row's children plus the folding state. lines and lineCount are not set here and
     * default to 0, so callers must fill them before calling folding, or the content limit becomes
     * 0 lines.
     */
    public static class ViewHolder{
        TextView tvMemberName ;
        TextView tvTime;
        TextView tvContent;
        ImageButton more;//显示更多
        int lineCount = 0;
        int lines = 0;
        ImageView icon;

        boolean folding = false;//是否折叠
        /**
         * Each call flips the flag. Starting from false, the first call applies lines and the up
         * arrow; the next call restores lineCount and the down arrow.
         */
        void folding(){//切换折叠状态
            folding = !folding;
            tvContent.setMaxLines(folding?lines:lineCount);
            more.setImageResource(folding? R.drawable.bg_mall_arrow_up:R.drawable.bg_mall_arrow_down);
        }
    }

}
