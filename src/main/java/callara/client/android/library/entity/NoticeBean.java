/*
 * Value holder with public, non-final fields, all filled by one constructor in declaration order.
 * Nothing checks ranges, so breedId or intervalDay values outside the documented ones are stored
 * as given.
 */
package callara.client.android.library.entity;

/**
 * 本地的提醒说明：breedId 1 狗狗，2 猫猫；intervalDay 为默认间隔天数（0 表示按阶段），
 * noticeDayBefore 为最多可提前提醒的天数。
 */
public class NoticeBean {
    public int breedId;
    public int noticeType;
    public String title;
    public String content;
    public int intervalDay;
    public int noticeDayBefore;
    public String slogan;

    public NoticeBean(int breedId, int noticeType, String title, String content, int intervalDay, int noticeDayBefore, String slogan) {
        this.breedId = breedId;
        this.noticeType = noticeType;
        this.title = title;
        this.content = content;
        this.intervalDay = intervalDay;
        this.noticeDayBefore = noticeDayBefore;
        this.slogan = slogan;
    }
}
