/*
 * Runs CardController against a StubServer with the logged-in account and cache-enabled params.
 * Recorders collect the callbacks, and their event lists are compared with the FETCHED and CACHED
 * sequences. Server-side card state changed by one call is visible to later calls within the same
 * test.
 */
package callara.client.android.library.controller;

import static callara.client.android.library.controller.CityServiceControllerTest.CACHED;
import static callara.client.android.library.controller.CityServiceControllerTest.FETCHED;
import static callara.client.android.library.controller.CityServiceControllerTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.CardBean;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.http.bean.CardListBean;
import callara.client.android.library.http.bean.GetCardInfo;
import callara.client.android.library.http.bean.GetCardList;
import callara.client.android.library.http.bean.GetExpertHelpListBean;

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
public class CardControllerTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server on a free port;
     * tearDown stops it.
     */
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final CardController card = CardController.getInstance();
    private final ControllerCacheParams useCache = new ControllerCacheParams(true);

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first call fetches cards 1 and 3 plus the city name for the given coordinates. The test
     * then waits for the local card store to be written, since that write can finish after the
     * callbacks.
     */
    @Test
    public void userCardsWithTheNearestCityThenFromCache() {
        Recorder<CardListBean> first = run(r -> card.getUserCardList(account, useCache, 31200000, 121500000, r));
        assertEquals(FETCHED, first.events);
        assertEquals(Arrays.asList(1, 3), ids(first.last().cards));
        assertEquals("上海", first.last().cityName);
        TestSupport.await(() -> account.getLocalCardStore().getCardList() != null);

        // Replacing the card/list handler with an empty object makes the next network answer
        // recognisable. The CACHED sequence shows the stored list arriving first. last() reads
        // only onNext results, so zero cards means the empty reply came through.
        server.on("card/list", request -> new JsonObject());
        Recorder<CardListBean> second = run(r -> card.getUserCardList(account, useCache, 0, 0, r));
        assertEquals(CACHED, second.events);
        assertEquals(0, second.last().cards.size());
    }

    /**
     * Six card types exist, and the used-types list starts with 1, 2 and 3.
     */
    @Test
    public void cardTypesAndUsedTypes() {
        Recorder<GetCardList> types = run(r -> card.getCardTypeList(account, useCache, r));
        assertEquals(FETCHED, types.events);
        assertEquals(6, types.last().cards.size());
        Recorder<GetCardList> used = run(r -> card.getCardTypeUsedList(account, useCache, r));
        assertEquals(FETCHED, used.events);
        assertEquals(Arrays.asList(1, 2, 3), ids(used.last().cards));
    }

    /**
     * Card info is cached per id: id 3 is fetched, stored and then served from cache, while id 2
     * still goes to the server and reports added as false. An unknown id ends in onError carrying
     * the server's message.
     */
    @Test
    public void cardInfoCachedPerIdAndUnknownIdFails() {
        Recorder<GetCardInfo> first = run(r -> card.getCardInfo(account, 3, r));
        assertEquals(FETCHED, first.events);
        assertTrue(first.last().added && first.last().card.name.equals("附近"));
        TestSupport.await(() -> account.getLocalCardStore().getCardInfo(3) != null);
        assertEquals(CACHED, run((Recorder<GetCardInfo> r) -> card.getCardInfo(account, 3, r)).events);

        Recorder<GetCardInfo> other = run(r -> card.getCardInfo(account, 2, r));
        assertEquals(FETCHED, other.events);
        assertFalse(other.last().added);
        assertEquals("卡片不存在", run((Recorder<GetCardInfo> r) -> card.getCardInfo(account, 99, r)).error.getDetail());
    }

    /**
     * Adding 4 succeeds once and returns false on a repeat. Deleting 1 leaves the user cards as 3
     * then 4. The used-types list now includes 4 and still keeps 1.
     */
    @Test
    public void addAndDeleteChangeTheUserCards() {
        assertTrue(run((Recorder<Boolean> r) -> card.addCardRequest(account, 4, r)).last());
        assertFalse(run((Recorder<Boolean> r) -> card.addCardRequest(account, 4, r)).last());
        assertTrue(run((Recorder<Boolean> r) -> card.delCardRequest(account, 1, r)).last());
        assertEquals(Arrays.asList(3, 4), cardIds());
        Recorder<GetCardList> used = run(r -> card.getCardTypeUsedList(account, null, r));
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(used.last().cards));
    }

    /**
     * Reordering to 3, 1 posts a CardChangeEvent on the common bus, and the card list then returns
     * that order. An order naming card 2, which the user does not hold, is rejected with the
     * server's message.
     */
    @Test
    public void seqCardsStoresTheOrderAndPostsTheChange() {
        PartyControllerTest.Bus bus = new PartyControllerTest.Bus();
        try {
            assertTrue(run((Recorder<Boolean> r) -> card.seqCards(account, Arrays.asList(3, 1), r)).last());
            TestSupport.await(() -> bus.names.equals(Arrays.asList("CardChangeEvent")));
            assertEquals(Arrays.asList(3, 1), cardIds());
            Recorder<Boolean> wrong = run(r -> card.seqCards(account, Arrays.asList(3, 2), r));
            assertEquals("卡片与我的卡片不符", wrong.error.getDetail());
        } finally {
            // Unregistered in finally because the EventBusUtil singleton outlives the test; a
            // leftover subscriber would keep recording events from later tests.
            EventBusUtil.getInstance().getCommonEventBus().unregister(bus);
        }
    }

    /**
     * Pages use a time cursor. The first page of three reports count 7, with id 3 as its last
     * item. Asking again below that item's time returns three helps, starting at id 4 and ending
     * at id 6.
     */
    @Test
    public void helpsPageNewestFirstBelowTheCursor() {
        GetExpertHelpListBean page = run((Recorder<GetExpertHelpListBean> r) -> card.refreshHelps(0, 1, 3, account, r)).last();
        assertEquals(7, page.count);
        assertEquals(3, page.helps.get(2).id);
        Recorder<GetExpertHelpListBean> older = run(r -> card.refreshHelps(page.helps.get(2).time, 2, 3, account, r));
        assertEquals(3, older.last().helps.size());
        assertEquals(4, older.last().helps.get(0).id);
        assertEquals(6, older.last().helps.get(2).id);
    }

    /**
     * Returns the user's card ids as the server now holds them, read without cache params.
     */
    private List<Integer> cardIds() {
        return ids(run((Recorder<CardListBean> r) -> card.getUserCardList(account, null, 0, 0, r)).last().cards);
    }

    /**
     * Maps a card list to its ids, keeping their order.
     */
    private static List<Integer> ids(List<CardBean> cards) {
        List<Integer> ids = new ArrayList<>();
        for (CardBean bean : cards) {
            ids.add(bean.id);
        }
        return ids;
    }
}
