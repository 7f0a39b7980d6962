/*
 * Page of chat backgrounds, each with an id, a name and an image url; LocalChatStore caches each
 * pageNo and pageSize pair separately.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 一页聊天背景，图片按屏幕 dpi 给。
 */
public class GetChatBackGroundListBean {
    public List<BackGroundBean> backgrounds;
    public int count;

    public static class BackGroundBean {
        public long id;
        public String name;
        public String url;
    }
}
