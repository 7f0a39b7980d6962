/*
 * Serializable breed record, linked to its race through raceId.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * 宠物品种，属于一个种族。
 */
public class PetBreedBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public long raceId;
    public String name;
}
