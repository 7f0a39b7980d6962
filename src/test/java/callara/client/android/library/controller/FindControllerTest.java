/*
 * Checks the discovery controller's calculators, catalogues, app and game lists and nearby pets
 * and users against a stub server, recording listener events through run. Several lists are
 * cacheable: the first call reports cacheFail, a TestSupport.await waits until the account's local
 * find store holds the entry, and a repeat call then reports cache. Installed-app flags come from
 * the Robolectric package manager, which install fills. tearDown clears any location set by
 * TestSupport.locate before stopping the server.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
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

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final FindController find = FindController.getInstance();

    @After
    public void tearDown() {
        TestSupport.forgetLocation();
        server.stop();
    }

    private static <T> Recorder<T> run(Consumer<Recorder<T>> call) {
        Recorder<T> recorder = new Recorder<>();
        call.accept(recorder);
        return recorder.await();
    }

    @Test
    public void toolsComputedFromTheRequest() {
        // The computed range is 15 to 21, and the given weight of 14 yields result 1.
        Recorder<WeightTestBean> test = run(l -> find.weightTest(account, 1, 11, 2, 7, 14f, l));
        WeightTestBean weight = test.last();
        assertEquals(15f, weight.minWeight, 0);
        assertEquals(21f, weight.maxWeight, 0);
        assertEquals(1, weight.result);

        Recorder<AgeConvertBean> age = run(l -> find.ageConvert(account, 1, 3, 5, l));
        assertEquals(45, age.last().humanAge);

        Recorder<MedicineCalculateBean> dose = run(l -> find.getMedicineCalculate(account, 6f, 2, 500f, l));
        // A float result, so it is compared with a small tolerance.
        assertEquals(40f, dose.last().dosage, 0.001);
    }

    @Test
    public void introduceDiseasesPerRaceMedicinesAndKnowledge() {
        Recorder<PetIntroduceBean> intro = run(l -> find.getPetIntroduce(account, 11, l));
        assertEquals("web/breed/11.html", intro.last().introduceUrl);
        // 没有 introduceUrl 的品种算失败
        Recorder<PetIntroduceBean> noUrl = run(l -> find.getPetIntroduce(account, 21, l));
        // Only start and error: this lookup reports no cache event, and no complete follows the
        // error.
        assertEquals(Arrays.asList("start", "error"), noUrl.events);

        Recorder<GetDiseasesBean> dogs = run(l -> find.getDiseaseList(account, 1, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), dogs.events);
        assertEquals(2, dogs.last().diseases.size());
        TestSupport.await(() -> account.getLocalFindStore().getDiseaseList(1) != null);
        Recorder<GetDiseasesBean> cached = run(l -> find.getDiseaseList(account, 1, l));
        assertEquals("cache", cached.events.get(1));
        // Race 2 has its own cache entry, so the cached dog list does not answer it and the cat
        // list comes from the server.
        Recorder<GetDiseasesBean> cats = run(l -> find.getDiseaseList(account, 2, l));
        assertEquals("cacheFail", cats.events.get(1));
        assertEquals("猫瘟", cats.last().diseases.get(0).name);

        Recorder<MedicineListBean> medicines = run(l -> find.getMedicineList(account, 1, false, l));
        assertEquals(2, medicines.last().medicineList.size());
        Recorder<KnowledgeListBean> knowledge = run(l -> find.getKnowledgeList(account, false, l));
        assertEquals(2, knowledge.last().knowledgeList.size());
    }

    @Test
    public void appsFlaggedInstalledFromTheDeviceForFreshAndCachedPages() {
        install("com.example.dogwalk");
        // Only the second app of page one is installed, so the flags differ between the two
        // entries.
        Recorder<GetAppsBean> first = run(l -> find.getAppList(account, true, 0, 2, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.events);
        assertEquals("com.example.petcamera", first.last().apps.get(0).packageName);
        assertFalse(first.last().apps.get(0).isInstall);
        assertTrue(first.last().apps.get(1).isInstall);

        TestSupport.await(() -> account.getLocalFindStore().getAppList(0, 2) != null);
        // The app is installed after the page was cached.
        install("com.example.petcamera");
        Recorder<GetAppsBean> again = run(l -> find.getAppList(account, true, 0, 2, l));
        // The cached page already reports the new install, so the flag reflects the device at
        // delivery time.
        assertTrue(again.cached.apps.get(0).isInstall);

        // The first page's time serves as the cursor for the next page; that request reports no
        // cacheFail, so a non-zero cursor skips the cache.
        long cursor = first.last().time;
        Recorder<GetAppsBean> next = run(l -> find.getAppList(account, true, cursor, 2, l));
        assertEquals(Arrays.asList("start", "next", "complete"), next.events);
        assertEquals("com.example.catvoice", next.last().apps.get(0).packageName);

        Recorder<GetGamesBean> games = run(l -> find.getGameList(account, false, 0, 10, l));
        assertEquals(2, games.last().games.size());
    }

    @Test
    public void nearPetsFilteredAndNearestFirstNearUsersCached() {
        Recorder<NearPetListBean> far = run(l -> find.getNearPets(account, false, 1, 10, -1, 0, 0, l));
        assertTrue(far.last().nearPets.get(0).distance > 3000000); // 没有定位时按 0/0 算

        // Degrees here, while the controllers' methods take integer coordinates.
        TestSupport.locate(31.2304, 121.4737);
        Recorder<NearPetListBean> dogs = run(l -> find.getNearPets(account, true, 1, 10, -1, 0, 1, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), dogs.events);
        // Three dogs nearest first, by pet id.
        assertEquals(Arrays.asList(201L, 202L, 203L), Arrays.asList(dogs.last().nearPets.get(0).petId,
                dogs.last().nearPets.get(1).petId, dogs.last().nearPets.get(2).petId));
        // The extra filter values 2 and 12 narrow the dog list to a single pet.
        Recorder<NearPetListBean> girls = run(l -> find.getNearPets(account, true, 1, 10, 2, 12, 1, l));
        assertEquals(1, girls.last().nearPets.size());
        assertEquals("可乐", girls.last().nearPets.get(0).name);

        Recorder<NearUserListBean> users = run(l -> find.getNearUsers(account, true, 1, 2, l));
        assertEquals(Arrays.asList(2001L, 2002L), Arrays.asList(users.last().nearUsers.get(0).uid, users.last().nearUsers.get(1).uid));
        TestSupport.await(() -> account.getLocalFindStore().getNearUsers(1, 2) != null);
        Recorder<NearUserListBean> cached = run(l -> find.getNearUsers(account, true, 1, 2, l));
        // The second call delivers the saved two users through the cached callback.
        assertEquals(2, cached.cached.nearUsers.size());
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager so the controller's installed
     * check finds the package.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(BaseApplication.app.getPackageManager()).installPackage(info);
    }
}
