/*
 * City service endpoints under "city/": keyword search, category list, business list by category,
 * one business's info and a map list. Every method except getBusinessInfo sends cityId, lat and
 * lng. Search, category list and map list all return BusinessListBean, so they share one result
 * shape.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;

public class RemoteCityServiceStore extends RemoteStore {

    public RemoteCityServiceStore(Account account) {
        super(account);
    }

    public BusinessListBean searchBusiness(int cityId, long lat, long lng, int pageNum, int pageSize, String keyword) {
        // keyword is the last pair sent, after the paging values.
        return post("city/search", BusinessListBean.class, "cityId", cityId, "lat", lat, "lng", lng,
                "pageNum", pageNum, "pageSize", pageSize, "keyword", keyword);
    }

    public CityCategoryListBean getCategoryList(Object tag, int cityId, long lat, long lng) {
        return post("city/categories", CityCategoryListBean.class, "cityId", cityId, "lat", lat, "lng", lng);
    }

    public BusinessListBean getBusinessList(Object tag, long categoryId, int cityId, long lat, long lng, int pageNum, int pageSize) {
        return post("city/businesses", BusinessListBean.class, "categoryId", categoryId, "cityId", cityId,
                "lat", lat, "lng", lng, "pageNum", pageNum, "pageSize", pageSize);
    }

    public CityBusinessInfoBean getBusinessInfo(long businessId) {
        return post("city/business", CityBusinessInfoBean.class, "businessId", businessId);
    }

    /**
     * Same as getBusinessList but without pageNum, so only pageSize bounds the result.
     */
    public BusinessListBean getBusinessMapList(Object tag, long categoryId, int cityId, long lat, long lng, int pageSize) {
        return post("city/businessMap", BusinessListBean.class, "categoryId", categoryId, "cityId", cityId,
                "lat", lat, "lng", lng, "pageSize", pageSize);
    }
}
