/*
 * Ranks the device by total RAM in bytes: 1.5 GB gives 2, and exactly 1 GB already gives 2 because
 * each bound is exclusive.
 */
package yourpet.client.android.corelibrary;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceYearUtils {

    /**
     * 按内存给设备分档：不到 1GB 为 1，不到 2GB 为 2，其余为 3。
     */
    public static int getDeviceLevel(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        long gb = 1024L * 1024 * 1024;
        return info.totalMem < gb ? 1 : info.totalMem < 2 * gb ? 2 : 3;
    }
}
