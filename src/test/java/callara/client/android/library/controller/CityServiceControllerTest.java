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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CityServiceControllerTest {
    private static final long LAT = 39904200, LNG = 116407400; // 北京
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final CityServiceController city = CityServiceController.getInstance();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchPagesTheCityShopsHoldingTheKeyword() {
        Recorder<BusinessListBean> first = new Recorder<>();
        city.searchBusiness(account, 1, LAT, LNG, 1, 4, "爱宠", first);
        assertEquals(Arrays.asList("start", "next", "complete"), first.await().events);
        assertEquals(6, first.last().count);
        assertEquals(4, first.last().businessList.size());
        for (BusinessBean shop : first.last().businessList) {
            assertTrue(shop.name.contains("爱宠") && shop.cityId == 1);
        }
        Recorder<BusinessListBean> second = new Recorder<>();
        city.searchBusiness(account, 1, LAT, LNG, 2, 4, "爱宠", second);
        assertEquals(2, second.await().last().businessList.size());
    }

    @Test
    public void categoriesOfACityCachedAndLastAddressSaved() {
        Recorder<CityCategoryListBean> first = new Recorder<>();
        city.getCategoryList(account, 2, "上海", "上海", 31230400, 121473700, true, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals("宠物用品", first.last().categoryList.get(1).name);
        TestSupport.await(() -> account.getLocalCityServiceStore().getCategoryList(2) != null);
        assertEquals("上海", BaseApplication.app.getSharedPreferences("account_" + account.getUid(),
                Context.MODE_PRIVATE).getString("last_city_name", null));

        Recorder<CityCategoryListBean> second = new Recorder<>();
        city.getCategoryList(account, 2, "上海", "上海", 31230400, 121473700, true, second);
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.await().events);
        assertEquals(2, second.cached.categoryList.size());

        Recorder<CityCategoryListBean> unknown = new Recorder<>();
        city.getCategoryList(account, 9, "", "", 0, 0, false, unknown);
        assertEquals("城市不存在", unknown.await().error.getDetail());
    }

    @Test
    public void businessListPagesACategoryAndCachesPageOne() {
        Recorder<BusinessListBean> first = new Recorder<>();
        city.getBusinessList(account, 11, 1, LAT, LNG, 1, 20, true, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(26, first.last().count);
        assertEquals(20, first.last().businessList.size());

        Recorder<BusinessListBean> second = new Recorder<>();
        city.getBusinessList(account, 11, 1, LAT, LNG, 2, 20, true, second);
        assertEquals(Arrays.asList("start", "next", "complete"), second.await().events);
        assertEquals(6, second.last().businessList.size());
        assertEquals(11, second.last().businessList.get(0).categoryId);

        Recorder<BusinessListBean> empty = new Recorder<>();
        city.getBusinessList(account, 13, 1, LAT, LNG, 1, 20, false, empty);
        assertEquals(0, empty.await().last().businessList.size());

        Recorder<BusinessListBean> again = new Recorder<>();
        city.getBusinessList(account, 11, 1, LAT, LNG, 1, 20, true, again);
        assertEquals(20, again.await().cached.businessList.size());
    }

    @Test
    public void businessInfoCachedThenFetched() {
        Recorder<CityBusinessInfoBean> first = new Recorder<>();
        city.getBusinessInfo(account, 27, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals("爱宠美容(朝阳店)", first.last().businessInfo.name);
        TestSupport.await(() -> account.getLocalCityServiceStore().getBusinessInfo(27) != null);

        Recorder<CityBusinessInfoBean> second = new Recorder<>();
        city.getBusinessInfo(account, 27, second);
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.await().events);
    }

    @Test
    public void businessInfoErrors() {
        Recorder<CityBusinessInfoBean> unknown = new Recorder<>();
        city.getBusinessInfo(account, 999, unknown);
        assertEquals("服务商不存在", unknown.await().error.getDetail());

        server.on("city/business", request -> new JsonObject());
        Recorder<CityBusinessInfoBean> empty = new Recorder<>();
        city.getBusinessInfo(account, 27, empty);
        assertEquals(Arrays.asList("start", "cacheFail", "error"), empty.await().events);
    }

    @Test
    public void mapListGivesTheNearestShopsOfTheCategory() {
        Recorder<BusinessListBean> map = new Recorder<>();
        city.getBusinessMapList(account, 12, 1, 39884200, 116407400, 3, map);
        List<BusinessBean> shops = map.await().last().businessList;
        assertEquals(3, shops.size());
        assertEquals("萌宠造型(海淀店)", shops.get(0).name);
        for (int i = 1; i < shops.size(); i++) {
            assertTrue(distance(shops.get(i - 1)) <= distance(shops.get(i)));
        }
    }

    private static double distance(BusinessBean shop) {
        return Math.hypot(shop.getLat() - 39.8842, shop.getLng() - 116.4074);
    }
}
