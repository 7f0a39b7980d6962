/*
 * Knowledge articles, each an id, a title and a url; LocalFindStore caches the whole list under
 * one key.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 养宠知识。
 */
public class KnowledgeListBean {
    public List<KnowledgeBean> knowledgeList;

    public static class KnowledgeBean {
        public long id;
        public String title;
        public String url;
    }
}
