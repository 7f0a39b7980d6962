/*
 * Opens a plain screen for a user's space. launch passes a uid and an optional UserBean as extras,
 * and onCreate shows the uid followed, when the bean is present, by the user's display name.
 */
package callara.client.android.petstar.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.ui.PlainScreenActivity;

public class UserSpaceActivity extends PlainScreenActivity {

    /**
     * A null activity is ignored. user may be null; onCreate then shows only the uid.
     */
    public static void launch(Activity activity, long uid, UserBean user) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserSpaceActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        // A missing uid shows 0. For example, uid 42 with no user gives "用户 42".
        show("个人空间", "用户 " + getIntent().getLongExtra("uid", 0) + (user == null ? "" : " " + user.getDisplayName()));
    }
}
