/*
 * Shows the shopping cart: on start it asks ShoppingCartBean for the cart list, and onCompelete
 * turns each tagged reply ("GetList", "Update", "Delete") into a flat list of shop headers and
 * product rows for ShopAdapter. Selection lives on ProductDetail.selected and
 * ShoppingCartCustomer.isChoosed; onItemCheckedChanged and allCheck keep shop headers, items and
 * the select-all box consistent. selectedChanged rebuilds selectItems and the totals from
 * shoppingList, and delete and checkout both act on that selection. Quantity edits go through the
 * ShoppingFramentDown dialog: the row is held in optionShopping and the new value in updateNum
 * until the "Update" reply applies it.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ShoppingCartBean;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.Shopping;
import com.teltalio.union.Shopping.ShoppingFramentDown;
import com.teltalio.union.Shopping.pay.ConfirmOrderActivity;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ShoppingCar.java 购物车
 */
public class ShoppingCar extends BaseFragmentActivity implements View.OnClickListener, BeanListener, ShopAdapter.ShopAdapterListener, ShoppingFramentDown.ShoppingFramentDownListener {
    private ListView listView;
    private ShopAdapter adapter;
    /**
     * Delete confirmation panel; delete() toggles its visibility.
     */
    private View delView = null;
    private boolean flag = true;
    private TextView carNum;
    private TextView tvSoloCredit, tvCashCredit, popTotalPrice;
    private TextView popCheckOut;
    private CheckBox checkall;
    private ShoppingCartBean mShoppingCartBean;
    /**
     * Starts as the list passed in the intent, then selectedChanged refills it on every selection
     * change; deleteConfirm and checkout read it.
     */
    private List<Shopping> selectItems;
    private RelativeLayout buy_none, add_buy;
    private TextView integral_deduction;
    private ShoppingFramentDown numberDilaog;
    /**
     * Last list given to dealListData, which is the source for totals and for rebuilding after an
     * update or delete.
     */
    private List<Shopping> shoppingList;
    /**
     * Keyed by customer id, holding one header object per shop, rebuilt by each dealListData call.
     */
    private Map<String, ShoppingCartCustomer> cacheCustomer;
    /**
     * Keyed by customer id, holding that shop's Shopping items, used to cascade a header check to
     * its items and back.
     */
    private Map<String, List<Shopping>> cacheProduct;
    /**
     * Adapter rows: a ShoppingCartCustomer header is added before the first item of each customer,
     * and items follow in input order.
     */
    private List<Object> datas;
    private boolean ischeked;
    private int updateNum;
    private Shopping optionShopping;
    public String facePhotoPath;

    /**
     * Total quantity of the selected items from the last selectedChanged; checkout refuses when it
     * is zero.
     */
    int nums = 0;
    /**
     * Number of distinct shops among the selected items; checkout refuses when it is above one.
     */
    int cms = 0;
    /**
     * Used only as a set of customer ids while selectedChanged counts shops.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.shoppingcart;
    }

    public static void lanuch(Activity activity, List<Shopping> shoppings) {
        Intent intent = new Intent(activity, ShoppingCar.class);
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        intent.putExtra("shoppings", (Serializable) shoppings);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registers this activity with the "shopping" and "shoppingcar" controllers; go_shop
        // clears both, while doBack removes it from "shopping" only.
        ProcessController.createController("shopping").addCache(this);
        ProcessController.getController("shoppingcar").addCache(this);
        (findViewById(R.id.title_tag)).setVisibility(View.VISIBLE);

        carNum = (TextView) findViewById(R.id.car_num);
        tvSoloCredit = (TextView) findViewById(R.id.soloCredit);
        tvCashCredit = (TextView) findViewById(R.id.cashCredit);
        popTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
        integral_deduction = (TextView) findViewById(R.id.integral_deduction);
        setTitle("购物车");

        initViews();
        String AccountId = UnionApplication.getBusinessAreaAccountID();
        mShoppingCartBean = new ShoppingCartBean(this, this, AccountId, UnionApplication.mallUrl);
        // The extra may be absent; init replaces a null value with an empty list before anything
        // iterates it.
        selectItems = (List<Shopping>) getIntent().getSerializableExtra("shoppings");
        // The request is issued before init builds the adapter, so the adapter starts with datas
        // still null and is filled in onCompelete.
        mShoppingCartBean.getCarList("GetList");
        init();
    }

    private void initViews() {
        checkall = (CheckBox) findViewById(R.id.all_check);
        checkall.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.main_listView);
        popTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
        popCheckOut = (TextView) findViewById(R.id.checkOut);

        delView = findViewById(R.id.delLLy);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        findViewById(R.id.delete).setOnClickListener(this);
        popCheckOut.setOnClickListener(this);
        findViewById(R.id.add_buy).setOnClickListener(this);

        add_buy = (RelativeLayout) findViewById(R.id.add_buy);
        buy_none = (RelativeLayout) findViewById(R.id.buy_none);
        buy_none.setVisibility(View.GONE);
        add_buy.setVisibility(View.GONE);
    }

    private void delete() {
        delView.setVisibility(delView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void deleteConfirm(boolean isOnclickDelete) {
        if(isOnclickDelete)
        delete();

        StringBuilder sb = new StringBuilder();
        // The ids are joined with commas, for example items 12 and 15 give "12,15" after the
        // trailing comma is cut; the request is sent only when StringUtil.isIDs returns false.
        if (selectItems != null && selectItems.size() > 0) {
            for (Shopping item : selectItems) {
                sb.append(item.getId() + ",");
            }
            String ids = "";
            if (sb.length() > 0) {
                ids = sb.substring(0, sb.length() - 1);
            }
            if (StringUtil.isIDs(ids)) {
                showToastMessage("请选择要删除的宝贝儿");
            } else {
                mShoppingCartBean.remove("Delete", ids);
            }
        } else {
            showToastMessage("请选择要删除的宝贝儿");
        }


    }

    /**
     * Relies on nums and cms left by the last selectedChanged, so three items from two shops give
     * cms 2 and are refused; on success the cart closes after opening the order screen.
     */
    private void checkout() {

        if(nums==0){
            showToastMessage("请选择商品！");
        }else if(cms>1){
            showToastMessage("不支持多家商铺同时付款");
        }else{
            ConfirmOrderActivity.lanuch(this, selectItems, 1);
            finish();
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
        ProcessController.getController("shopping").removeCache(this);
    }

    private void go_shop() {
        // Both controller groups are cleared before MainActivity opens with the extra
        // "shoppingcar" set to "shopping", then this screen goes back.
        ProcessController.clearController("shoppingcar");
        ProcessController.clearController("shopping");
        Intent intent = new Intent();
        intent.setClass(ShoppingCar.this, MainActivity.class);
        intent.putExtra("shoppingcar", "shopping");
        startActivity(intent);
        doBack();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The cancel and delete buttons both just toggle the panel, so the same tap hides or shows
        // it; tv_goShop only gets this listener once refurshView shows the empty cart.
        switch (view.getId()) {
            case R.id.cancel:
                delete();
                break;
            case R.id.ok:
                deleteConfirm(true);
                break;
            case R.id.delete:
                delete();
                break;
            case R.id.all_check:
                allCheck(checkall.isChecked());
                break;
            case R.id.add_buy:
                go_shop();
                break;
            case R.id.checkOut:
                checkout();
                break;
            case R.id.tv_goShop:
                go_shop();
                break;
            default:
                break;
        }
    }

    private void init() {
        if (selectItems == null) {
            selectItems = new ArrayList<>();
        }
        // Adapter starts with no rows; refurshView later passes datas and the photo path.
        adapter = new ShopAdapter(this, null);
        adapter.setListener(this);
        adapter.setDatas(datas,facePhotoPath);
        listView.setAdapter(adapter);
    }

    private void dealListData(List<Shopping> list) {
        // shoppingList is replaced even for a null or empty list, but datas and both caches then
        // keep their previous contents; refurshView switches to the empty view in that case.
        shoppingList = list;
        if (list != null && list.size() > 0) {
            datas = new ArrayList<>();
            cacheCustomer = new HashMap<>();
            cacheProduct = new HashMap<>();
            List<Shopping> os = null;
            for (Shopping item : list) {
                String customerId = item.getmCustomer().getCustomerId();
                // Example: items A1, B1, A2 give datas as header A, A1, header B, B1, A2, while
                // cacheProduct holds A to [A1, A2] and B to [B1].
                if (!cacheProduct.containsKey(customerId)) {
                    os = new ArrayList<>();
                    ShoppingCartCustomer mShoppingCartCustomer = new ShoppingCartCustomer();
                    mShoppingCartCustomer.setCustomerId(customerId);
                    mShoppingCartCustomer.setCustomerName(item.getmCustomer().getCustomerName());
                    cacheCustomer.put(customerId, mShoppingCartCustomer);
                    datas.add(mShoppingCartCustomer);
                    cacheProduct.put(customerId, os);
                } else {
                    os = cacheProduct.get(customerId);
                }
                os.add(item);
                datas.add(item);
            }

        }
    }

    /**
     * 处理全选
     */
    private void allCheck(boolean checked) {
        // Sets every header and item to the same state; totals are not recomputed here, since
        // selectedChanged runs only from onDataCheckedChanged.
        for (Object o : datas) {
            if (o instanceof ShoppingCartCustomer) {
                ((ShoppingCartCustomer) o).isChoosed = checked;
            } else {
                ((Shopping) o).getmProductDetail().selected = checked;
            }
        }
        checkall.setText(checked ? "取消全选" : "全选");
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新显示内容
     */
    private void refurshView() {
        // With no items the list, header, footer and select-all box are hidden and the empty view
        // with its go-shopping link is shown.
        if (shoppingList != null && shoppingList.size() > 0) {
            adapter.setDatas(datas,facePhotoPath);
            adapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.none_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_goShop).setOnClickListener(this);
            findViewById(R.id.main_listView).setVisibility(View.GONE);
            findViewById(R.id.footer).setVisibility(View.GONE);
            findViewById(R.id.head).setVisibility(View.GONE);
            findViewById(R.id.all_check).setVisibility(View.GONE);

        }
    }

    @Override
    public void onCompelete(String tag, Object result) {
        cancelProgress();

        if (tag.equals("GetList")) {
            // A null result leaves shoppingList null, so refurshView shows the empty cart.
            if (result == null) {
                refurshView();
            } else {
                JSONObject jsonObject = (JSONObject) result;
                List<Shopping> shoppings = Shopping.onParse(jsonObject);
                facePhotoPath = jsonObject.optString("FacePhotoPath");
                dealListData(shoppings);
                buy_none.setVisibility(View.VISIBLE);
                add_buy.setVisibility(View.VISIBLE);
                refurshView();
            }
        } else if (tag.equals("Update")) {
            // The new amount is applied locally only after the server replies; regrouping makes
            // new header objects, so shop checks reset while item flags on ProductDetail survive,
            // and totals stay as they were until the next selection change.
            optionShopping.setAmount(updateNum);
            dealListData(shoppingList);
            buy_none.setVisibility(View.VISIBLE);
            add_buy.setVisibility(View.VISIBLE);
            refurshView();
        } else if (tag.equals("Delete")) {
            // Keeps every item not in selectItems, matched through Shopping.equals via contains,
            // then empties the selection.
            List<Shopping> remaining = new ArrayList<>();
            if (shoppingList != null) {
                for (Shopping shopping : shoppingList) {
                    if (!selectItems.contains(shopping)) {
                        remaining.add(shopping);
                    }
                }
                selectItems.clear();
                dealListData(remaining);
                buy_none.setVisibility(View.VISIBLE);
                add_buy.setVisibility(View.VISIBLE);
                refurshView();
            }
        }
    }

    @Override
    public void onError(String tag, String errorCode, String message) {
        cancelProgress();
        showToastMessage(message);
    }

    @Override
    public void onStart(String tag) {

        if (tag.equals("Update")) {

        } else if (tag.equals("Delete")) {

        }
    }

    private void selectedChanged() {
        int count = 0;
        float money = 0;
        float deduction = 0, cashCredit = 0, soloCredit = 0;
        int p;
        // Local counter shadowing the field; it is copied to the field at the end so checkout sees
        // the final value.
        int cms = 0;
        hashMap.clear();
        selectItems.clear();
        // Prices are summed in integer cents, for example special "12.50" gives 1250, times a
        // quantity of 3 gives 3750, adding 37.50 to money.
        for (Shopping item : shoppingList) {
            ProductDetail detail = item.getmProductDetail();
            p = 0;
            if (detail != null && detail.selected) {
                selectItems.add(item);
                int num = item.getAmount();

                if (!hashMap.containsKey(item.getmCustomer().getCustomerId())) {
                    cms++;
                    hashMap.put(item.getmCustomer().getCustomerId(),
                            "");
                }
                // Sale type "1" items add value times quantity to the deduction and count toward
                // quantity, but p stays 0, so they add nothing to money or to the credits below.
                if ("1".equals(detail.getSaleTypes().getType())) {
                    String value = detail.getSaleTypes().getValue();
                    if (!StringUtil.isEmpty(value)) {
                        deduction += (Float.valueOf(value) * num);
                    }
                    count += num;

                } else {
                    String priceString = detail.getSpecial();
                    count += num;
                    try {
                        // If the price fails to parse, p stays 0 and the item adds nothing to
                        // money.
                        p = Math.round(Float.parseFloat(priceString) * 100);
                        p = p * num;
                    } catch (Exception e) {

                    }

                    money += p / 100F;
                }

                Customer mCsutomer = item.getmCustomer();
                if (mCsutomer != null) {
                    int cc = 0, sc = 0;
                    String ccString = mCsutomer.getReturnCredit();
                    String scString = mCsutomer.getSoloCreditPercent();
                    try {
                        // Rates are scaled by 10000, and a failed parse of the first leaves both
                        // at zero; for 3750 cents and ReturnCredit "0.05", cc is 500 and 3750 *
                        // 500 / 1000000 adds 1.875 to cashCredit.
                        cc = (int) (Float.parseFloat(ccString) * 10000);
                        sc = (int) (Float.parseFloat(scString) * 10000);
                    } catch (Exception e) {

                    }
                    cashCredit += p * cc / 1000000F;
                    soloCredit += sc * p / 1000000F;
                }
            }
        }
        this.cms = cms;
        nums = count;
        carNum.setText(count + " 件");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String pirce = decimalFormat.format(money);
        String TotalPrice = "总额:" + "<font color='#cd0000'><b>￥" + pirce
                + "</b></font>";
        DecimalFormat fnum = new DecimalFormat("##0.00");
        integral_deduction.setText(fnum.format(deduction));
        popTotalPrice.setText(Html.fromHtml(TotalPrice.toString()));
    }

    @Override
    public void onItemCheckedChanged(Object o, boolean checked) {
        if (o instanceof Shopping) {
            Shopping mShopBean = (Shopping) o;
            String customerId = mShopBean.getmCustomer().getCustomerId();
            boolean allcheck = checked;
            List<Shopping> os = cacheProduct.get(customerId);
            mShopBean.getmProductDetail().selected = checked;
            // allcheck starts equal to checked and turns false on the first sibling whose flag
            // differs, so it can only stay true when checked is true.
            for (int i = 0; i < os.size(); i++) {
                Shopping item = os.get(i);
                boolean selected = item.getmProductDetail().selected;
                if (selected != allcheck) {
                    allcheck = false;
                    break;
                }
            }

            if (allcheck) {
                // The recursive header call does the adapter refresh, so this branch returns.
                onItemCheckedChanged(cacheCustomer.get(customerId), allcheck);
                return;
            } else {
                cacheCustomer.get(customerId).isChoosed = false;
                checkall.setChecked(false);
                checkall.setText("全选");
            }

        } else {
            boolean allChecked = checked;
            ShoppingCartCustomer mShoppingCartCustomer = ((ShoppingCartCustomer) o);
            mShoppingCartCustomer.isChoosed = checked;
            // Select-all is applied only when checked is true and every shop header now matches;
            // allCheck refreshes the adapter itself.
            for (Iterator<String> it = cacheCustomer.keySet().iterator(); it.hasNext(); ) {
                ShoppingCartCustomer shopBean = cacheCustomer.get(it.next());
                if (shopBean.isChoosed != checked) {
                    allChecked = false;
                    break;
                }
            }

            if (allChecked) {
                allCheck(allChecked);
                return;
            } else {
                // Otherwise only this shop's items follow the header, and the global box is
                // cleared.
                String customerId = mShoppingCartCustomer.getCustomerId();
                List<Shopping> os = cacheProduct.get(customerId);
                for (int i = 0; i < os.size(); i++) {
                    Shopping item = os.get(i);
                    item.getmProductDetail().selected = checked;
                }
                checkall.setChecked(false);
                checkall.setText("全选");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProductClick(Shopping p) {
        ProductDetailActivity.lanuch(this, p.getmProduct().getPid());
    }

    @Override
    public void onDataCheckedChanged() {
        selectedChanged();
    }

    @Override
    public void onNumberClick(Shopping shopping) {
        showNumberDialog(shopping);
    }

    private void showNumberDialog(Shopping shopping) {
        List<String> numbers = new ArrayList<>();
        // Choices run from "1" to "1998".
        for (int i = 1; i < 1999; i++) {
            numbers.add("" + i);
        }
        optionShopping = shopping;
        // The dialog is built once with the choices in its arguments; later calls reuse it and
        // reset the list and the position for the tapped item's amount.
        if (numberDilaog == null) {
            numberDilaog = new ShoppingFramentDown();
            Bundle bundle = new Bundle();
            bundle.putSerializable("nums", (Serializable) numbers);
            numberDilaog.setCurrentItemIndex(numberDilaog.resetIndex(shopping.getAmount()));
            numberDilaog.setListener(this);
            numberDilaog.setArguments(bundle);
        } else {
            numberDilaog.setNubs(numbers);
            numberDilaog.setCurrentItem(numberDilaog.resetIndex(shopping.getAmount()));
        }
        numberDilaog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void ok(Object o, int num) {

        // Kept so the "Update" reply can set the amount on optionShopping; nothing is sent when no
        // row was chosen.
        updateNum = num;
        numberDilaog.dismiss();
        if (optionShopping != null) {
            mShoppingCartBean.update("Update", optionShopping.getId(), num + "");
        }
    }

    @Override
    public void cancel() {
        numberDilaog.dismiss();
    }

    @Override
    public void showError(String storageCount) {
    }
}
