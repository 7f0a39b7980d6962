/*
 * Runs city-service lookups off the caller's thread and reports results through a listener:
 * business search, category list, paged business list, business detail and map list. Each method
 * builds a Controller holding the account, listener and request arguments, calls callStart,
 * schedules its work and then returns the Controller. Methods with a cache step first read the
 * account's local store on an IO command queue and report a hit or miss. They then schedule the
 * remote fetch on an HTTP thread. Fresh data goes to callNext and then callComplete, failures go
 * to callError, and some results are written back to the local store afterwards.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;

public class CityServiceController extends BaseControllers {

    /**
     * The holder idiom creates the single instance when getInstance first touches this class,
     * relying on JVM class initialization for thread safety.
     */
    private static class SingletonHolder {
        public static final CityServiceController INSTANCE = new CityServiceController();
    }

    public static CityServiceController getInstance() {
        return CityServiceController.SingletonHolder.INSTANCE;
    }

    /**
     * A private constructor leaves the holder's instance as the only one.
     */
    private CityServiceController() {

    }

    /**
     * 搜索服务商
     *
     * @param pageNum 页数
     * @param pageSize 每页条数
     * @param keyword 搜索关键字
     */
    public Controller searchBusiness(final Account account, final int cityId, final long lat,
                                     final long lng, final int pageNum, final int pageSize,
                                     final String keyword, final Listener<BusinessListBean> listener) {
        final Controller controller = new Controller(account, listener, cityId, lat,
                lng, pageNum, pageSize, keyword);
        // callStart runs before anything is scheduled, so listeners see the start before any next,
        // complete or error from the worker thread.
        callStart(controller);
        // The outer handlers cover exceptions thrown while scheduling the task and report them
        // through the same callError path used by worker failures.
        try {
            runToAsyncThreadWithHttp(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A cancelled controller returns here before the remote call, so it makes
                        // no network request and gets no further callbacks.
                        if (controller.isCancel()) {
                            return;
                        }
                        BusinessListBean bean = account.getmRemoteCityServiceStore().
                                searchBusiness(cityId, lat, lng, pageNum, pageSize, keyword);
                        // A null response becomes an error rather than being delivered as an empty
                        // result.
                        if (bean == null) {
                            throw new ClientException();
                        }
                        // A missing list is treated as an empty page, not as an error, so
                        // listeners can iterate without a null check.
                        if (bean.businessList == null) {
                            bean.businessList = new ArrayList<>();
                        }
                        callNext(controller, bean);
                        callComplete(controller);
                    } catch (ClientException e) {
                        callError(controller, e);
                    } catch (Exception e) {
                        callError(controller, new ClientException("获取数据失败"));
                    }
                }
            });
        } catch (ClientException e) {
            callError(controller, e);
        } catch (Exception e) {
            callError(controller, new ClientException("获取数据失败"));
        }
        return controller;
    }


    /**
     * 获取已选城市的服务类别列表
     *
     * @param cityId 城市ID
     * @param cityName 城市名称
     */
    public Controller getCategoryList(final Account account, final int cityId, final String cityName, final String provinceName,
                                      final long lat, final long lng, final boolean needCache, final Listener<CityCategoryListBean> listener) {
        // Only the city id and coordinates go into the controller here; the city and province
        // names are used later, only when the result is saved.
        final Controller controller = new Controller(account, listener, cityId, lat, lng);
        callStart(controller);
        // The cache read runs on the IO command queue, and the HTTP task is scheduled only after
        // that read has reported a hit or miss.
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // When needCache is false, neither callCacheComplete nor callCacheFail is ever
                    // called for this request.
                    if(needCache) {
                        CacheResult<CityCategoryListBean> cacheResult = account.getLocalCityServiceStore().getCategoryList(cityId);

                        // A hit needs both a non-null CacheResult and a non-null payload inside
                        // it; anything else counts as a cache miss.
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // The remote fetch runs whether or not the cache hit, so a cached list is
                    // followed by fresh data or by an error.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                CityCategoryListBean bean = account.getmRemoteCityServiceStore().getCategoryList(controller.getTag(), cityId, lat, lng);
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                if (bean.categoryList == null) {
                                    bean.categoryList = new ArrayList<>();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // The store is written only after a successful fetch and after
                                // listeners are notified. It keeps the chosen city, its names and
                                // coordinates as the last choice, and the category list keyed by
                                // cityId, which getCategoryList reads back on a later call.
                                account.getLocalCityServiceStore().saveLastChoiceAddress(cityId, cityName, provinceName, lat, lng);
                                account.getLocalCityServiceStore().saveCategoryList(bean, cityId);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });

        return controller;
    }

    /**
     * 获取已选城市的服务类别 贩子列表
     *
     * @param categoryId 类别ID
     * @param cityId 城市ID
     * @param pageNum 页数
     * @param pageSize 每页条数
     */
    public Controller getBusinessList(final Account account, final long categoryId, final int cityId,
                                      final long lat, final long lng, final int pageNum,
                                      final int pageSize, final boolean needCache, final Listener<BusinessListBean> listener) {
        // Page number and size are not passed to the Controller, though they still select the
        // cache entry and the remote page.
        final Controller controller = new Controller(account, listener, categoryId, cityId, lat, lng);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first page uses the cache. With pageNum 2 and needCache true, no
                    // cache callback fires and the flow goes straight to the HTTP fetch.
                    if (pageNum == 1) {
                        if (needCache) {
                            CacheResult<BusinessListBean> cacheResult = account.getLocalCityServiceStore().getBusinessList(categoryId, cityId, pageNum, pageSize);
                            if (cacheResult != null && cacheResult.result != null) {
                                callCacheComplete(controller, cacheResult.result);
                            } else {
                                callCacheFail(controller);
                            }
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                // Every argument, including pageNum and pageSize, is forwarded
                                // unchanged to the remote store along with the controller's tag.
                                BusinessListBean bean = account.getmRemoteCityServiceStore().getBusinessList(controller.getTag(), categoryId, cityId, lat, lng, pageNum, pageSize);
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                if (bean.businessList == null) {
                                    bean.businessList = new ArrayList<>();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // Only page 1 is saved, under the same categoryId, cityId, pageNum
                                // and pageSize key that the page-1 cache read uses. Later pages
                                // never overwrite it.
                                if (pageNum == 1) {
                                    account.getLocalCityServiceStore().saveBusinessList(bean, categoryId, cityId, pageNum, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }



    /**
     * 获取服务商详情
     */
    public Controller getBusinessInfo(final Account account, final long businessId, final Listener<CityBusinessInfoBean> listener) {
        // Detail lookups are keyed by businessId alone, and that same id is used for the cache
        // read, the remote fetch and the save.
        final Controller controller = new Controller(account, listener, businessId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the list methods, the detail lookup always reads the cache first; it
                    // has no needCache flag.
                    CacheResult<CityBusinessInfoBean> cacheResult = account.getLocalCityServiceStore().getBusinessInfo(businessId);
                    if (cacheResult != null && cacheResult.result != null) {
                        callCacheComplete(controller, cacheResult.result);
                    } else {
                        callCacheFail(controller);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                CityBusinessInfoBean bean = account.getmRemoteCityServiceStore().getBusinessInfo(businessId);
                                // A response without businessInfo counts as a failure, whereas the
                                // list methods replace a missing list with an empty one.
                                if (bean == null || bean.businessInfo == null) {
                                    throw new ClientException();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // The fresh detail is stored under businessId, so the next
                                // getBusinessInfo call for that id can report it as a cache hit.
                                account.getLocalCityServiceStore().saveBusinessInfo(bean, businessId);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     *
     * 获取服务商 定位坐标列表
     *
     * @param categoryId 类别ID
     * @param cityId 城市ID
     * @param pageSize 每页条数
     */
    public Controller getBusinessMapList(final Account account, final long categoryId,
                                         final int cityId, final long lat, final long lng, final int pageSize,
                                         final Listener<BusinessListBean> listener) {
        // The map list has no paging beyond pageSize and no cache stage. The controller carries
        // the same fields as getBusinessList's controller.
        final Controller controller = new Controller(account,
                listener, categoryId, cityId, lat, lng);
        callStart(controller);
        // The work goes straight to the HTTP thread with no outer try around the scheduling call,
        // and the result is never written to the local store.
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if (controller.isCancel()) {
                        return;
                    }
                    // No page number is sent; the remote store receives the controller's tag,
                    // category, city, coordinates and pageSize.
                    BusinessListBean bean = account.getmRemoteCityServiceStore().getBusinessMapList(controller.getTag(), categoryId, cityId, lat, lng, pageSize);
                    if (bean == null) {
                        throw new ClientException();
                    }
                    // As in the other list methods, a missing list becomes an empty one before
                    // delivery, so an empty map result ends with callNext and callComplete rather
                    // than callError.
                    if (bean.businessList == null) {
                        bean.businessList = new ArrayList<>();
                    }
                    callNext(controller, bean);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

}
