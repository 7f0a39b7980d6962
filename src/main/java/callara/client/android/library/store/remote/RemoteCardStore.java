package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteCardStore extends RemoteStore {

    public RemoteCardStore(Account account) {
        super(account);
    }
}
