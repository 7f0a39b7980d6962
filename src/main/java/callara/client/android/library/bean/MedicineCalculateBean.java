/*
 * Holds the pet's weight, the adult reference dosage and the dosage computed for that weight.
 */
package callara.client.android.library.bean;

/**
 * 按体重算出的用药剂量。
 */
public class MedicineCalculateBean {
    public float weight;
    public float adultDosage;
    public float dosage;
}
