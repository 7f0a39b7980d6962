/*
 * Service categories for a city; each category has an id, a display name and an icon.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 城市的服务类别
 */
public class CityCategoryListBean {
    public List<CategoryBean> categoryList;

    public static class CategoryBean {
        public long id;
        public String name;
        public String icon;
    }
}
