/*
 * Shows a list of pet races for the filter screen, with an extra first row that means no
 * restriction. Tapping that row returns at once; tapping any other race opens
 * PetBreedChoiceThreeActivity, and its result is passed straight back to the caller. The list is
 * filled from PetController.getPetRaces, and mLastController holds the running request so it can
 * be cancelled. Views are built in onPostCreate and data is loaded in onCheckData, so the adapter
 * must exist before onCheckData runs.
 */
package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import callara.client.android.library.bean.PetBreedBean;
import callara.client.android.library.bean.PetRaceBean;
import callara.client.android.library.controller.PetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetPetRacesBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.moments.adapteritem.NearPetFilterRaceItem;
import callara.client.android.petstar.ui.pet.PetBreedChoiceThreeActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;

import java.util.LinkedList;
import java.util.List;

public class NearPetFilterChoiceRaceActivity extends PetstarActivity {

    /**
     * Request code for the breed picker; onActivityResult only forwards results that carry this
     * code.
     */
    private static final int REQUEST_CODE_CHOICE_FILTER_BREED = 0x9011;

    private Controller mLastController;
    private BreedsRecyclerAdapter mBreedsRecyclerAdapter;

    public static void launch(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, NearPetFilterChoiceRaceActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki_choice_pet_race);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        initTitleBar();
        initView();
    }

    /**
     * This reloads only while the adapter has no data, so returning to the screen after a
     * successful load does not fetch the races again.
     */
    @Override
    protected void onCheckData() {
        super.onCheckData();
        if (mBreedsRecyclerAdapter.isDataEmpty()) {
            initData();
        }
    }

    private void initView() {
        ListView listView = findViewById(R.id.breed_recycler_view);
        // The adapter starts with null data, so the first onCheckData finds it empty and starts
        // the load.
        mBreedsRecyclerAdapter = new BreedsRecyclerAdapter(null);
        listView.setAdapter(mBreedsRecyclerAdapter);
    }

    /**
     * Cancelling the pending request here keeps a late callback from updating the adapter after
     * the screen is released.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    private void initData() {
        // Any earlier request is cancelled first, so at most one getPetRaces call is outstanding.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }

        mLastController = PetController.getInstance().getPetRaces(getLoginAccount(), new Listener<GetPetRacesBean>() {
            @Override
            public void onCacheComplete(Controller c, GetPetRacesBean bean, Object... args) {
                if (bean != null && bean.races != null) {
                    LinkedList<PetRaceBean> petRaceBeens = new LinkedList<>(bean.races);
                    PetRaceBean petRaceBean = new PetRaceBean();
                    petRaceBean.name = "不限";
                    petRaceBeens.addFirst(petRaceBean);
                    mBreedsRecyclerAdapter.setData(petRaceBeens);
                }
            }

            @Override
            public void onNext(Controller c, GetPetRacesBean bean, Object... args) {
                if (bean != null && bean.races != null) {
                    LinkedList<PetRaceBean> petRaceBeens = new LinkedList<>(bean.races);
                    PetRaceBean petRaceBean = new PetRaceBean();
                    petRaceBean.name = "不限";
                    petRaceBeens.addFirst(petRaceBean);
                    mBreedsRecyclerAdapter.setData(petRaceBeens);
                }
            }

            @Override
            public void onError(Controller c, ClientException clientError) {
                ToastUtils.show(getContext(), clientError.getDetail());
            }
        });
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("宠物种族");
        titleBar.setRightViewIsGone();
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
        // The breed picker's intent is handed back unchanged, so NearPetFilterActivity receives
        // exactly the extras that activity put in it.
        if (requestCode == REQUEST_CODE_CHOICE_FILTER_BREED && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class BreedsRecyclerAdapter extends CommonAdapter<PetRaceBean> {

        protected BreedsRecyclerAdapter(List<PetRaceBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<PetRaceBean> onCreateItem(int viewType) {
            return new NearPetFilterRaceItem() {

                @Override
                public void onClickItem(PetRaceBean petRaceBean, int position) {
                    // Position 0 is always the catch-all entry added in initData. It returns a
                    // PetBreedBean with only the name set under "result", plus a race_id of 0,
                    // without opening the breed picker.
                    if (position == 0) {
                        PetBreedBean petBreedBean = new PetBreedBean();
                        petBreedBean.name = petRaceBean.name;
                        Intent intent = new Intent();
                        intent.putExtra("result", petBreedBean);
                        intent.putExtra("race_id", 0);
                        NearPetFilterChoiceRaceActivity.this.setResult(RESULT_OK, intent);
                        NearPetFilterChoiceRaceActivity.this.finish();
                    } else {
                        // Every other row opens the breed picker for that race's id, name and
                        // icon; the two true flags are passed through as given.
                        PetBreedChoiceThreeActivity.launch(NearPetFilterChoiceRaceActivity.this.getActivity(), REQUEST_CODE_CHOICE_FILTER_BREED, petRaceBean.id,
                                petRaceBean.name, petRaceBean.icon, true, true);
                    }
                }
            };
        }
    }
}
