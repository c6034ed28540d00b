package com.teltalio.union.ui.customer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltalio.model.Customer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片墙：the merchant's photos in a three-column grid. Extras: "Photos" (full image URLs) or
 * "customer" (a Customer whose photo names are joined to its PhotoPath).
 */
public class PictureWallActivity extends BaseActivity {

	private final List<String> urls = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.picture_wall;
	}

	@Override
	protected void initView() {
		setTitle("相册");
		ArrayList<String> photos = getIntent().getStringArrayListExtra("Photos");
		if (photos != null) {
			urls.addAll(photos);
		} else {
			Customer customer = (Customer) getIntent().getSerializableExtra("customer");
			if (customer != null && customer.getPhotoes() != null) {
				for (String photo : customer.getPhotoes()) {
					urls.add(customer.getPhotoPath() + photo);
				}
			}
		}
		GridView grid = (GridView) findViewById(R.id.picture_wall_grid);
		grid.setAdapter(new PhotoAdapter());
		if (urls.isEmpty()) {
			showToastMessage("暂无图片");
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SquareCenterImageView imageView = (SquareCenterImageView) convertView;
			if (imageView == null) {
				imageView = new SquareCenterImageView(PictureWallActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			}
			ImageUtils.getInstace(PictureWallActivity.this).display(imageView, urls.get(position),
					R.drawable.picwall_null, R.drawable.picwall_null);
			return imageView;
		}
	}
}
