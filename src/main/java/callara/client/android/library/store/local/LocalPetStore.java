/*
 * Caches pet race data and per-pet notice results for one account through LocalStore's key-based
 * cache, with getters and savers in pairs that build identical keys.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetPetNoticeHistoryBean;
import callara.client.android.library.http.bean.GetPetRacesBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalPetStore extends LocalStore {

    public LocalPetStore(Account account) {
        super(account);
    }

    /**
     * One fixed key, so a new save replaces the only stored races list.
     */
    public CacheResult<GetPetRacesBean> getPetRaces() {
        return getCache("pet_races", GetPetRacesBean.class);
    }

    public void savePetRaces(GetPetRacesBean bean) {
        saveCache("pet_races", bean);
    }

    /**
     * History and info share a bean type but not a prefix: for petId 7 and noticeType 2 they sit
     * at "pet_notice_history_7_2" and "pet_notice_info_7_2" and never overwrite each other.
     */
    public CacheResult<GetPetNoticeHistoryBean> getPetNoticeHistory(long petId, int noticeType) {
        return getCache("pet_notice_history_" + petId + "_" + noticeType, GetPetNoticeHistoryBean.class);
    }

    public void savePetNoticeHistory(GetPetNoticeHistoryBean bean, long petId, int noticeType) {
        saveCache("pet_notice_history_" + petId + "_" + noticeType, bean);
    }

    public CacheResult<GetPetNoticeHistoryBean> getPetNoticeInfo(long petId, int noticeType) {
        return getCache("pet_notice_info_" + petId + "_" + noticeType, GetPetNoticeHistoryBean.class);
    }

    public void savePetNoticeInfo(GetPetNoticeHistoryBean bean, long petId, int noticeType) {
        saveCache("pet_notice_info_" + petId + "_" + noticeType, bean);
    }
}
