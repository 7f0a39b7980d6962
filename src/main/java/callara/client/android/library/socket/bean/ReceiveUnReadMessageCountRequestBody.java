/*
 * Plain body for a pushed unread-count message; toJsonString turns it back into text through the
 * shared GsonUtils instance.
 */
package callara.client.android.library.socket.bean;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 服务器推来的未读数：最新一条的时间和未读条数。
 */
public class ReceiveUnReadMessageCountRequestBody {
    public int type;
    public long createTime;
    public int num;
    public String content;

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }
}
