/*
 * Base for the account's local stores: it gives subclasses the account's database, per-account
 * preferences and a key/value cache that keeps objects as JSON. getCache and saveCache are the
 * only paths to the cache table here, and subclasses build their own keys.
 */
package callara.client.android.library.store.local;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import callara.client.android.library.account.Account;
import callara.client.android.library.db.AccountDatabase;
import callara.client.android.library.store.local.cache.CacheResult;

import java.lang.reflect.Type;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 本地仓库的基类：接口返回的数据以 Gson JSON 存进账号数据库的缓存表 (key, json, time)。
 */
public class LocalStore {
    /**
     * The account whose database and uid every method uses.
     */
    protected final Account mAccount;

    public LocalStore(Account account) {
        mAccount = account;
    }

    protected SQLiteDatabase getDatabase() {
        return mAccount.getDatabase();
    }

    /**
     * 账号自己的偏好设置。
     */
    protected SharedPreferences getPreferences(Context context) {
        // One file per uid, e.g. uid 42 gives "account_42", so accounts never read each other's
        // values.
        return context.getSharedPreferences("account_" + mAccount.getUid(), Context.MODE_PRIVATE);
    }

    /**
     * 没有缓存或缓存解析不了时返回 null。
     */
    protected <T> CacheResult<T> getCache(String key, Type type) {
        Cursor cursor = getDatabase().rawQuery("SELECT json FROM " + AccountDatabase.TABLE_CACHE
                + " WHERE cache_key = ?", new String[]{key});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // If parsing yields null, the miss is reported the same way as a missing row.
            T result = GsonUtils.getInstance().parseIfNull(type, cursor.getString(0));
            return result == null ? null : new CacheResult<T>(result);
        } finally {
            cursor.close();
        }
    }

    /**
     * value 为 null 时删除这条缓存。
     */
    protected void saveCache(String key, Object value) {
        // Serialized with the same GsonUtils instance getCache parses with, so a saved value is
        // read back by its type.
        String json = GsonUtils.getInstance().parseIfNull(value);
        if (json == null) {
            getDatabase().delete(AccountDatabase.TABLE_CACHE, "cache_key = ?", new String[]{key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("json", json);
        // Write time in milliseconds; stored with each entry but not read by getCache.
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE makes an insert that hits the table's constraints replace the old row,
        // so saving again under a key overwrites it.
        getDatabase().insertWithOnConflict(AccountDatabase.TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
