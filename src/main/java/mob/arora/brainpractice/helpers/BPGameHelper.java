/*
 * Keeps game state in shared preferences through SharedPreferenceHelper: per-level best score,
 * current score, time taken and penalty, the selected level, lives and an invite count. It also
 * formats millisecond values for display. Lives count down from 10 through consumeLife and refill
 * to 10 once 30 minutes pass after the last life was used; getRemainingLives runs that check. Ten
 * invites counted by incrementInviteCounter switch on unlimited lives, after which consumeLife
 * does nothing. The stored level picks the best-score key and the leaderboard ID, so it should be
 * set before either is read or written.
 */
package mob.arora.brainpractice.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import mob.arora.brainpractice.R;
import mob.arora.brainpractice.exceptions.NoLivesLeftException;

public class BPGameHelper {

    /**
     * The key is the prefix plus "_" plus the current level, e.g. "best_score_in_millis_1" for
     * level 1, and 999999 comes back until a score is saved for that level.
     */
    public static long getBestScore(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceLong(_context, Constants.BEST_SCORE_IN_MILLIS + "_" + getCurrentGameLevel(_context), 999999);
    }

    /**
     * Saves under the key of whatever level is stored at call time, so changing the level first
     * moves the score to another key.
     */
    public static void setBestScore(Context _context, long _score) {
        SharedPreferenceHelper.setSharedPreferenceLong(_context, Constants.BEST_SCORE_IN_MILLIS + "_" + getCurrentGameLevel(_context), _score);
    }


    public static void setCurrentGameScore(Context _context, long _score) {
        SharedPreferenceHelper.setSharedPreferenceLong(_context, Constants.CURRENT_SCORE_IN_MILLIS, _score);
    }

    public static long getCurrentGameScore(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceLong(_context, Constants.CURRENT_SCORE_IN_MILLIS, 0);
    }


    public static void setCurrentGameTimeTaken(Context _context, long _score) {
        SharedPreferenceHelper.setSharedPreferenceLong(_context, Constants.CURRENT_TIME_TAKEN_IN_MILLIS, _score);
    }

    public static long getCurrentGameTimeTaken(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceLong(_context, Constants.CURRENT_TIME_TAKEN_IN_MILLIS, 0);
    }


    public static void setCurrentGamePenalty(Context _context, long _score) {
        SharedPreferenceHelper.setSharedPreferenceLong(_context, Constants.CURRENT_PENALTY_IN_MILLIS, _score);
    }

    public static long getCurrentGamePenalty(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceLong(_context, Constants.CURRENT_PENALTY_IN_MILLIS, 0);
    }

    /**
     * Integer division by 10 drops the last millisecond digit before dividing by 100.0, so the
     * value is cut off, not rounded: 12345 ms gives 1234, then 12.34, then "12.34", and 999 ms
     * gives "0.99".
     */
    public static String getSecondsFromMillis(long _millis) {
        DecimalFormat df = new DecimalFormat();
        double scoreInSeconds = ((_millis / 10) / 100.0d);
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);

        //use a . rather than a , for the decimal separator - so 0.0 works properly
        //when using Italian (say) local
        DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();
        decimalSymbol.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalSymbol);

        return df.format(scoreInSeconds);
    }

    public static long getLastLifeConsumedAt(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceLong(_context, Constants.LAST_LIFECONSUMED_AT, 0);
    }

    public static void setLastLifeConsumedAt(Context _context) {
        SharedPreferenceHelper.setSharedPreferenceLong(_context, Constants.LAST_LIFECONSUMED_AT, System.currentTimeMillis());
    }

    public static void renewLives(Context _context) {
        SharedPreferenceHelper.setSharedPreferenceInt(_context, Constants.REMAINING_LIVES, 10);
    }

    /**
     * Reading the count can also write it. With no consumption on record, the stored time is 0, so
     * the gap is huge and lives refill on the first call.
     */
    public static int getRemainingLives(Context _context) {
        long diff = System.currentTimeMillis() - getLastLifeConsumedAt(_context);

        // For example, with the last life used 30 minutes or more ago, the count is reset to 10
        // before being read.
        if (diff >= Constants.RESTORE_LIFE_TIME_GAP) { //if user was not playing for a long time - restore the lives
            renewLives(_context);
        }
        return SharedPreferenceHelper.getSharedPreferenceInt(_context, Constants.REMAINING_LIVES, 10);
    }

    /**
     * With unlimited lives nothing is counted or timestamped. Otherwise getRemainingLives may
     * first refill to 10, then one life is taken.
     */
    public static void consumeLife(Context _context) throws NoLivesLeftException {
        if (!isUnlimitedLives(_context)) {
            int remainingLives = getRemainingLives(_context);

            // A count of 0 throws, and the stored count and timestamp stay unchanged.
            if (remainingLives < 1) {
                throw new NoLivesLeftException("No lives left");
            }

            remainingLives--;
            SharedPreferenceHelper.setSharedPreferenceInt(_context, Constants.REMAINING_LIVES, remainingLives);

            // Each use restarts the 30-minute refill window, so lives come back only after 30
            // minutes with no life used.
            setLastLifeConsumedAt(_context);
        }
    }

    public static void setUnlimitedLives(Context _context) {
        SharedPreferenceHelper.setSharedPreferenceBoolean(_context, Constants.UNLIMITED_LIVES, true);
    }

    public static boolean isUnlimitedLives(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceBoolean(_context, Constants.UNLIMITED_LIVES, false);
    }

    /**
     * Counts from the same timestamp as getRemainingLives. For example, a life used 10 minutes ago
     * leaves 1,800,000 - 600,000 = 1,200,000 ms.
     */
    public static long getTimeRemainingForRestoreLives(Activity activity) {
        long diff = System.currentTimeMillis() - getLastLifeConsumedAt(activity);

        // Exactly 30 minutes falls through and still returns 0, since the gap minus itself is 0.
        if (diff > Constants.RESTORE_LIFE_TIME_GAP) { //lives are already restorable
            return 0;
        }

        return Constants.RESTORE_LIFE_TIME_GAP - diff;
    }

    /**
     * Minutes are not wrapped at 60: 125,000 ms gives "02:05" and 5,400,000 ms gives "90:00".
     */
    public static String getMinutesFromMillis(long _millis) {
        return String.format("%02d", ((_millis / 1000) / 60)) + ":" + String.format("%02d", ((_millis / 1000) % 60));
    }

    public static int getCurrentGameLevel(Context applicationContext) {
        // Default 1 is the "Classic" entry of Constants.GAME_LEVELS.
        return SharedPreferenceHelper.getSharedPreferenceInt(applicationContext, Constants.CURRENT_LEVEL,  1);
    }

    public static void setCurrentGameLevel(Context applicationContext, int gameLevel) {
        SharedPreferenceHelper.setSharedPreferenceInt(applicationContext, Constants.CURRENT_LEVEL,  gameLevel);
    }

    /**
     * Maps level 0, 1 or 2 to its leaderboard string resource. Any other level leaves the empty
     * string.
     */
    public static String getLeaderboardId(Context applicationContext) {
        int gameLevel = getCurrentGameLevel(applicationContext);
        String leaderboardID ="";
        switch (gameLevel) {
            case 0 : {
                leaderboardID = applicationContext.getResources().getString(R.string.leaderboard_junior);
                break;
            }
            case 1 : {
                leaderboardID = applicationContext.getResources().getString(R.string.leaderboard_classic);
                break;
            }
            case 2 : {
                leaderboardID = applicationContext.getResources().getString(R.string.leaderboard_boss);
                break;
            }
        }

        return leaderboardID;
    }

    /**
     * Indexes the array directly, so any level outside 0–2 throws ArrayIndexOutOfBoundsException.
     */
    public static String getGameLevelString(int _levelID) {
        return Constants.GAME_LEVELS[_levelID];
    }

    public static void openDialogInvite(final Activity activity) {
        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

        // When the SDK reports that the dialog cannot be shown, the method returns without any
        // notice to the user.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
            // The callback manager exists only inside this call, and all three callbacks are
            // empty, so the dialog's outcome is not passed back to the caller or the invite
            // counter.
            CallbackManager sCallbackManager = CallbackManager.Factory.create();

            appInviteDialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                }
            });
            appInviteDialog.show(content);
        }
    }

    /**
     * Empty or null arguments are left out, so ("share", "", null) gives the base URL followed by
     * "src=share".
     */
    public static String getAppStoreUrlWithAttributes(String _source, String _medium, String _campaign) {
        // The base ends with "&", so with no parameters the URL keeps a trailing "&".
        StringBuilder baseURL = new StringBuilder("https://play.google.com/store/apps/details?id=mob.arora.brainpractice&");

        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(_source)) {
            params.put("src", _source); //source
        }

        if (!TextUtils.isEmpty(_medium)) {
            params.put("med", _medium); //medium
        }

        if (!TextUtils.isEmpty(_campaign)) {
            params.put("cmp", _campaign); //campaign
        }

        StringBuilder strParams = new StringBuilder();
        if(params.size()>0) {
            // HashMap iteration order is not fixed, so the order of src, med and cmp in the query
            // can vary.
            for(String key : params.keySet()) {
                strParams.append(key+"="+params.get(key)+"&");
            }
            // Removes the "&" that follows the last appended pair.
            strParams.replace(strParams.length()-1, strParams.length(), "");
        }

        return baseURL.append(strParams.toString()).toString();
    }

    public static void incrementInviteCounter(Context _context) {
        //increment the invite counter
        int currentCounter = SharedPreferenceHelper.getSharedPreferenceInt(_context, Constants.INVITE_COUNTER, 0);

        // The check uses the count from before this call, so a stored 9 means this is the tenth
        // invite. Every call after that sets the flag again, which does no harm.
        if(currentCounter >= Constants.INVITES_REQUIRED_FOR_UNLIMITED_LIVES-1) { //because this invite is the 10th
            setUnlimitedLives(_context);
        }

        // Pre-increment stores the new count, e.g. 9 becomes 10.
        SharedPreferenceHelper.setSharedPreferenceInt(_context, Constants.INVITE_COUNTER, ++currentCounter);
    }

    public static int getInviteCounter(Context _context) {
        return SharedPreferenceHelper.getSharedPreferenceInt(_context, Constants.INVITE_COUNTER, 0);
    }

    public static void showToast(Context _context, String _message) {
        Toast.makeText(_context, _message, Toast.LENGTH_SHORT).show();
    }

}
