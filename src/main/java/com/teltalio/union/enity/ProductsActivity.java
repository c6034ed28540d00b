/*
 * Shows a list of products passed in through the intent. When the user taps one, it opens the
 * target activity with the chosen product and the caller's params, then closes itself. open packs
 * the products, params, a header text and the target class into the intent. initView unpacks them,
 * binds the inner Adapter over mPayProducts and sets the header, and onItemClick forwards the
 * selection.
 */
package com.teltalio.union.enity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int PAGE_INDEX = 2;

    private ListView mListView;
    private TextView tvContent;

    private ArrayList<Product> mPayProducts = new ArrayList<>();
    private Adapter adapter;
    private List<Object> params;
    private String content;
    private Class targetClass;

    /**
     * context must be an Activity, because it is cast before startActivity. The product list and
     * params must be Serializable at runtime, because they are cast to Serializable for the
     * extras.
     */
    public static void open(Context context ,List<Product> mPayProducts,List<Object> params,String content,Class targetClass){
        Intent intent = new Intent(context,ProductsActivity.class);
        intent.putExtra("mPayProducts", (Serializable) mPayProducts);
        intent.putExtra("params", (Serializable) params);
        intent.putExtra("content", content);
        intent.putExtra("targetClass", targetClass);
        ((Activity)context).startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.choice_channel;
    }

    @Override
    protected void initView() {
        // Replaces the empty list created at field initialisation with the list passed to open;
        // the adapter reads whatever this field holds.
        mPayProducts = (ArrayList<Product>) getIntent().getSerializableExtra("mPayProducts");
        params = (List<Object>) getIntent().getSerializableExtra("params");
        content = getIntent().getStringExtra("content");
        // The Class object travels as a Serializable extra, since Class implements Serializable.
        targetClass = (Class) getIntent().getSerializableExtra("targetClass");

        mListView = (ListView) findViewById(R.id.channels_list);
        mListView.setOnItemClickListener(this);

        tvContent = (TextView) findViewById(R.id.recharge_content);
        tvContent.setText(content);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setTitle("选择产品");
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mPayProducts directly, because the adapter presents that list in the
        // same order.
        Product p = mPayProducts.get(position);
        Intent resultIntent = new Intent(this,targetClass);
        resultIntent.putExtra("product",p);
        resultIntent.putExtra("params", (Serializable) params);
        startActivity(resultIntent);
        // finish removes this chooser from the back stack, so going back from the target screen
        // skips it.
        finish();
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPayProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return mPayProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code. A recycled convertView keeps its size,
            // colour, background and padding, and only gets new text below.
            if (convertView == null) {
                convertView = new TextView(ProductsActivity.this);
                ((TextView)convertView).setTextSize(18);
                ((TextView)convertView).setTextColor(Color.BLACK);

                ((TextView) convertView).setBackgroundColor(Color.parseColor("#E1E1E1"));
                convertView.setPadding(10, 10, 10, 10);
            }
            Product mProduct = (Product) getItem(position);
            ((TextView)convertView).setText(mProduct.getpName());
            return convertView;
        }
    }

}
