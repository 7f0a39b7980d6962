/*
 * One reminder setting per pet and notice type, with immune stage and brand, last and next times,
 * and a day count.
 */
package callara.client.android.library.bean;

/**
 * 某只宠物的一项提醒设置（status 1 开启，0 关闭；时间为毫秒）。
 */
public class PetNoticeBean {
    public long petId;
    public int noticeType;
    public int status;
    public int immuneStage;
    public int immuneBrand;
    public long lastTime;
    public long nextTime;
    public int noticeDay;
}
