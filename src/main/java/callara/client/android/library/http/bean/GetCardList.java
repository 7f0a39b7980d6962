/*
 * Bare list of cards; LocalCardStore caches this shape as both the type list and the used-type
 * list.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.CardBean;

import java.util.List;

public class GetCardList {
    public List<CardBean> cards;
}
