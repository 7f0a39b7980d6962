/*
 * Serializable record of one pet: owner uid, name, icon, breed id and name, gender and birthday.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

public class PetBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public long uid;
    public String name;
    public String icon;
    public long breedId;
    public String breedName;
    public int gender;
    public long birthday;
}
