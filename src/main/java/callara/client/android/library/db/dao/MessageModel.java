/*
 * Row object for the message table. fromCursor fills every field except isRead, which the table
 * defaults to 0 and this class does not keep. Only id, isSend and status have getters. ChatModel
 * also builds this class from JSON through Gson, which matches fields by name, so renaming a field
 * changes which JSON key it reads.
 */
package callara.client.android.library.db.dao;

import android.database.Cursor;

/**
 * 一条私信，存在账号数据库的 message 表里。
 */
public class MessageModel {
    /**
     * id is INTEGER PRIMARY KEY, so in SQLite it is an alias of the rowid and must be unique.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY,"
            + " targetType INTEGER, targetId INTEGER, isSend INTEGER, status INTEGER, content TEXT,"
            + " time INTEGER, isRead INTEGER DEFAULT 0)";

    private long id;
    private int targetType;
    private long targetId;
    private int isSend;// 1 表示自己发的
    private int status;// -1、5 表示发送失败
    private String content;
    private long time;

    public static MessageModel fromCursor(Cursor cursor) {
        MessageModel model = new MessageModel();
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.targetType = cursor.getInt(cursor.getColumnIndexOrThrow("targetType"));
        model.targetId = cursor.getLong(cursor.getColumnIndexOrThrow("targetId"));
        model.isSend = cursor.getInt(cursor.getColumnIndexOrThrow("isSend"));
        model.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        model.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        model.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        return model;
    }

    public long getIdValue() {
        return id;
    }

    public int getIsSend() {
        return isSend;
    }

    public int getStatus() {
        return status;
    }
}
