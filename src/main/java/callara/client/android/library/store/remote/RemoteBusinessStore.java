/*
 * Requests a prepayment for a trade id by posting to "pay/prepayment" and returning the parsed
 * PrepaymentBean.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PrepaymentBean;

public class RemoteBusinessStore extends RemoteStore {

    public RemoteBusinessStore(Account account) {
        super(account);
    }

    public PrepaymentBean prepayment(Object tag, String outTradeId) {
        return post("pay/prepayment", PrepaymentBean.class, "outTradeId", outTradeId);
    }
}
