/*
 * Serializable share item: image or video URL, video cover, text, like state, like count and the
 * users who liked it.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class ShareBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public int type;// 1 图片，3 视频
    public String url;
    public String attachment;// 视频封面
    public String content;
    public int isLike;// 1 已赞，2 未赞
    public int likeNum;
    public LinkedList<UserBean> likes;

    /**
     * Returns true only when isLike is 1; 2 and any other value count as not liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }
}
