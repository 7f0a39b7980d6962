package callara.client.android.library.events.message;

/**
 * 活动未读数变了
 */
public class UnReadPartyChangeEvent {
}
