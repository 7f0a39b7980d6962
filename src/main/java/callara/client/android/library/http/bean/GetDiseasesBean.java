/*
 * Disease list for one race; each item also carries its raceId, and LocalFindStore caches the list
 * per raceId.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 某个种类的常见疾病。
 */
public class GetDiseasesBean {
    public List<DiseaseBean> diseases;

    public static class DiseaseBean {
        public long id;
        public long raceId;
        public String name;
        public String url;
    }
}
