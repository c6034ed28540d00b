/*
 * Shows a product list in a pull-to-refresh ListView with fixed header and footer rows. The layout
 * is inflated once, using the "products" and "FacePhotoPath" arguments, and reused on later
 * onCreateView calls. Pulling down or up only asks shoppingListener.refreshOrMore for data. The
 * host answers with upAdapter to swap in products and stop both spinners, or with upfinish to stop
 * them without new data.
 */
package com.teltalio.union.Shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.mall.Product;
import com.teltalio.union.gszf.R;

import java.util.List;

public class ShoppingFramentGongge extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private RelativeLayout listViews;
	private ShoppingAdapter adapter;
	String TAG = "ShoppingFramentGongge";
	private String facePhotoPath;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ProductItemClickListener mProductItemClickListener;
	private ShoppingActivity.ShoppingListener shoppingListener;




	/**
	 * Must be set before the view is built, since the adapters take the listener when they are
	 * constructed in onCreateView.
	 */
	public void setProductItemClickListener (ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}


	public void setshoppingListener (ShoppingActivity.ShoppingListener shoppingListener) {
		this.shoppingListener = shoppingListener;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once; later calls return the same view tree and keep the existing adapter and
		// products.
		if (listViews == null) {
			listViews = (RelativeLayout) inflater.inflate(R.layout.activity_shopping_frament_gongge,
					container, false);

			Bundle bundle = getArguments();
			List<Product> products = (List<Product>) bundle.getSerializable("products");
			facePhotoPath = bundle.getString("FacePhotoPath");

			adapter = new ShoppingAdapter(getActivity(),mProductItemClickListener);
			adapter.setFacePhotoPath(facePhotoPath);

			mAbPullToRefreshView = (AbPullToRefreshView)listViews. findViewById(R.id.accountAllNotesPullRefreshView);
			mAbPullToRefreshView.setOnHeaderRefreshListener(this);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable( this.getResources().getDrawable(R.drawable.shopiing_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable( this.getResources().getDrawable(R.drawable.shopiing_circular));


			ListView list = (ListView) listViews.findViewById(R.id.allNotesListList);
			RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_hearderview, null);
			RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_footerview, null);
			list.addHeaderView(hearderViewLayout);
			list.addFooterView(footerViewLayout);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
			// This second adapter is the one bound to the list; a null products argument leaves it
			// without products.
			adapter = new ShoppingAdapter(getActivity(),mProductItemClickListener);
			if (products != null) {
				adapter.setProducts(products);
			}
			list.setAdapter(adapter);
		}

		return listViews;
	}

	/**
	 * Needs onCreateView to have run, since adapter and mAbPullToRefreshView are set there. A null
	 * list changes nothing and leaves both spinners running; otherwise the data is replaced and
	 * both spinners stop, whichever gesture started them.
	 */
	public void upAdapter(List<Product> ps,String facePhotoPath) {

		if (ps != null){
			adapter.setProducts(ps);
			adapter.setFacePhotoPath(facePhotoPath);
			adapter.notifyDataSetChanged();
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}




	/**
	 * Stops both the header and footer spinners without touching the data; it also needs the view
	 * to exist.
	 */
	public void upfinish() {
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();

	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Passes the gesture name and true to the listener; without a listener, only upfinish or
	 * upAdapter ends the spinner.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (shoppingListener != null) {
			shoppingListener.refreshOrMore("onFooterLoad", true);
		}


	}


	/**
	 * Same as onFooterLoad, but for the pull-down gesture.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (shoppingListener != null) {
			shoppingListener.refreshOrMore("onHeaderRefresh", true);
		}

	}
}
