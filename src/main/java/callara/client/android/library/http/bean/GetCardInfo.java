/*
 * Holds one card and whether the current user already added it.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.CardBean;

public class GetCardInfo {
    public CardBean card;
    /** 我是否已添加 */
    public boolean added;
}
