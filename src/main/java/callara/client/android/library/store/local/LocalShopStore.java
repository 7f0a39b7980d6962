/*
 * Keeps a task list in a "task" table of the account database, created on first use. updateTasks
 * replaces the whole table, getTasks reads it back in insertion order, and the other two methods
 * bump and check completion counts by task type. Every method goes through getTaskDatabase, so the
 * table exists before any statement runs on it.
 */
package callara.client.android.library.store.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import callara.client.android.library.account.Account;
import callara.client.android.library.db.dao.TaskModel;

import java.util.ArrayList;
import java.util.List;

public class LocalShopStore extends LocalStore {
    private static final String TABLE_TASK = "task";
    /**
     * Set per instance, so a new LocalShopStore runs CREATE TABLE IF NOT EXISTS once more, which
     * leaves an existing table as it is.
     */
    private boolean mTaskTableReady;

    public LocalShopStore(Account account) {
        super(account);
    }

    /**
     * 用服务器的任务整表替换本地任务。
     */
    public void updateTasks(List<TaskModel> tasks) {
        SQLiteDatabase db = getTaskDatabase();
        // Delete and inserts share one transaction: if any step throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, so the old rows remain instead of an empty or
        // half-filled table.
        db.beginTransaction();
        try {
            // A null where clause removes every row; an empty tasks list therefore leaves the
            // table empty.
            db.delete(TABLE_TASK, null, null);
            for (TaskModel task : tasks) {
                ContentValues values = new ContentValues();
                values.put("task_id", task.getTaskId());
                values.put("task_type", task.getTaskType());
                values.put("task_name", task.getTaskName());
                values.put("icon", task.getIcon());
                values.put("coin_count", task.getCoinCount());
                values.put("limit_count", task.getLimitCount());
                values.put("finish_count", task.getFinishCount());
                values.put("help_url", task.getHelpUrl());
                db.insert(TABLE_TASK, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<TaskModel> getTasks() {
        List<TaskModel> tasks = new ArrayList<>();
        // Ordering by rowid returns rows in the order updateTasks inserted them. The column
        // indices read below follow this SELECT list.
        Cursor cursor = getTaskDatabase().rawQuery("SELECT task_id, task_type, task_name, icon, coin_count, limit_count, finish_count, help_url FROM "
                + TABLE_TASK + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                TaskModel task = new TaskModel();
                task.setTaskId(cursor.getLong(0));
                task.setTaskType(cursor.getInt(1));
                task.setTaskName(cursor.getString(2));
                task.setIcon(cursor.getString(3));
                task.setCoinCount(cursor.getInt(4));
                task.setLimitCount(cursor.getInt(5));
                task.setFinishCount(cursor.getInt(6));
                task.setHelpUrl(cursor.getString(7));
                tasks.add(task);
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    public void incremenTaskFinishCount(int taskType) {
        // Adds one to every row of that type; if no row matches, nothing changes and no error is
        // raised.
        getTaskDatabase().execSQL("UPDATE " + TABLE_TASK + " SET finish_count = finish_count + 1 WHERE task_type = ?",
                new Object[]{taskType});
    }

    /**
     * 完成次数达到可完成次数即为完成；本地没有这个任务时为未完成。
     */
    public boolean isFinishTask(int type) {
        // SQLite evaluates the comparison to 1 or 0, e.g. finish_count 3 and limit_count 3 give 1;
        // a NULL count gives NULL, which getInt reads as 0. With several rows of one type only the
        // first is checked.
        Cursor cursor = getTaskDatabase().rawQuery("SELECT finish_count >= limit_count FROM " + TABLE_TASK + " WHERE task_type = ?",
                new String[]{String.valueOf(type)});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * synchronized so two threads cannot both see the flag unset and run the CREATE at once.
     */
    private synchronized SQLiteDatabase getTaskDatabase() {
        SQLiteDatabase db = getDatabase();
        if (!mTaskTableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK + " (task_id INTEGER, task_type INTEGER, task_name TEXT, icon TEXT,"
                    + " coin_count INTEGER, limit_count INTEGER, finish_count INTEGER, help_url TEXT)");
            mTaskTableReady = true;
        }
        return db;
    }
}
