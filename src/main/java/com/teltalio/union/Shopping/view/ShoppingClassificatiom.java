/*
 * Popup window that lists product categories and reports the one tapped to a POPWindowListner.
 * showData picks the row source: a fixed single "全部" row for hot search, the parent's already
 * loaded types, or a request through ProductTypeBean whose answer arrives asynchronously in
 * onCompelete. Every source ends up in the shared subAdapter, which is created on first use and
 * afterwards only gets a new list and a refresh. showData runs once from the constructor and again
 * each time the popup is shown as a drop-down. The chosen row is tracked through child and
 * showType, which also decide the red highlight.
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

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ProductTypeBean;
import com.teltalio.model.mall.CommodiType;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.model.PageCommodiTypes;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingClassificatiom extends PopupWindow implements
        View.OnClickListener,BeanListener,AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private ListView list_cont;
    private Adapter adapter;
    private ImageView pop_packup;
    private POPWindowListner mPOPWindowListner;

    /**
     * Category context; initView replaces null with an empty PageCommodiTypes, so later code reads
     * it without null checks.
     */
    private PageCommodiTypes parent;
    private CommodiType child;
    /**
     * Rows fetched from the server. They are kept across showings, so the select-item path
     * requests again only while this list is empty.
     */
    private List<CommodiType> datas = new ArrayList<CommodiType>();
    private boolean isSelectItem,isHotSearch;
    private ProductTypeBean mProductTypeBean;

    /**
     * 是否是线上消费获取分类
     */
    private boolean isOnlinePay = false;

    public ShoppingClassificatiom(Context context , PageCommodiTypes parent,
                                  boolean isSelectItem,boolean isHotSearch){
        super(context);
        mContext = context;
        this.parent = parent;
        this.isSelectItem = isSelectItem;
        this.isHotSearch = isHotSearch;
        initView();
    }


    /**
     * Type name of the row to highlight. It is updated on every tap, so a reopened list keeps the
     * choice marked.
     */
    private String showType;
    /**
     * Stays null unless a non-empty id is passed; when it is set, showData uses the
     * customer-specific request.
     */
    private String CustomerID;
    public ShoppingClassificatiom(Context context , PageCommodiTypes parent,
                                  boolean isSelectItem,boolean isHotSearch,boolean isOnlinePay,String CustomerID,String showType){
        super(context);
        mContext = context;
        this.parent = parent;
        this.isSelectItem = isSelectItem;
        this.isHotSearch = isHotSearch;
        this.isOnlinePay = isOnlinePay;
        this.showType = showType;
        if(!StringUtil.isEmpty(CustomerID)){
            this.CustomerID = CustomerID;
        }
        initView();
    }

    /**
     * Inflates the popup layout, hooks up the collapse arrow, sizes the window to full screen
     * width and content height, and gives it a transparent background drawable. The
     * ProductTypeBean is built with this popup as its listener, so both request methods report
     * back to onCompelete.
     */
    private void initView(){
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.shopping_distance_popview, null);
        setContentView(contentView);
        list_cont = (ListView) contentView.findViewById(R.id.list_cont);
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_hearderview, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_footerview, null);
        pop_packup = (ImageView) contentView.findViewById(R.id.pop_packup);
        pop_packup.setOnClickListener(this);
        setWidth( UnionApplication.SCREEN_WIDTH);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);
        mProductTypeBean = new ProductTypeBean(mContext,this,
                UnionApplication.getBusinessAreaAccountID(),UnionApplication.mallUrl);
        if(parent == null){
            parent = new PageCommodiTypes();
        }
        showData();
    }

    public void setmPOPWindowListner(POPWindowListner mPOPWindowListner) {
        this.mPOPWindowListner = mPOPWindowListner;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showData();
    }

    /**
     * Hot search takes priority. Otherwise a customer id forces getCustomerTypeData on every call.
     * Without one, select-item mode fetches only when datas is empty, and the other mode shows
     * parent.types directly.
     */
    private void showData(){
        if(isHotSearch){
            setHotSelect();
        }else{
            if(StringUtil.isEmpty(CustomerID)){
                if(isSelectItem){
                    if(datas == null || datas.size()<=0)
                        getData();
                }else{
                    selected(parent);
                }
            }else{
                getCustomerTypeData();
            }
        }
    }

    /**
     * The parent filter is the current selection in select-item mode and the parent id otherwise;
     * the request asks for page "1" with up to "100" rows.
     */
    private void getData(){
        String preTypeId = "";
        if(isSelectItem){
            if(parent != null){
                preTypeId = parent.selectTypeId;
            }
        }else{
            preTypeId = parent.parentId;
        }
        mProductTypeBean.getList("",
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaMemberID(),
                UnionApplication.getBusinessAreaID(),preTypeId,"1","100",CustomerID);
    }

    /**
     * Same filter rules as getData, but through getTypeList, which also sends CustomerID; the
     * answer likewise arrives in onCompelete.
     */
    private void getCustomerTypeData(){
        String preTypeId = "";
        if(isSelectItem){
            if(parent != null){
                preTypeId = parent.selectTypeId;
            }
        }else{
            preTypeId = parent.parentId;
        }
        mProductTypeBean.getTypeList("",
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaMemberID(),
                UnionApplication.getBusinessAreaID(),
                preTypeId,"1","100",CustomerID);
    }


    private Adapter subAdapter = null;
    /**
     * Builds a fresh one-row list, marked selected, on each call, so the hot-search popup only
     * ever offers "全部".
     */
    private void setHotSelect(){
        List<CommodiType> list = new ArrayList<CommodiType>();
        CommodiType comModi = new CommodiType();
        comModi.setNubs("0");
        comModi.setSelected(true);
        comModi.setTypeName("全部");
        comModi.setPTypeID("");
        comModi.setParentID("");
        list.add(0,comModi);

        if(subAdapter == null){
            subAdapter = new Adapter(list);
            list_cont.setAdapter(subAdapter);
        }else{
            subAdapter.setList(list);
            subAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Only on first use is a "全部" row, carrying the parent's typeId, inserted at index 0 of
     * parent.types itself. That same list is then held by the adapter, so later calls just rebind
     * it without adding a second row.
     */
    private void selected(PageCommodiTypes mCommodiType){

        List<CommodiType> list = mCommodiType.types;
        if(subAdapter == null){
            CommodiType comModi = new CommodiType();
            comModi.setNubs("0");
            comModi.setTypeName("全部");
            if(mCommodiType==null){
                comModi.setPTypeID("");
            }else{
                comModi.setPTypeID(mCommodiType.typeId);
            }
            comModi.setParentID("");
            list.add(0,comModi);
            subAdapter = new Adapter(list);
            list_cont.setAdapter(subAdapter);
        }else{
            subAdapter.setList(list);
            subAdapter.notifyDataSetChanged();
        }
    }

    private class Adapter extends BaseAdapter{

        private List<CommodiType> list;

        public Adapter(List<CommodiType> list) {
            super();
            this.list = list;
        }

        public void setList(List<CommodiType> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list still yields one row, which getView renders as plain "全部".
            return list==null?1:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list==null?new CommodiType(): list.get(position);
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
                convertView = inflater.inflate(R.layout.pop_conditions_items, null);
                convertView.setOnClickListener(ckListenerContent);
                view_pop.name = (TextView) convertView.findViewById(R.id.tv_name);
                view_pop.icon = convertView.findViewById(R.id.ico);
                convertView.setTag(view_pop);
            }
            else
            {
                view_pop = (ViewHolder) convertView.getTag();
            }

            // When the list has exactly one row, that row is highlighted. Otherwise only the row
            // whose name equals showType is red with its icon shown, and it also becomes child, so
            // the current choice is known even before any tap. The remaining rows are reset to
            // grey with the icon hidden, because recycled views may still carry a highlight.
            CommodiType item = (CommodiType) getItem(position);
            if(list==null){
                view_pop.name.setText("全部");
            }else{
                if(list.size()==1){
                    view_pop.name.setTextColor(Color.parseColor("#e52828"));
                    view_pop.icon.setVisibility(View.VISIBLE);
                }else if(!StringUtil.isEmpty(showType)){
                    if(item.getTypeName().equals(showType)){
                        child = item;
                        view_pop.name.setTextColor(Color.parseColor("#e52828"));
                        view_pop.icon.setVisibility(View.VISIBLE);
                    }else{
                        view_pop.name.setTextColor(Color.parseColor("#333333"));
                        view_pop.icon.setVisibility(View.GONE);
                    }
                }else{
                    view_pop.name.setTextColor(Color.parseColor("#333333"));
                    view_pop.icon.setVisibility(View.GONE);
                }
                view_pop.name.setText(item.getTypeName());
                // The item is stored on the name view so the shared click listener can read it
                // back through the holder.
                view_pop.name.setTag(item);
            }
            return convertView;
        }
    }

    class ViewHolder{

        TextView name;
        View icon;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        if(mPOPWindowListner != null)
            mPOPWindowListner.close();
    }

    /**
     * Click handler set on every inflated row: it reads the holder from the row's tag and the item
     * from the name view's tag.
     */
    View.OnClickListener ckListenerContent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder vh = (ViewHolder) view.getTag();
            CommodiType item = (CommodiType) vh.name.getTag();
            // A row without a tagged item is reported as a placeholder CommodiType whose PTypeID
            // is "0000".
            if(item == null){
                if(mPOPWindowListner != null){
                    CommodiType ct = new CommodiType();
                    ct.setPTypeID("0000");
                    mPOPWindowListner.onItemSelected(1, ct);
                }
            }else{
                // Moves the selected flag from the previous choice to this one and remembers its
                // name, so getView highlights it on the next redraw; the listener receives code 1.
                showType = item.getTypeName();
                if(child != null)
                    child.setSelected(false);
                child = item;
                child.setSelected(true);
                if(mPOPWindowListner != null)
                    mPOPWindowListner.onItemSelected(1, child);
            }
        }
    };

    @Override
    public void onCompelete(String tag, Object result) {
        // A null result leaves the current rows untouched. Otherwise datas is emptied and refilled
        // from the "List" array, except in online-pay mode, where only the "全部" row remains. That
        // row is inserted first, takes parent.selectTypeId as its type id, and is marked selected
        // exactly when the popup is in select-item mode.
        if(result != null){
            if(datas != null)
                datas.clear();
            JSONObject info = (JSONObject)result;
            if(!isOnlinePay){
                datas.addAll(CommodiType.onPuse(info.optJSONArray("List")));
            }
            CommodiType comModi = new CommodiType();
            comModi.setNubs("0");
            comModi.setTypeName("全部");
            if(parent==null){
                comModi.setPTypeID("");
            }else{
                comModi.setPTypeID(parent.selectTypeId);
            }
            comModi.setSelected(isSelectItem);
            comModi.setParentID("");
            datas.add(0,comModi);

            // datas is the same list object each time, so after the first bind the adapter only
            // needs a refresh.
            if(subAdapter == null){
                subAdapter = new Adapter(datas);
                list_cont.setAdapter(subAdapter);
            }else{
                subAdapter.setList(datas);
                subAdapter.notifyDataSetChanged();
            }

            if(datas != null && datas.size()>0){

            }
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String code, String message) {

    }
}
