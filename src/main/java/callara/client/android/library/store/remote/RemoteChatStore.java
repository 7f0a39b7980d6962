/*
 * Chat endpoints: listing and searching points of interest around a position, listing chat
 * backgrounds and choosing one for a conversation. Each call posts a path with parameter name and
 * value pairs.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetChatBackGroundListBean;
import callara.client.android.library.http.bean.GetPOIListBean;

public class RemoteChatStore extends RemoteStore {

    public RemoteChatStore(Account account) {
        super(account);
    }

    public GetPOIListBean listPOI(Object tag, long lat, long lng, int pageNo, int pageSize) {
        return post("chat/listPOI", GetPOIListBean.class, "lat", lat, "lng", lng, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Same position and paging parameters as listPOI, plus the keyword.
     */
    public GetPOIListBean searchPOI(Object tag, long lat, long lng, String keyWord, int pageNo, int pageSize) {
        return post("chat/searchPOI", GetPOIListBean.class, "lat", lat, "lng", lng, "keyWord", keyWord,
                "pageNo", pageNo, "pageSize", pageSize);
    }

    public GetChatBackGroundListBean getChatBackgroundList(Object tag, int pageNo, int pageSize, int dpi) {
        return post("chat/backgrounds", GetChatBackGroundListBean.class, "pageNo", pageNo, "pageSize", pageSize, "dpi", dpi);
    }

    /**
     * 和 setUid 的会话用背景 id。
     */
    public boolean useBackground(Object tag, long setUid, long id) {
        Boolean result = post("chat/useBackground", Boolean.class, "setUid", setUid, "id", id);
        // A null result counts as false, so the caller gets false instead of an unboxing
        // exception.
        return result != null && result;
    }
}
