package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemotePartyStore extends RemoteStore {

    public RemotePartyStore(Account account) {
        super(account);
    }
}
