package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalCardStore extends LocalStore {

    public LocalCardStore(Account account) {
        super(account);
    }
}
