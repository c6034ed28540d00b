/*
 * Runs the checkout screen for buying a product on a red-stripe plan: it shows the product, lets
 * the user pick one plan from a grid of day-length options and pick a delivery address, then
 * places the order and takes payment. It is started through the static launcher with a Product and
 * ProductDetail. initView fires two asynchronous requests (the plan list and the address list),
 * and every network result comes back through the BeanListener callbacks onStart, onCompelete and
 * onError, keyed by an action string. Placing an order sets buyed and opens the password dialog.
 * The dialog's ok, its pay-type choice and the onActivityResult results then drive the PayOrder or
 * CancelPay requests that end on the payment-success screen.
 */
package com.teltalio.union.redstripe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.redstripe.Productredlist;
import com.teltalio.bean.union.AddressBean;
import com.teltalio.bean.union.PayBean;
import com.teltalio.mode.redstripe.Productred;
import com.teltalio.model.mall.Address;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.union.AgreementActivity;
import com.teltalio.union.Shopping.pay.PaySucessActivity;
import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.address.NewAddress;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.application.WXController;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.view.MallCancelDialog;
import com.teltalio.union.view.MallInputPasswordDialog;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener both for the password dialog (ok, cancel, payTypeClick) and for every
 * bean request; the shared fields index, address, orderId, payMoney, payType and buyed carry state
 * between those callbacks.
 */
public class RedStripeShoppingProgramsActivity extends BaseFragmentActivity implements MallInputPasswordDialog.InputPayPasswdListener, BeanListener {
    String TAG = "";
    TextView title, list, price;
    ImageView ico;
    /**
     * Position of the chosen plan in arrayList; it stays 0 until the user taps a plan, which
     * matches the first plan being pre-selected when the list loads.
     */
    int index;
    Address address;
    TextView address_name, address_phone, address_tv, address_tv_new;
    TextView tv_explanation;
    Button bt_ok;
    RadioButton radioButton;
    TextView agreement_tv;
    TextView subscription_amount, amounts_payable;
    Productredlist productredlist;
    ArrayList<Productred> arrayList = new ArrayList<Productred>();
    LinearLayout add_lout, lout_day_money;
    private int numColumns;
    RelativeLayout layout_header;
    private MallInputPasswordDialog dialog;
    ImageView address_select;
    private final int REQUEST_FASTPAY = 0;
    private final int REQUEST_WEIXIN = 1;
    private final int REQUEST_ADD_ADDRESS = 2;
    private final int REQUEST_EDIT_ADDRESS = 3;
    private final int REQUEST_SELECTPAYTYPE = 4;
    Product product;
    ProductDetail ProductDetail;
    private RelativeLayout titles;
    private String payMoney;
    private String orderId;
    private String orderInfo;
    /**
     * Becomes true once an order exists; from then on the back key and the cancel dialog steer
     * toward finishing payment instead of simply leaving.
     */
    private boolean buyed;
    private MallCancelDialog mMallCancelDialog;
    /**
     * Starts as account balance and is reset to it whenever a payment attempt is cancelled; only
     * balance payments need the PIN path in ok().
     */
    private int payType = MallDefine.PayType.AccountBalance;
    AddressBean mAddressBean;
    private ArrayList<Address> arrayListAddress;
    public static String appid = "";

    /**
     * The launcher puts both objects as extras under the keys that initView reads back with
     * getSerializableExtra, so those keys must stay in step.
     */
    public static void onRedStripeShoppingProgramsActivity(Context context, Product product, ProductDetail ProductDetail) {
        Intent intent = new Intent(context, RedStripeShoppingProgramsActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("ProductDetail", ProductDetail);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_stripe_shopping_programs;
    }

    /**
     * The three address parts are joined with no separator into one line of text.
     */
    private void setAddressView(Address address) {
        address_name.setText(address.getContactName());
        address_phone.setText(address.getContactPhone());
        address_tv.setText(address.getArea() + address.getStreet() + address.getAddress());

    }

    protected void initView() {
        ((TextView) findViewById(R.id.header_center)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.header_center)).setText("购物方案");
        ((ImageView) findViewById(R.id.header_left)).setImageResource(R.drawable.icon_arrow_white_right);
        // Registers this screen in the controller cache named "red", so other screens using that
        // name can reach it.
        ProcessController.getController("red").addCache(this);
        product = (Product) getIntent().getSerializableExtra("product");
        ProductDetail = (ProductDetail) getIntent().getSerializableExtra("ProductDetail");
        // Works out how many plan buttons fit per grid row with integer division. For example, a
        // 1080 px screen where dip2px gives 90 for 30 dp and 45 for 15 dp yields (1080 - 180) /
        // (45 + 140) = 900 / 185 = 4 columns.
        numColumns = (UnionApplication.SCREEN_WIDTH - UnionApplication.dip2px(this, 30) * 2)/ (UnionApplication.dip2px(this, 15) + 140);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        add_lout = (LinearLayout) findViewById(R.id.add_lout);
        add_lout.setOnClickListener(this);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        layout_header.setBackgroundResource(R.color.red);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        ico = (ImageView) findViewById(R.id.ico);
        ImageUtils.getInstace(this).display(ico, product.getFacePhoto(), R.drawable.shopping_default_img, R.drawable.shopping_default_img);
        title = (TextView) findViewById(R.id.title);
        title.setText(product.getpName());
        address_tv_new = (TextView) findViewById(R.id.address_tv_new);
        address_tv_new.setOnClickListener(this);
        list = (TextView) findViewById(R.id.list);
        list.setText("原价：" + product.getPrice());
        price = (TextView) findViewById(R.id.price);
        address_name = (TextView) findViewById(R.id.address_name);
        address_phone = (TextView) findViewById(R.id.address_phone);
        address_tv = (TextView) findViewById(R.id.address_tv);
        tv_explanation = (TextView) findViewById(R.id.tv_explanation);
        lout_day_money = (LinearLayout) findViewById(R.id.lout_day_money);
        subscription_amount = (TextView) findViewById(R.id.subscription_amount);
        amounts_payable = (TextView) findViewById(R.id.amounts_payable);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        address_select = (ImageView) findViewById(R.id.address_select);
        address_select.setOnClickListener(this);
        // The agreement text is added as a clickable span so that tapping it opens the agreement
        // page with the URL from the business-area settings.
        SpannableString ss = new SpannableString("红条购物方案协议。");// 定义需要显示的内容
        ClickableSpan clickableSpan = new ClickableSpan() {
            //这里是对超链接相关属性的设置
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }

            //这里是监听超链接的动作
            public void onClick(View widget) {
                AgreementActivity.onpuseAgreementActivity(RedStripeShoppingProgramsActivity.this, "红条协议", UnionApplication.getBusinessAreaSetting().getRedGoProdocol());
            }
        };
        // The span ends at length - 1, so it covers the agreement name but leaves the final full
        // stop as plain text that cannot be tapped.
        ss.setSpan(clickableSpan, 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体点击事件
        agreement_tv.append("同意  ");
        agreement_tv.append(ss);
        // LinkMovementMethod is what passes taps to the ClickableSpan; without it, onClick would
        // never fire.
        agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Two requests start here; their results arrive later in onCompelete under the actions
        // "GetProductRedList" and "Address". The plan grid is built only after the first one
        // returns.
        productredlist = new Productredlist(this, this, UnionApplication.getUserAccount(), UnionApplication.mallUrl);
        productredlist.getProductredlist("GetProductRedList", product.getPid());
        String AccountId = UnionApplication.getBusinessAreaAccountID();
        mAddressBean = new AddressBean(this, this, AccountId, UnionApplication.mallUrl);
        mAddressBean.getList("Address");
        // The address fields are blanked until the address list arrives and fills them.
        address_name.setText("");
        address_phone.setText("");
        address_tv.setText("");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the address row and its arrow open the address picker with the current address, for
        // a REQUEST_EDIT_ADDRESS result. The new-address link instead opens the add form for
        // REQUEST_ADD_ADDRESS.
        switch (v.getId()) {
            case R.id.address_select:
            case R.id.add_lout:
                Intent intent = new Intent(this, RedStripeAddressActivity.class);
                intent.putExtra("address",address);
                startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                break;
            case R.id.address_tv_new:
                NewAddress.onpuseNewAddress(this, REQUEST_ADD_ADDRESS);
                break;
            case R.id.bt_ok:
                // An order is placed only when the agreement radio button is checked; otherwise
                // the user is asked to read the agreement.
                if (radioButton.isChecked()) {
                    makeOrder();
                } else {
                    showToastMessage("请查看购物协议！");
                }
                break;
        }

    }


    private PayBean mPayBean;

    /**
     * Builds a fresh PayBean on each call and replaces the previous one; every request reports
     * back to this activity as its BeanListener.
     */
    private PayBean getPayBean() {
            mPayBean = new PayBean(this, this, UnionApplication.getBusinessAreaAccountID(), UnionApplication.mallUrl);

        return mPayBean;
    }

    /**
     * Records the new order so that later pay, cancel and back-key handling can use orderId and
     * payMoney, then asks for the payment password.
     */
    private void makeOrderSucess(String orderId, String payMoney) {
        setStep(2);
        buyed = true;
        this.orderId = orderId;
        this.payMoney = payMoney;
        showInputPwdDialog(this,orderId,payMoney);
    }



    /**
     * The first call creates the dialog and passes the account, order id and amount as arguments.
     * Later calls reuse the same dialog and refresh those values through setContent.
     */
    private void showInputPwdDialog(Context context, String orderId, String payMoney) {
        if (dialog == null) {
            dialog = new MallInputPasswordDialog();
            Bundle bundle = new Bundle();
            bundle.putString("userAccount", UnionApplication.getUserAccount());
            bundle.putString("orderId", orderId);
            bundle.putString("payMoney", payMoney);
            dialog.setArguments(bundle);
            dialog.setListener(this);
        }else{
            dialog.setContent(UnionApplication.getUserAccount(), orderId, payMoney);
        }
        dialog.show(getSupportFragmentManager(),"dialog");
    }

    /**
     * Replaces titles with a newly built strip sized to the screen width and the header height.
     * The branch below runs only when step is at most that strip's child count; it disables the
     * step view and its children and stretches child 0 to the step view's right edge, or moves to
     * the next step when that view is not a ViewGroup.
     */
    private void setStep(int step) {
        float steph = getResources().getDimension(R.dimen.header);
        int w = UnionApplication.SCREEN_WIDTH / 10;
        RelativeLayout strip = new RelativeLayout(this);
        strip.setBackgroundColor(Color.rgb(252, 252, 252));
        strip.setLayoutParams(new RelativeLayout.LayoutParams(UnionApplication.SCREEN_WIDTH, (int) steph));
        titles = strip;
        if (step <= titles.getChildCount()) {
            View progres = titles.getChildAt(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progres.getLayoutParams();
            View stepView = titles.getChildAt(step + 1);

            stepView.setEnabled(false);
            if (stepView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) stepView).getChildCount(); i++) {
                    View child = ((ViewGroup) stepView).getChildAt(i);
                    child.setEnabled(false);
                }

                params.width = stepView.getRight();

                progres.setLayoutParams(params);
            } else {
                setStep(step + 1);
            }
        }
    }


    @Override
    public void payTypeClick(String orderId, String payMoney) {
        SelectPayTypeActivity.lanuch(this, orderId, payMoney, REQUEST_SELECTPAYTYPE, payType, "");

    }

    @Override
    public void ok(String pin) {
        // The PIN is first checked by StringUtil.isPayPasswd. A PIN that passes is encrypted with
        // the business-area account id before being sent, and if encryption throws, nothing is
        // sent.
        if (!StringUtil.isPayPasswd(pin)) {
            showToastMessage("请输入正确的支付密码");
        } else {
            String encrptedPin = "";
            try {
                encrptedPin = UnionApi.onEncrptPayPassword(this, pin, UnionApplication.getBusinessAreaAccountID());
            } catch (Exception e) {
                e.printStackTrace();
                showToastMessage("支付密码加密失败");
                return;
            }
            // Sends the stored orderId and payMoney with the current payType; the reply arrives in
            // onCompelete as "PayOrder".
            getPayBean().payOrder("PayOrder", orderId, payType + "", "", encrptedPin, payMoney);
        }
    }

    @Override
    public void cancel() {
        isGiveUp();
    }

    /**
     * Closing the password dialog and showing the cancel dialog lets the user confirm whether to
     * abandon the payment.
     */
    private void isGiveUp() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
        showMallCancelDialog(this);
    }

    /**
     * Confirming leaves through doBack. Declining goes back to the password dialog if an order
     * already exists; otherwise it only closes this dialog.
     */
    private MallCancelDialog.MallCancelDialogListener mMallCancelDialogListener = new MallCancelDialog.MallCancelDialogListener() {
        @Override
        public void ok() {
            doBack();
        }

        @Override
        public void cancel() {
            if (buyed) {
                continueDeal();
            } else {
                mMallCancelDialog.dismiss();
            }
        }
    };

    /**
     * The dialog is created once and then reused; the visibility check stops it from being shown
     * twice.
     */
    private void showMallCancelDialog(Context context) {
        if (mMallCancelDialog == null) {
            mMallCancelDialog = new MallCancelDialog();
            mMallCancelDialog.setListener(mMallCancelDialogListener);
        }
        if (!mMallCancelDialog.isVisible()) {
            mMallCancelDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    private void makeOrder() {
        // The quantity is fixed at 1, and the plan comes from the currently selected index. This
        // needs an address; without one the user is asked to choose one first.
        if (address == null) {
            showToastMessage("请选择收货地址");
            return;
        }
        // The plan id comes from arrayList.get(index), so this relies on the plan list having
        // loaded with at least index + 1 entries.
        getPayBean().makeOrderByProduct("MakeOrder", ProductDetail.getDetailPid(),  "1", "", "", "0", address.getId(), false, "0", arrayList.get(index).getPlanID(), "");
    }

    /**
     * Used when the user backs out of the cancel dialog; it returns to entering the password for
     * the existing order.
     */
    private void continueDeal() {
        if (mMallCancelDialog != null && mMallCancelDialog.isVisible()) {
            mMallCancelDialog.dismiss();
        }
        showInputPwdDialog();

    }

    /**
     * Unlike the overload with arguments, this one keeps whatever order details the existing
     * dialog already holds. When no dialog exists, it creates one with no arguments.
     */
    private void showInputPwdDialog() {
        getFragmentManager().beginTransaction();
        if (dialog == null) {
            dialog = new MallInputPasswordDialog();
            dialog.setListener(this);
        }
        if (!dialog.isVisible()) {
            dialog.show(getSupportFragmentManager(),"dialog");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean r = true;
        // Only non-UP back-key events are taken over here, and the matching UP still reaches
        // super. If the cancel dialog is open, back resumes payment. If an order exists, back asks
        // whether to give up. Otherwise back behaves normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (mMallCancelDialog != null && mMallCancelDialog.isVisible()) {
                continueDeal();
            } else if (buyed) {
                isGiveUp();
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return r;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FASTPAY: {
                String code = "9000";
                String message = "用户取消充值";
                // The code starts at the preset "9000" and is overwritten by errCode and then
                // errorCode when either extra is present. On RESULT_OK, only a final code of "0"
                // counts as paid; any other code cancels the payment.
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (data != null) {
                            if (data.hasExtra("errCode")) {
                                code = data.getStringExtra("errCode");
                            }
                            if (data.hasExtra("errDesc")) {
                                data.getStringExtra("errDesc");
                            }
                            if (data.hasExtra("errorMessage")) {
                                data.getStringExtra("errorMessage");
                            }
                            if (data.hasExtra("errorCode")) {
                                code = data.getStringExtra("errorCode");
                            }
                            if ("0".equals(code)) {
                                PaySucessActivity.lanuch(this, orderInfo, "0");
                            } else {
                                cancelPayOrder();
                            }
                        }
                    }
                     break;
                    // On RESULT_CANCELED, the failure text is assembled from the code and message,
                    // and the order's payment is then cancelled.
                    case Activity.RESULT_CANCELED: {
                        if (data != null) {
                            if (data.hasExtra("errCode")) {
                                code = data.getStringExtra("errCode");
                            }
                            if (data.hasExtra("errDesc")) {
                                message = data.getStringExtra("errDesc");
                            }
                            if (data.hasExtra("errorMessage")) {
                                message = data.getStringExtra("errorMessage");
                            }
                            if (data.hasExtra("errorCode")) {
                                code = data.getStringExtra("errorCode");
                            }
                        }
                        String stopInfo = "充值失败!";
                        if (!StringUtil.isEmpty(code)) {
                            stopInfo += "\n错误码:" + code;
                        }
                        if (!StringUtil.isEmpty(message)) {
                            stopInfo += "\n错误原因:" + message;
                        }
                        cancelPayOrder();
                    }
                     break;
                }
            }
            break;
            case REQUEST_ADD_ADDRESS://添加地址
                // A newly added address becomes the current one, and the address row replaces the
                // add link, which was shown when the list was empty.
                if (resultCode == RESULT_OK) {
                    address = (Address)data.getSerializableExtra("address");
                    add_lout.setVisibility(View.VISIBLE);
                    address_tv_new.setVisibility(View.GONE);
                    setAddressView(address);
                }
                break;
            case REQUEST_EDIT_ADDRESS://选择地址
                if (resultCode == RESULT_OK) {
                    address = (Address)data.getSerializableExtra("address");
                    setAddressView(address);
                }
                break;
            case REQUEST_SELECTPAYTYPE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The returned type is mapped to a label shown in the password dialog, and
                        // then selectedPayType decides whether to pay at once.
                        if (data != null) {
                            payType = data.getIntExtra("payType", MallDefine.PayType.AccountBalance);
                            String payTypeStr = "账户余额付款";
                            if (MallDefine.PayType.AccountBalance == payType) {
                                payTypeStr = "账户余额付款";
                            } else if (MallDefine.PayType.WeiXingApp == payType) {
                                payTypeStr = "微信支付";
                            } else if (MallDefine.PayType.FastPayment == payType){
                                payTypeStr = "快捷支付";
                            }
                            dialog.setPayType_tv(payTypeStr);
                            selectedPayType();
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Only non-balance types pay immediately, with an empty encrypted password. Account balance
     * waits for the PIN entered in ok().
     */
    private void selectedPayType() {
        if (payType != MallDefine.PayType.AccountBalance) {
            getPayBean().payOrder("PayOrder", orderId, payType + "", "", "", payMoney);
        }
    }

    /**
     * Holds the one radio button of a plan row.
     */
    class HodleView {
        RadioButton btn_1;
    }

    //微信支付结果回调
    private WXController.WXPayHandlerListener mWxPayHandlerListener = new WXController.WXPayHandlerListener() {

        @Override
        public void onError(int code, String message) {
            cancelPayOrder();
        }

        @Override
        public void onCompelete() {
            PaySucessActivity.lanuch(RedStripeShoppingProgramsActivity.this, orderInfo, "0");
        }

        @Override
        public void onCancel() {
            cancelPayOrder();
        }

    };

    /**
     * Backs the plan grid with arrayList. A new row is inflated for every position, and its
     * checked state comes from the item's selected flag rather than from the button.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View r_layoutView;
            r_layoutView = LayoutInflater.from(RedStripeShoppingProgramsActivity.this).inflate(R.layout.redstripe_radbt, null);
            HodleView r_HodleView = new HodleView();
            r_HodleView.btn_1 = (RadioButton) r_layoutView.findViewById(R.id.btn_1);
            r_HodleView.btn_1.setOnClickListener(clickListener);
            // The position is stored as the tag so that clickListener can find which plan was
            // tapped.
            r_HodleView.btn_1.setTag(position);
            r_HodleView.btn_1.setText(arrayList.get(position).getDay() + " 天");
            if (arrayList.get(position).isSelected()) {
                r_HodleView.btn_1.setChecked(true);
            } else {
                r_HodleView.btn_1.setChecked(false);
            }

            return r_layoutView;
        }
    }

    /**
     * Clears every plan's selected flag and then sets the tapped one, so exactly one plan is
     * marked. It updates both amount fields and the explanation from that plan, and
     * notifyDataSetChanged redraws the rows so only its button shows as checked.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            index = (Integer) v.getTag();
            for (int i = 0; i < arrayList.size(); i++) {
                Productred productred = arrayList.get(i);
                if (arrayList.get(i).isSelected()) {

                }
                productred.setSelected(false);
            }
            arrayList.get(index).setSelected(true);
            subscription_amount.setText(arrayList.get(index).getMoney() + "元");
            amounts_payable.setText(arrayList.get(index).getMoney() + "元");
            tv_explanation.setText("红条商品折后价为" + product.getPrice() + "元，认购盛金所金额为" + arrayList.get(index).getMoney() + "元，返还期限为" + arrayList.get(index).getDay() + "天");
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Called once the plan list has loaded. The grid is added to lout_day_money with the column
     * count worked out in initView and spacing in dp.
     */
    private void addRad() {
        MyGridView myGridView = new MyGridView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myGridView.setHorizontalSpacing(UnionApplication.dip2px(this, 15));
        myGridView.setNumColumns(numColumns);
        myGridView.setVerticalSpacing(UnionApplication.dip2px(this, 3));
        myGridView.setLayoutParams(lp);
        adapter = new MyAdapter();
        myGridView.setAdapter(adapter);
        lout_day_money.addView(myGridView);
    }

    MyAdapter adapter;

    /**
     * A grid that measures its full content height, for use inside a scrolling layout.
     */
    class MyGridView extends GridView {

        public MyGridView(Context context) {
            super(context);
        }

        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //重新计算高度的测量模式
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    @Override
    public void onCompelete(String action, Object result) {
        // Each result first hides the progress dialog that onStart showed, then branches on the
        // action name.
        stopProgressDialog();
        if ("GetProductRedList".equals(action)) {

            // A missing plan list or one that cannot be parsed closes the screen. Otherwise the
            // first plan is pre-selected and shown before the grid is built, which matches index
            // starting at 0.
            if (result == null) {
                showToastMessage("该商品没有购物方案");
                finish();
            } else {
                arrayList = (ArrayList<Productred>) Productred.getList((JSONArray) result);
                if (arrayList == null) {
                    showToastMessage("红条产品错误");   //  产品错误
                    finish();
                } else {
                    arrayList.get(0).setSelected(true);
                    subscription_amount.setText(arrayList.get(0).getMoney() + "元");
                    amounts_payable.setText(arrayList.get(0).getMoney() + "元");
                    tv_explanation.setText("红条商品折后价为0元，认购红条购物金额为" + arrayList.get(0).getMoney() + "元，返还期限为" + arrayList.get(0).getDay() + "天");
                    addRad();

                }
            }
        } else if ("Address".equals(action)) {
            // An empty or missing list shows the add-address link and hides the row, leaving
            // address null so makeOrder will refuse. Otherwise the first default address is used,
            // or the first entry if none is marked default.
            arrayListAddress = (ArrayList<Address>) Address.onParse((JSONArray) result);
            if (arrayListAddress == null || arrayListAddress.size() <= 0) {
                arrayListAddress = new ArrayList<Address>();
                address_tv_new.setVisibility(View.VISIBLE);
                add_lout.setVisibility(View.GONE);
                LogUtil.log(TAG, "数据地址为空");
            } else {
                boolean isDefault = false;
                for (int i = 0; i < arrayListAddress.size(); i++) {
                    if (arrayListAddress.get(i).isDefault()) {
                        address = arrayListAddress.get(i);
                        isDefault = true;
                        break;
                    }
                }
                if (!isDefault) {
                    setAddressView(arrayListAddress.get(0));
                    address = arrayListAddress.get(0);
                }else{
                    setAddressView(address);

                }


            }
        }else if ("MakeOrder".equals(action)) {
            JSONObject json = (JSONObject) result;
            String orderId = json.optString("OrderID");
            String payMoney = json.optString("PayMoney");
            // A total of zero or less needs no payment. For example, PayMoney "0.00" gives 0, so a
            // small JSON object with OrderPrice and OrderID is built and the success screen opens
            // directly; any positive total goes on to the password step.
            Float total = Float.valueOf(payMoney);
            if (total <= 0) {
                String resultJson = "{\"OrderPrice\":\"" + payMoney + "\", \"OrderID\":\"" + orderId + "\"}";
                JSONObject orderJson = null;
                try {
                    orderJson = new JSONObject(resultJson);
                    orderInfo = orderJson.toString();
                    PaySucessActivity.lanuch(this, orderInfo, "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                makeOrderSucess(orderId, payMoney);
            }
        } else if ("PayOrder".equals(action)) {
            // The raw result becomes orderInfo for the success screen; only account-balance
            // payments jump there from this point.
            orderInfo = result.toString();
            //账户余额直接跳转到支付成功页面
            if (payType == MallDefine.PayType.AccountBalance) {
                PaySucessActivity.lanuch(this, orderInfo, "0");
            } else if (payType == MallDefine.PayType.FastPayment) {

            } else if (payType == MallDefine.PayType.WeiXingApp) {

            }
        } else if ("CancelPay".equals(action)) {
            // A cancelled payment reopens the password dialog for the same order, with payType
            // already reset to account balance.
            showToastMessage("请选择别的支付方式支付");
            showInputPwdDialog();
        }
    }

    @Override
    public void onError(String action, String code, String message) {

        stopProgressDialog();
        showToastMessage(message);
    }

    @Override
    public void onStart(String action) {
        // Order, payment and cancel requests show their own progress text; the plan-list and
        // address requests show the default one.
        if (action.equals("MakeOrder")) {
            startProgressDialog("正在提交订单...");
        } else if (action.equals("PayOrder")) {
            startProgressDialog("正在提交支付信息");
        } else if ("CancelPay".equals(action)) {
            startProgressDialog("当前选择的支付方式失败,正在更新订单的支付状态");
        } else {
            startProgressDialog();

        }
    }

    /**
     * 取消订单的支付
     */
    private void cancelPayOrder() {
        // payType goes back to account balance before the cancel request, so the next attempt
        // starts from the PIN path unless the user picks another type.
        payType = MallDefine.PayType.AccountBalance;
        getPayBean().cacnePayOrder("CancelPay", orderId);
    }
}
