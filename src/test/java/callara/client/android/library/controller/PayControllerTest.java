/*
 * Checks PayController.prepayment against a stub server, once for an order number the server holds
 * and once for one it doesn't. A Recorder captures the callback sequence and blocks until the call
 * ends.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PrepaymentBean;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void prepaymentForAHeldOrderAndErrorForAnUnknownOne() {
        Recorder<PrepaymentBean> paid = new Recorder<>();
        PayController.getInstance().prepayment(AccountManager.getInstance().getLoginAccount(), "T202612170002", paid);
        paid.await();
        assertEquals(Arrays.asList("start", "next", "complete"), paid.events);
        // The prepay id returned contains the order number that was passed in; totalFee comes back
        // as the integer 4500.
        assertEquals("prepay_T202612170002_1", paid.last().prepayId);
        assertEquals(4500, paid.last().totalFee);

        Recorder<PrepaymentBean> unknown = new Recorder<>();
        PayController.getInstance().prepayment(AccountManager.getInstance().getLoginAccount(), "NOPE", unknown);
        unknown.await();
        // An unknown order ends after start with error, so neither next nor complete is called;
        // the detail is the server's order-not-found text.
        assertEquals(Arrays.asList("start", "error"), unknown.events);
        assertEquals("订单不存在", unknown.error.getDetail());
    }
}
