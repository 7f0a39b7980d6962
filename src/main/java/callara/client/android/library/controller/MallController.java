/*
 * Loads a paged list of mall information as an asynchronous Controller job. For a request with
 * time equal to 1, a cached list from the account's local mall store can be delivered on the IO
 * command queue. The HTTP runner then fetches the list from the remote mall store and makes its
 * ads and sceneModels lists non-null. The result goes to the listener through callNext and
 * callComplete and, for time 1, is saved back locally. Failures reach the listener as a
 * ClientException through callError.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetMallInfoListBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;

/**
 * A singleton like the other controllers: the holder class creates the one instance on first use,
 * and the class keeps no per-request state.
 */
public class MallController extends BaseControllers {
    private MallController() {}

    private static class SingletonHolder {
        public static final MallController INSTANCE = new MallController();
    }

    public static MallController getInstance() {
        return MallController.SingletonHolder.INSTANCE;
    }

    /**
     * Unlike the app and game lists, which treat a time of 0 as the cached request, this method
     * uses a time of 1 for both the cache read and the save.
     */
    public Controller getMallInfoList(Account account, boolean needCache, long time, int pageSize,
                                      Listener<GetMallInfoListBean> listener) {

        final Controller controller = new Controller(account, listener, needCache, time, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any other time, or needCache false, skips the cache stage, so no cache
                    // callback is issued.
                    if (time == 1 && needCache) {
                        CacheResult<GetMallInfoListBean> cacheResult = account.getLocalMallStore().
                                getMallDataList(time, pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // Queued after the cache stage. It has its own try block because it runs later
                    // on the HTTP runner, beyond the reach of the outer catch.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Checked once, before the request; a cancelled Controller gets no
                                // network call and no further callbacks from this task.
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetMallInfoListBean getMallInfoListBean = account.getRemoteMallStore().
                                        getMallInfoList(controller.getTag(), time, pageSize);
                                if (getMallInfoListBean == null) {
                                    throw new ClientException();
                                }
                                // Both lists are made non-null before delivery, so neither the
                                // listener nor the saved copy holds null for either list.
                                if (getMallInfoListBean.ads == null) {
                                    getMallInfoListBean.ads = new ArrayList<>();
                                }
                                if (getMallInfoListBean.sceneModels == null) {
                                    getMallInfoListBean.sceneModels = new ArrayList<>();
                                }
                                callNext(controller, getMallInfoListBean);
                                callComplete(controller);
                                // Saved only for a time of 1, matching the read above; the save
                                // ignores needCache.
                                if (time == 1) {
                                    account.getLocalMallStore().saveMallDataList(getMallInfoListBean, time, pageSize);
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
}
