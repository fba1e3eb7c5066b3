/*
 * Robolectric tests of the invite screen, driven through its real views. Each test gets a new
 * instance, so the field below builds a fresh InviteFriendsActivity per test. choose opens the
 * bottom sheet and clicks one channel. started takes the intent that the channel launched for a
 * result, and reply feeds a result back as if that activity had finished. The checks then read the
 * invite counter through BPGameHelper, and the counts assume every test starts with it at 0.
 */
package mob.arora.brainpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mob.arora.brainpractice.helpers.BPGameHelper;
import mob.arora.brainpractice.helpers.Constants;
import mob.arora.brainpractice.helpers.SharedPreferenceHelper;

/** Jobs 8 and 9: the invite screen and InviteActivityFragment's channels. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the fragment's button and the startup checks exist
     * before any test code runs.
     */
    private final InviteFriendsActivity activity =
            Robolectric.buildActivity(InviteFriendsActivity.class, new Intent(app, InviteFriendsActivity.class)).setup().get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the bottom sheet through the fragment's button and clicks the item with this id. */
    private BottomSheet choose(int itemId) {
        // The click goes to the fragment's own button, so the sheet is built by the code under
        // test, not by the test.
        activity.findViewById(R.id.btn_invite_friends).performClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        AdapterView<?> items = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Grid position i is matched to menu item i, so this assumes the grid lists items in menu
        // order. If no id matches, nothing is clicked and the sheet is still returned.
        for (int i = 0; i < items.getCount(); i++) {
            if (sheet.getMenu().getItem(i).getItemId() == itemId) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
            }
        }
        return sheet;
    }

    private IntentForResult started() {
        // This removes the next recorded start-for-result and gives null when none was started,
        // which the assertNull checks rely on.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void reply(IntentForResult started, int resultCode, Intent data) {
        // Robolectric routes this to onActivityResult with the request code the activity used when
        // it started the intent.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void screenShowsInvitesLeftOrTheUnlimitedLivesOfTheTenthInvite() {
        // The field's activity was built before this write, so a second screen is built to read
        // the counter. A counter of 3 shows 7, so the screen shows 10 minus the counter.
        SharedPreferenceHelper.setSharedPreferenceInt(app, Constants.INVITE_COUNTER, 3);
        Activity screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertEquals("7", ((TextView) screen.findViewById(R.id.txt_invites_left)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_unlimited_lives1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_unlimited_lives2).getVisibility());

        // Six increments take the counter from 3 to 9, which is not yet unlimited. The next one,
        // the tenth invite, switches to unlimited lives.
        for (int i = 3; i < 9; i++) {
            BPGameHelper.incrementInviteCounter(app);
        }
        assertFalse(BPGameHelper.isUnlimitedLives(app));
        BPGameHelper.incrementInviteCounter(app);
        screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        assertEquals("You now have Unlimited lives", ((TextView) screen.findViewById(R.id.txt_invites_left)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_unlimited_lives1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_unlimited_lives2).getVisibility());
    }

    @Test
    public void openingTheScreenAsksPlayServicesAndReportsItsAbsence() {
        // Running the main looper's queued tasks without moving the clock lets the startup Play
        // Services check post its toast.
        RoundTest.idle(0);
        assertEquals(app.getString(R.string.google_play_services_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetOffersFourChannelsAndShareCountsOnReturn() {
        BottomSheet sheet = choose(R.id.item_zappka);
        assertEquals("Invite Using", ((TextView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_title)).getText().toString());
        assertEquals(4, sheet.getMenu().size());

        IntentForResult share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message is passed as the failure text, so a failing run prints the whole share text.
        assertTrue(message, message.contains("id=mob.arora.brainpractice&") && message.contains("src=app") && message.contains("med=invite"));

        // The share counts one invite even when the chooser reports RESULT_CANCELED.
        reply(share, Activity.RESULT_CANCELED, null);
        assertEquals(1, BPGameHelper.getInviteCounter(app));
    }

    @Test
    public void whatsAppCountsOnceItsPickerOpened() {
        choose(R.id.item_whatsapp);
        IntentForResult pick = started();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("com.whatsapp/com.whatsapp.ContactPicker", pick.intent.getComponent().flattenToString());
        reply(pick, Activity.RESULT_OK, null);
        assertEquals(1, BPGameHelper.getInviteCounter(app));

        // Robolectric now throws ActivityNotFoundException for intents that nothing resolves. The
        // WhatsApp picker then fails, a toast shows, and the counter stays at 1.
        shadowOf(app).checkActivities(true);
        choose(R.id.item_whatsapp);
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertEquals(1, BPGameHelper.getInviteCounter(app));
    }

    @Test
    public void googleCountsEachInvitationIdAndReportsAFailedSend() {
        choose(R.id.item_google);
        IntentForResult invite = started();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.intent.getAction());
        // Three invitation ids add 3 to the counter, so the count follows the ids returned, not
        // the number of sends.
        reply(invite, Activity.RESULT_OK, new Intent().putExtra(
                "com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"a", "b", "c"}));
        assertEquals(3, BPGameHelper.getInviteCounter(app));

        choose(R.id.item_google);
        invite = started();
        // A cancelled invite adds nothing and shows the failure toast.
        reply(invite, Activity.RESULT_CANCELED, null);
        assertEquals("Send Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, BPGameHelper.getInviteCounter(app));
    }

    @Test
    public void facebookWithoutItsAppCountsNothing() {
        choose(R.id.item_facebook);
        assertNull(started());
        assertEquals(0, BPGameHelper.getInviteCounter(app));
    }

    @Test
    public void storeUrlLeavesOutEmptyParametersAndTheTrailingAmpersand() {
        // The null and empty parameters are dropped. The URL ends at src=fb with no trailing
        // ampersand, while the share text above still had the ampersand before src.
        assertTrue(BPGameHelper.getAppStoreUrlWithAttributes("fb", null, "").endsWith("brainpractice&src=fb"));
    }
}
