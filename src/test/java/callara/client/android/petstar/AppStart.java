/*
 * Starts the stub server, launches MainActivity in Robolectric and waits until the mall list
 * adapter holds data. It then prints the server URL, the title bar's text, whether a head view is
 * shown, and one line per row with its modelId and each scene's title and url. It asserts nothing
 * and only writes to standard output. The finally block stops the server even when the wait or a
 * view lookup throws.
 */
package callara.client.android.petstar;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.library.bean.MallScenes;
import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.title.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): the stand-in server, then the launcher in Robolectric; prints what
 * the screen shows once the first page is in. Not a test (the normal run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer server = TestSupport.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            CommonRcvAdapter<MallScenesBean> adapter = (CommonRcvAdapter<MallScenesBean>) list.getAdapter();
            // Rows arrive asynchronously after setup, so printing waits until the adapter is no
            // longer empty.
            TestSupport.await(() -> !adapter.isDataEmpty());
            TitleBar titleBar = activity.findViewById(R.id.titleBar_mall);
            System.out.println("stand-in server: " + server.baseUrl());
            // Child 1 of the title bar is cast to TextView and read as the title; another child
            // order would throw ClassCastException or print a different view.
            System.out.println("标题: " + ((TextView) titleBar.getChildAt(1)).getText());
            System.out.println("广告: " + (adapter.hasHeadView() ? "显示" : "无"));
            for (int i = 0; i < adapter.getDataCount(); i++) {
                MallScenesBean row = adapter.getData().get(i);
                StringBuilder line = new StringBuilder("行 " + (i + 1) + " (布局 " + row.modelId + "):");
                for (MallScenes scene : row.scenes) {
                    // A scene with a null title prints only its url; otherwise the bracketed title
                    // comes first.
                    line.append(' ').append(scene.title != null ? "[" + scene.title + "] " : "").append(scene.url);
                }
                System.out.println(line);
            }
        } finally {
            server.stop();
        }
    }
}
