/*
 * Callbacks a BaseAttacher uses: isLoading holds back repeat triggers, and onLoadMore is called
 * near the end of the list.
 */
package callara.client.android.uilibrary.mugen;

public interface MugenCallbacks {

    void onLoadMore();

    boolean isLoading();
}
