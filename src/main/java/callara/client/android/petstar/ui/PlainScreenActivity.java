/*
 * Minimal screen for subclasses: show() builds a title bar with a back button and a text area
 * once, then later calls only replace the title and text.
 */
package callara.client.android.petstar.ui;

import android.view.View;
import android.widget.TextView;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.title.TitleBar;

/**
 * 还没有做内容的界面：一个标题栏，下面写出打开它时传进来的东西。
 */
public class PlainScreenActivity extends PetstarActivity {

    /**
     * 第一次调用时建界面，之后只换标题和内容。
     */
    protected void show(String title, String text) {
        // The content view's presence marks the layout as already built, so later calls neither
        // inflate it again nor add more listeners.
        if (findViewById(R.id.content) == null) {
            setContentView(R.layout.activity_plain_screen);
            TitleBar titleBar = findViewById(R.id.titleBar);
            titleBar.setLeftViewIsBack();
            titleBar.setRightViewIsGone();
            // The back button only finishes this screen.
            titleBar.setLeftViewOnClickListener(new OnClickListener() {
                @Override
                public void onClickNotFast(View v) {
                    finish();
                }
            });
        }
        ((TitleBar) findViewById(R.id.titleBar)).setTitleView(title);
        ((TextView) findViewById(R.id.content)).setText(text);
    }
}
