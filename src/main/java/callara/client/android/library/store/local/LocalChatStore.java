/*
 * Per-account chat storage: conversation rows live in the chat table, background pages in the
 * LocalStore cache and drafts in the account preferences. Reads go through query, which returns
 * rows newest first, and writes match rows by chater type and id.
 */
package callara.client.android.library.store.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PrivateChatDraft;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.db.dao.ChatModel;
import callara.client.android.library.http.bean.GetChatBackGroundListBean;
import callara.client.android.library.store.local.cache.CacheResult;

import java.util.ArrayList;
import java.util.List;

import yourpet.client.android.corelibrary.GsonUtils;

public class LocalChatStore extends LocalStore {
    /** 私信草稿存在账号的偏好设置里，键是这个前缀加对方 uid，值是 PrivateChatDraft 的 JSON */
    public static final String KEY_DRAFT = "chat_draft_";

    /**
     * Shared filter for a single conversation; type and id are bound as string arguments.
     */
    private static final String WHERE_CHATER = "chaterType = ? AND chaterId = ?";

    public LocalChatStore(Account account) {
        super(account);
        // Runs the table's create statement on every construction so the reads and writes below
        // have a chat table to work with.
        getDatabase().execSQL(ChatModel.CREATE_TABLE);
    }

    public CacheResult<GetChatBackGroundListBean> getChatBackGrounds(int pageNo, int pageSize) {
        return getCache("chat_backgrounds_" + pageNo + "_" + pageSize, GetChatBackGroundListBean.class);
    }

    public void saveChatBackGrounds(GetChatBackGroundListBean bean, int pageNo, int pageSize) {
        saveCache("chat_backgrounds_" + pageNo + "_" + pageSize, bean);
    }

    /**
     * 没存过时为 null。
     */
    public ChatModel getChatByChaterId(int chaterType, long chaterId) {
        // query sorts newest first, so when several rows match, the first one is the newest.
        List<ChatModel> chats = query(WHERE_CHATER, "" + chaterType, "" + chaterId);
        return chats.isEmpty() ? null : chats.get(0);
    }

    /**
     * 所有私信会话，最新的在前。
     */
    public List<ChatModel> getChats() {
        return query("chaterType = ?", "1");
    }

    public PrivateChatDraft getPrivateChatDraft(Context context, UserBean user) {
        // A missing preference hands a null string to parseIfNull.
        return GsonUtils.getInstance().parseIfNull(PrivateChatDraft.class,
                getPreferences(context).getString(KEY_DRAFT + user.uid, null));
    }

    public void deleteChatByChater(int chaterType, long chaterId) {
        getDatabase().delete("chat", WHERE_CHATER, new String[]{"" + chaterType, "" + chaterId});
    }

    public void updateChat(ChatModel chat) {
        // Changes only existing rows; if no row matches, nothing is written.
        getDatabase().update("chat", chat.toValues(), WHERE_CHATER,
                new String[]{"" + chat.getChaterType(), "" + chat.getChaterId()});
    }

    public void updateOrInsertChat(ChatModel chat) {
        // CONFLICT_REPLACE makes SQLite delete any row that clashes on a unique constraint and
        // then insert this one, so the same call serves new and existing chats.
        getDatabase().insertWithOnConflict("chat", null, chat.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<ChatModel> query(String where, String... args) {
        List<ChatModel> chats = new ArrayList<>();
        // time DESC gives every caller newest-first order.
        Cursor cursor = getDatabase().query("chat", null, where, args, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                chats.add(ChatModel.fromCursor(cursor));
            }
        } finally {
            // Closed in finally so the cursor is released even if fromCursor throws.
            cursor.close();
        }
        return chats;
    }
}
