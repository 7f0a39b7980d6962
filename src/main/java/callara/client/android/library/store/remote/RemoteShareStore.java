package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteShareStore extends RemoteStore {

    public RemoteShareStore(Account account) {
        super(account);
    }
}
