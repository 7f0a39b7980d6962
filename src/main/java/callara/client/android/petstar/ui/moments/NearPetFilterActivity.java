/*
 * Lets the user pick a breed and a sex as a nearby-pet filter and hands them back to the screen
 * that opened it for a result. Tapping the breed row opens NearPetFilterChoiceRaceActivity, and
 * onActivityResult copies the chosen PetBreedBean into the breed fields. The three sex views share
 * sexViewOnClick, which keeps one of them highlighted and records its code in mGender. The title
 * bar's right button packs all four values into the result intent and finishes.
 */
package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.PetBreedBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.title.TitleBar;

public class NearPetFilterActivity extends PetstarActivity {

    private static final int GENDER_OTHER = 0;
    private static final int GENDER_BOY = 1;
    private static final int GENDER_GIRL = 2;
    /**
     * Request code for the breed picker, checked again in onActivityResult so that only that
     * picker's results update the breed fields.
     */
    private static final int REQUEST_CODE_CHOICE_BREED = 0x3002;
    /**
     * Starts at -1, which matches none of the GENDER_ constants, so the first tap on any sex view
     * always passes the check in sexViewOnClick; if no view is tapped, -1 is sent as GENDER_TYPE.
     */
    private int mGender = -1;

    public static final String BREED_NAME = "breed_name";
    public static final String BREED_ID = "breed_id";
    public static final String RACE_ID = "race_id";
    public static final String GENDER_TYPE = "gender_type";
    /**
     * mBreedId, mBreedName and mRaceId stay at their defaults (0, null, 0) until a breed result
     * arrives, and those defaults are what the confirm button sends if no breed was chosen.
     */
    private long mBreedId;
    private String mBreedName;
    private long mRaceId;

    private TextView mSexBoyView;
    private TextView mSexGirlView;
    private TextView mSexOtherView;
    private TextView mBreedNameView;

    /**
     * Does nothing on a null activity; the caller gets the filter back in its own onActivityResult
     * under the given request code.
     */
    public static void launch(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, NearPetFilterActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_near_pet_fillter);
        initView();
    }

    private void initView() {
        initTitleBar();

        mSexBoyView = findViewById(R.id.sex_boy);
        mSexGirlView = findViewById(R.id.sex_girl);
        mSexOtherView = findViewById(R.id.sex_other);
        mBreedNameView = findViewById(R.id.breed_name);

        getUIModule().setViewInertOnClickListener(R.id.breed_layout, new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                NearPetFilterChoiceRaceActivity.launch(getActivity(), REQUEST_CODE_CHOICE_BREED);
            }
        });

        // Each listener passes its own view first and the other two after it, so whichever view is
        // tapped gets highlighted and the other two are reset.
        mSexBoyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                sexViewOnClick(mSexBoyView, mSexGirlView, mSexOtherView, GENDER_BOY);
            }
        });
        mSexGirlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                sexViewOnClick(mSexGirlView, mSexOtherView, mSexBoyView, GENDER_GIRL);
            }
        });
        mSexOtherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                sexViewOnClick(mSexOtherView, mSexBoyView, mSexGirlView, GENDER_OTHER);
            }
        });
    }

    /**
     * Tapping the already selected view changes nothing, so a choice can be switched but not
     * cleared. For example, tapping the girl view with mGender at 1 sets it to 2, turns the girl
     * view white on the 507daf background and puts the boy and other views back to black on white.
     */
    private void sexViewOnClick(TextView viewClick, TextView viewOther1, TextView viewOther2, int gender) {
        if (mGender != gender) {
            mGender = gender;
            viewClick.setTextColor(getResources().getColor(R.color.ffffff));
            viewClick.setBackgroundResource(R.drawable.corners_507daf_bg);
            viewOther1.setTextColor(getResources().getColor(R.color.black));
            viewOther1.setBackgroundResource(R.drawable.corners_white_background);
            viewOther2.setTextColor(getResources().getColor(R.color.black));
            viewOther2.setBackgroundResource(R.drawable.corners_white_background);
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("筛选");
        titleBar.setRightView("确定");
        // The confirm button always returns RESULT_OK with every key filled, even if nothing was
        // chosen, so the caller must handle a null name, zero ids and a gender of -1.
        titleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                Intent intent = new Intent();
                intent.putExtra(BREED_NAME, mBreedName);
                intent.putExtra(BREED_ID, mBreedId);
                intent.putExtra(RACE_ID, mRaceId);
                intent.putExtra(GENDER_TYPE, mGender);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        // Finishing without setResult means the caller receives the platform's default canceled
        // result and no data.
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOICE_BREED && resultCode == RESULT_OK) {
            // The intent can come from either path in the picker, the catch-all first row or the
            // breed picker it forwards. In both cases the breed is read from the serializable
            // "result" extra, and its id and raceId are stored exactly as the bean holds them.
            PetBreedBean petBreedBean = (PetBreedBean) data.getSerializableExtra("result");
            mBreedNameView.setText(petBreedBean.name);
            mBreedId = petBreedBean.id;
            mRaceId = petBreedBean.raceId;
            mBreedName = petBreedBean.name;
        }
    }
}
