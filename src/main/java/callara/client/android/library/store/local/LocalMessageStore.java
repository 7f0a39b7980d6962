package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalMessageStore extends LocalStore {

    public LocalMessageStore(Account account) {
        super(account);
    }
}
