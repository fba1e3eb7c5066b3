/*
 * Preference keys and fixed values shared by the game helpers.
 */
package mob.arora.brainpractice.helpers;

public class Constants {
    /**
     * Prefix only: the best-score key adds "_" and the level number.
     */
    public static final String BEST_SCORE_IN_MILLIS = "best_score_in_millis";
    public static final String CURRENT_LEVEL = "current_level";
    public static final String CURRENT_SCORE_IN_MILLIS = "current_score_in_millis";
    public static final String CURRENT_TIME_TAKEN_IN_MILLIS = "current_time_in_millis";
    public static final String CURRENT_PENALTY_IN_MILLIS = "current_penalty_in_millis";
    public static final String LAST_LIFECONSUMED_AT = "last_life_consumed_at";
    public static final String REMAINING_LIVES = "remaining_lives";
    public static final String UNLIMITED_LIVES = "unlimited_lives";
    /**
     * 1,800,000 ms of no life being used, after which lives refill.
     */
    public static final long RESTORE_LIFE_TIME_GAP = 30 * 60 * 1000; //30 minutes
    public static final String INVITE_COUNTER = "invite_counter";
    /**
     * Invite count at which incrementInviteCounter switches on unlimited lives.
     */
    public static final int INVITES_REQUIRED_FOR_UNLIMITED_LIVES = 10;

    public static final String LOGIN_CANCELLED = "login_cancelled";
    public static final String LOGIN_FAILED = "login_failed";

    /**
     * Indexed by the stored level number: 0 is Junior, 1 (the default) is Classic, 2 is Boss.
     */
    public static final String[] GAME_LEVELS = new String[] {"Junior", "Classic", "Boss"};
}
