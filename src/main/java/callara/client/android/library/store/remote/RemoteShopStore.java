package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteShopStore extends RemoteStore {

    public RemoteShopStore(Account account) {
        super(account);
    }
}
