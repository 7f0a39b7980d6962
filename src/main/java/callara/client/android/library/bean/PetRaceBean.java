/*
 * Plain holder for a race id, name and icon.
 */
package callara.client.android.library.bean;

/**
 * 宠物种族（狗、猫……）。
 */
public class PetRaceBean {
    public long id;
    public String name;
    public String icon;
}
