/*
 * historyList holds raw Long timestamps rather than objects; the reminder itself is a
 * PetNoticeBean.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.PetNoticeBean;

import java.util.List;

/**
 * 一项宠物提醒的当前设置和完成记录（完成时间，新的在前）。
 */
public class GetPetNoticeHistoryBean {
    public PetNoticeBean notice;
    public List<Long> historyList;
}
