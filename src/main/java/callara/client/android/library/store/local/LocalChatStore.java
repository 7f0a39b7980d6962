package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;

public class LocalChatStore extends LocalStore {

    public LocalChatStore(Account account) {
        super(account);
    }
}
