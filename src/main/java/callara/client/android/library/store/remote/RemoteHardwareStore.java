package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteHardwareStore extends RemoteStore {

    public RemoteHardwareStore(Account account) {
        super(account);
    }
}
