/*
 * Serializable record of one service provider with its category, city, contact details and
 * coordinates.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * 服务商（宠物医院、美容店等）
 */
public class BusinessBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public long categoryId;
    public int cityId;
    public String name;
    public String address;
    public String tel;
    public String icon;
    /** 纬度、经度（度） */
    public double lat;
    public double lng;

    /**
     * These accessors mirror the public lat and lng fields and return the same values.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
