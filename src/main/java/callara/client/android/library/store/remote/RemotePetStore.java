package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.GetPetBreedsBean;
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
}
