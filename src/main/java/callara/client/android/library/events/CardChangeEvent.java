package callara.client.android.library.events;

/**
 * 用户的卡片变了（如排序）
 */
public class CardChangeEvent {
}
