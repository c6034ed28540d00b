package com.teltalio.union.Shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.List;

/**
 * Product list fragment with one product per row, the twin of ShoppingFramentGongge: pull down
 * refreshes, pull up loads more (both through the ShoppingListener), data arrives through upAdpter.
 * A tap on the photo opens the product; a tap on the text shows the row's "more" panel (description,
 * price, cart icon), whose cart icon reports onAddCart.
 */
public class ShoppingFramentList extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private RelativeLayout listViews;
	private ListAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ProductItemClickListener mProductItemClickListener;
	private ShoppingActivity.ShoppingListener shoppingListener;

	public void setProductItemClickListener(ProductItemClickListener mProductItemClickListener) {
		this.mProductItemClickListener = mProductItemClickListener;
	}

	public void setshoppingListener(ShoppingActivity.ShoppingListener shoppingListener) {
		this.shoppingListener = shoppingListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept, so arguments are read only on the first
		// onCreateView.
		if (listViews == null) {
			// Uses the grid fragment's layout, which must hold the pull view and the ListView
			// allNotesListList.
			listViews = (RelativeLayout) inflater.inflate(R.layout.activity_shopping_frament_gongge, container, false);
			Bundle bundle = getArguments();
			adapter = new ListAdapter();
			// The arguments must hold "products" as a serialized List of Product; the cast is
			// unchecked.
			adapter.products = (List<Product>) bundle.getSerializable("products");
			adapter.facePhotoPath = bundle.getString("FacePhotoPath");

			mAbPullToRefreshView = (AbPullToRefreshView) listViews.findViewById(R.id.accountAllNotesPullRefreshView);
			mAbPullToRefreshView.setOnHeaderRefreshListener(this);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.shopiing_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.shopiing_circular));

			ListView list = (ListView) listViews.findViewById(R.id.allNotesListList);
			list.setAdapter(adapter);
		}
		return listViews;
	}

	/** A null list leaves the rows as they are; upfinish then stops the spinners. */
	public void upAdpter(List<Product> ps, String facePhotoPath) {
		// A null list stops nothing, so a caller with no new data must call upfinish itself.
		if (ps != null) {
			adapter.products = ps;
			adapter.facePhotoPath = facePhotoPath;
			adapter.notifyDataSetChanged();
			upfinish();
		}
	}

	/**
	 * Needs onCreateView to have run; both spinners are stopped because it does not know which
	 * pull started the load.
	 */
	public void upfinish() {
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (shoppingListener != null) {
			// Both pulls pass true; only the tag string tells the listener whether to load more or
			// refresh.
			shoppingListener.refreshOrMore("onFooterLoad", true);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (shoppingListener != null) {
			shoppingListener.refreshOrMore("onHeaderRefresh", true);
		}
	}

	private class ListAdapter extends BaseAdapter {
		List<Product> products;
		String facePhotoPath;

		@Override
		public int getCount() {
			return products == null ? 0 : products.size();
		}

		@Override
		public Object getItem(int position) {
			// getCount is 0 for a null list, so the ListView never asks for an item then.
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			if (convertView == null) {
				// A new row carries its ProductViewHolder as tag, and its listeners are attached
				// only once; they find the product from the tags set on each bind.
				convertView = ShoppingListViewItem.getOne(getActivity(), UnionApplication.SCREEN_WIDTH);
				holder = (ProductViewHolder) convertView.getTag();
				holder.mainreout = convertView;
				holder.facePhoto.setOnClickListener(itemClickListener);
				holder.mainInforeLout.setOnClickListener(moreClickListener);
				holder.cartIv.setOnClickListener(addcartClickListener);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			Product product = products.get(position);
			ShoppingListViewItem.putData(getActivity(), holder, facePhotoPath, product);
			holder.intro.setText(product.getDes());
			holder.saleCount.setText("月销量 " + product.getSaledCount());
			// Tags are set on every bind because a recycled row shows another product.
			holder.mainInforeLout.setTag(product);
			holder.cartIv.setTag(product);
			holder.address.setText(product.getDes());
			holder.total_amount_tv.setText("合计：");
			// Copies the text putData has just set in specialInt, so this must come after putData.
			holder.total_amount.setText(holder.specialInt.getText());
			// Set on every bind so a recycled row does not keep another product's open panel.
			holder.moreInfo.setVisibility(product.showMoreInfo ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mProductItemClickListener != null) {
				mProductItemClickListener.onItemClick(v.getTag());
			}
		}
	};

	/** Shows this row's "more" panel and hides the one shown before. */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Product product = (Product) v.getTag();
			for (Product p : adapter.products) {
				// Compares by identity; afterwards only the tapped product, if it is in the list,
				// has showMoreInfo true.
				p.showMoreInfo = p == product;
			}
			// Stores the tapped row's index, or -1 when the product is not in the list.
			NewShoppingActivity.laout_id = adapter.products.indexOf(product);
			// Rebinding hides the panel that was open before.
			adapter.notifyDataSetChanged();
			if (mProductItemClickListener != null) {
				mProductItemClickListener.onMoreClick(product);
			}
		}
	};

	private View.OnClickListener addcartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mProductItemClickListener != null) {
				mProductItemClickListener.onAddCart(v.getTag());
			}
		}
	};
}
