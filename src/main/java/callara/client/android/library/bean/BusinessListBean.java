/*
 * One page of providers; count is the overall total, not the size of this page.
 */
package callara.client.android.library.bean;

import java.util.List;

public class BusinessListBean {
    public List<BusinessBean> businessList;
    /** 总数 */
    public int count;
}
