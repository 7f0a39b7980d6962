/*
 * Page of games with a count; each game has an id, a name, an icon, a url and its own time value,
 * separate from the page cursor.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 小游戏的一页；time 为下一页的游标。
 */
public class GetGamesBean {
    public List<GameBean> games;
    public long time;
    public int count;

    public static class GameBean {
        public long id;
        public String name;
        public String icon;
        public String url;
        public long time;
    }
}
