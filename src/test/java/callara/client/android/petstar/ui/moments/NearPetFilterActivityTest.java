/*
 * Robolectric tests of NearPetFilterActivity's result: the chosen sex, and a breed picked through
 * the race screen and, for a race with breeds, PetBreedChoiceThreeActivity. Each screen is built
 * from the intent its caller started. Results are handed back up the chain by hand, breed to race
 * and race to filter. Confirming from the title bar then returns the filter extras.
 */
package callara.client.android.petstar.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.pet.PetBreedChoiceThreeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NearPetFilterActivityTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the list has a row at that position, then clicks a row built by getView. This
     * works because the row view handles its own click rather than relying on the list's item
     * click.
     */
    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        TestSupport.await(() -> list.getAdapter().getCount() > position);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static Intent passResult(Activity from, Activity to) {
        // The finished screen must be finishing. Its result goes to `to` against the intent `to`
        // started for result, and getNextStartedActivityForResult removes that intent from the
        // queue.
        ShadowActivity shadow = shadowOf(from);
        assertTrue(from.isFinishing());
        Intent data = shadow.getResultIntent();
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadow.getResultCode(), data);
        return data;
    }

    /**
     * The title bar's third child is the confirm button, and it must set RESULT_OK.
     */
    private static Intent confirm(NearPetFilterActivity filter) {
        ((ViewGroup) filter.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        return shadowOf(filter).getResultIntent();
    }

    @Test
    public void sexRaceBreedFlowReturnsTheFilter() {
        NearPetFilterActivity filter = Robolectric.buildActivity(NearPetFilterActivity.class).setup().get();
        TextView boy = (TextView) filter.findViewById(R.id.sex_boy);
        TextView girl = (TextView) filter.findViewById(R.id.sex_girl);
        // Tapping boy and then girl leaves girl chosen: white text on the colored background,
        // while boy goes back to black.
        boy.performClick();
        girl.performClick();
        assertEquals(Color.WHITE, girl.getCurrentTextColor());
        assertEquals(Color.BLACK, boy.getCurrentTextColor());
        assertEquals(R.drawable.corners_507daf_bg, shadowOf(girl.getBackground()).getCreatedFromResId());

        filter.findViewById(R.id.breed_layout).performClick();
        // peek leaves the intent queued, so passResult can still take it as the filter's request
        // for result.
        Intent raceIntent = shadowOf(filter).peekNextStartedActivity();
        NearPetFilterChoiceRaceActivity races = Robolectric.buildActivity(NearPetFilterChoiceRaceActivity.class, raceIntent).setup().get();
        ListView raceList = (ListView) races.findViewById(R.id.breed_recycler_view);
        // Four rows, with the "any race" row first.
        TestSupport.await(() -> raceList.getAdapter().getCount() == 4);
        assertEquals("不限", ((TextView) raceList.getAdapter().getView(0, null, raceList)).getText().toString());
        clickRow(races, R.id.breed_recycler_view, 2); // 猫

        Intent breedIntent = shadowOf(races).peekNextStartedActivityForResult().intent;
        assertEquals(PetBreedChoiceThreeActivity.class.getName(), breedIntent.getComponent().getClassName());
        PetBreedChoiceThreeActivity breeds = Robolectric.buildActivity(PetBreedChoiceThreeActivity.class, breedIntent).setup().get();
        clickRow(breeds, R.id.breed_recycler_view, 1); // 布偶猫
        // The breed result reaches the race screen first. The race screen then finishes with it,
        // and that result is passed on to the filter.
        passResult(breeds, races);
        passResult(races, filter);
        assertEquals("布偶猫", ((TextView) filter.findViewById(R.id.breed_name)).getText().toString());

        Intent result = confirm(filter);
        assertEquals("布偶猫", result.getStringExtra(NearPetFilterActivity.BREED_NAME));
        // Breed 202 under race 2, with gender 2 for girl.
        assertEquals(202, result.getLongExtra(NearPetFilterActivity.BREED_ID, -1));
        assertEquals(2, result.getLongExtra(NearPetFilterActivity.RACE_ID, -1));
        assertEquals(2, result.getIntExtra(NearPetFilterActivity.GENDER_TYPE, -9));
    }

    @Test
    public void anyRaceReturnsAtOnce() {
        NearPetFilterActivity filter = Robolectric.buildActivity(NearPetFilterActivity.class).setup().get();
        filter.findViewById(R.id.breed_layout).performClick();
        NearPetFilterChoiceRaceActivity races = Robolectric.buildActivity(NearPetFilterChoiceRaceActivity.class,
                shadowOf(filter).peekNextStartedActivity()).setup().get();
        // Row 0 finishes the race screen at once without opening the breed screen.
        clickRow(races, R.id.breed_recycler_view, 0);
        passResult(races, filter);

        Intent result = confirm(filter);
        assertEquals("不限", result.getStringExtra(NearPetFilterActivity.BREED_NAME));
        assertEquals(0, result.getLongExtra(NearPetFilterActivity.BREED_ID, -1));
        assertEquals(0, result.getLongExtra(NearPetFilterActivity.RACE_ID, -1));
        // With no sex tapped the extra is still present and holds -1, not the -9 default.
        assertEquals(-1, result.getIntExtra(NearPetFilterActivity.GENDER_TYPE, -9));
    }
}
