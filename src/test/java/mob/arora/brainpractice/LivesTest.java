/*
 * Tests of lives and of the no-life dialog. The @Before uses every life, so each test starts with
 * none. startGameScreen builds MainActivity and idles one second so the delayed start runs and
 * finds no life. Idling THIRTY_ONE_MINUTES moves past the 30-minute countdown the dialog shows, so
 * it shows whether a countdown was still running.
 */
package mob.arora.brainpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mob.arora.brainpractice.exceptions.NoLivesLeftException;
import mob.arora.brainpractice.helpers.BPGameHelper;
import mob.arora.brainpractice.helpers.Constants;
import mob.arora.brainpractice.helpers.SharedPreferenceHelper;

/** Job 7: lives, and the no-life dialog that MainActivity shows when none is left. */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {

    /**
     * 31 × 60 × 1000 = 1,860,000 ms, one minute past the countdown, which fits in int arithmetic.
     */
    private static final long THIRTY_ONE_MINUTES = 31 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Ten rounds started within 30 minutes: no life left. */
    @Before
    public void useAllLives() throws NoLivesLeftException {
        // After ten calls the stored count is 0, so an eleventh call throws NoLivesLeftException.
        for (int i = 0; i < 10; i++) {
            BPGameHelper.consumeLife(app);
        }
    }

    private static MainActivity startGameScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoundTest.idle(1000);
        return activity;
    }

    @Test
    public void noLifeLeftShowsTheCountdownInsteadOfAQuestion() {
        MainActivity activity = startGameScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog instanceof NoLifeDialog && dialog.isShowing());
        assertEquals("__", ((TextView) activity.findViewById(R.id.lblQuestionNo)).getText().toString());
        String left = ((TextView) dialog.findViewById(R.id.txt_min_remaining)).getText().toString();
        // One second of the 30 minutes has passed, so the countdown reads 29:59 or close to it.
        assertTrue(left, left.matches("29:[0-5][0-9]"));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_start_game).getVisibility());
    }

    @Test
    public void dialogButtonsCloseItAndStopTheCountdown() {
        // Three screens are opened in turn, and each dialog is closed a different way. The final
        // check shows that none of the three countdowns kept running.
        MainActivity invite = startGameScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(invite.isFinishing());
        assertEquals(InviteFriendsActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        MainActivity close = startGameScreen();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(close.isFinishing());
        assertNull(shadowOf(close).getNextStartedActivity());

        MainActivity start = startGameScreen();
        dialog = ShadowDialog.getLatestDialog();
        // The start button is GONE, but performClick still runs its listener.
        dialog.findViewById(R.id.btn_start_game).performClick();
        RoundTest.idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("01", ((TextView) start.findViewById(R.id.lblQuestionNo)).getText().toString());

        // A countdown left running would renew the lives after 30 minutes.
        RoundTest.idle(THIRTY_ONE_MINUTES);
        assertEquals(0, BPGameHelper.getRemainingLives(app));
    }

    @Test
    public void countdownPastZeroRenewsLivesAndClosesTheGameScreen() {
        MainActivity activity = startGameScreen();
        // When the countdown passes zero, the lives go back to 10 and the game screen finishes.
        RoundTest.idle(THIRTY_ONE_MINUTES);
        assertEquals(10, BPGameHelper.getRemainingLives(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livesAreUsedRenewedAndRunOut() throws NoLivesLeftException {
        try {
            BPGameHelper.consumeLife(app);
            fail("no life was left");
        } catch (NoLivesLeftException expected) {
        }

        long now = System.currentTimeMillis();
        // A last-use time exactly RESTORE_LIFE_TIME_GAP ago already counts as renewed, so 10 lives
        // show.
        SharedPreferenceHelper.setSharedPreferenceLong(app, Constants.LAST_LIFECONSUMED_AT, now - Constants.RESTORE_LIFE_TIME_GAP);
        assertEquals(10, BPGameHelper.getRemainingLives(app));

        // One minute short of the gap does not renew. Using a life leaves 9 and moves the last-use
        // time to now.
        SharedPreferenceHelper.setSharedPreferenceLong(app, Constants.LAST_LIFECONSUMED_AT, now - Constants.RESTORE_LIFE_TIME_GAP + 60000);
        BPGameHelper.consumeLife(app);
        assertEquals(9, BPGameHelper.getRemainingLives(app));
        assertTrue(BPGameHelper.getLastLifeConsumedAt(app) >= now);

        // With unlimited lives, opening the game screen takes no life and hides the counter.
        BPGameHelper.setUnlimitedLives(app);
        MainActivity activity = startGameScreen();
        assertEquals(9, BPGameHelper.getRemainingLives(app));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_remaining_lives).getVisibility());
    }
}
