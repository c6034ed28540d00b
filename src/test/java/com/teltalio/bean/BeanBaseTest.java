package com.teltalio.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.stub.server.Replies;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BeanBase turns a parsed reply of either response type into onCompelete or onError. */
@RunWith(RobolectricTestRunner.class)
public class BeanBaseTest {
	private final List<String> calls = new ArrayList<String>();
	private final BeanListener listener = new BeanListener() {
		public void onStart(String tag) {
			calls.add("start " + tag);
		}

		public void onError(String tag, String errorCode, String errorMessage) {
			calls.add("error " + tag + " " + errorCode + " " + errorMessage);
		}

		public void onCompelete(String tag, Object data) {
			calls.add("done " + tag + " " + data);
		}
	};

	/** The smallest bean: hands the replies it is given to BeanBase. */
	static class Probe extends BeanBase {
		Probe(Context context, BeanListener listener) {
			super(context, listener);
		}

		void reply(String tag, Response res) {
			onResponse(tag, res);
		}

		void reply(String tag, com.teltalio.pay.http.Response res) {
			onResponse(tag, res);
		}
	}

	@Test
	public void modelResponseGoesToCompeleteOrError() {
		Probe bean = new Probe(RuntimeEnvironment.application, listener);
		MallResponse ok = new MallResponse();
		// The data of a successful mall reply is its JSON object, whose text appears in the "done"
		// line.
		ok.onParse(Replies.mallOk(Replies.put(new JSONObject(), "n", 1)).toString());
		MallResponse no = new MallResponse();
		no.onParse(Replies.mallFail("没有商品").toString());
		// onStart is called directly, so the listener sees it before either reply.
		bean.onStart("list");
		bean.reply("list", ok);
		bean.reply("list", no);
		// The failed mall reply carries no code, so the error line shows null as its code.
		assertEquals("[start list, done list {\"n\":1}, error list null 没有商品]", calls.toString());
	}

	@Test
	public void payResponseFromTheStandInGoesToCompeleteOrError() throws Exception {
		StubServer.start();
		Probe bean = new Probe(RuntimeEnvironment.application, listener);
		com.teltalio.pay.http.Response ok = PayInterface.getPromotionMemberReport(RuntimeEnvironment.application,
				UnionApplication.promoyionUrl, "13800000000", "2024.04.01");
		com.teltalio.pay.http.Response no = PayInterface.getPromotionMemberReport(RuntimeEnvironment.application,
				UnionApplication.promoyionUrl, "13800000000", "April");
		bean.reply("report", ok);
		bean.reply("report", no);
		// Each reply gives exactly one callback.
		assertEquals(2, calls.size());
		assertEquals("done report " + ok.data, calls.get(0));
		assertEquals("error report 9000 日期格式不正确", calls.get(1));
		// without a listener nothing is called and nothing fails
		new Probe(RuntimeEnvironment.application, null).reply("report", no);
		assertEquals(2, calls.size());
	}
}
