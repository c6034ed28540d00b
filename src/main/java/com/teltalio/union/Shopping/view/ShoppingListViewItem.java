/*
 * Builds shopping product cells in code and fills them with product data. getOne makes a
 * horizontal list row, getTwo a picture above a name and price band, and getThree a square picture
 * card with a price strip and a hidden detail panel. getProductItemView and getProductItemView1
 * place one or more of these side by side, inside a row sized for an AbsListView. Each cell stores
 * a ProductViewHolder of its child views as its tag, and a multi-cell row stores an array of those
 * holders. Callers keep the holders and later pass each one, with a Product, to putData. getThree
 * cards stay hidden and getTwo cards show placeholder text until putData runs.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.mall.Product;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.Picture_Address;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

/**
 * Holds only static builders and one binder and keeps no state, so each call creates fresh views
 * that belong to the caller.
 */
public class ShoppingListViewItem {

    /**
     * 得到产品的item
     * @param context
     * @return View
     */
    public static View getProductItemView1(Context context, int width, int lenth){
        //获取主布局
        RelativeLayout item = new RelativeLayout(context);
        //item大小
        AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(width,LayoutParams.WRAP_CONTENT);
        // Holds one holder per cell, in cell order, and becomes the row's tag, so callers index it
        // by position; it is sized for the three cells the switch below handles.
        ProductViewHolder[] Tag = new ProductViewHolder[3];
        // Each cell is a getOne row a third of the row width, e.g. width 720 gives 240-pixel
        // cells; the first is pinned to the left edge and each later cell sits right of the one
        // before and shares its top.
        for(int i = 0;i < lenth;i++){
            View one = getOne(context,width/3);
            // Copies the width and height from the getOne row's AbsListView params into
            // RelativeLayout params, which the position rules below need.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(one.getLayoutParams());
            one.setLayoutParams(p);
            switch (i){
                case 0:
                    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                case 2:
                    // The previous cell already carries id i, because every cell gets i+1 below,
                    // so anchoring to i means the cell just placed; ids start at 1 because
                    // RelativeLayout treats a rule value of 0 as no anchor.
                    p.addRule(RelativeLayout.RIGHT_OF,i);   //左边是哪个控件的ID
                    p.addRule(RelativeLayout.ALIGN_TOP,i);    //顶端对齐的控件ID
                    break;
            }
            one.setId(i+1);
            item.addView(one);
            // getOne stores its ProductViewHolder as its root's tag, so this cast collects that
            // cell's holder.
            Tag[i] = (ProductViewHolder)one.getTag();
        }
        item.setTag(Tag);
        item.setLayoutParams(paramsFrame);
        return item;
    }
    /**
     * Builds one list row with pcounts product cells and returns it with a tag for putData callers
     * to unpack. A single product returns a bare getOne row whose tag is one ProductViewHolder.
     * Any other count returns a RelativeLayout whose tag is a ProductViewHolder array in cell
     * order, so callers must know the count or check the tag's type.
     */
    public static ViewGroup getProductItemView(Context context, int width, int pcounts){
        ViewGroup item;
        //如果只有一个产品
        if(pcounts == 1){
            // The getOne row already carries AbsListView params for the full width, so it goes
            // into the list as it is.
            item = (ViewGroup)getOne(context,width);
        }else{
            // padding is both the gap left of each later cell and the row's bottom padding; wigh
            // is the cell width, computed once on the first pass since it depends only on width
            // and pcounts.
            int padding = 0;
            int wigh = 0;
            //设置主布局
            item = new RelativeLayout(context);
            //布局大小
            AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(width, 0);
            int height = 0;
            ProductViewHolder[] VieHo = new ProductViewHolder[pcounts];
            for(int i = 0;i < pcounts;i++){
                View one;
                RelativeLayout.LayoutParams p;
                if(pcounts == 2){
                    if(wigh == 0){
                        // Two cells share the width minus one gap, e.g. width 760 gives padding 20
                        // and cells of 370, so 370 + 20 + 370 = 760.
                        padding = width / 38;
                        wigh = (width - padding) / 2;
                    }
                    one = getTwo(context,wigh);
                    // getTwo sets RelativeLayout params on its root, so this cast holds and rules
                    // can be added to those params in place.
                    p = ( RelativeLayout.LayoutParams)one.getLayoutParams();
                }else if(pcounts == 3){
                    if(wigh == 0){
                        // Three cells split the width evenly with no gap and padding stays 0, e.g.
                        // width 720 gives 240-pixel square cards.
                        wigh = width / 3;
                    }
                    one = getThree(context,wigh);
                    p = ( RelativeLayout.LayoutParams)one.getLayoutParams();
                }else{
                    if(wigh == 0){
                        // Any other count uses two-cell widths with a gap of a hundredth of the
                        // width, e.g. width 1000 gives padding 10 and cells of 495; with pcounts 0
                        // the loop does not run and the row height stays 0.
                        padding = width / 100;
                        wigh = (width - padding) / 2;
                    }
                    one = getThree(context,wigh);
                    p = ( RelativeLayout.LayoutParams)one.getLayoutParams();
                }

                // Every cell in a row comes from the same builder with the same width, so they
                // share one height and the last one read sets the row height: image side plus 12
                // plus info band for getTwo, the card side for getThree.
                height = p.height;
                switch (i){
                    case 0:
                        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    default:
                        // The previous cell carries id i, so each later cell chains to its right,
                        // top-aligned, with padding as the gap.
                        p.addRule(RelativeLayout.RIGHT_OF,i);   //左边是哪个控件的ID
                        p.addRule(RelativeLayout.ALIGN_TOP,i);    //顶端对齐的控件ID
                        p.setMargins(padding, 0, 0, 0);
                        break;
                }
                one.setId(i+1);
                item.addView(one);
                VieHo[i] = (ProductViewHolder)one.getTag();
            }
            // The row's list height is fixed to the cell height rather than wrapping its content.
            paramsFrame.height = height;
            // An array of holders is the tag here, unlike the single holder on the one-product
            // path.
            item.setTag(VieHo);
            item.setBackgroundColor(Color.TRANSPARENT);
            // Bottom padding equals the horizontal gap, so two-cell and wider rows get matching
            // space below while three-card rows get none.
            item.setPadding(0,0,0,padding);
            item.setLayoutParams(paramsFrame);
        }
        return item;
    }
    /**
     * 首页三个item
     * @param context
     * @return View
     */
    public static  View getThree(Context context, int width){
        // Collects the card's views for putData; the card root is both the returned view and
        // tag.mainreout.
        ProductViewHolder tag = new ProductViewHolder();
        //主布局
        RelativeLayout item = new RelativeLayout(context);
        // The card is a white square whose side is the given width.
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(width ,width);
        item.setBackgroundColor( 0xffffffff);
        item.setLayoutParams(itemParams);
        //图片
        RelativeLayout.LayoutParams paramsvImg = new RelativeLayout.LayoutParams(width ,width);
        // The image is as large as the card and has 4-pixel margins, cropped to fill its bounds.
        paramsvImg.setMargins(4, 4, 4, 4);
        ImageView fp = new ImageView(context);
        fp.setLayoutParams(paramsvImg);
        fp.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fp.setImageResource(R.drawable.shopping_default_img);
        tag.facePhoto = fp;
        item.addView(fp);
        //布局
        RelativeLayout reLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsvrereLayout = new RelativeLayout.LayoutParams(width ,width);
        reLayout.setLayoutParams(paramsvrereLayout);
        // bottomView writes bottom, total_amount and specialInt into tag; its 80-pixel strip is
        // added after the image, so it draws over the image's lower edge.
        RelativeLayout bottom = bottomView(context, tag, reLayout);
        item.addView(bottom);
        //更多界面
        RelativeLayout rlMore = new RelativeLayout(context);
        // The detail panel is half the card's height and pinned to the bottom; it is added after
        // the price strip, so when shown it covers the lower half, strip included.
        RelativeLayout.LayoutParams params_yincang = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2);
        int resourceId = R.drawable.shopping_item_bj_list;
        rlMore.setBackgroundResource(resourceId);
        params_yincang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlMore.setLayoutParams(params_yincang);
        tag.moreInfo = rlMore;
        //商品描述
        TextView tvAD = new TextView(context);
        tvAD.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvAD.setTextColor(Color.parseColor("#292e31"));
        tvAD.setTextSize(12);

        // The description stops at four lines and ends with an ellipsis.
        tvAD.setMaxLines(4);
        tvAD.setEllipsize(TruncateAt.END);
        tag.address = tvAD;
        rlMore.addView(tvAD);
        // 购物车
        RelativeLayout.LayoutParams gouwuche = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gouwuche.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gouwuche.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ImageView iv_cartIv = new ImageView(context);
        gouwuche.setMargins(0, 0, 2, 0);
        iv_cartIv.setImageResource(R.drawable.shopping_item_cart);
        iv_cartIv.setLayoutParams(gouwuche);
        tag.cartIv = iv_cartIv;
        rlMore.addView(iv_cartIv);
        // The panel starts hidden and is reached through tag.moreInfo.
        rlMore.setVisibility(RelativeLayout.GONE);
        item.addView(rlMore);
        tag.mainreout = item;
        item.setTag(tag);
        // The whole card starts GONE; putData shows it only for a non-null product, so empty slots
        // in a row stay hidden.
        item.setVisibility(View.GONE);
        return item;
    }

    //图片下面三部分（不含更多）
    private static RelativeLayout bottomView(Context context, ProductViewHolder tag, RelativeLayout reLayout) {
        // i supplies the id of the grey price view, which the current-price view anchors to; it
        // starts at 1 because RelativeLayout treats 0 as no anchor.
        int i = 1;
        RelativeLayout relativeLayout =   new RelativeLayout(context);
        // The strip is a fixed 80 pixels high and pinned to the bottom of the card.
        RelativeLayout.LayoutParams paramsvrelativeLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,80);
        paramsvrelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tag.bottom = relativeLayout;
        relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shoppingitem_down_bj));
        relativeLayout.setLayoutParams(paramsvrelativeLayout);

        /**价格  */
        RelativeLayout priceView = new RelativeLayout(context);
        // The price group wraps its content and sits in the strip's bottom-right corner.
        RelativeLayout.LayoutParams priceViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        priceViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);    //右对齐
        priceViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底端对齐
        priceView.setLayoutParams(priceViewParam);

        /**原价 */
        RelativeLayout.LayoutParams paramsv3 = 	new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        paramsv3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);    //右对齐
        paramsv3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底端对齐
        paramsv3.setMargins(5, 5, 5,5);
        // In these cards total_amount is the smaller grey text at the far right; putData does not
        // write it.
        tag.total_amount =	new TextView(context);
        tag.total_amount.setPadding(0, 0, 0, 0);
        tag.total_amount.setTextSize(11);
        tag.total_amount.setTextColor(context.getResources().getColor(R.color.grey));   //颜色
        tag.total_amount.setId(i);
        tag.total_amount.setLayoutParams(paramsv3);
        priceView.addView(tag.total_amount);
        ++i;

        /**现价 */
        tag.specialInt = new TextView(context);
        tag.specialInt.setPadding(0, 0, 0, 0);
        tag.specialInt.setTextColor(0xffff0000);
        tag.specialInt.setTextSize(14);
        RelativeLayout.LayoutParams specialIntLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The current price sits directly left of the grey text and shares its bottom edge, so the
        // two read leftward from the corner.
        specialIntLP.addRule(RelativeLayout.LEFT_OF, tag.total_amount.getId());
        specialIntLP.addRule(RelativeLayout.ALIGN_BOTTOM, tag.total_amount.getId());
        tag.specialInt.setLayoutParams(specialIntLP);
        priceView.addView(tag.specialInt);  //添加到relativeLayout
        relativeLayout.addView(priceView);//添加到大布局
        return relativeLayout;
    }

    /**
     * 得到一个产品的item
     * @param context
     * @return View
     */
    public static  View getOne(Context context, int width){
        // The holder records each child view a list row needs and becomes the row's tag at the
        // end.
        ProductViewHolder tag = new ProductViewHolder();
        //设置主布局
        tag.mainListLout = new LinearLayout(context);
        // AbsListView params let the row go straight into a list; getProductItemView1 copies them
        // into RelativeLayout params when it nests the row.
        AbsListView.LayoutParams  mainParams = new AbsListView.LayoutParams(width,LayoutParams.WRAP_CONTENT);
        tag.mainListLout.setOrientation( LinearLayout.HORIZONTAL);
        tag.mainListLout.setBackgroundColor(context.getResources().getColor(R.color.white));

        tag.mainListLout.setLayoutParams(mainParams);
        tag.mainListLout.setGravity(Gravity.CENTER_VERTICAL);

        tag.facePhoto = new ImageView(context);
        // The picture column takes a third of the width, and its height is four fifths of that,
        // dividing first: width 720 gives 240 wide and 240 / 5 * 4 = 192 high.
        int imgwith = width / 3;
        LinearLayout.LayoutParams  imgParams = new LinearLayout.LayoutParams(imgwith,imgwith / 5 * 4);
        imgParams.gravity = Gravity.CENTER;
        imgParams.setMargins(6, 12, 6, 12);
        tag.facePhoto.setLayoutParams(imgParams);
        tag.facePhoto.setImageResource(R.drawable.shopping_default_img);
        tag.facePhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tag.mainListLout.addView(tag.facePhoto);

        //相对布局
        RelativeLayout maininforeout = new RelativeLayout(context);
        // The text column takes the remaining two thirds and the row's full height.
        RelativeLayout.LayoutParams mianreout=new RelativeLayout.LayoutParams(width-imgwith, LayoutParams.MATCH_PARENT);
        maininforeout.setBackgroundColor(context.getResources().getColor(R.color.white));
        maininforeout.setLayoutParams(mianreout);

        //主线性布局
        tag.mainInforeLout = new LinearLayout(context);
        LinearLayout.LayoutParams main_rout_Params = new LinearLayout.LayoutParams(width-imgwith,LayoutParams.MATCH_PARENT);
        tag.mainInforeLout.setPadding(12, 13, 16, 10);
        tag.mainInforeLout.setOrientation(LinearLayout.VERTICAL);
        tag.mainInforeLout.setBackgroundColor(context.getResources().getColor(R.color.white));
        tag.mainInforeLout.setLayoutParams(main_rout_Params);
        //商品名称
        tag.pname = new TextView(context);
        RelativeLayout.LayoutParams title_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tag.pname.setLayoutParams(title_Params);
        tag.pname.setTextSize(14);
        tag.pname.setTextColor(Color.parseColor("#1b2125"));
        tag.pname.setEllipsize(TruncateAt.END);
        // The name is kept to one line and ends with an ellipsis when too long.
        tag.pname.setMaxLines(1);  //设置商品名称行数
        tag.mainInforeLout.addView(tag.pname);


        //商品介绍
        tag.intro = new TextView(context);
        RelativeLayout.LayoutParams conten_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tag.intro.setLayoutParams(conten_Params);
        tag.intro.setTextSize(12);
        tag.intro.setPadding(0, 10, 0, 0);
        tag.intro.setTextColor(context.getResources().getColor(R.color.shopping_listview_tv));
        tag.intro.setEllipsize(TruncateAt.END);
        // The intro is kept to two lines, ellipsized.
        tag.intro.setMaxLines(2);
        tag.mainInforeLout.addView(tag.intro);

        //月销量，运费显示布局
        LinearLayout wLayout = new LinearLayout(context);
        LinearLayout.LayoutParams wLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        wLayout.setOrientation(LinearLayout.HORIZONTAL);
        wLayoutParams.setMargins(0, 10, 0, 0);
        wLayout.setLayoutParams(wLayoutParams);
        //月销量
        tag.saleCount = new TextView(context);
        // Zero width with weight 1 lets the sales text fill whatever width the freight text
        // leaves.
        LinearLayout.LayoutParams saleCountParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
        tag.saleCount.setLayoutParams(saleCountParams);
        tag.saleCount.setTextColor( Color.parseColor("#929292"));
        tag.saleCount.setTextSize(12);
        wLayout.addView(tag.saleCount);
        //运费
        tag.ExpressCost = new TextView(context);
        LinearLayout.LayoutParams ExpressCostParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        ExpressCostParams.setMargins(12, 0, 25, 0);
        tag.ExpressCost.setLayoutParams(ExpressCostParams);
        tag.ExpressCost.setTextColor( Color.parseColor("#8b8b8b"));
        tag.ExpressCost.setTextSize(12);
        wLayout.addView(tag.ExpressCost);
        //把月销量，快递费布局添加到主布局
        tag.mainInforeLout.addView(wLayout);


        //占位布局，把价格挤到底部
        LinearLayout linelout = new LinearLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        linelout.setLayoutParams(lineParams);
        tag.mainInforeLout.addView(linelout);
        //商品价格线性布局
        tag.itemreout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tag.itemreout.setOrientation(LinearLayout.HORIZONTAL);
        tag.itemreout.setGravity(Gravity.CENTER_VERTICAL);
        tag.itemreout.setLayoutParams(layoutParams);
        //增加处理这钱的图标
        TextView tubiao = new TextView(context);
        LinearLayout.LayoutParams  tubiaoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tubiao.setLayoutParams(tubiaoParams);
        tubiao.setTextColor( Color.parseColor("#cd0000"));
        tubiao.setTextSize(10);
        // The currency sign is its own smaller label in front of the special price.
        tubiao.setText("￥");
        tag.itemreout.addView(tubiao);

        //商品特价
        tag.specialInt = new TextView(context);
        LinearLayout.LayoutParams  specialParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tag.specialInt.setLayoutParams(specialParams);
        tag.specialInt.setTextColor( Color.parseColor("#cd0000"));
        tag.specialInt.setTextSize(16);
        tag.itemreout.addView(tag.specialInt);

        //商品原价
        tag.price = new TextView(context);
        // The original price takes the leftover width, which pushes the credit badge to the right
        // end of the row.
        LinearLayout.LayoutParams  priceParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT , 1.0f);
        priceParams.setMargins(12, 0, 0, 0);
        tag.price.setLayoutParams(priceParams);
        tag.price.setTextColor( Color.parseColor("#8b8b8b"));
        tag.price.setTextSize(12);
        tag.itemreout.addView(tag.price);

        //商品积分
        tag.credit = new TextView(context);
        LinearLayout.LayoutParams  distanceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        distanceParams.setMargins(12, 0, 25, 0);
        tag.credit.setLayoutParams(distanceParams);
        tag.credit.setTextColor( Color.parseColor("#ffffff"));
        tag.credit.setTextSize(10);
        tag.credit.setSingleLine();
        // The badge shows 5000 until putData writes the product's credit; its left padding is 14
        // scaled by UnionApplication.DENSITY, e.g. 28 pixels at density 2.
        tag.credit.setText("5000");
        tag.credit.setPadding((int)(14*UnionApplication.DENSITY),0,0,0);
        tag.credit.setGravity(Gravity.CENTER);
        tag.credit.setBackground(context.getResources().getDrawable(R.drawable.icon_bg_credit));
        tag.credit.setEllipsize(TruncateAt.END);
        tag.itemreout.addView(tag.credit);
        tag.mainInforeLout.addView(tag.itemreout);

        //加一条横线
        View viewlins = new View(context);
        // A 1-pixel grey divider closes the text column.
        viewlins.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        viewlins.setBackgroundColor(Color.parseColor("#c4c4c4"));
        tag.mainInforeLout.addView(viewlins);


        // Added before the detail panel, so the panel draws over it when shown.
        maininforeout.addView(tag.mainInforeLout);

        //更多界面
        tag.moreInfo = new RelativeLayout(context);
        // The detail panel fills the whole text column and starts GONE, so showing it covers the
        // name, prices and divider.
        RelativeLayout.LayoutParams params_yincang = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tag.moreInfo.setBackgroundResource(R.drawable.shopping_item_bj_list);
        tag.moreInfo.setPadding(13, 13, 13, 10);
        params_yincang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tag.moreInfo.setLayoutParams(params_yincang);
        //商品描述 填充
        tag.address = new TextView(context);
        tag.address.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tag.address.setTextColor(Color.parseColor("#292e31"));
        tag.address.setTextSize(13);
        tag.address.setText("");
        tag.address.setMaxLines(4);
        tag.address.setEllipsize(TruncateAt.END);
        tag.moreInfo.addView(tag.address);
        // The panel's bottom row holds the total label, the total amount and the cart icon.
        LinearLayout layoutdown = new LinearLayout(context);
        RelativeLayout.LayoutParams paramsDOWN  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        paramsDOWN.addRule(RelativeLayout.ALIGN_PARENT_LEFT);    //左对齐
        paramsDOWN.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底端对齐
        paramsDOWN.setMargins(12, 0, 24, 0);
        layoutdown.setGravity(Gravity.BOTTOM);
        layoutdown.setOrientation(LinearLayout.HORIZONTAL);
        layoutdown.setLayoutParams(paramsDOWN);
        //合计：
        tag.total_amount_tv =	new TextView(context);
        RelativeLayout.LayoutParams total_amountparams =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);    //左对齐
        total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底端对齐
        total_amountparams.setMargins(13, 0, 0, 4);
        tag.total_amount_tv.setTextSize(10);
        tag.total_amount_tv.setTextColor( Color.parseColor("#6c6c6c"));
        tag.total_amount_tv.setLayoutParams(total_amountparams);
        layoutdown.addView(tag.total_amount_tv);

        //合计价格  填充
        tag.total_amount = new TextView(context);
        // The total amount takes the leftover width, which pushes the cart icon to the right end.
        LinearLayout.LayoutParams  totalparams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f);
        totalparams.setMargins(0, 0, 0, 4);
        tag.total_amount.setText("");
        tag.total_amount.setTextSize(13);
        tag.total_amount.setTextColor( Color.parseColor("#cd0000"));
        tag.total_amount.setLayoutParams(totalparams);
        layoutdown.addView(tag.total_amount);

        // 购物车
        RelativeLayout.LayoutParams gouwuche = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gouwuche.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gouwuche.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tag.cartIv = new ImageView(context);
        gouwuche.setMargins(0, 0, 2, 0);
        tag.cartIv.setImageResource(R.drawable.shopping_item_cart);
        tag.cartIv.setLayoutParams(gouwuche);
        layoutdown.addView(tag.cartIv);
        tag.moreInfo.addView(layoutdown);
        tag.moreInfo.setVisibility(View.GONE);
        maininforeout.addView(tag.moreInfo);
        tag.mainListLout.addView(maininforeout);
        // The root's tag is the holder, which getProductItemView1 and getProductItemView read
        // back.
        tag.mainListLout.setTag(tag);
        return tag.mainListLout;
    }


    /**
     * 得到两个产品item
     * @param context
     * @return View
     */
    public static  View getTwo(Context context, int width){
        // The card root is also stored as mainreout, so putData can hide or show the whole card.
        ProductViewHolder viewHolder = new ProductViewHolder();
        //布局
        RelativeLayout  item = new RelativeLayout(context);
        // imgHeight accumulates the card's total height: the image side plus 12, then the info
        // band.
        int imgHeight = 0;
        int infoHeight;
        item.setBackgroundColor(0xffffffff);

        //图片
        int idIndex = 1;
        ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams  img = new RelativeLayout.LayoutParams(width, width);
        iv.setBackgroundColor(0x00000000);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(img);
        iv.setPadding(6, 6, 6, 6);
        iv.setImageResource(R.drawable.shopping_default_img);
        iv.setId(idIndex);
        item.addView(iv);
        // Adds the two 6-pixel paddings to the image side, e.g. width 370 gives 382 so far.
        imgHeight = imgHeight + width + (6 * 2);
        viewHolder.facePhoto = iv;
        ++idIndex;

        // The info band keeps a 140:375 ratio to the width, e.g. width 370 gives 370 * 140 / 375 =
        // 138 after integer division, so the card becomes 382 + 138 = 520 high.
        infoHeight = width * 140 / 375;
        //商品信息布局
        RelativeLayout special_layout = new RelativeLayout(context);
        special_layout.setBackgroundColor(0xffffffff);
        RelativeLayout.LayoutParams paramst = new RelativeLayout.LayoutParams(width,infoHeight);
        // Anchors to id 1, the image, so the band sits directly beneath it.
        paramst.addRule(RelativeLayout.BELOW, 1);
        special_layout.setLayoutParams(paramst);
        special_layout.setId(idIndex);
        ++idIndex;

        //商品名
        RelativeLayout.LayoutParams pnameParams = new RelativeLayout.LayoutParams(width,infoHeight / 2);
        pnameParams.setMargins(width / 20, 0, width / 20, 0);
        TextView pname = new TextView(context);
        // Placeholder text that stays until putData writes the product name.
        pname.setText("商品名称");
        pname.setGravity(Gravity.CENTER_VERTICAL);
        pname.setLayoutParams(pnameParams);
        pname.setId(idIndex);
        pname.setTextColor(Color.parseColor("#333333"));
        pname.setMaxEms(12);
        pname.setEllipsize(TruncateAt.END);
        pname.setTextSize(13);
        special_layout.addView(pname);
        viewHolder.pname = pname;
        ++idIndex;

        //现价，原价
        LinearLayout money = new LinearLayout(context);
        RelativeLayout.LayoutParams paramsd = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The price pair sits at the band's bottom-left, 10 pixels above the edge.
        paramsd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //底部对齐
        paramsd.setMargins(width / 20, 0, 0, 10);
        money.setLayoutParams(paramsd);
        money.setOrientation(LinearLayout.HORIZONTAL);

        //现价
        TextView special = new TextView(context);
        LayoutParams specialParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        special.setLayoutParams(specialParams);
        special.setTextColor(Color.rgb(205,0,0));
        special.setText("￥ 1499");
        special.setId(idIndex);
        special.setTextSize(13);
        money.addView(special);
        viewHolder.specialInt = special;
        ++idIndex;

        //原价
        TextView price = new TextView(context);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        priceParams.setMargins(6, 0, 0, 0);
        price.setLayoutParams(priceParams);
        price.setTextColor(Color.GRAY);
        price.setText("1499");
        price.setId(idIndex);
        price.setTextSize(10);
        // Draws the original price struck through.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        money.addView(price);
        viewHolder.price = price;
        special_layout.addView(money);
        ++idIndex;

        //月销量
        TextView saleCount = new TextView(context);
        RelativeLayout.LayoutParams saleCountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        saleCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  //右
        // The sales text is pinned to the band's bottom-right corner.
        saleCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底部
        saleCountParams.setMargins(width / 20 , 0, 10, 10);
        saleCount.setLayoutParams(saleCountParams);
        saleCount.setTextColor(Color.rgb(111,111,111));
        saleCount.setId(idIndex);
        ++idIndex;
        saleCount.setTextSize(12);
        saleCount.setSingleLine();
        saleCount.setText("");
        special_layout.addView(saleCount);

        //积分
        TextView credit = new TextView(context);
        // The credit badge is 50 by 15 scaled by UnionApplication.DENSITY, e.g. 100 by 30 pixels
        // at density 2, and uses the same bottom-right rules as the sales text.
        RelativeLayout.LayoutParams creditParams = new RelativeLayout.LayoutParams((int)(50*UnionApplication.DENSITY), (int)(15*UnionApplication.DENSITY));
        creditParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  //右
        creditParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   //底部
        creditParams.setMargins(width / 20 , 0, 10, 10);
        credit.setLayoutParams(creditParams);
        credit.setTextColor(Color.rgb(255,255,255));
        credit.setId(idIndex);
        ++idIndex;
        credit.setTextSize(12);
        credit.setSingleLine();
        credit.setText("");
        credit.setPadding((int)(14*UnionApplication.DENSITY),0,0,0);
        credit.setGravity(Gravity.CENTER);
        credit.setBackground(context.getResources().getDrawable(R.drawable.icon_bg_credit));
        credit.setEllipsize(TruncateAt.END);
        special_layout.addView(credit);

        item.addView(special_layout);
        imgHeight += infoHeight;

        viewHolder.saleCount = saleCount;
        viewHolder.credit = credit;
        viewHolder.mainreout = item;
        //返回
        RelativeLayout.LayoutParams paramsa = new RelativeLayout.LayoutParams(width,imgHeight);
        item.setLayoutParams(paramsa);
        item.setTag(viewHolder);

        return item;
    }

    /**
     * 用于显示viewHolder上面的内容
     * @param viewHolder
     * @param facePhotoPath
     * @param product
     */
    public static  void putData(Context context,ProductViewHolder viewHolder,String facePhotoPath,Product product) {
        // getTwo and getThree holders set mainreout, so this hides the card for a null product and
        // shows it otherwise; a getThree card stays hidden until this runs with a product.
        viewHolder.mainreout.setVisibility(product == null?View.GONE:View.VISIBLE);
        if (product != null) {
            String tag = "aasa";
            String facePhoto = product.getFacePhoto();
            // The URL comes from Picture_Address.Get_Format, given the base path joined with the
            // photo name.
            String url = Picture_Address.Get_Format(facePhotoPath + facePhoto, Picture_Address.Mall_Home_Promotion_Merchandise,facePhoto);
            Log.i(tag, "a=" + url);
            // An empty photo name skips loading, so the image view keeps what it already shows;
            // otherwise ImageUtils loads the URL, with good_default_vertical passed for both
            // drawable arguments.
            if (!StringUtil.isEmpty(facePhoto)) {
                ImageUtils.getInstace(context).display(viewHolder.facePhoto, url, R.drawable.good_default_vertical, R.drawable.good_default_vertical);
            }
            // The product is stored on the image view, so code that holds that view can reach it.
            viewHolder.facePhoto.setTag(product);
            // Both prices go through the same formatting and are compared as strings, so prices
            // that format alike count as equal.
            String sp = StringUtil.formatMoneyNoFlag(product.getSpecialPrice(), 2);
            String p  = StringUtil.formatMoneyNoFlag(product.getPrice(), 2);
            // With no discount only one price shows: the original-price view is hidden and the
            // current-price view shows the regular price; getThree holders have no price view,
            // hence the null checks.
            if(sp.equals(p)) {
                if (viewHolder.price != null) {
                    viewHolder.price.setVisibility(View.GONE);
                }
                viewHolder.specialInt.setText("¥ "+p);
            }else {
                if (viewHolder.price != null) {
                    viewHolder.price.setVisibility(View.VISIBLE);
                }
                viewHolder.specialInt.setText("¥ "+sp);
            }
            // The original-price view gets the regular price even when hidden, so its text is
            // ready whenever a later call makes it visible.
            if (viewHolder.price != null) {
                viewHolder.price.setText("¥ "+p);
            }
            // getThree holders have no name view, so the name is skipped for them.
            if(viewHolder.pname != null) {
                viewHolder.pname.setText(product.getpName());
            }
            if (viewHolder.credit != null) {
                // The badge shows only for a positive credit, but its text is always set, so a
                // credit of 0 is written to a hidden badge.
                viewHolder.credit.setVisibility(product.getSoloCredit() > 0 ? View.VISIBLE : View.GONE);
                viewHolder.credit.setText(product.getSoloCredit()+"");
            }
        }
    }

}
