/*
 * Result holder that pairs a pet's age with the equivalent human age.
 */
package callara.client.android.library.bean;

/**
 * 宠物年龄换算成人类年龄。
 */
public class AgeConvertBean {
    public int petAge;
    public int humanAge;
}
