/*
 * Shows product attribute pictures as a vertical list of images, each resized to the screen width.
 * Each onCreateView inflates a fresh layout, and initView fills a new Adapter with the "photoes"
 * URL list from the arguments. Each row formats its URL through Picture_Address and loads it with
 * ImageUtils. A shared callback sizes the ImageView when the bitmap arrives, or shows the default
 * picture if loading fails.
 */
package com.teltalio.union.Shopping.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性详情界面
 *
 */
public class NEW_ProductParametersFragment  extends Fragment {
	private View view;
	private ListView new_productparament_listview;
	private List<String> photoes;//商品属性图片集合
	private Adapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If an earlier view is still attached, its parent is emptied entirely, not only of this
		// view, before a new layout is inflated.
		if (view != null) {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeAllViews();
			}
		}
		view = inflater.inflate(R.layout.fragment_productphotoes, null);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;

		initView();

		return view;
	}
	ViewGroup.LayoutParams para;
	int screenHeigh;
	private void initView() {
		// A missing "photoes" argument makes setList throw, since ArrayList.addAll rejects null.
		photoes = getArguments().getStringArrayList("photoes");

		new_productparament_listview =(ListView)view.findViewById(R.id.new_productparament_listview);

		Log.i("aasa","a="+photoes);

		// The adapter is set before its data is added, so notifyDataSetChanged is needed to show
		// the rows.
		adapter = new Adapter(getActivity());
		new_productparament_listview.setAdapter(adapter);
		adapter.setList(photoes);
		adapter.notifyDataSetChanged();
	}

	public class Adapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private Context context;
		private List<String> list;
		public Adapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.list=new ArrayList<String>();
		}

		/**
		 * Appends rather than replaces, so calling it twice lists each URL twice.
		 */
		public void setList(List<String> list) {
			this.list.addAll(list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(final int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			// Recycled rows reuse the ImageView found once and stored as the view's tag.
			ImageItemHolder hold;
			if (view==null) {
				view = mInflater.inflate(R.layout.item_productparameters, null);

				hold = new ImageItemHolder();
				hold.image = (ImageView) view.findViewById(R.id.item_produtc);
				view.setTag(hold);
			} else {
				hold = (ImageItemHolder) view.getTag();
			}
			String url = Picture_Address.Get_Format(list.get(position),
                    Picture_Address.Product_Details_NEW, list.get(position));
			Log.i("aasa","this.list.get(position="+list.get(position));
			Log.i("aasa","url"+url);
			// Every row shares the one callback below, which works only through the ImageView it
			// is handed.
			ImageUtils.getInstace(getActivity()).display(hold.image,url, callBack);
			return view;
		}

		private BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {
			@Override
			@SuppressLint("NewApi")
			public void onLoadFailed(ImageView arg0, String arg1,
									 Drawable arg2) {

				// Uses the context given to the constructor to show the default shopping picture.
				arg0.setImageDrawable(context.getResources().getDrawable(
						R.drawable.shopping_default_img));

			}

			@Override
			public void onLoadCompleted(ImageView arg0, String arg1,
										Bitmap arg2,
										BitmapDisplayConfig display, BitmapLoadFrom arg4) {

				// scale the image to screen width, keeping its aspect ratio
				int width = arg2.getWidth();
				int height = arg2.getHeight();
				// Example: screen width 720 and bitmap 1000×500 give 720*500/1000 = 360.
				// Multiplying before dividing keeps integer precision.
				int defaultH = UnionApplication.SCREEN_WIDTH*height/width;
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(UnionApplication.SCREEN_WIDTH,defaultH);
				arg0.setScaleType(ImageView.ScaleType.CENTER_CROP);
				arg0.setImageBitmap(arg2);
				// Replacing the layout params gives this row its final size, so each row's height
				// follows its own picture.
				arg0.setLayoutParams(params);

			}
		};

		class ImageItemHolder {
			public ImageView image;
		}
	}
}
