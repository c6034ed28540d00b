/*
 * Drop-down popup listing city districts with a count for each, fetched from ScopeBean for the
 * located province and city. Opening the popup sends the request, and so does a pull on the
 * header. The answer comes back through onCompelete, which stops both refresh indicators, replaces
 * the rows, prepends a "全城" row totalling the counts, and binds a new adapter. Tapping a row
 * records its position in index for the grey highlight and reports the district to the
 * POPWindowListner with code 2; the collapse arrow asks the listener to close.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ScopeBean;
import com.teltalio.model.mall.ShoppingCityType;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShoppingDistancePOPView extends PopupWindow implements
        View.OnClickListener,BeanListener,AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private ListView list_cont;
    private Adapter adapter;
    private ListView list;
    private AbPullToRefreshView mAbPullToRefreshView;
    ImageView pop_packup;
    private POPWindowListner mPOPWindowListner;
    private ScopeBean mScopeBean;
    /**
     * Position of the highlighted row; it starts at 0, which is where the "全城" row is inserted.
     */
    private int index = 0;
    private View.OnClickListener listener;
    private List<ShoppingCityType> datas;

    /**
     * The pull-to-refresh view wraps list, which gets the inflated header and footer layouts,
     * while list_cont from the same layout is hidden. Window size and transparent background are
     * set as in the category popup.
     */
    public ShoppingDistancePOPView(Context context){
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.shopping_distance_popview, null);
        setContentView(contentView);
        list = (ListView) contentView.findViewById(R.id.list);
        mAbPullToRefreshView = (AbPullToRefreshView) contentView.findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                mContext.getResources().getDrawable(R.drawable.shopiing_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                mContext.getResources().getDrawable(R.drawable.shopiing_circular));
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_hearderview, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_footerview, null);
        list.addHeaderView(hearderViewLayout);
        list.addFooterView(footerViewLayout);
        list.setOnItemClickListener(this);

        list_cont = (ListView) contentView.findViewById(R.id.list_cont);
        list_cont.setVisibility(View.GONE);
        pop_packup = (ImageView) contentView.findViewById(R.id.pop_packup);
        pop_packup.setOnClickListener(this);
        setWidth( UnionApplication.SCREEN_WIDTH);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);
        datas = new ArrayList<ShoppingCityType>();
        mScopeBean = new ScopeBean(context,this,
                UnionApplication.getBusinessAreaAccountID(),UnionApplication.mallUrl);
    }

    public void setmPOPWindowListner(POPWindowListner mPOPWindowListner) {
        this.mPOPWindowListner = mPOPWindowListner;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The request starts before the window is shown, so the previous rows may appear until the
        // answer arrives.
        getDatas();
        super.showAsDropDown(anchor);
    }

    private void putData(){
        // A new adapter is created every time. It reads datas directly, so the field must hold the
        // final list before this runs.
        adapter = new Adapter();
        list.setAdapter(adapter);
    }

    /**
     * Province and city come from the application's last location; the answer arrives in
     * onCompelete or onError.
     */
    private void getDatas(){
        mScopeBean.getList("",
                UnionApplication.onGetLocationAdrress().getProvice(),
                UnionApplication.onGetLocationAdrress().getCity());

    }
    /**
     * The total is the sum of every row count that parses as an int; counts that fail to parse are
     * skipped. For example, counts "3", "5" and "n/a" give a "全城" count of "8". The added row uses
     * "-1" for id, level and parent id and is inserted at position 0.
     */
    private void addAllCiityShoppingCityType(){
        ShoppingCityType city = new ShoppingCityType();
        city.setName("全城");
        int nubs = 0;
        city.setId("-1");
        city.setLevel("-1");
        city.setParentID("-1");
        city.setValue("");
        if(datas != null && datas.size()>0){
            for(ShoppingCityType c : datas){
                try {
                    int n = Integer.parseInt(c.getCount());
                    nubs += n;
                }catch (Exception e){

                }
            }
        }
        city.setCount(nubs +"");
        if(datas == null){
            datas = new ArrayList<ShoppingCityType>();
        }
        datas.add(0,city);
    }


    @Override
    public void onCompelete(String tag, Object result) {
        // Both indicators are stopped, since a header pull or the initial open may have sent this
        // request.
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        if(result != null){
            if(datas != null)
                datas.clear();
            // The result is cast to JSONArray, so the bean must deliver an array here.
            datas = ShoppingCityType.onPuse((JSONArray)result);
        }
        // Without a new list the previous rows keep the "全城" row they already start with.
        if(result != null || datas == null || datas.isEmpty()){
            addAllCiityShoppingCityType();
        }

        // Binding is skipped when there is no list view or no rows.
        if(list != null && datas != null && datas.size()>0){
            putData();
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String code, String message) {
        // A failure only stops the indicators; the existing rows stay.
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onClick(View view) {
        if(view.equals(pop_packup)){
            if(mPOPWindowListner != null)
                mPOPWindowListner.close();
        }else{
            // Any other clicked view is a row: the holder comes from the row's tag, the district
            // from the name view's tag, and the position from the reout tag set in getView.
            ViewHolder vh = (ViewHolder) view.getTag();
            ShoppingCityType sct = (ShoppingCityType) vh.tv_name.getTag();
            index = (Integer) vh.reout.getTag();
            if(mPOPWindowListner != null)
                mPOPWindowListner.onItemSelected(2, sct);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getDatas();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // There is no paging, so a footer pull finishes immediately.
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        index = position;
    }

    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas==null?0:datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view_pop;
            if(convertView == null){
                view_pop = new ViewHolder();
                convertView = inflater.inflate(R.layout.shopping_pop_distance, null);
                convertView.setOnClickListener(listener);
                view_pop.reout = (RelativeLayout) convertView.findViewById(R.id.reout);
                view_pop.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                view_pop.tv_nubs = (TextView) convertView.findViewById(R.id.tv_nubs);
                convertView.setOnClickListener(ShoppingDistancePOPView.this);
                convertView.setTag(view_pop);
            }
            else
            {
                view_pop = (ViewHolder) convertView.getTag();
            }

            ShoppingCityType c = (ShoppingCityType) getItem(position);
            // Only the row at index gets the darker background. Recycled rows are repainted on
            // every bind, so the highlight follows index whenever the list redraws.
            if(index == position){
                view_pop.reout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }else{
                view_pop.reout.setBackgroundColor(Color.parseColor("#f8f8f8"));
            }

            // Position, name and count are set on every bind, because recycled rows still carry
            // the previous row's values.
            view_pop.reout.setTag(position);
            view_pop.tv_name.setText(c.getName());
            view_pop.tv_nubs.setText(c.getCount());
            view_pop.tv_name.setTag(c);

            return convertView;
        }
    }

    private class ViewHolder {
        RelativeLayout reout;
        TextView tv_name;
        TextView tv_nubs;
    }
}
