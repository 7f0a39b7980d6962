/*
 * Tests ShopController against a stub server. The first test syncs score tasks into the local
 * table and checks task completion before and after an invite code is used. The second submits an
 * order, then reads its detail through the cache, shares it, and pages the exchange and coin
 * histories. Each call goes through the local run helper, so every assertion sees a finished
 * callback sequence.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.http.bean.GetExchangeHistorysBean;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.http.bean.OrderDetailBean;
import callara.client.android.library.http.bean.OrderIdBean;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final ShopController shop = ShopController.getInstance();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hands a fresh Recorder to the call and returns what await returns, so callers never read a
     * sequence that is still running.
     */
    private static <T> Recorder<T> run(Consumer<Recorder<T>> call) {
        Recorder<T> recorder = new Recorder<>();
        call.accept(recorder);
        return recorder.await();
    }

    @Test
    public void tasksSyncedToTheLocalTableAndInviteCodeCounted() {
        // Before any sync the local task table is empty, so the local read gives an empty list,
        // not an error.
        Recorder<GetScoreTaskListBean> empty = run(l -> shop.getUserTaskStatusList(account, l));
        assertTrue(empty.last().tasks.isEmpty());
        // Syncing fetches the three tasks from the server and writes them to the local table; the
        // second local read shows they were stored.
        Recorder<GetScoreTaskListBean> synced = run(l -> shop.syncUserTaskStatusList(account, l));
        assertEquals(3, synced.last().tasks.size());
        Recorder<GetScoreTaskListBean> local = run(l -> shop.getUserTaskStatusList(account, l));
        assertEquals(3, local.last().tasks.size());
        ScoreTaskBean share = local.last().tasks.get(1);
        // Task 2 reads as type 2, limit 3, finished once, named as the server gave it.
        assertEquals(Arrays.asList(2L, 2, 3, 1, "分享动态"), Arrays.asList(share.id, share.taskType, share.limit, share.finishCount, share.taskName));
        // isFinishTask takes a task type: type 1 is already done in the seed, while type 4 becomes
        // done only once an invite code is accepted.
        assertTrue(isFinish(1));
        assertFalse(isFinish(4));

        // A valid code completes with start, next and complete and flips task type 4 to finished.
        Recorder<Boolean> ok = run(l -> shop.useInviteCode(account, "WANG2001", l));
        assertEquals(Arrays.asList("start", "next", "complete"), ok.events);
        assertTrue(isFinish(4));
        // 用过的和不存在的邀请码都是错误
        Recorder<Boolean> used = run(l -> shop.useInviteCode(account, "WANG2001", l));
        assertEquals("邀请码已被使用", used.error.getDetail());
        Recorder<Boolean> unknown = run(l -> shop.useInviteCode(account, "NOPE", l));
        assertEquals("邀请码不存在", unknown.error.getDetail());

        // Task 4's info isn't cached yet, so cacheFail comes before the server's value, which has
        // finishCount 1 after the code was used.
        Recorder<ScoreTaskBean> info = run(l -> shop.getTaskInfo(account, 4, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), info.events);
        assertEquals(1, info.last().finishCount);
        TestSupport.await(() -> account.getLocalFindShopStore().getTaskInfo(4) != null);
        Recorder<ScoreTaskBean> cached = run(l -> shop.getTaskInfo(account, 4, l));
        // After the store is written, the cached copy carries the invite-code task's name.
        assertEquals("填写邀请码", cached.cached.taskName);
    }

    @Test
    public void orderSubmittedThenDetailSharedAndPagedHistories() {
        // The server gives the new order id 3, which the following calls use.
        Recorder<OrderIdBean> submitted = run(l -> shop.submitOrder(account, 2, 1, "李雷", "13900000000", 1, "北京市东城区1号", "100000", l));
        long orderId = submitted.last().orderId;
        assertEquals(3, orderId);

        Recorder<OrderDetailBean> detail = run(l -> shop.getOrderDetail(account, orderId, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), detail.events);
        assertEquals("牵引绳", detail.last().goodsInfo.name);
        assertFalse(detail.last().orderInfo.shared);
        // The detail is stored asynchronously; the wait ensures the next detail request finds it
        // in the cache.
        TestSupport.await(() -> account.getLocalFindShopStore().getOrderDetail(orderId) != null);
        Recorder<Boolean> shared = run(l -> shop.orderShare(account, orderId, l));
        assertTrue(shared.last());
        // orderShare leaves the stored detail as it was. The repeated request therefore first
        // delivers the cached copy with shared false, and then the server's copy with shared true.
        Recorder<OrderDetailBean> again = run(l -> shop.getOrderDetail(account, orderId, l));
        assertFalse(again.cached.orderInfo.shared);
        assertTrue(again.last().orderInfo.shared);
        // 商品已下架的订单缺 goodsInfo，算失败
        Recorder<OrderDetailBean> incomplete = run(l -> shop.getOrderDetail(account, 2, l));
        // The sequence ends in error right after cacheFail, so no partial detail is delivered.
        assertEquals(Arrays.asList("start", "cacheFail", "error"), incomplete.events);

        // Cursor 0, size 2, cache flag true; nothing is stored yet, so the second event is
        // cacheFail. Orders come newest first, 3 then 2.
        Recorder<GetExchangeHistorysBean> first = run(l -> shop.getExchangeHistoryList(account, 0, 2, true, l));
        assertEquals("cacheFail", first.events.get(1));
        assertEquals(Arrays.asList(3L, 2L), Arrays.asList(first.last().historyList.get(0).orderId, first.last().historyList.get(1).orderId));
        // The page's time is the cursor for the next page, which holds order 1 and reports no
        // cache step.
        long cursor = first.last().time;
        Recorder<GetExchangeHistorysBean> next = run(l -> shop.getExchangeHistoryList(account, cursor, 2, true, l));
        assertEquals(Arrays.asList("start", "next", "complete"), next.events);
        assertEquals(1, next.last().historyList.get(0).orderId);
        TestSupport.await(() -> account.getLocalFindShopStore().getExchangeHistoryList(0, 2) != null);
        // With page one stored, the same request now reports cache second, and the cached page
        // again starts with order 3.
        Recorder<GetExchangeHistorysBean> hit = run(l -> shop.getExchangeHistoryList(account, 0, 2, true, l));
        assertEquals("cache", hit.events.get(1));
        assertEquals(3L, hit.cached.historyList.get(0).orderId);

        // This first call passes false. The wait below still finds the statements stored, and the
        // call with true then reports a cache hit.
        Recorder<GetUserCoinHistoryListBean> coins = run(l -> shop.getUserScoreStatements(account, 0, 10, false, l));
        assertEquals(4, coins.last().count);
        assertEquals("兑换牵引绳", coins.last().coinHistoryList.get(0).title);
        // Spending shows up as a negative coin value, here -500 for the exchange.
        assertEquals(-500, coins.last().coinHistoryList.get(0).coin);
        TestSupport.await(() -> account.getLocalFindShopStore().getUserScoreStatements(0, 10) != null);
        Recorder<GetUserCoinHistoryListBean> coinHit = run(l -> shop.getUserScoreStatements(account, 0, 10, true, l));
        assertEquals("cache", coinHit.events.get(1));
        assertEquals(4, coinHit.cached.count);
    }

    /**
     * Wraps isFinishTask and returns its last delivered Boolean.
     */
    private boolean isFinish(int type) {
        Recorder<Boolean> finish = run(l -> shop.isFinishTask(account, type, l));
        return finish.last();
    }
}
