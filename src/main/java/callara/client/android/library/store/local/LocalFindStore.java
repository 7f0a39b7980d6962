/*
 * Per-account cache for the find section: diseases per race, app and game pages, nearby users,
 * knowledge and medicines. Getters and savers form pairs that share one key prefix, so renaming
 * one side of a pair makes its cached data unreachable.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.MedicineListBean;
import callara.client.android.library.http.bean.GetAppsBean;
import callara.client.android.library.http.bean.GetDiseasesBean;
import callara.client.android.library.http.bean.GetGamesBean;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.bean.NearUserListBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalFindStore extends LocalStore {

    public LocalFindStore(Account account) {
        super(account);
    }

    public CacheResult<GetDiseasesBean> getDiseaseList(long raceId) {
        return getCache("find_diseases_" + raceId, GetDiseasesBean.class);
    }

    public void saveDiseaseList(GetDiseasesBean bean, long raceId) {
        saveCache("find_diseases_" + raceId, bean);
    }

    public CacheResult<GetAppsBean> getAppList(long time, int pageSize) {
        // time and pageSize both go into the key, e.g. find_apps_0_20; a different page size for
        // the same time is a separate entry.
        return getCache("find_apps_" + time + "_" + pageSize, GetAppsBean.class);
    }

    public void saveAppList(GetAppsBean bean, long time, int pageSize) {
        saveCache("find_apps_" + time + "_" + pageSize, bean);
    }

    public CacheResult<GetGamesBean> getGameList(long time, int pageSize) {
        return getCache("find_games_" + time + "_" + pageSize, GetGamesBean.class);
    }

    public void saveGameList(GetGamesBean bean, long time, int pageSize) {
        saveCache("find_games_" + time + "_" + pageSize, bean);
    }

    public CacheResult<NearUserListBean> getNearUsers(int pageNum, int pageSize) {
        // Nearby users are keyed by page number rather than by time, e.g. find_near_users_1_20.
        return getCache("find_near_users_" + pageNum + "_" + pageSize, NearUserListBean.class);
    }

    public void saveNearUsers(NearUserListBean bean, int pageNum, int pageSize) {
        saveCache("find_near_users_" + pageNum + "_" + pageSize, bean);
    }

    public CacheResult<KnowledgeListBean> getKnowledgeList() {
        // Knowledge and medicines each use one fixed key, so every save replaces the previous
        // list.
        return getCache("find_knowledge", KnowledgeListBean.class);
    }

    public void saveKnowledgeList(KnowledgeListBean bean) {
        saveCache("find_knowledge", bean);
    }

    public CacheResult<MedicineListBean> getMedicineList() {
        return getCache("find_medicines", MedicineListBean.class);
    }

    public void saveMedicineList(MedicineListBean bean) {
        saveCache("find_medicines", bean);
    }
}
