package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalFindStore extends LocalStore {

    public LocalFindStore(Account account) {
        super(account);
    }
}
