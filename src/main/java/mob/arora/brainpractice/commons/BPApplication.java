package mob.arora.brainpractice.commons;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that the screens send their hits to.
 */
public class BPApplication extends Application {

    // Placeholder: the property's tracking id goes here.
    private static final String TRACKING_ID = "UA-00000000-1";

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
