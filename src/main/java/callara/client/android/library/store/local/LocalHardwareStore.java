/*
 * Per-account store for pet device data. Walk pet choices, the change flag and the fence radius
 * are kept in preferences and written with commit, while device info, device pets, health lists,
 * sport ranks and history go through the LocalStore cache under keys built from the arguments. The
 * walk pet ids are one comma-joined string, which deleteLastChoiceWalkPet reads back and rewrites.
 */
package callara.client.android.library.store.local;

import android.content.Context;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.DeviceInfoBean;
import callara.client.android.library.bean.HealthListBean;
import callara.client.android.library.bean.PetHealthStatusListBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SportRankListBean;
import callara.client.android.library.http.bean.LocationStatusListBean;
import callara.client.android.library.store.local.cache.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 上次选择的宠物（遛狗、健康、定位、轨迹）和围栏半径存在账号的偏好设置里，接口数据走缓存表。
 */
public class LocalHardwareStore extends LocalStore {
    private static final String KEY_WALK_PETS = "hardware_walk_pets";
    /**
     * Flag stored apart from the walk pet list; saving or deleting walk pets does not change it.
     */
    private static final String KEY_WALK_PETS_CHANGE = "hardware_walk_pets_change";
    private static final String KEY_FENCE = "hardware_fence";

    public LocalHardwareStore(Account account) {
        super(account);
    }

    public void setLastChoiceWalkPetsIsChange(Context context, boolean change) {
        getPreferences(context).edit().putBoolean(KEY_WALK_PETS_CHANGE, change).commit();
    }

    public void saveLastChoiceWalkPets(Context context, List<Long> petIds) {
        // Joins ids with commas and no trailing comma, e.g. [3, 7] becomes 3,7; an empty list
        // stores an empty string.
        StringBuilder text = new StringBuilder();
        for (Long petId : petIds) {
            text.append(text.length() > 0 ? "," : "").append(petId);
        }
        getPreferences(context).edit().putString(KEY_WALK_PETS, text.toString()).commit();
    }

    public void deleteLastChoiceWalkPet(Context context, long petId) {
        List<Long> petIds = new ArrayList<Long>();
        // Splitting an empty string yields one empty part, which the isEmpty check skips.
        for (String id : getPreferences(context).getString(KEY_WALK_PETS, "").split(",")) {
            // Keeps every id except petId, e.g. 3,7,9 minus 7 leaves 3,9; an id that is not there
            // just rewrites the same list.
            if (!id.isEmpty() && Long.parseLong(id) != petId) {
                petIds.add(Long.parseLong(id));
            }
        }
        saveLastChoiceWalkPets(context, petIds);
    }

    /**
     * The health, location and track choices are only cleared in this class; each call drops one
     * key.
     */
    public void clearLastChoiceHealthPet(Context context) {
        getPreferences(context).edit().remove("hardware_health_pet").commit();
    }

    public void clearLastChoiceLocationPet(Context context) {
        getPreferences(context).edit().remove("hardware_location_pet").commit();
    }

    public void clearLastChoiceTrackPet(Context context) {
        getPreferences(context).edit().remove("hardware_track_pet").commit();
    }

    /**
     * 没存过时返回 -1。
     */
    public int getFence(Context context) {
        return getPreferences(context).getInt(KEY_FENCE, -1);
    }

    public void saveFence(Context context, int radius) {
        getPreferences(context).edit().putInt(KEY_FENCE, radius).commit();
    }

    public CacheResult<DeviceInfoBean> getDeviceInfo(long petId) {
        return getCache("hardware_device_info_" + petId, DeviceInfoBean.class);
    }

    public void saveDeviceInfo(long petId, DeviceInfoBean bean) {
        saveCache("hardware_device_info_" + petId, bean);
    }

    public CacheResult<PetListBean> getDevicePetList() {
        return getCache("hardware_device_pets", PetListBean.class);
    }

    public void saveDevicePetList(PetListBean bean) {
        saveCache("hardware_device_pets", bean);
    }

    public CacheResult<HealthListBean> getHealthListBean(long petId, long time) {
        // The key combines pet and time, e.g. pet 5 at time 100 gives hardware_health_list_5_100.
        return getCache("hardware_health_list_" + petId + "_" + time, HealthListBean.class);
    }

    public void saveHealthListBean(long petId, long time, HealthListBean bean) {
        saveCache("hardware_health_list_" + petId + "_" + time, bean);
    }

    public CacheResult<SportRankListBean> getSportRankList(int pageNum, int pageSize, long date, long petId) {
        return getCache("hardware_sport_rank_" + pageNum + "_" + pageSize + "_" + date + "_" + petId,
                SportRankListBean.class);
    }

    /**
     * The arguments come in a different order from getSportRankList, but the key is built in the
     * same order, so both sides meet.
     */
    public void saveSportRankList(int pageNum, int pageSize, long date, SportRankListBean bean, long petId) {
        saveCache("hardware_sport_rank_" + pageNum + "_" + pageSize + "_" + date + "_" + petId, bean);
    }

    /**
     * The caller supplies the key suffix, so the caller decides how entries are split.
     */
    public CacheResult<PetHealthStatusListBean> getPetHealthStatus(String key) {
        return getCache("hardware_health_status_" + key, PetHealthStatusListBean.class);
    }

    public void savePetHealthStatus(PetHealthStatusListBean bean, String key) {
        saveCache("hardware_health_status_" + key, bean);
    }

    public CacheResult<LocationStatusListBean> getSportsHistory(String key) {
        return getCache("hardware_sports_history_" + key, LocationStatusListBean.class);
    }

    public void saveSportsHistory(LocationStatusListBean bean, String key) {
        saveCache("hardware_sports_history_" + key, bean);
    }
}
