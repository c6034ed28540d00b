/*
 * Binds each row of recycler_item_order_info from a map of string keys: productName, productPrice,
 * productNum, unit and productPicIndex. Callers supply the rows through setList. When a non-empty
 * list_kaquan is also set, its entry at the same position replaces the unit text with
 * oscrCardTypeString. Tapping a row opens Shopping_Order_InfoActivity with ordersOrderNo, unless
 * that value is "1".
 */
package com.teltalio.union.Shopping.adapder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.util.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shopping_Order_Info_Adapter extends RecyclerView.Adapter<Shopping_Order_Info_Adapter.MyViewHolder> {
    private Context context;
    private List<Map<String, String>> list;
    private List<Map<String, String>> list_kaquan;
    private LayoutInflater layoutInflater;
    private String ordersOrderNo;


    /**
     * Both lists start empty, so there are no rows and the unit text is used until setList is
     * called. ordersOrderNo must not be null, because the click handler calls equals on it.
     */
    public Shopping_Order_Info_Adapter(Context context,String ordersOrderNo) {
        this.context = context;
        list = new ArrayList<>();
        list_kaquan = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        this.ordersOrderNo = ordersOrderNo;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the RecyclerView shows new rows only after the
     * caller notifies it. This overload keeps whatever list_kaquan held before.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    /**
     * A non-empty list_kaquan is read at the same positions as list, so it needs at least as many
     * entries as list.
     */
    public void setList(List<Map<String, String>> list, List<Map<String, String>> list_kaquan) {
        this.list = list;
        this.list_kaquan = list_kaquan;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.recycler_item_order_info, parent,false);

        return new MyViewHolder(itemView);
    }


    /**
     * Example: 3.5 gives "3.50", and 0 gives "0.00".
     */
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Concatenating with "" turns a missing productName into the text "null".
        holder.shangping_name.setText(""+list.get(position).get("productName"));
        String jiage =list.get(position).get("productPrice");
        // An empty or missing price skips setText. A non-numeric price makes new Double throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(jiage)){
            holder.shangpinjiage.setText("¥ "+doubleToString(new Double(jiage)));
        }

        holder.shagnpinshuliang.setText("x"+list.get(position).get("productNum"));


        if ( list_kaquan.size() == 0){
            holder.guige.setText("规格："+list.get(position).get("unit"));
        }else {
            holder.guige.setText("卡券类型："+list_kaquan.get(position).get("oscrCardTypeString"));
        }

        // The image address is the Bravo_IP string resource followed directly by productPicIndex,
        // and ad_market_6 is passed for both drawable arguments.
        String ip = context.getString(R.string.Bravo_IP)+list.get(position).get("productPicIndex");
        ImageUtils.getInstace(context).display(holder.shangpingiamge,""+ip,R.drawable.ad_market_6,R.drawable.ad_market_6);

        holder.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ordersOrderNo.equals("1")){
                    Shopping_Order_InfoActivity.lanuch(context,ordersOrderNo);
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        // Only list sets the row count, and list_kaquan plays no part in it.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView shangpingiamge;
        private TextView shangping_name;
        private TextView shangpinjiage;
        private TextView shagnpinshuliang;
        private TextView guige;
        private LinearLayout tiaozhuan;
        MyViewHolder(View itemView) {
            super(itemView);
            shangping_name = (TextView) itemView.findViewById(R.id.shangping_name);
            shangpinjiage = (TextView) itemView.findViewById(R.id.shangpinjiage);
            shagnpinshuliang = (TextView) itemView.findViewById(R.id.shagnpinshuliang);
            guige = (TextView) itemView.findViewById(R.id.guige);
            shangpingiamge = (ImageView) itemView.findViewById(R.id.shangpingiamge);
            tiaozhuan = (LinearLayout) itemView.findViewById(R.id.tiaozhuan);

        }
    }


}
