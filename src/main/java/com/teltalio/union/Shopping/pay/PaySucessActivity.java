/*
 * Shows the success screen after an order payment: the amount paid and, when a phone number is
 * present, the recipient and delivery address. lanuch sends the same string under "data" and
 * "datas" together with a type. Type "0" puts this Activity into the newly created "Buy"
 * controller and the "shopping" controller; any other type puts it into "red" when that controller
 * exists. doBack undoes that registration. The detail button opens the order details, and the home
 * button returns to the home of the matching flow.
 */
package com.teltalio.union.Shopping.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.Shopping.OrderDetailsActivity;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySucessActivity extends BaseActivity {

    private static final String TAG = "PaySucessActivity";

    /**
     * type "0" selects the shopping flow and any other value the red flow; the same JSON goes
     * under both keys.
     */
    public static void lanuch(Context context , String data ,String type){
        Intent intent = new Intent(context , PaySucessActivity.class);
        intent.putExtra("data" , data);
        intent.putExtra("datas" , data);
        intent.putExtra("type" , type);
        context.startActivity(intent);
    }

    private JSONObject jsonObject = null;

    private TextView tvOrderInfo;
    private TextView tvOrderMoney;
    String  type ="";

    ImageView showPic;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_paysucess;
    }

    @Override
    protected void initView() {
        LogUtil.log(TAG , "initView---------");

        type = getIntent().getStringExtra("type");
        showPic = (ImageView)findViewById(R.id.showPic);
        showPic.setImageResource(R.drawable.red_ok_bj);
        if(type.equals("0")){
            ProcessController.createController("Buy").addCache(this);
            ProcessController.getController("shopping").addCache(this);
        }else{
            // The "red" controller is null-checked, so registration is skipped when none exists.
            if(ProcessController.getController("red")!=null){
                ProcessController.getController("red").addCache(this);
            }
        }
        setCenter("支付成功");
        tvOrderInfo = (TextView)findViewById(R.id.orderInfo);
        tvOrderMoney = (TextView)findViewById(R.id.orderMoney);

        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.orderDetail).setOnClickListener(this);


        String data = getIntent().getStringExtra("data");
        String datas = getIntent().getStringExtra("datas");
        try {
            jsonObject = new JSONObject(data);

            JSONObject jsonOrder = jsonObject.optJSONObject("OrderAddress");

            JSONObject jsonInfo = jsonObject.optJSONObject("OrderInfo");

            // Without an "OrderAddress" object these fields stay null.
            if(jsonOrder!=null){
                mConsigneeName = jsonOrder.optString("ConsigneeName");
                mConsigneeAddress = jsonOrder.optString("ConsigneeAddress");
                mConsigneePhone = jsonOrder.optString("ConsigneePhone");
                mConsigneeArea = jsonOrder.optString("ConsigneeArea");
                mConsigneeStreet = jsonOrder.optString("ConsigneeStreet");
            }

            if(jsonInfo != null){
                money = jsonInfo.optString("OrderPrice");
                orderId = jsonInfo.optString("OrderID");
            }
            // Area and street are joined with no separator, e.g. area "A" and street "B" give
            // "AB", and the street address follows them.
            String addr = "";
            if(!StringUtil.isEmpty(mConsigneeArea)){
                addr += mConsigneeArea;
            }
            if(!StringUtil.isEmpty(mConsigneeStreet)){
                addr += mConsigneeStreet;
            }

            String OrderInfo = "";
            // The recipient text is built only when a phone number is present; otherwise the info
            // line is blank.
            if(!StringUtil.isEmpty(mConsigneePhone)){
                String mConsigneeAddress1 = addr+mConsigneeAddress;
                OrderInfo = "收件人: "+mConsigneeName+"" +
                        "    电话: "+mConsigneePhone+"" +
                        "\n收货地址: "+mConsigneeAddress1+"";
            }

            // money is null only when "OrderInfo" was absent; then the same JSON is read again as
            // a flat object with OrderPrice and OrderID at top level.
            if(money == null){
                jsonInfo = new JSONObject(datas);
                if(jsonInfo != null){
                    money = jsonInfo.optString("OrderPrice");
                    orderId = jsonInfo.optString("OrderID");
                }
            }

            tvOrderMoney.setText("实付款: "+money+" 元");
            tvOrderInfo.setText(OrderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void doBack() {
        // The shopping flow clears the whole "Buy" controller, while the red flow removes only
        // this Activity from "red".
        if(type.equals("0")){
            ProcessController.clearController("Buy");
        }else if(ProcessController.getController("red")!=null){
            ProcessController.getController("red").removeCache(this);
        }

        super.doBack();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.orderDetail){
            // Passes the type and the parsed orderId to the details screen, then closes this one
            // through doBack.
            OrderDetailsActivity.onpuseOrderDetailsActivity(PaySucessActivity.this,type,orderId);
            doBack();
        }else if(id == R.id.home){
            // doBack runs first so this screen's own registration is undone before the flow's
            // controller is cleared to home.
            if(type.equals("0")){
                doBack();
                ProcessController.clearControllerHome("shopping");
            }else{
                doBack();
                ProcessController.clearControllerHome("red");
            }
        }else{
            // Other views fall through to BaseActivity's handler.
            super.onClick(view);
        }
    }

    /**
     * Filled in initView; orderId is later read by the order-detail click.
     */
    private String mConsigneeName;
    private String mConsigneeAddress;
    private String mConsigneePhone;
    private String mConsigneeArea;
    private String mConsigneeStreet;
    private String money;
    private String orderId;

}
