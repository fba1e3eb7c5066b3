/*
 * A modal dialog shown when no lives remain: it counts down until lives are restored and offers
 * invite, close and start actions. show starts a one-second ticker seeded from BPGameHelper; each
 * tick subtracts 1000 ms and, once the remainder is negative, renews lives and finishes the owning
 * activity. The yes and close buttons log an analytics event and finish the activity (yes first
 * opens InviteFriendsActivity), then the dialog dismisses itself. The start button runs the
 * listener supplied by the caller, and dismiss always cancels the ticker.
 */
package mob.arora.brainpractice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mob.arora.brainpractice.commons.BPApplication;
import mob.arora.brainpractice.helpers.BPGameHelper;

public class NoLifeDialog extends Dialog implements android.view.View.OnClickListener {

	private View.OnClickListener startGameListener;
	/**
	 * The owning activity, which the dialog finishes when it closes or when lives are restored.
	 */
	public Activity c;
	public Dialog d;
	public Button yes;
	private ImageButton btn_close;
	private Button btn_start_game;
	private CountDownTimer timer;
	private TextView txt_min_remaining;

	private Tracker mTracker;

	public NoLifeDialog(Activity context, View.OnClickListener startGameListener) {
		super(context);
		this.startGameListener = startGameListener;
		this.c = context;
		// Back presses cannot dismiss the dialog, so it can only be left through its buttons or
		// the countdown.
		setCancelable(false);

		// Obtain the shared Tracker instance.
		BPApplication application = (BPApplication) c.getApplication();
		mTracker = application.getDefaultTracker();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.no_life_dialog);
		yes = (Button) findViewById(R.id.btn_yes);
		yes.setOnClickListener(this);

		btn_start_game = (Button) findViewById(R.id.btn_start_game);
		btn_start_game.setOnClickListener(startGameListener);

		txt_min_remaining = (TextView) findViewById(R.id.txt_min_remaining);

		btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:

			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Get Unlimited Lives")
					.build());

			showInviteFriendsActivity();
			c.finish();
			break;
		case R.id.btn_close:

			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Close: No Life Dialog")
					.build());

			c.finish();
			break;
		default:
			break;
		}
		// Runs after either button finishes the activity, so the ticker is cancelled as well.
		dismiss();
	}

	private void showInviteFriendsActivity() {
		Intent intent = new Intent(c, InviteFriendsActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void show() {

		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Display")
				.setAction("No Life Dialog")
				.build());

		timer = new CountDownTimer(1000000000, 1000) {
			// Read once per show. Example: 2500 ms gives 1500, then 500, then -500, so lives are
			// renewed on the third tick.
			long time_remaining = BPGameHelper.getTimeRemainingForRestoreLives(c);

			@Override
			public void onTick(long millisUntilFinished) {
				time_remaining = time_remaining - 1000;

				if (time_remaining < 0) {
					BPGameHelper.renewLives(c);
					timer.cancel();
					c.finish();
				} else {
					txt_min_remaining.setVisibility(View.VISIBLE);
					// The start button is hidden while time remains, so the caller's start
					// listener cannot be reached during the countdown.
					btn_start_game.setVisibility(View.GONE);
					txt_min_remaining.setText(""
							+ BPGameHelper.getMinutesFromMillis(time_remaining));
				}
			}

			@Override
			public void onFinish() {
			}
		};
		timer.start();

		super.show();
	}

	@Override
	public void dismiss() {
		if (timer != null)
			timer.cancel();
		super.dismiss();
	}

}
