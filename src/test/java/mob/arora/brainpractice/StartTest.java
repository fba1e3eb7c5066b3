/*
 * Finds the launcher activity from the package manager instead of naming it, starts it with that
 * launch intent, and idles one second past the delayed start. It then checks that the first launch
 * opens the Classic level at question 01, with 9 lives left because the round just used one of the
 * 10.
 */
package mob.arora.brainpractice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as Android does: from the package's launch intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGameScreenWithLevelAndLivesLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Classic", ((TextView) activity.findViewById(R.id.txt_game_level)).getText().toString());
        assertEquals("9", ((TextView) activity.findViewById(R.id.txt_remaining_lives)).getText().toString());
        assertEquals("01", ((TextView) activity.findViewById(R.id.lblQuestionNo)).getText().toString());
    }
}
