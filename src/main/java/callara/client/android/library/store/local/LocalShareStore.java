/*
 * Caches four kinds of paged share lists for one account, each under its own key prefix in
 * LocalStore's cache table. Two lists are keyed by a time value and page size, the other two by
 * page number and page size. In every pair the getter and saver build the same key, so a saved
 * page is read back only with matching arguments.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.HistoryRankListBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalShareStore extends LocalStore {

    public LocalShareStore(Account account) {
        super(account);
    }

    /**
     * For time 0 and pageSize 10 the key is "share_user_likes_0_10"; the same time with another
     * page size is a separate entry.
     */
    public CacheResult<GetLikeUsersBean> getUserLikesMessage(long time, int pageSize) {
        return getCache("share_user_likes_" + time + "_" + pageSize, GetLikeUsersBean.class);
    }

    public void saveUserLikesMessage(GetLikeUsersBean bean, long time, int pageSize) {
        saveCache("share_user_likes_" + time + "_" + pageSize, bean);
    }

    /**
     * Keyed by page number instead of time, e.g. page 2 of size 20 is "share_friends_like_2_20".
     */
    public CacheResult<GetFriendsLikePetsBean> getFriendsLikePets(int pageNum, int pageSize) {
        return getCache("share_friends_like_" + pageNum + "_" + pageSize, GetFriendsLikePetsBean.class);
    }

    public void saveFriendsLikePets(GetFriendsLikePetsBean bean, int pageNum, int pageSize) {
        saveCache("share_friends_like_" + pageNum + "_" + pageSize, bean);
    }

    public CacheResult<HistoryRankListBean> getHistoryRankList(long time, int pageSize) {
        return getCache("share_history_rank_" + time + "_" + pageSize, HistoryRankListBean.class);
    }

    public void saveHistoryRankList(HistoryRankListBean bean, long time, int pageSize) {
        saveCache("share_history_rank_" + time + "_" + pageSize, bean);
    }

    public CacheResult<GetStarPetBean> getStarPetsList(int pageNum, int pageSize) {
        return getCache("share_star_pets_" + pageNum + "_" + pageSize, GetStarPetBean.class);
    }

    public void saveStarPetsList(GetStarPetBean bean, int pageNum, int pageSize) {
        saveCache("share_star_pets_" + pageNum + "_" + pageSize, bean);
    }
}
