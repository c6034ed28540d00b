package com.teltalio.union.Shopping;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test
	public void dbg() {
		StubServer.start();
		MallTestSupport.login();
		System.out.println("ACC=" + UnionApplication.getBusinessAreaAccountID() + " area=" + UnionApplication.getBusinessAreaID() + " member=" + UnionApplication.getBusinessAreaMemberID() + " user=" + UnionApplication.getUserAccount());
	}
}
