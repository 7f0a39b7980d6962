/*
 * Loads party lists and party details and changes subscriptions for an Account, and reports each
 * result through a Controller that the method returns straight away. The list and detail methods
 * first hand any locally cached copy to callCacheComplete or callCacheFail. Then, from inside that
 * queued IO task, they start a separate HTTP task that fetches the remote copy unless the
 * controller was cancelled, calls callNext and then callComplete, and writes the fresh copy back
 * to the local store. Subscribe and cancel post an optimistic event before the remote call and
 * post the opposite event if it fails.
 */
package callara.client.android.library.controller;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.ShowNotifycationEvent;
import callara.client.android.library.events.SubscribeEvent;
import callara.client.android.library.events.UnSubscribeEvent;
import callara.client.android.library.events.message.UnReadPartyChangeEvent;
import callara.client.android.library.http.bean.AllPartyListBean;
import callara.client.android.library.http.bean.FeedPartyListBean;
import callara.client.android.library.store.local.LocalSystemStore;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;

import yourpet.client.android.corelibrary.EventBusUtil;

public class PartyController extends BaseControllers {

    /**
     * The holder class is only initialised on the first getInstance call, so the single
     * PartyController is created lazily and the JVM's class initialisation makes that creation
     * thread-safe.
     */
    private static class SingletonHolder {
        public static final PartyController INSTANCE = new PartyController();
    }

    public static PartyController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A private constructor leaves getInstance as the only way to obtain the instance.
     */
    private PartyController() {
    }

    /**
     * A time of 0 marks the first page: only then is the cache read (when needCache is set) and
     * the fresh result saved. Any other time goes straight to the network and leaves the cache
     * untouched.
     */
    public Controller getAllPartyList(final Account account, final boolean needCache, final long time, final int pageSize, final Listener<AllPartyListBean> listener) {
        final Controller controller = new Controller(account, listener, pageSize, time);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取活动列表页 清除消息计数
                    LocalSystemStore.getInstance().clearUnReadPartyCount(BaseApplication.app);
                    // This is posted after the count is cleared, so subscribers that read it see
                    // zero. It happens on every call, including later pages and calls whose fetch
                    // later fails.
                    EventBusUtil.getInstance().getCommonEventBus().post(new UnReadPartyChangeEvent());

                    // For example, with time=0 and needCache=false the cache read is skipped, but
                    // the saved copy is still refreshed below.
                    if (time == 0 && needCache) {
                        CacheResult<AllPartyListBean> cacheResult = account.getLocalPartyStore().getAllPartyList(time, pageSize);
                        // A null CacheResult and an empty result both go to callCacheFail, so
                        // whenever the cache is consulted the listener gets exactly one of the two
                        // cache callbacks.
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // The network task is started from inside the IO task, so the cache callback
                    // is always issued before the request begins.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A cancelled controller gets nothing from this task, not even an
                                // error.
                                if (!controller.isCancel()) {
                                    AllPartyListBean bean = account.getRemotePartyStore().getAllPartyList(controller.getTag(), time, pageSize);
                                    if (bean == null) {
                                        // A null response is turned into a ClientException, so it
                                        // reaches callError through the catch below.
                                        throw new ClientException();
                                    }
                                    // A null list is replaced with an empty one, so listeners and
                                    // the cache can iterate without null checks.
                                    if (bean.activitys == null) {
                                        bean.activitys = new ArrayList<>();
                                    }
                                    callNext(controller, bean);
                                    callComplete(controller);
                                    // The save comes after callComplete, so delivery does not wait
                                    // on the local write. An exception from the save still lands
                                    // in the catch below and calls callError.
                                    if (time == 0) {
                                        account.getLocalPartyStore().saveAllPartyList(bean, time, pageSize);
                                    }
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                // Any unexpected exception is wrapped in a ClientException with a
                                // fixed message, so listeners only ever receive ClientException.
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    // These handlers cover the unread-count and cache steps only. The HTTP task
                    // runs separately and has its own handlers.
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * This follows the same cache-then-network flow as getAllPartyList, with time=0 again meaning
     * the first page, but it does not touch the unread party count.
     */
    public Controller getFeedPartyList(final Account account, final boolean needCache, final long time, final int pageSize, final Listener<FeedPartyListBean> listener) {
        final Controller controller = new Controller(account, listener, pageSize, time);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // When time is not 0, or needCache is false, no cache callback is sent and the
                    // listener hears only from the network step.
                    if (time == 0 && needCache) {
                        CacheResult<FeedPartyListBean> cacheResult = account.getLocalPartyStore().getFeedPartyList(time, pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!controller.isCancel()) {
                                    FeedPartyListBean bean = account.getRemotePartyStore().getFeedPartyList(controller.getTag(), time, pageSize);
                                    if (bean == null) {
                                        throw new ClientException();
                                    }
                                    if (bean.activitys == null) {
                                        bean.activitys = new ArrayList<>();
                                    }
                                    callNext(controller, bean);
                                    callComplete(controller);
                                    if (time == 0) {
                                        account.getLocalPartyStore().saveFeedPartyList(bean, time, pageSize);
                                    }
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
     * Unlike the list methods, there is no needCache flag here, so the cached detail for partyId
     * is always offered before the network result.
     */
    public Controller getPartyDetail(final Account account, final long partyId, final Listener<PartyBean> listener) {
        final Controller controller = new Controller(account, listener, partyId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheResult<PartyBean> cacheResult = account.getLocalPartyStore().getPartyDetail(partyId);
                    if (cacheResult != null && cacheResult.result != null) {
                        callCacheComplete(controller, cacheResult.result);
                    } else {
                        callCacheFail(controller);
                    }

                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!controller.isCancel()) {
                                    // The request carries the controller's tag, as the list
                                    // requests do.
                                    PartyBean bean = account.getRemotePartyStore().getPartyDetail(controller.getTag(), partyId);
                                    if (bean == null) {
                                        throw new ClientException();
                                    }
                                    callNext(controller, bean);
                                    callComplete(controller);

                                    // The detail is saved after every successful fetch, keyed by
                                    // partyId, so the next call's cache read returns this copy.
                                    account.getLocalPartyStore().savePartyDetail(bean, partyId);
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
     * partyBean must be non-null, because its id is read on the calling thread and a
     * NullPointerException would be thrown to the caller before any task is queued.
     */
    public Controller subscribe(final Account account, final PartyBean partyBean, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, partyBean.id);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SubscribeEvent is posted before the remote call so observers can show
                    // the new state at once. Both catch blocks undo it with an UnSubscribeEvent.
                    EventBusUtil.getInstance().getCommonEventBus().post(new SubscribeEvent(partyBean));
                    account.getRemotePartyStore().subscribe(partyBean.id);
                    callNext(controller, true);
                    callComplete(controller);
                    // The notification is posted only after the remote call returns without
                    // throwing.
                    EventBusUtil.getInstance().getCommonEventBus().post(new ShowNotifycationEvent("订阅成功","订阅成功","订阅成功"));
                } catch (ClientException e) {
                    // This reverts the optimistic SubscribeEvent before the error is delivered, so
                    // observers are back in the unsubscribed state when the listener hears of the
                    // failure.
                    EventBusUtil.getInstance().getCommonEventBus().post(new UnSubscribeEvent(partyBean));
                    callError(controller, e);
                } catch (Exception e) {
                    EventBusUtil.getInstance().getCommonEventBus().post(new UnSubscribeEvent(partyBean));
                    callError(controller, new ClientException("订阅活动失败"));
                }
            }
        });
        return controller;
    }

    /**
     * This mirrors subscribe: it posts UnSubscribeEvent first and reverts with SubscribeEvent if
     * the remote cancel fails.
     */
    public Controller cancelSubscribe(final Account account, final PartyBean partyBean, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, partyBean.id);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event is posted before the request, so observers may briefly show the
                    // party as unsubscribed even if the call then fails.
                    EventBusUtil.getInstance().getCommonEventBus().post(new UnSubscribeEvent(partyBean));
                    account.getRemotePartyStore().cancelSubscribe(partyBean.id);
                    callNext(controller, true);
                    callComplete(controller);
                    EventBusUtil.getInstance().getCommonEventBus().post(new ShowNotifycationEvent("取消订阅","取消订阅","取消订阅"));
                } catch (ClientException e) {
                    // This restores the subscribed state for observers before callError runs.
                    EventBusUtil.getInstance().getCommonEventBus().post(new SubscribeEvent(partyBean));
                    callError(controller, e);
                } catch (Exception e) {
                    EventBusUtil.getInstance().getCommonEventBus().post(new SubscribeEvent(partyBean));
                    callError(controller, new ClientException("取消订阅活动失败"));
                }
            }
        });
        return controller;
    }

    /**
     * There is no cache step here. The long from the remote store goes straight to callNext, and
     * the request is not given the controller's tag.
     */
    public Controller myActivityDynamic(final Account account, final Listener<Long> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    long result = account.getRemotePartyStore().myActivityDynamic();
                    callNext(controller, result);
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
