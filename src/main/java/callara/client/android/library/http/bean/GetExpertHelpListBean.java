/*
 * List of help entries with a count; each entry has an id, a name, an icon, a title and a time.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 达人助力
 */
public class GetExpertHelpListBean {
    public List<HelpBean> helps;
    public int count;

    public static class HelpBean {
        public long id;
        public String name;
        public String icon;
        public String title;
        public long time;
    }
}
