/*
 * Mall page response combining scene rows, ads and one quick-entry object; LocalMallStore caches
 * it per time and page size.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.MallQuickUrl;
import callara.client.android.library.bean.MallScenesBean;

import java.util.List;

/**
 * 商城一页：场景行、广告、快捷入口、总行数。
 */
public class GetMallInfoListBean {
    public List<MallScenesBean> sceneModels;
    public List<AdBean> ads;
    public MallQuickUrl quickUrls;
    public int count;
}
