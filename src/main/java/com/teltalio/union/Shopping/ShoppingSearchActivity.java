package com.teltalio.union.Shopping;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.ShoppingMainBean;
import com.teltalio.union.Shopping.view.ShoppingSearchTypePOPView;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Mall search: a search box with the product/shop switch (hidden inside one shop, where only
 * products are searched) and the hot words of GetShoppingHotWords. A search, typed or a tapped hot
 * word, opens the product list (NewShoppingActivity) with SearchString, CustomerID and searchType
 * ("0" product, "1" shop). The screen belongs to the "shoppingsearch" group that the product list
 * closes when it goes back.
 */
public class ShoppingSearchActivity extends BaseActivity implements BeanListener, ShoppingSearchTypePOPView.POPListner {

	private String customerId;
	private String searchType = "0";
	private boolean isSelectItem;
	private EditText searchText;
	private TextView searchTypeView;
	private ShoppingSearchTypePOPView searchTypePOPView;
	private List<String> hotWords = new ArrayList<String>();
	private ArrayAdapter<String> hotWordsAdapter;

	public static void lanuch(Context context, String customerId) {
		lanuch(context, customerId, "0", true);
	}

	/**
	 * @param isSelectItem passed on to the product list: true searches all categories
	 */
	public static void lanuch(Context context, String customerId, String searchType, boolean isSelectItem) {
		Intent intent = new Intent(context, ShoppingSearchActivity.class);
		intent.putExtra("CustomerID", customerId);
		intent.putExtra("searchType", searchType);
		intent.putExtra("isSelectItem", isSelectItem);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shopping_product_search_activity;
	}

	@Override
	protected void initView() {
		// Joins the group that NewShoppingActivity closes when it goes back; doBack leaves it
		// again.
		ProcessController.getController("shoppingsearch").addCache(this);
		customerId = getIntent().getStringExtra("CustomerID");
		// A missing extra means true.
		isSelectItem = getIntent().getBooleanExtra("isSelectItem", true);
		// Any value except "1", including a missing one, keeps product search ("0").
		if ("1".equals(getIntent().getStringExtra("searchType"))) {
			searchType = "1";
		}
		searchText = (EditText) findViewById(R.id.search_et);
		searchTypeView = (TextView) findViewById(R.id.search_type);
		searchTypeView.setText("1".equals(searchType) ? "店铺" : "商品");
		// The switch is shown only without a customerId; inside one shop, searchType stays what
		// the launch passed.
		searchTypeView.setVisibility(StringUtil.isEmpty(customerId) ? View.VISIBLE : View.GONE);
		searchTypeView.setOnClickListener(this);
		findViewById(R.id.search_bt).setOnClickListener(this);

		GridView hotWordsView = (GridView) findViewById(R.id.hot_words);
		// The adapter shows hotWords itself, so onCompelete refills that same list instead of
		// replacing it.
		hotWordsAdapter = new ArrayAdapter<String>(this, R.layout.shopping_hot_word_item, hotWords);
		hotWordsView.setAdapter(hotWordsAdapter);
		hotWordsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes hotWords directly because that list backs the adapter.
				search(hotWords.get(position));
			}
		});

		ShoppingMainBean bean = new ShoppingMainBean(this, this, UnionApplication.getBusinessAreaAccountID(), UnionApplication.mallUrl);
		bean.getSearchHotKey(UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaMemberID(),
				UnionApplication.getBusinessAreaID());
	}

	private void search(String keyWord) {
		if (StringUtil.isEmpty(keyWord)) {
			showToastMessage("请输入搜索内容");
			return;
		}
		// This screen is not finished, so it stays under the product list until the group is
		// closed.
		Intent intent = new Intent(this, NewShoppingActivity.class);
		intent.putExtra("SearchString", keyWord);
		intent.putExtra("CustomerID", customerId);
		intent.putExtra("searchType", searchType);
		intent.putExtra("isSelectItem", isSelectItem);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_bt) {
			// Typed text is trimmed first, so surrounding blanks are not searched.
			search(searchText.getText().toString().trim());
		} else if (v.getId() == R.id.search_type) {
			if (searchTypePOPView == null) {
				searchTypePOPView = new ShoppingSearchTypePOPView(this, this);
			}
			searchTypePOPView.showAsDropDown(searchTypeView);
		} else {
			super.onClick(v);
		}
	}

	/** Leaves the "shoppingsearch" group; removeCache finishes the screen. */
	@Override
	protected void doBack() {
		// Does not call finish itself; removeCache ends the screen.
		ProcessController.getController("shoppingsearch").removeCache(this);
	}

	@Override
	public void onSelected(int type) {
		searchTypePOPView.dismiss();
		// type 1 becomes "1", 0 becomes "0".
		searchType = "" + type;
		searchTypeView.setText(type == 1 ? "店铺" : "商品");
	}

	@Override
	public void onStart(String tag) {
	}

	/** The hot words come as a list of {KeyWord}. */
	@Override
	public void onCompelete(String tag, Object result) {
		// A null result leaves hotWords empty.
		JSONArray list = (JSONArray) result;
		hotWords.clear();
		for (int i = 0; list != null && i < list.length(); i++) {
			hotWords.add(list.optJSONObject(i).optString("KeyWord"));
		}
		hotWordsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String tag, String code, String message) {
	}
}
