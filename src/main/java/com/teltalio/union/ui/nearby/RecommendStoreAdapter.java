/*
 * Adapts the activity's list of HomeRecommendStore items to a ListView, building each row with
 * CustomerItemView and reusing recycled rows. The row count is cached and changes only when uplist
 * is called.
 */
package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltalio.model.HomeRecommendStore;
import com.teltalio.union.ui.customer.CustomerItemView;

import java.util.ArrayList;

public class RecommendStoreAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<HomeRecommendStore> homeRecommendStores = new ArrayList<HomeRecommendStore>();
	/**
	 * Stays 0 after construction, even if the list passed in is not empty, until uplist sets it.
	 */
	private int size = 0;

	public RecommendStoreAdapter(Context context,
			ArrayList<HomeRecommendStore> homeRecommendStores) {
		super();
		this.context = context;
		this.homeRecommendStores = homeRecommendStores;
	}

	/**
	 * Stores the list and caches its size; a null list gives a count of 0.
	 */
	public void uplist(ArrayList<HomeRecommendStore> homeRecommendStores) {
		this.homeRecommendStores = homeRecommendStores;
		size = this.homeRecommendStores == null ? 0 : this.homeRecommendStores
				.size();
	}

	@Override
	public int getCount() {

		return size;
	}

	@Override
	public Object getItem(int position) {
		return homeRecommendStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is; a new one comes from CustomerItemView, and the holder
		// read below is expected on its tag.
		if (convertView == null) {
			convertView = CustomerItemView.getItemView(this.context, null);
		}

		final CustomerItemView.ViewHolder holder = (CustomerItemView.ViewHolder) convertView.getTag();
		HomeRecommendStore recommendStore = (HomeRecommendStore) getItem(position);

		CustomerItemView.putData(context, holder, recommendStore.getLogoAndFacePhotoPath(),
				       recommendStore);

		return convertView;
	}

}
