/*
 * Shows a two-level browser of product categories: a list of parent types loaded from the mall
 * service and a grid of the child types of whichever parent is selected. Both adapters and every
 * request read one PageCommodiTypes tree. Its root holds the parent types, and its subs map holds
 * one page per parent type id. The parentId field picks the level, with null, empty or "-1"
 * meaning the root. Requests go out through ProductTypeBean and come back to onCompelete or
 * onError, which store or undo the result at the level parentId points at, so parentId must be set
 * before getData and restored in the callbacks. Grid icons are crops of one shared sprite image
 * whose address arrives with each response.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ProductTypeBean;
import com.teltalio.model.mall.CommodiType;
import com.teltalio.model.response.ResponseCode;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.model.PageCommodiTypes;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品分类
 */
public class ShoppingTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
                                                                        BeanListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private String tagParent = "ShoppingType_parent";
	private String tagChild = "ShoppingType_child";
	private Context context;
	private ListView typeParentList;
	private GridView typeChildList;
	private RelativeLayout search_title;
	
	private AbPullToRefreshView mParentPullToRefreshView;
	private AbPullToRefreshView mChildPullToRefreshView;

	/**
	 * Sends the list requests; it is built with this activity as its listener, so results arrive
	 * in onCompelete and onError.
	 */
	ProductTypeBean mProductTypeBean;
	private CommodiType itemType;
	/**
	 * Page size sent with every list request.
	 */
	private String count = "100";
	
	private PageCommodiTypes pageCommodiTypes;//存储所有分类类型
	/**
	 * Passed to NewShoppingActivity: true when it is opened from the selected-type button, false
	 * when it is opened from a grid cell.
	 */
	private boolean isSelectItem;//是否点的某个类型
	private TextView selectedType = null;//当前选中的父类型按钮
	/**
	 * Level that getModel(), getData and the callbacks work on: null for the parent list,
	 * otherwise the type id whose children are shown or requested.
	 */
	private String parentId;//分类父ID

	String photo =
			"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1" +
					"494334244731&di=f0c3b6b35591e2f69275b347b6bfacf6&imgtype=0&src=http%3A%2F" +
					"%2Fjiangsu.sinaimg.cn%2F2013%2F0827%2FU10155P1194DT20130827091449.jpg";
	@Override
	protected int getLayoutId() {
		return R.layout.market_product_type_activity;
	}

	
	@Override
	protected void initView() {
		// Registers this activity with the controller named "shopping", which onClick looks up
		// again before opening NewShoppingActivity.
		ProcessController.createController("shopping").addCache(this);
		context = this;
		mProductTypeBean = new ProductTypeBean(context, this, UnionApplication.getBusinessAreaAccountID(), UnionApplication.mallUrl);
		
		search_title = (RelativeLayout) findViewById(R.id.product_type_search);
		search_title.setOnClickListener(this);
		
		typeParentList = (ListView) findViewById(R.id.product_type_list);
		typeParentList.setOnItemClickListener(this);
		typeParentList.setAdapter(new TypeAdapter());
		
		mParentPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		// The parent list only pages forward, so pull-down refresh is off for it, while the child
		// grid has both refresh and paging.
		mParentPullToRefreshView.setPullRefreshEnable(false);
		mParentPullToRefreshView.setOnFooterLoadListener(this);
		mParentPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.shopiing_circular));
		mParentPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.shopiing_circular));

		RelativeLayout hearderViewLayout =  (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.shopping_hearderview, null);
		RelativeLayout footerViewLayout =  (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.shopping_footerview, null);
		// Adding header and footer rows makes the ListView wrap TypeAdapter in a
		// HeaderViewListAdapter, which is why later code unwraps it before notifying.
		typeParentList.addHeaderView(hearderViewLayout);
		typeParentList.addFooterView(footerViewLayout);

		selectedType = (TextView)findViewById(R.id.selectedType);
		selectedType.setOnClickListener(this);
		
		typeChildList = (GridView) findViewById(R.id.product_type_child_list);
		typeChildList.setOnItemClickListener(this);
		GridviewAdapter gridviewAdapter = new GridviewAdapter();
		typeChildList.setAdapter(gridviewAdapter);
		
		mChildPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.product_type_child_list_push);
		mChildPullToRefreshView.setOnHeaderRefreshListener(this);
		mChildPullToRefreshView.setOnFooterLoadListener(this);
		mChildPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(R.drawable.shopiing_circular));
		mChildPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(R.drawable.shopiing_circular));
	
		// The tree must exist before the first request because getData reads the page number from
		// it; parentId is still null here, so this request loads parent types.
		pageCommodiTypes = new PageCommodiTypes();
		getData("tagParentRefresh");
	}

	private PageCommodiTypes getModel(){
		return getModel(parentId);
	}

	/**
	 * Returns the root for a parent-level id and otherwise the child page stored under that id,
	 * which is null when nothing has been stored for that id.
	 */
	private PageCommodiTypes getModel(String c) {
		PageCommodiTypes model = pageCommodiTypes;
		if (!isParent(c)) {
			model = model.subs.get(c);
		}
		return model;
	}

	private boolean isParent() {
		return isParent(parentId);
	}

	/**
	 * E.g. null, "" and "-1" all select the root; any other id selects a child page.
	 */
	private boolean isParent(String parentId) {
		return TextUtils.isEmpty(parentId) || "-1".equals(parentId);
	}

	/**
	 * Parent-type rows: the root's types are read on every call, so notifyDataSetChanged is enough
	 * after the tree changes.
	 */
	private class TypeAdapter extends BaseAdapter {
		private List<CommodiType> list;
		public TypeAdapter() {
		}
		private List<CommodiType> getDatas() {
			PageCommodiTypes model = getModel("");
			return model == null ? new ArrayList<>() : model.types;
		}
		@Override
		public int getCount() {
			return getDatas().size();
		}

		@Override
		public Object getItem(int position) {
			return getDatas().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShoppingTypeActivity.this.context).inflate(R.layout.product_type_item_parent, null);
				holder.name = (TextView) convertView.findViewById(R.id.product_item_parent_text);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			CommodiType item = (CommodiType) getItem(position);
			// A row is highlighted when its id equals the selectTypeId kept by the level it
			// belongs to, e.g. the root for top-level types.
			boolean selected = item.getPTypeID().equals(getModel(item.getParentID()).selectTypeId);
			holder.name.setTextColor(Color.parseColor(selected ? "#f03737" : "#333333"));
			holder.name.setBackgroundColor(Color.parseColor(selected ? "#f7f7f7" : "#ffffff"));
			holder.name.setText(item.getTypeName());
			holder.name.setTag(item);
			return convertView;
		}
		class ViewHolder {
			TextView name;
		}
	}
	private Bitmap allType;
	/**
	 * Child-type cells for the level parentId points at, so the same adapter shows whichever
	 * parent was selected last.
	 */
	class GridviewAdapter extends BaseAdapter {
		private List<CommodiType> getDatas() {
			PageCommodiTypes model = getModel();
			return model == null ? new ArrayList<>() : model.types;
		}
		@Override
		public int getCount() {
			return getDatas().size();
		}

		@Override
		public Object getItem(int position) {
			return getDatas().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			HoldeView holdeView;
			if (view == null) {
				view = LayoutInflater.from(ShoppingTypeActivity.this.context).inflate(R.layout.product_type_item_child, null);
				holdeView = new HoldeView();
				holdeView.tv = (TextView) view.findViewById(R.id.product_item_child_name);
				holdeView.iv = (ImageView) view.findViewById(R.id.product_item_child_img);
				view.setTag(holdeView);
			}else
				holdeView = (HoldeView) view.getTag();
			
			CommodiType item = (CommodiType) getItem(position);
			holdeView.tv.setText(item.getTypeName());
			holdeView.tv.setTag(item);
			// Border holds the cell's crop corners as x1,y1,x2,y2 in the sprite image; the icon is
			// only set when all four parts are present and the sprite has loaded, and the Picasso
			// callback redraws the grid once it arrives.
			String[] subStr = subStr(item.getBorder());
			if (subStr != null && subStr.length == 4 && allType != null) {
				holdeView.iv.setImageBitmap(reSetBitmap(subStr, allType));
			}
			return view;
		}
		class HoldeView {
			TextView tv;
			ImageView iv;
		}
	}

	/**
	 * Requests the current level's stored page for parentId; nothing is sent when that level has
	 * no model yet.
	 */
	private void getData(String tag){
		PageCommodiTypes model = getModel();
		if (model != null) {
			mProductTypeBean.getList(tag, UnionApplication.getBusinessAreaAccountID(),
					UnionApplication.getBusinessAreaMemberID(), UnionApplication.getBusinessAreaID(),
					parentId, "" + model.page, count,"");
		}
	}

	@Override
	public void onStart(String tag) {
	}

	@Override
	public void onError(String tag, String errorCode, String errorMsg) {
		// Stops the spinner of the current level before parentId may change below.
		requestEnd();
		PageCommodiTypes model = getModel();
		// Undoes the page increment made by onFooterLoad, so the same page is requested again next
		// time; page 1 is left alone. E.g. a failed load of page 3 returns the model to page 2.
		if (model != null && model.page > 1) {
			model.page--;
		}
		// After a failed parent-level request, parentId points back at the selected parent so the
		// grid keeps addressing its children.
		if (isParent() && model != null && !TextUtils.isEmpty(model.selectTypeId))
			parentId = model.selectTypeId;
		if (errorCode.equals(ResponseCode.NETWORK_NOTALIVE)) {
			showToastMessage("网络连接失败,请检查网络设置");
		}
	}

	/**
	 * Finishes both header and footer of the pull view for the current level, because the caller
	 * does not know which gesture started the request.
	 */
	private void requestEnd() {
		AbPullToRefreshView mAbPullToRefreshView = mParentPullToRefreshView;
		if(!isParent())
			mAbPullToRefreshView = mChildPullToRefreshView;
		mAbPullToRefreshView.onFooterLoadFinish();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		cancelProgress();
	}
	@Override
	public void onCompelete(String tag, Object o) {
		// Parent responses always belong to the root, so parentId is cleared before requestEnd and
		// getModel() pick the level.
		if (tag.startsWith("tagParent"))
			parentId = null;
		requestEnd();

		// Picks the pull view and list of the level the response belongs to.
		AbPullToRefreshView mAbPullToRefreshView = mParentPullToRefreshView;
		AbsListView dataListView = typeParentList;
		if(!isParent()) {
			mAbPullToRefreshView = mChildPullToRefreshView;
			dataListView = typeChildList;
		}
		boolean isTag = false;
		List<CommodiType> datas = null;
		int total = 0;
		if (o != null) {
			if(isTag){
				datas.clear();
			}
			// Response shape: Total is the server-side count, List holds the types of this page,
			// and Photo is the sprite image used for grid icons.
			JSONObject parentData = (JSONObject) o;
			total = parentData.optInt("Total");
			datas = CommodiType.onPuse(parentData.optJSONArray("List"));
			photo = parentData.optString("Photo");
			if (!TextUtils.isEmpty(photo)) {
				// The sprite loads asynchronously; its Target stores the bitmap in allType and
				// redraws the grid, so cells that were already bound get their icons then.
				Picasso.with(context).load(photo).into(new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						LogUtil.log("ShoppingType", "---------大图加载成功");
						allType = bitmap;
						GridviewAdapter gridviewAdapter = (GridviewAdapter) typeChildList.getAdapter();
						gridviewAdapter.notifyDataSetChanged();
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
						LogUtil.log("ShoppingType", "--------大图加载失败");
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {

					}
				});

			}
		}
		PageCommodiTypes model = getModel();
		// model.clear() runs only for page 1, so later pages are handed to model.add on top of the
		// existing types, and hasMore decides whether the footer may load again.
		if (model != null && datas != null && datas.size() >= 0) {
			model.total = total;
			if(model.page == 1)
				model.clear();
			model.add(parentId, datas, total);
			mAbPullToRefreshView.setLoadMoreEnable(model.hasMore());
			
			BaseAdapter adaper = null;
			// The parent list returns its HeaderViewListAdapter wrapper and the grid returns its
			// own adapter; both end up as the BaseAdapter to notify.
			Adapter listAdapter = dataListView.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				adaper = (BaseAdapter) ((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
			}else if (listAdapter instanceof BaseAdapter) {
				adaper = (BaseAdapter) listAdapter;
			}
			
			// If no parent was selected yet, the first type is selected, which sets parentId and
			// requests its children; otherwise parentId returns to the current selection. E.g. on
			// first load, parent page 1 arrives, type 0 becomes selected, and a tagChildRefresh
			// request follows for its id.
			if(isParent()){
				if (TextUtils.isEmpty(model.selectTypeId)) {
					if (!model.types.isEmpty())
						onParentTypeSelcted(model.types.get(0));
				} else {
					parentId = model.selectTypeId;
				}
			}
			if(adaper != null)
				adaper.notifyDataSetChanged();
		}
	}
	/**
	 * 选中某个父类型：其子类型尚未请求过时请求数据，否则直接刷新子类型列表
	 * @param mCommodiType
	 */
	private void selected(CommodiType mCommodiType){
		// parentId must be set before getData, which sends it as the parent of the requested
		// children.
		String ptid = mCommodiType.getPTypeID();
		PageCommodiTypes model = getModel(ptid);
		// Grid footer loading follows the paging state of the newly selected parent.
		mChildPullToRefreshView.setLoadMoreEnable(model.hasMore());
		parentId = ptid;
		if(model.types.size() <= 0){
			getData("tagChildRefresh");
		}else{
			GridviewAdapter gridviewAdapter = (GridviewAdapter) typeChildList.getAdapter();
			gridviewAdapter.notifyDataSetChanged();
		}
	}

	//点父类类型
	private void onParentTypeSelcted(CommodiType type) {
		itemType = type;
		String ParentID = type.getParentID();
		PageCommodiTypes model = getModel(ParentID);
		// Clicking the parent that is already selected does nothing. A change records the
		// selection, updates the selected-type button whose tag onFooterLoad and onHeaderRefresh
		// read, and then loads or shows the children.
		if (TextUtils.isEmpty(model.selectTypeId) || !model.selectTypeId.equals(type.getPTypeID())) {
			((BaseAdapter)((HeaderViewListAdapter)typeParentList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			model.selectTypeId = type.getPTypeID();//用来存储点的哪一个
			selectedType.setText(type.getTypeName());
			selectedType.setTag(type);
			selected(type);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without a ViewHolder tag, such as the header and footer, are ignored.
		if (parent.equals(typeParentList)) {
			TypeAdapter.ViewHolder holder = (TypeAdapter.ViewHolder) view.getTag();
			if (holder == null)
				return;
			CommodiType type = (CommodiType)holder.name.getTag();
			onParentTypeSelcted(type);
		}else if (parent.equals(typeChildList)) {
			GridviewAdapter.HoldeView holder = (GridviewAdapter.HoldeView) view.getTag();
			// A grid click marks the tapped child as the only selected sibling and opens
			// NewShoppingActivity with its sibling page, whose parentId is set to the tapped
			// item's parent.
			itemType = (CommodiType)holder.tv.getTag();
			isSelectItem = false;
			isSelect();
			PageCommodiTypes pageCommodiTypes = getModel(itemType.getParentID());
			pageCommodiTypes.parentId = itemType.getParentID();
			NewShoppingActivity.lanuch(context,"","",pageCommodiTypes,isSelectItem);
		}
	}
	/**
	 * Marks itemType as selected and sets the flag on every sibling in its parent's page by
	 * PTypeID match: true for the match, false for the rest.
	 */
	private void isSelect(){
		itemType.setSelected(true);
		for (CommodiType item : getModel(itemType.getParentID()).types){
		if(!(itemType.getPTypeID().equals(item.getPTypeID())))
			item.setSelected(false);
			else
			item.setSelected(true);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the search screen.
		case R.id.product_type_search:
			ShoppingSearchActivity.lanuch(this, "");
			break;
		case R.id.selectedType:
			isSelectItem = true;
			// Hands over the whole type tree with isSelectItem true; when pageCommodiTypes or itemType
			// is null the click returns without reaching super.onClick.
			if (pageCommodiTypes != null && itemType != null) {
				isSelect();
				ProcessController.getController("shopping").addCache(this);
				NewShoppingActivity.lanuch(context,"","",pageCommodiTypes,isSelectItem);
				break;
			}
			return ;
		}
		// Clicks not handled above go on to the base activity.
		super.onClick(view);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		// More parent types: the root's page is advanced and parentId is cleared so the response
		// is stored at the root.
		if(abPullToRefreshView == mParentPullToRefreshView) {
			parentId = null;
			getModel().page++;
			getData("tagParentMore");
		}else if(abPullToRefreshView == mChildPullToRefreshView) {
			// More children of the parent shown on the selected-type button; without one there is
			// nothing to page, so the footer is simply closed.
			CommodiType mCommodiType = (CommodiType) selectedType.getTag();
			if (mCommodiType == null)
				abPullToRefreshView.onFooterLoadFinish();
			else {
				PageCommodiTypes model = getModel(mCommodiType.getPTypeID());
				model.page++;
				// The request's parent is taken from the page's typeId.
				parentId = model.typeId;
				getData("tagChildMore");
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		// Same split as onFooterLoad, but the chosen level is reset to page 1 so onCompelete
		// replaces its types.
		if(abPullToRefreshView == mParentPullToRefreshView) {
			parentId = null;
			getModel().page = 1;
			getData("tagParentRefresh");
		}else if(abPullToRefreshView == mChildPullToRefreshView) {
			CommodiType mCommodiType = (CommodiType) selectedType.getTag();
			if (mCommodiType == null)
				abPullToRefreshView.onHeaderRefreshFinish();
			else {
				PageCommodiTypes model = getModel(mCommodiType.getPTypeID());
				model.page = 1;
				parentId = model.typeId;
				getData("tagChildRefresh");
			}
		}
	}

	/**
	 * 根据传入的方位，核实瓜分大图，返回对应的Bitmap对象
	 * @param subStr 按英文逗号分隔的裁剪的范围
	 * @param bitmap 整张大图
	 * @return 裁剪后的图片对象，范围越界时返回null
	 */
	private Bitmap reSetBitmap(String[] subStr,Bitmap bitmap){
		Bitmap cropped = null;
		float height = bitmap.getHeight();
		float width = bitmap.getWidth();
		// The parts are x1,y1,x2,y2; a part that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		int x = Integer.valueOf(subStr[0]);
		int y = Integer.valueOf(subStr[1]);
		int z = Integer.valueOf(subStr[2]);
		int o = Integer.valueOf(subStr[3]);
		// The absolute differences and the smaller coordinates as origin make the corner order
		// irrelevant. E.g. "10,20,110,70" crops a 100x50 region at (10,20).
		int cH = (o>y)? (o-y):(y-o);
		int cW = (x>z)? (x-z):(z-x);
		int left = Math.min(x, z);
		int top = Math.min(y, o);

		// Returns null when the crop passes the sheet's height or width, starts at a negative
		// coordinate, or has no width or height.
		if(Math.max(y, o)>height||Math.max(x, z)>width||left<0||top<0||cW==0||cH==0)return cropped;
		cropped =  Bitmap.createBitmap(bitmap,left,top,cW,cH,null,false);
		return cropped;
	}

	/**
	 * Splits a border string on commas, or returns null for null or empty input; the caller checks
	 * that four parts came back.
	 */
	private String[] subStr(String bound){

		//对照：0,0,0,5
		if(bound!=null && bound.length()>0){
			String[] args=null;
			args=bound.split(",");

			return args;
		}
		return null;
	}
}
