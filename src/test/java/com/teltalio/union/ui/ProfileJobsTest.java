package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.thirdapp.process.BaseThirdAppProcess;
import com.teltalio.union.SexDialog;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.view.UpdateUserNameDialog;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1, 2, 6, 10 and 11: personal info, payout accounts, the old account hub and its withdrawal,
 * third-party app rows. Also the helpers the part's other tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
	}

	@Test
	public void editNameSexAndHeadPhotoAndShowCardStatus() throws Exception {
		// PersonCenter hands over a card record whose status has not arrived yet.
		Intent in = new Intent().putExtra("MianXiQia_Register_InFO", new MianXiQia_Register_InFO());
		ProfileUserInfoActivity a = start(ProfileUserInfoActivity.class, in);
		waitFor(a, "审核成功");
		assertEquals("13800000000", text(a, R.id.phone));

		click(a, R.id.item_name);
		UpdateUserNameDialog dialog = (UpdateUserNameDialog) a.getSupportFragmentManager().findFragmentByTag("");
		((EditText) dialog.getContentView().findViewById(R.id.update_name)).setText("新昵称");
		dialog.getContentView().findViewById(R.id.ok).performClick();
		waitToast("修改成功!");
		assertEquals("新昵称", member().optString("Name"));

		click(a, R.id.up_sex);
		Intent sex = AccountsSupport.nextStarted(a);
		assertEquals(SexDialog.class.getName(), sex.getComponent().getClassName());
		shadowOf(a).receiveResult(sex, Activity.RESULT_OK, new Intent().putExtra("sex", "女"));
		click(a, R.id.header_left);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "0".equals(member().optString("Sex"));
			}
		});

		ProfileUserInfoActivity b = start(ProfileUserInfoActivity.class, new Intent());
		b.gallery();
		Intent pick = shadowOf(b).getNextStartedActivity();
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(b).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(b).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return member().optString("HeadPhoto").contains("/upload/head/M1_");
			}
		});
	}

	@Test
	public void unlinkAlipayAccount() throws Exception {
		final ProfileUserInfoActivity a = start(ProfileUserInfoActivity.class, new Intent());
		waitFor(a, "已关联");
		RecyclerView alipay = (RecyclerView) a.findViewById(R.id.zhifubao_recy);
		assertEquals(1, alipay.getAdapter().getItemCount());
		View row = row(alipay);
		assertEquals("昵称：支付宝用户0001", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.xuanzhong).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		waitToast("解绑成功");
		waitFor(a, "未关联");
		assertEquals("未关联", text(a, R.id.zhifubaoguanlian));
	}

	@Test
	public void oldAccountHubShowsMemberAndWithdrawsToBankCard() throws Exception {
		ProfileActivity hub = start(ProfileActivity.class, new Intent());
		final ListView list = (ListView) hub.findViewById(R.id.allNotesListList);
		until(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getAdapter().getView(1, null, list);
				return "测试会员".equals(((TextView) row.findViewById(R.id.profile_info_usersname)).getText().toString());
			}
		});
		list.getAdapter().getView(1, null, list).findViewById(R.id.profile_extraction).performClick();
		Intent next = AccountsSupport.nextStarted(hub);
		assertEquals(ProfileExtractionActivity.class.getName(), next.getComponent().getClassName());

		ProfileExtractionActivity w = start(ProfileExtractionActivity.class, next);
		waitFor(w, "可转出余额");
		((EditText) w.findViewById(R.id.tixian_size_edit)).setText("50");
		click(w, R.id.tixian_now);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd) != null;
			}
		});
		pin(ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd), "123456");
		Intent info = AccountsSupport.nextStarted(w);
		ProfileExtractionInfoActivity done = start(ProfileExtractionInfoActivity.class, info);
		assertEquals("50.00元", text(done, R.id.exinfo_size));
	}

	@Test
	public void thirdAppRowOpensItsPageAndP2PIsAbsent() {
		List<ThirdAppModel> apps = ThirdAppModel.getThirdAPPInfoList(new String[] {
				"{\"type\":\"0\",\"name\":\"理财\",\"appurl\":\"http://127.0.0.1:18088/web/app.apk\",\"action\":{\"pname\":\"com.example.none\"}}"});
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaseThirdAppProcess.createProcess(apps.get(0)).doAction(host, apps.get(0));
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18088/web/app.apk", view.getDataString());
		// The P2P program is another app: its absence leaves the tab's screen closing itself.
		assertNotNull(UnionApplication.instance.mP2P);
		UnionApplication.instance.mP2P.start("C1", "A1", UnionApplication.serverIP, host);
		assertTrue(start(ToP2PActivity.class, new Intent()).isFinishing());
	}

	// ---- shared helpers of the profile part's tests

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		Wait.idle();
		return a;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Wait.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void until(Callable<Boolean> condition) {
		Wait.until(condition);
	}

	static void waitFor(final Activity a, final String text) {
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					return Wait.texts(a).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no '" + text + "' in " + Wait.texts(a) + " / toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void waitToast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Types the 6-digit pay password into a PayPwdEditText. */
	static void pin(View payPwd, String pin) {
		ViewGroup group = (ViewGroup) payPwd;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof EditText) {
				((EditText) group.getChildAt(i)).setText(pin);
			}
		}
		Wait.idle();
	}

	/** The first row of a RecyclerView, made and bound by its own adapter. */
	@SuppressWarnings("unchecked")
	static View row(RecyclerView list) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(holder, 0);
		return holder.itemView;
	}

	/** The member M1 in area 1 as the stand-in holds it now. */
	static JSONObject member() throws Exception {
		return AccountsSupport.post("/JoinCustomer.ashx", "action", "getMemberInfo", "MemberID", "M1", "BusinessAreaID", "1")
				.getJSONObject("data");
	}

	static UnionApi unionApi() {
		return new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl, UnionApplication.getUserAccount(),
				UnionApplication.getBusinessAreaAccountID());
	}
}
