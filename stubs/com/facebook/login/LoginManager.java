/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt). It signs in one
 * local account, named by the app's setting sign_in_account, with no network: the account gets a
 * token valid for 60 days and becomes the current profile.
 */
package com.facebook.login;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public final class LoginManager {

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored; the SDK routes results through it.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Context context = fragment.getContext();
        int setting = context.getResources().getIdentifier("sign_in_account", "string", context.getPackageName());
        String account = setting == 0 ? "" : context.getString(setting);
        // Answers at once and ignores permissions, unlike the SDK, which opens its login activity
        // and answers later.
        if (account.isEmpty()) {
            if (callback != null) callback.onError(new FacebookException("No sign-in account is set"));
            return;
        }
        String userId = Long.toString(account.hashCode() & 0xffffffffL);
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, account));
        if (callback != null) callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
