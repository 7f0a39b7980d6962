package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteFindStore extends RemoteStore {

    public RemoteFindStore(Account account) {
        super(account);
    }
}
