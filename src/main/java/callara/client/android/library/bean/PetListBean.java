/*
 * Wraps the list of PetBean entries for pets that have a bound device.
 */
package callara.client.android.library.bean;

import java.util.List;

/**
 * 绑定了设备的宠物。
 */
public class PetListBean {
    public List<PetBean> pets;
}
