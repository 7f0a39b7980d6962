package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalFindShopStore extends LocalStore {

    public LocalFindShopStore(Account account) {
        super(account);
    }
}
