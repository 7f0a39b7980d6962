package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalMallStore extends LocalStore {

    public LocalMallStore(Account account) {
        super(account);
    }
}
