package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalShareStore extends LocalStore {

    public LocalShareStore(Account account) {
        super(account);
    }
}
