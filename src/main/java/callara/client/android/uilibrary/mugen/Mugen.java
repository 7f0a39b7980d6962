/*
 * Entry point that wraps an AbsListView and its callbacks in a BaseAttacher; the attacher watches
 * scrolling only after start() is called.
 */
package callara.client.android.uilibrary.mugen;

import android.widget.AbsListView;

/**
 * 列表滚到接近末尾时自动加载更多。
 */
public class Mugen {

    public static BaseAttacher with(AbsListView listView, MugenCallbacks callbacks) {
        return new BaseAttacher(listView, callbacks);
    }
}
