/*
 * Stand-in for BaseGameUtils' GameHelper (Google Play Games sign-in), which no registry serves.
 * It signs nobody in and connects nothing: onStart reports a sign-in to the listener, or a failure
 * when auto sign-in attempts were set to 0, and getApiClient() has no client to hand out (null,
 * which the Games stand-in takes).
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private GameHelperListener mListener;
    private int mMaxAutoSignInAttempts = 3;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void setMaxAutoSignInAttempts(int max) {
        mMaxAutoSignInAttempts = max;
    }

    public void onStart(Activity activity) {
        if (mMaxAutoSignInAttempts > 0) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public GoogleApiClient getApiClient() {
        return null;
    }
}
