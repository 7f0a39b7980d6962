/*
 * Per-account cache for the points shop: exchange history and points statement pages, order
 * details and task info. Each save writes under the same key its getter reads, built from a prefix
 * and the arguments.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.http.bean.GetExchangeHistorysBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.http.bean.OrderDetailBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalFindShopStore extends LocalStore {

    public LocalFindShopStore(Account account) {
        super(account);
    }

    public CacheResult<GetExchangeHistorysBean> getExchangeHistoryList(long time, int pageSize) {
        // Pages are keyed by both time and pageSize, e.g. time 0 and size 20 give
        // shop_exchange_history_0_20, so each request shape has its own entry.
        return getCache("shop_exchange_history_" + time + "_" + pageSize, GetExchangeHistorysBean.class);
    }

    public void saveExchangeHistoryList(GetExchangeHistorysBean bean, long time, int pageSize) {
        saveCache("shop_exchange_history_" + time + "_" + pageSize, bean);
    }

    public CacheResult<GetUserCoinHistoryListBean> getUserScoreStatements(long time, int pageSize) {
        return getCache("shop_coin_history_" + time + "_" + pageSize, GetUserCoinHistoryListBean.class);
    }

    public void saveUserScoreStatements(GetUserCoinHistoryListBean bean, long time, int pageSize) {
        saveCache("shop_coin_history_" + time + "_" + pageSize, bean);
    }

    public CacheResult<OrderDetailBean> getOrderDetail(long orderId) {
        return getCache("shop_order_detail_" + orderId, OrderDetailBean.class);
    }

    public void saveOrderDetail(OrderDetailBean bean, long orderId) {
        saveCache("shop_order_detail_" + orderId, bean);
    }

    public CacheResult<ScoreTaskBean> getTaskInfo(int taskType) {
        // One task record per taskType, e.g. type 2 is stored as shop_task_info_2.
        return getCache("shop_task_info_" + taskType, ScoreTaskBean.class);
    }

    public void saveTaskInfo(ScoreTaskBean bean, int taskType) {
        saveCache("shop_task_info_" + taskType, bean);
    }
}
