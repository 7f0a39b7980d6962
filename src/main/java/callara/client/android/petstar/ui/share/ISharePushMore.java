/*
 * Lets a screen receive more share ids to append after the ones it holds.
 */
package callara.client.android.petstar.ui.share;

import java.util.List;

/**
 * 能接收后续分享 id 的界面。
 */
public interface ISharePushMore {
    void pushMore(List<Long> shareIds);
}
