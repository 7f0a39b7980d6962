/*
 * Holds the share and review ids, comment text, a URL and the creation time.
 */
package callara.client.android.library.bean;

/**
 * 评论消息里的分享评论。
 */
public class UserShareReviewBean {
    public long shareId;
    public long reviewId;
    public String content;
    public String url;
    public long createTime;
}
