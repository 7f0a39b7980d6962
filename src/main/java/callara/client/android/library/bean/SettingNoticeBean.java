/*
 * Pairs the device notice value with a device web page address; Account fills only notice.
 */
package callara.client.android.library.bean;

/**
 * 智能设备的提醒设置。
 */
public class SettingNoticeBean {
    public int notice;
    public String deviceWebUrl;
}
