/*
 * Per-account cache of card data on top of LocalStore's getCache and saveCache. Each getter pairs
 * with a saver using the same string key, so a read finds only what the matching save wrote.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.CardListBean;
import callara.client.android.library.http.bean.GetCardInfo;
import callara.client.android.library.http.bean.GetCardList;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalCardStore extends LocalStore {

    public LocalCardStore(Account account) {
        super(account);
    }

    public CacheResult<CardListBean> getCardList() {
        return getCache("card_list", CardListBean.class);
    }

    public void saveCardList(CardListBean bean) {
        saveCache("card_list", bean);
    }

    /**
     * The type list and the used-type list share the GetCardList shape but use separate keys, so
     * they never overwrite each other.
     */
    public CacheResult<GetCardList> getCardTypeList() {
        return getCache("card_types", GetCardList.class);
    }

    public void saveCardTypeList(GetCardList bean) {
        saveCache("card_types", bean);
    }

    public CacheResult<GetCardList> getCardTypeUsedList() {
        return getCache("card_used_types", GetCardList.class);
    }

    public void saveCardTypeUsedList(GetCardList bean) {
        saveCache("card_used_types", bean);
    }

    /**
     * The key includes the id, e.g. card 7 is stored as card_info_7.
     */
    public CacheResult<GetCardInfo> getCardInfo(int cardId) {
        return getCache("card_info_" + cardId, GetCardInfo.class);
    }

    public void saveCardInfo(GetCardInfo bean, int cardId) {
        saveCache("card_info_" + cardId, bean);
    }
}
