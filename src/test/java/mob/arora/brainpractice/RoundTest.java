/*
 * Plays rounds through MainActivity's own views and click handlers. start builds the screen with a
 * fixed Random seed, so each seed gives the same questions on every run. question reads the three
 * labels, answer works out the expected result and clicks a matching or non-matching option, and
 * play answers all 20. Results are read from BPGameHelper's stored values, the "Games" log tag and
 * the marker colours in progressLayout. LivesTest and InviteTest also use start and idle.
 */
package mob.arora.brainpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import mob.arora.brainpractice.helpers.BPGameHelper;
import mob.arora.brainpractice.helpers.Constants;
import mob.arora.brainpractice.helpers.SharedPreferenceHelper;

/** Jobs 1-6 and 10: a round played through MainActivity's own layout and onClick handlers. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the game screen with a seeded Random and waits past startGame's one-second delay. */
    static MainActivity start(long seed) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Random is swapped after setup but before the delay elapses, so the first question
        // already uses the seeded one. The field must be reachable from this package.
        activity.random = new Random(seed);
        idle(1000);
        return activity;
    }

    static void idle(long millis) {
        // Robolectric's main looper is paused, so delayed posts run only when this moves its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The question on screen, as operand1, operator, operand2. */
    private static String[] question(MainActivity activity) {
        return new String[]{text(activity, R.id.lblOperand1), text(activity, R.id.lblOperator), text(activity, R.id.lblOperand2)};
    }

    private static int answer(String[] q) {
        int a = Integer.parseInt(q[0]);
        int b = Integer.parseInt(q[2]);
        // Any operator other than + or - is taken as multiplication, shown as x. Example: 7, -, 3
        // gives 4.
        return q[1].equals("+") ? a + b : q[1].equals("-") ? a - b : a * b;
    }

    /** Clicks the right button, or a wrong one. */
    private static void answer(MainActivity activity, boolean right) {
        String expected = String.valueOf(answer(question(activity)));
        for (int id : BUTTONS) {
            Button button = activity.findViewById(id);
            // For right it clicks the button showing the answer, otherwise the first that does
            // not. A wrong button always exists because the four options are distinct and one
            // holds the answer.
            if (button.getText().toString().equals(expected) == right) {
                button.performClick();
                return;
            }
        }
    }

    /** Answers all 20 questions, the first `wrong` of them wrongly; returns the questions shown. */
    private static List<String[]> play(MainActivity activity, int wrong) {
        List<String[]> questions = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            questions.add(question(activity));
            // With wrong = 3, questions 0 to 2 get wrong answers and 3 to 19 get right ones.
            answer(activity, i >= wrong);
        }
        return questions;
    }

    private static int markerColor(MainActivity activity, int index) {
        LinearLayout progress = activity.findViewById(R.id.progressLayout);
        // Marker i is child i of progressLayout, one per question.
        return ((TextView) progress.getChildAt(index)).getCurrentTextColor();
    }

    @Test
    public void questionShowsFourOptionsAndAnswersColourTheMarker() {
        MainActivity activity = start(1);
        assertEquals("01", text(activity, R.id.lblQuestionNo));
        String expected = String.valueOf(answer(question(activity)));
        int holding = 0;
        for (int id : BUTTONS) {
            Button button = activity.findViewById(id);
            assertTrue(button.isEnabled());
            if (button.getText().toString().equals(expected)) holding++;
        }
        // Exactly one of the four buttons must hold the answer.
        assertEquals(1, holding);

        answer(activity, true);
        assertEquals(app.getResources().getColor(R.color.successGreen), markerColor(activity, 0));
        assertEquals("02", text(activity, R.id.lblQuestionNo));
        assertEquals(0, activity.totalPenaltyInMS);

        answer(activity, false);
        assertEquals(app.getResources().getColor(R.color.failureRed), markerColor(activity, 1));
        // One wrong answer adds 5000 ms of penalty, and a right one adds none.
        assertEquals(5000, activity.totalPenaltyInMS);
    }

    @Test
    public void finishedRoundStoresAndSubmitsScoreAndResultKeepsTheLowerBest() {
        MainActivity activity = start(2);
        // Three wrong answers add 3 × 5000 = 15000 ms of penalty, and the score is the time taken
        // plus that penalty.
        play(activity, 3);

        long time = BPGameHelper.getCurrentGameTimeTaken(app);
        long score = BPGameHelper.getCurrentGameScore(app);
        assertEquals(15000, BPGameHelper.getCurrentGamePenalty(app));
        assertEquals(time + 15000, score);
        // Signed in (the GameHelper stand-in reports it), so score / 10 goes to the level's leaderboard.
        assertEquals("submitScoreImmediate leaderboard_classic " + score / 10,
                ShadowLog.getLogsForTag("Games").get(0).msg);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(BPGameHelper.getSecondsFromMillis(time), text(result, R.id.txt_time_taken));
        assertEquals("15.00", text(result, R.id.txt_penalty));
        assertEquals(BPGameHelper.getSecondsFromMillis(score), text(result, R.id.txt_score));
        // With no earlier best, this round's score becomes the best and is shown.
        assertEquals(BPGameHelper.getSecondsFromMillis(score), text(result, R.id.txt_best_score));
        assertEquals(score, BPGameHelper.getBestScore(app));

        // The score is at least 15000, so 12340 is lower and stays the best, shown as 12.34.
        BPGameHelper.setBestScore(app, 12340);
        result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals("12.34", text(result, R.id.txt_best_score));
        assertEquals(12340, BPGameHelper.getBestScore(app));
    }

    @Test
    public void leavingTheRoundStopsItsClock() {
        ActivityController<MainActivity> round = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        TextView clock = round.get().findViewById(R.id.tv_timer);
        // Back is pressed and the activity is destroyed. The text recorded then must not change
        // over the next 3 seconds.
        round.get().onBackPressed();
        round.pause().stop().destroy();
        String shown = clock.getText().toString();
        idle(3000);
        assertEquals(shown, clock.getText().toString());

        // Left within the second before the first question.
        round = Robolectric.buildActivity(MainActivity.class).setup();
        clock = round.get().findViewById(R.id.tv_timer);
        round.get().onBackPressed();
        round.pause().stop().destroy();
        idle(3000);
        assertEquals("0", clock.getText().toString());
    }

    @Test
    public void restartUsesALifeAndBeginsAgainWithGreyMarkers() {
        MainActivity activity = start(3);
        answer(activity, false);

        activity.findViewById(R.id.ibtn_restart).performClick();
        idle(1000);

        // The first screen used one life and the restart used another, leaving 8.
        assertEquals("8", text(activity, R.id.txt_remaining_lives));
        assertEquals("01", text(activity, R.id.lblQuestionNo));
        // The restart puts all 20 markers back to grey, including the red one from the wrong
        // answer.
        for (int i = 0; i < 20; i++) {
            assertEquals(Color.GRAY, markerColor(activity, i));
        }
    }

    @Test
    public void levelsPickTheirNameOperatorsAndOperandRange() {
        // Level 0 is Junior and never asks multiplication. Level 2 is Boss and has at least one
        // operand above 9.
        BPGameHelper.setCurrentGameLevel(app, 0);
        MainActivity junior = start(4);
        assertEquals("Junior", text(junior, R.id.txt_game_level));
        for (String[] q : play(junior, 0)) {
            assertFalse(q[1].equals("x"));
        }

        BPGameHelper.setCurrentGameLevel(app, 2);
        MainActivity boss = start(5);
        assertEquals("Boss", text(boss, R.id.txt_game_level));
        boolean above9 = false;
        for (String[] q : play(boss, 0)) {
            above9 |= Integer.parseInt(q[0]) > 9 || Integer.parseInt(q[2]) > 9;
        }
        assertTrue(above9);
    }

    @Test
    public void recordedLoginFailureSubmitsNoScore() {
        // With a login failure recorded, the round ends without any score being submitted.
        SharedPreferenceHelper.setSharedPreferenceBoolean(app, Constants.LOGIN_FAILED, true);
        play(start(7), 0);
        assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
    }

    @Test
    public void optionsAreFourDifferentNonNegativeNumbersHoldingTheAnswer() {
        // The screen is built without setup, so onCreate never runs and the options method is
        // called directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        for (int seed = 0; seed < 200; seed++) {
            // 0 checks that no option goes negative near zero, and 12 checks a value away from it,
            // across 200 seeds.
            for (int number : new int[]{0, 12}) {
                Set<Integer> options = new HashSet<>();
                for (Integer option : activity.getRandomOptionsAroundNumber(3, 4, "+", number, new Random(seed))) {
                    assertTrue(option >= 0);
                    options.add(option);
                }
                assertEquals(4, options.size());
                assertTrue(options.contains(number));
            }
        }
    }

    @Test
    public void subtractionNeverShowsANegativeAnswer() {
        // Five seeded Boss rounds, all answered right, must show no negative result.
        BPGameHelper.setCurrentGameLevel(app, 2);
        for (int seed = 0; seed < 5; seed++) {
            for (String[] q : play(start(seed), 0)) {
                assertTrue(answer(q) >= 0);
            }
        }
    }

    @Test
    public void secondsAreTruncatedAndMinutesPadded() {
        // 12345 ms gives "12.34", so seconds are cut, not rounded. 125000 ms gives "02:05", so
        // minutes and seconds are padded to two digits.
        assertEquals("12.34", BPGameHelper.getSecondsFromMillis(12345));
        assertEquals("02:05", BPGameHelper.getMinutesFromMillis(125000));
    }
}
