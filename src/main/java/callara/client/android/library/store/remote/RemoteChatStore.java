package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteChatStore extends RemoteStore {

    public RemoteChatStore(Account account) {
        super(account);
    }
}
