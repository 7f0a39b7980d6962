/*
 * Read-side queries over the per-account message and notice tables, which the constructor creates
 * before any query runs. Counts come from COUNT(*) through longForQuery, and single rows are read
 * with a cursor closed in finally.
 */
package callara.client.android.library.store.local;

import android.database.Cursor;
import android.database.DatabaseUtils;

import callara.client.android.library.account.Account;
import callara.client.android.library.db.dao.MessageModel;
import callara.client.android.library.db.dao.NoticeModel;

public class LocalMessageStore extends LocalStore {

    public LocalMessageStore(Account account) {
        super(account);
        getDatabase().execSQL(MessageModel.CREATE_TABLE);
        getDatabase().execSQL(NoticeModel.CREATE_TABLE);
    }

    public long getUnReadedNoticeCount() {
        // Counts every notice row whose isRead is 0.
        return DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM notice WHERE isRead = 0", null);
    }

    /**
     * 最新的一条通知，没有时为 null。
     */
    public NoticeModel getTopNotice() {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM notice ORDER BY time DESC LIMIT 1", null);
        try {
            // moveToFirst is false on an empty table, giving null.
            return cursor.moveToFirst() ? NoticeModel.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 和这个人（或这个会话）收到的未读私信数。
     */
    public long getUnReadedCountWithTarget(long chaterId, int chaterType) {
        // isSend = 0 leaves out messages this account sent, so only received unread ones count.
        return DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM message"
                        + " WHERE targetId = ? AND targetType = ? AND isSend = 0 AND isRead = 0",
                new String[]{"" + chaterId, "" + chaterType});
    }

    public MessageModel getMessageByModelId(long id) {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM message WHERE id = ?", new String[]{"" + id});
        try {
            return cursor.moveToFirst() ? MessageModel.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
