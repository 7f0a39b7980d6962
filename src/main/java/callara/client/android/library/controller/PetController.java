/*
 * Singleton that loads pet races and breeds for an account and reports through a Controller to a
 * Listener. getPetRaces first reports the cached race list or a cache miss, then queues a server
 * request that reports fresh data, completes, and writes the result back to the cache.
 * getPetBreeds only asks the server. Both methods return the Controller at once, skip the request
 * if it was cancelled before it ran, and turn any failure that is not a ClientException into a
 * ClientException with a generic message.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetPetBreedsBean;
import callara.client.android.library.http.bean.GetPetRacesBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

/**
 * 宠物种族和品种。
 */
public class PetController extends BaseControllers {

    /**
     * The holder class gives lazy, thread-safe creation through class initialization.
     */
    private static class SingletonHolder {
        public static final PetController INSTANCE = new PetController();
    }

    public static PetController getInstance() {
        return PetController.SingletonHolder.INSTANCE;
    }

    private PetController() {
    }

    /**
     * 种族列表：先给缓存，再取服务器的，取到后存入缓存。
     */
    public Controller getPetRaces(final Account account, final Listener<GetPetRacesBean> listener) {
        final Controller controller = new Controller(account, listener);
        // callStart is called on the calling thread before any work is queued.
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheResult<GetPetRacesBean> cacheResult = account.getLocalPetStore().getPetRaces();
                    // A null store result and a null payload both count as a miss and go to
                    // callCacheFail.
                    if (cacheResult != null && cacheResult.result != null) {
                        callCacheComplete(controller, cacheResult.result);
                    } else {
                        callCacheFail(controller);
                    }
                    // The server request is queued only after the cache outcome has been passed to
                    // the controller, and it is queued on a cache hit as well.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The check runs inside the network task, so a cancel made while
                                // the task waited in the queue stops the request; it is not
                                // checked again after the fetch.
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetPetRacesBean bean = account.getRemotePetStore().getPetRaces(controller.getTag());
                                // A null response becomes a ClientException with no message and is
                                // reported through callError.
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // The cache is written only on success, and only after the
                                // listener has been given the fresh result.
                                account.getLocalPetStore().savePetRaces(bean);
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
     * 一个种族的品种列表，只从服务器取。
     */
    public Controller getPetBreeds(final Account account, final long raceId, final Listener<GetPetBreedsBean> listener) {
        // raceId goes into the Controller along with the account and the listener.
        final Controller controller = new Controller(account, listener, raceId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if (controller.isCancel()) {
                        return;
                    }
                    GetPetBreedsBean bean = account.getRemotePetStore().getPetBreeds(controller.getTag(), raceId);
                    if (bean == null) {
                        throw new ClientException();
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
