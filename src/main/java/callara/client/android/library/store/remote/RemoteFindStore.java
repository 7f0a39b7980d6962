/*
 * Endpoints under "find/" for breed introductions, diseases, weight and age checks, app and game
 * lists, nearby pets and users, knowledge and medicine data. Each method posts a path, a result
 * class and parameter name and value pairs in the order given, and returns post's result. Paging
 * differs by endpoint: apps and games page by time and pageSize, nearby lists by pageNum and
 * pageSize, and the rest do not page.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AgeConvertBean;
import callara.client.android.library.bean.MedicineCalculateBean;
import callara.client.android.library.bean.MedicineListBean;
import callara.client.android.library.bean.PetIntroduceBean;
import callara.client.android.library.bean.WeightTestBean;
import callara.client.android.library.http.bean.GetAppsBean;
import callara.client.android.library.http.bean.GetDiseasesBean;
import callara.client.android.library.http.bean.GetGamesBean;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.bean.NearPetListBean;
import callara.client.android.library.http.bean.NearUserListBean;

public class RemoteFindStore extends RemoteStore {

    public RemoteFindStore(Account account) {
        super(account);
    }

    public PetIntroduceBean getPetIntroduce(Object tag, long breedId) {
        return post("find/petIntroduce", PetIntroduceBean.class, "breedId", breedId);
    }

    public GetDiseasesBean getDiseaseList(Object tag, long raceId) {
        return post("find/diseases", GetDiseasesBean.class, "raceId", raceId);
    }

    /**
     * All five inputs go to the server; the result bean holds its answer and nothing is computed
     * here.
     */
    public WeightTestBean weightTest(Object tag, int petType, long breedId, int gender, int month, float weight) {
        return post("find/weightTest", WeightTestBean.class, "petType", petType, "breedId", breedId,
                "gender", gender, "month", month, "weight", weight);
    }

    /**
     * The conversion runs on the server; only the three inputs are sent.
     */
    public AgeConvertBean ageConvert(Object tag, int petType, int bodySize, int petAge) {
        return post("find/ageConvert", AgeConvertBean.class, "petType", petType, "bodySize", bodySize, "petAge", petAge);
    }

    public GetAppsBean getAppList(Object tag, long time, int pageSize) {
        return post("find/apps", GetAppsBean.class, "time", time, "pageSize", pageSize);
    }

    public GetGamesBean getGameList(Object tag, long time, int pageSize) {
        return post("find/games", GetGamesBean.class, "time", time, "pageSize", pageSize);
    }

    /**
     * gender, breedId and raceId are always sent along with the paging and position values; this
     * method leaves none of them out.
     */
    public NearPetListBean getNearPets(Object tag, int pageNum, int pageSize, long lat, long lng, int gender, long breedId, long raceId) {
        return post("find/nearPets", NearPetListBean.class, "pageNum", pageNum, "pageSize", pageSize, "lat", lat, "lng", lng,
                "gender", gender, "breedId", breedId, "raceId", raceId);
    }

    public NearUserListBean getNearUsers(Object tag, int pageNum, int pageSize, long lat, long lng) {
        return post("find/nearUsers", NearUserListBean.class, "pageNum", pageNum, "pageSize", pageSize, "lat", lat, "lng", lng);
    }

    public KnowledgeListBean getKnowledgeList(Object tag) {
        return post("find/knowledge", KnowledgeListBean.class);
    }

    /**
     * weight and adultDosage are sent as floats, type as an int.
     */
    public MedicineCalculateBean medicineCalculate(Object tag, float weight, int type, float adultDosage) {
        return post("find/medicineCalculate", MedicineCalculateBean.class, "weight", weight, "type", type, "adultDosage", adultDosage);
    }

    public MedicineListBean getMedicineList(Object tag, int type) {
        return post("find/medicines", MedicineListBean.class, "type", type);
    }
}
