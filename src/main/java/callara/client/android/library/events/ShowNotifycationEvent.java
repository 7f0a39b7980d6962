/*
 * Immutable payload of three strings, with the ticker given apart from the title and content.
 */
package callara.client.android.library.events;

/**
 * 请求在通知栏显示一条通知
 */
public class ShowNotifycationEvent {
    public final String title;
    public final String ticker;
    public final String content;

    public ShowNotifycationEvent(String title, String ticker, String content) {
        this.title = title;
        this.ticker = ticker;
        this.content = content;
    }
}
