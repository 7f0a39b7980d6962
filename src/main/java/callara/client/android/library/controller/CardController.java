/*
 * Runs card requests for an account off the calling thread and reports to a Listener through the
 * Controller each method returns at once. The list and info reads may first deliver a cached
 * result on the IO command queue. They then fetch from the remote card store on an HTTP thread,
 * call callNext and callComplete, and write the result to the local card store. Add, delete,
 * reorder and expert-help calls skip the cache and go only to the network. On every path a failure
 * that is not a ClientException becomes a ClientException with a fixed message, so listeners see
 * one error type.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.CardChangeEvent;
import callara.client.android.library.http.bean.CardListBean;
import callara.client.android.library.http.bean.GetCardInfo;
import callara.client.android.library.http.bean.GetCardList;
import callara.client.android.library.http.bean.GetExpertHelpListBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;
import java.util.List;

import yourpet.client.android.corelibrary.EventBusUtil;

/**
 * 卡片业务
 */
public class CardController extends BaseControllers {

    /**
     * Private, so getInstance is the only way to get the controller.
     */
    private CardController() {

    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which the JVM does once and thread-safely
         * on the first getInstance call.
         */
        public static final CardController INSTANCE = new CardController();
    }

    public static CardController getInstance() {
        return CardController.SingletonHolder.INSTANCE;
    }


    /**
     * 获取我的卡片列表
     */
    public Controller getUserCardList(final Account account, final ControllerCacheParams controllerCacheParams, final long lat, final long lng, Listener<CardListBean> listener) {

        // The controller carries the account and listener through every callback; callStart fires
        // before any background work is queued.
        final Controller controller = new Controller(account, listener);
        callStart(controller);

        // The cache read runs on the IO command queue, off the caller's thread; the network step
        // is then handed to a separate HTTP thread.
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {

                    // 尝试获取缓存
                    if (controllerCacheParams != null && controllerCacheParams.isCallCache()) {
                        // The cache is read only when the caller passes params that ask for it;
                        // with null params the listener gets neither a cache result nor a cache
                        // failure.
                        CacheResult<CardListBean> cacheResult = account.getLocalCardStore().getCardList();
                        // A missing CacheResult and one with a null result are both reported as a
                        // cache failure, and the network request still follows.
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }

                    // 获取网络数据
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cancellation is checked once, before the request; a cancel that
                                // arrives later does not stop callNext, callComplete or the cache
                                // write.
                                if(!controller.isCancel()) {
                                    CardListBean netDataResult = account.getRemoteCardStore().getCardList(controller.getTag(),lat,lng);

                                    // A null response is turned into an error, so callNext never
                                    // receives null.
                                    if (netDataResult == null) {
                                        throw new ClientException();
                                    }

                                    // A null cards list becomes an empty one, so the listener and
                                    // the saved cache get a list they can iterate without a null
                                    // check.
                                    if (netDataResult.cards == null) {
                                        netDataResult.cards = new ArrayList<>();
                                    }

                                    // callNext comes before callComplete, and the local store is
                                    // written only after both, so the listener has the result
                                    // before the write happens.
                                    callNext(controller, netDataResult);
                                    callComplete(controller);

                                    //保存到本地
                                    account.getLocalCardStore().saveCardList(netDataResult);

                                }
                            } catch (ClientException e) {
                                // A ClientException from the store keeps its own message; any
                                // other exception is replaced by one with a generic fetch-failed
                                // message.
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });


                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Reached only by failures in the cache step or while queueing the HTTP task;
                    // failures inside the request are caught in the inner runnable.
                    callError(controller, new ClientException("获取数据失败"));
                }


            }
        });

        // Returned before any background work finishes; it is the same object the background steps
        // check with isCancel and pass to every callback.
        return controller;
    }

    /**
     * 获取卡片类型列表
     */
    public Controller getCardTypeList(final Account account, final ControllerCacheParams controllerCacheParams, Listener<GetCardList> listener) {

        final Controller controller = new Controller(account, listener);
        callStart(controller);

        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {

                    // 尝试获取缓存
                    if (controllerCacheParams != null && controllerCacheParams.isCallCache()) {
                        // Same cache-then-network flow as getUserCardList, but for the card type
                        // list, and the response is passed on without filling in any null list
                        // inside it.
                        CacheResult<GetCardList> cacheResult = account.getLocalCardStore().getCardTypeList();
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }

                    // 获取网络数据
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!controller.isCancel()) {
                                    // controller.getTag() is sent with each remote request.
                                    GetCardList netDataResult = account.getRemoteCardStore().getCardTypeList(controller.getTag());

                                    if (netDataResult == null) {
                                        throw new ClientException();
                                    }



                                    callNext(controller, netDataResult);
                                    callComplete(controller);

                                    //保存到本地
                                    account.getLocalCardStore().saveCardTypeList(netDataResult);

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
     * 获取已使用的卡片类型列表
     */
    public Controller getCardTypeUsedList(final Account account, final ControllerCacheParams controllerCacheParams, Listener<GetCardList> listener) {

        final Controller controller = new Controller(account, listener);
        callStart(controller);

        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {

                    // 尝试获取缓存
                    if (controllerCacheParams != null && controllerCacheParams.isCallCache()) {
                        // The used-type list has its own cache entry, separate from the full type
                        // list, and the network result is saved back to that entry.
                        CacheResult<GetCardList> cacheResult = account.getLocalCardStore().getCardTypeUsedList();
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }

                    // 获取网络数据
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!controller.isCancel()) {
                                    GetCardList netDataResult = account.getRemoteCardStore().getCardTypeUsedList(controller.getTag());

                                    if (netDataResult == null) {
                                        throw new ClientException();
                                    }



                                    callNext(controller, netDataResult);
                                    callComplete(controller);

                                    //保存到本地
                                    account.getLocalCardStore().saveCardTypeUsedList(netDataResult);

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
     *  获取卡片信息
     */
    public Controller getCardInfo(final Account account, final int cardId, Listener<GetCardInfo> listener) {

        final Controller controller = new Controller(account, listener);
        callStart(controller);

        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {

                    // 尝试获取缓存

                    CacheResult<GetCardInfo> cacheResult = account.getLocalCardStore().getCardInfo(cardId);
                    // The cache for cardId is read on every call, with no ControllerCacheParams to
                    // skip it, so each call that gets this far reports either callCacheComplete or
                    // callCacheFail before the network step.
                    if (cacheResult != null && cacheResult.result != null) {
                        callCacheComplete(controller, cacheResult.result);
                    } else {
                        callCacheFail(controller);
                    }


                    // 获取网络数据
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!controller.isCancel()) {
                                    GetCardInfo netDataResult = account.getRemoteCardStore().getCardInfo(controller.getTag(),cardId);

                                    if (netDataResult == null) {
                                        throw new ClientException();
                                    }



                                    // After completion the result is saved under cardId, the same
                                    // key the cache lookup uses.
                                    callNext(controller, netDataResult);
                                    callComplete(controller);

                                    //保存到本地
                                    account.getLocalCardStore().saveCardInfo(netDataResult,cardId);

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
     *  请求添加卡片
     */
    public Controller addCardRequest(final Account account, final int cardId, Listener<Boolean> listener) {

        // Write operations have no cache step and go straight to an HTTP thread; the store's
        // boolean is passed on as is, so false reaches the listener through callNext, not as an
        // error.
        final Controller controller = new Controller(account, listener);
        callStart(controller);

        // 获取网络数据
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!controller.isCancel()) {
                        boolean result = account.getRemoteCardStore().addCardRequest(controller.getTag(),cardId);
                        callNext(controller, result);
                        callComplete(controller);

                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Failures that are not a ClientException get a different fixed message here
                    // than in the read methods, one about the result failing.
                    callError(controller, new ClientException("返回结果失败"));
                }
            }
        });

        return controller;
    }

    /**
     *  删除卡片
     */
    public Controller delCardRequest(final Account account, final int cardId, Listener<Boolean> listener) {

        final Controller controller = new Controller(account, listener);
        callStart(controller);

        // 获取网络数据
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!controller.isCancel()) {
                        // Same flow as addCardRequest; the boolean is reported without being
                        // checked, and no change event is posted here.
                        boolean result = account.getRemoteCardStore().delCardRequest(controller.getTag(),cardId);
                        callNext(controller, result);
                        callComplete(controller);

                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("返回结果失败"));
                }
            }
        });

        return controller;
    }

    /**
     *  卡片排序
     */
    public Controller seqCards(final Account account, final List<Integer> cardsIds, Listener<Boolean> listener) {

        final Controller controller = new Controller(account, listener);
        callStart(controller);

        // 获取网络数据
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!controller.isCancel()) {
                        // cardsIds goes to the remote store unchanged; it is not checked here for
                        // null, empty or duplicate entries.
                        boolean result = account.getRemoteCardStore().seqCards(controller.getTag(),cardsIds);
                        callNext(controller, result);
                        callComplete(controller);

                        // Posted on the common event bus after completion even when result is
                        // false; an exception thrown earlier in the block skips the post.
                        EventBusUtil.getInstance().getCommonEventBus().post(new CardChangeEvent());
                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("返回结果失败"));
                }
            }
        });

        return controller;
    }

    /**
     *  获取达人助力列表
     */
    public Controller refreshHelps(final long time, final int pageNum, final int pageSize, final Account account, Listener<GetExpertHelpListBean> listener) {

        // time, pageNum and pageSize are given to the Controller as well as to the request.
        final Controller controller = new Controller(account, listener,time,pageNum,pageSize);
        callStart(controller);

        // 获取网络数据
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!controller.isCancel()) {
                        // The remote call is replaceHelp, with time, pageNum and pageSize
                        // forwarded unchanged; nothing is read from or written to the local cache.
                        GetExpertHelpListBean netDataResult = account.getRemoteCardStore().replaceHelp(controller.getTag(),time,pageNum,pageSize);

                        if (netDataResult == null) {
                            throw new ClientException();
                        }

                        // A null helps list becomes empty, so a page with no entries reaches the
                        // listener as an empty list and not as null.
                        if (netDataResult.helps == null) {
                            netDataResult.helps = new ArrayList<>();
                        }

                        callNext(controller, netDataResult);
                        callComplete(controller);
                    }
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
