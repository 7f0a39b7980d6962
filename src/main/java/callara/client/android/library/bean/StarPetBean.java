/*
 * Groups one user with a list of that user's shares.
 */
package callara.client.android.library.bean;

import java.util.List;

public class StarPetBean {
    public UserBean user;
    public List<ShareBean> shares;
}
