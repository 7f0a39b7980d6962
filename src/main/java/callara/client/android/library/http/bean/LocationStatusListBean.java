/*
 * Days with track data; LocalHardwareStore caches it under a key suffix the caller gives.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 时间段内有轨迹的日子。
 */
public class LocationStatusListBean {
    public List<LocationStatusBean> locationStatus;
}
