/*
 * Page of nearby pets; each entry gives the pet's id, name, icon and gender, its breed and race
 * ids with the breed name, the owner uid and the distance.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 附近的宠物，由近到远；distance 单位米。
 */
public class NearPetListBean {
    public List<NearPetBean> nearPets;
    public int count;

    public static class NearPetBean {
        public long petId;
        public String name;
        public String icon;
        public int gender;
        public long breedId;
        public long raceId;
        public String breedName;
        public long uid;
        public long distance;
    }
}
