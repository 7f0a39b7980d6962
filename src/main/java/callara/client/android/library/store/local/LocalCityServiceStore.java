package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalCityServiceStore extends LocalStore {

    public LocalCityServiceStore(Account account) {
        super(account);
    }
}
