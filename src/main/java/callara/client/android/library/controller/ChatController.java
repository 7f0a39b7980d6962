/*
 * Serves the chat screens of an account. It builds conversation lists from the local chat and
 * message stores, fetches chat backgrounds and places through the remote chat store, and writes
 * pinning, deletion and contact-detail changes back locally. Each method that returns a Controller
 * creates one with the listener and arguments, signals callStart, hands the work to a background
 * runner and returns at once. On success the listener hears callNext then callComplete, on failure
 * callError, and list readers may first hear callCacheComplete with stored data. getChats keeps
 * its last built list in a field that deleteChatRecord prunes, and deletion and pinning post
 * ChatRecordChangeEvent on the message event bus; the methods ending in Sync run on the caller's
 * thread and return a boolean.
 */
package callara.client.android.library.controller;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.db.dao.ChatModel;
import callara.client.android.library.db.dao.MessageModel;
import callara.client.android.library.db.dao.NoticeModel;
import callara.client.android.library.events.message.ChatRecordChangeEvent;
import callara.client.android.library.http.bean.GetChatBackGroundListBean;
import callara.client.android.library.http.bean.GetPOIListBean;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.socket.bean.ReceiveUnReadMessageCountRequestBody;
import callara.client.android.library.store.local.LocalSystemStore;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import yourpet.client.android.corelibrary.EventBusUtil;

public class ChatController extends BaseControllers {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialization makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder{
        public static final ChatController INSTANCE = new ChatController();
    }

    /**
     * Orders the list in getUnAttentionChats. It keeps no state, so one instance is shared by
     * every call and thread.
     */
    private static final UnTopChatsComparator sUnTopChatsComparator = new UnTopChatsComparator();

    /**
     * Orders the full list in getChats with pinned chats first. It is stateless and shared like
     * the comparator above.
     */
    private static final TopChatsComparator sTopChatsComparator = new TopChatsComparator();

    /**
     * Private, so the only instance is the one held in SingletonHolder.
     */
    private ChatController(){
    }

    /**
     * Last list built by getChats. It is read and changed only inside tasks given to
     * runToAsyncCommandQueueWithDB (getChats and deleteChatRecord). callCacheComplete is given a
     * copy, so a list a listener holds is not pruned, cleared or refilled later.
     */
    private List<ChatModel> mChatsListCache;

    /**
     * Returns the same controller for every account; per-account data comes from the Account
     * passed to each method.
     */
    public static ChatController getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loads one page of places near lat/lng, which the caller passes as scaled longs, on the HTTP
     * thread. If the controller is already cancelled the request is skipped, and neither next,
     * complete nor error is reported.
     */
    public Controller listPOI(final Account account, final long lat, final long lng, final int pageNo, final int pageSize, Listener<GetPOIListBean> listener) {
        final Controller controller = new Controller(account, listener, lat, lng, pageNo, pageSize);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!controller.isCancel()) {
                        GetPOIListBean result = account.getRemoteChatStore().listPOI(controller.getTag(), lat, lng, pageNo, pageSize);
                        // A null response becomes an empty bean, so the listener never receives
                        // null.
                        if(result == null){
                            result = new GetPOIListBean();
                        }

                        // A missing place list is replaced with an empty one and count is reset to
                        // 0, so listeners can iterate without null checks; a non-null list keeps
                        // the server's count.
                        if(result.placeList == null){
                            result.placeList = new ArrayList<>();
                            result.count = 0;
                        }
                        callNext(controller, result);
                        callComplete(controller);
                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Failures other than ClientException are replaced by a ClientException with a
                    // fixed message, so listeners only ever receive ClientException.
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Searches places by keyword around the device's last known location rather than coordinates
     * from the caller. Unlike listPOI, it does not check isCancel before the request.
     */
    public Controller searchPOI(final Account account, final String keyWord, final int pageNo, final int pageSize, Listener<GetPOIListBean> listener) {
        final Controller controller = new Controller(account, listener, keyWord, pageNo, pageSize);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no location yet, both coordinates fall back to 0 and the search still
                    // runs.
                    ClientLocation clientLocation = ClientLocationStore.getInstance().getLastClientLocation();
                    // Degrees are scaled by one million and truncated toward zero: latitude
                    // 31.2304 becomes 31230400, and -0.0000009 becomes 0.
                    long lat = clientLocation == null ? 0 : (long)(clientLocation.latitude*1E6);
                    long lng = clientLocation == null ? 0 : (long)(clientLocation.longitude*1E6);

                    GetPOIListBean result = account.getRemoteChatStore().searchPOI(controller.getTag(), lat,lng, keyWord, pageNo, pageSize);
                    // Unlike listPOI, a response with a null list is discarded whole, so any count
                    // it carried is replaced by 0.
                    if(result == null || result.placeList == null){
                        result = new GetPOIListBean();
                        result.count = 0;
                        result.placeList = new ArrayList<>();
                    }
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Works in two stages. On the IO command queue it may first serve page 1 from the local store,
     * then it schedules the network fetch on the HTTP thread, so a listener can get a cache
     * callback followed by the fresh result.
     */
    public Controller getChatBackgroundList(final Account account, final int pageNo, final int pageSize, final boolean needCache, Listener<GetChatBackGroundListBean> listener) {
        final Controller controller = new Controller(account, listener, pageNo, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cache is consulted only for the first page and only when needCache is
                    // set; later pages go straight to the network and get no cache callback.
                    if (pageNo == 1 && needCache) {
                        CacheResult<GetChatBackGroundListBean> cacheResult = account.getLocalChatStore().getChatBackGrounds(pageNo,pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            // An absent cache entry, or one without a result, is reported through
                            // callCacheFail, and the network request still follows.
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!controller.isCancel()) {
                                    GetChatBackGroundListBean result = account.getRemoteChatStore().getChatBackgroundList(controller.getTag(), pageNo, pageSize,ScreenUtils.getDpi(BaseApplication.app));
                                    // A null response is turned into an error here rather than an
                                    // empty result, unlike the place lookups.
                                    if (result == null)
                                        throw new ClientException();
                                    if(result.backgrounds == null)
                                        result.backgrounds = new ArrayList<>();
                                    callNext(controller, result);
                                    callComplete(controller);

                                    // Only page 1 is saved, matching the only page read from
                                    // cache. The save runs after callComplete, so the listener has
                                    // its result before the write.
                                    if(pageNo == 1){
                                        account.getLocalChatStore().saveChatBackGrounds(result, pageNo,pageSize);
                                    }
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });

                } catch (ClientException e) {
                    // These handlers cover the cache read and the scheduling; failures inside the
                    // HTTP task are caught by that task's own handlers.
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Asks the server to apply background id for user setUid. The listener receives the server's
     * boolean as returned, and the controller is created with id as its only argument.
     */
    public Controller useChatBackground(final Account account, final long setUid, final long id, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, id);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteChatStore().useBackground(controller.getTag(), setUid, id);
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("设置聊天背景失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Builds the list in a fixed shape: three reserved entries (chater ids -999, -1000, -1001)
     * that are always added, then one merged row (id -2000) only when unfollowed chats exist, then
     * the individually shown chats. Everything is sorted by TopChatsComparator. Before building,
     * the previous list is offered as a cache callback so the screen can show something at once.
     */
    public Controller getChats(final Account account, Listener<List<ChatModel>> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {

                    // The cache is offered only when an earlier build left a non-empty list; the
                    // first call gets no cache callback at all, not even a failure.
                    if(mChatsListCache != null && !mChatsListCache.isEmpty()){
                        callCacheComplete(controller, new ArrayList<>(mChatsListCache));
                    }

                    List<ChatModel> myChats = new ArrayList<>();

                    //评论的私信
                    ChatModel commentChatModel = account.getLocalChatStore().getChatByChaterId(0, -999L);
                    // A stored entry takes its time and unread count from its embedded
                    // unread-count body when one is present; otherwise it is used as stored.
                    if(commentChatModel != null){
                        if(commentChatModel.getReceiveUnReadMessageCountRequestBody() != null){
                            commentChatModel.setTime(commentChatModel.getReceiveUnReadMessageCountRequestBody().createTime);
                            commentChatModel.setLastMsg( commentChatModel.getLastMsg());
                            commentChatModel.unReadCount = commentChatModel.getReceiveUnReadMessageCountRequestBody().num;
                        }
                        myChats.add(commentChatModel);
                    }else{
                        // With no stored entry, a fresh model is built from the count bean kept in
                        // LocalSystemStore. If that bean is also absent, the entry keeps its
                        // default time and count but is still added.
                        commentChatModel = new ChatModel();
                        commentChatModel.setChaterId(-999L);
                        ReceiveUnReadMessageCountRequestBody recommendBody = LocalSystemStore.getInstance().getUnReadCommentCountBean(BaseApplication.app);
                        if(recommendBody != null){
                            commentChatModel.setTime(recommendBody.createTime);
                            commentChatModel.setLastMsg(recommendBody.toJsonString());
                            commentChatModel.unReadCount = recommendBody.num;
                        }
                        myChats.add(commentChatModel);
                    }

                    //点赞的私信
                    ChatModel likeChatModel = account.getLocalChatStore().getChatByChaterId(0, -1000L);
                    // Handled the same way as the entry above, with the like count bean as the
                    // fallback.
                    if(likeChatModel != null){
                        if(likeChatModel.getReceiveUnReadMessageCountRequestBody() != null){
                            likeChatModel.setTime(likeChatModel.getReceiveUnReadMessageCountRequestBody().createTime);
                            likeChatModel.setLastMsg( likeChatModel.getLastMsg());
                            likeChatModel.unReadCount = likeChatModel.getReceiveUnReadMessageCountRequestBody().num;
                        }
                        myChats.add(likeChatModel);
                    }else{
                        likeChatModel = new ChatModel();
                        likeChatModel.setChaterId(-1000L);
                        ReceiveUnReadMessageCountRequestBody recommendBody = LocalSystemStore.getInstance().getUnReadLikeCountBean(BaseApplication.app);
                        if(recommendBody != null){
                            likeChatModel.setTime(recommendBody.createTime);
                            likeChatModel.setLastMsg(recommendBody.toJsonString());
                            likeChatModel.unReadCount = recommendBody.num;
                        }
                        myChats.add(likeChatModel);
                    }

                    //系统通知
                    ChatModel noticeChatModel = account.getLocalChatStore().getChatByChaterId(0, -1001L);
                    // For this entry the unread count comes from the message store's notice count,
                    // not from the embedded body; the body only decides whether the count is
                    // refreshed.
                    if(noticeChatModel != null){
                        if(noticeChatModel.getReceiveUnReadMessageCountRequestBody() != null){
                            noticeChatModel.setTime(noticeChatModel.getTime());
                            noticeChatModel.setLastMsg(noticeChatModel.getLastMsg());
                            noticeChatModel.unReadCount = account.getLocalMessageStore().getUnReadedNoticeCount();
                        }
                        myChats.add(noticeChatModel);
                    }else{
                        // Without a stored entry, the newest notice supplies time and last
                        // message; with no notice at all, the entry is added with defaults.
                        noticeChatModel = new ChatModel();
                        noticeChatModel.setChaterId(-1001L);
                        NoticeModel noticeModel = account.getLocalMessageStore().getTopNotice();
                        if(noticeModel != null){
                            noticeChatModel.setTime(noticeModel.getTime());
                            noticeChatModel.setLastMsg(noticeModel.toJsonString());
                            noticeChatModel.unReadCount = account.getLocalMessageStore().getUnReadedNoticeCount();
                        }
                        myChats.add(noticeChatModel);
                    }

                    //私信列表
                    List<ChatModel> chatList = account.getLocalChatStore().getChats();
                    // tmpList gathers chats shown on their own rows, unAttentionList the chats
                    // folded into one row, and unReadCount sums the unread messages of the folded
                    // chats.
                    List<ChatModel> tmpList = new ArrayList<>();
                    List<ChatModel> unAttentionList = new ArrayList<>();
                    long unReadCount = 0;
                    // Chats whose chater bean is null are dropped entirely. Draft and unread count
                    // are refreshed for every kept chat, so the comparator can use the draft time.
                    for(ChatModel chatModel : chatList){
                        UserBean userBean = chatModel.getChaterBean();
                        if(userBean != null){
                            chatModel.draft = account.getLocalChatStore().getPrivateChatDraft(BaseApplication.app, userBean);
                            chatModel.unReadCount = account.getLocalMessageStore().getUnReadedCountWithTarget(chatModel.getChaterId(),chatModel.getChaterType());

                            // Unrelated users, followed users and friends get their own row; every
                            // other relation goes to the folded group.
                            if(userBean.isNoRelation() || userBean.isAttentionOrFriend()){
                                MessageModel messageModel = chatModel.getMessageModel();
                                if(messageModel != null) {
                                    // isSendFail is read from the stored message looked up by id,
                                    // not from the copy embedded in the chat. It is true when
                                    // isSend is 1 and status is -1 or 5.
                                    MessageModel model = account.getLocalMessageStore().getMessageByModelId(messageModel.getIdValue());
                                    if (model != null) {
                                        chatModel.isSendFail = (model.getIsSend() == 1 && (model.getStatus() == -1 || model.getStatus() == 5));
                                    }
                                }
                                tmpList.add(chatModel);
                            } else {
                                unAttentionList.add(chatModel);
                                unReadCount = unReadCount + chatModel.unReadCount;
                            }
                        }
                    }
                    //未关注的私信合并为一条
                    if(!unAttentionList.isEmpty()){
                        // The first folded chat is reused as the merged row: its chater id is
                        // overwritten with -2000 and its count replaced by the group total, so its
                        // draft and last message stand for the group. Example: folded chats with
                        // 2, 0 and 5 unread give one row with id -2000 and unReadCount 7.
                        ChatModel chatModel = unAttentionList.get(0);
                        chatModel.setChaterId(-2000L);
                        chatModel.unReadCount = unReadCount;
                        // The merged row's pin state comes from the value setUnAttentionChatIsTop
                        // keeps in LocalSystemStore, not from the reused chat's own flag.
                        chatModel.setIsTop(LocalSystemStore.getInstance().getUnAttentionChatIsTop(BaseApplication.app));
                        MessageModel messageModel = chatModel.getMessageModel();
                        if(messageModel != null) {
                            MessageModel model = account.getLocalMessageStore().getMessageByModelId(messageModel.getIdValue());
                            if (model != null) {
                                chatModel.isSendFail = (model.getIsSend() == 1 && (model.getStatus() == -1 || model.getStatus() == 5));
                            }
                        }
                        myChats.add(chatModel);
                    }

                    // Collections.sort is stable, so insertion order only breaks ties: on equal
                    // keys, reserved entries stay ahead of the merged row, which stays ahead of
                    // individual chats.
                    myChats.addAll(tmpList);

                    Collections.sort(myChats, sTopChatsComparator);

                    if(mChatsListCache == null){
                        mChatsListCache = new ArrayList<>();
                    } else {
                        // Cleared and refilled in place rather than replaced. Listeners were
                        // handed a copy, so what they hold does not change under them.
                        mChatsListCache.clear();
                    }

                    // The cache and the list passed to callNext are separate lists holding the
                    // same ChatModel objects.
                    mChatsListCache.addAll(myChats);
                    callNext(controller, myChats);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Unexpected exceptions are printed and wrapped whole with their cause, unlike
                    // the fixed-message wrapping in the network methods.
                    e.printStackTrace();
                    callError(controller, new ClientException(e));
                }
            }
        });
        return controller;
    }

    /**
     * Removes matching cached entries before deleting from the database, so a later getChats does
     * not replay the deleted row in its cache callback. The change event is posted only after
     * callComplete.
     */
    public Controller deleteChatRecord(final Account account, final int chaterType, final long chaterId, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, chaterId);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mChatsListCache != null && !mChatsListCache.isEmpty()){
                        Iterator<ChatModel>  chatModelIterator = mChatsListCache.iterator();
                        while (chatModelIterator.hasNext()){
                            ChatModel chatModel = chatModelIterator.next();
                            // Both fields must match; an entry with the same id but another chater
                            // type stays in the cache.
                            if(chatModel.getChaterType() == chaterType && chatModel.getChaterId() == chaterId){
                                chatModelIterator.remove();
                            }
                        }
                    }
                    account.getLocalChatStore().deleteChatByChater(chaterType, chaterId);
                    callNext(controller, true);
                    callComplete(controller);

                    EventBusUtil.getInstance().getMessageEventBus().post(new ChatRecordChangeEvent());
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(""));
                }
            }
        });
        return controller;
    }

    /**
     * Runs on the caller's thread. Sets the note both as the chat's displayed name and inside the
     * serialized user body, then saves. Returns false when no private chat (chater type 1) with
     * this user exists or when any step throws; a stored chat without a user body throws at the
     * note assignment, so it also yields false.
     */
    public boolean updatePrivateChatUserNoteSync(Account account, long userId, String note){
        try{
            ChatModel chatModel = account.getLocalChatStore().getChatByChaterId(1, userId);
            if(chatModel != null){
                chatModel.setChaterName(note);
                UserBean userBean = chatModel.getChaterBean();
                userBean.note = note;
                chatModel.setChaterBody(userBean.toJsonString());
                account.getLocalChatStore().updateChat(chatModel);
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Copies icon, display name and the full user JSON into the existing private chat. No record
     * is created when none exists; false is returned instead.
     */
    public boolean updatePrivateChatUserInfoSync(Account account, UserBean userBean){
        try{
            ChatModel chatModel = account.getLocalChatStore().getChatByChaterId(1, userBean.uid);
            if(chatModel != null){
                chatModel.setChaterIcon(userBean.icon);
                chatModel.setChaterName(userBean.getDisplayName());
                chatModel.setChaterBody(userBean.toJsonString());
                account.getLocalChatStore().updateChat(chatModel);
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Changes only the follow flag inside the stored user body. Returns true only after the update
     * has run; a missing chat, missing body or thrown exception gives false. On the next getChats,
     * this flag decides whether the chat gets its own row or is folded into the merged row.
     */
    public boolean updatePrivateChatUserIsAttentionSync(Account account, long uid, boolean isAttentionOrFriend){
        try{
            ChatModel chatModel = account.getLocalChatStore().getChatByChaterId(1, uid);
            if(chatModel != null){
                UserBean userBean = chatModel.getChaterBean();
                if(userBean != null){
                    userBean.setAttention(isAttentionOrFriend);
                    chatModel.setChaterBody(userBean.toJsonString());
                    account.getLocalChatStore().updateChat(chatModel);
                } else{
                    return false;
                }
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Lists the chats that getChats folds into its merged row: those whose user is neither
     * followed, a friend nor unrelated. Draft and unread count are refreshed, and the list is
     * ordered newest first by draft or chat time, ignoring pin state.
     */
    public Controller getUnAttentionChats(final Account account, Listener<List<ChatModel>> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatModel> chatList = account.getLocalChatStore().getChats();
                    List<ChatModel> tmpList = new ArrayList<>();
                    for(ChatModel chatModel : chatList){
                        UserBean userBean = chatModel.getChaterBean();
                        if(userBean != null && !userBean.isAttentionOrFriend() && !userBean.isNoRelation()){
                            chatModel.draft = account.getLocalChatStore().getPrivateChatDraft(BaseApplication.app, userBean);
                            chatModel.unReadCount = account.getLocalMessageStore().getUnReadedCountWithTarget(chatModel.getChaterId(),chatModel.getChaterType());
                            MessageModel messageModel = chatModel.getMessageModel();
                            if(messageModel != null) {
                                MessageModel model = account.getLocalMessageStore().getMessageByModelId(messageModel.getIdValue());
                                // Here only status -1 sets isSendFail, while getChats also treats
                                // status 5 as failed.
                                if (model != null) {
                                    chatModel.isSendFail = ((model.getIsSend() == 1 && model.getStatus() == -1));
                                }
                            }
                            tmpList.add(chatModel);
                        }
                    }
                    Collections.sort(tmpList, sUnTopChatsComparator);
                    callNext(controller, tmpList);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    callError(controller, new ClientException(e));
                }
            }
        });
        return controller;
    }

    /**
     * On success the listener never gets null: when no chat is stored, an unsaved model carrying
     * only the requested type and id is returned.
     */
    public Controller getChatByChater(final Account account, final int chaterType, final long chaterId, Listener<ChatModel> listener) {
        final Controller controller = new Controller(account, listener, chaterType, chaterId);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatModel chatModel = account.getLocalChatStore().getChatByChaterId(chaterType, chaterId);
                    if(chatModel == null){
                        chatModel = new ChatModel();
                        chatModel.setChaterType(chaterType);
                        chatModel.setChaterId(chaterId);
                    }
                    callNext(controller, chatModel);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    callError(controller, new ClientException(e));
                }
            }
        });
        return controller;
    }

    /**
     * Toggles the merged row's pin, where time is the pin value the caller currently holds. A
     * value of 0 or less pins it with the current clock time, and any positive value unpins it by
     * storing 0. Example: passing 0 stores now, and passing a stored timestamp stores 0. The event
     * is posted before callNext.
     */
    public Controller setUnAttentionChatIsTop(final Account account, final long time, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, time);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalSystemStore.getInstance().setUnAttentionChatIsTop(BaseApplication.app, time <= 0 ? System.currentTimeMillis() : 0);
                    EventBusUtil.getInstance().getMessageEventBus().post(new ChatRecordChangeEvent());
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(""));
                }
            }
        });
        return controller;
    }

    /**
     * Sets the pin flag on the given model object itself, then inserts or updates it, so the
     * caller's instance is changed on the DB queue.
     */
    public Controller setChatIsTop(final Account account, final ChatModel chatModel, final boolean isTop, Listener<Boolean> listener){
        final Controller controller = new Controller(account, listener, chatModel, isTop);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    chatModel.setTop(isTop);
                    account.getLocalChatStore().updateOrInsertChat(chatModel);
                    EventBusUtil.getInstance().getMessageEventBus().post(new ChatRecordChangeEvent());
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(""));
                }
            }
        });
        return controller;
    }

    /**
     * Fills the model from userBean as a private chat (type 1) before pinning, so a user with no
     * stored conversation gets a stored row.
     */
    public Controller setChatIsTop(final Account account, final ChatModel chatModel, final boolean isTop, final UserBean userBean, Listener<Boolean> listener){
        final Controller controller = new Controller(account, listener, chatModel, isTop);
        callStart(controller);
        runToAsyncCommandQueueWithDB(new Runnable() {
            @Override
            public void run() {
                try {
                    chatModel.setChaterId(userBean.uid);
                    chatModel.setChaterIcon(userBean.icon);
                    chatModel.setChaterName(userBean.getDisplayName());
                    chatModel.setChaterType(1);
                    chatModel.setChaterBody(userBean.toJsonString());

                    // A pinned chat with time 0 gets the current time, so the stored row has a
                    // non-zero time; an unpinned chat, or one that already has a time, keeps its
                    // time.
                    if(isTop && chatModel.getTime() == 0){
                        chatModel.setTime(System.currentTimeMillis());
                    }

                    chatModel.setTop(isTop);
                    account.getLocalChatStore().updateOrInsertChat(chatModel);
                    EventBusUtil.getInstance().getMessageEventBus().post(new ChatRecordChangeEvent());
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(""));
                }
            }
        });
        return controller;
    }

    /**
     * Orders chats newest first by the time that would be shown: a draft's time replaces the chat
     * time whenever a draft exists. Example: a draft saved at 200 sorts ahead of a chat whose last
     * message is at 150.
     */
    private static class UnTopChatsComparator implements Comparator<ChatModel> {

        @Override
        public int compare(ChatModel lhs, ChatModel rhs) {

            long lhsTime = lhs.draft == null ? lhs.getTime() : lhs.draft.time;
            long rhsTime = rhs.draft == null ? rhs.getTime() : rhs.draft.time;

            // Explicit comparisons are used instead of subtraction, because a long difference can
            // overflow when narrowed to the int result.
            return lhsTime > rhsTime ? -1 : (lhsTime < rhsTime ? 1 : 0);
        }
    }

    //置顶的排在前面，其余按时间倒序
    private static class TopChatsComparator implements Comparator<ChatModel> {

        /**
         * Chats with isTop() true come before the others. Within each group the key is the larger
         * of getIsTop() and the draft-or-chat time, in descending order. Example: with both
         * pinned, lhs with getIsTop 500 and time 300 has key 500, rhs with getIsTop 450 and time
         * 400 has key 450, so lhs comes first.
         */
        @Override
        public int compare(ChatModel lhs, ChatModel rhs) {

            long lhsTime = lhs.getIsTop() > (lhs.draft == null ? lhs.getTime() : lhs.draft.time) ? lhs.getIsTop() : (lhs.draft == null ? lhs.getTime() : lhs.draft.time) ;
            long rhsTime = rhs.getIsTop() > (rhs.draft == null ? rhs.getTime() : rhs.draft.time) ? rhs.getIsTop() : (rhs.draft == null ? rhs.getTime() : rhs.draft.time);

            // Returns -1 when lhs goes first. It returns zero only when both are in the same group
            // with equal keys, which leaves their order to the stable sort.
            return ((lhs.isTop() && !rhs.isTop()) ? -1 : ((!lhs.isTop() && rhs.isTop()) ? 1 : (lhsTime > rhsTime ? -1 : (lhsTime < rhsTime ? 1 : 0))));
        }
    }
}
