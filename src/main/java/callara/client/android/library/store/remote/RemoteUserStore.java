/*
 * User relation endpoints under user/ that post through RemoteStore.post and parse nothing from
 * the reply, reporting failure only as ClientException.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;

public class RemoteUserStore extends RemoteStore {

    public RemoteUserStore(Account account) {
        super(account);
    }

    /**
     * 通过对方的一只宠物关注对方。
     */
    public void addFriend(Object tag, long friendUid, long petId) {
        post("user/addFriend", null, "friendUid", friendUid, "petId", petId);
    }

    public void delFriend(Object tag, long friendUid) {
        // Only friendUid is sent; no pet is needed to remove the relation.
        post("user/delFriend", null, "friendUid", friendUid);
    }
}
