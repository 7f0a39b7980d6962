package callara.client.android.library.controller;

import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.core.BaseControllers;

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
        return uid == UserBean.makeYourPetHelper().uid;
    }
}
