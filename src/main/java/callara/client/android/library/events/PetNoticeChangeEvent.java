/*
 * Bus payload naming which pet's reminder of which type changed, and its next time. The fields are
 * public and mutable.
 */
package callara.client.android.library.events;

/**
 * 宠物提醒变化：action 1 开启，2 关闭，3 完成。
 */
public class PetNoticeChangeEvent {
    public int action;
    public long petId;
    public int noticeType;
    public long nextTime;

    public PetNoticeChangeEvent(int action, long petId, int noticeType, long nextTime) {
        this.action = action;
        this.petId = petId;
        this.noticeType = noticeType;
        this.nextTime = nextTime;
    }
}
