/*
 * Shows a pull-to-refresh list of Brands records with a header and footer row, and opens
 * CustomerInfoActivity for the tapped record. The list comes either from the host through setData
 * or from a serializable "datas" argument. The list is kept in a field that both the adapter and
 * the click handler read. Pulling the header or footer is passed to a BrandsFragmentListener, and
 * only setData or loadCompelete stops the spinners again. The inflated content view is kept across
 * onCreateView calls, so the list and adapter outlive view re-creation.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teltalio.union.enity.Brands;
import com.teltalio.union.gszf.R;
import com.teltalio.union.image.ImageManager;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.List;
import java.util.Map;

public class BrandsFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
	AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener{
	// head：下拉刷新;foot：上拉加载更多
    private AbPullToRefreshView rView;
    private ListView listView;
	
    
    /**
     * Last list handed to setData; initData rebinds it after view re-creation and onItemClick
     * indexes into it.
     */
    private List<Brands> datas = null;
	private BrandAdapter mAdapter = null;
	/**
	 * Created lazily by the adapter on its first row inflation, then reused for every later row.
	 */
	private LayoutInflater inflater = null;
	/**
	 * May be null; refresh and load-more pulls are then dropped and their spinners keep running.
	 */
	private BrandsFragmentListener listener;

	/**
	 * Inflated once and cached; initView casts its root to AbPullToRefreshView, so the layout root
	 * must be that type.
	 */
	private View contentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.brand_list, null);
			initView();
		} else {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
		}
		// Runs on every creation, so a list kept from an earlier view is bound to the new
		// ListView.
		initData();
		return contentView;
	}

	/**
	 * The datas field wins over the argument bundle, so the argument is used only until the first
	 * setData. With neither, no adapter is set and the list stays empty.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		 if (datas != null) {
			setData(datas);
		} else if (bundle != null && bundle.containsKey("datas")) {
			// Unchecked cast: the "datas" argument must hold a serializable List of Brands.
			List<Brands> ds = (List<Brands>) bundle.getSerializable("datas");
			setData(ds);
		}
	}
	
	public void setListener(BrandsFragmentListener listener){
		this.listener = listener;
	}
	
	/**
	 * Before the view exists (listView null) the list is only stored, and initData applies it
	 * later. The first call with a view creates the adapter; later calls swap the list and notify.
	 * The adapter holds the same list reference as this fragment.
	 */
	public void setData(List<Brands> datas) {
		this.datas = datas;
		if (listView != null) {
			if(mAdapter ==null){
				mAdapter = new BrandAdapter();
				mAdapter.setBrands(datas);
				listView.setAdapter(mAdapter);
			}else{				
				mAdapter.setBrands(datas);
				mAdapter.notifyDataSetChanged();
			}

			// Both indicators are ended whichever gesture started the load.
			rView.onFooterLoadFinish();
			rView.onHeaderRefreshFinish();
		}
	}
	
	/**
	 * Ends the spinners without touching the data, so a failed load can stop them. It needs the
	 * view to exist because rView is dereferenced.
	 */
	public void loadCompelete(){
		rView.onFooterLoadFinish();
		rView.onHeaderRefreshFinish();
	}
	
	
	/**
	 * Adding one header and one footer row shifts every data row down by one position in the
	 * ListView, which onItemClick undoes.
	 */
	protected void initView() {
		rView = (AbPullToRefreshView)(contentView);
        rView.setOnHeaderRefreshListener(this);
        rView.setOnFooterLoadListener(this);
        rView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.all_notes_list_listview_head, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.all_notes_list_listview_footer, null);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
        listView.addHeaderView(hearderViewLayout);
        listView.addFooterView(footerViewLayout);
		

	}
	
	/**
	 * Looks up inside the cached content view, since Fragment itself offers no findViewById.
	 */
	private View findViewById(int id){
		return contentView.findViewById(id);
	}
	 
	/**
	 * Nothing here ends the footer indicator; only setData or loadCompelete does.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
        if(listener!=null){
        	listener.onLoadMore();
        }
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
        if(listener!=null){
        	listener.onHeaderRefresh();
        }
	}
	

	
	/**
	 * Binds each Brands record to a recycled row; a null list counts as zero rows.
	 */
	private class BrandAdapter extends BaseAdapter{
		private List<Brands> brands ;
		
		private Map<String, ImageView> maps ;
		
		public void setBrands(List<Brands> brands){
			this.brands = brands;
		}
		
		public List<Brands> getBrands(){
			return brands;
		}

		@Override
		public int getCount() {
			return  brands == null?0:brands.size(); 
		}

		@Override
		public Object getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its data position.
			return position;
		}

		/**
		 * Inflates a row and caches its child views in a ViewHolder tag only when no recycled view
		 * is passed. Every field is then rebound from the record at this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				if(inflater == null){
					inflater = LayoutInflater.from(getActivity());
				}
				convertView = inflater.inflate(R.layout.content_fragment_brand_list_item, null);
				holder.imgico = (ImageView) convertView.findViewById(R.id.item_ico);
				holder.title = (TextView) convertView.findViewById(R.id.item_name);
				holder.title.getPaint().setFakeBoldText(true);
				holder.content = (TextView) convertView.findViewById(R.id.item_conten);
				holder.type = (TextView) convertView.findViewById(R.id.item_type);
				holder.item_distance = (TextView) convertView.findViewById(R.id.item_distance);
				holder.shopBoday = (LinearLayout) convertView.findViewById(R.id.shopBoday);
				holder.cashBoday = (LinearLayout) convertView.findViewById(R.id.cashBoday);
				holder.cashIntegarl = (TextView)convertView.findViewById(R.id.cash);
				holder.shopIntegarl = (TextView)convertView.findViewById(R.id.shopping);
				holder.brandName = (TextView)convertView.findViewById(R.id.item_brandName);
				holder.distance = convertView.findViewById(R.id.item_distance);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Brands brand = (Brands)getItem(position);

			holder.distance.setVisibility(View.GONE);
			
			// The logo URL is the record's photo path followed by its logo name, with a default
			// image shown until the image loads or when it fails.
			ImageUtils.getInstace(getActivity()).displayWhithDefault(holder.imgico, brand.getLogoAndFacePhotoPath()+brand.getLogo(), 
					R.drawable.default_brands);
			holder.title.setText(brand.getCustomerName());
			holder.brandName.setVisibility(View.VISIBLE);
			holder.brandName.setText(brand.getBrandName());
			// An empty intro shows a fixed placeholder message instead of blank text.
			if(StringUtil.isEmpty(brand.getIntro())){
				holder.content.setText("店主很忙，啥都没有留下！");
			}else{
				holder.content.setText(brand.getIntro());
			}
			
			if(brand.getTypeName() != null) {
				holder.type.setText(brand.getTypeName());
			}
			LogUtil.log("brand", brand.getCustomerName()+","+brand.getSoloCreditPercent());
			// The shopping-credit panel shows only for a non-empty value above zero, followed by
			// "%". A non-numeric value makes Double.valueOf throw.
			if(StringUtil.isEmpty(brand.getSoloCreditPercent())){
				holder.shopBoday.setVisibility(View.GONE);
			}else{
				
				if(Double.valueOf(brand.getSoloCreditPercent())<=0){
					holder.shopBoday.setVisibility(View.GONE);
				}else{
					holder.shopBoday.setVisibility(View.VISIBLE);
					holder.shopIntegarl.setText(StringUtil.removeEnd0(brand.getSoloCreditPercent())+"%");
				}
				
			}
			
			// Same rule for the return-credit panel: hidden when empty or not above zero.
			if(StringUtil.isEmpty(brand.getReturnCredit())){	
				holder.cashBoday.setVisibility(View.GONE);
			}else{
				if(Double.valueOf(brand.getReturnCredit())<=0){
					holder.cashBoday.setVisibility(View.GONE);
				}else{
					holder.cashBoday.setVisibility(View.VISIBLE);
					holder.cashIntegarl.setText(StringUtil.removeEnd0(brand.getReturnCredit())+"%");

				}

			}
			// A null or empty credit value counts as zero here.
			float returnCredit = 0;
			// Parsed again as floats only to pick the title icon; empty or null stays 0.
			if(brand.getReturnCredit() != null && !brand.getReturnCredit().equals("")) {
				returnCredit = Float.parseFloat(brand.getReturnCredit());
			}

			float sCredit = 0;
			if(brand.getSoloCreditPercent() != null && !brand.getSoloCreditPercent().equals("")) {
				sCredit = Float.parseFloat(brand.getSoloCreditPercent());
			}

			// setCompoundDrawables draws only drawables with bounds, which getReturnInfoIcon sets
			// before returning.
			holder.title.setCompoundDrawables(null, null, getReturnInfoIcon(getActivity(),returnCredit > 0, sCredit > 0), null);


			return convertView;
		}
		/**
		 * When a bitmap arrives for a URL registered in maps, it is put in the ImageManager cache
		 * and set on that view. Errors are ignored.
		 */
		private ImageLoader.ImageListener listener = new ImageLoader.ImageListener(){

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response,boolean arg) {

				if(response.getBitmap() != null && maps != null){
					String url = response.getRequestUrl();
					if(maps.containsKey(url)){
						ImageView view = maps.get(response.getRequestUrl());
						Bitmap bm = response.getBitmap();
						ImageManager.getInstace(getActivity()).putCache(url, bm);
						view.setImageBitmap(ImageManager.getInstace(getActivity()).getBitmap(url));
					}
				}

			}
		};
		class ViewHolder
		{
			public ImageView imgico;
			public TextView title;
			public TextView content;
			public TextView type;
			public TextView item_distance;
			public LinearLayout shopBoday;
			public LinearLayout cashBoday;
			public TextView shopIntegarl;
			public TextView cashIntegarl;
			public TextView brandName;
			public View distance;
		}
	}
	
	/**
	 * Callbacks the host implements to fetch a fresh list or the next page, answering with setData
	 * or loadCompelete.
	 */
	public interface BrandsFragmentListener{
		public void onLoadMore();
		public void onHeaderRefresh();
	}
	
	/**
	 * One static cache per icon, filled on first use and shared by every instance of this
	 * fragment.
	 */
	private static Drawable leftDrawable;
	private static Drawable rightDrawable;
	private static Drawable allDrawable;
	/**
	 * Neither flag gives null, and both give customer_returninfo. Credit without cash gives
	 * activity_jifen, kept in rightDrawable, and cash without credit gives activity_hui, kept in
	 * leftDrawable. For example, cash=false, cedit=true skips the first three branches and returns
	 * rightDrawable if cached, otherwise loads activity_jifen. Bounds are set to the intrinsic
	 * minimum size.
	 */
	private static Drawable getReturnInfoIcon(Context mContext,boolean cash,boolean cedit){
		Drawable dr = null;
		if(!cash && !cedit){
			return dr;
		}else if(cash && cedit  && allDrawable != null){
			dr = allDrawable;
		}else if(cash && cedit){
			dr = mContext.getResources().getDrawable(R.drawable.customer_returninfo);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			allDrawable = dr;
		}else if(!cash && rightDrawable != null){
			dr = rightDrawable;
		}else if(!cedit && leftDrawable != null){
			dr = leftDrawable;
		}else{
			if(!cash){
			    dr= mContext.getResources().getDrawable(R.drawable.activity_jifen);
			}else{
				dr = mContext.getResources().getDrawable(R.drawable.activity_hui);
			}
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			if(!cash){
				rightDrawable = dr;
			}else{
				leftDrawable = dr;
			}
		}
		return dr;
	}

	private View.OnClickListener brandItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Brands brands = (Brands) v.getTag(R.id.brand_logo);
			if (brands != null) {
				CustomerInfoActivity.launch(getActivity(), brands.getCustomerID());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header; the footer lies past the data
		int index = position - 1;
		// Header and footer taps fall outside the data and are ignored; with 3 brands, the footer
		// at position 4 gives index 3, which equals the size.
		if (datas == null || index < 0 || index >= datas.size()) {
			return;
		}
		Brands brands = datas.get(index);
		CustomerInfoActivity.launch(getActivity(),brands.getCustomerID());
	}
}
