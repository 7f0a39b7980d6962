/*
 * Opens a screen for one pet: launch packs the pet id, the owner uid and an optional user into the
 * intent, and onCreate reads them back and passes them as text to the inherited show.
 */
package callara.client.android.petstar.ui.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.ui.PlainScreenActivity;

public class PetSpaceActivity extends PlainScreenActivity {

    /**
     * user 可以为 null。
     */
    public static void launch(Activity activity, long petId, long uid, UserBean user) {
        // A null activity starts nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PetSpaceActivity.class);
        intent.putExtra("pet_id", petId);
        intent.putExtra("uid", uid);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        // Missing extras read as 0, and the display name is added only when a user was passed; pet
        // 7 with owner 42 and no user gives just the pet and owner numbers.
        show("宠物空间", "宠物 " + getIntent().getLongExtra("pet_id", 0) + "，主人 " + getIntent().getLongExtra("uid", 0)
                + (user == null ? "" : " " + user.getDisplayName()));
    }
}
