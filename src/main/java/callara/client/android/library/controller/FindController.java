/*
 * Turns lookup requests for the find screens into asynchronous Controller jobs whose results reach
 * a Listener: breed introductions, disease lists, weight and age checks, app and game lists,
 * nearby pets and users, knowledge articles and medicine data. Each public method builds a
 * Controller from its arguments, signals start, hands the work to a background runner and returns
 * the Controller at once, so the caller can hold or cancel it. For cached lists, the local read
 * runs on the IO command queue and its outcome is reported before a second task is queued on the
 * HTTP runner to fetch from the account's remote find store. Successful remote results go through
 * callNext and then callComplete, and several are then written back to the account's local find
 * store; failures reach the listener as a ClientException through callError.
 */
package callara.client.android.library.controller;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AgeConvertBean;
import callara.client.android.library.bean.AppBean;
import callara.client.android.library.bean.MedicineCalculateBean;
import callara.client.android.library.bean.MedicineListBean;
import callara.client.android.library.bean.PetIntroduceBean;
import callara.client.android.library.bean.WeightTestBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetAppsBean;
import callara.client.android.library.http.bean.GetDiseasesBean;
import callara.client.android.library.http.bean.GetGamesBean;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.bean.NearPetListBean;
import callara.client.android.library.http.bean.NearUserListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.APKUtils;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;

/**
 * Holds no fields of its own; per-request state lives in the Controller objects and the Account
 * passed in, so one shared instance serves every caller.
 */
public class FindController extends BaseControllers {
    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private FindController(){}

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
     * this class, and class initialization is thread-safe, so no locking is needed.
     */
    private static class SingletonHolder {
        public static final FindController INSTANCE = new FindController();
    }

    public static FindController getInstance() {
        return FindController.SingletonHolder.INSTANCE;
    }

    /**
     * Single remote call with no cache step, run straight on the HTTP runner. The Controller
     * carries breedId along with the account and listener, and its tag is forwarded to the remote
     * store with the request.
     */
    public Controller getPetIntroduce(Account account, long breedId, Listener<PetIntroduceBean> listener) {
        final Controller controller = new Controller(account, listener, breedId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    PetIntroduceBean introduceBean = account.getRemoteFindStore().getPetIntroduce(controller.getTag(), breedId);
                    // A bean without an introduceUrl counts as a failure, so the listener never
                    // receives an introduction that has no URL.
                    if (introduceBean == null || introduceBean.introduceUrl == null) {
                        throw new ClientException();
                    }
                    callNext(controller, introduceBean);
                    callComplete(controller);
                } catch (ClientException e) {
                    // ClientExceptions raised above, including the empty ones thrown for missing
                    // data, reach the listener unchanged.
                    callError(controller, e);
                } catch (Exception e) {
                    // Any other exception, such as a runtime error inside the remote store, is
                    // replaced by a ClientException with a fixed message, so listeners only see
                    // ClientException.
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Two-stage load keyed by raceId: the cached list for that race is offered first, then a fresh
     * one is fetched and stored under the same raceId. There is no needCache switch, so the cache
     * is read on every call.
     */
    public Controller getDiseaseList(Account account, long raceId, Listener<GetDiseasesBean> listener) {
        final Controller controller = new Controller(account, listener, raceId);
        callStart(controller);
        // The local read runs on the IO command queue, off the caller's thread.
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try{
                    // Exactly one of callCacheComplete or callCacheFail is issued here, and only
                    // after that is the HTTP task queued, so the listener hears the cache outcome
                    // before any network result.
                    CacheResult<GetDiseasesBean> cacheResult = account.getLocalFindStore().getDiseaseList(raceId);
                    if (cacheResult != null && cacheResult.result != null) {
                        callCacheComplete(controller, cacheResult.result);
                    } else {
                        callCacheFail(controller);
                    }
                    // Queued only after the cache outcome is delivered. It needs its own try block
                    // because it runs later on another thread, where the outer catch can no longer
                    // see its exceptions.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Checked once, before the request: a Controller cancelled while
                                // the cache stage ran gets no network call and no further
                                // callbacks from this task.
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetDiseasesBean getDiseasesBean = account.getRemoteFindStore().getDiseaseList(controller.getTag(), raceId);
                                // A missing diseases list is treated as a failed response, so an
                                // empty result has to arrive from the store as an empty list, not
                                // as null.
                                if (getDiseasesBean == null || getDiseasesBean.diseases == null) {
                                    throw new ClientException();
                                }
                                if (getDiseasesBean.diseases == null) {
                                    getDiseasesBean.diseases = new ArrayList<>();
                                }
                                callNext(controller, getDiseasesBean);
                                callComplete(controller);
                                // Written to the local store only after the listener has been told
                                // the job is complete, so a later call's cache stage returns this
                                // list for the same raceId.
                                account.getLocalFindStore().saveDiseaseList(getDiseasesBean, raceId);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                }catch (ClientException e){
                    // Reached when the cache read or the scheduling of the HTTP task fails; in
                    // that case no network request is made.
                    callError(controller, e);
                }catch (Exception e){
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * One-shot remote weight check. The Controller is built from petType, breedId, gender and
     * month but not weight, while the remote call receives all five values.
     */
    public Controller weightTest(Account account, int petType, long breedId, int gender, int month, float weight, Listener<WeightTestBean> listener) {
        final Controller controller = new Controller(account, listener, petType, breedId ,gender ,month);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    WeightTestBean weightTestBean = account.getRemoteFindStore().weightTest(controller.getTag() ,petType ,breedId ,gender ,month ,weight);
                    // Any non-null bean is accepted; none of its fields are checked.
                    if (weightTestBean == null) {
                        throw new ClientException();
                    }
                    callNext(controller, weightTestBean);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * One-shot remote age conversion for a pet type, body size and age. Any non-null bean is
     * passed on as it is, without field checks.
     */
    public Controller ageConvert(Account account, int petType, int bodySize, int petAge, Listener<AgeConvertBean> listener) {
        final Controller controller = new Controller(account, listener, petType, bodySize ,petAge);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    AgeConvertBean ageConvertBean = account.getRemoteFindStore().ageConvert(controller.getTag() ,petType ,bodySize ,petAge);
                    if (ageConvertBean == null) {
                        throw new ClientException();
                    }
                    callNext(controller, ageConvertBean);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Paged app list. A time of 0 is the only value that reads the cache, and then only when
     * needCache is set. It is also the only value whose response is saved, so the cache holds only
     * the time-0 result for the given pageSize.
     */
    public Controller getAppList(Account account, boolean needCache, long time, int pageSize, 
                                 Listener<GetAppsBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, time, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try{
                    // For any other time, neither callCacheComplete nor callCacheFail is issued,
                    // and the listener goes straight to the network result.
                    if(time == 0 && needCache) {
                        CacheResult<GetAppsBean> cacheResult = account.getLocalFindStore().getAppList(time, pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            if (cacheResult.result.apps != null) {
                                // Install flags in the cached list are recomputed on the device
                                // with APKUtils.isInstall rather than taken from storage, so an
                                // app installed or removed since the save shows its current state.
                                for (AppBean appBean : cacheResult.result.apps) {
                                    if (APKUtils.isInstall(BaseApplication.app, appBean.packageName)) {
                                        appBean.isInstall = true;
                                    } else {
                                        appBean.isInstall = false;
                                    }
                                }
                            }
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    // Queued after the optional cache stage. It has its own try block because it
                    // runs later on the HTTP runner.
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetAppsBean getAppsBean = account.getRemoteFindStore().getAppList(controller.getTag(), time ,pageSize);
                                if (getAppsBean == null) {
                                    throw new ClientException();
                                }
                                // A null apps list becomes an empty one, so the install loop below
                                // and the listeners can iterate without null checks.
                                if (getAppsBean.apps == null) {
                                    getAppsBean.apps = new ArrayList<>();
                                }
                                // Same recomputation as for the cache, done before delivery so
                                // that each app reaches the listener with isInstall set.
                                for (AppBean appBean : getAppsBean.apps) {
                                    if (APKUtils.isInstall(BaseApplication.app, appBean.packageName)) {
                                        appBean.isInstall = true;
                                    } else {
                                        appBean.isInstall = false;
                                    }
                                }
                                callNext(controller, getAppsBean);
                                callComplete(controller);
                                // Mirrors the read condition, but ignores needCache: a time-0
                                // request with needCache false still refreshes the cache.
                                if(time == 0) {
                                    account.getLocalFindStore().saveAppList(getAppsBean, time, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                }catch (ClientException e){
                    callError(controller, e);
                }catch (Exception e){
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }


    /**
     * Same flow as getAppList for games, without install checks. The cache is read only for time 0
     * with needCache set, saved only for time 0, and a null games list is replaced by an empty one
     * before delivery.
     */
    public Controller getGameList(Account account, boolean needCache, long time, int pageSize,
                                  Listener<GetGamesBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, time, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try{
                    if(time == 0 && needCache) {
                        CacheResult<GetGamesBean> cacheResult = account.getLocalFindStore().getGameList(time, pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                GetGamesBean getGamesBean = account.getRemoteFindStore().getGameList(controller.getTag(), time ,pageSize);
                                if (getGamesBean == null) {
                                    throw new ClientException();
                                }
                                if (getGamesBean.games == null) {
                                    getGamesBean.games = new ArrayList<>();
                                }
                                callNext(controller, getGamesBean);
                                callComplete(controller);
                                // Saved after callComplete, keyed by time and pageSize like the
                                // read above.
                                if(time == 0) {
                                    account.getLocalFindStore().saveGameList(getGamesBean, time, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                }catch (ClientException e){
                    callError(controller, e);
                }catch (Exception e){
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Nearby pets filtered by gender, breed and race. No cached data is read or saved, and
     * needCache is only stored in the Controller.
     */
    public Controller getNearPets(Account account, boolean needCache, int pageNum, int pageSize,int gender ,long breedId ,long raceId,
                                  Listener<NearPetListBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, pageNum, pageSize, gender, breedId ,raceId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try{
                    // On page 1 a cache failure is reported without any store lookup, giving the
                    // same callback order as the cached list methods; later pages get no cache
                    // callback.
                    if(pageNum == 1) {
                        callCacheFail(controller);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses the last known location; when there is none, both
                                // coordinates fall back to 0.
                                ClientLocation clientLocation = ClientLocationStore.getInstance().getLastClientLocation();
                                // Degrees are sent as integers scaled by a million and truncated
                                // toward zero. For example, latitude 31.2304169 becomes 31230416
                                // and longitude -122.4194155 becomes -122419415.
                                long lat = (long) ((clientLocation == null ? 0 : clientLocation.latitude) * 1E6);
                                long lng = (long) ((clientLocation == null ? 0 : clientLocation.longitude) * 1E6);
                                // The location is read before this cancel check; a cancelled
                                // Controller still gets no request and no callbacks from this
                                // task.
                                if (controller.isCancel()) {
                                    return;
                                }
                                // pageNum, pageSize and the three filters are passed through
                                // unchanged, together with the scaled coordinates.
                                NearPetListBean nearPetListBean = account.getRemoteFindStore().getNearPets(controller.getTag(), pageNum, pageSize ,lat ,lng ,gender, breedId ,raceId);
                                if (nearPetListBean == null) {
                                    throw new ClientException();
                                }
                                // A null nearPets list becomes an empty one, so an area with no
                                // pets reaches the listener as an empty list.
                                if (nearPetListBean.nearPets == null) {
                                    nearPetListBean.nearPets = new ArrayList<>();
                                }
                                callNext(controller, nearPetListBean);
                                callComplete(controller);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                }catch (ClientException e){
                    callError(controller, e);
                }catch (Exception e){
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Paged nearby users. Page 1 reads the cache when needCache is set, and every successful page
     * 1 response is saved, keyed by pageNum and pageSize.
     */
    public Controller getNearUsers(Account account, boolean needCache, int pageNum, int pageSize,
                                   Listener<NearUserListBean> listener) {
        final Controller controller = new Controller(account, listener, needCache, pageNum, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try{
                    if(pageNum == 1 && needCache) {
                        CacheResult<NearUserListBean> cacheResult = account.getLocalFindStore().getNearUsers(pageNum, pageSize);
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Unlike getNearPets, this reads the last ClientLatLng rather than
                                // the last ClientLocation. It uses the same fallback to 0 and the
                                // same million-scale truncation.
                                ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
                                long lat = (long) ((clientLatLng == null ? 0 : clientLatLng.latitude) * 1E6);
                                long lng = (long) ((clientLatLng == null ? 0 : clientLatLng.longitude) * 1E6);
                                if (controller.isCancel()) {
                                    return;
                                }
                                NearUserListBean nearUserListBean = account.getRemoteFindStore().getNearUsers(controller.getTag(), pageNum, pageSize ,lat ,lng);
                                if (nearUserListBean == null) {
                                    throw new ClientException();
                                }
                                if (nearUserListBean.nearUsers == null) {
                                    nearUserListBean.nearUsers = new ArrayList<>();
                                }
                                callNext(controller, nearUserListBean);
                                callComplete(controller);
                                // Only page 1 is stored, matching the only page the cache read
                                // above asks for; later pages are never written.
                                if(pageNum == 1) {
                                    account.getLocalFindStore().saveNearUsers(nearUserListBean, pageNum, pageSize);
                                }
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                }catch (ClientException e){
                    callError(controller, e);
                }catch (Exception e){
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Knowledge list with no request parameters: the Controller carries only the account and
     * listener. The cache is read when needCache is set, and every successful response is saved.
     */
    public Controller getKnowledgeList(Account account, boolean needCache, Listener<KnowledgeListBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // With needCache false, neither cache callback is issued.
                    if (needCache) {
                        CacheResult<KnowledgeListBean> cacheResult = account.getLocalFindStore().getKnowledgeList();
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                KnowledgeListBean knowledgeList = account.getRemoteFindStore().getKnowledgeList(
                                        controller.getTag());
                                if (knowledgeList == null) {
                                    throw new ClientException();
                                }
                                if (knowledgeList.knowledgeList == null) {
                                    knowledgeList.knowledgeList = new ArrayList<>();
                                }
                                callNext(controller, knowledgeList);
                                callComplete(controller);
                                // Saved regardless of needCache, so a refresh that skips the cache
                                // still updates what later cached reads return.
                                account.getLocalFindStore().saveKnowledgeList(knowledgeList);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * One-shot remote dosage calculation from weight, type and adult dosage, with no cache and no
     * field checks on the returned bean.
     */
    public Controller getMedicineCalculate(Account account, float weight, int type, float adultDosage, Listener<MedicineCalculateBean> listener) {
        final Controller controller = new Controller(account, listener, weight ,type ,adultDosage);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    MedicineCalculateBean medicineCalculateBean = account.getRemoteFindStore().medicineCalculate(controller.getTag() ,weight ,type ,adultDosage);
                    if (medicineCalculateBean == null) {
                        throw new ClientException();
                    }
                    callNext(controller, medicineCalculateBean);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }

    /**
     * Medicine list filtered by type on the remote call; the local read and save calls are given
     * no type.
     */
    public Controller getMedicineList(Account account, int type ,boolean needCache, Listener<MedicineListBean> listener) {
        final Controller controller = new Controller(account, listener, type);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    if (needCache) {
                        // Reached only when needCache is set; otherwise the listener gets no cache
                        // callback.
                        CacheResult<MedicineListBean> cacheResult = account.getLocalFindStore().getMedicineList();
                        if (cacheResult != null && cacheResult.result != null) {
                            callCacheComplete(controller, cacheResult.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (controller.isCancel()) {
                                    return;
                                }
                                MedicineListBean medicineListBean = account.getRemoteFindStore().getMedicineList(
                                        controller.getTag() ,type);
                                if (medicineListBean == null) {
                                    throw new ClientException();
                                }
                                if (medicineListBean.medicineList == null) {
                                    medicineListBean.medicineList = new ArrayList<>();
                                }
                                callNext(controller, medicineListBean);
                                callComplete(controller);
                                // Stored after callComplete on every successful response, whatever
                                // needCache was.
                                account.getLocalFindStore().saveMedicineList(medicineListBean);
                            } catch (ClientException e) {
                                callError(controller, e);
                            } catch (Exception e) {
                                callError(controller, new ClientException("获取数据失败"));
                            }
                        }
                    });
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("获取数据失败"));
                }
            }
        });
        return controller;
    }


}
