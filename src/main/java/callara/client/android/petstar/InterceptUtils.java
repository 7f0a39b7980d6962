/*
 * Guard for actions that need an avatar: callers stop when it returns true, after the login
 * account's icon has been found empty and a toast shown.
 */
package callara.client.android.petstar;

import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.uilibrary.utils.ToastUtils;

public class InterceptUtils {

    /**
     * 登录用户还没有头像时拦下操作并提示，返回 true。
     */
    public static boolean interceptAvatar() {
        // TextUtils.isEmpty treats a null icon and an empty string alike, so both block the
        // action.
        if (TextUtils.isEmpty(AccountManager.getInstance().getLoginAccount().getIcon())) {
            ToastUtils.show(BaseApplication.app, "请先设置头像");
            return true;
        }
        return false;
    }
}
