/*
 * Reports whether a package is installed by asking PackageManager for its info with no extra
 * flags; a NameNotFoundException from that lookup means the package is absent, so the result is
 * false.
 */
package callara.client.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKUtils {

    /**
     * 本机是否装了这个包。
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
