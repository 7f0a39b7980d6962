/*
 * Opens one SQLite file per user at schema version 1, named from the uid: uid 42 opens
 * petstar_42.db. cache_key is the primary key of the cache table, so it holds at most one row per
 * key.
 */
package callara.client.android.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个账号一个数据库。这里只建缓存表；各个 dao 用 CREATE TABLE IF NOT EXISTS 建自己的表。
 */
public class AccountDatabase extends SQLiteOpenHelper {
    public static final String TABLE_CACHE = "cache";

    public AccountDatabase(Context context, long uid) {
        super(context, "petstar_" + uid + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
                + " (cache_key TEXT PRIMARY KEY, json TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
