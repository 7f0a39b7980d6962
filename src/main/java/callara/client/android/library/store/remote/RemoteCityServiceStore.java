package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteCityServiceStore extends RemoteStore {

    public RemoteCityServiceStore(Account account) {
        super(account);
    }
}
