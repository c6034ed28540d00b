package com.teltalio.union.address;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.testutil.Wait;
import com.teltalio.union.address.promotion.PromotionProfitActivity;
import com.teltalio.union.address.transfer.MemberTransferActivity;
import com.teltalio.union.address.transfer.TransferSuccess;
import com.teltalio.union.address.transfer.VerificationPhone;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.OrderLogActivity;
import com.teltalio.union.view.MallInputPWDailogBottome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Mall and self-run addresses, member transfers and the referral reports, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressTransferJobsTest {

	@Before
	public void signIn() throws Exception {
		OrdersTestSupport.signedIn();
	}

	@Test
	public void mallAddressIsAddedAndListed() throws Exception {
		NewAddress add = start(NewAddress.class, new Intent());
		type(add, R.id.addressName, "公司");
		type(add, R.id.Name, "测试会员");
		type(add, R.id.Phone, "13800000000");
		type(add, R.id.postcode, "200001");
		type(add, R.id.area, "上海市黄浦区");
		type(add, R.id.street, "南京东路街道");
		type(add, R.id.goodsAddress, "示范大厦8层");
		click(add, "确认");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// The form must end with RESULT_OK. The list then shows the new address beside the seeded
		// one.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		AddressActivity list = start(AddressActivity.class, new Intent());
		waitForText(list, "示范大厦8层");
		waitForText(list, "东华门街道示范路1号");
	}

	@Test
	public void mallAddressIsEditedAndDeleted() throws Exception {
		OrdersHandler.addTestData("mallAddresses", new JSONObject("{ReceiveGoodsID:'RA9',AccountID:'A1',ReceiveGoodsName:'收件人乙',"
				+ "ReceiGoodsPhone:'13900000008',ReceiGoodsArea:'上海市黄浦区',ReceiveGoodsStreet:'南京东路街道',ReceiGoodsAddress:'外滩2号',"
				+ "ReceiveGoodsPostCode:'200001',ReceiveGoodsNickName:'公司',IsDefault:'0'}"));
		TabHost tabs = start(Address_CountActivity.class, new Intent()).getTabHost();
		// Each later list is started from this same intent, so it reads the server's state after
		// the change.
		Intent tab0 = shadowOf(shadowOf(tabs).getSpecByTag("record")).getContentAsIntent();
		AddressActivity list = start(AddressActivity.class, tab0);
		waitForText(list, "上海市黄浦区南京东路街道外滩2号");
		// Row 2 is the added RA9, after the default address.
		AddressEditActivity edit = editRow(list, 2);
		type(edit, R.id.goodsAddress1, "外滩3号");
		// 编辑 saves the edit; 删除 below removes the address.
		click(edit, "编辑");
		finished(edit);
		waitForText(list = start(AddressActivity.class, tab0), "上海市黄浦区南京东路街道外滩3号");
		click(edit = editRow(list, 2), "删除");
		finished(edit);
		list = start(AddressActivity.class, tab0);
		waitForText(list, "东华门街道示范路1号");
		assertFalse(Wait.texts(list).contains("外滩3号"));
	}

	/** Taps the list row and opens the edit screen it starts. */
	private static AddressEditActivity editRow(AddressActivity list, int row) {
		((ListView) list.findViewById(R.id.allNotesListList)).performItemClick(null, row, row);
		return start(AddressEditActivity.class, next(list));
	}

	private static void finished(final Activity a) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void selfRunAddressIsAddedWithTheRegionPickers() throws Exception {
		ActivityController<NewAddressInfoActivity> form = Robolectric.buildActivity(NewAddressInfoActivity.class,
				new Intent().putExtra("addressId", "-1")).setup();
		NewAddressInfoActivity a = form.get();
		type(a, R.id.address_username, "收件人乙");
		type(a, R.id.address_phone, "13900000008");
		type(a, R.id.address_detail, "外滩1号");
		a.findViewById(R.id.address_region).performClick();
		// province -> city -> county, each picker started as the previous one starts it
		Activity picker = start(NewAddressInfo_addressActivity.class, next(a));
		pick(picker, "上海市");
		picker = start(NewAddressInfo_address_infoActivity.class, next(picker));
		pick(picker, "上海市");
		picker = start(NewAddressInfo_address_info_infoActivity.class, next(picker));
		pick(picker, "黄浦区");
		// The region text is checked only after a pause and resume of the form.
		form.pause().resume();
		assertEquals("上海市 上海市 黄浦区", ((TextView) a.findViewById(R.id.address_region)).getText().toString());
		click(a, "保存");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		NewAddressActivity list = start(NewAddressActivity.class, new Intent());
		// The list joins the region parts without the spaces the form shows.
		waitForText(list, "上海市上海市黄浦区外滩1号");
	}

	@Test
	public void transferMovesTheBalanceAndAWrongPasswordIsRefused() throws Exception {
		// The payee starts with a zero balance, so its transferable amount afterwards is exactly
		// the 30 sent.
		addMember("M2", "A2", "13900000009", "收款会员");
		VerificationPhone verify = start(VerificationPhone.class, new Intent());
		type(verify, R.id.mobilePhone, "13900000009");
		click(verify, "下一步");
		Intent in = next(verify);
		assertEquals(MemberTransferActivity.class.getName(), started(in));
		MemberTransferActivity transfer = start(MemberTransferActivity.class, in);
		waitForText(transfer, "可转账金额 ¥ 100.0");
		type(transfer, R.id.transfer_money, "30");
		click(transfer, "确认转账");
		// A wrong password first. The error dialog must appear, and the next attempt goes through
		// 重试.
		password(transfer, "654321");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = ShadowDialog.getLatestDialog();
				return d != null && AccountsSupport.byText(d.getWindow().getDecorView(), "支付密码错误") != null;
			}
		});
		password(transfer, AccountsSupport.PWD);
		Intent done = next(transfer);
		assertEquals(TransferSuccess.class.getName(), started(done));
		// 100.0 - 30.0 = 70.0.
		waitForText(start(TransferSuccess.class, done), "当前余额 ¥70.0");
		assertEquals(30.0, AccountsSupport.post("/JoinCustomer.ashx", "action", "GetTransferInfo", "AccountID", "A2")
				.getJSONObject("data").getDouble("AbleMoney"), 0.001);
		// It stands in the payer's monthly bill and in the payee's income flows.
		waitForText(start(OrderLogActivity.class, new Intent()), "-30.00");
		JSONObject flows = AccountsSupport.post("/JoinCustomer.ashx", "action", "getOrderFlowList", "AccountID", "A2",
				"flowType", "1", "count", "10", "page", "1").getJSONObject("data");
		assertEquals("收到转账", flows.getJSONArray("list").getJSONObject(0).optString("flowName"));
	}

	@Test
	public void referralReportShowsThisMonthsProfit() throws Exception {
		// Dated now, so the profit falls in the current month's report. 6.50 shows as ¥6.5.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		OrdersHandler.addTestData("creditProfits", new JSONObject().put("MemberID", "M1").put("transTime", now)
				.put("backProfitAmount", "6.50").put("transUserMobilePhone", "13900000001"));
		waitForText(start(PromotionProfitActivity.class, new Intent()), "¥6.5");
	}

	private static void addMember(String memberId, String accountId, String phone, String name) throws Exception {
		OrdersHandler.addTestData("members", new JSONObject().put("MemberID", memberId).put("UserAccount", phone).put("MobilePhone", phone)
				.put("Name", name).put("PayPasswd", "").put("Passwd", ""));
		OrdersHandler.addTestData("memberAreas", new JSONObject().put("MemberID", memberId).put("BusinessAreaID", "1").put("AccountID", accountId)
				.put("Credit", "0.00").put("SoloCredit", "0.00"));
	}

	private static void password(MemberTransferActivity screen, String pwd) {
		Wait.idle();
		MallInputPWDailogBottome dialog = (MallInputPWDailogBottome) screen.getSupportFragmentManager().findFragmentByTag("");
		// After a refused password the input fragment is gone, so 重试 on the error dialog opens it
		// again.
		if (dialog == null || !dialog.isAdded()) {
			AccountsSupport.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
			Wait.idle();
			dialog = (MallInputPWDailogBottome) screen.getSupportFragmentManager().findFragmentByTag("");
		}
		dialog.onFinish(pwd);
		Wait.idle();
	}

	/** Waits for the picker's row and taps it. */
	private static void pick(final Activity picker, final String name) {
		final ListView list = (ListView) picker.findViewById(R.id.list);
		waitForText(picker, name);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the row item's toString(), so it depends on that containing
			// laName=<name>.
			if (list.getAdapter().getItem(i).toString().contains("laName=" + name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				Wait.idle();
				return;
			}
		}
		// Fails the test when the picker has no such row.
		throw new AssertionError("no " + name);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
