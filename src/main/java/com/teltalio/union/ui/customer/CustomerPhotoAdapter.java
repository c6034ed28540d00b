/*
 * Fills an AbsListView with square image cells, one for each photo URL in the list given to the
 * constructor. Each cell's side is one third of UnionApplication.SCREEN_WIDTH, and ImageManager
 * loads the image at that same size.
 */
package com.teltalio.union.ui.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.image.ImageManager;

import java.util.List;

public class CustomerPhotoAdapter extends BaseAdapter {

    private Context context;
    private List<String> photoes;

    public CustomerPhotoAdapter(final Context context, final List<String> photoes) {
        this.context = context;
        this.photoes = photoes;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return photoes == null ? 0 : photoes.size();
    }

    @Override
    public Object getItem(final int position) {
        return photoes.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView iv;
        View view = convertView;
        // Only a freshly created view gets its scale type, padding and size. A recycled
        // convertView keeps these settings and only receives a new image.
        if (view == null) {
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setPadding(3, 3, 3, 3);
            CountImageViewSize(iv);
            view = iv;
        }
        String url = getItem(position).toString();
        // The recycled view is cast to ImageView because every view this adapter makes is one.
        // Example: with SCREEN_WIDTH 1080, both requested dimensions are 360, which matches the
        // cell side set in CountImageViewSize.
        ImageManager.getInstace(context).display((ImageView) view, url, UnionApplication.SCREEN_WIDTH / 3, UnionApplication.SCREEN_WIDTH / 3);
        return view;
    }

    /**
     * AbsListView.LayoutParams is used because the cell's parent is an adapter view. The width and
     * height are both set to the same third of the screen width, so the cell is square.
     */
    private void CountImageViewSize(final ImageView iv) {
        int width = UnionApplication.SCREEN_WIDTH / 3;
        iv.setLayoutParams(new AbsListView.LayoutParams(width, width));
    }
}
