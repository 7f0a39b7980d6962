/*
 * Fetches mall info pages by posting "mall/info" with time and pageSize, passing time through
 * unchanged.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetMallInfoListBean;

public class RemoteMallStore extends RemoteStore {

    public RemoteMallStore(Account account) {
        super(account);
    }

    /**
     * time 是页码（从 1 起）。
     */
    public GetMallInfoListBean getMallInfoList(Object tag, long time, int pageSize) {
        return post("mall/info", GetMallInfoListBean.class, "time", time, "pageSize", pageSize);
    }
}
