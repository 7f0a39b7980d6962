/*
 * Response wrapper around the list of score tasks.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ScoreTaskBean;

import java.util.List;

public class GetScoreTaskListBean {
    public List<ScoreTaskBean> tasks;
}
