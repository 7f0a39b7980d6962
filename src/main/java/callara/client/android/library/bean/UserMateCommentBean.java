/*
 * Holds the mate id, comment text, a URL and the creation time.
 */
package callara.client.android.library.bean;

/**
 * 评论消息里的配对评论。
 */
public class UserMateCommentBean {
    public long mateId;
    public String content;
    public String url;
    public long createTime;
}
