/*
 * Hosts the history ranking. onCreate sets the activity_history_rank layout, gives the title bar a
 * back button that finishes the activity, hides the right view, and adds a HistoryRankFragment
 * into fragment_container.
 */
package callara.client.android.petstar.ui.moments;

import android.os.Bundle;
import android.view.View;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.title.TitleBar;

/**
 * 历史榜：标题栏下放一个 HistoryRankFragment。
 */
public class HistoryRankActivity extends PetstarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_rank);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("历史榜");
        titleBar.setRightViewIsGone();
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
        // This runs only on the first creation. After a recreation the FragmentManager restores
        // the fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, HistoryRankFragment.newInstance()).commit();
        }
    }
}
