/*
 * Exercises ChatController against the logged-in account's local database and preferences, plus a
 * StubServer. It covers building the conversation list from stored chats, notices, messages and
 * saved unread counts, along with folding, pinning, drafts, per-chat housekeeping, place lookup
 * and chat backgrounds. The test instance subscribes to the message bus to count
 * ChatRecordChangeEvent posts. store and sql seed rows directly, so each case controls every input
 * the list is built from.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.db.dao.ChatModel;
import callara.client.android.library.events.message.ChatRecordChangeEvent;
import callara.client.android.library.http.bean.GetChatBackGroundListBean;
import callara.client.android.library.http.bean.GetPOIListBean;
import callara.client.android.library.store.local.LocalChatStore;
import callara.client.android.library.store.local.LocalSystemStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import yourpet.client.android.corelibrary.EventBusUtil;

@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final ChatController chat = ChatController.getInstance();
    private Account account;
    private SharedPreferences system;
    /**
     * Counts the ChatRecordChangeEvent posts seen on the message bus; the delete case compares it
     * before and after.
     */
    private int changes;

    @Before
    public void setUp() {
        account = AccountManager.getInstance().getLoginAccount();
        system = BaseApplication.app.getSharedPreferences(LocalSystemStore.PREFS, Context.MODE_PRIVATE);
        account.getLocalMessageStore(); // creates the message tables
        // Registering this instance lets onEventMainThread count chat record changes. tearDown
        // unregisters it because the bus singleton outlives the test.
        EventBusUtil.getInstance().getMessageEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        // Clears any location set by TestSupport.locate so the next test starts without one.
        TestSupport.forgetLocation();
        server.stop();
    }

    /**
     * EventBus finds this handler by its method name and calls it on the main thread for each
     * ChatRecordChangeEvent.
     */
    public void onEventMainThread(ChatRecordChangeEvent event) {
        changes++;
    }

    /** A stored private chat with user uid of the given relation. */
    private UserBean store(long uid, int relation, long time, String lastMsg) {
        // The chat row keeps the user as JSON in its body, so the relation and nickname set here
        // are what the controller reads back.
        UserBean user = new UserBean();
        user.uid = uid;
        user.nickName = "用户" + uid;
        user.relation = relation;
        ChatModel model = new ChatModel();
        model.setChaterType(1);
        model.setChaterId(uid);
        model.setChaterBody(user.toJsonString());
        model.setTime(time);
        model.setLastMsg(lastMsg);
        account.getLocalChatStore().updateOrInsertChat(model);
        return user;
    }

    /**
     * Runs raw SQL on the account database to seed the notice and message rows the controller
     * counts.
     */
    private void sql(String statement) {
        account.getDatabase().execSQL(statement);
    }

    /**
     * Requests the list, waits until complete or error, and returns the last onNext result.
     */
    private List<ChatModel> chats(Recorder<List<ChatModel>> recorder) {
        chat.getChats(account, recorder);
        return recorder.await().last();
    }

    private static List<Long> ids(List<ChatModel> chats) {
        List<Long> ids = new ArrayList<>();
        for (ChatModel model : chats) {
            ids.add(model.getChaterId());
        }
        return ids;
    }

    /**
     * The expected order is by time, newest first: -1000 at 500, user 2 at 400, -999 at 300 and
     * -1001 at 100. The -1000 row's lastMsg gives 7 and 500, and the test expects these rather
     * than the KEY_UNREAD_LIKE values. -999 takes 2 from the saved comment count. -1001 counts the
     * two unread notices and takes 100, the newest notice time, as its time.
     */
    @Test
    public void conversationListFromStoredChatsAndSavedCounts() {
        system.edit().putString(LocalSystemStore.KEY_UNREAD_COMMENT, "{\"createTime\":300,\"num\":2}")
                .putString(LocalSystemStore.KEY_UNREAD_LIKE, "{\"createTime\":200,\"num\":1}").commit();
        ChatModel like = new ChatModel();
        like.setChaterId(-1000L);
        like.setLastMsg("{\"createTime\":500,\"num\":7}");
        account.getLocalChatStore().updateOrInsertChat(like);
        sql("INSERT INTO notice (id, time, isRead) VALUES (1, 100, 0), (2, 50, 0), (3, 20, 1)");
        store(2, 2, 400, "{\"id\":11}");
        // User 2's received message 10 (isSend 0) counts as one unread. Its lastMsg names message
        // 11, a sent row with status 5, and the test expects that to mark the chat isSendFail.
        sql("INSERT INTO message (id, targetType, targetId, isSend, status) VALUES (10, 1, 2, 0, 0), (11, 1, 2, 1, 5)");

        List<ChatModel> chats = chats(new Recorder<List<ChatModel>>());
        assertEquals(Arrays.asList(-1000L, 2L, -999L, -1001L), ids(chats));
        assertEquals(Arrays.asList(7L, 1L, 2L, 2L), Arrays.asList(chats.get(0).unReadCount,
                chats.get(1).unReadCount, chats.get(2).unReadCount, chats.get(3).unReadCount));
        assertEquals(100, chats.get(3).getTime());
        assertTrue(chats.get(1).isSendFail);
    }

    /**
     * Users with relation 3 and 1 fold into one entry with id -2000. Relation 2, relation 0 and
     * the helper account stay as separate entries. The test expects the folded entry to sum unread
     * messages (2 for user 3 plus 1 for user 4 gives 3). It takes its time and chater from user 4,
     * its newest member at 300, and is not pinned.
     */
    @Test
    public void chatsWithUsersNeitherFollowedNorUnrelatedFoldIntoOne() {
        store(2, 2, 100, null);
        store(3, 3, 200, null);
        store(4, 1, 300, null);
        store(5, 0, 50, null);
        store(UserBean.makeYourPetHelper().uid, 3, 40, null);
        sql("INSERT INTO message (id, targetType, targetId, isSend) VALUES (1, 1, 3, 0), (2, 1, 3, 0), (3, 1, 4, 0)");

        List<ChatModel> chats = chats(new Recorder<List<ChatModel>>());
        assertEquals(Arrays.asList(-2000L, 2L, 5L, 10001L, -999L, -1000L, -1001L), ids(chats));
        assertEquals(3, chats.get(0).unReadCount);
        assertEquals(300, chats.get(0).getTime());
        assertEquals(4L, chats.get(0).getChaterBean().uid);
        assertFalse(chats.get(0).isTop());

        Recorder<List<ChatModel>> folded = new Recorder<>();
        // The folded chats are listed on their own, newest first: user 4 at 300, then user 3 at
        // 200.
        chat.getUnAttentionChats(account, folded);
        assertEquals(Arrays.asList(4L, 3L), ids(folded.await().last()));
    }

    /**
     * User 21, pinned through setChatIsTop, comes first. The folded entry follows, with isTop
     * taken from the saved KEY_UNATTENTION_CHAT_TOP value 1000. The rest sort by time, and user
     * 20's draft time of 900 puts it ahead of user 22 at 700. User 23, with relation 3, is folded.
     */
    @Test
    public void pinnedFirstThenNewestWithDrafts() {
        store(20, 2, 100, null);
        UserBean pinned = store(21, 2, 500, null);
        store(22, 2, 700, null);
        store(23, 3, 50, null);
        // The draft key is KEY_DRAFT plus the chater id, stored in the per-account preferences
        // file named with the uid.
        BaseApplication.app.getSharedPreferences("account_" + account.getUid(), Context.MODE_PRIVATE).edit()
                .putString(LocalChatStore.KEY_DRAFT + 20, "{\"content\":\"在吗\",\"time\":900}").commit();
        system.edit().putLong(LocalSystemStore.KEY_UNATTENTION_CHAT_TOP, 1000).commit();
        Recorder<Boolean> top = new Recorder<>();
        // This overload also takes the user; the ChatModel passed is empty, yet user 21's chat
        // still ends up pinned.
        chat.setChatIsTop(account, new ChatModel(), true, pinned, top);
        assertEquals(Boolean.TRUE, top.await().last());

        List<ChatModel> chats = chats(new Recorder<List<ChatModel>>());
        assertEquals(Arrays.asList(21L, -2000L, 20L, 22L, -999L, -1000L, -1001L), ids(chats));
        assertEquals(1000, chats.get(1).getIsTop());
    }

    @Test
    public void chatHousekeeping() {
        UserBean user = store(30, 3, 100, null);
        Recorder<ChatModel> stored = new Recorder<>();
        // Looking up a stored chat returns its row. An unknown chater still yields a model with
        // that id, but nothing is written to the store.
        chat.getChatByChater(account, 1, 30, stored);
        assertEquals(100, stored.await().last().getTime());
        Recorder<ChatModel> unsaved = new Recorder<>();
        chat.getChatByChater(account, 1, 31, unsaved);
        assertEquals(31, unsaved.await().last().getChaterId());
        assertNull(account.getLocalChatStore().getChatByChaterId(1, 31));

        Recorder<Boolean> top = new Recorder<>();
        chat.setChatIsTop(account, stored.last(), true, top);
        top.await();
        assertTrue(account.getLocalChatStore().getChatByChaterId(1, 30).isTop());

        // Each Sync update returns true for user 30's stored chat and false for 31, which has
        // none. After the info update the display name is the new nickname. Following a relation-3
        // user gives 4, as in UserBean.
        assertTrue(chat.updatePrivateChatUserNoteSync(account, 30, "小白"));
        user.nickName = "新名字";
        user.icon = server.baseUrl() + "img/u30.png";
        assertTrue(chat.updatePrivateChatUserInfoSync(account, user));
        assertTrue(chat.updatePrivateChatUserIsAttentionSync(account, 30, true));
        UserBean saved = account.getLocalChatStore().getChatByChaterId(1, 30).getChaterBean();
        assertEquals("新名字", saved.getDisplayName());
        assertEquals(4, saved.relation);
        user.uid = 31;
        assertFalse(chat.updatePrivateChatUserNoteSync(account, 31, "小黑"));
        assertFalse(chat.updatePrivateChatUserInfoSync(account, user));
        assertFalse(chat.updatePrivateChatUserIsAttentionSync(account, 31, true));

        // The test expects that passing 0 stores a positive value, and that passing back the
        // current value resets it to 0. The value lives in LocalSystemStore, so the test waits on
        // it directly.
        chat.setUnAttentionChatIsTop(account, 0, new Recorder<Boolean>());
        TestSupport.await(() -> LocalSystemStore.getInstance().getUnAttentionChatIsTop(BaseApplication.app) > 0);
        Recorder<Boolean> unpin = new Recorder<>();
        chat.setUnAttentionChatIsTop(account, LocalSystemStore.getInstance().getUnAttentionChatIsTop(BaseApplication.app), unpin);
        unpin.await();
        assertEquals(0, LocalSystemStore.getInstance().getUnAttentionChatIsTop(BaseApplication.app));

        // The second call's cached list, delivered through onCacheComplete, contains user 30.
        chats(new Recorder<List<ChatModel>>());
        Recorder<List<ChatModel>> again = new Recorder<>();
        chats(again);
        assertTrue(ids(again.cached).contains(30L));
        int before = changes;
        Recorder<Boolean> delete = new Recorder<>();
        // Deleting posts a ChatRecordChangeEvent, counted through changes. The list already handed
        // out is left as it was, while a fresh request's cached list no longer holds user 30 and
        // the row is gone from the store.
        chat.deleteChatRecord(account, 1, 30, delete);
        assertEquals(Boolean.TRUE, delete.await().last());
        TestSupport.await(() -> changes == before + 1);
        assertTrue(ids(again.cached).contains(30L)); // the list handed out stays as it was
        Recorder<List<ChatModel>> after = new Recorder<>();
        chats(after);
        assertFalse(ids(after.cached).contains(30L));
        assertNull(account.getLocalChatStore().getChatByChaterId(1, 30));
    }

    /**
     * listPOI answers from the server for the two integer coordinates, with count 5 and two places
     * on the page. searchPOI is given no coordinates, so the test first sets a last known network
     * location and grants coarse permission. The first match then reports distance 0.
     */
    @Test
    public void placesNearbyAndSearchedAroundTheLastLocation() {
        Recorder<GetPOIListBean> near = new Recorder<>();
        chat.listPOI(account, 39933900, 116478400, 2, 2, near);
        GetPOIListBean page = near.await().last();
        assertEquals(5, page.count);
        assertEquals(Arrays.asList("萌宠咖啡", "奥林匹克森林公园"),
                Arrays.asList(page.placeList.get(0).name, page.placeList.get(1).name));

        TestSupport.locate(39.9834, 116.3163);
        Recorder<GetPOIListBean> search = new Recorder<>();
        chat.searchPOI(account, "宠物", 1, 1, search);
        page = search.await().last();
        assertEquals(2, page.count);
        assertEquals("宠物乐园", page.placeList.get(0).name);
        assertEquals(0, page.placeList.get(0).distance);
    }

    /**
     * Under the xhdpi qualifier the test expects the _xhdpi image URL. The first call finds no
     * cache (cacheFail, then next). Once the store holds the list, the second call delivers the
     * cache first. The cached copy holds 2 backgrounds while count is 3.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void backgroundsCachedAndChosenPerChat() {
        Recorder<GetChatBackGroundListBean> first = new Recorder<>();
        chat.getChatBackgroundList(account, 1, 2, true, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(3, first.last().count);
        assertEquals(server.baseUrl() + "chatbg/2_xhdpi.jpg", first.last().backgrounds.get(1).url);
        // Waits because storing the list in the local chat store can finish after the callbacks.
        TestSupport.await(() -> account.getLocalChatStore().getChatBackGrounds(1, 2) != null);
        Recorder<GetChatBackGroundListBean> second = new Recorder<>();
        chat.getChatBackgroundList(account, 1, 2, true, second);
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.await().events);
        assertEquals(2, second.cached.backgrounds.size());

        // Choosing background 3 for 20002 is recorded in the server data under the uid and 20002.
        // An unknown background id 9 ends in onError carrying the server's message.
        Recorder<Boolean> use = new Recorder<>();
        chat.useChatBackground(account, 20002, 3, use);
        assertEquals(Boolean.TRUE, use.await().last());
        assertEquals(3, server.data.getAsJsonObject("chat").getAsJsonObject("used")
                .get(account.getUid() + "_20002").getAsInt());
        Recorder<Boolean> unknown = new Recorder<>();
        chat.useChatBackground(account, 20002, 9, unknown);
        assertEquals("聊天背景不存在", unknown.await().error.getDetail());
    }
}
