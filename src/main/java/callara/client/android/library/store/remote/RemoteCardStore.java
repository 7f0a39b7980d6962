/*
 * Card endpoints under "card/": the card list, type lists, one card's info, add, delete, reorder
 * and a help list. Each method calls the inherited post with the path, the result class and
 * alternating parameter names and values, and returns its result.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.CardListBean;
import callara.client.android.library.http.bean.GetCardInfo;
import callara.client.android.library.http.bean.GetCardList;
import callara.client.android.library.http.bean.GetExpertHelpListBean;

import java.util.List;

public class RemoteCardStore extends RemoteStore {

    public RemoteCardStore(Account account) {
        super(account);
    }

    public CardListBean getCardList(Object tag, long lat, long lng) {
        return post("card/list", CardListBean.class, "lat", lat, "lng", lng);
    }

    public GetCardList getCardTypeList(Object tag) {
        return post("card/types", GetCardList.class);
    }

    public GetCardList getCardTypeUsedList(Object tag) {
        return post("card/usedTypes", GetCardList.class);
    }

    public GetCardInfo getCardInfo(Object tag, int cardId) {
        return post("card/info", GetCardInfo.class, "cardId", cardId);
    }

    public boolean addCardRequest(Object tag, int cardId) {
        return post("card/add", Boolean.class, "cardId", cardId);
    }

    public boolean delCardRequest(Object tag, int cardId) {
        return post("card/del", Boolean.class, "cardId", cardId);
    }

    /**
     * The whole id list goes as one "cardIds" parameter, so the new order is sent in a single
     * request.
     */
    public boolean seqCards(Object tag, List<Integer> cardsIds) {
        return post("card/seq", Boolean.class, "cardIds", cardsIds);
    }

    /**
     * Sends time and pageNum together, so this list is paged by both.
     */
    public GetExpertHelpListBean replaceHelp(Object tag, long time, int pageNum, int pageSize) {
        return post("card/helps", GetExpertHelpListBean.class, "time", time, "pageNum", pageNum, "pageSize", pageSize);
    }
}
