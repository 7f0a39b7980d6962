package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalShopStore extends LocalStore {

    public LocalShopStore(Account account) {
        super(account);
    }
}
