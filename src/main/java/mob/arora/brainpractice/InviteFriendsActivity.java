/*
 * Shows how many more invites the player needs for unlimited lives, or that unlimited lives are
 * already granted. init looks up three text views after setContentView, and onResume recomputes
 * the display each time the screen returns to the foreground, so invites counted while another
 * screen was in front appear on return.
 */
package mob.arora.brainpractice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import mob.arora.brainpractice.helpers.BPGameHelper;
import mob.arora.brainpractice.helpers.Constants;

public class InviteFriendsActivity extends FragmentActivity {

    private TextView txt_invites_left;
    private TextView txt_unlimited_lives1;
    private TextView txt_unlimited_lives2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        init();
    }

    private void init() {
        txt_invites_left = (TextView)findViewById(R.id.txt_invites_left);
        txt_unlimited_lives1 = (TextView)findViewById(R.id.txt_unlimited_lives1);
        txt_unlimited_lives2 = (TextView)findViewById(R.id.txt_unlimited_lives2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInviteCount();
    }

    private void checkInviteCount() {
        if (BPGameHelper.isUnlimitedLives(getApplicationContext())) {
            txt_invites_left.setText("You now have Unlimited lives");
            txt_unlimited_lives1.setVisibility(View.GONE);
            txt_unlimited_lives2.setVisibility(View.GONE);
        } else {
            // Remaining invites are the required total minus the stored counter, e.g. 5 required
            // and 2 counted shows "3"; concatenating with "" makes this a string, so setText takes
            // it as text rather than as a resource id.
            txt_invites_left.setText(""+(Constants.INVITES_REQUIRED_FOR_UNLIMITED_LIVES - BPGameHelper.getInviteCounter(getApplicationContext())));
            txt_unlimited_lives1.setVisibility(View.VISIBLE);
            txt_unlimited_lives2.setVisibility(View.VISIBLE);
        }
    }
}
