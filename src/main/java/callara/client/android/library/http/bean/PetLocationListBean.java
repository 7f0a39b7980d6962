/*
 * Latest position per pet, reusing LocationsBean.Location items.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 各宠物的最新位置。
 */
public class PetLocationListBean {
    public List<LocationsBean.Location> locations;
}
