/*
 * Party endpoints: two paged lists, a detail, subscribe and cancel, and a count. The list and
 * detail results have cache methods in LocalPartyStore keyed by the same time, pageSize and
 * partyId arguments.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.http.bean.AllPartyListBean;
import callara.client.android.library.http.bean.FeedPartyListBean;

public class RemotePartyStore extends RemoteStore {

    public RemotePartyStore(Account account) {
        super(account);
    }

    public AllPartyListBean getAllPartyList(Object tag, long time, int pageSize) {
        return post("party/list", AllPartyListBean.class, "time", time, "pageSize", pageSize);
    }

    public FeedPartyListBean getFeedPartyList(Object tag, long time, int pageSize) {
        return post("party/feed", FeedPartyListBean.class, "time", time, "pageSize", pageSize);
    }

    public PartyBean getPartyDetail(Object tag, long partyId) {
        return post("party/detail", PartyBean.class, "partyId", partyId);
    }

    /**
     * Sends null as the result class and drops post's return value; cancelSubscribe works the same
     * way.
     */
    public void subscribe(long partyId) {
        post("party/subscribe", null, "partyId", partyId);
    }

    public void cancelSubscribe(long partyId) {
        post("party/cancelSubscribe", null, "partyId", partyId);
    }

    public long myActivityDynamic() {
        // The Long from post is unboxed to long on return.
        Long count = post("party/myDynamic", Long.class);
        return count;
    }
}
