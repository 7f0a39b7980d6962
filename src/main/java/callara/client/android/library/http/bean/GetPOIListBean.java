/*
 * Page of nearby places; coordinates are integer degrees times 1E6.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 一页地点，离给的位置近的在前。
 */
public class GetPOIListBean {
    public List<PlaceBean> placeList;
    public int count;

    public static class PlaceBean {
        public long id;
        public String name;
        public String address;
        public long lat;// 度 x 1E6
        /**
         * Same scale as lat: degrees times 1E6.
         */
        public long lng;
        public long distance;// 米
    }
}
