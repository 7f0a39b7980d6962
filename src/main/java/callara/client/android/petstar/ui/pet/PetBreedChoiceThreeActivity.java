/*
 * Lists the breeds of one race for picking and returns the pick. launch passes the race id and
 * name. onCreate sets up the title bar and an empty CommonAdapter on the ListView. onCheckData
 * fetches breeds through PetController only while the adapter has no data, and onRelease cancels
 * any pending request. Tapping a breed name sets RESULT_OK with that PetBreedBean under "result"
 * and finishes.
 */
package callara.client.android.petstar.ui.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import callara.client.android.library.bean.PetBreedBean;
import callara.client.android.library.controller.PetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetPetBreedsBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;

/**
 * 选品种：列出一个种族的品种，选中的 PetBreedBean 放在 "result" 里返回。
 */
public class PetBreedChoiceThreeActivity extends PetstarActivity {
    private static final String RACE_ID = "race_id";
    private static final String RACE_NAME = "race_name";

    private long mRaceId;
    /**
     * The breed request in flight, kept so a new fetch or onRelease can cancel it. It is null when
     * none is tracked.
     */
    private Controller mLastController;
    private CommonAdapter<PetBreedBean> mAdapter;

    /**
     * raceIcon 和最后两个开关是完整选择器的选项，这个界面只列品种，用不到它们。
     */
    public static void launch(Activity activity, int requestCode, long raceId, String raceName, String raceIcon,
                              boolean showAll, boolean needResult) {
        if (activity != null) {
            Intent intent = new Intent(activity, PetBreedChoiceThreeActivity.class);
            intent.putExtra(RACE_ID, raceId);
            intent.putExtra(RACE_NAME, raceName);
            // startActivityForResult, so the caller gets the choice in onActivityResult under this
            // requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki_choice_pet_race);
        // A missing extra gives a race id of 0, which is then sent to the fetch unchanged.
        mRaceId = getIntent().getLongExtra(RACE_ID, 0);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(getIntent().getStringExtra(RACE_NAME));
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });

        // Starts with no data, so the first onCheckData call always fetches.
        mAdapter = new CommonAdapter<PetBreedBean>(null) {
            @Override
            public AdapterItem<PetBreedBean> onCreateItem(int viewType) {
                return new BreedItem();
            }
        };
        ((ListView) findViewById(R.id.breed_recycler_view)).setAdapter(mAdapter);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Fetches only while the list is empty, so later onCheckData calls do not reload. Any
        // earlier request is cancelled first, so only one is pending at a time.
        if (mAdapter.isDataEmpty()) {
            if (mLastController != null) {
                mLastController.cancelController();
            }
            mLastController = PetController.getInstance().getPetBreeds(getLoginAccount(), mRaceId, new Listener<GetPetBreedsBean>() {
                @Override
                public void onNext(Controller c, GetPetBreedsBean bean, Object... args) {
                    // Once the breeds are set, later checks skip fetching. If breeds came back
                    // empty, the next onCheckData asks again.
                    mAdapter.setData(bean.breeds);
                }

                @Override
                public void onError(Controller c, ClientException e) {
                    // The detail is shown as a toast. The list stays empty, so the next
                    // onCheckData retries.
                    ToastUtils.show(getContext(), e.getDetail());
                }
            });
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Cancels the pending request and clears the field, so onRelease does nothing more if it
        // runs again.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    /**
     * An inner class, so a tap can call the activity's setResult and finish.
     */
    private class BreedItem implements AdapterItem<PetBreedBean> {
        private TextView mNameView;
        private PetBreedBean mModel;

        @Override
        public int getLayoutResId() {
            // Reuses the race row layout; only its name view is used.
            return R.layout.near_pet_filter_race_item;
        }

        @Override
        public void onBindViews(View root) {
            mNameView = root.findViewById(R.id.name);
        }

        @Override
        public void onSetViews() {
            mNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClickNotFast(View v) {
                    Intent intent = new Intent();
                    // mModel is the breed bound to this row most recently, and the activity closes
                    // right after returning it.
                    intent.putExtra("result", mModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public void onUpdateViews(PetBreedBean model, int position) {
            mModel = model;
            mNameView.setText(model.name);
        }
    }
}
