package callara.client.android.library.events.message;

/**
 * 会话记录变了（删除、置顶），会话列表要重新读取。
 */
public class ChatRecordChangeEvent {
}
