/*
 * Wraps a list of medicines for one kind of pet.
 */
package callara.client.android.library.bean;

import java.util.List;

/**
 * 某类宠物的常用药列表。
 */
public class MedicineListBean {
    public List<MedicineBean> medicineList;

    /**
     * One medicine: its id, type, name, adult dosage and the unit that dosage is given in.
     */
    public static class MedicineBean {
        public long id;
        public int type;
        public String name;
        public float adultDosage;
        public String unit;
    }
}
