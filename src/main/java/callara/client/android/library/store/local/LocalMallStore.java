/*
 * Per-account cache of mall pages keyed by time and page size, e.g. time 0 with size 10 becomes
 * mall_info_0_10; the getter and the saver share that key.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetMallInfoListBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalMallStore extends LocalStore {

    public LocalMallStore(Account account) {
        super(account);
    }

    public CacheResult<GetMallInfoListBean> getMallDataList(long time, int pageSize) {
        return getCache("mall_info_" + time + "_" + pageSize, GetMallInfoListBean.class);
    }

    public void saveMallDataList(GetMallInfoListBean bean, long time, int pageSize) {
        saveCache("mall_info_" + time + "_" + pageSize, bean);
    }
}
