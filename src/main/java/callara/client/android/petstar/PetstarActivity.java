/*
 * Base activity that turns the framework callbacks into three hooks, using two flags so
 * onPostCreate and onRelease each run at most once per instance. onCheckData only runs once
 * onPostCreate has run, and getActivity starts returning null after release so late callbacks can
 * tell the screen is gone.
 */
package callara.client.android.petstar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;

/**
 * 所有界面的基类。onPostCreate() 在界面建好后调一次，onCheckData() 每次回到前台时调，
 * onRelease() 在界面销毁时调一次；正在关闭的界面不再调前两个。
 */
public class PetstarActivity extends Activity {
    /**
     * Gates onCheckData; Android calls onPostCreate before the first onResume, so the first resume
     * already sees it set.
     */
    private boolean isPostCreated;
    private boolean isReleased;
    private UIModule mUIModule;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen finished during onCreate never gets onPostCreate, and because the flag stays
        // false it never gets onCheckData either.
        if (!isPostCreated && !isFinishing()) {
            isPostCreated = true;
            onPostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPostCreated && !isFinishing()) {
            onCheckData();
        }
    }

    @Override
    protected void onDestroy() {
        if (!isReleased) {
            // The flag is set after the hook, so getActivity still returns this while subclasses
            // release inside onRelease.
            onRelease();
            isReleased = true;
        }
        super.onDestroy();
    }

    protected void onPostCreate() {
    }

    protected void onCheckData() {
    }

    protected void onRelease() {
    }

    /**
     * 界面释放后返回 null。
     */
    public Activity getActivity() {
        return isReleased ? null : this;
    }

    public Context getContext() {
        return this;
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    public UIModule getUIModule() {
        // Created lazily and kept, so one UIModule serves the whole activity.
        if (mUIModule == null) {
            mUIModule = new UIModule(this);
        }
        return mUIModule;
    }
}
