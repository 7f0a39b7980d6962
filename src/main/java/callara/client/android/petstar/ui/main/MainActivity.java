/*
 * Shows the mall tab by putting a MallFragment into android.R.id.content, the activity's whole
 * content, but only on the first creation.
 */
package callara.client.android.petstar.ui.main;

import android.os.Bundle;

import callara.client.android.petstar.PetstarActivity;

/**
 * 应用的入口：显示商城页签。
 */
public class MainActivity extends PetstarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时页签由 FragmentManager 恢复
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MallFragment.newInstance()).commit();
        }
    }
}
