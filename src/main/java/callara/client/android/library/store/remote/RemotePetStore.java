/*
 * Pet endpoints: races and breeds, and a notice lifecycle under "petNotice/" of open, close,
 * finish, finish time update, reopen, history and info. Every notice call is keyed by petId and
 * noticeType. Boolean calls wrap post's result in Boolean.TRUE.equals, so a null answer and false
 * both yield false.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetPetBreedsBean;
import callara.client.android.library.http.bean.GetPetNoticeHistoryBean;
import callara.client.android.library.http.bean.GetPetRacesBean;

public class RemotePetStore extends RemoteStore {

    public RemotePetStore(Account account) {
        super(account);
    }

    public GetPetRacesBean getPetRaces(Object tag) {
        return post("pet/races", GetPetRacesBean.class);
    }

    public GetPetBreedsBean getPetBreeds(Object tag, long raceId) {
        return post("pet/breeds", GetPetBreedsBean.class, "raceId", raceId);
    }

    public GetPetNoticeHistoryBean getPetNoticeHistory(Object tag, long petId, int noticeType) {
        return post("petNotice/history", GetPetNoticeHistoryBean.class, "petId", petId, "noticeType", noticeType);
    }

    /**
     * Beyond the petId and noticeType key, sends immuneStage, immuneBrand, lastTime, nextTime and
     * noticeDay in one request.
     */
    public boolean petNoticeOpen(Object tag, long petId, int noticeType, int immuneStage, int immuneBrand, long lastTime, long nextTime, int noticeDay) {
        return Boolean.TRUE.equals(post("petNotice/open", Boolean.class, "petId", petId, "noticeType", noticeType, "immuneStage", immuneStage,
                "immuneBrand", immuneBrand, "lastTime", lastTime, "nextTime", nextTime, "noticeDay", noticeDay));
    }

    public boolean petNoticeClose(Object tag, long petId, int noticeType) {
        return Boolean.TRUE.equals(post("petNotice/close", Boolean.class, "petId", petId, "noticeType", noticeType));
    }

    /**
     * Returns the notice bean instead of a flag, the same type history and info return and
     * LocalPetStore caches.
     */
    public GetPetNoticeHistoryBean petNoticeFinish(Object tag, long petId, int noticeType) {
        return post("petNotice/finish", GetPetNoticeHistoryBean.class, "petId", petId, "noticeType", noticeType);
    }

    /**
     * Only finishTime is sent besides the petId and noticeType key.
     */
    public boolean updateFinishTime(Object tag, long petId, int noticeType, long finishTime) {
        return Boolean.TRUE.equals(post("petNotice/updateFinishTime", Boolean.class, "petId", petId, "noticeType", noticeType, "finishTime", finishTime));
    }

    public GetPetNoticeHistoryBean petNoticeReOpen(Object tag, long petId, int noticeType) {
        return post("petNotice/reOpen", GetPetNoticeHistoryBean.class, "petId", petId, "noticeType", noticeType);
    }

    public GetPetNoticeHistoryBean petNoticeInfo(Object tag, long petId, int noticeType) {
        return post("petNotice/info", GetPetNoticeHistoryBean.class, "petId", petId, "noticeType", noticeType);
    }
}
