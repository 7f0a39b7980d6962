/*
 * Holds unsent draft text together with the time it was saved.
 */
package callara.client.android.library.bean;

/**
 * 私信里没发出去的草稿，time 是保存草稿的时间。
 */
public class PrivateChatDraft {
    public String content;
    public long time;
}
