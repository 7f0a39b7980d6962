/*
 * Holds a pet's bound device state: bind type, battery, and boolean switches for power, walking,
 * real-time tracking and Bluetooth.
 */
package callara.client.android.library.bean;

/**
 * 宠物绑定的智能设备及其当前模式。
 */
public class DeviceInfoBean {
    public String deviceId;
    public long petId;
    public int bindType;
    public int battery;
    public boolean on;
    public boolean walk;
    public boolean realTime;
    public boolean bluetooth;
    public int fence;// 米，0 为未设置
}
