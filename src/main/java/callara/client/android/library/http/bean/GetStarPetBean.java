/*
 * Response holding star pets together with a count.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.StarPetBean;

import java.util.List;

public class GetStarPetBean {
    public List<StarPetBean> starPets;
    public int count;
}
