/*
 * Reads the round's score, time and penalty that BPGameHelper stored earlier and turns each into a
 * seconds string with getSecondsFromMillis. The best score is read again after the possible
 * update, so the last field shows the new best.
 */
package mob.arora.brainpractice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import mob.arora.brainpractice.helpers.BPGameHelper;

/**
 * Shows the round that MainActivity stored, in seconds, and the level's best score, which a lower
 * score replaces.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        long score = BPGameHelper.getCurrentGameScore(this);
        // Only a strictly lower score replaces the best, so an equal one leaves it. This check
        // must come before the last setText, which reads the best again.
        if (score < BPGameHelper.getBestScore(this)) {
            BPGameHelper.setBestScore(this, score);
        }

        ((TextView) findViewById(R.id.txt_time_taken)).setText(BPGameHelper.getSecondsFromMillis(BPGameHelper.getCurrentGameTimeTaken(this)));
        ((TextView) findViewById(R.id.txt_penalty)).setText(BPGameHelper.getSecondsFromMillis(BPGameHelper.getCurrentGamePenalty(this)));
        ((TextView) findViewById(R.id.txt_score)).setText(BPGameHelper.getSecondsFromMillis(score));
        ((TextView) findViewById(R.id.txt_best_score)).setText(BPGameHelper.getSecondsFromMillis(BPGameHelper.getBestScore(this)));
    }
}
