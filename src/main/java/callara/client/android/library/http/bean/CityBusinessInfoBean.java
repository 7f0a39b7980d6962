/*
 * Response wrapping the details of a single business in a city.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.BusinessBean;

public class CityBusinessInfoBean {
    public BusinessBean businessInfo;
}
