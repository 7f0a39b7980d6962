/*
 * Ordered track points; the Location type is reused by PetLocationListBean for latest positions.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 宠物一天的轨迹点，按时间先后。
 */
public class LocationsBean {
    public List<Location> locations;

    public static class Location {
        public long petId;
        public long lat;// 度 x 1E6
        /**
         * Same scale as lat: degrees times 1E6.
         */
        public long lng;
        public long time;
    }
}
