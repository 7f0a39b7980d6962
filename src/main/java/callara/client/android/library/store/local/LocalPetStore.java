package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalPetStore extends LocalStore {

    public LocalPetStore(Account account) {
        super(account);
    }
}
