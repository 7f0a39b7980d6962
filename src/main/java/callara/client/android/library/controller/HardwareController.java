/*
 * Runs pet-hardware operations for an account in the background and reports them through a
 * Controller that each operation method returns at once. Each operation builds a Controller, or
 * reuses a running one, calls callStart, and then schedules work. Cached operations first read the
 * local hardware store on the IO command queue and report callCacheComplete or callCacheFail, and
 * only then queue the network task. Network work calls the account's remote hardware store and
 * reports callNext followed by callComplete. Every operation passes a ClientException to callError
 * unchanged and wraps any other exception in a ClientException with a fixed message. Two maps let
 * callers with the same key share one in-flight health-status or sports-history request.
 */
package callara.client.android.library.controller;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.DeviceInfoBean;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.HealthListBean;
import callara.client.android.library.bean.PetHealthStatusListBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.bean.SportRankListBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.LocationStatusBean;
import callara.client.android.library.http.bean.LocationStatusListBean;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.store.local.LocalSystemStore;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Its only state is the two in-flight request maps declared further down, so one shared instance
 * can serve every caller.
 */
public class HardwareController extends BaseControllers {

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialised, which happens
     * on the first getInstance call, and the JVM's class initialisation guarantees a single
     * instance even when threads race.
     */
    private static class SingletonHolder {
        public static final HardwareController INSTANCE = new HardwareController();
    }

    public static HardwareController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private HardwareController() {

    }

    /**
     * Binds a device to a pet on the server using id, code and type, and the Controller records
     * all four arguments. On success, the local store is flagged that the walk-pet choice changed
     * before the listener receives the DeviceInfoBean, so the flag is already set by the time
     * callNext runs.
     */
    public Controller deviceBind(final Account account, final String id, final String code,
            final int type, final long petId, Listener<DeviceInfoBean> listener) {
        final Controller controller = new Controller(account, listener, id, code, type, petId);
        // callStart is issued on the caller's thread before the background task is even queued.
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfoBean deviceInfo = account.getRemoteHardwareStore().deviceBind(id,
                            code, type, petId);
                    // A null DeviceInfoBean is turned into a plain Exception so that it lands in
                    // the generic branch and is reported as the fixed-message ClientException
                    // instead of being forwarded as a null result.
                    if (deviceInfo == null) {
                        throw new Exception();
                    }
                    // Reached only after a non-null bind result, so a failed bind leaves the flag
                    // alone.
                    account.getLocalHardwareStore().setLastChoiceWalkPetsIsChange(BaseApplication.app, true);
                    callNext(controller, deviceInfo);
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
     * Same bind flow as deviceBind, but the remote call always gets type 2 and the Controller is
     * built without a type argument.
     */
    public Controller deviceBindByQRCode(final Account account, final String id, final String code,
            final long petId, Listener<DeviceInfoBean> listener) {
        final Controller controller = new Controller(account, listener, id, code, petId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfoBean deviceInfo = account.getRemoteHardwareStore().deviceBind(id,
                            code, 2, petId);
                    if (deviceInfo == null) {
                        throw new Exception();
                    }
                    account.getLocalHardwareStore().setLastChoiceWalkPetsIsChange(BaseApplication.app, true);
                    callNext(controller, deviceInfo);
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
     * Two phases. On the IO command queue, the cached DeviceInfoBean for petId is reported through
     * callCacheComplete, or through callCacheFail when there is no entry or its result is null.
     * That same task then queues the network request, so for one call the cache callback always
     * comes before the network request starts.
     */
    public Controller deviceInfo(final Account account, final long petId,
            Listener<DeviceInfoBean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                CacheResult<DeviceInfoBean> deviceInfo = account.getLocalHardwareStore().getDeviceInfo(
                        petId);
                if (deviceInfo != null && deviceInfo.result != null) {
                    callCacheComplete(controller, deviceInfo.result);
                } else {
                    callCacheFail(controller);
                }
                // Queued from inside the IO task, so the network phase cannot start before the
                // cache phase has reported.
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfoBean deviceInfo = account.getRemoteHardwareStore().deviceInfo(
                                    petId);
                            if (deviceInfo == null) {
                                throw new Exception();
                            }
                            callNext(controller, deviceInfo);
                            callComplete(controller);
                            // The cache is refreshed only after the listener has been given the
                            // fresh result and completion. A null response never reaches this save
                            // because it is thrown above.
                            account.getLocalHardwareStore().saveDeviceInfo(petId, deviceInfo);

                        } catch (ClientException e) {
                            callError(controller, e);
                        } catch (Exception e) {
                            callError(controller, new ClientException("获取数据失败"));
                        }
                    }
                });
            }

        });
        return controller;
    }

    /**
     * Same cache-then-network pattern as deviceInfo for the list of pets with devices, using a
     * single cache entry that is not keyed by pet.
     */
    public Controller getDevicePetList(final Account account, Listener<PetListBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                CacheResult<PetListBean> devicePetList = account.getLocalHardwareStore()
                        .getDevicePetList();
                if (devicePetList != null && devicePetList.result != null) {
                    callCacheComplete(controller, devicePetList.result);
                } else {
                    callCacheFail(controller);
                }
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PetListBean devicePetList = account.getRemoteHardwareStore()
                                    .getDevicePetList();
                            if (devicePetList == null) {
                                throw new Exception();
                            }
                            callNext(controller, devicePetList);
                            callComplete(controller);
                            account.getLocalHardwareStore().saveDevicePetList(devicePetList);
                        } catch (ClientException e) {
                            callError(controller, e);
                        } catch (Exception e) {
                            callError(controller, new ClientException("获取数据失败"));
                        }
                    }
                });
            }

        });
        return controller;
    }

    /**
     * Sends the notice setting and forwards the server's boolean. The account's notice field is
     * updated and persisted through updateToLoginAccount whenever the remote call returns without
     * throwing, whether the reply is true or false, and only after callComplete.
     */
    public Controller setNotice(final Account account, final int notice, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, notice);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().setNotice(notice);
                    callNext(controller, result);
                    callComplete(controller);
                    account.setHardwareNoticeSetting(notice);
                    account.updateToLoginAccount();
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
     * Runs entirely on the HTTP thread with no IO-queue phase. The server's SettingNoticeBean is
     * saved to LocalSystemStore, and its notice is copied into the logged-in account before the
     * listener gets the bean.
     */
    public Controller getNotice(final Account account, Listener<SettingNoticeBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // The notice stored on the passed account is reported as the cache result
                    // before any network call. Unlike the cached methods, there is no
                    // callCacheFail path here.
                    callCacheComplete(controller, account.getHardwareNoticeSetting());
                    SettingNoticeBean settingNoticeBean = account.getRemoteHardwareStore().getNotice();
                    LocalSystemStore.getInstance().saveDeviceWebUrl(BaseApplication.app, settingNoticeBean);
                    // Shadows the account parameter, so the notice is written to whichever account
                    // AccountManager reports as logged in, which need not be the one passed in.
                    Account account = AccountManager.getInstance().getLoginAccount();
                    // A null SettingNoticeBean fails here at the latest with a
                    // NullPointerException, which the generic branch reports as the fixed-message
                    // ClientException.
                    account.setHardwareNoticeSetting(settingNoticeBean.notice);
                    account.updateToLoginAccount();
                    callNext(controller, settingNoticeBean);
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
     * Forwards the server's boolean for switching off the pet's device and touches no local state,
     * so a false reply reaches the listener as a normal result.
     */
    public Controller deviceOff(final Account account, final long petId, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().deviceOff(petId);
                    callNext(controller, result);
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
     * Unbinds the pet's device and forwards the server's boolean whichever way it goes. Local
     * state changes only on a true reply; a false reply leaves it as it was.
     */
    public Controller cancelBind(final Account account, final long petId, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().cancelBind(petId);
                    if(result) {
                        // The walk-pet choice is flagged as changed and only this pet is removed
                        // from it.
                        account.getLocalHardwareStore().setLastChoiceWalkPetsIsChange(BaseApplication.app, true);
                        account.getLocalHardwareStore().deleteLastChoiceWalkPet(BaseApplication.app, petId);

                        // These three last choices are cleared outright, whichever pet they held,
                        // not just when it was the unbound one.
                        account.getLocalHardwareStore().clearLastChoiceHealthPet(BaseApplication.app);
                        account.getLocalHardwareStore().clearLastChoiceLocationPet(BaseApplication.app);
                        account.getLocalHardwareStore().clearLastChoiceTrackPet(BaseApplication.app);
                    }
                    callNext(controller, result);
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
     * Network-only fetch of current locations for the listed pets. The Controller records petIds
     * but not type, and a null response becomes the fixed-message error.
     */
    public Controller getDeviceLocation(final Account account, final int type,
            final List<Long> petIds, Listener<PetLocationListBean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    PetLocationListBean result = account.getRemoteHardwareStore().getDeviceLocation(
                            type, petIds);
                    if (result == null) {
                        throw new Exception();
                    }
                    callNext(controller, result);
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
     * Local-only despite running on the HTTP thread: reads the saved fence radius and reports it.
     */
    public Controller getFence(final Account account, Listener<Integer> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    int fence = account.getLocalHardwareStore().getFence(BaseApplication.app);
                    // Only -1 is replaced by the default 500, so a stored 300 returns 300 and -1
                    // returns 500. A stored 0 is returned as 0, whereas restoreFence replaces
                    // anything at or below zero.
                    if (fence == -1) {
                        fence = 500;
                    }
                    callNext(controller, fence);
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
     * Sets the fence radius for the listed pets on the server. The Controller records the radius
     * but not petIds.
     */
    public Controller setFence(final Account account, final List<Long> petIds, final int radius,
            Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, radius);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().setFence(petIds, radius);
                    // The radius is saved locally only on a true reply, so after a false reply
                    // getFence keeps returning the previous value.
                    if (result) {
                        account.getLocalHardwareStore().saveFence(BaseApplication.app, radius);
                    }
                    callNext(controller, result);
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
     * Re-sends the locally saved radius to the server for the listed pets.
     */
    public Controller restoreFence(final Account account, final List<Long> petIds, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    int fence = account.getLocalHardwareStore().getFence(BaseApplication.app);
                    // Any saved value at or below zero becomes 500. For example, a saved -1 sends
                    // 500 and, on a true reply, stores 500, so later getFence calls return it
                    // without substituting the default.
                    if (fence <= 0) {
                        fence = 500;
                    }
                    boolean result = account.getRemoteHardwareStore().setFence(petIds, fence);
                    if (result) {
                        account.getLocalHardwareStore().saveFence(BaseApplication.app, fence);
                    }
                    callNext(controller, result);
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
     * Network-only fetch of a pet's locations for date. No cache is read or written, and a null
     * response is reported as the fixed-message error.
     */
    public Controller getPetLocationList(final Account account, final long petId, final long date,
            Listener<LocationsBean> listener) {
        final Controller controller = new Controller(account, listener, petId, date);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationsBean locationsBean = account.getRemoteHardwareStore()
                            .getPetLocationList(petId, date);
                    if (locationsBean == null) {
                        throw new Exception();
                    }
                    callNext(controller, locationsBean);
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
     * Cache-then-network fetch of health data keyed by both petId and time, although the
     * Controller records only petId. Cache and network callbacks carry petId and time as extra
     * arguments so the listener can tell which request a result belongs to.
     */
    public Controller getHealthList(final Account account, final long petId, final long time,
            Listener<HealthListBean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {

                CacheResult<HealthListBean> healthListBean = account.getLocalHardwareStore()
                        .getHealthListBean(petId, time);
                if (healthListBean != null && healthListBean.result != null) {
                    // Reached only when the cache holds a non-null result for this exact petId and
                    // time pair.
                    callCacheComplete(controller, healthListBean.result, petId, time);
                } else {
                    callCacheFail(controller);
                }
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HealthListBean result = account.getRemoteHardwareStore()
                                    .getHealthListBean(petId, time);
                            // Stamps the requested time into updateTime. Unlike most methods here,
                            // a null response is not an error: it is forwarded to callNext and
                            // handed to saveHealthListBean as is.
                            if (result != null) {
                                result.updateTime = time;
                            }
                            callNext(controller, result, petId, time);
                            callComplete(controller);
                            account.getLocalHardwareStore().saveHealthListBean(petId, time,
                                    result);
                        } catch (ClientException e) {
                            callError(controller, e);
                        } catch (Exception e) {
                            callError(controller, new ClientException("获取数据失败"));
                        }
                    }
                });
            }
        });
        return controller;
    }

    /**
     * Paged ranking fetch keyed by pageNum, pageSize, date and petId. The Controller records only
     * pageNum and pageSize.
     */
    public Controller getSportsRanks(final Account account, final int pageNum, final int pageSize,
            final long date, final long petId, Listener<SportRankListBean> listener) {
        final Controller controller = new Controller(account, listener, pageNum, pageSize);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                // Only page 1 touches the cache. For pageNum 2 the IO task goes straight to
                // queuing the network call, so that page gets no cache callback at all.
                if (pageNum == 1) {
                    CacheResult<SportRankListBean> rankListBean = account.getLocalHardwareStore()
                            .getSportRankList(pageNum, pageSize, date, petId);
                    if (rankListBean != null && rankListBean.result != null) {
                        callCacheComplete(controller, rankListBean.result);
                    } else {
                        callCacheFail(controller);
                    }
                }
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SportRankListBean rankListBean = account.getRemoteHardwareStore()
                                    .getSportsRanks(pageNum, pageSize, date, petId);
                            // There is no null check here: a null SportRankListBean is forwarded
                            // to the listener and, for page 1, passed to the save call.
                            callNext(controller, rankListBean);
                            callComplete(controller);
                            if (pageNum == 1) {
                                account.getLocalHardwareStore().saveSportRankList(pageNum, pageSize,
                                        date, rankListBean, petId);
                            }
                        } catch (ClientException e) {
                            callError(controller, e);
                        } catch (Exception e) {
                            callError(controller, new ClientException("获取数据失败"));
                        }
                    }
                });
            }
        });
        return controller;
    }

    /**
     * Health-status requests still running, keyed by petId and the time string joined with a
     * comma. A second caller with the same key reuses the running Controller instead of issuing
     * another network request.
     */
    private ConcurrentHashMap<String, Controller> mRunningGetPetHealthStatusControllers = new ConcurrentHashMap<String, Controller>();

    /**
     * Returns either a new Controller or the one already running for the same key. In both cases,
     * the cached status list is reported from the IO queue as the days of its entries. Only the
     * first caller for a key starts a network request, and later callers receive that request's
     * outcome through the shared Controller.
     */
    public Controller getPetHealthStatus(final Account account, final long petId, final String time,
            Listener<List<Long>> listener) {
        Controller controller = null;
        final String key = petId + "," + time;
        if ((controller = mRunningGetPetHealthStatusControllers.get(key)) != null) {
            final Controller runningController = controller;
            // The running Controller is given this caller's listener before callStart, and the
            // cache callbacks below are issued on it.
            runningController.setListener(listener);
            callStart(runningController);
            // A joining caller only gets the cache phase. No network task is queued because the
            // map entry shows that a request for this key has not finished yet.
            runToAsyncCommandQueueWithIO(new Runnable() {
                @Override
                public void run() {
                    CacheResult<PetHealthStatusListBean> healthStatus = account
                            .getLocalHardwareStore().getPetHealthStatus(key);
                    if (healthStatus != null && healthStatus.result != null) {
                        callCacheComplete(runningController,
                                getDateTimeFromLocationStatusBean(healthStatus.result.healthStatus));
                    } else {
                        callCacheFail(runningController);
                    }

                }
            });
            controller = runningController;
        } else {
            // The entry is added before callStart and before any task is queued, so a caller
            // arriving meanwhile finds it and joins.
            final Controller runningController = new Controller(account, listener, petId, key);
            mRunningGetPetHealthStatusControllers.put(key, runningController);
            controller = runningController;
            callStart(runningController);
            runToAsyncCommandQueueWithIO(new Runnable() {
                @Override
                public void run() {
                    CacheResult<PetHealthStatusListBean> healthStatus = account
                            .getLocalHardwareStore().getPetHealthStatus(key);
                    if (healthStatus != null && healthStatus.result != null) {
                        callCacheComplete(runningController,
                                getDateTimeFromLocationStatusBean(healthStatus.result.healthStatus));
                    } else {
                        callCacheFail(runningController);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // key holds the pet id followed by the two parts of the time key
                                String[] keys = key.split(",");
                                // Splits key back into three numbers. For example, petId 7 with
                                // time "1000,2000" gives key "7,1000,2000" and arguments 7, 1000
                                // and 2000. A time without a comma causes an index exception, and
                                // a non-numeric part makes Long.valueOf throw; both reach the
                                // generic branch.
                                PetHealthStatusListBean result = account
                                        .getRemoteHardwareStore().getPetHealthStatusListBean(
                                                Long.valueOf(keys[0]), Long.valueOf(keys[1]),
                                                Long.valueOf(keys[2]));
                                if (result == null) {
                                    // The null response is thrown as a ClientException without a
                                    // message, so it takes the ClientException branch and reaches
                                    // the listener unchanged instead of being replaced by the
                                    // fixed-message error.
                                    throw new ClientException();
                                }
                                mRunningGetPetHealthStatusControllers.remove(key, runningController);
                                callNext(runningController,
                                        getDateTimeFromLocationStatusBean(result.healthStatus));
                                callComplete(runningController);
                                // Cached under the same key that the next cache phase for this pet
                                // and time reads.
                                account.getLocalHardwareStore().savePetHealthStatus(result, key);
                            } catch (ClientException e) {
                                mRunningGetPetHealthStatusControllers.remove(key, runningController);
                                callError(runningController, e);
                            } catch (Exception e) {
                                mRunningGetPetHealthStatusControllers.remove(key, runningController);
                                callError(runningController, new ClientException("获取数据失败"));
                            } finally {
                                // The entry is removed before any result is posted, whether the
                                // request succeeded or failed, so the next call with this key starts
                                // a fresh request instead of attaching to a finished controller. Only
                                // this request's own entry is removed, never a newer one.
                                mRunningGetPetHealthStatusControllers.remove(key, runningController);
                            }
                        }
                    });
                }

            });

        }
        return controller;
    }

    /**
     * Collects the day of each status entry in list order, keeping duplicates; for example, three
     * entries give three days. A null list yields an empty list, so listeners never receive null
     * from this helper.
     */
    private List<Long> getDateTimeFromLocationStatusBean(List<LocationStatusBean> result) {
        List<Long> data = new ArrayList<Long>();
        if (result != null) {
            for (LocationStatusBean item : result) {
                data.add(item.day);
            }
        }
        return data;
    }

    /**
     * In-flight sports-history requests, keyed and shared in the same way as the health-status map
     * above.
     */
    private ConcurrentHashMap<String, Controller> mRunningGetSportsHistoryControllers = new ConcurrentHashMap<String, Controller>();

    /**
     * Same sharing scheme as getPetHealthStatus, but it reads and saves the location-status list
     * under the key and reports the days of its entries.
     */
    public Controller getSportsHistory(final Account account, final long petId, final String time,
            Listener<List<Long>> listener) {
        Controller controller = null;
        final String key = petId + "," + time;
        if ((controller = mRunningGetSportsHistoryControllers.get(key)) != null) {
            final Controller runningController = controller;
            runningController.setListener(listener);
            callStart(runningController);
            runToAsyncCommandQueueWithIO(new Runnable() {
                @Override
                public void run() {
                    CacheResult<LocationStatusListBean> historyStatus = account
                            .getLocalHardwareStore().getSportsHistory(key);
                    if (historyStatus != null && historyStatus.result != null) {
                        callCacheComplete(runningController,
                                getDateTimeFromLocationStatusBean(historyStatus.result.locationStatus));
                    } else {
                        callCacheFail(runningController);
                    }

                }
            });
            controller = runningController;
        } else {
            final Controller runningController = new Controller(account, listener, petId, key);
            mRunningGetSportsHistoryControllers.put(key, runningController);
            controller = runningController;
            callStart(runningController);
            runToAsyncCommandQueueWithIO(new Runnable() {
                @Override
                public void run() {
                    CacheResult<LocationStatusListBean> historyStatus = account
                            .getLocalHardwareStore().getSportsHistory(key);
                    if (historyStatus != null && historyStatus.result != null) {
                        callCacheComplete(runningController,
                                getDateTimeFromLocationStatusBean(historyStatus.result.locationStatus));
                    } else {
                        callCacheFail(runningController);
                    }
                    runToAsyncThreadWithHttp(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // key holds the pet id followed by the two parts of the time key
                                String[] keys = key.split(",");
                                // The same three-number split of key applies. Unlike
                                // getPetHealthStatus, there is no null check, so a null result
                                // fails on result.locationStatus and is reported as the
                                // fixed-message error.
                                LocationStatusListBean result = account
                                        .getRemoteHardwareStore().getPetLocationStatus(
                                                Long.valueOf(keys[0]), Long.valueOf(keys[1]),
                                                Long.valueOf(keys[2]));
                                mRunningGetSportsHistoryControllers.remove(key, runningController);
                                callNext(runningController,
                                        getDateTimeFromLocationStatusBean(result.locationStatus));
                                callComplete(runningController);
                                // Saved after the listener has the result, under the key the cache
                                // phase reads.
                                account.getLocalHardwareStore().saveSportsHistory(result, key);
                            } catch (ClientException e) {
                                mRunningGetSportsHistoryControllers.remove(key, runningController);
                                callError(runningController, e);
                            } catch (Exception e) {
                                mRunningGetSportsHistoryControllers.remove(key, runningController);
                                callError(runningController, new ClientException("获取数据失败"));
                            } finally {
                                // Always clears this request's in-flight entry, before any result
                                // is posted, so a later call can start a new request.
                                mRunningGetSportsHistoryControllers.remove(key, runningController);
                            }
                        }
                    });
                }

            });

        }
        return controller;
    }

    /**
     * Uploads the given lat and lng, both long values, and reports true whenever the remote call
     * returns without throwing. Failures other than ClientException get an upload-specific message
     * instead of the one used elsewhere.
     */
    public Controller uploadUserLocaion(final Account account, final long lat, final long lng,
            Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, lat, lng);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getRemoteHardwareStore().uploadUserLocaion(lat, lng);
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException("上传经纬度失败"));
                }
            }

        });
        return controller;
    }

    /**
     * Starts a walk for the listed pets. The server's interval bean is forwarded without a null
     * check.
     */
    public Controller openWalk(final Account account, final List<Long> petIds, Listener<HardwareWalkTimeIntervalBean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // Saved before the remote call, so the selection is kept as the last chosen
                    // walk pets even when openWalk then fails.
                    account.getLocalHardwareStore().saveLastChoiceWalkPets(BaseApplication.app, petIds);
                    HardwareWalkTimeIntervalBean hardwareWalkTimeIntervalBean = account.getRemoteHardwareStore().openWalk(petIds);
                    callNext(controller, hardwareWalkTimeIntervalBean);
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
     * Ends the walk for the listed pets and forwards the server's boolean. The saved walk-pet
     * choice is left untouched.
     */
    public Controller closeWalk(final Account account, final List<Long> petIds, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().closeWalk(petIds);
                    callNext(controller, result);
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
     * Turns on real-time location for one pet and forwards the interval bean from the server, null
     * included, without changing local state.
     */
    public Controller openRealTimeLocation(final Account account, final long petId, Listener<HardwareWalkTimeIntervalBean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    HardwareWalkTimeIntervalBean hardwareWalkTimeIntervalBean = account.getRemoteHardwareStore().openRealTimeLocation(petId);
                    callNext(controller, hardwareWalkTimeIntervalBean);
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
     * Turns real-time location off for one pet and forwards the server's boolean as the result.
     */
    public Controller closeRealTimeLocation(final Account account, final long petId, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petId);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().closeRealTimeLocation(petId);
                    callNext(controller, result);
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
     * Forwards the boolean that the remote store returns from openBluetooth for the listed pets. A
     * false reply is a normal result, not an error.
     */
    public Controller openBluetooth(final Account account, final List<Long> petIds, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().openBluetooth(petIds);
                    callNext(controller, result);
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
     * Counterpart of openBluetooth built the same way, with no local state changed either way.
     */
    public Controller closeBluetooth(final Account account, final List<Long> petIds, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener, petIds);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = account.getRemoteHardwareStore().closeBluetooth(petIds);
                    callNext(controller, result);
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
}
