/*
 * Device endpoints under "hardware/": binding a device to a pet, device info and notice settings,
 * locations and fences, health and sport data, and switching walk, real-time and Bluetooth modes
 * on and off. Each method posts the path with parameter name and value pairs and returns post's
 * result. Methods take either one petId or a list of petIds; a list goes as a single parameter, so
 * one request covers several pets. None of these methods takes a tag argument.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.DeviceInfoBean;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.HealthListBean;
import callara.client.android.library.bean.PetHealthStatusListBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.bean.SportRankListBean;
import callara.client.android.library.http.bean.LocationStatusListBean;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.http.bean.PetLocationListBean;

import java.util.List;

public class RemoteHardwareStore extends RemoteStore {

    public RemoteHardwareStore(Account account) {
        super(account);
    }

    /**
     * The id argument is sent under the name "deviceId".
     */
    public DeviceInfoBean deviceBind(String id, String code, int type, long petId) {
        return post("hardware/bind", DeviceInfoBean.class, "deviceId", id, "code", code, "type", type, "petId", petId);
    }

    public DeviceInfoBean deviceInfo(long petId) {
        return post("hardware/info", DeviceInfoBean.class, "petId", petId);
    }

    public PetListBean getDevicePetList() {
        return post("hardware/petList", PetListBean.class);
    }

    /**
     * Unboxes post's Boolean result straight into the return value.
     */
    public boolean setNotice(int notice) {
        return post("hardware/setNotice", Boolean.class, "notice", notice);
    }

    public SettingNoticeBean getNotice() {
        return post("hardware/getNotice", SettingNoticeBean.class);
    }

    public boolean deviceOff(long petId) {
        return post("hardware/off", Boolean.class, "petId", petId);
    }

    public boolean cancelBind(long petId) {
        return post("hardware/cancelBind", Boolean.class, "petId", petId);
    }

    /**
     * type and the whole petIds list go in one request, so locations for several pets come back in
     * one PetLocationListBean.
     */
    public PetLocationListBean getDeviceLocation(int type, List<Long> petIds) {
        return post("hardware/location", PetLocationListBean.class, "type", type, "petIds", petIds);
    }

    /**
     * One radius is sent for all listed pets.
     */
    public boolean setFence(List<Long> petIds, int radius) {
        return post("hardware/fence", Boolean.class, "petIds", petIds, "radius", radius);
    }

    public LocationsBean getPetLocationList(long petId, long date) {
        return post("hardware/petLocations", LocationsBean.class, "petId", petId, "date", date);
    }

    public HealthListBean getHealthListBean(long petId, long time) {
        return post("hardware/healthList", HealthListBean.class, "petId", petId, "time", time);
    }

    public SportRankListBean getSportsRanks(int pageNum, int pageSize, long date, long petId) {
        return post("hardware/sportsRanks", SportRankListBean.class, "pageNum", pageNum, "pageSize", pageSize,
                "date", date, "petId", petId);
    }

    /**
     * start and end bound the range sent for one pet; the same pair is used by
     * getPetLocationStatus.
     */
    public PetHealthStatusListBean getPetHealthStatusListBean(long petId, long start, long end) {
        return post("hardware/healthStatus", PetHealthStatusListBean.class, "petId", petId, "start", start, "end", end);
    }

    public LocationStatusListBean getPetLocationStatus(long petId, long start, long end) {
        return post("hardware/locationStatus", LocationStatusListBean.class, "petId", petId, "start", start, "end", end);
    }

    /**
     * Passes null as the result class and drops whatever post returns, so this method tells the
     * caller nothing about the outcome.
     */
    public void uploadUserLocaion(long lat, long lng) {
        post("hardware/userLocation", null, "lat", lat, "lng", lng);
    }

    /**
     * Opening returns a HardwareWalkTimeIntervalBean, while closeWalk returns only a Boolean.
     */
    public HardwareWalkTimeIntervalBean openWalk(List<Long> petIds) {
        return post("hardware/openWalk", HardwareWalkTimeIntervalBean.class, "petIds", petIds);
    }

    public boolean closeWalk(List<Long> petIds) {
        return post("hardware/closeWalk", Boolean.class, "petIds", petIds);
    }

    /**
     * Takes a single petId, unlike openWalk's list.
     */
    public HardwareWalkTimeIntervalBean openRealTimeLocation(long petId) {
        return post("hardware/openRealTime", HardwareWalkTimeIntervalBean.class, "petId", petId);
    }

    public boolean closeRealTimeLocation(long petId) {
        return post("hardware/closeRealTime", Boolean.class, "petId", petId);
    }

    /**
     * Bluetooth on and off both take a pet id list and return a Boolean.
     */
    public boolean openBluetooth(List<Long> petIds) {
        return post("hardware/openBluetooth", Boolean.class, "petIds", petIds);
    }

    public boolean closeBluetooth(List<Long> petIds) {
        return post("hardware/closeBluetooth", Boolean.class, "petIds", petIds);
    }
}
