/*
 * Singleton that runs share-related requests for an account and reports each one through a
 * Controller to its Listener. The list methods share one flow. On a queued IO task they may report
 * the cached first page or a cache miss. They then queue a network task that checks cancellation,
 * fetches the page, replaces a null list with an empty one, reports next and complete, and caches
 * the result when it is the first page. likeShare and unlikeShare go straight to the network, post
 * a bus event on success and report true.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.HistoryRankListBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;

import yourpet.client.android.corelibrary.EventBusUtil;

/**
 * 分享：收到的赞、好友赞过的宠物、点赞、历史榜、人气达人。列表只缓存第一页。
 */
public class ShareController extends BaseControllers {

    /**
     * The holder class creates the instance on the first getInstance call through class
     * initialization.
     */
    private static class SingletonHolder {
        public static final ShareController INSTANCE = new ShareController();
    }

    public static ShareController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ShareController() {
    }

    /**
     * 收到的赞，按 time 游标分页（第一页传 0）。isFirst 时先读第一页的缓存。
     */
    public Controller userLikesMessage(final Account account, final boolean isFirst, final long pageNextNo, final int pageSize, final Listener<GetLikeUsersBean> listener) {
        final Controller controller = new Controller(account, listener, isFirst, pageNextNo, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cache is read only when isFirst is true and the cursor is 0; a later
                    // page, or a refresh with isFirst false, goes straight to the server.
                    if (isFirst && pageNextNo == 0) {
                        CacheResult<GetLikeUsersBean> cacheResult = account.getLocalShareStore().getUserLikesMessage(pageNextNo, pageSize);
                        // A null CacheResult and a null payload both report a cache miss.
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // Queued after the cache outcome is passed on, even on a cache hit, so a hit
                    // is followed by fresh data.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stops a request that was cancelled while it waited; the check is
                                // not repeated after the fetch.
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetLikeUsersBean bean = account.getRemoteShareStore().userLikesMessage(controller.getTag(), pageNextNo, pageSize);
                                if (bean == null) {
                                    // A null response becomes a ClientException with no message.
                                    throw new ClientException();
                                }
                                // A missing likes list becomes empty, so listeners and the cache
                                // never receive a null list.
                                if (bean.likes == null) {
                                    bean.likes = new ArrayList<>();
                                }
                                // Data is delivered before completion, and the cache write happens
                                // after both calls.
                                callNext(controller, bean);
                                callComplete(controller);
                                // The page is saved whenever the cursor is 0, even when isFirst
                                // was false. Example: isFirst false with pageNextNo 0 skips the
                                // cache read but still overwrites the cached first page.
                                if (pageNextNo == 0) {
                                    account.getLocalShareStore().saveUserLikesMessage(bean, pageNextNo, pageSize);
                                }
                            } catch (ClientException e) {
                                // A ClientException keeps its own message; the catch below
                                // replaces anything else with a generic one.
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    // The outer catch covers failures in the cache read and in queuing the network
                    // task.
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        // The controller is returned at once, and results arrive later through the listener.
        return controller;
    }

    /**
     * 好友赞过的分享，按页码分页（从 1 开始）。
     */
    public Controller getFriendsLikePets(final Account account, final boolean needCache, final int pageNum, final int pageSize, final Listener<GetFriendsLikePetsBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, pageNum, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Page numbers start at 1, so only page 1 with needCache uses the cache; page
                    // 1 with needCache false goes straight to the server.
                    if (pageNum == 1 && needCache) {
                        CacheResult<GetFriendsLikePetsBean> cacheResult = account.getLocalShareStore().getFriendsLikePets(pageNum, pageSize);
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
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetFriendsLikePetsBean bean = account.getRemoteShareStore().getFriendsLikePets(controller.getTag(), pageNum, pageSize);
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                // Replaced with an empty list before reporting or caching, in the
                                // same way as likes above.
                                if (bean.friendsLikes == null) {
                                    bean.friendsLikes = new ArrayList<>();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // Page 1 is cached whatever needCache is, so a refresh without the
                                // cache still updates what the next cached read returns.
                                if (pageNum == 1) {
                                    account.getLocalShareStore().saveFriendsLikePets(bean, pageNum, pageSize);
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
     * 服务器记下这个赞之后发 ShareLikeEvent，各界面据此更新。
     */
    public Controller likeShare(final Account account, final ShareBean share, final Listener<Boolean> listener) {
        // share.id is read on the calling thread, so share must not be null; the id is also passed
        // into the Controller.
        final Controller controller = new Controller(account, listener, share.id);
        callStart(controller);
        // There is no cache step and no cancellation check here: once the task runs, the like
        // request is sent.
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the store skips the event and the success callbacks.
                    account.getRemoteShareStore().likeShare(controller.getTag(), share.id);
                    // The event is posted before callNext is called on this controller.
                    EventBusUtil.getInstance().getCommonEventBus().post(new ShareLikeEvent(share));
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Failures that are not ClientException are reported with a fixed like-failed
                    // message.
                    callError(controller, new ClientException("点赞失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Mirror of likeShare: the same tag from share.id and no cache or cancel check, but it posts
     * ShareUnLikeEvent and uses an unlike-failed message for unexpected errors.
     */
    public Controller unlikeShare(final Account account, final ShareBean share, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, share.id);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteShareStore().unlikeShare(controller.getTag(), share.id);
                    EventBusUtil.getInstance().getCommonEventBus().post(new ShareUnLikeEvent(share));
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("取消赞失败"));
                }
            }
        });
        return controller;
    }

    /**
     * 历史榜，按日期游标分页（第一页传 0）。
     */
    public Controller getHistoryRankList(final Account account, final long pageNextNo, final int pageSize, final boolean needCache, final Listener<HistoryRankListBean> listener) {
        // The arguments go into the Controller in a different order here: cursor, size, then
        // needCache.
        final Controller controller = new Controller(account, listener, pageNextNo, pageSize, needCache);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // A date cursor of 0 means the first page; only that page, with needCache set,
                    // reads the cache.
                    if (pageNextNo == 0 && needCache) {
                        CacheResult<HistoryRankListBean> cacheResult = account.getLocalShareStore().getHistoryRankList(pageNextNo, pageSize);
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
                                // A cancelled history request stops here, before the fetch.
                                if (controller.isCancel()) {
                                    return;
                                }
                                // The fetch passes the Controller's tag, and the remote store is
                                // created on first use through the account.
                                HistoryRankListBean bean = account.getRemoteShareStore().getHistoryRankList(controller.getTag(), pageNextNo, pageSize);
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                // A null ranks list becomes an empty list.
                                if (bean.ranks == null) {
                                    bean.ranks = new ArrayList<>();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // The page is cached when the cursor is 0, independent of
                                // needCache.
                                if (pageNextNo == 0) {
                                    account.getLocalShareStore().saveHistoryRankList(bean, pageNextNo, pageSize);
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
     * 人气达人和他们的分享，按页码分页（从 1 开始）。
     */
    public Controller getStarPetsList(final Account account, final boolean needCache, final int pageNum, final int pageSize, final Listener<GetStarPetBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, pageNum, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same page-1 rule as getFriendsLikePets: reading the cache needs needCache,
                    // but page 1 is saved either way.
                    if (pageNum == 1 && needCache) {
                        CacheResult<GetStarPetBean> cacheResult = account.getLocalShareStore().getStarPetsList(pageNum, pageSize);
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
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetStarPetBean bean = account.getRemoteShareStore().getStarPetsList(controller.getTag(), pageNum, pageSize);
                                if (bean == null) {
                                    throw new ClientException();
                                }
                                // A null starPets list is replaced before listeners or the cache
                                // see it.
                                if (bean.starPets == null) {
                                    bean.starPets = new ArrayList<>();
                                }
                                callNext(controller, bean);
                                callComplete(controller);
                                // Example: pageNum 2 is reported but never cached, while pageNum 1
                                // overwrites the stored first page.
                                if (pageNum == 1) {
                                    account.getLocalShareStore().saveStarPetsList(bean, pageNum, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    // The outer catch covers the cache read and the queuing of the network task
                    // for this list.
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }
}
