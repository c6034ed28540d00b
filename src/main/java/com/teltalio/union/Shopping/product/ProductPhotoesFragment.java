/*
 * Shows product introduction photos as a list of images. The "photoes" argument must be an
 * ArrayList of URL strings. initView builds the CustomerListViewNew once and attaches an Adapter
 * only when there is at least one URL. Each row is a bare ImageView whose URL is formatted through
 * Picture_Address and loaded by ImageUtils with the default shopping picture. Later onCreateView
 * calls detach and return the same list view.
 */
package com.teltalio.union.Shopping.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.ImageUtils;

import java.util.List;

/**
 * 商品照片集通过 arguments 以 "photoes" 传入本fragment，要求是ArrayList类型
 *
 */
public class ProductPhotoesFragment extends Fragment {
	private Adapter adapter = null;
	private Context mContext;
	private CustomerListViewNew contentView;
	private List<String> photoes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (contentView == null) {
			initView();
		} else {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void putData(){
		// A null or empty photo list leaves the view without an adapter, so nothing is shown.
		if(photoes!=null && photoes.size()>0){
			adapter=new Adapter();
			contentView.setAdapter(adapter);
		}
	}


	private void initView() {
		photoes = getArguments().getStringArrayList("photoes");
		contentView = new CustomerListViewNew(mContext);
		// MyLinearLayout compares this index with its currentIndex.
		contentView.index = 0;
		contentView.setBackgroundColor(0);
		contentView.setDividerHeight(0);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.i("aas","aWRAP_CONTENT="+ViewGroup.LayoutParams.WRAP_CONTENT);
		Log.i("aas","MATCH_PARENT="+ViewGroup.LayoutParams.MATCH_PARENT);
		putData();
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoes==null ? 0 : photoes.size();
		}

		@Override
		public Object getItem(int position) {
			return photoes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				// Each row is a single ImageView, so no holder is needed. CENTER_INSIDE scales
				// large pictures down without cropping them.
				contentView = new ImageView(mContext);
				contentView.setBackgroundColor(Color.WHITE);
				((ImageView)contentView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			String url = Picture_Address.Get_Format((String)getItem(position),
					Picture_Address.Details_Of_The_Product_Introduction, (String)getItem(position));
			Log.i("aasss","url----="+url);
			// The same default drawable is passed for both of the last two arguments.
			ImageUtils.getInstace(mContext).display((ImageView)contentView, url,
					R.drawable.shopping_default_img,
					R.drawable.shopping_default_img);
			return contentView;
		}
	}
}
