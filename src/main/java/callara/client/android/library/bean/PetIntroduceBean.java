/*
 * Links a breed id and name to the address of its introduction page.
 */
package callara.client.android.library.bean;

/**
 * 品种介绍页。
 */
public class PetIntroduceBean {
    public long breedId;
    public String name;
    public String introduceUrl;
}
