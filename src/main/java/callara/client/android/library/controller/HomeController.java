/*
 * Fetches weather for a coordinate pair as an asynchronous Controller job. When the caller's cache
 * parameters ask for it, the last saved weather is delivered first on the IO command queue. The
 * HTTP runner then requests fresh data from the account's remote home store, passes it to the
 * listener and saves it locally. Failures reach the listener as a ClientException through
 * callError.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.WeatherInfoBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

/**
 * A lazily created singleton, through the holder class below; it holds no per-request state.
 */
public class HomeController extends BaseControllers {
    private HomeController(){}

    private static class SingletonHolder {
        public static final HomeController INSTANCE = new HomeController();
    }

    public static HomeController getInstance() {
        return HomeController.SingletonHolder.INSTANCE;
    }

    /**
     * lat and lng arrive as longs and are passed to the remote call unchanged; they also go into
     * the Controller with the account and listener.
     */
    public Controller getWeather(Account account, final ControllerCacheParams controllerCacheParams, long lat, long lng, Listener<WeatherInfoBean> listener) {
        final Controller controller = new Controller(account, listener, lat, lng);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null controllerCacheParams skips the cache stage, as does one whose
                    // isCallCache returns false. The cached weather is read without any location
                    // key.
                    if (controllerCacheParams != null && controllerCacheParams.isCallCache()) {
                        CacheResult<WeatherInfoBean> cacheResult = account.getLocalHomeStore().getWeather();
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // Queued after any cache callback. It has its own try block because it runs
                    // later on the HTTP runner, out of reach of the outer catch.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Checked once, before the request, so a cancel during the cache
                                // stage prevents the network call and any further callbacks.
                                if (controller.isCancel()) {
                                    return;
                                }
                                WeatherInfoBean weatherInfoBean = account.getRemoteHomeStore().getWeather(controller.getTag(), lat ,lng);
                                if (weatherInfoBean == null) {
                                    throw new ClientException();
                                }
                                callNext(controller, weatherInfoBean);
                                callComplete(controller);
                                // Saved on every success, whatever the cache parameters were.
                                account.getLocalHomeStore().saveWeather(weatherInfoBean);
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
