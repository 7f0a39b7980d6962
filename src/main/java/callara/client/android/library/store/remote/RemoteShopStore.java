/*
 * Shop endpoints built on RemoteStore.post, each mapping its arguments to alternating name and
 * value pairs under shop/. Reads return the data field parsed into the given bean class, and
 * actions pass a null type and report failure only by ClientException. The tag argument is not
 * part of any request.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.http.bean.GetExchangeHistorysBean;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.http.bean.OrderDetailBean;
import callara.client.android.library.http.bean.OrderIdBean;

public class RemoteShopStore extends RemoteStore {

    public RemoteShopStore(Account account) {
        super(account);
    }

    public GetScoreTaskListBean getUserTaskStatusList(Object tag) {
        // With no pairs, the form body holds only the uid field that post always adds.
        return post("shop/tasks", GetScoreTaskListBean.class);
    }

    public GetExchangeHistorysBean getExchangeHistoryList(Object tag, long time, int pageSize) {
        return post("shop/exchangeHistory", GetExchangeHistorysBean.class, "time", time, "pageSize", pageSize);
    }

    public GetUserCoinHistoryListBean getUserCoinHistoryList(Object tag, long time, int pageSize) {
        return post("shop/coinHistory", GetUserCoinHistoryListBean.class, "time", time, "pageSize", pageSize);
    }

    /**
     * The String parameter named post does not hide the inherited post method, because Java
     * resolves method names apart from variables; its value goes out as the form field "post".
     */
    public OrderIdBean submitOrder(Object tag, long goodsId, int count, String receiveUserName, String tel, int cityId, String address, String post) {
        return post("shop/submitOrder", OrderIdBean.class, "goodsId", goodsId, "count", count, "receiveUserName", receiveUserName,
                "tel", tel, "cityId", cityId, "address", address, "post", post);
    }

    public void orderShare(Object tag, long orderId) {
        // Nothing is parsed from the reply; a non-zero code still throws with the server's msg.
        post("shop/orderShare", null, "orderId", orderId);
    }

    public OrderDetailBean getOrderDetail(Object tag, long orderId) {
        return post("shop/orderDetail", OrderDetailBean.class, "orderId", orderId);
    }

    public void useInviteCode(Object tag, String inviteCode) {
        // The code is URL-encoded by post, so spaces or non-ASCII characters are safe in the form
        // body.
        post("shop/useInviteCode", null, "inviteCode", inviteCode);
    }

    public ScoreTaskBean getTaskInfo(Object tag, int taskType) {
        // taskType is sent as its decimal text, for example 3 becomes taskType=3.
        return post("shop/taskInfo", ScoreTaskBean.class, "taskType", taskType);
    }
}
