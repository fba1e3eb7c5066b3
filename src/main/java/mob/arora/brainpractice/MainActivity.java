/*
 * Runs a timed 20-question arithmetic quiz. Each question shows two random operands and an
 * operator, with four answer buttons of which exactly one holds the result. onCreate builds the
 * views and sign-in, clears state, then consumes a life before startGame begins play after a
 * one-second delay. If no life is left, the no-life dialog appears instead, and its start button
 * calls startGame directly. Every click goes through calculateScore, which colours that question's
 * progress marker and then draws the next question or, after the twentieth, computes the score.
 * The score is elapsed milliseconds plus the wrong-answer penalties; it is stored through
 * BPGameHelper, submitted to the leaderboard when signed in, and ResultActivity then replaces this
 * screen.
 */
package mob.arora.brainpractice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mob.arora.brainpractice.commons.BPApplication;
import mob.arora.brainpractice.exceptions.NoLivesLeftException;
import mob.arora.brainpractice.helpers.BPGameHelper;
import mob.arora.brainpractice.helpers.SharedPreferenceHelper;

/**
 * Scores are in milliseconds.
 */

public class MainActivity extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";
    private static final String TAG = "MainActivity";

    private static final String LOGIN_CANCELLED = "login_cancelled";
    private static final String GPS_AUTOSIGNIN = "gautosigninps";

    private static final String LEADERBOARD_ID = "CgkI5Kzs0KgMEAIQEQ";

    /**
     * Added once per wrong click, so three wrong answers add 15000 ms to the score.
     */
    private static final int PENALTY_WRONG_ANSWER_IN_MS = 5000;
    /**
     * Divides the millisecond score for the leaderboard and scoreInNativeFormat; 23456 ms becomes
     * 2345 by integer division.
     */
    private static final int DIV = 10;
    /**
     * Static and replaced in init from the level: level 0 gets subtraction and addition only, and
     * every other level also gets multiplication.
     */
    private static String[] operators;
    /**
     * 1-based number of the question on screen. generateNewNumbers increments it before showing
     * the question, and calculateScore uses questionNumber - 1 to index the 20 progress markers.
     */
    private int questionNumber = 0;
    private int operand1 = 0;
    private int operand2 = 0;
    /**
     * Operands of the previous question. Each new operand is redrawn until it differs from its
     * previous one, and both start at 0, so neither operand of the first question can be 0.
     */
    private int lastoperand1 = 0;
    private int lastoperand2 = 0;
    private String operator = "";
    public long scoreInMS = 0;
    public long scoreInNativeFormat = 0;
    public long totalPenaltyInMS = 0;
    /**
     * Correct result of the question on screen, compared against the clicked button's number.
     */
    public int currentAnswer = 0;
    /**
     * Set only once the first question is displayed, so the one-second start delay is not counted.
     */
    public long starttime = 0;
    public long finishtime = 0;
    public Random random = new Random();

    /**
     * Read once in init. Level 2 widens the operand range from 0..9 to 0..19.
     */
    private int current_game_level;
    private boolean newHighScore;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;

    private TextView lblQuestionNo;
    private TextView lblOperand1;
    private TextView lblOperator;
    private TextView lblOperand2;

    private TextView txt_remaining_lives;
    private TextView txt_game_level;

    private GameHelper mHelper;
    /**
     * Written by the sign-in listener; leaderboard submission happens only while it is true.
     */
    private boolean loggedInWithGoogle;
    private CountDownTimer timer;
    private TextView tv_timer;
    private List<TextView> progressBarTextViewList;

    private NoLifeDialog noLifeDialog;

    private ImageButton ibtn_restart;
    private ProgressDialog progressDialog = null;

    private Tracker mTracker;
    private Long timeTakenInMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Obtain the shared Tracker instance.
        BPApplication application = (BPApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // init must run first, because resetGame uses the views and progress markers that init
        // creates.
        init();
        resetGame();
        consumeLifeAndStartGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init() {
        mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        // A stored login failure sets the automatic sign-in attempts to 0, so sign-in is not
        // retried by itself.
        boolean login_Failed = SharedPreferenceHelper.getSharedPreferenceBoolean(this, "login_failed", false);
        if (login_Failed) {
            mHelper.setMaxAutoSignInAttempts(0);
        }

        GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {
            @Override
            public void onSignInSucceeded() {
                loggedInWithGoogle = true;
            }

            @Override
            public void onSignInFailed() {
                loggedInWithGoogle = false;
            }

        };
        mHelper.setup(listener);

        current_game_level = BPGameHelper.getCurrentGameLevel(getApplicationContext());

        switch (current_game_level) {

            case 0:
                operators = new String[]{"-", "+"};
                break;

            default:
                operators = new String[]{"-", "+", "x"};
                break;
        }
        progressDialog = new ProgressDialog(this);
        String message = getString(R.string.please_wait);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

        lblQuestionNo = (TextView) findViewById(R.id.lblQuestionNo);
        txt_remaining_lives = (TextView) findViewById(R.id.txt_remaining_lives);
        ibtn_restart = (ImageButton) findViewById(R.id.ibtn_restart);
        lblOperand1 = (TextView) findViewById(R.id.lblOperand1);
        lblOperator = (TextView) findViewById(R.id.lblOperator);
        lblOperand2 = (TextView) findViewById(R.id.lblOperand2);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        tv_timer = (TextView) findViewById(R.id.tv_timer);

        txt_game_level = (TextView) findViewById(R.id.txt_game_level);
        txt_game_level.setText(BPGameHelper.getGameLevelString(current_game_level));

        progressBarTextViewList = new ArrayList<>();
        // One marker per question. The count of 20 matches the questionNumber < 20 check in
        // calculateScore.
        for (int i = 0; i < 20; i++) {
            final TextView tview1 = new TextView(this);
            tview1.setText("_");
            tview1.setTextColor(Color.GRAY);
            tview1.setTextSize(30);
            tview1.setTypeface(Typeface.DEFAULT_BOLD);

            progressLayout.addView(tview1);
            progressBarTextViewList.add(tview1);
        }
        // The dialog's start button calls startGame without consuming a life.
        noLifeDialog = new NoLifeDialog(MainActivity.this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noLifeDialog.dismiss();
                startGame();
            }
        });

    }

    private void resetGame() {
        stopTimer();//Stops the timer if the restart has been called

        questionNumber = 0;
        operand1 = 0;
        operand2 = 0;
        lastoperand1 = 0;
        lastoperand2 = 0;
        // Placeholder shown between games; startGame replaces it with an empty string before the
        // first question sets the real operator.
        operator = "_";
        scoreInMS = 0;
        totalPenaltyInMS = 0;
        currentAnswer = 0;
        finishtime = 0;

        resetProgressBar();

        if (BPGameHelper.isUnlimitedLives(getApplicationContext())) {
            txt_remaining_lives.setVisibility(View.GONE);
        } else {
            txt_remaining_lives.setVisibility(View.VISIBLE);
            txt_remaining_lives.setText("" + BPGameHelper.getRemainingLives(getApplicationContext()));
        }

        lblQuestionNo.setText("__");
        lblOperand1.setText("_");
        lblOperator.setText("_");
        lblOperand2.setText("_");
        button1.setText("_");
        button2.setText("_");
        button3.setText("_");
        button4.setText("_");

        // The buttons stay disabled until the delayed start enables them. This ensures no answer
        // can be clicked while they show "_" or before starttime is set.
        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);
        ibtn_restart.setEnabled(false);

        tv_timer.setText("0");
    }

    private void resetProgressBar() {
        for (TextView view : progressBarTextViewList) {
            view.setTextColor(Color.GRAY);
        }
    }

    public void startGame() {

        Handler handler = new Handler();
        // The runnable runs after 1000 ms on the thread that created the Handler, here the main
        // thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the activity is closing during the delay, no question or timer is started.
                if (isFinishing()) return;
                // State is cleared again because the dialog path reaches startGame without calling
                // resetGame.
                questionNumber = 0;
                operand1 = 0;
                operand2 = 0;
                lastoperand1 = 0;
                lastoperand2 = 0;
                operator = "";
                scoreInMS = 0;
                totalPenaltyInMS = 0;
                currentAnswer = 0;
                finishtime = 0;

                // The first question is shown before starttime is taken, so drawing it is not
                // charged to the player.
                generateNewNumbers(random);
                resetProgressBar();

                starttime = System.currentTimeMillis();

                button1.setEnabled(true);
                button2.setEnabled(true);
                button3.setEnabled(true);
                button4.setEnabled(true);
                ibtn_restart.setEnabled(true);

                startTimer();

                if (BPGameHelper.isUnlimitedLives(getApplicationContext())) {
                    txt_remaining_lives.setVisibility(View.GONE);
                } else {
                    txt_remaining_lives.setVisibility(View.VISIBLE);
                    txt_remaining_lives.setText(""
                            + BPGameHelper.getRemainingLives(getApplicationContext()));
                }
            }
        }, 1000);

    }

    private void startTimer() {
        // A 1,000,000,000 ms countdown with one-second ticks works as an open-ended counter of
        // elapsed whole seconds, starting at 0. onFinish is empty, and stopTimer cancels it. It
        // only drives the display; the score comes from starttime and finishtime.
        timer = new CountDownTimer(1000000000, 1000) {

            int seconds = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                tv_timer.setText("" + seconds);
                seconds++;
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();

    }

    /**
     * Logs a restart event, then clears the board and consumes another life, exactly as at launch.
     */
    public void reStartGame(View view) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Restart Game")
                .build());

        resetGame();
        consumeLifeAndStartGame();
    }

    /**
     * consumeLife signals an empty pool by throwing NoLivesLeftException. In that case the board
     * stays in its reset state with disabled buttons, and the dialog is shown.
     */
    private void consumeLifeAndStartGame() {

        try {
            BPGameHelper.consumeLife(getApplicationContext());
            startGame();

        } catch (NoLivesLeftException e) {
            noLifeDialog.show();
        }
    }

    public void onButtonClick1(View view) throws IOException {
        // findViewById on the clicked view checks the view itself first, so this returns the
        // clicked button. Its text is a number because buttons are enabled only once they show
        // options.
        Button button1 = (Button) view.findViewById(R.id.button1);
        int answer = Integer.parseInt((String) button1.getText());
        calculateScore(answer);

    }

    public void onButtonClick2(View view) throws IOException {
        Button button2 = (Button) view.findViewById(R.id.button2);
        int answer = Integer.parseInt((String) button2.getText());
        calculateScore(answer);

    }

    public void onButtonClick3(View view) throws IOException {
        Button button3 = (Button) view.findViewById(R.id.button3);
        int answer = Integer.parseInt((String) button3.getText());
        calculateScore(answer);

    }

    public void onButtonClick4(View view) throws IOException {
        Button button4 = (Button) view.findViewById(R.id.button4);
        int answer = Integer.parseInt((String) button4.getText());
        calculateScore(answer);

    }

    /**
     * A wrong answer adds the penalty and marks the current question red; a right one marks it
     * green. For questions 1 to 19 the next question is drawn; answering question 20 marks index
     * 19 and ends the game.
     */
    private void calculateScore(int answer) throws IOException {

        if (answer != currentAnswer) {
            totalPenaltyInMS = totalPenaltyInMS + PENALTY_WRONG_ANSWER_IN_MS;
            progressBarTextViewList.get(questionNumber - 1)
                    .setTextColor(MainActivity.this.getResources().getColor(R.color.failureRed));
        } else {
            progressBarTextViewList.get(questionNumber - 1)
                    .setTextColor(MainActivity.this.getResources().getColor(R.color.successGreen));
        }

        if (questionNumber < 20) {
            generateNewNumbers(random);
        } else {// Generate score card and show it
            generateFinalScore();
        }
    }

    private void generateFinalScore() throws IOException {
        progressDialog.show();
        
        // finishtime is taken before anything else runs, so the elapsed time covers only play. For
        // example, starttime 1000 and finishtime 46000 give 45000 ms.
        finishtime = System.currentTimeMillis();
        stopTimer();
        timeTakenInMs = (finishtime - starttime);

        updateScore(timeTakenInMs, totalPenaltyInMS);
        scoreInNativeFormat = scoreInMS / DIV;
        progressDialog.dismiss();

        showResultActivity();
    }

    private void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Example: 45000 ms of play with two wrong answers gives 45000 + 10000 = 55000 ms stored as
     * the score, and 5500 is submitted to the leaderboard.
     */
    private void updateScore(long timeTakenInMs, long totalPenaltyInMS) throws IOException {
        scoreInMS = timeTakenInMs + totalPenaltyInMS;

        updateScoreOnLeaderboard(scoreInMS / DIV);

        BPGameHelper.setCurrentGameTimeTaken(getApplicationContext(), timeTakenInMs);
        BPGameHelper.setCurrentGamePenalty(getApplicationContext(), totalPenaltyInMS);
        BPGameHelper.setCurrentGameScore(getApplicationContext(), scoreInMS);

    }

    private void updateScoreOnLeaderboard(Long scoreToUpdate) {
        if (loggedInWithGoogle)
            Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(),
                    BPGameHelper.getLeaderboardId(this), scoreToUpdate);
    }

    private void showResultActivity() {
        Intent intent = new Intent(this, ResultActivity.class);
        startActivity(intent);
        // Finishing removes the completed quiz, so going back from the result screen does not
        // return to it.
        finish();
    }

    private void generateNewNumbers(Random random) {
        questionNumber = questionNumber + 1;

        // The pattern pads to at least two digits: 7 shows as "07" and 20 as "20".
        DecimalFormat df = new DecimalFormat("#00.##");
        lblQuestionNo.setText(df.format(questionNumber));
        // The operator is chosen before the operands, so the subtraction check below knows which
        // rule applies.
        operator = getRandomOperator(operators, random);

        do {
            if (current_game_level == 2)
                operand1 = getRandomNumber(20, random);
            else
                operand1 = getRandomNumber(10, random);
        } while (operand1 == lastoperand1);

        do {
            // At level 2, operand2 may reach 19 only when operand1 is below 10. At most one
            // operand is therefore 10 or more, so 19 x 9 = 171 is the largest product.
            if (current_game_level == 2 && operand1 < 10)
                operand2 = getRandomNumber(20, random);
            else
                operand2 = getRandomNumber(10, random);
        } while (operand2 == lastoperand2);

        // Subtraction must not produce a negative answer
        if (operator.equals("-")) {
            // Both operands are redrawn together until operand1 >= operand2, keeping the
            // differ-from-last rule, so a subtraction answer is never negative. For example, 3 - 7
            // is redrawn, while 7 - 7 is accepted.
            while ((operand1 < operand2)) {
                do {
                    if (current_game_level == 2)
                        operand1 = getRandomNumber(20, random);
                    else
                        operand1 = getRandomNumber(10, random);
                } while (operand1 == lastoperand1);

                do {
                    if (current_game_level == 2 && operand1 < 10)
                        operand2 = getRandomNumber(20, random);
                    else
                        operand2 = getRandomNumber(10, random);
                } while (operand2 == lastoperand2);
            }
        }

        // These are recorded after the subtraction redraw, so the next question compares against
        // the operands actually shown.
        lastoperand1 = operand1;
        lastoperand2 = operand2;

        // Logic building for numbers
        currentAnswer = calculate(operand1, operator, operand2);

        TextView tview1 = (TextView) findViewById(R.id.lblOperand1);
        tview1.setText(String.valueOf(operand1));
        TextView tview2 = (TextView) findViewById(R.id.lblOperand2);
        tview2.setText(String.valueOf(operand2));
        TextView tview3 = (TextView) findViewById(R.id.lblOperator);
        tview3.setText(operator);

        Integer[] options = getRandomOptionsAroundNumber(operand1, operand2, operator, currentAnswer,
                random);

        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        Button button3 = (Button) findViewById(R.id.button3);
        Button button4 = (Button) findViewById(R.id.button4);
        button1.setText(String.valueOf(options[0]));
        button2.setText(String.valueOf(options[1]));
        button3.setText(String.valueOf(options[2]));
        button4.setText(String.valueOf(options[3]));

    }

    /**
     * Any operator other than "+" or "-" is treated as multiplication, which covers the "x" in
     * operators.
     */
    private int calculate(int operand1, String operator, int operand2) {

        int currentAnswer = 0;
        if (operator.equals("+")) {
            currentAnswer = operand1 + operand2;
        } else if (operator.equals("-")) {
            currentAnswer = operand1 - operand2;
        } else {
            currentAnswer = operand1 * operand2;
        }

        return currentAnswer;
    }

    public int getRandomNumber(int range, Random random) {
        return random.nextInt(range);// Random number between 0 and range - 1
    }

    /**
     * The answer goes into a random one of four slots, and -1 marks a slot still empty. Each other
     * slot gets a value 1 to 4 above or below the answer, scaled by 10 for multiplication when an
     * operand exceeds 10. The value must be non-negative and not already present, so -1 can never
     * collide with a real option. numberOption keeps the previous slot's value, which is already
     * in the array, so the loop draws again for every slot. Example: 12 x 3 = 36 could give 26,
     * 36, 46 and 66.
     */
    public Integer[] getRandomOptionsAroundNumber(int operand1, int operand2, String operator,
                                                  int number, Random random) {
        Integer[] randomOptions = new Integer[]{-1, -1, -1, -1};
        int positionOfAnswer = getRandomNumber(4, random);
        randomOptions[positionOfAnswer] = number;

        // Wrong options are placed above or below the answer
        String[] randomOperators = new String[]{"+", "-"};
        int numberOption = -1;

        for (int i = 0; i < randomOptions.length; i++) {
            if (randomOptions[i] == -1) {
                while (arrayContains(randomOptions, numberOption) || numberOption < 0) {
                    // getIntegerFromRange(1, 5) yields 1 to 4. Even with an answer of 0, the four
                    // upward offsets leave enough distinct candidates for three wrong options.
                    int offset = getIntegerFromRange(1, 5, random);
                    if ((operand1 > 10 || operand2 > 10) && operator.equalsIgnoreCase("x")) {
                        offset = offset * 10;
                    }
                    if (getRandomOperator(randomOperators, random).equals("+"))
                        numberOption = number + offset;
                    else
                        numberOption = number - offset;
                }
                randomOptions[i] = numberOption;
            }
        }

        return randomOptions;
    }

    /**
     * Linear scan over the four options. Every entry is a non-null Integer because the array
     * starts filled with -1.
     */
    public boolean arrayContains(Integer[] arr, int num) {
        boolean result = false;

        for (int i : arr) {
            if (i == num) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Picks a uniformly random element. It is also used to choose the up or down direction of
     * wrong options.
     */
    public String getRandomOperator(String[] options, Random random) {
        return options[random.nextInt(options.length)];
    }

    public Integer getRandomOptions(Integer[] options, Random random) {
        return options[random.nextInt(options.length)];
    }

    /**
     * Draws from 0..to-1 until the value is at least from, so the result lies in from..to-1. This
     * requires from < to, otherwise no draw can end the loop.
     */
    public Integer getIntegerFromRange(int from, int to, Random random) {

        int number = -1;
        while (number < from) {
            number = random.nextInt(to);// Random number
        }

        return number;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start, stop and activity results are forwarded to GameHelper so it can connect,
        // disconnect and finish the sign-in flow.
        mHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the ticking counter from writing to the views of a destroyed
        // activity.
        stopTimer();
    }

    // Posted during google play sign in
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        mHelper.onActivityResult(request, response, data);
    }

}
