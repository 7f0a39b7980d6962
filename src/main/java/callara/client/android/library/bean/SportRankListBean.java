/*
 * Holds the ranking entries, a total count and the asking pet's own entry.
 */
package callara.client.android.library.bean;

import java.util.List;

/**
 * 某天的运动排行（按步数），myRank 为所问宠物的名次，没有记录时为 null。
 */
public class SportRankListBean {
    public List<Rank> ranks;
    public int count;
    public Rank myRank;

    /**
     * One ranking row: the position, pet id, name, icon and step count.
     */
    public static class Rank {
        public int rank;
        public long petId;
        public String name;
        public String icon;
        public int steps;
    }
}
