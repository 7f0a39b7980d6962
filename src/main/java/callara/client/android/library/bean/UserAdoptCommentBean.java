/*
 * Holds the adoption id, comment text, a URL and the creation time.
 */
package callara.client.android.library.bean;

/**
 * 评论消息里的领养评论。
 */
public class UserAdoptCommentBean {
    public long adoptId;
    public String content;
    public String url;
    public long createTime;
}
