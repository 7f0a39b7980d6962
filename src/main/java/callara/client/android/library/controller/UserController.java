/*
 * Singleton that follows and unfollows users over HTTP. Each call builds a Controller tagged with
 * its arguments and fires onStart on the caller's thread. It then calls the account's remote user
 * store on the HTTP pool. On success it posts a bus event, then queues onNext(true) and onComplete
 * to the main thread; on failure it queues onError instead. The Controller is returned before the
 * request finishes, so the caller can cancel it to suppress the queued callbacks.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.utils.ClientException;

import yourpet.client.android.corelibrary.EventBusUtil;

public class UserController extends BaseControllers {

    private static class SingletonHolder {
        public static final UserController INSTANCE = new UserController();
    }

    public static UserController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UserController() {
    }

    /**
     * 特殊用户是应用自己的系统账号，比如小助手。
     */
    public boolean isSpecialUser(long uid) {
        // Only the single uid of the bean returned by UserBean.makeYourPetHelper() counts as
        // special.
        return uid == UserBean.makeYourPetHelper().uid;
    }

    /**
     * 通过对方的宠物关注对方。user 本身不改，服务器成功后发 AttentionEvent，由界面更新关系。
     */
    public Controller addFriend(final Account account, final UserBean user, final PetBean pet, final Listener<Boolean> listener) {
        // The tag comes from Arrays.deepToString of these params and is sent with the request: uid
        // 42 and pet 7 give "[42, 7]".
        final Controller controller = new Controller(account, listener, user.uid, pet.id);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteUserStore().addFriend(controller.getTag(), user.uid, pet.id);
                    // The event is posted on the pool thread before onNext and onComplete are
                    // queued. It is posted even when the controller has been cancelled, because
                    // cancelling only silences listener callbacks.
                    EventBusUtil.getInstance().getCommonEventBus().post(new AttentionEvent(user));
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Exceptions that are not ClientException are replaced by one with a fixed
                    // message, so onError always receives a ClientException; the original cause is
                    // not passed on.
                    callError(controller, new ClientException("关注失败"));
                }
            }
        });
        return controller;
    }

    /**
     * 取消关注，成功后发 UnAttentionEvent。
     */
    public Controller delFriend(final Account account, final UserBean user, final Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, user.uid);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteUserStore().delFriend(controller.getTag(), user.uid);
                    EventBusUtil.getInstance().getCommonEventBus().post(new UnAttentionEvent(user));
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("取消关注失败"));
                }
            }
        });
        return controller;
    }
}
