/*
 * Per-account store for city service data: category lists, business pages and business details go
 * through the LocalStore cache, and the last chosen address goes into the account preferences.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalCityServiceStore extends LocalStore {

    public LocalCityServiceStore(Account account) {
        super(account);
    }

    public CacheResult<CityCategoryListBean> getCategoryList(int cityId) {
        return getCache("city_category_" + cityId, CityCategoryListBean.class);
    }

    public void saveCategoryList(CityCategoryListBean bean, int cityId) {
        saveCache("city_category_" + cityId, bean);
    }

    /**
     * 最近一次选择的城市和位置（纬度、经度为度 x 1E6）
     */
    public void saveLastChoiceAddress(int cityId, String cityName, String provinceName, long lat, long lng) {
        // All five values go into one editor and one commit, so they are saved together; commit
        // writes before it returns.
        getPreferences(BaseApplication.app).edit().putInt("last_city_id", cityId).putString("last_city_name", cityName)
                .putString("last_province_name", provinceName).putLong("last_lat", lat).putLong("last_lng", lng).commit();
    }

    public CacheResult<BusinessListBean> getBusinessList(long categoryId, int cityId, int pageNum, int pageSize) {
        // Every argument is in the key, e.g. category 3, city 10, page 1, size 20 gives
        // city_business_3_10_1_20. Detail keys start with city_business_info_, which a list key
        // never does because its next part is a number.
        return getCache("city_business_" + categoryId + "_" + cityId + "_" + pageNum + "_" + pageSize, BusinessListBean.class);
    }

    public void saveBusinessList(BusinessListBean bean, long categoryId, int cityId, int pageNum, int pageSize) {
        saveCache("city_business_" + categoryId + "_" + cityId + "_" + pageNum + "_" + pageSize, bean);
    }

    public CacheResult<CityBusinessInfoBean> getBusinessInfo(long businessId) {
        return getCache("city_business_info_" + businessId, CityBusinessInfoBean.class);
    }

    public void saveBusinessInfo(CityBusinessInfoBean bean, long businessId) {
        saveCache("city_business_info_" + businessId, bean);
    }
}
