/*
 * Offers a bottom sheet of invite channels (Facebook, Google App Invites, WhatsApp and the system
 * share chooser) and counts sent invites through BPGameHelper.incrementInviteCounter. onCreateView
 * inflates the layout, wires the invite button, builds a GoogleApiClient for the App Invite API
 * and asks it for any pending invitation. onStart and onStop connect and disconnect that client. A
 * button tap opens the sheet, and each choice logs an analytics event and starts its flow. The
 * Google, WhatsApp and share flows report back through onActivityResult under their own request
 * codes, where counting happens, while the Facebook flow counts as soon as its dialog is shown.
 */
package mob.arora.brainpractice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import mob.arora.brainpractice.commons.BPApplication;
import mob.arora.brainpractice.helpers.BPGameHelper;

public class InviteActivityFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = "AppInviteFragment";

    /**
     * Request codes 0, 1 and 2 must stay distinct because onActivityResult uses them alone to tell
     * which invite flow returned.
     */
    private static final int REQUEST_INVITE_GOOGLE = 0;
    /**
     * Compared only in the WhatsApp branch; this is the class's own value 0, not
     * Activity.RESULT_OK, which the Google branch uses.
     */
    private static final int RESULT_OK = 0;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts true and is updated by showWhatsAppInvite according to whether the picker could be
     * started; onActivityResult counts a WhatsApp result only while it is true.
     */
    private boolean isWhatsAppInstalled = true;

    private Tracker mTracker;
    private static final int REQUEST_INVITE_WHATSAPP= 1;
    private static final int REQUEST_INVITE_NATIVE_SHARE= 2;

    public  InviteActivityFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite, container, false);

        // The SDK is initialised here so it is ready before showFacebookInvite builds an
        // AppInviteDialog.
        FacebookSdk.sdkInitialize(getContext());

        view.findViewById(R.id.btn_invite_friends).setOnClickListener(this);

        // Create a GoogleApiClient with access to App Invites.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(AppInvite.API)
                .addOnConnectionFailedListener(this)
                .build();

        // The cast requires the app's Application class to be BPApplication; the tracker obtained
        // here is used by every bottom-sheet choice.
        BPApplication application = (BPApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Check for App Invite invitations and launch deep-link activity if possible.
        boolean autoLaunchDeepLink = true;
        // With autoLaunchDeepLink set to true the API starts the deep-link target itself, so the
        // callback below only logs the status.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, getActivity(), autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                Log.d(TAG, "getInvitation:onResult:" + result.getStatus());

                                // Because autoLaunchDeepLink = true we don't have to do anything
                                // here, but we could set that to false and manually choose
                                // an Activity to launch to handle the deep link here.
                            }
                        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop so the client is connected only while the fragment
        // is started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Invites) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        // Any connection failure is reported to the user as a toast through showMessage.
        showMessage(getString(R.string.google_play_services_error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        if (requestCode == REQUEST_INVITE_GOOGLE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                // Each returned invitation id adds one to the counter, so sending to three
                // recipients raises it by three.
                for (String id : ids) {
                    BPGameHelper.incrementInviteCounter(getContext());
                }
                // The format string receives the number of ids, the same amount just added to the
                // counter.
                Log.d(TAG, getString(R.string.sent_invitations_fmt, ids.length));
            } else {
                // Sending failed or it was canceled, show failure message to the user
                showMessage("Send Failed");
            }

        } else if(requestCode ==REQUEST_INVITE_WHATSAPP ) {
            // The counter rises on any result code here, before the contact check, as long as the
            // picker was launched.
            if (isWhatsAppInstalled) {
                BPGameHelper.incrementInviteCounter(getContext());
                // The picked contact is only logged; it does not affect counting.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("contact")) {
                    String oContact = data.getStringExtra("contact");
                    Log.d(TAG, "The selected Whatsapp address is: " + oContact);
                }
            }
        } else if(requestCode == REQUEST_INVITE_NATIVE_SHARE) {
            // Share results are counted whatever the result code, since the chooser gives no
            // reliable sent/cancelled signal here.
            BPGameHelper.incrementInviteCounter(getContext());
        }

    }

    /**
     * Uses the host activity as the toast context.
     */
    private void showMessage(String msg) {
        BPGameHelper.showToast(getActivity(), msg);
    }

    @Override
    public void onClick(View view) {
        // Only the invite button registers this listener, so it is the only id handled.
        switch (view.getId()) {
            case R.id.btn_invite_friends:

                showInviteOptions();

                break;
        }

    }

    private void showInviteOptions() {

        // The which values are matched against item ids from R.menu.invite_options, so those menu
        // ids must match these cases; an unmatched id does nothing.
        new BottomSheet.Builder(getActivity()).title("Invite Using").sheet(R.menu.invite_options).listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.item_facebook:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Facebook").build());
                        showFacebookInvite();
                        break;
                    case R.id.item_google:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Google").build());
                        showGoogleInvite();
                        break;
                    case R.id.item_whatsapp:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("WhatsApp").build());
                        showWhatsAppInvite();
                        break;
                    case R.id.item_zappka:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Invite").setAction("Native").build());
                        showGenericInvite();
                        break;
                }
            }

        }).show();
    }

    private void showGenericInvite() {
        // The store link from BPGameHelper is appended to the text so any text/plain target the
        // user picks from the chooser receives it.
        String url = BPGameHelper.getAppStoreUrlWithAttributes("app", "invite", "");
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Brain Practice is pretty cool");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Best way to improve calculations in gaming style! " + url);
        startActivityForResult(Intent.createChooser(sendIntent, "Invite Friends"), REQUEST_INVITE_NATIVE_SHARE);
    }

    private void showWhatsAppInvite() {

        String url = BPGameHelper.getAppStoreUrlWithAttributes("whatsapp", "invite", "");
        // The explicit component sends ACTION_PICK straight to WhatsApp's contact picker rather
        // than through a chooser.
        ComponentName oCName = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        Intent oShareIntent = new Intent(Intent.ACTION_PICK);
        oShareIntent.setComponent(oCName);
        oShareIntent.setType("text/plain");
        oShareIntent.putExtra(Intent.EXTRA_TEXT, "Brain Practice is pretty cool game. Best way to improve calculations in gaming style! " + url);
        // If WhatsApp is absent, startActivityForResult throws ActivityNotFoundException, which is
        // caught to show a toast and clear the flag.
        try {
            startActivityForResult(oShareIntent, REQUEST_INVITE_WHATSAPP);
            isWhatsAppInstalled = true;
        } catch (ActivityNotFoundException oANFE) {
            BPGameHelper.showToast(getContext(), "Whatsapp not installed");
            isWhatsAppInstalled = false;
        }

    }

    private void showGoogleInvite() {
        // These key/value pairs are attached to the invitation as referral parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("utm_source", "GooglePlus");
        params.put("utm_medium", "Invite");
        params.put("utm_campaign", "Invite");
        Intent intent = new AppInviteInvitation.IntentBuilder("Brain Practice Invite")
                .setMessage("Brain Practice is pretty cool game. Best way to improve calculations in gaming style!")
                .setAdditionalReferralParameters(params)
                .setCustomImage(Uri.parse("https://lh3.ggpht.com/7336lLvotgFudG-bjN8Lx8-YHOToDTUH2_Lpx8mqLCq-2yWrBxtslb4NL43Oo4Fg0vk=w300-rw"))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        // The result comes back to onActivityResult under REQUEST_INVITE_GOOGLE, where sent
        // invitations are counted.
        startActivityForResult(intent, REQUEST_INVITE_GOOGLE);

    }

    private void showFacebookInvite() {
        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        // When the dialog cannot be shown, nothing happens and nothing is counted.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(getActivity());

            // A new CallbackManager is created on every call and is not stored in a field.
            CallbackManager sCallbackManager = CallbackManager.Factory.create();

        // Registered with request code 4, which stays clear of the three codes handled in
        // onActivityResult.
        appInviteDialog.registerCallback(
                sCallbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {

                    }

                    @Override
                    public void onCancel() {
                        BPGameHelper.showToast(getContext(), "Invite cancelled");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        BPGameHelper.showToast(getContext(), "Invite not sent");
                    }

                }, 4);


            appInviteDialog.show(content);
            // Counted right after the dialog opens, before the user sends or cancels, so a
            // cancelled invite still adds one.
            BPGameHelper.incrementInviteCounter(getContext());
        }
    }

}
