package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteMallStore extends RemoteStore {

    public RemoteMallStore(Account account) {
        super(account);
    }
}
