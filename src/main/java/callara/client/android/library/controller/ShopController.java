/*
 * Wraps shop, task, order and coin-history operations for an account as asynchronous requests,
 * each returning a Controller whose listener receives the outcome. Every method calls callStart
 * first, then posts work to a background queue or HTTP thread and reports through callNext then
 * callComplete, or through callError. The cached reads first query the local find-shop store on
 * the IO command queue, deliver a hit through callCacheComplete or a miss through callCacheFail,
 * then hop to an HTTP thread to fetch fresh data and write it back. Task lists move both ways
 * between remote ScoreTaskBean records and local TaskModel rows.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.db.dao.TaskModel;
import callara.client.android.library.http.bean.GetExchangeHistorysBean;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.http.bean.OrderDetailBean;
import callara.client.android.library.http.bean.OrderIdBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own; every call works through the stores reached from the Account
 * argument, so one instance can serve any number of accounts.
 */
public class ShopController extends BaseControllers {
    /**
     * Returns the single instance; the JVM initializes the holder class on first access, so
     * construction is lazy and happens exactly once without explicit locking.
     */
    public static ShopController getInstance() {
        return ShopController.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final ShopController INSTANCE = new ShopController();
    }

    /**
     * Private so the holder's instance is the only one that can exist.
     */
    private ShopController() {
    }

    /**
     * Fetches the task list from the server, stores it locally through updateTasks, then passes
     * the raw server result to the listener. Because the local write happens before callNext, a
     * later getUserTaskStatusList call reads the synced data.
     */
    public Controller syncUserTaskStatusList(final Account account, final Listener<GetScoreTaskListBean> listener) {
        // Created per call; its tag is passed to each remote request, and its cancel flag is what
        // the HTTP step of the cached methods checks.
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    GetScoreTaskListBean result = account.getRemoteShopStore().getUserTaskStatusList(controller.getTag());
                    // A missing body or task list is treated as failure, so neither the local
                    // store nor the listener sees partial data.
                    if (result == null || result.tasks == null) {
                        throw new ClientException();
                    }
                    List<ScoreTaskBean> taskBeans = result.tasks;
                    // Copies each bean field by field into a TaskModel, with limit stored as
                    // limitCount; three server tasks yield three models in the same order.
                    List<TaskModel> taskModels = new ArrayList<>();
                    for (ScoreTaskBean taskBean : taskBeans) {
                        TaskModel taskModel = new TaskModel();
                        taskModel.setIcon(taskBean.icon);
                        taskModel.setTaskId(taskBean.id);
                        taskModel.setTaskType(taskBean.taskType);
                        taskModel.setTaskName(taskBean.taskName);
                        taskModel.setCoinCount(taskBean.coinCount);
                        taskModel.setLimitCount(taskBean.limit);
                        taskModel.setFinishCount(taskBean.finishCount);
                        taskModel.setHelpUrl(taskBean.helpUrl);
                        taskModels.add(taskModel);
                    }
                    // Persisted before notifying, so an exception here skips callNext and
                    // callComplete and is reported as an error instead.
                    account.getLocalShopStore().updateTasks(taskModels);

                    callNext(controller, result);
                    callComplete(controller);
                }catch (ClientException e){
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("同步任务失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Reads tasks only from the local store, never from the network, converting each TaskModel
     * back into a ScoreTaskBean as the reverse of the mapping in syncUserTaskStatusList.
     */
    public Controller getUserTaskStatusList(final Account account, final Listener<GetScoreTaskListBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    List<TaskModel> taskModels = account.getLocalShopStore().getTasks();
                    List<ScoreTaskBean> taskBeans = new ArrayList<ScoreTaskBean>();
                    // A null or empty local list is not an error: the listener receives a result
                    // whose tasks list is empty rather than null.
                    if (taskModels != null && !taskModels.isEmpty()) {
                        for (TaskModel taskModel : taskModels) {
                            ScoreTaskBean taskBean = new ScoreTaskBean();
                            taskBean.icon = taskModel.getIcon();
                            taskBean.id = taskModel.getTaskId();
                            taskBean.taskType = taskModel.getTaskType();
                            taskBean.taskName = taskModel.getTaskName();
                            taskBean.coinCount = taskModel.getCoinCount();
                            taskBean.limit = taskModel.getLimitCount();
                            taskBean.finishCount = taskModel.getFinishCount();
                            taskBean.helpUrl = taskModel.getHelpUrl();
                            taskBeans.add(taskBean);
                        }
                    }
                    GetScoreTaskListBean result = new GetScoreTaskListBean();
                    result.tasks = taskBeans;
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(""));
                }
            }
        });

        return controller;
    }

    /**
     * Pages through exchange history with time and pageSize passed unchanged to both stores. Only
     * a call with time 0 touches the cache: it reads it when needCache is true and writes it back
     * after every successful fetch.
     */
    public Controller getExchangeHistoryList(final Account account, final long time, final int pageSize, final boolean needCache, final Listener<GetExchangeHistorysBean> listener) {
        final Controller controller = new Controller(account, listener, time, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cache lookup runs on the IO queue before any network work, so a cached
                    // page can reach the listener ahead of the fresh one, and a miss is reported
                    // with callCacheFail rather than as an error. With time 5000 this block is
                    // skipped and no cache callback fires at all.
                    if (time==0&&needCache) {
                        CacheResult<GetExchangeHistorysBean> cache = account.getLocalFindShopStore().getExchangeHistoryList(time, pageSize);
                        if (cache != null && cache.result != null) {
                            callCacheComplete(controller, cache.result);
                        }else {
                            callCacheFail(controller);
                        }
                    }
                    // The request is handed to the HTTP thread so the IO queue is not held while
                    // waiting on the server; exceptions thrown inside this runnable are caught by
                    // its own try, not the outer one.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A controller cancelled while the cache step ran or while this
                                // task was queued gets no network call and no further callbacks.
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetExchangeHistorysBean result = account.getRemoteShopStore().getExchangeHistoryList(controller.getTag(), time, pageSize);
                                if (result == null) {
                                    throw new ClientException();
                                }
                                // A null list is replaced by an empty one so listeners can iterate
                                // without null checks.
                                if (result.historyList == null) {
                                    result.historyList = new ArrayList<GetExchangeHistorysBean.ExchangeHistoryBean>();
                                }
                                callNext(controller, result);
                                callComplete(controller);
                                // Only time-0 pages are saved, matching the only time value the
                                // cache read above ever uses.
                                if (time == 0) {
                                    account.getLocalFindShopStore().saveExchangeHistoryList(result, time, pageSize);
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
     * Same cache-then-network flow as getExchangeHistoryList, applied to the coin history; the
     * remote call is getUserCoinHistoryList while the cache methods use the ScoreStatements names.
     */
    public Controller getUserScoreStatements(final Account account, final long time, final int pageSize, final boolean needCache, final Listener<GetUserCoinHistoryListBean> listener) {
        final Controller controller = new Controller(account, listener, time, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    if (time==0&&needCache) {
                        CacheResult<GetUserCoinHistoryListBean> cache = account.getLocalFindShopStore().getUserScoreStatements(time, pageSize);
                        if (cache != null && cache.result != null) {
                            callCacheComplete(controller, cache.result);
                        }else {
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
                                GetUserCoinHistoryListBean result = account.getRemoteShopStore().getUserCoinHistoryList(controller.getTag(), time, pageSize);
                                if (result == null) {
                                    throw new ClientException();
                                }
                                // An empty list, never null, is delivered, as with historyList
                                // above.
                                if (result.coinHistoryList == null) {
                                    result.coinHistoryList = new ArrayList<GetUserCoinHistoryListBean.UserCoinHistoryBean>();
                                }
                                callNext(controller, result);
                                callComplete(controller);
                                if (time == 0) {
                                    account.getLocalFindShopStore().saveUserScoreStatements(result, time, pageSize);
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
     * Submits an order straight to the HTTP thread with no cache step; a null response becomes a
     * ClientException, so success always delivers a non-null OrderIdBean.
     */
    public Controller submitOrder(final Account account, final long goodsId,final int count, final String receiveUserName,final String tel,
                                  final int cityId, final String address,final String post, final Listener<OrderIdBean> listener) {
        final Controller controller = new Controller(account, listener, goodsId, count, receiveUserName, tel, address, post);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    OrderIdBean result = account.getRemoteShopStore().submitOrder(controller.getTag(), goodsId, count, receiveUserName, tel, cityId, address, post);
                    if (result == null) {
                        throw new ClientException();
                    }
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("提交订单失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Shares an order; the remote call's return value is not used, so success is signalled by
     * delivering true and any failure goes through callError rather than delivering false.
     */
    public Controller orderShare(final Account account, final long orderId, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, orderId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteShopStore().orderShare(controller.getTag(), orderId);
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("分享订单失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Delivers the cached detail for orderId first, with no needCache flag to skip it, then
     * fetches from the server and saves the result under the same orderId.
     */
    public Controller getOrderDetail(final Account account, final long orderId, final Listener<OrderDetailBean> listener) {
        final Controller controller = new Controller(account, listener, orderId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheResult<OrderDetailBean> cache = account.getLocalFindShopStore().getOrderDetail(orderId);
                    if (cache != null && cache.result != null) {
                        callCacheComplete(controller, cache.result);
                    }else {
                        callCacheFail(controller);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                OrderDetailBean result = account.getRemoteShopStore().getOrderDetail(controller.getTag(), orderId);
                                // The response counts as valid only when orderInfo and goodsInfo
                                // are both present; otherwise nothing is delivered or saved.
                                if (result == null||result.orderInfo==null||result.goodsInfo==null) {
                                    throw new ClientException();
                                }
                                callNext(controller, result);
                                callComplete(controller);
                                account.getLocalFindShopStore().saveOrderDetail(result,orderId);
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
     * Redeems an invite code remotely, then raises a locally stored finish count so task status
     * reflects the redemption without a resync.
     */
    public Controller useInviteCode(final Account account, final String inviteCode, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, inviteCode);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteShopStore().useInviteCode(controller.getTag(), inviteCode);
                    // Reached only if the remote call did not throw, so a rejected code leaves the
                    // local count unchanged.
                    account.getLocalShopStore().incremenTaskFinishCount(4);
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("操作失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Answers from local task data alone, on the plain command queue rather than the IO variant,
     * delivering the boolean the local store returns for the given type.
     */
    public Controller isFinishTask(final Account account,final int type,final Listener<Boolean> listener){
        final Controller controller = new Controller(account, listener, type);
        callStart(controller);
        runToAsyncCommandQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isFinish = account.getLocalShopStore().isFinishTask(type);
                    callNext(controller, isFinish);
                    callComplete(controller);
                }catch (Exception e){
                    callError(controller, new ClientException("操作失败"));
                }
            }
        });
        return controller;

    }

    /**
     * Cache-then-network lookup of a single task keyed by taskType, in the same order as
     * getOrderDetail: cache callback, cancel check, remote fetch, notify, then save under
     * taskType.
     */
    public Controller getTaskInfo(final Account account,final int taskType,final Listener<ScoreTaskBean> listener){
        final Controller controller = new Controller(account, listener, taskType);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheResult<ScoreTaskBean> cache = account.getLocalFindShopStore().getTaskInfo(taskType);
                    if (cache != null && cache.result != null) {
                        callCacheComplete(controller, cache.result);
                    }else {
                        callCacheFail(controller);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                ScoreTaskBean result = account.getRemoteShopStore().getTaskInfo(controller.getTag(), taskType);
                                // A null response is turned into an error, so a successful
                                // callNext always carries a task bean.
                                if (result == null) {
                                    throw new ClientException();
                                }
                                callNext(controller, result);
                                callComplete(controller);
                                account.getLocalFindShopStore().saveTaskInfo(result,taskType);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });

                }catch (ClientException e){
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;

    }

}
