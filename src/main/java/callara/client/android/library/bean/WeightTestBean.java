/*
 * Holds the standard weight range, the tested weight, a result code and descriptive text.
 */
package callara.client.android.library.bean;

/**
 * 体重测试：该品种同月龄同性别的标准体重范围和结论（1 偏瘦，2 标准，3 偏胖）。
 */
public class WeightTestBean {
    public float minWeight;
    public float maxWeight;
    public float weight;
    public int result;
    public String desc;
}
