/*
 * Exercises the city-service controller against a stub server, checking both the order of listener
 * events and the returned beans. Each call goes through run, which hands a fresh Recorder to one
 * controller method and blocks until that request has ended. FETCHED and CACHED are the two event
 * orders expected from a cacheable request that misses or hits the account's local city-service
 * store. In both orders a network next still follows. Store writes land after complete, so tests
 * poll the store before a call that must hit the cache.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CityServiceControllerTest {
    static final List<String> FETCHED = Arrays.asList("start", "cacheFail", "next", "complete");
    static final List<String> CACHED = Arrays.asList("start", "cache", "next", "complete");
    private static final long LAT = 39904200, LNG = 116407400; // 北京
    /**
     * Started as each test instance is built, before the test method runs; tearDown stops it
     * again.
     */
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final CityServiceController city = CityServiceController.getInstance();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one job with a fresh recorder and waits for its end. */
    static <T> Recorder<T> run(Consumer<Recorder<T>> job) {
        Recorder<T> recorder = new Recorder<>();
        job.accept(recorder);
        return recorder.await();
    }

    @Test
    public void searchPagesTheCityShopsHoldingTheKeyword() {
        // Page 2 with page size 4 of six matching shops leaves two shops: 4 fall on page one and 2
        // on page two, while count stays the full total of 6. No cacheFail event appears, so
        // search does not read the local store.
        Recorder<BusinessListBean> page = run(r -> city.searchBusiness(account, 1, LAT, LNG, 2, 4, "爱宠", r));
        assertEquals(Arrays.asList("start", "next", "complete"), page.events);
        assertEquals(6, page.last().count);
        assertEquals(2, page.last().businessList.size());
        for (BusinessBean shop : page.last().businessList) {
            assertTrue(shop.name.contains("爱宠") && shop.cityId == 1);
        }
    }

    @Test
    public void categoriesOfACityCachedAndLastAddressSaved() {
        Recorder<CityCategoryListBean> first = run(r -> city.getCategoryList(account, 2, "上海", "上海", 0, 0, true, r));
        assertEquals(FETCHED, first.events);
        assertEquals("宠物用品", first.last().categoryList.get(1).name);
        // The category list is written to the store after complete, so the test waits for it
        // before the repeat call that must report cache.
        TestSupport.await(() -> account.getLocalCityServiceStore().getCategoryList(2) != null);
        assertEquals("上海", BaseApplication.app.getSharedPreferences("account_" + account.getUid(),
                Context.MODE_PRIVATE).getString("last_city_name", null));

        Recorder<CityCategoryListBean> second = run(r -> city.getCategoryList(account, 2, "上海", "上海", 0, 0, true, r));
        assertEquals(CACHED, second.events);
        // City 9 is unknown to the stub, so the recorder ends with an error detail and no bean.
        Recorder<CityCategoryListBean> unknown = run(r -> city.getCategoryList(account, 9, "", "", 0, 0, false, r));
        assertEquals("城市不存在", unknown.error.getDetail());
    }

    @Test
    public void businessListPagesACategoryAndCachesPageOne() {
        Recorder<BusinessListBean> first = run(r -> city.getBusinessList(account, 11, 1, LAT, LNG, 1, 20, true, r));
        assertEquals(FETCHED, first.events);
        // Category 11 holds 26 shops: page one of size 20 holds 20, and the second request holds
        // the remaining 6.
        assertEquals(26, first.last().count);
        assertEquals(20, first.last().businessList.size());
        Recorder<BusinessListBean> second = run(r -> city.getBusinessList(account, 11, 1, LAT, LNG, 2, 20, true, r));
        // Only page one consults the cache, so page two has no cacheFail event.
        assertEquals(Arrays.asList("start", "next", "complete"), second.events);
        assertEquals(6, second.last().businessList.size());

        Recorder<BusinessListBean> empty = run(r -> city.getBusinessList(account, 13, 1, LAT, LNG, 1, 20, false, r));
        assertEquals(0, empty.last().businessList.size());
        // Page one again delivers the 20 shops saved from the first fetch through the cached
        // callback.
        Recorder<BusinessListBean> again = run(r -> city.getBusinessList(account, 11, 1, LAT, LNG, 1, 20, true, r));
        assertEquals(20, again.cached.businessList.size());
    }

    @Test
    public void businessInfoCachedThenFetchedAndErrors() {
        // The explicit lambda parameter type lets T be inferred when events is read straight off
        // the result.
        assertEquals(FETCHED, run((Recorder<CityBusinessInfoBean> r) -> city.getBusinessInfo(account, 27, r)).events);
        TestSupport.await(() -> account.getLocalCityServiceStore().getBusinessInfo(27) != null);
        Recorder<CityBusinessInfoBean> second = run(r -> city.getBusinessInfo(account, 27, r));
        assertEquals(CACHED, second.events);
        assertEquals("爱宠美容(朝阳店)", second.last().businessInfo.name);

        assertEquals("服务商不存在", run((Recorder<CityBusinessInfoBean> r) -> city.getBusinessInfo(account, 99, r)).error.getDetail());
        // An empty JSON object replaces the business reply; shop 27 is already cached, so start
        // and cache come first and the third event is error instead of next.
        server.on("city/business", request -> new JsonObject());
        assertEquals("error", run((Recorder<CityBusinessInfoBean> r) -> city.getBusinessInfo(account, 27, r)).events.get(2));
    }

    @Test
    public void mapListGivesTheNearestShopsOfTheCategory() {
        // This latitude differs from LAT, so the list is ordered from this point, and 3 caps its
        // length.
        Recorder<BusinessListBean> map = run(r -> city.getBusinessMapList(account, 12, 1, 39884200, LNG, 3, r));
        assertEquals(3, map.last().businessList.size());
        assertEquals("萌宠造型(海淀店)", map.last().businessList.get(0).name); // the one at that point
    }
}
