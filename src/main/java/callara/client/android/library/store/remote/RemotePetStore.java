package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemotePetStore extends RemoteStore {

    public RemotePetStore(Account account) {
        super(account);
    }
}
