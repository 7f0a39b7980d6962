/*
 * Caches party list pages and single party details for one account in the shared cache table,
 * reading and writing through LocalStore's getCache and saveCache. Each getter and its saver build
 * the same key string, so a saved value is found again only with the same arguments.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.http.bean.AllPartyListBean;
import callara.client.android.library.http.bean.FeedPartyListBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalPartyStore extends LocalStore {

    public LocalPartyStore(Account account) {
        super(account);
    }

    /**
     * The key holds both arguments, e.g. time 1500 and pageSize 20 give "party_all_1500_20", so
     * each page is a separate entry.
     */
    public CacheResult<AllPartyListBean> getAllPartyList(long time, int pageSize) {
        return getCache("party_all_" + time + "_" + pageSize, AllPartyListBean.class);
    }

    public void saveAllPartyList(AllPartyListBean bean, long time, int pageSize) {
        saveCache("party_all_" + time + "_" + pageSize, bean);
    }

    /**
     * The "party_feed_" prefix keeps feed pages apart from the all-parties pages even when time
     * and pageSize are equal.
     */
    public CacheResult<FeedPartyListBean> getFeedPartyList(long time, int pageSize) {
        return getCache("party_feed_" + time + "_" + pageSize, FeedPartyListBean.class);
    }

    public void saveFeedPartyList(FeedPartyListBean bean, long time, int pageSize) {
        saveCache("party_feed_" + time + "_" + pageSize, bean);
    }

    public CacheResult<PartyBean> getPartyDetail(long partyId) {
        return getCache("party_detail_" + partyId, PartyBean.class);
    }

    public void savePartyDetail(PartyBean bean, long partyId) {
        saveCache("party_detail_" + partyId, bean);
    }
}
