/*
 * Share endpoints that each post their arguments as form fields through RemoteStore.post to a path
 * under share/. The list calls return the parsed data object, and like and unlike return nothing.
 * The tag argument is never sent; only the named pairs and the account uid go out.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.HistoryRankListBean;

public class RemoteShareStore extends RemoteStore {

    public RemoteShareStore(Account account) {
        super(account);
    }

    /**
     * The time value is passed to the server unchanged, with pageSize; an empty or absent data
     * field makes this return null.
     */
    public GetLikeUsersBean userLikesMessage(Object tag, long time, int pageSize) {
        return post("share/userLikes", GetLikeUsersBean.class, "time", time, "pageSize", pageSize);
    }

    public GetFriendsLikePetsBean getFriendsLikePets(Object tag, int pageNum, int pageSize) {
        return post("share/friendsLikePets", GetFriendsLikePetsBean.class, "pageNum", pageNum, "pageSize", pageSize);
    }

    public void likeShare(Object tag, long shareId) {
        // A null type tells post not to parse data, so the only outcome that matters is whether
        // post throws ClientException.
        post("share/like", null, "shareId", shareId);
    }

    public void unlikeShare(Object tag, long shareId) {
        post("share/unlike", null, "shareId", shareId);
    }

    public HistoryRankListBean getHistoryRankList(Object tag, long time, int pageSize) {
        return post("share/historyRanks", HistoryRankListBean.class, "time", time, "pageSize", pageSize);
    }

    /**
     * This call pages by pageNum, unlike the time-based calls above.
     */
    public GetStarPetBean getStarPetsList(Object tag, int pageNum, int pageSize) {
        return post("share/starPets", GetStarPetBean.class, "pageNum", pageNum, "pageSize", pageSize);
    }
}
