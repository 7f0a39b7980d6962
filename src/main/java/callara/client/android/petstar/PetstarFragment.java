/*
 * Base fragment with the same three hooks as the activity base, keyed to fragment callbacks. The
 * root view recorded in onViewCreated both gates onPostCreate and is served by getRootView.
 */
package callara.client.android.petstar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;

/**
 * 所有页签的基类：onViewCreated 之后调一次 onPostCreate()，每次 onResume 调 onCheckData()，
 * onDestroy 时调一次 onRelease()。根视图在 onViewCreated 时记下。
 */
public class PetstarFragment extends Fragment {
    private View mRootView;
    private boolean isPostCreated;
    private boolean isReleased;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only set when the fragment has a view, so fragments without one never get onPostCreate
        // or onCheckData.
        mRootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onViewCreated in the fragment lifecycle, so the root view
        // is already known here.
        if (!isPostCreated && mRootView != null) {
            isPostCreated = true;
            onPostCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the activity base there is no finishing check, so a resumed fragment always gets
        // onCheckData after its first onPostCreate.
        if (isPostCreated) {
            onCheckData();
        }
    }

    @Override
    public void onDestroy() {
        if (!isReleased) {
            // The flag is set before the hook here, the reverse of the activity base.
            isReleased = true;
            onRelease();
        }
        super.onDestroy();
    }

    protected void onPostCreate() {
    }

    protected void onCheckData() {
    }

    protected void onRelease() {
    }

    public View getRootView() {
        return mRootView;
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    public UIModule getUIModule() {
        // Each call builds a new UIModule over the host activity, so view lookups search the whole
        // activity rather than this fragment's root.
        return new UIModule(getActivity());
    }
}
