/*
 * Robolectric tests that drive PartyController against a stub server and check what reaches the
 * caller's Recorder, the local party store, shared preferences, the common event bus and the
 * notification manager. Each call goes through the run helper imported from
 * CityServiceControllerTest, which hands a Recorder to the call and returns it. The recorded
 * callback names are then compared with the FETCHED or CACHED sequences or with an explicit list.
 * The nested Bus subscribes when the test instance is built, so bus assertions see only events
 * posted after that. tearDown unregisters it and stops the server.
 */
package callara.client.android.library.controller;

import static callara.client.android.library.controller.CityServiceControllerTest.CACHED;
import static callara.client.android.library.controller.CityServiceControllerTest.FETCHED;
import static callara.client.android.library.controller.CityServiceControllerTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.http.bean.AllPartyListBean;
import callara.client.android.library.http.bean.FeedPartyListBean;
import callara.client.android.library.store.local.LocalSystemStore;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import yourpet.client.android.corelibrary.EventBusUtil;

@RunWith(RobolectricTestRunner.class)
public class PartyControllerTest {
    /**
     * Field initialisers run in declaration order for each test instance, so every test method
     * gets its own server, and the login account and controller singleton are read only after that
     * server has started.
     */
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final PartyController party = PartyController.getInstance();
    /**
     * Registered on the shared common bus as soon as it is constructed; tearDown has to unregister
     * it, or the bus would keep sending events to instances left over from earlier tests.
     */
    private final Bus bus = new Bus();

    /** Records the simple names of the events posted on the common bus while registered. */
    public static class Bus {
        /**
         * Names are kept in posting order, so assertions check sequence as well as content; tests
         * clear the list between phases so each check covers only the call just made.
         */
        public final List<String> names = new ArrayList<>();

        public Bus() {
            EventBusUtil.getInstance().getCommonEventBus().register(this);
        }

        /**
         * The Object parameter makes this handler match any event type, so every event on the
         * common bus is recorded, not just party events.
         */
        public void onEventMainThread(Object event) {
            names.add(event.getClass().getSimpleName());
        }
    }

    @After
    public void tearDown() {
        EventBusUtil.getInstance().getCommonEventBus().unregister(bus);
        server.stop();
    }

    @Test
    public void allPartiesPageByTimeFirstPageCachedUnreadCleared() {
        // Seeds an unread count of 3 before the first-page fetch, so the test can see that fetch
        // remove the key and post UnReadPartyChangeEvent.
        SharedPreferences system = BaseApplication.app.getSharedPreferences(LocalSystemStore.PREFS, Context.MODE_PRIVATE);
        system.edit().putInt(LocalSystemStore.KEY_UNREAD_PARTY_COUNT, 3).commit();
        // Refresh flag true, time cursor 0 and size 2; a zero cursor asks for the first page.
        Recorder<AllPartyListBean> first = run(r -> party.getAllPartyList(account, true, 0, 2, r));
        assertEquals(FETCHED, first.events);
        // count reports 5 while the page itself holds only two entries, the second with id 2.
        assertEquals(5, first.last().count);
        assertEquals(2, first.last().activitys.get(1).id);
        assertFalse(system.contains(LocalSystemStore.KEY_UNREAD_PARTY_COUNT));
        assertEquals(Arrays.asList("UnReadPartyChangeEvent"), bus.names);
        // The cache write happens asynchronously; waiting until the store holds the page for
        // cursor 0 and size 2 keeps the CACHED check below from racing it.
        TestSupport.await(() -> account.getLocalPartyStore().getAllPartyList(0, 2) != null);

        // The last entry's time becomes the cursor for the following page; that call reports only
        // start, next and complete, with no cache step.
        Recorder<AllPartyListBean> second = run(r -> party.getAllPartyList(account, true, first.last().time, 2, r));
        assertEquals(Arrays.asList("start", "next", "complete"), second.events);
        assertEquals(3, second.last().activitys.get(0).id);
        // Asking for cursor 0 again now yields the CACHED sequence, served from the page stored
        // above.
        assertEquals(CACHED, run((Recorder<AllPartyListBean> r) -> party.getAllPartyList(account, true, 0, 2, r)).events);
    }

    @Test
    public void feedIsTheSubscribedPartiesAndNullListArrivesEmpty() {
        // Feed call with the refresh flag false; the single entry is party 2, already marked
        // subscribed.
        Recorder<FeedPartyListBean> feed = run(r -> party.getFeedPartyList(account, false, 0, 10, r));
        assertEquals(1, feed.last().activitys.size());
        assertTrue(feed.last().activitys.get(0).id == 2 && feed.last().activitys.get(0).subscribed);
        // An empty JSON object as the response leaves out the list entirely; the controller still
        // delivers an empty list to the caller.
        server.on("party/feed", request -> new JsonObject());
        Recorder<FeedPartyListBean> empty = run(r -> party.getFeedPartyList(account, false, 0, 10, r));
        assertEquals(0, empty.last().activitys.size());
    }

    @Test
    public void detailFromCacheThenServerAndUnknownIdFails() {
        Recorder<PartyBean> first = run(r -> party.getPartyDetail(account, 2, r));
        assertEquals(FETCHED, first.events);
        assertEquals(2, first.last().subscribeCount);
        // Waits for the detail of party 2 to reach the local store before the second request, so
        // that request can be served from the cache.
        TestSupport.await(() -> account.getLocalPartyStore().getPartyDetail(2) != null);
        assertEquals(CACHED, run((Recorder<PartyBean> r) -> party.getPartyDetail(account, 2, r)).events);
        // Party 99 is unknown to the server; the error detail carries the server's not-found text.
        assertEquals("活动不存在", run((Recorder<PartyBean> r) -> party.getPartyDetail(account, 99, r)).error.getDetail());
    }

    @Test
    public void subscribeAndCancelChangeTheServerPostEventsAndNotify() {
        PartyBean bean = new PartyBean();
        bean.id = 3;
        // The bean carries only an id, which is enough for the subscribe call; the Boolean result
        // is true on success.
        assertTrue(run((Recorder<Boolean> r) -> party.subscribe(account, bean, r)).last());
        // Bus events arrive asynchronously on the main thread, so the test waits for both before
        // checking their order.
        TestSupport.await(() -> bus.names.size() == 2);
        assertEquals(Arrays.asList("SubscribeEvent", "ShowNotifycationEvent"), bus.names);
        assertTrue(detail(3).subscribed);
        // The shadow NotificationManager keeps every posted notification; index 0 is the one
        // raised by the subscribe, whose ticker, title and text all carry the same message.
        Notification notification = shadowOf((NotificationManager) BaseApplication.app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("订阅成功", notification.tickerText);
        assertEquals("订阅成功", shadowOf(notification).getContentTitle());
        assertEquals("订阅成功", shadowOf(notification).getContentText());

        bus.names.clear();
        run((Recorder<Boolean> r) -> party.cancelSubscribe(account, bean, r));
        TestSupport.await(() -> bus.names.size() == 2);
        assertEquals(Arrays.asList("UnSubscribeEvent", "ShowNotifycationEvent"), bus.names);
        assertFalse(detail(3).subscribed);

        bus.names.clear();
        // With id 99 both calls fail. A failed subscribe posts SubscribeEvent then
        // UnSubscribeEvent, and a failed cancel posts the reverse pair; neither posts a
        // notification event.
        bean.id = 99;
        assertEquals("活动不存在", run((Recorder<Boolean> r) -> party.subscribe(account, bean, r)).error.getDetail());
        assertEquals(Arrays.asList("SubscribeEvent", "UnSubscribeEvent"), bus.names);
        bus.names.clear();
        assertEquals("活动不存在", run((Recorder<Boolean> r) -> party.cancelSubscribe(account, bean, r)).error.getDetail());
        assertEquals(Arrays.asList("UnSubscribeEvent", "SubscribeEvent"), bus.names);
    }

    @Test
    public void myActivityDynamicCountsTheNewsOfMyParties() {
        // The Long result 2 is the count the server's seed gives this account.
        assertEquals(Long.valueOf(2), run((Recorder<Long> r) -> party.myActivityDynamic(account, r)).last());
    }

    /**
     * Returns the last detail value delivered, so the checks above see the subscribed flag after
     * the server has answered.
     */
    private PartyBean detail(long id) {
        return run((Recorder<PartyBean> r) -> party.getPartyDetail(account, id, r)).last();
    }
}
