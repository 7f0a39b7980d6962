/*
 * Holds a single reporting interval for device location updates, in seconds.
 */
package callara.client.android.library.bean;

/**
 * 遛狗或实时定位时设备上报位置的间隔。
 */
public class HardwareWalkTimeIntervalBean {
    public int timeInterval;// 秒
}
