package callara.client.android.petstar.ui.share;

/**
 * 分享列表的宿主：浏览到 position 时按需加载下一页。
 */
public interface IShareLoadMore {
    void loadMore(int position);
}
