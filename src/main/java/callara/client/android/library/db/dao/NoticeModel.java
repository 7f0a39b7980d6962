/*
 * Row object for the notice table. fromCursor reads four columns, and toJsonString hands the whole
 * object to the shared Gson helper. The isRead column stays in the table and is not loaded.
 */
package callara.client.android.library.db.dao;

import android.database.Cursor;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 一条系统通知，存在账号数据库的 notice 表里。
 */
public class NoticeModel {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS notice (id INTEGER PRIMARY KEY,"
            + " title TEXT, content TEXT, time INTEGER, isRead INTEGER DEFAULT 0)";

    private long id;
    private String title;
    private String content;
    private long time;

    /**
     * getColumnIndexOrThrow throws if any of id, title, content or time is missing from the
     * cursor, so the query must select all four.
     */
    public static NoticeModel fromCursor(Cursor cursor) {
        NoticeModel model = new NoticeModel();
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        model.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        model.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        return model;
    }

    public long getTime() {
        return time;
    }

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }
}
