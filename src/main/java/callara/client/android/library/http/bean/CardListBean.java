/*
 * Response holding my cards in my own order, plus the city nearest the given position.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.CardBean;

import java.util.List;

/**
 * 我的卡片，按我排的顺序
 */
public class CardListBean {
    public List<CardBean> cards;
    /** 离所给位置最近的城市 */
    public String cityName;
}
