/*
 * Wraps the days that have health records as a list of LocationStatusBean entries.
 */
package callara.client.android.library.bean;

import callara.client.android.library.http.bean.LocationStatusBean;

import java.util.List;

/**
 * 时间段内有健康记录的日子。
 */
public class PetHealthStatusListBean {
    public List<LocationStatusBean> healthStatus;
}
