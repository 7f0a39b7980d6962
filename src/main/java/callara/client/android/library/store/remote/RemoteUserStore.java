package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteUserStore extends RemoteStore {

    public RemoteUserStore(Account account) {
        super(account);
    }
}
