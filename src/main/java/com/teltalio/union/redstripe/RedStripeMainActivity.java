/*
 * Shows a pull-to-refresh, paged list of red stripe products, with a banner row first and then two
 * products per row. initView builds the request object, whose listener is the only place the list
 * data changes, and then asks for page 1. A header pull reloads page 1 and replaces the list. A
 * footer pull asks for the next page and appends to it. The adapter, the click listeners and the
 * paging code all share arrayList, Page, PageCount and isRefresh. getView reads the arrayList
 * contents and the isTwo flag that getCount computes.
 */
package com.teltalio.union.redstripe;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;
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
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.redstripe.PolatformproductList;
import com.teltalio.mode.redstripe.RedStripeMain;
import com.teltalio.union.AgreementActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the header-refresh and footer-load listener of the pull view. Both paths end in
 * getDate, and the result always comes back through the PolatformproductList listener created in
 * initView.
 */
public class RedStripeMainActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Page size, sent as a string with every request.
     */
    private static final String Count = "10";

    /**
     * Passed as the request tag to getPplatformproductlist.
     */
    String TAG = "RedStripeMainActivity";

    private ListView list;

    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * Products from every page loaded so far, in response order. The adapter and both click
     * listeners read this field on each call, so they see the new list after a refresh replaces
     * the reference.
     */
    ArrayList<RedStripeMain> arrayList = new ArrayList<>();
    RedStripeAdapter adapter;

    /**
     * Created in initView, so getDate must not run before initView has set it.
     */
    PolatformproductList polatformproductList;

    /**
     * Current page number, starting at 1; each visit of this screen starts again at page 1.
     */
    private int Page = 1;

    /**
     * Taken from the last successful response with optString, so a missing key leaves an empty
     * string. onFooterLoad treats null or empty PageCount as zero pages.
     */
    String PageCount, RowCount;

    /**
     * Decides whether a response replaces or extends arrayList, and whether onError rolls Page
     * back. It starts false, so the first load in initView appends to the empty list.
     */
    boolean isRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_stripe_main;
    }

    /**
     * Pixel width of the sample text measured by getTextStringWith. getView multiplies a character
     * count by it to estimate text width. While it is 0, every estimate is 0 and every row counts
     * as fitting.
     */
    float textStringWith = 0;

    /**
     * Inflates the layout without a parent only to borrow its TextView's paint, so the measurement
     * uses that view's text size and typeface. It must run before the list draws any pair row.
     */
    public void getTextStringWith() {
        View view = LayoutInflater.from(this).inflate(R.layout.textview_string_with, null);
        TextView child = (TextView) view.findViewById(R.id.textstringwith);
        //终于拿了TextView
        TextPaint paint = child.getPaint();
//测量拿到的字符串在显示的时候的长度
        textStringWith = paint.measureText(child.getText().toString().trim()) ;
        LogUtil.log("withview",textStringWith+"   3");
    }


    /**
     * The order matters. setListView creates mAbPullToRefreshView and adapter, which the request
     * listener uses, so it has to come before the request is built and sent.
     */
    @Override
    protected void initView() {
        // Registers this activity under the key "red". Both calls must use the same key.
        ProcessController.createController("red");
        ProcessController.getController("red").addCache(this);
        // Shows the right-hand title button, whose tap is handled by doRight.
        setRight(R.drawable.redstriped);
        getTextStringWith();
        setListView();
        setTitle("红条商品首页");

        polatformproductList = new PolatformproductList(this, new BeanListener() {
            @Override
            public void onStart(String tag) {

            }

            // Shows a failure toast and stops whichever indicator was running.
            @Override
            public void onError(String tag, String errorCode, String msg) {
                showToastMessage("失败");
                // A refresh already reset Page to 1, so there is nothing to undo. For a failed
                // footer load, Page goes back so the next pull asks for the same page again. For
                // example, Page 2 becomes 3 in onFooterLoad, and the failure returns it to 2. The
                // Page > 1 check keeps it from dropping below 1.
                if (!isRefresh && Page > 1) {
                    Page--;
                }
                // Both finish calls are made because the listener does not know whether the header
                // or the footer started the request.
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }

            // A null result leaves the list unchanged but still notifies the adapter and stops
            // both indicators. Page is not rolled back in that case.
            @Override
            public void onCompelete(String tag, Object obj) {
                cancelProgress();
                if (obj != null) {
                    // The result is expected to be a JSONObject; any other type throws
                    // ClassCastException here.
                    JSONObject json = (JSONObject) obj;
                    PageCount = json.optString("PageCount");
                    RowCount = json.optString("RowCount");
                    JSONArray jsonArray = json.optJSONArray("list");
                    if (isRefresh) {
                        // A refresh clears the old list and then swaps in the newly parsed one.
                        arrayList.clear();
                        arrayList = (ArrayList) RedStripeMain.getList(jsonArray);
                    } else {
                        // A footer load keeps the earlier pages and adds this page at the end. No
                        // duplicate check is made.
                        arrayList.addAll((ArrayList<RedStripeMain>) RedStripeMain.getList(jsonArray));
                    }
                }
                // Makes the ListView call getCount again, which also recomputes isTwo before any
                // row is drawn.
                adapter.notifyDataSetChanged();
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, UnionApplication.getUserAccount(), UnionApplication.mallUrl);
        // Shows the header indicator for the first load. isRefresh is still false here, so this
        // load appends.
        mAbPullToRefreshView.headerRefreshing();
        getDate(Page + "");
    }

    /**
     * Requests one page of Count items for the current business area. The result arrives
     * asynchronously in the listener's onCompelete or onError.
     */
    private void getDate(String page) {
        polatformproductList.getPplatformproductlist(TAG, page, Count, UnionApplication.getBusinessAreaID());
    }

    /**
     * Opens the agreement screen with a fixed title and the protocol content from the business
     * area settings.
     */
    @Override
    protected void doRight() {
        AgreementActivity.onpuseAgreementActivity(this,"红条协议", UnionApplication.getBusinessAreaSetting().getRedGoProdocol());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires the pull view to this activity, gives both indicators the same progress drawable, and
     * adds the fixed header and footer views. The header and footer are added before setAdapter,
     * which older Android versions require.
     */
    private void setListView(){
        mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        //得到新的List
        list = (ListView) findViewById(R.id.allNotesListList);
        //创建HeaderView
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_head, null);
        //创建footerView
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_footer, null);
        //添加headerView
        list.addHeaderView(hearderViewLayout);

        //添加footerView
        list.addFooterView(footerViewLayout);

        // The adapter reads the outer class's arrayList directly, so it needs no data passed in.
        adapter = new RedStripeAdapter(this);
        list.setAdapter(adapter);
        // Row taps do nothing. Each product column gets its own click listener in getView.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Row 0 is a banner image. Row n (n >= 1) shows items 2n-2 and 2n-1. Rows are built from two
     * layouts, chosen by whether the text is estimated to fit one column.
     */
    class RedStripeAdapter extends BaseAdapter {

        Context context;

        public RedStripeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns 1 banner row plus one row per pair, rounding up. Ten items give 10/2+1 = 6 rows.
         * Seven items give 7/2+2 = 5 rows: banner, three full rows and one half row. An empty list
         * gives just the banner. As a side effect it sets isTwo, which getView reads.
         */
        @Override
        public int getCount() {
            int num=1;
            if (arrayList == null || arrayList.size()==0) {
                isTwo = true;
            } else{
                if(arrayList.size()%2==0){
                    isTwo=true;
                    num = arrayList.size()/2 +1;
                }else{
                    isTwo=false;
                    num = arrayList.size()/2 +2;
                }
            }
            return num;
        }

        /**
         * Nothing uses item objects. Clicks find products through the index stored in each
         * column's tag.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reused across calls, and only touched for the banner row.
         */
        ViewImagHolder imagHolder=null;
        /**
         * True when the item count is even, empty included, meaning every pair row is full. Only
         * getCount writes it.
         */
        boolean isTwo;

        /**
         * The adapter declares no view types, so the ListView may hand back either kind of row.
         * The tag's holder class tells them apart, and a row of the wrong kind is dropped and
         * inflated anew.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The banner row only inflates its layout and finds its ImageView. No data from
            // arrayList is bound to it.
            if (position == 0) {
                if (convertView != null && convertView.getTag() instanceof ViewGrodeHolder) {
                    convertView = null;
                }
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.redstripe_main_one_item, null);
                    imagHolder = new ViewImagHolder();
                    imagHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                    convertView.setTag(imagHolder);
                } else {
                    imagHolder = (ViewImagHolder) convertView.getTag();
                }

            } else {
                // A recycled banner row cannot serve as a pair row, so it is discarded.
                if (convertView != null && convertView.getTag() instanceof ViewImagHolder) {
                    convertView = null;
                }

                int len1;
                int len2;
                boolean fits;
                // Width available to one column. On a 1080px screen at density 3, this is 540 - 24
                // = 516px.
                float paddingL = UnionApplication.dip2px(context,8);
                float tipw= (UnionApplication.SCREEN_WIDTH/2)-paddingL;
                // This is the half row for an odd count. With 7 items, 7/2+1 = 4, and row 4 holds
                // only item 6. For an even count this position equals getCount, so it is never
                // reached.
                if(position==arrayList.size()/2+1){
                    // The estimated text length is the name plus the price plus 2 characters. For
                    // example, a 6-character name and a 4-character price give 12 characters; at
                    // 40px each that is 480px, which fits in 516px, so fits is true.
                    len2 = arrayList.get(2 * position - 2).getPName().trim().length() + arrayList.get(2 * position - 2).getPrice().trim().length() + 2;
                    LogUtil.log("withview","len_name2: "+arrayList.get(2 * position - 2).getPName().trim().length()+"  len_price2: "+arrayList.get(2 * position - 2).getPrice().trim().length());

                    float withl = len2*textStringWith;
                    // A result of zero or less means the estimated width fits within one column.
                    float with= len2*textStringWith-tipw;
                    if(with<=0){
                        fits = true;
                    }else{
                        fits= false;
                    }
                    LogUtil.log("withview","index: "+position+" bl :"+fits+"  " +
                            "len2 : "+len2+" len2 * textStringWith:  "+withl+"   w:" +
                            tipw);
                }else{
                    // Row n shows items 2n-2 (left) and 2n-1 (right). For example, row 3 shows
                    // items 4 and 5. fits is true only when both items fit in one column.
                    len1 = arrayList.get(2 * position - 1).getPName().trim().length() + arrayList.get(2 * position - 1).getPrice().trim().length() + 2;
                    LogUtil.log("withview","len_name: "+arrayList.get(2 * position - 1).getPName().trim().length()+"  len_price: "+arrayList.get(2 * position - 1).getPrice().trim().length());

                    len2 = arrayList.get(2 * position - 2).getPName().trim().length() + arrayList.get(2 * position - 2).getPrice().trim().length() + 2;
                    LogUtil.log("withview","len_name2: "+arrayList.get(2 * position - 2).getPName().trim().length()+"  len_price2: "+arrayList.get(2 * position - 2).getPrice().trim().length());
                    // Both columns are measured against the same column width. One item that is
                    // too long switches the whole row to the second layout.
                    float withl = len1*textStringWith;
                    float with= len1*textStringWith-tipw;
                    float withl2 = len2*textStringWith;
                    float with2= len2*textStringWith-tipw;
                    if(with<=0 && with2<=0){
                        fits = true;
                    }else{
                        fits= false;
                    }
                    LogUtil.log("withview","index: "+position+" bl :"+fits+"   len1: "+len1+"  " +
                            "len1 * textStringWith "+withl+" " +
                            " len2 : "+len2+" len2 * textStringWith:  "+withl2+"   w:" +
                            tipw);
                }

                // fits picks the layout. lins 1 means redstripemain_trwo_item (the text fits); lins
                // 2 means redstripemain_trwo_item2 (the text does not fit). The lins value records
                // which layout the holder's views belong to.
                ViewGrodeHolder viewHolder=null;
                // Both layouts use the same view ids, so one set of lookups serves either choice.
                if (convertView == null) {
                    viewHolder = new ViewGrodeHolder();
                    if(!fits){
                        convertView = LayoutInflater.from(context).inflate(R.layout.redstripemain_trwo_item2, null);
                        viewHolder.lins=2;
                    }else{
                        convertView = LayoutInflater.from(context).inflate(R.layout.redstripemain_trwo_item, null);
                        viewHolder.lins=1;
                    }
                    viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.item_img1);
                    viewHolder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.lout1);
                    viewHolder.nameAndLiost1 = (TextView) convertView.findViewById(R.id.name_liosta1);
                    viewHolder.Praghas1 = (TextView) convertView.findViewById(R.id.praghas1);
                    // The listeners are shared by all rows. The item index is supplied later
                    // through the column's tag.
                    viewHolder.linearLayout1.setOnClickListener(item1ClickListener);
                    viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.item_img2);
                    viewHolder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.lout2);
                    viewHolder.nameAndLiost2 = (TextView) convertView.findViewById(R.id.name_liosta2);
                    viewHolder.Praghas2 = (TextView) convertView.findViewById(R.id.praghas2);
                    viewHolder.linearLayout2.setOnClickListener(item2ClickListener);
                    viewHolder.price=(TextView)convertView.findViewById(R.id.price);
                    viewHolder.price2=(TextView)convertView.findViewById(R.id.price2);
                    viewHolder.price_tag=(TextView)convertView.findViewById(R.id.price_tag);
                    viewHolder.price_tag2=(TextView)convertView.findViewById(R.id.price_tag2);
                    convertView.setTag(viewHolder);
                } else {
                    // When a recycled row's layout does not match fits, a fresh view is inflated.
                    // The same holder object is then repointed at the new views and attached to
                    // that view.
                    viewHolder = (ViewGrodeHolder)convertView.getTag();
                    // When the recycled row already uses the layout that fits needs, it and its
                    // holder are reused unchanged.
                    if (viewHolder.lins == 1) {
                        if(!fits){
                            convertView = LayoutInflater.from(context).inflate(R.layout.redstripemain_trwo_item2, null);
                            viewHolder.lins=2;
                            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.item_img1);
                            viewHolder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.lout1);
                            viewHolder.nameAndLiost1 = (TextView) convertView.findViewById(R.id.name_liosta1);
                            viewHolder.Praghas1 = (TextView) convertView.findViewById(R.id.praghas1);
                            viewHolder.linearLayout1.setOnClickListener(item1ClickListener);
                            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.item_img2);
                            viewHolder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.lout2);
                            viewHolder.nameAndLiost2 = (TextView) convertView.findViewById(R.id.name_liosta2);
                            viewHolder.Praghas2 = (TextView) convertView.findViewById(R.id.praghas2);
                            viewHolder.linearLayout2.setOnClickListener(item2ClickListener);
                            viewHolder.price=(TextView)convertView.findViewById(R.id.price);
                            viewHolder.price2=(TextView)convertView.findViewById(R.id.price2);
                            viewHolder.price_tag=(TextView)convertView.findViewById(R.id.price_tag);
                            viewHolder.price_tag2=(TextView)convertView.findViewById(R.id.price_tag2);
                            convertView.setTag(viewHolder);
                        }
                    } else {
                        if(fits){
                            convertView = LayoutInflater.from(context).inflate(R.layout.redstripemain_trwo_item, null);
                            viewHolder.lins=1;
                            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.item_img1);
                            viewHolder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.lout1);
                            viewHolder.nameAndLiost1 = (TextView) convertView.findViewById(R.id.name_liosta1);
                            viewHolder.Praghas1 = (TextView) convertView.findViewById(R.id.praghas1);
                            viewHolder.linearLayout1.setOnClickListener(item1ClickListener);
                            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.item_img2);
                            viewHolder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.lout2);
                            viewHolder.nameAndLiost2 = (TextView) convertView.findViewById(R.id.name_liosta2);
                            viewHolder.Praghas2 = (TextView) convertView.findViewById(R.id.praghas2);
                            viewHolder.linearLayout2.setOnClickListener(item2ClickListener);
                            viewHolder.price=(TextView)convertView.findViewById(R.id.price);
                            viewHolder.price2=(TextView)convertView.findViewById(R.id.price2);
                            viewHolder.price_tag=(TextView)convertView.findViewById(R.id.price_tag);
                            viewHolder.price_tag2=(TextView)convertView.findViewById(R.id.price_tag2);
                            convertView.setTag(viewHolder);
                        }
                    }
                }
                // A full row. The right column is made visible again in case this view was
                // recycled from a half row.
                if (isTwo) {
                    viewHolder.linearLayout2.setVisibility(View.VISIBLE);
                    // The whole price string is struck through. setText("") followed by append
                    // replaces any text left in a recycled view.
                    SpannableString spanText = new SpannableString(arrayList.get(2 * position - 2).getPrice());
                    spanText.setSpan(new StrikethroughSpan(), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.nameAndLiost1.setText(arrayList.get(2 * position - 2).getPName());
                    viewHolder.price.setText("");
                    viewHolder.price.append(spanText);
                    SpannableString spanText2 = new SpannableString(arrayList.get(2 * position - 1).getPrice());
                    spanText2.setSpan(new StrikethroughSpan(), 0, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.nameAndLiost2.setText(arrayList.get(2 * position - 1).getPName());
                    viewHolder.price2.setText("");
                    viewHolder.price2.append(spanText2);
                    // Both price labels show the fixed text "￥ 0".
                    viewHolder.Praghas1.setText("￥ 0");
                    viewHolder.Praghas2.setText("￥ 0");
                    // red_bj_ico is passed for both fallback drawables of the image load.
                    ImageUtils.getInstace(context).display(viewHolder.imageView1, arrayList.get(2 * position - 2).getFacePhoto(), R.drawable.red_bj_ico, R.drawable.red_bj_ico);
                    ImageUtils.getInstace(context).display(viewHolder.imageView2, arrayList.get(2 * position - 1).getFacePhoto(), R.drawable.red_bj_ico, R.drawable.red_bj_ico);
                    // The stored indices are what the click listeners use to find the product.
                    viewHolder.linearLayout1.setTag(2 * position - 2);
                    viewHolder.linearLayout2.setTag(2 * position - 1);
                } else {
                    // An odd count and this is the last row: only the left item exists. INVISIBLE,
                    // unlike GONE, keeps the right column's space, so the left column stays half
                    // width.
                    if (position == arrayList.size() / 2 + 1) {
                        viewHolder.linearLayout2.setVisibility(View.INVISIBLE);
                        viewHolder.linearLayout1.setTag(2 * position - 2);
                        // -1 marks the empty right column, which item2ClickListener ignores.
                        viewHolder.linearLayout2.setTag(-1);
                        ImageUtils.getInstace(context).display(viewHolder.imageView1, arrayList.get(2 * position - 2).getFacePhoto(), R.drawable.red_bj_ico, R.drawable.red_bj_ico);
                        viewHolder.Praghas1.setText("￥ 0");
                        viewHolder.nameAndLiost1.setText(arrayList.get(2 * position - 2).getPName());
                        SpannableString spanText = new SpannableString(arrayList.get(2 * position - 2).getPrice());
                        spanText.setSpan(new StrikethroughSpan(), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.price.setText("");
                        viewHolder.price.append(spanText);
                    } else {
                        // Any other row in an odd list is full, so a right column hidden in an
                        // earlier use is shown again.
                        if (viewHolder.linearLayout2.getVisibility() == View.INVISIBLE) {
                            viewHolder.linearLayout2.setVisibility(View.VISIBLE);
                        }
                        ImageUtils.getInstace(context).display(viewHolder.imageView1, arrayList.get(2 * position - 2).getFacePhoto(), R.drawable.red_bj_ico, R.drawable.red_bj_ico);
                        ImageUtils.getInstace(context).display(viewHolder.imageView2, arrayList.get(2 * position - 1).getFacePhoto(), R.drawable.red_bj_ico, R.drawable.red_bj_ico);
                        viewHolder.linearLayout1.setTag(2 * position - 2);
                        viewHolder.linearLayout2.setTag(2 * position - 1);
                        viewHolder.Praghas1.setText("￥ 0");
                        viewHolder.Praghas2.setText("￥ 0");
                        viewHolder.nameAndLiost1.setText(arrayList.get(2 * position - 2).getPName());
                        viewHolder.nameAndLiost2.setText(arrayList.get(2 * position - 1).getPName());
                        SpannableString spanText = new SpannableString(arrayList.get(2 * position - 2).getPrice());
                        spanText.setSpan(new StrikethroughSpan(), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.price.setText("");
                        viewHolder.price.append(spanText);
                        SpannableString spanText2 = new SpannableString(arrayList.get(2 * position - 1).getPrice());
                        spanText2.setSpan(new StrikethroughSpan(), 0, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.price2.setText("");
                        viewHolder.price2.append(spanText2);
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Holder for the banner row. Its class alone identifies a recycled banner view.
     */
    class ViewImagHolder{
		ImageView imageView;
	}


	/**
	 * Holder for a pair row. lins is 1 or 2, depending on which layout its views came from.
	 */
	class ViewGrodeHolder{
		ImageView imageView1;
		ImageView imageView2;
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		TextView nameAndLiost1;
		TextView nameAndLiost2;
		TextView Praghas1;
		TextView Praghas2;
		TextView price;
		TextView price2;
		TextView price_tag;
		TextView price_tag2;
	    int lins;
		RelativeLayout red_rout_1;
		RelativeLayout red_rout_2;

	}

    /**
     * Reads the item index stored in the left column's tag and opens that product's detail screen
     * with its PID and "1".
     */
    View.OnClickListener item1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            RedStripeProductDetilActivity.lanuch(RedStripeMainActivity.this, arrayList.get(position).getPID(), "1");
        }
    };

    /**
     * Same as the left listener, except that it skips the -1 tag set on the empty column of a half
     * row.
     */
    View.OnClickListener item2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (position != -1) {
                RedStripeProductDetilActivity.lanuch(RedStripeMainActivity.this, arrayList.get(position).getPID(), "1");
            }
        }
    };

    /**
     * PageCount comes from the last response. With "3" and Page 3 there are no more pages, so both
     * indicators stop. With Page 2, Page becomes 3 and page "3" is requested. A non-numeric
     * PageCount makes parseInt throw NumberFormatException.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        int page = (PageCount == null || PageCount.length() == 0) ? 0 : Integer.parseInt(PageCount);
        if (page <= Page) {
            showToastMessage("无更多数据");
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        } else {
            // Cleared so the response is appended and a failure rolls Page back.
            isRefresh = false;
            Page++;
            getDate(Page + "");
        }
    }

    /**
     * Restarts at page 1 and sets isRefresh, so the response replaces the whole list rather than
     * adding to it.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        isRefresh = true;
        Page = 1;
        getDate(Page + "");
    }


}
