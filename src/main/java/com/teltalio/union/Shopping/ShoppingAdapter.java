/*
 * Backs a list where each row shows two products side by side. setProducts stores the list and
 * recomputes the row count, getItem maps a row to a pair of products, and getView builds or reuses
 * a two-slot row view and fills both slots. Photo clicks are forwarded to the
 * ProductItemClickListener. A single showProduct field tracks which product currently has its
 * showMoreInfo flag set.
 */
package com.teltalio.union.Shopping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltalio.model.mall.Product;
import com.teltalio.union.Shopping.view.ProductViewHolder;
import com.teltalio.union.Shopping.view.ShoppingListViewItem;
import com.teltalio.union.application.UnionApplication;

import java.util.List;

public class ShoppingAdapter extends BaseAdapter{
    private Context context;
    private List<Product> products;
    /**
     * Row count, not product count; it stays 0 until setProducts is called.
     */
    private int size=0;
    private ProductItemClickListener mProductItemClickListener;
    String TAG="ShoppingAdapter";
    private String facePhotoPath;
    public ShoppingAdapter(Context context, ProductItemClickListener mProductItemClickListener)
    {
        this.context=context;
        this.mProductItemClickListener = mProductItemClickListener;
    }

    public void setProducts(List<Product> products)
    {
        this.products = products;
        // Only recounts rows; the caller must call notifyDataSetChanged to redraw.
        countDataSize();
    }

    public void setFacePhotoPath(String facePhotoPath) {
        this.facePhotoPath=facePhotoPath;
    }

    @Override
    public int getCount() {
        return size;
    }
    private void countDataSize()
    {
        // A null list yields zero rows.
        if (products == null) {
            size = 0;
        } else {
            // Rounds up: 5 products give 5/2 = 2 plus 1 for the remainder, so 3 rows; 4 products
            // give 2 rows.
            if (products.size() % 2 > 0) {
                size = (products.size() / 2) +1;
            } else {
                size = products.size() / 2;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Row p maps to products 2p and 2p+1; on the last row of an odd list the second slot stays
        // null, so with 5 products row 2 yields [p4, null].
        Product[] ps = new Product[2];
        ps[0] = products.get(position * 2 );
        int nextIndex = position * 2 + 1;
        if (nextIndex < products.size()) {
            ps[1] = products.get(position * 2 + 1);
        }
        return ps;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private View view=null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built at full screen width with two slots, and its tag holds the
        // ProductViewHolder array; click listeners are attached only here because recycled rows
        // keep them.
        if (convertView == null){
            int w = UnionApplication.SCREEN_WIDTH;
            convertView = ShoppingListViewItem.getProductItemView(context, w,2);
            ProductViewHolder[] viewHolders = (ProductViewHolder[])convertView.getTag();
            viewHolders = (ProductViewHolder[])viewHolders;
            for(int i=0;i<viewHolders.length;i++) {
                viewHolders[i].facePhoto.setOnClickListener(itemClickListener);
            }
        }else{
            ProductViewHolder[] viewHolders = (ProductViewHolder[])convertView.getTag();
            viewHolders = (ProductViewHolder[])viewHolders;
        }
        Product[] ps = (Product[])getItem(position);
        ProductViewHolder[] viewHolders = (ProductViewHolder[])convertView.getTag();
        viewHolders = (ProductViewHolder[])viewHolders;
        // ps always has length 2, so putData runs for both slots, including a null second product.
        for(int i=0; i<ps.length;i++) {
            ShoppingListViewItem.putData(context, viewHolders[i], facePhotoPath, ps[i]);
        }
        return convertView;
    }

    /**
     * Single selection: clears the previously shown product's flag, marks the clicked one, redraws
     * and then reports it through onMoreClick.
     */
    private View.OnClickListener addcartClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            if (showProduct != null) {
                showProduct.showMoreInfo = false;
            }
            showProduct = (Product)arg0.getTag();
            showProduct.showMoreInfo = true;
            notifyDataSetChanged();
            if(mProductItemClickListener != null){
                mProductItemClickListener.onMoreClick(showProduct);
            }
        }
    };
    private Product showProduct;
    /**
     * Same selection switch, but a view without a tag clears the old selection only, and the
     * chosen id is stored in NewShoppingActivity.laout_id.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            if (showProduct != null) {
                showProduct.showMoreInfo = false;
            }
            showProduct = (Product)arg0.getTag();
            if(showProduct!=null){
                showProduct.showMoreInfo = true;
                NewShoppingActivity.laout_id=showProduct.id;
                notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View arg0) {
            // Expects the clicked photo's tag to be its Product; a missing tag is forwarded as
            // null.
            Product bean = (Product) arg0.getTag();
            if(mProductItemClickListener != null){
                mProductItemClickListener.onItemClick(bean);
            }
        }
    };

}
