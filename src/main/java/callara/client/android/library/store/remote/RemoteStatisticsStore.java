/*
 * Sends one statistics event to statistics/event with its eventId and the params map turned into
 * text by GsonUtils.parseIfNull.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

import java.util.Map;

import yourpet.client.android.corelibrary.GsonUtils;

public class RemoteStatisticsStore extends RemoteStore {

    public RemoteStatisticsStore(Account account) {
        super(account);
    }

    /**
     * Unlike the other stores this takes no tag, and any failure surfaces as ClientException from
     * post.
     */
    public void sendEvent(int eventId, Map<String, Object> params) {
        post("statistics/event", null, "eventId", eventId, "params", GsonUtils.getInstance().parseIfNull(params));
    }
}
