/*
 * Supplies the single signed-in Account from private shared preferences, and seeds those
 * preferences from string resources the first time. getLoginAccount caches the Account it builds
 * and rebuilds it whenever the stored uid no longer matches. Saving a different account through
 * saveLoginAccount therefore switches users on the next read.
 */
package callara.client.android.library.account;

import android.content.Context;
import android.content.SharedPreferences;

import callara.client.android.library.BaseApplication;
import callara.client.android.petstar.R;

/**
 * 登录替身：登录服务没有重建，登录账号取自 res/values 的设置，第一次用时存进偏好设置。
 */
public class AccountManager {
    private static final String PREFS = "login_account";
    private Account mLoginAccount;

    private static class SingletonHolder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountManager() {
    }

    public synchronized Account getLoginAccount() {
        // Example: a cached uid of 5 and a stored uid of 9 produce a fresh Account for 9 with new
        // stores; when the uids match, the same object is returned.
        if (mLoginAccount == null || mLoginAccount.getUid() != getPreferences().getLong("uid", 0)) {
            SharedPreferences preferences = getPreferences();
            if (!preferences.contains("uid")) {
                Context context = BaseApplication.app;
                // login_uid must parse as a long, or Long.parseLong throws NumberFormatException
                // here.
                saveLoginAccount(new Account(Long.parseLong(context.getString(R.string.login_uid)),
                        context.getString(R.string.login_nickname), context.getString(R.string.login_icon), 0));
            }
            mLoginAccount = new Account(preferences.getLong("uid", 0), preferences.getString("nickName", null),
                    preferences.getString("icon", null), preferences.getInt("hardwareNotice", 0));
        }
        return mLoginAccount;
    }

    synchronized void saveLoginAccount(Account account) {
        // commit writes synchronously, so a getLoginAccount call that follows already sees the new
        // uid.
        getPreferences().edit()
                .putLong("uid", account.getUid())
                .putString("nickName", account.getNickName())
                .putString("icon", account.getIcon())
                .putInt("hardwareNotice", account.getHardwareNoticeValue())
                .commit();
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
