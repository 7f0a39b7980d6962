package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalPartyStore extends LocalStore {

    public LocalPartyStore(Account account) {
        super(account);
    }
}
