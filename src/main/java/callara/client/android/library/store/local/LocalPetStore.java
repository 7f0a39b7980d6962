package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetPetRacesBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalPetStore extends LocalStore {

    public LocalPetStore(Account account) {
        super(account);
    }

    public CacheResult<GetPetRacesBean> getPetRaces() {
        return getCache("pet_races", GetPetRacesBean.class);
    }

    public void savePetRaces(GetPetRacesBean bean) {
        saveCache("pet_races", bean);
    }
}
