package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalHardwareStore extends LocalStore {

    public LocalHardwareStore(Account account) {
        super(account);
    }
}
