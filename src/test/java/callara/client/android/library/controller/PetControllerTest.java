/*
 * Tests PetController against a stub server. Races go through a cache, first missing it and then
 * hitting it. Breeds are fetched for one race id and for an unknown id. Each call's Recorder is
 * awaited before its events and values are checked.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.http.bean.GetPetBreedsBean;
import callara.client.android.library.http.bean.GetPetRacesBean;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PetControllerTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void racesFromServerThenFromCache() {
        Account account = AccountManager.getInstance().getLoginAccount();
        Recorder<GetPetRacesBean> first = new Recorder<>();
        PetController.getInstance().getPetRaces(account, first);
        first.await();
        // With nothing stored, the sequence holds cacheFail before next, so a cache miss is
        // reported to the caller instead of being skipped.
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.events);
        assertEquals("猫", first.last().races.get(1).name);
        // The store is written asynchronously; without this wait the second call could miss the
        // cache again.
        TestSupport.await(() -> account.getLocalPetStore().getPetRaces() != null);

        Recorder<GetPetRacesBean> second = new Recorder<>();
        PetController.getInstance().getPetRaces(account, second);
        second.await();
        // The cache hit is reported before the server's value arrives, so the caller gets the
        // stored list first; Recorder.cached holds that earlier value.
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.events);
        assertEquals(3, second.cached.races.size());
    }

    @Test
    public void breedsOfOneRaceAndUnknownRace() {
        Account account = AccountManager.getInstance().getLoginAccount();
        Recorder<GetPetBreedsBean> cats = new Recorder<>();
        // Race 2 yields two breeds, and each breed carries the raceId it was asked for.
        PetController.getInstance().getPetBreeds(account, 2, cats);
        cats.await();
        assertEquals(2, cats.last().breeds.size());
        assertEquals("布偶猫", cats.last().breeds.get(1).name);
        assertEquals(2, cats.last().breeds.get(1).raceId);

        Recorder<GetPetBreedsBean> unknown = new Recorder<>();
        PetController.getInstance().getPetBreeds(account, 99, unknown);
        unknown.await();
        // An unknown race id ends in an error whose detail is the server's race-not-found text.
        assertEquals("种族不存在", unknown.error.getDetail());
    }
}
